/*
 * Polls a SOAP endpoint for pop-up notifications in the background and posts a status-bar
 * notification that opens A_frg_Notif. Each start command reloads mid and cid from the "user_data"
 * preferences, reads the last stored notification ID from the local notification table, and
 * schedules a Runnable on mHandler. While that ID is set, the Runnable starts MyTask and reposts
 * itself hourly. MyTask's background call stores the raw reply in Global_Variable, and
 * onPostExecute parses it and calls sendNotification. All of this state passes through
 * Global_Variable fields rather than parameters.
 */
package quavadex.pushNotification;

import quavadex.CommonFile.Global_Variable;
import quavadex.demo.A_frg_Notif;
import quavadex.demo.R;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class PushNotification extends Service {

    /**
     * Set to this service in onStartCommand.
     */
    Context context;
    // Runs every start command's polling chain; onDestroy removes its callbacks.
    final Handler mHandler = new Handler();

    @Override
    public void onCreate() {
        super.onCreate();// will be called once on started.
    }

    @Override
    public void onDestroy() {
        // Clears every pending poll, including the self-reposting hourly Runnable, so no new
        // MyTask starts after the service stops.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();// will be called once on stop the service.
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) { // will be called each time when it restarts

        try {

            // Reloaded on each start so that polling uses the saved login data; a missing key
            // yields "" for mid and 0 for cid.
            Global_Variable.sharedPreferences =  getSharedPreferences("user_data", MODE_PRIVATE);
            //get remember me saved data
            Global_Variable.v_mid = Global_Variable.sharedPreferences.getString("mid", "");
            Global_Variable.v_cid = Global_Variable.sharedPreferences.getInt("cid", 0);

            Global_Variable.v_devID = Global_Variable.constant_data_file.get_WIFIMacAddress(Global_Variable.context);
            context = PushNotification.this;

            Global_Variable.sqLiteDatabase = getBaseContext().openOrCreateDatabase("eduapp_database", Context.MODE_PRIVATE, null);

            // The loop keeps only the last row's responseData, so with several rows the final one
            // read wins; an empty table leaves v_response_str as it was.
            Cursor cursor = Global_Variable.sqLiteDatabase.rawQuery("Select * from notification", null);
            if(cursor.getCount()>0){
                while (cursor.moveToNext()){
                    Global_Variable.v_response_str = cursor.getString(cursor.getColumnIndex("responseData"));
                }

                if(Global_Variable.v_response_str != null){


                    // The ID of the first "CANDIDATE COMMUNICATIONS" entry becomes the notifyID
                    // sent to the server; a missing key or an empty array throws, is caught below,
                    // and leaves v_notifyID unchanged.
                    JSONObject jobj = new JSONObject(Global_Variable.v_response_str);
                    JSONArray array = jobj.getJSONArray("CANDIDATE COMMUNICATIONS");
                    Global_Variable.v_notifyID = array.getJSONObject(0).getString("ID");
                }

            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each call to onStartCommand posts another chain, so repeated starts can run several
        // hourly polls side by side. The first run comes 5000 ms after the start; if v_notifyID is
        // still null then, the Runnable returns without reposting and polling stops until the next
        // start.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (Global_Variable.v_notifyID != null) {

                    new MyTask().execute();
                    // Reposts after 3600000 ms (one hour), but only after a run that started a
                    // task.
                    mHandler.postDelayed(this, 3600000);
                }
            }
        }, 1000*5);
        // START_STICKY asks the system to recreate the service after it is killed, which calls
        // onStartCommand again and reschedules polling.
        return START_STICKY;
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Posts the text that onPostExecute left in v_text_2.
     */
    private void sendNotification() {
        try {

            //For Set notification_call value in shared preferences.
            SharedPreferences.Editor sEditor = Global_Variable.sharedPreferences.edit();
            // Resets notification_call to "0" before posting; commit writes synchronously.
            sEditor.putString("notification_call", "0");
            sEditor.commit();


            Intent i = new Intent(getBaseContext(), A_frg_Notif.class);
            // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent that uses request code 0 for
            // this activity.
            PendingIntent pendingIntent = PendingIntent.getActivity(getBaseContext(), 0, i, PendingIntent.FLAG_CANCEL_CURRENT);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(getBaseContext());

            builder.setContentIntent(pendingIntent)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setWhen(System.currentTimeMillis())
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setAutoCancel(true)
                    .setContentTitle("Notification from " + Global_Variable.sharedPreferences.getString("appNM",""))
                    .setContentText(Global_Variable.v_text_2);

            NotificationManager notificationManager = (NotificationManager) getBaseContext().getSystemService(NOTIFICATION_SERVICE);
            // The fixed ID 0 makes each new notification replace the one already shown instead of
            // stacking.
            notificationManager.notify(0, builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Runs the SOAP call off the main thread, then parses the reply on the main thread in
     * onPostExecute.
     */
    private class MyTask extends AsyncTask<String, Void, String> {

        /**
         * Returns "" on success and null on failure; onPostExecute ignores this and reads
         * v_push_noti_str, which a failed call clears.
         */
        @Override
        protected String doInBackground(String... strings) {

            String ret = null;
            try {
                // Builds a PopNotify request with cid, mid, notifyID and devID, each declared with
                // type double.
                SoapObject request = new SoapObject(Global_Variable.api_file.getNAMESPACE(), Global_Variable.api_file.getMETHOD_NAME("PopNotify"));

                PropertyInfo li = new PropertyInfo();
                li.setName("cid");
                li.setValue(Global_Variable.v_cid);
                li.setType(double.class);
                request.addProperty(li);

                PropertyInfo pi = new PropertyInfo();
                pi.setName("mid");
                pi.setValue(Global_Variable.v_mid);
                pi.setType(double.class);
                request.addProperty(pi);

                PropertyInfo pi2 = new PropertyInfo();
                pi2.setName("notifyID");
                pi2.setValue(Global_Variable.v_notifyID);
                pi2.setType(double.class);
                request.addProperty(pi2);


                PropertyInfo pi3 = new PropertyInfo();
                pi3.setName("devID");
                pi3.setValue(Global_Variable.v_devID);
                pi3.setType(double.class);
                request.addProperty(pi3);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                // dotNet = true makes ksoap2 encode the request in the form that .NET web services
                // expect.
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);

                HttpTransportSE androidHttpTransport = new HttpTransportSE(Global_Variable.api_file.getURL());

                androidHttpTransport.call(Global_Variable.api_file.getSOAP_ACTION("PopNotify"), envelope);
                // A non-primitive reply fails this cast and, like a network error, ends up in the
                // catch.
                SoapPrimitive response = (SoapPrimitive) envelope.getResponse();

                Global_Variable.v_push_noti_str = response.toString();
                Log.d("Result", "" + Global_Variable.v_push_noti_str + " " + request);

                ret = "";
            } catch (Exception e) {
                ret = null;
                Global_Variable.v_push_noti_str = null;
                e.printStackTrace();
            }
            return ret;
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                if(Global_Variable.v_push_noti_str != null)
                {
                    JSONObject jobj = new JSONObject(Global_Variable.v_push_noti_str);
                    JSONArray array = jobj.getJSONArray("POPUPNOTIFY");
                    JSONObject c = array.getJSONObject(0);
                    Global_Variable.v_push_id = c.getString("ID");

                    // One entry shows its REMARK, while more show a count; for example, three
                    // entries yield "3 new Notifications.". An empty array throws at
                    // getJSONObject(0), so nothing is shown.
                    if(array.length() == 1){
                        Global_Variable.v_text_2 = c.getString("REMARK");
                    }else{
                        Global_Variable.v_text_2 = array.length()+" new Notifications.";
                    }

                    // An ID equal to the text "null", in any letter case, suppresses the
                    // notification.
                    if(!Global_Variable.v_push_id.equalsIgnoreCase("null"))
                    {
                        sendNotification();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }
}
