/*
 * Broadcast receiver that posts a reminder notification whenever it receives a broadcast, and
 * createNotification is public and static so other code can post the same notification directly.
 * The title and text come from string resources resolved in the language saved in SettingsPref. On
 * Android O and later an "alarm" channel is created before the notification is built. Tapping the
 * notification opens MainActivity, and the notification is dismissed because auto-cancel is set.
 */
package com.quaratro.fitnesstimer.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.quaratro.fitnesstimer.R;
import com.quaratro.fitnesstimer.ui.activity.MainActivity;
import com.quaratro.fitnesstimer.utils.LanguageUtil;
import com.quaratro.fitnesstimer.utils.SettingsPref;

public class AlarmReminder extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        createNotification(context);
    }

    public static void createNotification(Context context) {
        // The texts are read in the language chosen in the app's settings.
        Context texts = LanguageUtil.attachBaseContext(context, SettingsPref.getPrefCurAppLanguage(context));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // This id matches the one createNotificationChannel returns, so the builder gets the same
        // channel id on every version. Below Android O the channel id is not used.
        String id = "alarm";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            id = createNotificationChannel(manager);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, id)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentText(texts.getResources().getString(R.string.reminder_sms))
                .setContentTitle(texts.getResources().getString(R.string.reminder_title))
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_MAX);
        Intent intent = new Intent(context, MainActivity.class);
        // SINGLE_TOP reuses MainActivity when it is already on top instead of stacking another
        // copy. Android 12 and later require the PendingIntent to say whether it is mutable.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // With request code 0 and FLAG_UPDATE_CURRENT, repeated calls reuse one PendingIntent for
        // MainActivity rather than creating a new one each time.
        builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // getSystemService can return null, and in that case nothing is posted.
        if (manager != null) {
            // The fixed id 0 makes a new reminder replace one that is still showing, so only one
            // is ever shown.
            manager.notify(0, builder.build());
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private static String createNotificationChannel(NotificationManager manager) {
        String id = "alarm";
        String name = "Alarm Remind";
        // Calling this again with the existing "alarm" id does not create a duplicate channel.
        NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT);

        channel.setLightColor(Color.GREEN);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        // A null sound makes this channel silent. From Android O the channel's default importance
        // governs, and the builder's PRIORITY_MAX applies only on older versions.
        channel.setSound(null, null);
        manager.createNotificationChannel(channel);
        return id;
    }
}
