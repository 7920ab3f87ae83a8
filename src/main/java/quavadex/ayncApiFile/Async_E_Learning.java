/*
 * Fetches the e-learning video list through the SOAP method GetVideos with cid, mid and pin,
 * caches it in the elearning table and has the current N_E_Learning screen redraw it. The
 * constructor starts the task and a 20-second watchdog. onPreExecute shows its own short-lived
 * dialog, while onPostExecute dismisses the shared one. The reply travels through the task result
 * and Global_Variable.v_response_str.
 */
package quavadex.ayncApiFile;

import quavadex.CommonFile.Global_Variable;
import quavadex.demo.N_E_Learning;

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

public class Async_E_Learning {

    /**
     * Must run on a Looper thread, normally the UI thread, for AsyncTask.execute and the
     * no-argument Handler.
     */
    public Async_E_Learning() {
        //Call Async Task
        final AsyncCallWS task= new AsyncCallWS();
        task.execute();

        new Handler().postDelayed(new Runnable() {
            public void run() {
                // After 20000 ms an unfinished task is cancelled with interruption. Cancellation
                // skips onPostExecute, so the shared dialog is dismissed and the no-network notice
                // shown here.
                if(!task.getStatus().toString().equalsIgnoreCase("FINISHED")){
                    Global_Variable.progressDialog.dismiss();
                    task.cancel(true);
                    Global_Variable.constant_data_file.no_network(Global_Variable.context);
                }
            }
        }, 20000);

    }

    private class AsyncCallWS extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            // This dialog is local and not Global_Variable.progressDialog. Its own timer closes it
            // after 2000 ms, whether or not the call has ended.
            final ProgressDialog progressDialog = new ProgressDialog(Global_Variable.context);
            progressDialog.setMessage("Please Wait...");
            progressDialog.show();
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    try{
                        progressDialog.dismiss();
                    }
                    catch (Exception e){
                        // Inside the Runnable, getClass names the anonymous class, and no
                        // exception object is passed to the report.
                        Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(),null);
                        e.printStackTrace();
                    }
                }
            }, 2000);
        }
        @Override
        protected String doInBackground(String... params) {
            try {
                SoapObject request = new SoapObject(Global_Variable.api_file.getNAMESPACE(), Global_Variable.api_file.getMETHOD_NAME("GetVideos"));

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

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);

                HttpTransportSE androidHttpTransport = new HttpTransportSE(Global_Variable.api_file.getURL());
                androidHttpTransport.call(Global_Variable.api_file.getSOAP_ACTION("GetVideos"), envelope);

                SoapPrimitive response = (SoapPrimitive) envelope.getResponse();

                //assign response from API call to global variable
                Global_Variable.v_response_str = response.toString();
                Log.d("Result", Global_Variable.v_response_str+" "+request);

            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(),e);
                e.printStackTrace();
                return "false";
            }
            return Global_Variable.v_response_str;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // A separate try, so a failure dismissing the shared dialog does not stop the
                // spinner and cache steps.
                Global_Variable.progressDialog.dismiss();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            try {
                if (Global_Variable.mSwipeRefreshLayout.isRefreshing()) {
                    Global_Variable.mSwipeRefreshLayout.setRefreshing(false);
                }
                // A failed call, or a reply reading "false" in any case, leaves the cached row
                // untouched.
                if (result.equalsIgnoreCase("false")) {
                    Global_Variable.constant_data_file.no_fresh_toast(Global_Variable.context);
                } else {
                    // Delete-then-insert leaves exactly one row holding this task's response, which
                    // display_data then reads.
                    Global_Variable.v_response_str = result;
                    Global_Variable.sqLiteDatabase.execSQL("delete from elearning");
                    Global_Variable.sqLiteDatabase.execSQL("INSERT INTO elearning(response_data) VALUES(?);", new Object[]{Global_Variable.v_response_str});
                    // Global_Variable.context must be the N_E_Learning activity. Any other context
                    // throws ClassCastException, which is caught and reported below after the
                    // cache has already been written.
                    N_E_Learning n_e_learning=(N_E_Learning) Global_Variable.context;
                    n_e_learning.display_data();
                }
            } catch (Exception e){
                Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(),e);
                e.printStackTrace();
            }
        }

    }

}
