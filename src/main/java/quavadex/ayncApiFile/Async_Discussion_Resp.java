package quavadex.ayncApiFile;

import quavadex.CommonFile.Global_Variable;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Fetches the discussion thread for the current cid, mid and topic id through the SOAP method
 * "GetDiscussion" and returns the raw response string.
 */
public class Async_Discussion_Resp {

    public String call_api() {
        //instantiate the dialog box
        Global_Variable.progressDialog  = new ProgressDialog(Global_Variable.context);
        Global_Variable.progressDialog.setMessage("Please Wait...");
        Global_Variable.progressDialog.show();

        try{
            // get() blocks the caller until doInBackground returns, so the response string is
            // available as soon as this line completes.
            Global_Variable.v_response_str = new AsyncCallWS().execute().get();
            // A second dismiss is posted to run 2000 ms later. The dialog is also dismissed
            // straight away on the next statement.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    Global_Variable.progressDialog.dismiss();
                }
            }, 2000);
            Global_Variable.progressDialog.dismiss();
        }
        catch (Exception e){
            e.printStackTrace();
        }
        // Returns the shared global. If get() throws, the caller receives whatever value the
        // global held before.
        return Global_Variable.v_response_str;

    }

    private class AsyncCallWS extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
        }
        @Override
        protected String doInBackground(String... params) {

            try {
                SoapObject request = new SoapObject(Global_Variable.api_file.getNAMESPACE(), Global_Variable.api_file.getMETHOD_NAME("GetDiscussion"));

                PropertyInfo userPI = new PropertyInfo();
                userPI.setName("cid");
                userPI.setValue(Global_Variable.v_cid);
                // All three ids are sent as double-typed SOAP properties.
                userPI.setType(double.class);
                request.addProperty(userPI);

                PropertyInfo userPI1 = new PropertyInfo();
                userPI1.setName("mid");
                userPI1.setValue(Global_Variable.v_mid);
                userPI1.setType(double.class);
                request.addProperty(userPI1);

                PropertyInfo userPI2 = new PropertyInfo();
                userPI2.setName("tid");
                userPI2.setValue(Global_Variable.v_topic_id);
                userPI2.setType(double.class);
                request.addProperty(userPI2);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                // The dotNet flag makes ksoap2 serialize the envelope in the form ASP.NET SOAP
                // services expect.
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);

                HttpTransportSE androidHttpTransport = new HttpTransportSE(Global_Variable.api_file.getURL());
                androidHttpTransport.call(Global_Variable.api_file.getSOAP_ACTION("GetDiscussion"), envelope);

                // The cast assumes the reply is a single primitive value. Any other shape throws
                // here and falls through to the "false" result.
                SoapPrimitive response = (SoapPrimitive) envelope.getResponse();

                //assign response from API call to global variable
                Global_Variable.v_response_str = response.toString();
                Log.d("Result", Global_Variable.v_response_str+" "+request);
            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(),e);
                e.printStackTrace();
                // "false" is the failure marker that callers compare against.
                Global_Variable.v_response_str="false";
            }
            return Global_Variable.v_response_str;
        }

        public void onPostExecute() {

        }
    }
}
