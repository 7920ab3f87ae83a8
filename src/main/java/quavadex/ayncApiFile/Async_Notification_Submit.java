/*
 * Sends a user's response to one issue to the IssueResolutionSubmit SOAP operation and shows the
 * server's verdict. The constructor starts an AsyncTask and posts a 20-second watchdog that
 * cancels it if it has not finished. In the background the task sends mid, cid,
 * Global_Variable.issueID and Global_Variable.resolution, keeping the raw reply in
 * Global_Variable.v_response_str. Back on the UI thread it reads the first entry of the reply's
 * RESOLUTION array. On success it toasts RESULT and tells a new A_frg_Notif instance to reset with
 * "0"; on a refusal it toasts MSG and may file an error report.
 */
package quavadex.ayncApiFile;

import quavadex.CommonFile.Global_Variable;
import quavadex.demo.A_frg_Notif;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Async_Notification_Submit {

    /**
     * Callers must set issueID and resolution in Global_Variable first, because the task reads
     * them when its background work starts. The call must also come from a Looper thread.
     */
    public Async_Notification_Submit() {
        final AsyncCallWS task = new AsyncCallWS();
        task.execute();

        // timer to cancel Async TASK
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Status is compared by its enum name; after 20000 ms, PENDING or RUNNING means a
                // timeout. cancel(true) keeps onPostExecute from running, so the dialog is closed
                // here.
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
         * Outcome flag passed to onPostExecute; each path in doInBackground overwrites it.
         */
        String result = "true";

        @Override
        protected void onPreExecute() {
            Global_Variable.progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {

                SoapObject request = new SoapObject(Global_Variable.api_file.getNAMESPACE(), Global_Variable.api_file.getMETHOD_NAME("IssueResolutionSubmit"));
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


                PropertyInfo propertyInfo2 = new PropertyInfo();
                propertyInfo2.setName("issueID");
                propertyInfo2.setValue(Global_Variable.issueID);
                propertyInfo2.setType(double.class);
                request.addProperty(propertyInfo2);


                PropertyInfo propertyInfo3 = new PropertyInfo();
                propertyInfo3.setName("response");
                propertyInfo3.setValue(Global_Variable.resolution);
                propertyInfo3.setType(double.class);
                request.addProperty(propertyInfo3);


                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;

                envelope.setOutputSoapObject(request);

                HttpTransportSE androidHttpTransport = new HttpTransportSE(Global_Variable.api_file.getURL());


                // The action name is built from the same service name as the method, so the
                // request body and the SOAP action match.
                androidHttpTransport.call(Global_Variable.api_file.getSOAP_ACTION("IssueResolutionSubmit"), envelope);
                SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
                Global_Variable.v_response_str = response.toString();
                Log.d("Result", "" + Global_Variable.v_response_str);
                result = "true";
            } catch (Exception e1) {
                // Network errors, fault replies and replies that are not a SoapPrimitive all end
                // here: they are reported, and the result becomes "false".
                Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e1);
                e1.printStackTrace();
                result = "false";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                Global_Variable.progressDialog.dismiss();
                if (result.equalsIgnoreCase("false")) {
                    Global_Variable.constant_data_file.no_fresh_toast(Global_Variable.context);
                } else {
                    // Parsing reads the static copy of the reply, not the returned flag. A missing
                    // RESOLUTION key, an empty array or non-JSON text throws, and the outer catch
                    // handles it.
                    JSONArray js3 = new JSONObject(Global_Variable.v_response_str).getJSONArray("RESOLUTION");
                    JSONObject c = js3.getJSONObject(0);
                    if (c.getString("MSG").equalsIgnoreCase("true")) {
                        Toast.makeText(Global_Variable.context, "" + c.getString("RESULT"), Toast.LENGTH_LONG).show();
                        A_frg_Notif a_frg_notif = new A_frg_Notif();
                        a_frg_notif.reset_sh_value("0");
                    } else {
                        Toast.makeText(Global_Variable.context, c.getString("MSG"), Toast.LENGTH_LONG).show();
                        // A LOGERR of "true" means there is nothing extra to log. Any other value
                        // goes into v_log_err and is sent in an error report with no exception
                        // attached.
                        if (!c.getString("LOGERR").equalsIgnoreCase("true")){
                            Global_Variable.v_log_err =  c.getString("LOGERR");
                            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), null);
                        }
                    }
                }
            } catch (Exception e1) {
                Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e1);
                e1.printStackTrace();
            }
        }
    }
}
