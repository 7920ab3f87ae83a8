/*
 * Submits a resolution for one issue to the IssueResolutionSubmit SOAP method and reports the
 * outcome in a toast. It sends mid, cid, issueID and the resolution text, all read from
 * Global_Variable. The first element of the reply's "RESOLUTION" array decides what happens next.
 * When MSG is "true", RESULT is shown and a notification value is reset through A_frg_Notif.
 * Otherwise MSG is shown, and a LOGERR other than "true" is recorded and reported. Constructing
 * the class starts the call and a 20-second watchdog.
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

public class Async_IssueResolution_Submit{

    public Async_IssueResolution_Submit(){
        final AsyncCallWS task = new AsyncCallWS();
        task.execute();
       // If the task has not reached FINISHED within 20000 ms, the watchdog dismisses the dialog,
       // cancels the task and shows the no-network message, and onPostExecute is then skipped.
       new Handler().postDelayed(new Runnable() {
            public void run() {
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
         * result is kept as a field, set to "false" only in the catch below. An AsyncTask executes
         * at most once, so it never carries over between runs.
         */
        String result="true";

        @Override
        protected void onPreExecute() {
            Global_Variable.progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                SoapObject request = new SoapObject(Global_Variable.api_file.getNAMESPACE(), Global_Variable.api_file.getMETHOD_NAME("IssueResolutionSubmit"));

                PropertyInfo userPI = new PropertyInfo();
                userPI.setName("mid");
                userPI.setValue(Global_Variable.v_mid);
                userPI.setType(double.class);
                request.addProperty(userPI);

                PropertyInfo userPI1 = new PropertyInfo();
                userPI1.setName("cid");
                userPI1.setValue(Global_Variable.v_cid);
                userPI1.setType(double.class);
                request.addProperty(userPI1);

                PropertyInfo userPI2 = new PropertyInfo();
                userPI2.setName("issueID");
                userPI2.setValue(Global_Variable.issueID);
                userPI2.setType(double.class);
                request.addProperty(userPI2);

                PropertyInfo userPI4 = new PropertyInfo();
                userPI4.setName("response");
                userPI4.setValue(Global_Variable.resolution);
                userPI4.setType(double.class);
                request.addProperty(userPI4);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                HttpTransportSE androidHttpTransport = new HttpTransportSE(Global_Variable.api_file.getURL());
                androidHttpTransport.call(Global_Variable.api_file.getSOAP_ACTION("IssueResolutionSubmit"), envelope);
                SoapPrimitive response = (SoapPrimitive)envelope.getResponse();
                // onPostExecute parses the reply from this global, not from a field of the task.
                Global_Variable.v_response_str = response.toString();
                Log.d("Result","" + Global_Variable.v_response_str );

            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(),e);
                e.printStackTrace();
                result = "false";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                Global_Variable.progressDialog.dismiss();
                // On failure, only no_fresh_toast is shown and no JSON is parsed.
                if (result.equalsIgnoreCase("false")) {
                    Global_Variable.constant_data_file.no_fresh_toast(Global_Variable.context);
                } else {
                    JSONObject jsonObject = new JSONObject(Global_Variable.v_response_str);
                    JSONArray c = jsonObject.getJSONArray("RESOLUTION");
                    JSONObject d = c.getJSONObject(0);

                    // Any MSG other than "true", such as an error text, is itself shown as the
                    // toast.
                    if(d.getString("MSG").equalsIgnoreCase("true")){
                        Toast.makeText(Global_Variable.context,""+d.getString("RESULT"), Toast.LENGTH_LONG).show();
                        A_frg_Notif a_frg_Notif = new A_frg_Notif();
                        // reset_sh_value is called only after a successful submit, through a fresh
                        // instance.
                        a_frg_Notif.reset_sh_value("0");
                    }else{
                        Toast.makeText(Global_Variable.context, d.getString("MSG"), Toast.LENGTH_LONG).show();
                        // A LOGERR of "true" sends no report. Any other value is stored in
                        // v_log_err first, and then sendErrorReport runs with no exception object.
                        if(!d.getString("LOGERR").equalsIgnoreCase("true")){
                            Global_Variable.v_log_err = d.getString("LOGERR");
                            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(),null);
                        }
                     }
                }
            } catch (Exception e) {
                // A reply without the expected keys or array lands here after the dialog is
                // dismissed, so no toast is shown.
                Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(),e);
                e.printStackTrace();
            }
        }
    }
}
