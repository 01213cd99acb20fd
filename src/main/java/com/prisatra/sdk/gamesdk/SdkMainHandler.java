/*
 * Turns the SDK's HTTP callback messages into state, init callbacks and game launches on the given
 * looper. Init results arrive as 21 from InitResponseCallback or 39 from H5InitResponseCallback,
 * any failed init as 22, a verify result as 23 and a launch result as 40. Both 23 and 40 act on
 * sdk.gameInfo, which the init branches set only when code is 0, and while it is null they do
 * nothing. Other codes, such as 24, are ignored.
 */
package com.prisatra.sdk.gamesdk;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.prisatra.sdk.gamesdk.model.GameInfo;

class SdkMainHandler extends Handler {
    SdkMainHandler(PrisatraGameSdk sdk, Looper looper) {
        super(looper);
        this.sdk = sdk;
    }

    final PrisatraGameSdk sdk;

    @Override
    public void handleMessage(Message message) {
        int what = message.what;
        // 39 is handled exactly like 21. The game info is stored and verified only when code is 0,
        // and only then is "INIT SUCCESS" reported.
        if (what != 39) {
            if (what == 40) {
                // The launch reads the stored sdk.gameInfo, not message.obj, and saves its game id
                // first.
                if (this.sdk.gameInfo != null) {
                    AppPrefs.saveGameId(this.sdk.context, this.sdk.gameInfo.gameId);
                    try {
                        // An empty URL, or one containing "tbopen", stops here after the id is
                        // saved, and no activity is started.
                        if (TextUtils.isEmpty(this.sdk.gameInfo.url) || this.sdk.gameInfo.url.contains("tbopen")) {
                            return;
                        }
                        Intent intent = new Intent();
                        // FLAG_ACTIVITY_NEW_TASK is required when starting from a context that is
                        // not an activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("url", this.sdk.gameInfo.url);
                        intent.putExtra("webHeadTitle", this.sdk.gameInfo.title);
                        intent.setClass(this.sdk.context, GameActivity.class);
                        this.sdk.context.startActivity(intent);
                    } catch (Exception e) {
                    }
                }
            } else if (what == 21) {
                GameInfo gameInfo = (GameInfo) message.obj;
                if (gameInfo.code == 0) {
                    this.sdk.gameInfo = gameInfo;
                    this.sdk.verifyGameWithBody(gameInfo);
                    SdkLog.log(gameInfo.toString());
                }
                // The server code is passed through, so code 3 gives JzMessage(3, "INIT ERROR").
                this.sdk.initCallback.jzInitGameSdkCallback(new JzMessage(gameInfo.code, gameInfo.code == 0 ? "INIT SUCCESS" : "INIT ERROR"));
            } else if (what == 22) {
                // Every failed init request, whether from a bad status, an empty body or a parse
                // error, ends here as code 99.
                this.sdk.initCallback.jzInitGameSdkCallback(new JzMessage(99, "VERIFY ERROR"));
            } else if (what == 23 && this.sdk.gameInfo != null) {
                AppPrefs.saveGameId(this.sdk.context, this.sdk.gameInfo.gameId);
                this.sdk.initCallback.jzInitGameSdkCallback(new JzMessage(0, "VERIFY OK"));
            }
        } else {
            GameInfo gameInfo = (GameInfo) message.obj;
            if (gameInfo.code == 0) {
                this.sdk.gameInfo = gameInfo;
                this.sdk.verifyGameWithBody(gameInfo);
                SdkLog.log(gameInfo.toString());
            }
            this.sdk.initCallback.jzInitGameSdkCallback(new JzMessage(gameInfo.code, gameInfo.code == 0 ? "INIT SUCCESS" : "INIT ERROR"));
        }
    }
}
