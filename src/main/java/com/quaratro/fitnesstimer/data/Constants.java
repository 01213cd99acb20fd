/*
 * Holds default settings as JSON text in string constants: five home tabs, a policy dialog text
 * with format specifiers, five share entries, and one set of game and ad parameters. Nothing here
 * parses them. Each value is built by string concatenation, so whoever reads a constant must parse
 * it as JSON, and a missing comma or quote in the concatenation only shows up at that parse.
 */
package com.quaratro.fitnesstimer.data;

public class Constants {

    /**
     * A JSON array of five tab objects, ordered by position 0 to 4. In each object, id is a JSON
     * string and position is a JSON number, so a reader that matches the two must convert one of
     * them. The boolean literals joined into the text become the bare JSON words true and false.
     * The entry with id "2" has isOpen and needVisible false and no title key, so a reader must
     * cope with a missing title. The entry with id "3" is open but has needVisible false.
     */
    public static final String HOME_TABLE_INFO = "[" +
            "{" +
            "\"isOpen\":" +
            true +
            "," +
            "\"id\":" +
            "\"0\"" +
            "," +
            "\"position\":" +
            "0" +
            "," +
            "\"title\":" +
            "\"清理\"" +
            "," +
            "\"needVisible\":" +
            true +
            "}" +
            "," +
            "{" +
            "\"isOpen\":" +
            true +
            "," +
            "\"id\":" +
            "\"1\"" +
            "," +
            "\"title\":" +
            "\"工具箱\"" +
            "," +
            "\"position\":" +
            "1" +
            "," +
            "\"needVisible\":" +
            true +
            "}" +
            "," +
            "{" +
            "\"isOpen\":" +
            false +
            "," +
            "\"id\":" +
            "\"2\"" +
            "," +
            "\"position\":" +
            "2" +
            "," +
            "\"needVisible\":" +
            false +
            "}" +
            "," +
            "{" +
            "\"isOpen\":" +
            true +
            "," +
            "\"id\":" +
            "\"3\"" +
            "," +
            "\"title\":" +
            "\"福利社\"" +
            "," +
            "\"position\":" +
            "3" +
            "," +
            "\"needVisible\":" +
            false +
            "}" +
            "," +
            "{" +
            "\"isOpen\":" +
            true +
            "," +
            "\"id\":" +
            "\"4\"" +
            "," +
            "\"position\":" +
            "4" +
            "," +
            "\"title\":" +
            "\"我的\"" +
            "," +
            "\"needVisible\":" +
            true +
            "}" +
            "]";

    /**
     * A JSON object with the keys content, permission, disagree and url. Each of the three text
     * values holds one %s, so String.format on the whole string needs three arguments, for example
     * the same name passed three times. In content, the Java escape \\\" puts a backslash and a
     * quote into the text, and the JSON parser turns them back into a plain quote inside the
     * span's style attribute. A single escape would end the JSON string early. The values carry
     * span and br markup, which shows as raw tags unless the text is shown as HTML.
     */
    public static final String POLICY_CONTENT = "{" +
            "\"content\":" + "\"亲，感谢您对我们一直以来的信任！" + " 我们依据最新的监管要求更新了" +
            "<span style=\\\"color: #6FB9FF\\\">《%s用户协议与隐私政策》（点击可了解更新后的详细内容）</span>，并向您说明如下：" + "\"" +
            "," +
            "\"permission\":" + "\"1.为您提供%s相关基本功能，我们会向您申请一些权限，收集、使用必要的信息，您有权拒绝或取消授权" +
            "<br/>" + "2.基于您的授权，我们可能会获取您的位置（帮助提供精准资讯等内容）、设备号（校验信息及保障您的账号安全）、存储（存储软件内的图片降低流量的消耗）" +
            "<br/>" + "3.我们会采取先进的安全措施保护您的信息安全，未经您同意，我们不会从第三方处获取、共享或向其提供您的信息。" + "\"" +
            "," +
            "\"disagree\":" + "\"您需要同意本隐私权限政策才能继续使用%s，若您不同意本隐私协议政策，很遗憾我们将无法为您提供服务。" + "\"" +
            "," +
            "\"url\":" + "\"" + "\"" + "}";

    /**
     * The WeChat app id the share entries below carry.
     */
    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * A JSON array of five share entries, each with packageName, title, message, url, wechatShare
     * and wechatAppId. wechatShare is an unquoted JSON boolean and every other value is a string.
     * All five entries use the same message text. The wechatAppId value is written out as its own
     * literal in each entry rather than built from WECHAT_APP_ID, so changing that constant leaves
     * these entries as they are.
     */
    public static final String SHARE_DEFAULT_INFO = "[" +
            "{" +
            "\"packageName\":" + "\"com.morega.stronguninstall\"" +
            "," +
            "\"title\":" + "\"清理加速大师\"" +
            "," +
            "\"message\":" + "\"手机运行缓慢、卡顿？手机进行深沉清理，推荐你使用\"" +
            "," +
            "\"url\":" + "\"http://www.appchina.com/app/com.morega.stronguninstall\"" +
            "," +
            "\"wechatShare\":" + "true" +
            "," +
            "\"wechatAppId\":" + "\"YOUR_WECHAT_APP_ID\"" +
            "}" +
            "," +
            "{" +
            "\"packageName\":" + "\"com.quaratro.qlxz.stronguninstall\"" +
            "," +
            "\"title\":" + "\"强力卸载\"" +
            "," +
            "\"message\":" + "\"手机运行缓慢、卡顿？手机进行深沉清理，推荐你使用\"" +
            "," +
            "\"url\":" + "\"https://appgallery.cloud.huawei.com/ag/n/app/C100112605?locale=zh_CN&source=appshare&subsource=C100112605&shareTo=com.android.bluetooth&shareFrom=appmarket\"" +
            "," +
            "\"wechatShare\":" + "true" +
            "," +
            "\"wechatAppId\":" + "\"YOUR_WECHAT_APP_ID\"" +
            "}" +
            "," +
            "{" +
            "\"packageName\":" + "\"com.morega.onekeyuninstall\"" +
            "," +
            "\"title\":" + "\"清理提速大师\"" +
            "," +
            "\"message\":" + "\"手机运行缓慢、卡顿？手机进行深沉清理，推荐你使用\"" +
            "," +
            "\"url\":" + "\"http://www.appchina.com/app/com.morega.onekeyuninstall\"" +
            "," +
            "\"wechatShare\":" + "true" +
            "," +
            "\"wechatAppId\":" + "\"YOUR_WECHAT_APP_ID\"" +
            "}" +
            "," +
            "{" +
            "\"packageName\":" + "\"com.quaratro.yjxz.onekeyuninstall\"" +
            "," +
            "\"title\":" + "\"一键卸载\"" +
            "," +
            "\"message\":" + "\"手机运行缓慢、卡顿？手机进行深沉清理，推荐你使用\"" +
            "," +
            "\"url\":" + "\"http://www.appchina.com/app/com.morega.onekeyuninstall\"" +
            "," +
            "\"wechatShare\":" + "true" +
            "," +
            "\"wechatAppId\":" + "\"YOUR_WECHAT_APP_ID\"" +
            "}" +
            "," +
            "{" +
            "\"packageName\":" + "\"com.morega.stronguninstall.vivo\"" +
            "," +
            "\"title\":" + "\"强力卸载大师\"" +
            "," +
            "\"message\":" + "\"手机运行缓慢、卡顿？手机进行深沉清理，推荐你使用\"" +
            "," +
            "\"url\":" + "\"https://h5coml.vivo.com.cn/h5coml/appdetail_h5/browser_v2/index.html?appId=2841455&resource=301&source=7\"" +
            "," +
            "\"wechatShare\":" + "true" +
            "," +
            "\"wechatAppId\":" + "\"YOUR_WECHAT_APP_ID\"" +
            "}" +
            "]";

    /**
     * A JSON array holding one object, with appId, clientId, clientSecret and host at the top and
     * an adInfo array with one object per package. Each of the four adInfo objects gives
     * packageName, appName, advertiserId, appId and seven slot ids: inter, two reward video,
     * native banner, loading native and two full video. All of these are JSON strings rather than
     * numbers, so readers must take them as text.
     */
    public static final String JUZ_GAME_PARAMS = "[{\"appId\":\"YOUR_GAME_APP_ID\",\"clientId\":\"YOUR_CLIENT_ID\",\"clientSecret\":\"YOUR_CLIENT_SECRET\",\"host\":\"https://game.adjuz.net\",\"adInfo\":[" +
            "{\"packageName\":\"com.morega.stronguninstall\",\"advertiserId\":\"1\",\"appName\":\"清理加速大师\",\"appId\":\"YOUR_AD_APP_ID\",\"interId\":\"941629002\",\"rewardVideoVerticalId\":\"941629012\",\"rewardVideoHorizontalId\":\"941629014\",\"nativeBannerId\":\"941629006\",\"loadingNativeId\":\"887287059\",\"fullVideoHorizontalId\":\"941629009\",\"fullVideoVerticalId\":\"941629008\"},"
            + "{\"packageName\":\"com.midainc.qlxz.stronguninstall\",\"advertiserId\":\"1\",\"appName\":\"强力卸载\",\"appId\":\"YOUR_AD_APP_ID\",\"interId\":\"941629086\",\"rewardVideoVerticalId\":\"941629088\",\"rewardVideoHorizontalId\":\"941629090\",\"nativeBannerId\":\"941629084\",\"loadingNativeId\":\"887287063\",\"fullVideoHorizontalId\":\"941629095\",\"fullVideoVerticalId\":\"941629093\"},"
            + "{\"packageName\":\"com.morega.onekeyuninstall\",\"advertiserId\":\"1\",\"appName\":\"清理提速大师\",\"appId\":\"YOUR_AD_APP_ID\",\"interId\":\"941629105\",\"rewardVideoVerticalId\":\"941629111\",\"rewardVideoHorizontalId\":\"941629115\",\"nativeBannerId\":\"941629103\",\"loadingNativeId\":\"887287065\",\"fullVideoHorizontalId\":\"941629109\",\"fullVideoVerticalId\":\"941629107\"},"
            + "{\"packageName\":\"com.midainc.yjxz.onekeyuninstall\",\"advertiserId\":\"1\",\"appName\":\"一键卸载\",\"appId\":\"YOUR_AD_APP_ID\",\"interId\":\"941629123\",\"rewardVideoVerticalId\":\"941629127\",\"rewardVideoHorizontalId\":\"941629129\",\"nativeBannerId\":\"941629120\",\"loadingNativeId\":\"887287070\",\"fullVideoHorizontalId\":\"941629135\",\"fullVideoVerticalId\":\"941629132\"}"
            + "]}]";


}
