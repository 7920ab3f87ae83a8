/*
 * Fetches the user's profile from the GetCandInfo SOAP operation and caches it in the local
 * profile table. The constructor starts an AsyncTask and posts a 20-second watchdog that cancels
 * it if it has not finished. The background step sends cid and mid and returns the reply text
 * itself, or "false" on any error. The UI-thread step stops the progress dialog and any
 * swipe-refresh spinner. On success it then replaces the cached row and asks a new H_frg_Profile
 * instance to redisplay.
 */
package quavadex.ayncApiFile;

import quavadex.CommonFile.Global_Variable;
import quavadex.demo.H_frg_Profile;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class  Async_Profile {

    /**
     * Needs a Looper thread, normally the UI thread, for execute and new Handler().
     */
    public Async_Profile() {
        final AsyncCallWS task = new AsyncCallWS();
        task.execute();

        // timer to cancel Async TASK
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A task that has not FINISHED after 20000 ms is cancelled. onPostExecute then
                // never runs, so the dialog and the no-network message are handled here.
                if (!task.getStatus().toString().equalsIgnoreCase("FINISHED")) {
                    Global_Variable.progressDialog.dismiss();
                    task.cancel(true);
                    Global_Variable.constant_data_file.no_network(Global_Variable.context);
                }
            }
        }, 20000);

    }

    private class AsyncCallWS extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            Global_Variable.progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Holds the reply text on success and "false" on failure. A reply whose text is
            // "false" in any case is therefore also read as a failure.
            String result;
            try {

                SoapObject request = new SoapObject(Global_Variable.api_file.getNAMESPACE(), Global_Variable.api_file.getMETHOD_NAME("GetCandInfo"));

                PropertyInfo propertyInfo3 = new PropertyInfo();
                propertyInfo3.setName("cid");
                propertyInfo3.setValue(Global_Variable.v_cid);
                propertyInfo3.setType(double.class);
                request.addProperty(propertyInfo3);

                PropertyInfo propertyInfo4 = new PropertyInfo();
                propertyInfo4.setName("mid");
                propertyInfo4.setValue(Global_Variable.v_mid);
                propertyInfo4.setType(double.class);
                request.addProperty(propertyInfo4);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);

                HttpTransportSE androidHttpTransport = new HttpTransportSE(Global_Variable.api_file.getURL());

                androidHttpTransport.call(Global_Variable.api_file.getSOAP_ACTION("GetCandInfo"), envelope);
                SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
                Global_Variable.v_response_str = response.toString();
                Log.d("Result", Global_Variable.v_response_str + " " + request);
                result = response.toString();
            } catch (Exception e) {
                // Network errors, SOAP faults and replies that are not a SoapPrimitive all come
                // here, are reported, and give "false".
                Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
                e.printStackTrace();
                result = "false";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                Global_Variable.progressDialog.dismiss();
                // The spinner is cleared on both success and failure, so a pull-to-refresh always
                // ends.
                if (Global_Variable.mSwipeRefreshLayout.isRefreshing()) {
                    Global_Variable.mSwipeRefreshLayout.setRefreshing(false);
                }
                if (result.equalsIgnoreCase("false")) {
                    Global_Variable.constant_data_file.no_fresh_toast(Global_Variable.context);
                } else {
                    // Copies the returned text back into v_response_str before storing it, so the
                    // cache and the static field match.
                    Global_Variable.v_response_str = result;
                    // Delete then insert leaves exactly one profile row, holding the newest reply.
                    Global_Variable.sqLiteDatabase.execSQL("delete from profile");
                    Global_Variable.sqLiteDatabase.execSQL("INSERT INTO profile(responseData) VALUES(?);", new Object[]{Global_Variable.v_response_str});
                    H_frg_Profile h_frg_profile = new H_frg_Profile();
                    h_frg_profile.display_data();
                }
            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
                e.printStackTrace();
            }
        }
    }
}
