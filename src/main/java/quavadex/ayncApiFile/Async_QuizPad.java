/*
 * Fetches the online test details for the current cid, mid, pin and devID through the SOAP method
 * GetOnlTestDetails and caches the reply in the local quizpad table. The constructor starts the
 * background task and also posts a 20-second check. The task shows the shared progress dialog and
 * calls the service off the main thread. Back on the main thread it either toasts a failure or
 * stores the reply and has C_frg_Quizpad display it. All inputs and outputs pass through static
 * fields of Global_Variable, so progressDialog, mSwipeRefreshLayout, context and sqLiteDatabase
 * must be set before construction.
 */
package quavadex.ayncApiFile;

import quavadex.CommonFile.Global_Variable;
import quavadex.demo.C_frg_Quizpad;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Async_QuizPad {
    public Async_QuizPad(){
        // Constructing the object starts both the task and the timeout. new Handler() binds to the
        // calling thread's Looper, so the object must be created on a thread that has one, such as
        // the main thread.
        final AsyncCallWS task = new AsyncCallWS();
        task.execute();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // After 20000 ms (20 s), a task that is still PENDING or RUNNING is given up: the
                // dialog is dismissed, the task is cancelled with interruption, and the no-network
                // notice is shown. A cancelled AsyncTask gets onCancelled instead of
                // onPostExecute, so a late reply is neither stored nor displayed.
                if(!task.getStatus().toString().equalsIgnoreCase("FINISHED")){
                    Global_Variable.progressDialog.dismiss();
                    task.cancel(true);
                    Global_Variable.constant_data_file.no_network(Global_Variable.context);
                }
            }
        },20000L);
    }

    private class AsyncCallWS extends AsyncTask<String, Void, String> {
        String result = "true";

        @Override
        protected void onPreExecute() {
            Global_Variable.progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String response_data;
            try {
                SoapObject request = new SoapObject(Global_Variable.api_file.getNAMESPACE(), Global_Variable.api_file.getMETHOD_NAME("GetOnlTestDetails"));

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
                userPI2.setName("pin");
                userPI2.setValue(Global_Variable.v_pin);
                userPI2.setType(double.class);
                request.addProperty(userPI2);

                PropertyInfo userPI3 = new PropertyInfo();
                userPI3.setName("devID");
                userPI3.setValue(Global_Variable.v_devID);
                userPI3.setType(double.class);
                request.addProperty(userPI3);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                HttpTransportSE androidHttpTransport = new HttpTransportSE(Global_Variable.api_file.getURL());
                androidHttpTransport.call(Global_Variable.api_file.getSOAP_ACTION("GetOnlTestDetails"), envelope);
                // The reply is expected as a primitive. Any other shape throws a
                // ClassCastException, which lands in the catch below and yields "false".
                SoapPrimitive response = (SoapPrimitive)envelope.getResponse();
                Global_Variable.v_response_str = response.toString();

                Log.d("Result", "" + Global_Variable.v_response_str);
                response_data = Global_Variable.v_response_str;
            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
                e.printStackTrace();
                response_data = "false";
            }
            return response_data;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                Global_Variable.progressDialog.dismiss();
                // Clears the pull-to-refresh spinner only while it is showing. mSwipeRefreshLayout
                // must be set, or the exception goes to the catch and the reply is not stored.
                if (Global_Variable.mSwipeRefreshLayout.isRefreshing()) {
                    Global_Variable.mSwipeRefreshLayout.setRefreshing(false);
                }

                // The match ignores case, so a server reply that is itself the text false is
                // handled like a failed call and leaves the cached table untouched.
                if (result.equalsIgnoreCase("false")) {
                    Global_Variable.constant_data_file.no_fresh_toast(Global_Variable.context);
                } else {
                    // Deleting everything before the insert leaves exactly one row in quizpad,
                    // holding the latest successful reply.
                    Global_Variable.sqLiteDatabase.execSQL("delete from quizpad");
                    Global_Variable.sqLiteDatabase.execSQL("INSERT INTO quizpad(responseData) VALUES(?);", new Object[]{result});

                    C_frg_Quizpad c_frg_quizpad = new C_frg_Quizpad();
                    c_frg_quizpad.display_data();

                }
            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
                e.printStackTrace();
            }
        }
    }
}
