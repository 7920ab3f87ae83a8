/*
 * Creates a discussion topic through a SOAP createDisTopic call built from cid, mid and topicNM in
 * Global_Variable. Building the object starts an AsyncTask and a 20-second watchdog that cancels
 * it if it is late. The background step stores the reply in Global_Variable.v_response_str and
 * returns "false" on any exception. onPostExecute then shows a toast and, on success, calls
 * reset_sh_value("0") on an E_frg_Discussion.
 */
package quavadex.ayncApiFile;

import quavadex.CommonFile.Global_Variable;
import quavadex.demo.E_frg_Discussion;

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

public class Async_CreateDiscussionTopic_Submit {

    /**
     * Must be built on a thread with a Looper. If the task is not FINISHED after 20000 ms, the
     * watchdog cancels it, and a cancelled task skips onPostExecute.
     */
    public Async_CreateDiscussionTopic_Submit() {
        final AsyncCallWS task = new AsyncCallWS();
        task.execute();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!task.getStatus().toString().equalsIgnoreCase("FINISHED")) {
                    Global_Variable.progressDialog.dismiss();
                    task.cancel(true);
                    Global_Variable.constant_data_file.no_network(Global_Variable.context);
                }
            }
        }, 20000L);
    }

    private class AsyncCallWS extends AsyncTask<String, Void, String> {
        /**
         * Starts as "true" and becomes "false" only when the call or the reply cast throws. An
         * AsyncTask runs once, so each instance starts fresh.
         */
        String result = "true";

        @Override
        protected void onPreExecute() {
            Global_Variable.progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                SoapObject request = new SoapObject(Global_Variable.api_file.getNAMESPACE(), Global_Variable.api_file.getMETHOD_NAME("createDisTopic"));

                PropertyInfo userPI = new PropertyInfo();
                userPI.setName("cid");
                userPI.setValue(Global_Variable.v_cid);
                userPI.setType(double.class);
                request.addProperty(userPI);

                PropertyInfo userPI1 = new PropertyInfo();
                userPI1.setName("mid");
                userPI1.setValue(Global_Variable.v_mid);
                userPI1.setType(double.class);
                request.addProperty(userPI1);

                PropertyInfo userPI2 = new PropertyInfo();
                userPI2.setName("topicNM");
                userPI2.setValue(Global_Variable.topicNM);
                userPI2.setType(double.class);
                request.addProperty(userPI2);

                //Declare the version of the SOAP request
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;

                envelope.setOutputSoapObject(request);

                HttpTransportSE androidHttpTransport = new HttpTransportSE(Global_Variable.api_file.getURL());

                androidHttpTransport.call(Global_Variable.api_file.getSOAP_ACTION("createDisTopic"), envelope);
                SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
                Global_Variable.v_response_str = response.toString();
                Log.d("Result", "" + Global_Variable.v_response_str);


            } catch (Exception e) {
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

                // The parameter shadows the field but holds the same value, because doInBackground
                // returns the field. On "false", no_fresh_toast is shown and the reply is left
                // unparsed.
                if (result.equalsIgnoreCase("false")) {
                    Global_Variable.constant_data_file.no_fresh_toast(Global_Variable.context);
                } else {
                    JSONObject MainObject = new JSONObject(Global_Variable.v_response_str);
                    // Only the first element of the DISCUSSIONTOPIC array is read, and MSG equal
                    // to "true" in any case means the topic was created.
                    JSONArray JSONAr = MainObject.getJSONArray("DISCUSSIONTOPIC");
                    JSONObject c = JSONAr.getJSONObject(0);
                    if (c.getString("MSG").equalsIgnoreCase("true")) {
                        Toast.makeText(Global_Variable.context, "" + c.getString("RESULT"), Toast.LENGTH_LONG).show();
                        new E_frg_Discussion().reset_sh_value("0");
                    } else {
                        Toast.makeText(Global_Variable.context, "" + c.getString("MSG"), Toast.LENGTH_LONG).show();
                        // A LOGERR other than "true" is saved to v_log_err and reported with a
                        // null exception. A missing key throws into the catch below.
                        if (!c.getString("LOGERR").equalsIgnoreCase("true")) {
                            Global_Variable.v_log_err = c.getString("LOGERR");
                            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), null);
                        }
                    }
                }
            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
                e.printStackTrace();
            }
        }
    }
}
