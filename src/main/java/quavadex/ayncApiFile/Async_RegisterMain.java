/*
 * Sends the same GetRegister request as the plain registration call, but the mid it sends depends
 * on the app's package name, and success builds the A4_RegistrationMain layout. The constructor
 * starts the task and a 20-second timeout. doInBackground writes the reply text, or null on
 * failure, to Global_Variable.v_response_str, and onPostExecute reads it back on the main thread.
 * The progress dialog is shown in onPreExecute and dismissed either in onPostExecute or by the
 * timeout.
 */
package quavadex.ayncApiFile;

import quavadex.CommonFile.Global_Variable;
import quavadex.demo.A4_RegistrationMain;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Async_RegisterMain {
    public Async_RegisterMain(){
        // new Handler() must be created on a thread with a Looper. After 20000 ms it cancels any
        // task that is not FINISHED, which stops onPostExecute from running, and shows the
        // no-network notice.
        final AsyncCallWS task = new AsyncCallWS();
        task.execute();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!task.getStatus().toString().equalsIgnoreCase("FINISHED")){
                    Global_Variable.progressDialog.dismiss();
                    task.cancel(true);
                    Global_Variable.constant_data_file.no_network(Global_Variable.context);
                }
            }
        },20000L);
    }

    private class AsyncCallWS extends AsyncTask<String, Void, Void> {
        /**
         * This field is used only for the log line after the call.
         */
        SoapPrimitive response;

        @Override
        protected void onPreExecute() {
            Global_Variable.progressDialog.show();
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                SoapObject request = new SoapObject(Global_Variable.api_file.getNAMESPACE(), Global_Variable.api_file.getMETHOD_NAME("GetRegister"));

                PropertyInfo userPI = new PropertyInfo();
                userPI.setName("cid");
                userPI.setValue(Global_Variable.v_cid);
                userPI.setType(double.class);
                request.addProperty(userPI);

                // These packages always request with mid "0"
                if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.jiwaji.edu") || Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.jiwajiuniversity") || Global_Variable.v_package_name.equalsIgnoreCase("quavadex.facilitymanagement") || Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.edumass.com") || Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.missioninstituteallahabad") || Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.dastakcareercoachingallahabad")) {

                    // The match ignores case. A null v_package_name throws before any call is
                    // made, and the catch below clears v_response_str.
                    PropertyInfo userPI1 = new PropertyInfo();
                    userPI1.setName("mid");
                    userPI1.setValue("0");
                    userPI1.setType(double.class);
                    request.addProperty(userPI1);

                } else {

                    // Every other package sends its own mid from Global_Variable.v_mid.
                    PropertyInfo userPI1 = new PropertyInfo();
                    userPI1.setName("mid");
                    userPI1.setValue(Global_Variable.v_mid);
                    userPI1.setType(double.class);
                    request.addProperty(userPI1);
                }

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                HttpTransportSE androidHttpTransport = new HttpTransportSE(Global_Variable.api_file.getURL());
                androidHttpTransport.call(Global_Variable.api_file.getSOAP_ACTION("GetRegister"), envelope);
                // If the call fails, the catch below clears v_response_str, so onPostExecute
                // parses no earlier value.
                response = (SoapPrimitive)envelope.getResponse();
                Global_Variable.v_response_str = response.toString();
                Log.d("aaa",""+response);

            } catch (Exception e) {
                Global_Variable.v_response_str = null;
                Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                Global_Variable.progressDialog.dismiss();

                // Parsing is skipped when this call brought no response.
                if(Global_Variable.v_response_str != null){
                    // The reply's REGISTER array must hold at least one object. Index 0 is used
                    // and any further elements are ignored.
                    JSONObject c = new JSONObject(Global_Variable.v_response_str).getJSONArray("REGISTER").getJSONObject(0);
                    Global_Variable.v_msg = c.getString("MSG");
                    Global_Variable.v_loger = c.getString("LOGERR");

                    // Success needs MSG and LOGERR both equal to "true", ignoring case. For
                    // example, MSG "TRUE" with LOGERR "true" builds the layout, while LOGERR
                    // holding an error text sends a report and toasts that text.
                    if(Global_Variable.v_msg.equalsIgnoreCase("true") && Global_Variable.v_loger.equalsIgnoreCase("true")){
                        // The layout is built on a newly constructed A4_RegistrationMain instance.
                        A4_RegistrationMain a4_registrationMain = new A4_RegistrationMain();
                        a4_registrationMain.createLayout();
                    }else{
                        Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), null);
                        Toast.makeText(Global_Variable.context,Global_Variable.v_loger,Toast.LENGTH_LONG).show();
                    }
                }
            } catch (JSONException e) {
                Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
                e.printStackTrace();
            }
        }
    }
}
