/*
 * Fetches the complaint list for the current mid and cid from the GetCandComplnt SOAP method. It
 * replaces the cached MyIssue row with the reply and asks the issue screen to redraw. Construction
 * starts the task and a watchdog. onPreExecute shows the shared progress dialog, doInBackground
 * makes the call, and onPostExecute hides the dialog and refresh indicator before caching and
 * displaying. State flows only through Global_Variable statics.
 */
package quavadex.ayncApiFile;

import quavadex.CommonFile.Global_Variable;
import quavadex.demo.I_act_MyIssues;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Async_MyIssue{

    public Async_MyIssue(){
        final AsyncCallWS task = new AsyncCallWS();
        task.execute();
        // 20 s watchdog. On timeout, onPostExecute is skipped, so the swipe-refresh indicator is
        // stopped here and the cached table is left unchanged.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (!task.getStatus().toString().equalsIgnoreCase("FINISHED")) {
                    Global_Variable.progressDialog.dismiss();
                    Global_Variable.mSwipeRefreshLayout.setRefreshing(false);
                    task.cancel(true);
                    Global_Variable.constant_data_file.no_network(Global_Variable.context);
                }
            }
        }, 20000);
    }

    private class AsyncCallWS extends  AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            Global_Variable.progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // A null result marks failure, and a successful call replaces it with the reply text.
            String result = null;
            try {
                SoapObject request = new SoapObject(Global_Variable.api_file.getNAMESPACE(), Global_Variable.api_file.getMETHOD_NAME("GetCandComplnt"));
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

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                HttpTransportSE androidHttpTransport = new HttpTransportSE(Global_Variable.api_file.getURL());
                androidHttpTransport.call(Global_Variable.api_file.getSOAP_ACTION("GetCandComplnt"), envelope);
                // A reply that is not a single primitive fails this cast and returns null from the
                // catch below.
                SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
                Global_Variable.v_response_str =  response.toString();
                Log.d("Result", Global_Variable.v_response_str + " " + request);
                // The same text is also kept in v_response_str, which the insert below reads.
                result = Global_Variable.v_response_str;
            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
                e.printStackTrace();
                result = null;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                Global_Variable.progressDialog.dismiss();
                if (Global_Variable.mSwipeRefreshLayout.isRefreshing()) {
                    Global_Variable.mSwipeRefreshLayout.setRefreshing(false);
                }
                // On failure, the MyIssue table is left as it was and only no_fresh_toast is
                // shown.
                if (result == null) {
                    Global_Variable.constant_data_file.no_fresh_toast(Global_Variable.context);
                } else {
                    // Deleting first leaves the table with one row holding the latest reply. The
                    // reply is passed as a bound argument, so quotes in the JSON cannot break the
                    // SQL.
                    Global_Variable.sqLiteDatabase.execSQL("delete from MyIssue");
                    Global_Variable.sqLiteDatabase.execSQL("INSERT INTO MyIssue(responseData) VALUES(?);", new Object[]{Global_Variable.v_response_str});
                    // display_data runs only after the new row is written, and gets no argument,
                    // so it works from shared state.
                    I_act_MyIssues i_act_myIssues = new I_act_MyIssues();
                    i_act_myIssues.display_data();

                }
            } catch (Exception e) {
                // Database or display errors are reported here, and the dialog and indicator have
                // already been reset.
                Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
                e.printStackTrace();
            }
        }
    }
}
