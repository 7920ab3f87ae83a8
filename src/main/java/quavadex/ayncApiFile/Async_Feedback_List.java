/*
 * Fetches either the feedback list or the data of one feedback from a SOAP service, choosing the
 * call by Global_Variable.v_text_1, and passes the reply to the screen that shows it. Constructing
 * the class starts the request at once. onPreExecute shows the shared progress dialog,
 * doInBackground builds and sends the request off the UI thread, and onPostExecute hides the
 * dialog and the refresh indicator, then stores or shows the reply. Inputs and outputs all go
 * through static fields of Global_Variable, so those fields must be set before construction. The
 * constructor must run on the UI thread, because new Handler() binds to the calling thread's
 * Looper and AsyncTask.execute expects that thread.
 */
package quavadex.ayncApiFile;

import quavadex.CommonFile.Global_Variable;
import quavadex.demo.F_act_feedback;
import quavadex.demo.F_frg_Feedback;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Async_Feedback_List{

    public Async_Feedback_List(){
        final AsyncCallWS task = new AsyncCallWS();
        task.execute();
        // Watchdog: after 20000 ms (20 s), a task still PENDING or RUNNING is cancelled and the
        // no-network message is shown. A cancelled AsyncTask gets onCancelled instead of
        // onPostExecute, so the swipe-refresh indicator is reset here.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // getStatus() returns an AsyncTask.Status enum, and its name is compared here.
                // FINISHED is set only after onPostExecute or onCancelled has run, so any other
                // state after 20000 ms counts as a timeout.
                if (!task.getStatus().toString().equalsIgnoreCase("FINISHED")) {
                    Global_Variable.progressDialog.dismiss();
                    Global_Variable.mSwipeRefreshLayout.setRefreshing(false);
                    // cancel(true) may interrupt the worker thread. Whatever doInBackground still
                    // returns goes to onCancelled, so a timed-out reply is neither shown nor
                    // cached.
                    task.cancel(true);
                    Global_Variable.constant_data_file.no_network(Global_Variable.context);
                }
            }
        }, 20000);
    }

    private class AsyncCallWS extends AsyncTask<String, Void, String> {
        // This task's own reply, as another task may write v_response_str before onPostExecute.
        String response_str;

        @Override
        protected void onPreExecute() {
            Global_Variable.progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // result is only a success flag. It stays "true" unless a step throws, and the reply
            // itself travels in response_str.
            String result = "true";
            String api = "";
            try {
                // Any v_text_1 other than "FeedBack_List" selects the question call. For example,
                // "FeedBack_Data" gives GetFdBckQuestion plus the mid, fdid and qno parameters
                // added below. A null v_text_1 throws and is caught as a failure.
                if(Global_Variable.v_text_1.equalsIgnoreCase("FeedBack_List")){
                    api = "GetFdBckList";
                } else {
                    api = "GetFdBckQuestion";
                }
                // The same key, api, picks both the method name here and the SOAP action below, so
                // the two always match.
                SoapObject request = new SoapObject(Global_Variable.api_file.getNAMESPACE(), Global_Variable.api_file.getMETHOD_NAME(api));

                PropertyInfo userPI = new PropertyInfo();
                userPI.setName("cid");
                userPI.setValue(Global_Variable.v_cid);
                userPI.setType(double.class);
                request.addProperty(userPI);

                // mid, fdid and qno are added only for "FeedBack_Data", and a list request sends
                // cid alone.
                if(Global_Variable.v_text_1.equalsIgnoreCase("FeedBack_Data")){
                    PropertyInfo userPI0 = new PropertyInfo();
                    userPI0.setName("mid");
                    userPI0.setValue(Global_Variable.v_mid);
                    userPI0.setType(double.class);
                    request.addProperty(userPI0);

                    PropertyInfo userPI1 = new PropertyInfo();
                    userPI1.setName("fdid");
                    userPI1.setValue(Global_Variable.v_feedback_id);
                    userPI1.setType(double.class);
                    request.addProperty(userPI1);

                    PropertyInfo userPI2 = new PropertyInfo();
                    userPI2.setName("qno");
                    userPI2.setValue("");
                    userPI2.setType(double.class);
                    request.addProperty(userPI2);
                }

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                // dotNet = true makes ksoap2 write the body in the form a .NET web service
                // expects.
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                HttpTransportSE androidHttpTransport = new HttpTransportSE(Global_Variable.api_file.getURL());
                androidHttpTransport.call(Global_Variable.api_file.getSOAP_ACTION(api), envelope);
                // The cast assumes the reply is a single primitive value. A complex reply throws
                // ClassCastException and is treated as a failure.
                SoapPrimitive response = (SoapPrimitive)envelope.getResponse();
                // The body is kept in response_str, and onPostExecute puts it back into the shared
                // global that display_data reads.
                response_str = Global_Variable.v_response_str = response.toString();
                Log.d("Result", Global_Variable.v_response_str + " " + request);
            }catch(Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(),e);
                e.printStackTrace();
                // On failure, onPostExecute shows no_fresh_toast and leaves the cached feedback
                // row unchanged.
                result = "false";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                Global_Variable.progressDialog.dismiss();
                // The indicator is reset only if it is spinning, so a load started without
                // pull-to-refresh is unaffected.
                if (Global_Variable.mSwipeRefreshLayout.isRefreshing()) {
                    Global_Variable.mSwipeRefreshLayout.setRefreshing(false);
                }
                if (result.equalsIgnoreCase("false")) {
                    Global_Variable.constant_data_file.no_fresh_toast(Global_Variable.context);
                } else {
                    Global_Variable.v_response_str = response_str;
                    // Feedback data is displayed directly without caching, while a list reply
                    // first replaces the cached row.
                    if (Global_Variable.v_text_1.equalsIgnoreCase("FeedBack_Data")) {
                        // A fresh instance is created only to call display_data. No argument is
                        // passed, so the reply reaches it only through shared state such as
                        // v_response_str set above.
                        F_act_feedback act_feedback = new F_act_feedback();
                        act_feedback.display_data();
                    }else{
                            // Deleting before inserting means that afterwards the feedback table
                            // holds only this reply, in a single row.
                            Global_Variable.sqLiteDatabase.execSQL("delete from feedback");
                            Global_Variable.sqLiteDatabase.execSQL("INSERT INTO feedback(responseData) VALUES(?);", new Object[]{Global_Variable.v_response_str});
                            F_frg_Feedback f_frg_feedback = new F_frg_Feedback();
                            f_frg_feedback.display_data();
                    }
                }
            } catch (Exception e) {
                // The dialog was dismissed first, so a parsing or database error here still leaves
                // the UI unblocked.
                Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(),e);
                e.printStackTrace();
            }
        }
    }
}
