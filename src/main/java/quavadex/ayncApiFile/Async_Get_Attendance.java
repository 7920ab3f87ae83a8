/*
 * Fetches attendance for the current cid and mid from the MyAttendanceShow SOAP method, caches the
 * reply for some module ids and asks the attendance screen to show it. Construction starts the
 * task together with a 20-second watchdog. If the task is still unfinished then, the watchdog
 * cancels it, hides the progress dialog and shows the no-network message. The progress dialog,
 * refresh layout, database and reply are all reached through Global_Variable statics, which must
 * be set beforehand.
 */
package quavadex.ayncApiFile;

import quavadex.CommonFile.Global_Variable;
import quavadex.demo.K_act_Save_Attendance;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Async_Get_Attendance{

    public Async_Get_Attendance(){
        final AsyncCallWS task = new AsyncCallWS();
        task.execute();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Only FINISHED, reached after onPostExecute or onCancelled, stops the watchdog. A
                // task still pending or running after 20000 ms is cancelled, and its reply is then
                // never shown.
                if (!task.getStatus().toString().equalsIgnoreCase("FINISHED")) {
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
            Global_Variable.progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Here result carries the reply text itself, and null signals failure. The initial
            // "true" is overwritten on every path.
            String result = "true";
            try {
                SoapObject request = new SoapObject(Global_Variable.api_file.getNAMESPACE(), Global_Variable.api_file.getMETHOD_NAME("MyAttendanceShow"));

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

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                HttpTransportSE androidHttpTransport = new HttpTransportSE(Global_Variable.api_file.getURL());
                androidHttpTransport.call(Global_Variable.api_file.getSOAP_ACTION("MyAttendanceShow"), envelope);
                // A reply that is not a single primitive fails this cast and ends in the catch
                // below.
                SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
                Global_Variable.v_response_str =  response.toString();
                Log.d("Result", Global_Variable.v_response_str + " " + request);
                result = Global_Variable.v_response_str;
            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
                e.printStackTrace();
                // null tells onPostExecute to show no_fresh_toast instead of caching or displaying
                // anything.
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

                if (result == null) {
                    Global_Variable.constant_data_file.no_fresh_toast(Global_Variable.context);
                } else {
                    // Only module ids "1" and "2" refresh the student_attendance cache. Any other
                    // module still displays the reply but leaves the table as it was. A null
                    // v_mod_id throws, is caught below, and nothing is shown.
                    if (Global_Variable.v_mod_id.equalsIgnoreCase("2") || Global_Variable.v_mod_id.equalsIgnoreCase("1")) {
                        Global_Variable.sqLiteDatabase.execSQL("delete from student_attendance");
                            Global_Variable.sqLiteDatabase.execSQL("INSERT INTO student_attendance(responseData) VALUES(?);", new Object[]{Global_Variable.v_response_str});
                    }
                    // display_data runs for every successful reply, cached or not, and gets no
                    // argument, so it works from shared state.
                    K_act_Save_Attendance k_frag_attendance = new K_act_Save_Attendance();
                    k_frag_attendance.display_data();
                }
            } catch (Exception e) {
                // Errors from the database or the screen land here, after the dialog is already
                // dismissed.
                Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
                e.printStackTrace();
            }
        }
    }
}
