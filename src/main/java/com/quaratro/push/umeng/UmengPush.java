/*
 * Wraps the Umeng PushAgent in a lazily created singleton that holds the application and the
 * agent. init turns on foreground notifications, registers the device and reports the token
 * through CallBack, and installs click and message handlers. It then sets no-disturb, the
 * displayed-notification limit and the sound, light and vibration settings. Static helpers
 * register vendor channels and report app start, and the other instance methods forward tag,
 * alias, enable and disable calls to the agent. Custom-action notification clicks go through
 * handleMessage, which builds an intent via PushCustomHandler and falls back to the app's launch
 * activity.
 */
package com.quaratro.push.umeng;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.Keep;

import com.quaratro.push.CallBack;
import com.umeng.message.IUmengCallback;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.common.inter.ITagManager;
import com.umeng.message.entity.UMessage;
import com.umeng.message.tag.TagManager;

import java.util.Hashtable;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.vivo.VivoRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

/**
 * = UmengPush
 * <p>
 * 友盟推送
 */
@Keep
public class UmengPush {

    /**
     * Set by the first getInstance call; later calls return it and ignore their application
     * argument.
     */
    private static UmengPush INSTANCE = null;
    private Application mApplication;
    private PushAgent mAgent;

    public static UmengPush getInstance(Application application) {
        if (INSTANCE == null) {
            INSTANCE = new UmengPush(application);
        }
        return INSTANCE;
    }

    /**
     * Public, so instances made here are separate from the one getInstance returns.
     */
    public UmengPush(Application application) {
        mApplication = application;
        mAgent = PushAgent.getInstance(application);

    }

    /**
     * 初始化
     *
     * @param callBack 回调
     */
    public void init(CallBack callBack) {
        setNotificationOnForeground(true);
        // 注册推送通道
        mAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                Log.e("UmengConfig", "onSuccess: " + deviceToken);
                if (callBack != null) {
                    callBack.pushRegisterCallBack(deviceToken);
                }

            }

            @Override
            public void onFailure(String code, String message) {
                Log.e("UmengConfig", "onFailure: " + code + ", " + message);
            }
        });

        // Handlers and display settings are applied after register is requested. setNoDisturbMode
        // gets the same start and end of hour 0 minute 0, at most 5 notifications are displayed,
        // and 0 goes to all three play settings.
        setNotification();
        setNoDisturbMode(0, 0, 0, 0);
        setDisplayNotificationNumber(5);
        setNotificationPlay(0);
    }

    /**
     * 注册小米推送通道
     */
    public static void initXiaoMi(Application application, String appId, String appKey) {
        // Static, like the other channel registrations, so PushManager can call it before the
        // singleton exists.
        MiPushRegistar.register(application, appId, appKey);
    }

    public static void initVivo(Application application) {
        VivoRegister.register(application);
    }

    public static void initHuawei(Application application) {
        HuaWeiRegister.register(application);
    }

    public static void initOPPO(Application application, String appKey, String appSecret) {
        OppoRegister.register(application, appKey, appSecret);
    }

    /**
     * 统计应用启动数据
     */
    public static void onAppStart(Activity activity) {
        // Same call as PushManager.onPushAppStart, but taking an Activity.
        PushAgent.getInstance(activity).onAppStart();
    }

    /**
     * 设置通知点击处理和消息处理
     */
    public void setNotification() {
        // For notifications with a custom click action, the default handling runs first and then
        // handleMessage opens the target screen.
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage umsg) {
                super.dealWithCustomAction(context, umsg);
                handleMessage(context, umsg);
            }
        };
        mAgent.setNotificationClickHandler(notificationClickHandler);

        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            @Override
            public Notification getNotification(Context context, UMessage msg) {
                // 所有builder_id都使用默认样式
                return super.getNotification(context, msg);
            }

            @Override

            public void dealWithCustomMessage(final Context context, final UMessage msg) {

                // For custom messages the only action is recording a click with UTrack, posted to
                // the main looper of the given context.
                new Handler(context.getMainLooper()).post(new Runnable() {

                    @Override

                    public void run() {

                        // 对自定义消息的自定义行为处理

                        UTrack.getInstance(mApplication).trackMsgClick(msg);

                    }

                });

            }
        };
        mAgent.setMessageHandler(messageHandler);

    }

    /**
     * 设置应用免打扰时间段
     *
     * @param startHour
     * @param startMinute
     * @param endHour
     * @param endMinute
     */
    public void setNoDisturbMode(int startHour, int startMinute, int endHour, int endMinute) {
        mAgent.setNoDisturbMode(startHour, startMinute, endHour, endMinute);
    }

    /**
     * 设置应用允许通知的间隔
     *
     * @param seconds
     */
    public void setMuteDurationSeconds(int seconds) {
        mAgent.setMuteDurationSeconds(seconds);
    }

    /**
     * 设置消息最大显示条数
     *
     * @param maxCount
     */
    public void setDisplayNotificationNumber(int maxCount) {
        mAgent.setDisplayNotificationNumber(maxCount);
    }

    /**
     * 设置通知打扰模式
     *
     * @param play
     */
    public void setNotificationPlay(int play) {
        // One value drives all three settings: sound, lights and vibration.
        mAgent.setNotificationPlaySound(play);
        mAgent.setNotificationPlayLights(play);
        mAgent.setNotificationPlayVibrate(play);
    }

    /**
     * 设置前台时是否展示通知
     *
     * @param isNotificationOnForeground
     */
    public void setNotificationOnForeground(boolean isNotificationOnForeground) {
        mAgent.setNotificaitonOnForeground(isNotificationOnForeground);
    }

    /**
     * 添加用户tags
     *
     * @param tags
     */
    public void addUserTag(String... tags) {
        // Tag calls run through the SDK's tag manager. The outcome reaches only this callback,
        // which ignores it, so callers get no success signal; the same holds for the other tag and
        // alias methods below.
        mAgent.getTagManager().addTags(new TagManager.TCallBack() {

            @Override
            public void onMessage(boolean isSuccess, ITagManager.Result result) {

            }
        }, tags);
    }

    /**
     * 删除用户tags
     *
     * @param tags
     */
    public void deleteUserTag(String... tags) {
        mAgent.getTagManager().deleteTags(new TagManager.TCallBack() {
            @Override
            public void onMessage(boolean isSuccess, ITagManager.Result result) {

            }
        }, tags);
    }

    /**
     * 添加带标签权重的用户标签
     *
     * @param weightedTags 标签名与权重值
     */
    public void addUserWeightdTag(Hashtable<String, Integer> weightedTags) {
        // A null table returns early instead of reaching the tag manager.
        if (weightedTags == null) {
            return;
        }
        mAgent.getTagManager().addWeightedTags(new TagManager.TCallBack() {
            @Override
            public void onMessage(boolean isSuccess, ITagManager.Result result) {

            }
        }, weightedTags);
    }

    /**
     * 删除带标签权重的用户标签
     *
     * @param tags 标签名
     */
    public void deleteUserWeightdTag(String... tags) {
        mAgent.getTagManager().deleteWeightedTags(new TagManager.TCallBack() {
            @Override
            public void onMessage(boolean isSuccess, ITagManager.Result result) {

            }
        }, tags);
    }

    /**
     * 获取带标签权重的用户标签
     */
    public void getUserWeightdTag() {
        // The fetched table arrives in this callback and is neither stored nor returned, so the
        // caller sees no result.
        mAgent.getTagManager().getWeightedTags(new TagManager.WeightedTagListCallBack() {
            @Override
            public void onMessage(boolean isSuccess, Hashtable<String, Integer> weightedTags) {

            }
        });
    }

    /**
     * 添加用户别名
     *
     * @param alias
     * @param type
     */
    public void setUserAlias(String alias, String type) {
        mAgent.addAlias(alias, type, new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String message) {

            }
        });
    }

    /**
     * 删除用户别名
     *
     * @param alias
     * @param type
     */
    public void deleteUserAlias(String alias, String type) {
        mAgent.deleteAlias(alias, type, new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String message) {

            }
        });
    }

    /**
     * 设置服务的包名或其他包名
     *
     * @param packageName
     */
    public void setResourcePackageName(String packageName) {
        mAgent.setResourcePackageName(packageName);
    }

    /**
     * 是否验证推送存在
     *
     * @param isCheck
     */
    public void setPushCheck(boolean isCheck) {
        mAgent.setPushCheck(isCheck);
    }

    /**
     * 取消注册推送
     */
    public void disablePush() {
        // disable and enable report through empty callbacks, so their outcome is not visible to
        // the caller.
        mAgent.disable(new IUmengCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(String code, String message) {

            }
        });
    }

    /**
     * 注册推送通道
     */
    public void enablePush() {
        mAgent.enable(new IUmengCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(String code, String message) {

            }
        });
    }

    /**
     * Builds the click intent from msg.extra and msg.custom. Unlike PushActivity, it does not
     * check that the action resolves; it relies on the catch to open the launch activity when
     * starting fails.
     */
    private static void handleMessage(Context context, UMessage msg) {
        Intent intent = new Intent();
        // A separate try means a null or bad extra map only loses the extras.
        try {
            PushCustomHandler.handleExtra(intent, msg.extra);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            PushCustomHandler.handleMessage(intent, msg.custom);
            // NEW_TASK lets the start succeed from a non-Activity context, which the click handler
            // may pass.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // app本身的处理.这里考虑到一些极端情况，如果因为推送的一些ACTION导致的异常，这里使跳到主界面去
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // getLaunchIntentForPackage returns null when the package has no launcher activity;
            // then nothing starts.
            if (launchIntent != null) {
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(launchIntent);
            }
        }
    }

}
