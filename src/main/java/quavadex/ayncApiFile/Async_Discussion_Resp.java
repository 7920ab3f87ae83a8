package quavadex.ayncApiFile;

import quavadex.CommonFile.Global_Variable;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.widget.BaseExpandableListAdapter;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Fetches the discussion thread for the current cid, mid and topic id through the SOAP method
 * "GetDiscussion" in the background; the list is then redrawn and call_api returns the raw
 * response string.
 */
public class Async_Discussion_Resp {

    // The last reply fetched and its topic id, kept for the redraw that onPostExecute asks for.
    static String v_tid, v_resp;

    public String call_api() {
        // The redraw after a fetch takes its reply, once, instead of fetching again.
        if (Global_Variable.v_topic_id.equals(v_tid)) {
            v_tid = null;
            return v_resp;
        }
        //instantiate the dialog box
        Global_Variable.progressDialog  = new ProgressDialog(Global_Variable.context);
        Global_Variable.progressDialog.setMessage("Please Wait...");
        Global_Variable.progressDialog.show();

        try{
            // The call runs in the background and does not hold up the screen.
            new AsyncCallWS().execute();
            // A dismiss is posted to run 2000 ms later. onPostExecute also dismisses the dialog.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    Global_Variable.progressDialog.dismiss();
                }
            }, 2000);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        // "false" draws no thread until the reply is in.
        return "false";

    }

    private class AsyncCallWS extends AsyncTask<String, Void, String> {

        // The topic asked for, read on the UI thread.
        String tid = Global_Variable.v_topic_id;

        @Override
        protected void onPreExecute() {
        }
        @Override
        protected String doInBackground(String... params) {

            String result;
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
                userPI2.setValue(tid);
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

                //the task's own result: other screens' calls use the shared global meanwhile
                result = response.toString();
                Log.d("Result", result+" "+request);
            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(),e);
                e.printStackTrace();
                // "false" is the failure marker that callers compare against.
                result="false";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                Global_Variable.progressDialog.dismiss();
                v_tid = tid;
                v_resp = result;
                // The adapter draws the open thread again and its call_api gets this reply.
                ((BaseExpandableListAdapter) Global_Variable.expandableListView.getExpandableListAdapter()).notifyDataSetChanged();
            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(),e);
                e.printStackTrace();
            }
        }
    }
}
