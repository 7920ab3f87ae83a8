/*
 * Starts the PushNotification service on any broadcast it receives, without checking the action,
 * so polling resumes without the app being opened.
 */
package quavadex.pushNotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StartServiceWhenBoot extends BroadcastReceiver {
    public StartServiceWhenBoot() {
    }

    //run autometically at boot time
    @Override
    public void onReceive(Context context, Intent intent)
    {
        Intent myIntent = new Intent(context, PushNotification.class);
        context.startService(myIntent);
    }

}
