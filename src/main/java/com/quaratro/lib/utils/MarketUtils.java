package com.quaratro.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class MarketUtils {

    /**
     * Each store is a pair of constants: the package that judgeMarket looks for and the activity
     * class set as the explicit component of the intent.
     */
    private static final String PACKAGE_MI_MARKET = "com.xiaomi.market";
    private static final String PACKAGE_MI_MARKET_ACTIVITY = "com.xiaomi.market.ui.AppDetailActivity";
    private static final String PACKAGE_GOOGLE_MARKET = "com.android.vending";
    private static final String PACKAGE_GOOGLE_MARKET_ACTIVITY = "com.google.android.finsky.activities.MainActivity";
    private static final String PACKAGE_BAIDU_MARKET = "com.baidu.appsearch";
    private static final String PACKAGE_BAIDU_MARKET_ACTIVITY = "com.baidu.appsearch.UrlHandlerActivity";
    private static final String PACKAGE_VIVO_MARKET = "com.bbk.appstore";
    private static final String PACKAGE_VIVO_MARKET_ACTIVITY = "com.bbk.appstore.ui.AppStoreTabActivity";
    private static final String PACKAGE_OPPO_MARKET = "com.oppo.market";
    private static final String PACKAGE_OPPO_MARKET_ACTIVITY = "com.oppo.market.activity.ProductDetailActivity";
    private static final String PACKAGE_360_MARKET = "com.qihoo.appstore";
    private static final String PACKAGE_360_MARKET_ACTIVITY = "com.qihoo.appstore.distribute.SearchDistributionActivity";
    private static final String PACKAGE_MEIZU_MARKET = "com.meizu.mstore";
    private static final String PACKAGE_MEIZU_MARKET_ACTIVITY = "com.meizu.flyme.appcenter.activitys.AppMainActivity";
    private static final String PACKAGE_HUAWEI_MARKET = "com.huawei.appmarket";
    private static final String PACKAGE_HUAWEI_MARKET_ACTIVITY = "com.huawei.appmarket.service.externalapi.view.ThirdApiActivity";
    private static final String PACKAGE_LENOVO_MARKET = "com.lenovo.leos.appstore";
    private static final String PACKAGE_LENOVO_MARKET_ACTIVITY = "com.lenovo.leos.appstore.activities.AppDetailActivity";
    private static final String PACKAGE_ANZHI_MARKET = "cn.goapk.market";
    private static final String PACKAGE_ANZHI_MARKET_ACTIVITY = "com.anzhi.market.ui.AnzhiUriHandlerActivity";
    private static final String PACKAGE_SOUGOU_MARKET = "com.sogou.androidtool";
    private static final String PACKAGE_SOUGOU_MARKET_ACTIVITY = "com.sogou.androidtool.details.AppDetailsActivity";
    private static final String PACKAGE_MMY_MARKET = "com.mumayi.market.ui";
    private static final String PACKAGE_MMY_MARKET_ACTIVITY = "com.mumayi.market.ui.SplashActivity";
    private static final String PACKAGE_TENCENT_MARKET = "com.tencent.android.qqdownloader";
    private static final String PACKAGE_TENCENT_MARKET_ACTIVITY = "com.tencent.pangu.link.LinkProxyActivity";
    private static final String PACKAGE_COOL_MARKET = "com.coolapk.market";
    private static final String PACKAGE_COOL_MARKET_ACTIVITY = "com.coolapk.market.view.app.AppViewActivity";
    private static final String PACKAGE_WANDOUJIA_MARKET = "com.wandoujia.phoenix2";
    private static final String PACKAGE_WANDOUJIA_MARKET_ACTIVITY = "com.pp.assistant.activity.PPMainActivity";
    private static final String PACKAGE_YYH_MARKET = "com.yingyonghui.market";
    private static final String PACKAGE_YYH_MARKET_ACTIVITY = "com.yingyonghui.market.activity.AppDetailActivity";

    /**
     * 去应用市场评论
     *
     * @param context
     */
    public static void commentToMarket(Context context, String packageName, String channel) {
        try {
            String[] arr = getMarketIntent(channel);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + packageName));
            // A Context that is not an Activity has no task to join, so this flag is needed for
            // startActivity to succeed from it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // getMarketIntent returns null for an empty channel or a store-less brand and two
            // nulls for an unknown channel; each of these skips pinning and keeps the implicit
            // intent.
            if (arr != null && !TextUtils.isEmpty(arr[0]) && !TextUtils.isEmpty(arr[1])) {
                // Pinning the component of an uninstalled app would make resolveActivity fail, so
                // the package is checked first.
                if (judgeMarket(context, arr[0])) {
                    intent.setClassName(arr[0], arr[1]);
                }
            }
            // resolveActivity returns null when neither the pinned component nor any store can
            // handle the URI; a toast is shown instead of letting startActivity throw.
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                Toast.makeText(context, "您的系统没有安装应用市场", Toast.LENGTH_SHORT).show();
            } else {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            // On any exception the plain implicit intent is retried; this start is outside the
            // try, so if it also fails the exception reaches the caller.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + packageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 去应用市场评论
     *
     * @param activity
     */
    public static void commentToMarket(Activity activity, String packageName, String channel, int requestCode) {
        // Same flow as the Context overload, without FLAG_ACTIVITY_NEW_TASK; the store's result
        // comes back to the activity's onActivityResult with requestCode.
        try {
            String[] arr = getMarketIntent(channel);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + packageName));

            if (arr != null && !TextUtils.isEmpty(arr[0]) && !TextUtils.isEmpty(arr[1])) {
                if (judgeMarket(activity, arr[0])) {
                    intent.setClassName(arr[0], arr[1]);
                }
            }
            if (intent.resolveActivity(activity.getPackageManager()) == null) {
                Toast.makeText(activity, "您的系统没有安装应用市场", Toast.LENGTH_SHORT).show();
            } else {
                activity.startActivityForResult(intent, requestCode);
            }
        } catch (Exception e) {
            // Fallback as in the Context overload, and a failure here is likewise not caught.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + packageName));
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 根据渠道号获取market app的包名和要启动的Activity的name
     *
     * @param channel 渠道号
     */
    private static String[] getMarketIntent(String channel) {
        // A null or empty channel means no preferred store.
        if (TextUtils.isEmpty(channel)) {
            return null;
        }
        String[] strArr = new String[2];
        // Matching is a case-insensitive substring test, checked in the order below with the first
        // match winning: "baidu_xiaomi" becomes "BAIDU_XIAOMI" and picks the BAIDU entry.
        String cName = channel.toUpperCase();
        if (cName.contains("BAIDU")) {//百度
            strArr[0] = PACKAGE_BAIDU_MARKET;
            strArr[1] = PACKAGE_BAIDU_MARKET_ACTIVITY;
        } else if (cName.contains("YYH")) {//应用汇
            strArr[0] = PACKAGE_YYH_MARKET;
            strArr[1] = PACKAGE_YYH_MARKET_ACTIVITY;
        } else if (cName.contains("ALI")) {//阿里
            // Being a short substring, ALI also matches any channel name that happens to contain
            // those letters, so it wins over every test below it.
            strArr[0] = PACKAGE_WANDOUJIA_MARKET;
            strArr[1] = PACKAGE_WANDOUJIA_MARKET_ACTIVITY;
        } else if (cName.contains("VIVO")) {//vivo
            strArr[0] = PACKAGE_VIVO_MARKET;
            strArr[1] = PACKAGE_VIVO_MARKET_ACTIVITY;
        } else if (cName.contains("OPPO")) {//oppo
            strArr[0] = PACKAGE_OPPO_MARKET;
            strArr[1] = PACKAGE_OPPO_MARKET_ACTIVITY;
        } else if (cName.contains("MEIZU")) {//魅族
            strArr[0] = PACKAGE_MEIZU_MARKET;
            strArr[1] = PACKAGE_MEIZU_MARKET_ACTIVITY;
        } else if (cName.contains("GOOGLE")) {//谷歌
            strArr[0] = PACKAGE_GOOGLE_MARKET;
            strArr[1] = PACKAGE_GOOGLE_MARKET_ACTIVITY;
        } else if (cName.contains("SOUGOU")) {//搜狗
            strArr[0] = PACKAGE_SOUGOU_MARKET;
            strArr[1] = PACKAGE_SOUGOU_MARKET_ACTIVITY;
        } else if (cName.contains("MMY")) {//木蚂蚁
            strArr[0] = PACKAGE_MMY_MARKET;
            strArr[1] = PACKAGE_MMY_MARKET_ACTIVITY;
        } else if (cName.contains("XIAOMI")) {//小米
            strArr[0] = PACKAGE_MI_MARKET;
            strArr[1] = PACKAGE_MI_MARKET_ACTIVITY;
        } else if (cName.contains("KUAN")) {//酷安
            strArr[0] = PACKAGE_COOL_MARKET;
            strArr[1] = PACKAGE_COOL_MARKET_ACTIVITY;
        } else if (cName.contains("ANZHI")) {//安智
            strArr[0] = PACKAGE_ANZHI_MARKET;
            strArr[1] = PACKAGE_ANZHI_MARKET_ACTIVITY;
        } else if (cName.contains("CHUIZI")) {//锤子,没有应用商店
            // CHUIZI returns null rather than an empty pair, so no store is pinned and the
            // implicit intent is used.
            return null;
        } else if (cName.contains("YYB")) {//应用宝
            strArr[0] = PACKAGE_TENCENT_MARKET;
            strArr[1] = PACKAGE_TENCENT_MARKET_ACTIVITY;
        } else if (cName.contains("360")) {//360
            strArr[0] = PACKAGE_360_MARKET;
            strArr[1] = PACKAGE_360_MARKET_ACTIVITY;
        } else if (cName.contains("LENOVO")) {//联想，乐语
            strArr[0] = PACKAGE_LENOVO_MARKET;
            strArr[1] = PACKAGE_LENOVO_MARKET_ACTIVITY;
        } else if (cName.contains("HUAWEI")) {//华为
            strArr[0] = PACKAGE_HUAWEI_MARKET;
            strArr[1] = PACKAGE_HUAWEI_MARKET_ACTIVITY;
        } else if (cName.contains("LESHI")) {//乐视,没有应用商店
            return null;
        }
        // With no match strArr still holds two nulls, which the callers' isEmpty checks treat like
        // null.
        return strArr;
    }
    /**
     * 是否有应用市场
     *
     * @param context
     * @param pkg     被判断的应用市场的包名
     * @return boolean
     */
    private static boolean judgeMarket(Context context, String pkg) {
        // 获取手机中已经安装的所有应用
        PackageManager packageManager = context.getPackageManager();
        // Flags 0 fetches only basic PackageInfo, and just packageName is read from each entry.
        List<PackageInfo> packageList = packageManager.getInstalledPackages(0);
        List<String> installedAppNameList = new ArrayList<>();
        // A null list is treated as no packages installed, so the method returns false.
        if (packageList != null) {
            for (int i = 0; i < packageList.size(); i++) {
                String packageName = packageList.get(i).packageName;
                installedAppNameList.add(packageName);
            }
        }

        // Linear scan with TextUtils.equals that returns on the first exact match, and false if
        // the list is empty or nothing matches.
        for (int i = 0; i < installedAppNameList.size(); i++) {
            String installedPkg = installedAppNameList.get(i);
            if (TextUtils.equals(installedPkg, pkg)) {
                return true;
            }
        }
        return false;
    }
}
