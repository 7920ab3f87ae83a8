/*
 * Fetches an online test's data from a SOAP web service and, when the JSON reply reports success,
 * stores the raw reply in the local save_test table. call_api checks connectivity, starts a fresh
 * AsyncCallWS and waits for its result. doInBackground builds the request from fields in
 * Global_Variable (v_text_1 picks the method, with v_cid, v_mid and v_test_id as arguments) and
 * writes the reply to Global_Variable.v_response_str. onPostExecute then parses that same field on
 * the main thread. Inputs and output all pass through Global_Variable, so callers set those fields
 * before calling call_api and read the returned string afterwards.
 */
package quavadex.CommonFile;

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

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class Get_Save_Test_Data {


    /**
     * Kept in a field so the Runnable posted in call_api can read its status and cancel it; a new
     * task is created on each call because an AsyncTask can be executed only once.
     */
    AsyncCallWS asyncCallWS;

    /**
     * When no network is available no request is made, and the shared reply field is returned as
     * it already stands.
     */
    public String call_api() {
        try {
            if (Global_Variable.check_internet_connectivity.isNetworkAvailable(Global_Variable.context)) {
                try {
                    asyncCallWS = new AsyncCallWS();
                    // get() blocks the calling thread until doInBackground returns, at most 20
                    // seconds. onPostExecute is then posted to the main thread, so the save_test
                    // insert may not have run yet when this method returns.
                    try {
                        Global_Variable.v_response_str = asyncCallWS.execute().get(1000 * 20, TimeUnit.MILLISECONDS);
                    } catch (TimeoutException e) {
                        // A timeout only stops the wait: the task keeps running and may still
                        // write the shared field and insert the row later.
                        Global_Variable.v_response_str = null;
                    }


                    // Cancel the call if it is still running, i.e. it took over 20 seconds
                    new Handler().post(new Runnable() {
                        // new Handler() binds to the calling thread's Looper, so call_api has to
                        // run on a thread that has one; otherwise the constructor throws and the
                        // outer catch reports it.
                        @Override
                        public void run() {
                            try {
                                // The status is compared by enum name. Any state other than
                                // FINISHED dismisses the shared progress dialog, cancels the task
                                // with interruption and shows a toast.
                                if (!asyncCallWS.getStatus().toString().equalsIgnoreCase("FINISHED")) {
                                    Global_Variable.progressDialog.dismiss();
                                    asyncCallWS.cancel(true);
                                    Global_Variable.constant_data_file.no_fresh_toast(Global_Variable.context);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });

                } catch (Exception e) {
                    Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
                    e.printStackTrace();
                }
            } else
                Global_Variable.constant_data_file.no_network(Global_Variable.context);

        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
            e.printStackTrace();
        }

        // doInBackground writes this field: the reply, or null when the call failed or took over
        // 20 seconds.
        return Global_Variable.v_response_str;
    }


    /**
     * Takes no arguments; every input is read from Global_Variable when doInBackground runs.
     */
    private class AsyncCallWS extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {

                // The same key v_text_1 selects the method name here, the SOAP action below and
                // the JSON array read in onPostExecute, so the three stay in step.
                SoapObject request = new SoapObject(Global_Variable.api_file.getNAMESPACE(), Global_Variable.api_file.getMETHOD_NAME(Global_Variable.v_text_1));
                //Use this to add parameters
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
                userPI2.setName("exId");
                userPI2.setValue(Global_Variable.v_test_id);
                userPI2.setType(double.class);
                request.addProperty(userPI2);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                // Makes ksoap2 encode the request in the form .NET ASMX services expect.
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                HttpTransportSE androidHttpTransport = new HttpTransportSE(Global_Variable.api_file.getURL());
                try {
                    androidHttpTransport.call(Global_Variable.api_file.getSOAP_ACTION(Global_Variable.v_text_1), envelope);

                    // The service must answer with a single primitive. Any other shape throws here
                    // and is reported, leaving no reply to parse.
                    SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
                    Global_Variable.v_response_str = response.toString();
                    Log.d("Result", Global_Variable.v_response_str + " " + request);
                } catch (Exception e) {
                    // Any failure of the call or of the cast clears the shared reply, so the
                    // caller gets null.
                    Global_Variable.v_response_str = null;
                    Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
                    e.printStackTrace();
                }

            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
                e.printStackTrace();
            }

            return Global_Variable.v_response_str;
        }

        @Override
        protected void onPostExecute(String result) {

            try {


                // Parses the shared field rather than the result argument; a null reply throws
                // here and the catch below reports it.
                JSONObject objJsonObject = new JSONObject(Global_Variable.v_response_str);


                JSONObject c = null;

                // Only these two keys choose an array; for any other value c stays null and the
                // getString call below throws into the catch.
                if (Global_Variable.v_text_1.equalsIgnoreCase("GetOLTVAL")) {
                    JSONArray jArray = objJsonObject.getJSONArray("ONLINE TEST VALUES");
                    // Only the first element of the array is read; its MSG value decides between
                    // saving the reply and showing a message.
                    c = jArray.getJSONObject(0);

                } else if (Global_Variable.v_text_1.equalsIgnoreCase("GetOLTQUESTIONS")) {
                    JSONArray jArray = objJsonObject.getJSONArray("ONLINE TEST QUESTIONS");
                    c = jArray.getJSONObject(0);

                }

                if (c.getString("MSG").equalsIgnoreCase("true")) {

                    // Stores the whole reply with the test's duration and id, bound as parameters;
                    // the attempt and submitted flags both start as '0'.
                    Global_Variable.sqLiteDatabase.execSQL("INSERT INTO save_test(response_data, time_left, test_id, test_attempt, is_submitted) VALUES(?, ?, ?, '0', '0');",
                            new Object[]{Global_Variable.v_response_str, Global_Variable.v_test_duration, Global_Variable.v_test_id});


                } else {
                    Toast.makeText(Global_Variable.context, c.getString("MSG"), Toast.LENGTH_LONG).show();

                    // A LOGERR other than "true" is kept in v_log_err and reported with no
                    // exception attached.
                    if (!c.getString("LOGERR").equalsIgnoreCase("true")) {

                        Global_Variable.v_log_err = c.getString("LOGERR");
                        Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), null);
                    }
                }

            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
                e.printStackTrace();
            }
        }
    }

}
