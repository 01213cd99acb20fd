// Stand-in for the game centre's server (com.prisatra.sdk.gamesdk's SdkConfig.apiUrl and the two
// testImp addresses): a game's server is not rebuilt. It answers plainly from the data it holds
// (data/game_center.json, game_games.json, game_tasks.json, game_user.json): /init hands out a
// token and the centre with its games, /verifygame checks the token, the reports are taken, and
// each account (its ANDROID_ID) has its gold and task progress in memory: /Execute counts a task
// step, /Reward adds a finished task's gold (times Multiple) once. It also serves the pages the
// SDK shows: the centre, a game, "my games" and an interactive ad.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class GameRoutes {

    /** SdkConfig.apiUrl's server and the two that testImp names. */
    static final String[] PREFIXES = {"game.sdkhost.example/v2/Api", "game.example/v2/Api", "203.0.113.10/Api"};

    private final JsonObject center;
    private final JsonArray games;
    private final JsonArray tasks;
    private final JsonObject newUser;
    private final Set<String> tokens = new HashSet<>();
    private final Map<String, Player> players = new HashMap<>();

    private static final class Player {
        String name;
        int gold;
        final Map<String, Integer> progress = new HashMap<>();
        final Set<String> claimed = new HashSet<>();
        final List<String> played = new ArrayList<>();
    }

    private GameRoutes() throws IOException {
        center = StubServer.GSON.fromJson(StubServer.read("game_center.json"), JsonObject.class);
        games = StubServer.GSON.fromJson(StubServer.read("game_games.json"), JsonArray.class);
        tasks = StubServer.GSON.fromJson(StubServer.read("game_tasks.json"), JsonArray.class);
        newUser = StubServer.GSON.fromJson(StubServer.read("game_user.json"), JsonObject.class);
    }

    static void register(StubServer s) {
        GameRoutes game;
        try {
            game = new GameRoutes();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (String p : PREFIXES) {
            s.route(p, "init", r -> game.init(r, p));
            s.route(p, "verifygame", game::verify);
            for (String report : new String[]{"adplaystatus", "clickad", "gamecenterloading", "gamecenterloaded"}) {
                s.route(p, report, r -> answer(0, "成功", null));
            }
            s.route(p, "clickgame", game::clickGame);
            s.route(p, "GetUser", game::user);
            s.route(p, "TaskList", game::taskList);
            s.route(p, "Execute", game::execute);
            s.route(p, "Reward", game::reward);
            s.route(p, "center", r -> game.centerPage(r, p));
            s.route(p, "game", game::gamePage);
            s.route(p, "mygames", game::myGamesPage);
            s.route(p, "hudong", r -> page("Interactive ad", "<p>An interactive ad: play here for a reward.</p>", ""));
        }
    }

    private static StubServer.Response answer(int code, String msg, JsonElement data) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("msg", msg);
        if (data != null) json.add("data", data);
        return StubServer.Response.json(json);
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }

    private synchronized StubServer.Response init(StubServer.Request r, String prefix) {
        if (empty(r.param("clientId"))) return answer(1, "clientId is empty", null);
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        String centerUrl = r.base + "/" + prefix + "/center";
        JsonObject data = center.deepCopy();
        data.addProperty("token", token);
        data.addProperty("centerUrl", centerUrl);
        data.addProperty("gameUrl", centerUrl);
        data.addProperty("url", centerUrl);
        data.addProperty("title", center.get("headTitle").getAsString());
        JsonArray list = new JsonArray();
        for (JsonElement g : games) {
            JsonObject game = g.getAsJsonObject().deepCopy();
            game.addProperty("gameUrl", r.base + "/" + prefix + "/game");
            list.add(game);
        }
        data.add("gameList", list);
        return answer(0, "成功", data);
    }

    private synchronized StubServer.Response verify(StubServer.Request r) {
        if (!tokens.contains(r.param("token"))) return answer(1, "token is not valid", null);
        JsonObject data = new JsonObject();
        data.addProperty("token", r.param("token"));
        data.addProperty("gameId", center.get("gameId").getAsString());
        return answer(0, "成功", data);
    }

    private JsonObject game(String gameId) {
        for (JsonElement g : games) {
            if (g.getAsJsonObject().get("gameId").getAsString().equals(gameId)) return g.getAsJsonObject();
        }
        return null;
    }

    private JsonObject task(String taskId) {
        for (JsonElement t : tasks) {
            if (t.getAsJsonObject().get("task_Id").getAsString().equals(taskId)) return t.getAsJsonObject();
        }
        return null;
    }

    /** The account's player, made from game_user.json on its first visit. */
    private Player player(String accountId) {
        return players.computeIfAbsent(accountId, id -> {
            Player p = new Player();
            p.name = newUser.get("account_Name").getAsString();
            p.gold = newUser.get("account_Gold").getAsInt();
            for (JsonElement t : tasks) {
                JsonObject task = t.getAsJsonObject();
                p.progress.put(task.get("task_Id").getAsString(), task.get("new_Complete_value").getAsInt());
            }
            return p;
        });
    }

    private synchronized StubServer.Response clickGame(StubServer.Request r) {
        String gameId = r.param("gameId");
        if (game(gameId) == null) return answer(1, "no such game", null);
        if (!empty(r.param("GameAccountId"))) {
            Player p = player(r.param("GameAccountId"));
            if (!p.played.contains(gameId)) p.played.add(gameId);
        }
        return answer(0, "成功", null);
    }

    private synchronized StubServer.Response user(StubServer.Request r) {
        String accountId = r.param("AccountId");
        if (empty(accountId)) return answer(1, "AccountId is empty", null);
        Player p = player(accountId);
        JsonObject data = new JsonObject();
        data.addProperty("account_Name", p.name);
        data.addProperty("account_Gold", p.gold);
        data.addProperty("id", accountId);
        return answer(0, "成功", data);
    }

    private synchronized StubServer.Response taskList(StubServer.Request r) {
        String accountId = r.param("AccountId");
        if (empty(accountId)) return answer(1, "AccountId is empty", null);
        Player p = player(accountId);
        JsonArray list = new JsonArray();
        for (JsonElement t : tasks) {
            JsonObject task = t.getAsJsonObject().deepCopy();
            String id = task.get("task_Id").getAsString();
            int done = p.progress.get(id);
            boolean finished = done >= task.get("complete_Value").getAsInt();
            task.addProperty("new_Complete_value", String.valueOf(done));
            // "1" claim the gold, "2" claimed, "3" still to do (by watching a video)
            task.addProperty("status", p.claimed.contains(id) ? "2" : finished ? "1" : "3");
            task.addProperty("statusMsg", p.claimed.contains(id) ? "Claimed" : finished ? "Claim" : "Go");
            list.add(task);
        }
        return answer(0, "成功", list);
    }

    private synchronized StubServer.Response execute(StubServer.Request r) {
        String accountId = r.param("AccountId");
        JsonObject task = task(r.param("task_type"));
        if (empty(accountId) || task == null) return answer(1, "no such task", null);
        Player p = player(accountId);
        String id = task.get("task_Id").getAsString();
        if (p.progress.get(id) >= task.get("complete_Value").getAsInt()) return answer(1, "task already done", null);
        p.progress.put(id, p.progress.get(id) + 1);
        return answer(0, "成功", null);
    }

    private synchronized StubServer.Response reward(StubServer.Request r) {
        String accountId = r.param("AccountId");
        JsonObject task = task(r.param("Task_Type"));
        String multiple = r.param("Multiple");
        if (empty(accountId) || task == null) return answer(1, "no such task", null);
        if (!"1".equals(multiple) && !"2".equals(multiple)) return answer(1, "Multiple must be 1 or 2", null);
        Player p = player(accountId);
        String id = task.get("task_Id").getAsString();
        if (p.progress.get(id) < task.get("complete_Value").getAsInt()) return answer(1, "task not done", null);
        if (!p.claimed.add(id)) return answer(1, "reward already claimed", null);
        p.gold += task.get("reward_Value").getAsInt() * Integer.parseInt(multiple);
        return answer(0, "成功", null);
    }

    private static StubServer.Response page(String title, String body, String script) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + title + "</title></head><body>"
                + body + "<script>" + script + "</script></body></html>";
        return new StubServer.Response(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** The centre: its games (a tap opens one), "my games", an interactive ad; it hides the loading view. */
    private StubServer.Response centerPage(StubServer.Request r, String prefix) {
        String base = r.base + "/" + prefix;
        String script = "var games=" + StubServer.GSON.toJson(games) + ";var base=" + StubServer.GSON.toJson(base) + ";"
                + "var acc=JSON.parse(AndroidWebView.initAccount()).accountId;"
                + "document.getElementById('acc').textContent='Account: '+acc;"
                + "games.forEach(function(g){var li=document.createElement('li');var a=document.createElement('a');"
                + "a.href='#';a.textContent=g.gameName;a.onclick=function(){AndroidWebView.jzShowGameView(JSON.stringify({"
                + "gameUrl:base+'/game?gameid='+g.gameId+'&gamename='+encodeURIComponent(g.gameName)+'&screentoward='+g.screenToward,"
                + "gameIcon:g.gameIcon,gameId:g.gameId}));return false;};li.appendChild(a);"
                + "document.getElementById('games').appendChild(li);});"
                + "document.getElementById('mine').onclick=function(){AndroidWebView.openMygameView(JSON.stringify({"
                + "title:'My games',url:base+'/mygames?accountId='+encodeURIComponent(acc)}));return false;};"
                + "document.getElementById('ad').onclick=function(){AndroidWebView.jzOpenHdAdView(JSON.stringify({"
                + "adUrl:encodeURIComponent(base+'/hudong')}));return false;};"
                + "AndroidWebView.closeLoadingView();";
        return page(center.get("headTitle").getAsString(), "<h2>" + center.get("headTitle").getAsString() + "</h2>"
                + "<p id=\"acc\"></p><ul id=\"games\"></ul><p><a id=\"mine\" href=\"#\">My games</a></p>"
                + "<p><a id=\"ad\" href=\"#\">Interactive ad</a></p>", script);
    }

    /** A game (query gameid): its name. */
    private StubServer.Response gamePage(StubServer.Request r) {
        JsonObject game = game(r.param("gameid"));
        if (game == null) return new StubServer.Response(404, "text/plain", "no such game".getBytes(StandardCharsets.UTF_8));
        String name = game.get("gameName").getAsString();
        return page(name, "<h2 id=\"name\"></h2>", "document.getElementById('name').textContent=" + StubServer.GSON.toJson(name) + ";");
    }

    /** The games the account (query accountId) has opened. */
    private synchronized StubServer.Response myGamesPage(StubServer.Request r) {
        JsonArray names = new JsonArray();
        String accountId = r.param("accountId");
        if (!empty(accountId)) {
            for (String id : player(accountId).played) names.add(game(id).get("gameName"));
        }
        String script = "var names=" + StubServer.GSON.toJson(names) + ";names.forEach(function(n){"
                + "var li=document.createElement('li');li.textContent=n;document.getElementById('list').appendChild(li);});"
                + "if(!names.length)document.getElementById('list').textContent='No games played yet.';";
        return page("My games", "<ul id=\"list\"></ul>", script);
    }
}
