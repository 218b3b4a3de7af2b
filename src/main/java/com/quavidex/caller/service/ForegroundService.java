/*
 * Runs as a started service. On Android O and later it posts a low-importance notification and
 * promotes itself to the foreground. It accepts no binding, so it is only used through start
 * calls.
 */
package com.quavidex.caller.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.quavidex.caller.R;

/**
 * Keeps the process in the foreground so the device link and announcements go on in the
 * background.
 */
public class ForegroundService extends Service {
    private static final String CHANNEL_ID = "caller_foreground";
    private static final int NOTIFICATION_ID = 1;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Started with startForegroundService on O+, which requires startForeground soon after.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating the channel on every start does no harm, because creating a channel whose
            // id already exists updates it instead of adding another.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            Notification notification = new Notification.Builder(this, CHANNEL_ID)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(getString(R.string.foreground_text))
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .build();
            startForeground(NOTIFICATION_ID, notification);
        }
        // After the process is killed, START_STICKY lets the system recreate the service with a
        // null intent. This method never reads the intent, so that case needs nothing extra.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses every bind request.
        return null;
    }
}
