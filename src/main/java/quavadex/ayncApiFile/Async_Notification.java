/*
 * Downloads the user's notifications from the GetCandComm SOAP operation and caches the reply in
 * the local notification table. The constructor starts an AsyncTask and posts a 20-second watchdog
 * that cancels the task if it has not finished. The task shows the shared progress dialog, sends
 * mid and cid with empty rec, dt1 and dt2 values, and stores the raw reply in
 * Global_Variable.v_response_str. On the UI thread it stops the dialog and any swipe-refresh
 * spinner. On success it then replaces the cached row, starts push notifications and asks a new
 * A_frg_Notif instance to redisplay.
 */
package quavadex.ayncApiFile;

import quavadex.CommonFile.Global_Variable;
import quavadex.demo.A_frg_Notif;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import java.util.Date;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Async_Notification {

    /**
     * Has to be called on a thread with a Looper, since execute and new Handler() both need one.
     */
    public Async_Notification() {
        final AsyncCallWS task = new AsyncCallWS();
        task.execute();

        // timer to cancel Async TASK
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A task still PENDING or RUNNING after 20000 ms is cancelled. A cancelled
                // AsyncTask never reaches onPostExecute, so the dialog is dismissed and the
                // no-network message shown from here.
                if (!task.getStatus().toString().equalsIgnoreCase("FINISHED")) {
                    Global_Variable.progressDialog.dismiss();
                    task.cancel(true);
                    Global_Variable.constant_data_file.no_network(Global_Variable.context);
                }
            }
        }, 20000);

    }

    private class AsyncCallWS extends AsyncTask<String, Void, String> {

        /**
         * Outcome flag returned to onPostExecute; only the two catch blocks change it to "false".
         */
        String result = "true";

        @Override
        protected void onPreExecute() {
            Global_Variable.progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {

                SoapObject request = new SoapObject(Global_Variable.api_file.getNAMESPACE(), Global_Variable.api_file.getMETHOD_NAME("GetCandComm"));

                PropertyInfo propertyInfo = new PropertyInfo();
                propertyInfo.setName("mid");
                propertyInfo.setValue(Global_Variable.v_mid);
                propertyInfo.setType(double.class);
                request.addProperty(propertyInfo);

                PropertyInfo propertyInfo1 = new PropertyInfo();
                propertyInfo1.setName("cid");
                propertyInfo1.setValue(Global_Variable.v_cid);
                propertyInfo1.setType(double.class);
                request.addProperty(propertyInfo1);

                // rec, dt1 and dt2 are all sent as empty strings, so the request carries no record
                // or date values.
                PropertyInfo propertyInfo2 = new PropertyInfo();
                propertyInfo2.setName("rec");
                propertyInfo2.setValue("");
                propertyInfo2.setType(double.class);
                request.addProperty(propertyInfo2);

                PropertyInfo propertyInfo3 = new PropertyInfo();
                propertyInfo3.setName("dt1");
                propertyInfo3.setValue("");
                propertyInfo3.setType(Date.class);
                request.addProperty(propertyInfo3);

                PropertyInfo propertyInfo4 = new PropertyInfo();
                propertyInfo4.setName("dt2");
                propertyInfo4.setValue("");
                propertyInfo4.setType(Date.class);
                request.addProperty(propertyInfo4);


                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);

                HttpTransportSE androidHttpTransport = new HttpTransportSE(Global_Variable.api_file.getURL());

                // The inner catch covers only the network call and the reply cast, and it sets
                // "false" without an error report. Failures while building the request reach the
                // outer catch, which does report.
                try {
                    androidHttpTransport.call(Global_Variable.api_file.getSOAP_ACTION("GetCandComm"), envelope);
                    SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
                    Global_Variable.v_response_str = response.toString();
                    Log.d("Result", Global_Variable.v_response_str + " " + request);
                } catch (Exception e) {
                    result = "false";
                    e.printStackTrace();
                }
            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
                result = "false";
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                Global_Variable.progressDialog.dismiss();
                // The refresh spinner is cleared whether or not the call worked, so a
                // pull-to-refresh never leaves it running.
                if (Global_Variable.mSwipeRefreshLayout.isRefreshing()) {
                    Global_Variable.mSwipeRefreshLayout.setRefreshing(false);
                }
                if (result.equalsIgnoreCase("false")) {
                    Global_Variable.constant_data_file.no_fresh_toast(Global_Variable.context);
                } else {
                    // Delete then insert keeps the table at a single row holding the latest full
                    // reply text.
                    Global_Variable.sqLiteDatabase.execSQL("delete from notification");
                    Global_Variable.sqLiteDatabase.execSQL("INSERT INTO notification(responseData) VALUES(?);", new Object[]{Global_Variable.v_response_str});
                    // Runs only on success, after the cached row has been rewritten.
                    Global_Variable.constant_data_file.startPushNotification();
                    A_frg_Notif a_frg_notif = new A_frg_Notif();
                    a_frg_notif.display_data();
                }
            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
                e.printStackTrace();
            }
        }
    }
}
