// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): ad loading. Every load that the SDK
// accepts answers with one plain ad (see StandInAd); it refuses before TTAdSdk.init or without a code id.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers each load, posted to the main thread, with one plain ad built on the device, or with
 * error -1 before TTAdSdk.init or without a code id, where Pangle's SDK requests its ads from its
 * servers.
 */
public class TTAdNative {

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener, false);
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener, false);
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener, false);
    }

    public void loadExpressDrawFeedAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener, true);
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        String refused = refuse(slot);
        StandInAd.post(() -> {
            if (refused != null) {
                listener.onError(-1, refused);
                return;
            }
            listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot));
            listener.onRewardVideoCached();
        });
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        String refused = refuse(slot);
        StandInAd.post(() -> {
            if (refused != null) {
                listener.onError(-1, refused);
                return;
            }
            listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
            listener.onFullScreenVideoCached();
        });
    }

    /** The stand-in answers at once, so the timeout never passes. */
    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeoutMillis) {
        String refused = refuse(slot);
        StandInAd.post(() -> {
            if (refused != null) {
                listener.onError(-1, refused);
            } else {
                listener.onSplashAdLoad(new TTSplashAd(context));
            }
        });
    }

    private void loadExpress(AdSlot slot, NativeExpressAdListener listener, boolean fullSize) {
        String refused = refuse(slot);
        StandInAd.post(() -> {
            if (refused != null) {
                listener.onError(-1, refused);
                return;
            }
            // Draw-feed ads fill the parent; other express ads take the slot's express size in dp,
            // or full width and 80 dp high when that size is unset.
            int width = slot.expressWidth > 0 && !fullSize ? StandInAd.dp(context, slot.expressWidth)
                    : ViewGroup.LayoutParams.MATCH_PARENT;
            int height = slot.expressHeight > 0 && !fullSize ? StandInAd.dp(context, slot.expressHeight)
                    : fullSize ? ViewGroup.LayoutParams.MATCH_PARENT : StandInAd.dp(context, 80);
            List<TTNativeExpressAd> ads = new ArrayList<>();
            ads.add(new TTNativeExpressAd(context, width, height));
            listener.onNativeExpressAdLoad(ads);
        });
    }

    private String refuse(AdSlot slot) {
        if (TTAdSdk.config == null) return "sdk not init";
        if (slot == null || slot.codeId == null || slot.codeId.isEmpty()) return "code id is empty";
        return null;
    }
}
