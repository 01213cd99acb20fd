/*
 * Runs on the main looper and turns what-codes into changes to a JzGameWebViewBar's views, fields
 * and activity launches. InitResponseCallback posts 21 or 22, VerifyResponseCallback posts 23 or
 * 24, jzShowGameView posts 230, and the JavaScript bridge posts 18797, 501, 108 and 48. Each case
 * reads and writes the owner's package-private fields directly. Codes with no case, such as 24,
 * leave the switch with no effect.
 */
package com.prisatra.sdk.gamesdk.webview;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.prisatra.sdk.gamesdk.AppPrefs;
import com.prisatra.sdk.gamesdk.GameCenterActivity;
import com.prisatra.sdk.gamesdk.SdkLog;
import com.prisatra.sdk.gamesdk.page.MyGameActivity;
import com.prisatra.sdk.gamesdk.parse.GameInfo;

import org.json.JSONObject;

class GameHandler extends Handler {

    final JzGameWebViewBar owner;

    GameHandler(JzGameWebViewBar owner, Looper mainLooper) {
        super(mainLooper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 21:
                // Case 21 carries the GameInfo parsed from the /init reply. A non-zero code is
                // dropped with no message, so the loading view stays up.
                GameInfo gameInfo = (GameInfo) msg.obj;
                if (gameInfo.code == 0) {
                    // Storing gameInfo first lets case 23 later save its token again.
                    // requestVerify reads token, gameId and gameType from the same object.
                    owner.gameInfo = gameInfo;
                    owner.webView.loadUrl(gameInfo.gameUrl);
                    SdkLog.log(gameInfo.gameUrl + "--->gameUrl");
                    AppPrefs.saveToken(owner.context, owner.gameInfo.token);
                    // The bridge is added again after each loadUrl. stopLoading then installs the
                    // progress client, which re-runs /init when a finished page has a blank or
                    // error title.
                    owner.addJsBridge();
                    owner.stopLoading();
                    owner.requestVerify(gameInfo);
                    SdkLog.log(gameInfo.toString());
                }

                break;

            // Case 23 follows a successful /verifygame. It saves the token of the GameInfo kept
            // from case 21, not the one in msg.obj, and does nothing if no init has succeeded yet.
            case 23:
                if (owner.gameInfo != null) {
                    AppPrefs.saveToken(owner.context, owner.gameInfo.token);
                }
                break;
            // Case 22 means /init failed or returned a body that could not be parsed. It swaps the
            // loading view for the error page, which retries when tapped.
            case 22:
                owner.loadingView.setVisibility(View.GONE);
                owner.errorPage.setVisibility(View.VISIBLE);
                break;
            // Case 230 loads a URL the caller supplied directly, with no /init or verify request.
            case 230:
                String pageUrl = (String) msg.obj;
                owner.webView.loadUrl(pageUrl);
                owner.addJsBridge();
                owner.stopLoading();
                break;
            // Case 18797 comes from the page's jzTimeout call. Unlike case 22, it also hides the
            // web view.
            case 18797:
                owner.webView.setVisibility(View.GONE);
                owner.errorPage.setVisibility(View.VISIBLE);
                owner.loadingView.setVisibility(View.GONE);
                break;
            // Case 501 is the page signalling that it has loaded. Clearing reloadable makes later
            // reLoadGameCenter calls do nothing. firstLoad makes the loaded event go out only once
            // per view.
            case 501:
                SdkLog.log("test -close2");
                try {
                    owner.reloadable = false;
                    if (owner.firstLoad) {
                        owner.sendGameCenter("/gamecenterloaded");
                        owner.firstLoad = false;
                    }
                    owner.loadingAnim.stop();

                    owner.webView.setVisibility(View.VISIBLE);
                    owner.errorPage.setVisibility(View.GONE);
                    owner.loadingView.setVisibility(View.GONE);
                    SdkLog.log("test -close3");
                    owner.gifImage = null;
                } catch (Exception e) {

                }
                break;

            // Case 108 opens MyGameActivity from a JSON string with title and url keys. If the
            // string fails to parse, the launch is skipped, but the block below still runs; that
            // block is the same as case 501.
            case 108:
                try {
                    String link = (String) msg.obj;
                    JSONObject jsonObject = new JSONObject(link);
                    String webName = jsonObject.getString("title");
                    String url = jsonObject.getString("url");
                    Intent intent = new Intent();
                    // NEW_TASK is needed because owner.context may not be an Activity, and
                    // starting an activity from a non-Activity context requires this flag.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("url", url);
                    intent.putExtra("webHeadTitle", webName);
                    intent.setClass(owner.context, MyGameActivity.class);
                    owner.context.startActivity(intent);
                } catch (Exception e) {

                }
                SdkLog.log("test -close2");
                try {
                    owner.reloadable = false;
                    if (owner.firstLoad) {
                        owner.sendGameCenter("/gamecenterloaded");
                        owner.firstLoad = false;
                    }
                    owner.loadingAnim.stop();

                    owner.webView.setVisibility(View.VISIBLE);
                    owner.errorPage.setVisibility(View.GONE);
                    owner.loadingView.setVisibility(View.GONE);
                    SdkLog.log("test -close3");
                    owner.gifImage = null;
                } catch (Exception e) {

                }
                break;
            // Case 48 comes after the bridge's jzShowGameView has stored gameUrl, gameIcon and
            // gameId on the owner. skipType is always "1".
            case 48:
                Intent intent = new Intent(owner.activity, GameCenterActivity.class);
                intent.putExtra("game_url", owner.gameUrl);
                intent.putExtra("gameIcon", owner.gameIcon);
                intent.putExtra("skipType", "1");
                intent.putExtra("gameId", owner.gameId);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                owner.context.startActivity(intent);
                break;
        }
    }
}
