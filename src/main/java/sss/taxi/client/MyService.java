/*
 * Keeps the app in the foreground with a notification the user can't clear; tapping it opens the
 * Map screen. Each start request builds the notification again from MainActivity's static name,
 * text, icon and id fields, choosing the builder call by API level. Stopping the service removes
 * the notification.
 */
package sss.taxi.client;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

public class MyService extends Service {
	private static Notification notif;


    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // stopForeground(true) drops foreground status and removes the notification. Errors are
        // ignored so shutdown goes on.
        try{
            stopForeground(true);
        }catch(Exception ex){}
    }

    @Override 
    public int onStartCommand(Intent intent, int flags, int startId) 
    {
        // Repeated starts post under the same MainActivity.my_notif_id, so each new notification
        // replaces the last one instead of adding another.
        sendNotif();
        return super.onStartCommand(intent, flags, startId); 
    } 
    /**
     * Devices below API 9 match no branch and get no notification. Any exception is swallowed,
     * leaving the service started but not in the foreground.
     */
    void sendNotif() {
        try{
            Intent intent = new Intent(this, Map.class);
            PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, 0);

            // Build a persistent foreground notification using the API available on this device
            if(Build.VERSION.SDK_INT>=16){
                Notification n  = new Notification.Builder(this)
                        .setSmallIcon(MainActivity.my_notif_icon)
                        .setContentTitle(MainActivity.my_notif_name)
                        .setContentText(MainActivity.my_notif_text)
                        .build();
                // FLAG_NO_CLEAR keeps "clear all" from removing the notification while the service
                // runs.
                n.flags |= Notification.FLAG_NO_CLEAR;
                // This call sets the title and text again and attaches pIntent, which is how this
                // branch opens Map on a tap, since the builder here sets no content intent.
                n.setLatestEventInfo(this, MainActivity.my_notif_name,MainActivity.my_notif_text, pIntent);
                startForeground(MainActivity.my_notif_id, n);
            } else if(Build.VERSION.SDK_INT>=14){
                // Below API 16 Notification.Builder has no build() method, so getNotification()
                // produces the notification.
                Notification n  =new Notification.Builder(this)
                        .setSmallIcon(MainActivity.my_notif_icon)
                        .setContentTitle(MainActivity.my_notif_name)
                        .setContentText(MainActivity.my_notif_text)
                        .getNotification();
                n.flags |= Notification.FLAG_NO_CLEAR;
                n.setLatestEventInfo(this, MainActivity.my_notif_name,MainActivity.my_notif_text, pIntent);
                startForeground(MainActivity.my_notif_id, n);
            } else if(Build.VERSION.SDK_INT>=11) {
                Notification n  =new Notification.Builder(this)
                        .setSmallIcon(MainActivity.my_notif_icon)
                        .setContentTitle(MainActivity.my_notif_name)
                        .setContentText(MainActivity.my_notif_text)
                        .getNotification();
                n.flags |= Notification.FLAG_NO_CLEAR;
                n.setLatestEventInfo(this, MainActivity.my_notif_name,MainActivity.my_notif_text, pIntent);
                startForeground(MainActivity.my_notif_id, n);
            }  else if(Build.VERSION.SDK_INT>=9)  {
                // On API 9 and 10 the support-library builder is used, and it sets the content
                // intent directly.
                NotificationCompat.Builder mBuilderCompat =
                        new NotificationCompat.Builder(this)
                                .setSmallIcon(MainActivity.my_notif_icon)
                                .setContentTitle(MainActivity.my_notif_name)
                                .setContentText(MainActivity.my_notif_text)
                                .setContentIntent(pIntent);
                Notification n  = mBuilderCompat.build();
                n.flags |= Notification.FLAG_NO_CLEAR;
                n.setLatestEventInfo(this, MainActivity.my_notif_name,MainActivity.my_notif_text, pIntent);
                startForeground(MainActivity.my_notif_id, n);
            }
        }catch(Exception ex){}
    }
     @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is meant to be started only.
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
