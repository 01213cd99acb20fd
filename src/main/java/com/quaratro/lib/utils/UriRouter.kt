/*
 * Turns a link string into a navigation action: http and https links open the in-app web page, the
 * custom "mida" scheme is sent by host to one handler, and any other scheme goes to the system as
 * a view intent. Most hosts take their payload either as a separate JSON params string or from the
 * link's own params query parameter. The WithUrl variants only pull that query parameter out and
 * call the JSON variant. Every handler catches and logs its own exceptions, so a malformed link
 * starts nothing instead of crashing. One shared instance is reached through getInstance.
 */
package com.quaratro.lib.utils

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.widget.FrameLayout
import android.widget.Toast
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.quaratro.lib.R
import com.quaratro.lib.activity.AdWebActivity
import com.quaratro.lib.analystic.AnalyticsUtils
import com.quaratro.lib.clean.CleanActivity
import com.quaratro.lib.clean.CleanMemoryActivity
import com.quaratro.lib.clean.CleanRomActivity
import com.quaratro.lib.clean.CleanShortActivity
import com.quaratro.lib.clean.CleanStorageActivity
import com.quaratro.lib.clean.CleanVirusActivity
import com.quaratro.lib.clean.CleanWechatActivity
import com.quaratro.lib.clean.CleaningActivity
import com.quaratro.lib.config.ConfigManager
import com.quaratro.lib.config.bean.AdvertKeyDownEvent
import com.quaratro.lib.config.listener.OnAdvertListener
import com.quaratro.lib.share.MiniProgramData
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus

class UriRouter {

    companion object {

        /**
         * Lazily created shared instance, assigned only inside getInstance.
         */
        private var instance: UriRouter? = null

        /**
         * Creates the instance on first use; the second null check inside the lock stops two
         * threads that both saw null from each building one.
         */
        fun getInstance(): UriRouter {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = UriRouter()
                    }
                }
            }
            return instance!!
        }
    }

    /**
     * A null url does nothing. The scheme is compared exactly as written in the link, so an
     * upper-case "HTTP" would fall to the third-party branch.
     */
    fun handleUriRouter(context: Context, url: String?, params: String?) {
        url?.run {
            val uri = Uri.parse(url)
            when (uri.scheme) {
                "http" -> {
                    AdWebActivity.startWeb(context, url)
                }
                "https" -> {
                    AdWebActivity.startWeb(context, url)
                }
                "mida" -> {
                    //自定义协议
                    handleMidaRouter(context, uri, params)
                }
                else -> {
                    //第三方应用的url
                    handleThirdRouter(context, uri)
                }
            }
        }
    }

    /**
     * Chooses a handler by host. For hosts that accept both forms, a non-empty params argument
     * wins over the link's own params query parameter. Every matched branch returns, so the code
     * after the when runs only for an unmatched or null host.
     */
    fun handleMidaRouter(context: Context, uri: Uri, params: String?) {
        when (uri.host) {
            //清理页面
            "pushclean" -> {
                handlePushClean(context, uri.toString())
                return
            }
            //配置相关
            "advert" -> {
                handleAdvert(context, uri.toString())
                return
            }
            //微信相关跳转
            "wechat" -> {
                handleWechat(context, uri.toString())
                return
            }
            //页面跳转
            "activity" -> {
                handleActivityRouter(context, uri.toString())
                return
            }
            //应用市场跳转
            "market" -> {
                if (!TextUtils.isEmpty(params)) {
                    handleMarketRouter(context, params)
                    return
                }
                handleMarketWithUrl(context, uri)
                return
            }
            //组件跳转
            "component" -> {
                if (!TextUtils.isEmpty(params)) {
                    handleComponentRouter(context, params)
                    return
                }
                handleComponentRouterWithUrl(context, uri)
                return
            }
            //第三方下载
            "download" -> {
                if (!TextUtils.isEmpty(params)) {
                    handleDownloadRouter(context, params)
                    return
                }
                handleDownloadRouterWithUrl(context, uri)
                return
            }
            //第三方跳转，采用url跳转方式，常用与应用商店常规跳转
            "app" -> {
                if (!TextUtils.isEmpty(params)) {
                    handleThirdRouter(context, params)
                    return
                }
                handleThirdRouterWithUrl(context, uri)
                return
            }
            //内置浏览器跳转
            "openweb" -> {
                if (!TextUtils.isEmpty(params)) {
                    startWebView(context, params)
                    return
                }
                startWebWithUrl(context, uri)
                return
            }
            "ylyun" -> {
                startYLYunVideo(context, uri)
                return
            }
            "adjuzgame" -> {
                if (!TextUtils.isEmpty(params)) {
                    startJuzGame(context, params)
                    return
                }
                startJuzGameWithUrl(context, uri)
                return
            }
        }
        // Reached only when no host matched, including links with no host at all; it shows a short
        // toast instead of navigating.
        Toast.makeText(context, "暂不支持该功能，请及时升级", Toast.LENGTH_SHORT).show()
    }

    /**
     * 自定义组件跳转
     * host：component
     */
    private fun handleComponentRouter(context: Context, params: String?) {
        // Expects params as ComponentData JSON naming a package and class. Bad JSON, a missing
        // component or a refused start is caught below and nothing is launched.
        try {
            //组合参数
            val componentData = Gson().fromJson(params, ComponentData::class.java)

            val intent = Intent()
            intent.component = ComponentName(
                componentData.packageName,
                componentData.className
            )

            // NEW_TASK is added only for a third-party target started from a non-Activity context.
            // Own-app targets, or any call from an Activity, get no flag.
            if (componentData.isThird && context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }

            // Extras use the form "a=1&b=2", which gives string extras a="1" and b="2". The whole
            // step is skipped when the string is empty or has no "=".
            if (!TextUtils.isEmpty(componentData.extras) && componentData.extras!!.contains("=")) {
                val paramsList = componentData.extras!!.split("&")
                paramsList.forEach {
                    val param = it.split("=")
                    intent.putExtra(param[0], param[1])
                }
            }

            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun handleComponentRouterWithUrl(context: Context, uri: Uri?) {
        try {
            val params = uri?.getQueryParameter("params")
            handleComponentRouter(context, params)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 清理相关
     * host:pushclean
     */
    private fun handlePushClean(context: Context, link: String) {
        // Chooses a cleaning screen from the type query parameter. Types 3 to 8 open a fixed
        // screen with no extras. A missing or unknown type opens nothing.
        try {
            val uri = Uri.parse(link)
            when (uri.getQueryParameter("type")) {
                "1", "2" -> {
                    // Types 1 and 2 share one screen, and the full link is passed as the "url"
                    // extra so that screen can read the rest of the parameters.
                    val intent = Intent(context, CleaningActivity::class.java)
                    intent.putExtra("url", link)
                    context.startActivity(intent)
                }
                //微信清理页面
                "3" -> {
                    context.startActivity(Intent(context, CleanWechatActivity::class.java))
                }
                //垃圾清理页面
                "4" -> {
                    context.startActivity(Intent(context, CleanActivity::class.java))
                }
                //内存清理页面
                "5" -> {
                    context.startActivity(Intent(context, CleanMemoryActivity::class.java))
                }
                //rom优化页面
                "6" -> {
                    context.startActivity(Intent(context, CleanRomActivity::class.java))
                }
                "7" -> {
                    context.startActivity(Intent(context, CleanShortActivity::class.java))
                }
                "8" -> {
                    context.startActivity(Intent(context, CleanStorageActivity::class.java))
                }
                //扫描病毒
                "9" -> {
                    // The check index defaults to a random value from 1 to 5. A num parameter
                    // overrides it, so "type=9&num=3" gives 3. A non-numeric num throws, is caught
                    // below, and no screen opens.
                    var checkIndex = (1..5).random()
                    val num = uri.getQueryParameter("num")
                    if (num != null) {
                        checkIndex = Integer.parseInt(num)
                    }
                    CleanVirusActivity.startCurActivity(context, checkIndex)
                }
                else -> {
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 跳转广告页面
     * host：advert
     */
    private fun handleAdvert(context: Context, link: String) {
        // Acts only when the link has a non-empty method query parameter, which is passed through
        // to ConfigManager.showConfig.
        try {
            val method = Uri.parse(link).getQueryParameter("method")
            if (!TextUtils.isEmpty(method)) {
                // The container array holds one new FrameLayout that is not attached to any
                // layout. The listener forwards each non-null key-down advert as an
                // AdvertKeyDownEvent on the default EventBus, and null adverts are dropped.
                ConfigManager.getInstance()
                    .showConfig(context,
                        arrayOf(FrameLayout(context)), object : OnAdvertListener() {
                            override fun onKeyDown(advert: Any?) {
                                super.onKeyDown(advert)
                                advert?.let {
                                    EventBus.getDefault()
                                        .post(AdvertKeyDownEvent(it))
                                }
                            }
                        }, method)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 调起微信小程序
     * host：wechat
     */
    private fun handleWechat(context: Context, link: String) {
        // Only type "miniprogram" is handled; any other type does nothing. Its params query
        // parameter must be a JSON array of MiniProgramData entries.
        try {
            val uri = Uri.parse(link)
            when (uri.getQueryParameter("type")) {
                //小程序
                "miniprogram" -> {
                    val params = uri.getQueryParameter("params")
                    val programList = Gson().fromJson<List<MiniProgramData>>(
                        params,
                        object : TypeToken<List<MiniProgramData>>() {}.type
                    )
                    for (program in programList) {
                        // Only the first entry whose packageName equals this app's package is
                        // used, and the method returns after it. Entries for other packages are
                        // ignored, and if none match, nothing happens.
                        if (TextUtils.equals(program.packageName, context.packageName)) {
                            //app id参数不为空，并且userName参数都以为空，才能调用小程序
                            if (!TextUtils.isEmpty(program.appId) && !TextUtils.isEmpty(program.userName)) {
                                val api = WXAPIFactory.createWXAPI(context, program.appId)
                                val req = WXLaunchMiniProgram.Req()
                                req.userName = program.userName  // 填小程序原始id
                                req.path = program.path          //拉起小程序页面的可带参路径，不填默认拉起小程序首页
                                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE // 可选打开 开发版，体验版和正式版
                                // The request is sent only when WeChat is installed; otherwise a
                                // toast is shown and nothing is launched.
                                if (api.isWXAppInstalled) {
                                    api.sendReq(req)
                                } else {
                                    Toast.makeText(
                                        context,
                                        context.getString(R.string.toast_wechat_un_install),
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                                return
                            }
                            // Fallback path. It routes url through the normal entry point with
                            // null params, so a mida url uses its own query parameters.
                            handleUriRouter(context, program.url, null)
                            return
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 调起app页面
     * host：activity
     */
    private fun handleActivityRouter(context: Context, link: String) {
        // Builds an explicit intent from the componentClass, componentPackageName, isThird and
        // params query parameters. Both component parameters must be non-empty even when the own
        // package is used; otherwise nothing happens.
        try {
            if (!TextUtils.isEmpty(link)) {
                val uri = Uri.parse(link)
                val componentClass = uri.getQueryParameter("componentClass")
                val componentPackageName = uri.getQueryParameter("componentPackageName")
                val isThird = uri.getQueryParameter("isThird")
                if (!TextUtils.isEmpty(componentClass) && !TextUtils.isEmpty(componentPackageName)) {
                    val intent = Intent()
                    // Only the literal "1" marks the target as third-party. Any other value, or
                    // none, resolves the class inside this app's package.
                    if (isThird != null && isThird == "1") {
                        //跳转非自己app的activity 需要new task 模式
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intent.component = ComponentName(componentPackageName!!, componentClass!!)
                    } else {
                        intent.component = ComponentName(context.packageName, componentClass!!)
                    }
                    val param = uri.getQueryParameter("params")
                    // Nested so that malformed params only lose the extras; the activity is still
                    // started.
                    try {
                        // params is a JSON string array. ["id=5","flag"] adds the extra id="5",
                        // and "flag" is skipped because it has no "=".
                        val paramList = Gson().fromJson<List<String>>(
                            param,
                            object : TypeToken<List<String>>() {}.type
                        )
                        paramList?.run {
                            for (i in paramList) {
                                if (i.contains("=")) {
                                    val value = i.split("=")
                                    intent.putExtra(value[0], value[1])
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    //判断activity是否存在
                    val resolveInfo = context.packageManager?.resolveActivity(intent, 0)
                    resolveInfo?.run {
                        context.startActivity(intent)
                    }
                    return
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 调起app应用商店
     * host：market
     */
    private fun handleMarketRouter(context: Context, params: String?) {
        // Opens the market page through MarketUtils, passing the channel from AnalyticsUtils.
        try {
            //组合参数
            val marketData = Gson().fromJson(params, MarketData::class.java)
            // Null or unparsable-to-null data, or an empty packageName, falls back to this app's
            // own package.
            if (marketData == null || TextUtils.isEmpty(marketData.packageName)) {
                MarketUtils.commentToMarket(
                    context,
                    context.packageName,
                    AnalyticsUtils.getChannel(context)
                )
            } else {
                MarketUtils.commentToMarket(
                    context,
                    marketData.packageName,
                    AnalyticsUtils.getChannel(context)
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun handleMarketWithUrl(context: Context, uri: Uri?) {
        try {
            val params = uri?.getQueryParameter("params")
            handleMarketRouter(context, params)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 第三方app下载
     * host：download
     */
    private fun handleDownloadRouter(context: Context, params: String?) {
        // Only the url field of DownloadData is used. An empty url does nothing, and a non-empty
        // one is queued through UrlDownload.downloadUrl.
        try {
            //组合参数
            val downloadData = Gson().fromJson(params, DownloadData::class.java)
            if (!TextUtils.isEmpty(downloadData.url)) {
                UrlDownload.downloadUrl(context, downloadData.url!!)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun handleDownloadRouterWithUrl(context: Context, uri: Uri?) {
        try {
            val params = uri?.getQueryParameter("params")
            handleDownloadRouter(context, params)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 第三方跳转，常用于应用商店的跳转
     * host：app
     */
    private fun handleThirdRouter(context: Context, params: String?) {
        // Expects WebData JSON and forwards its url to the Uri overload below, which opens it with
        // the system.
        try {
            //组合参数
            val webData = Gson().fromJson(params, WebData::class.java)

            handleThirdRouter(context, Uri.parse(webData.url))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The query value is a String, so this calls the JSON overload, which means the params query
     * parameter must itself hold WebData JSON rather than a bare link.
     */
    private fun handleThirdRouterWithUrl(context: Context, uri: Uri?) {
        try {
            handleThirdRouter(context, uri?.getQueryParameter("params"))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Starts an ACTION_VIEW intent for any scheme, such as a market or another app's link.
     */
    private fun handleThirdRouter(context: Context, uri: Uri) {
        try {
            val intent = Intent(Intent.ACTION_VIEW, uri)
            //判断activity是否存在
            val resolveInfo = context.packageManager?.resolveActivity(intent, 0)
            resolveInfo?.run {
                // Flags are set and the activity started only after resolution succeeds. If
                // nothing handles the link, it is silently ignored.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                context.startActivity(intent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 跳转webview
     * host：openweb
     */
    private fun startWebView(context: Context, link: String?) {
        // Hands the raw params string to AdWebActivity.startWebForData without parsing it here.
        AdWebActivity.startWebForData(context, link)
    }

    private fun startWebWithUrl(context: Context, uri: Uri) {
        try {
            val url = uri.getQueryParameter("url")
            val params = uri.getQueryParameter("params")
            // A non-empty params query parameter takes precedence; the url query parameter is used
            // only when params is absent or empty.
            if (!TextUtils.isEmpty(params)) {
                AdWebActivity.startWebForData(context, params)
                return
            }
            AdWebActivity.startWeb(context, url)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 通过反射调起游戏SDK
     * host：adjuzgame
     */
    private fun startJuzGame(context: Context, params: String?) {
        // Loads the game entry class by name at runtime, so this compiles without it. If the class
        // or method is absent, the exception is caught and nothing starts.
        try {
            val clazz = Class.forName("com.quaratro.addlib.add.juz.JuzInit")
            val method = clazz.getMethod("startJuzGame", Context::class.java, String::class.java)
            // Needs a public no-argument constructor. The application context is passed, not the
            // caller's context.
            method.invoke(clazz.newInstance(), context.applicationContext, params)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun startJuzGameWithUrl(context: Context, uri: Uri) {
        try {
            val params = uri.getQueryParameter("params")
            startJuzGame(context, params)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 通过反射调起YLYun
     * host：ylyun
     */
    private fun startYLYunVideo(context: Context, uri: Uri) {
        try {
            // Same runtime lookup as startJuzGame. Here the caller's context is passed as given,
            // along with the whole link string rather than a single parameter.
            val clazz = Class.forName("com.welritro.addlib.add.ylyun.YLYunInit")
            val method = clazz.getMethod("startYLYun", Context::class.java, String::class.java)
            method.invoke(clazz.newInstance(), context, uri.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
