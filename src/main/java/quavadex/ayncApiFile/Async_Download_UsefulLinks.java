/*
 * Refreshes either the downloads list or the useful-links list from the SOAP service and caches
 * the reply in SQLite. Global_Variable.v_text_1 picks the case: "frm_Download" in any case calls
 * GetDownloads with cid, mid and pin, and anything else calls GetUseFullLink with cid only. The
 * reply passes through Global_Variable.v_response_str. onPostExecute replaces the single cached
 * row in the matching table and redraws through display_data, while a 20-second watchdog cancels a
 * call still running.
 */
package quavadex.ayncApiFile;

import quavadex.CommonFile.Global_Variable;
import quavadex.demo.G1_frg_Downloads;
import quavadex.demo.L_frg_UsefulLinks;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Async_Download_UsefulLinks {

    /**
     * Must run on a Looper thread, normally the UI thread, as AsyncTask.execute and the
     * no-argument Handler require.
     */
    public Async_Download_UsefulLinks() {
        //Call Async Task
        final AsyncCallWS task = new AsyncCallWS();
        task.execute();

        new Handler().postDelayed(new Runnable() {
            public void run() {
                // After 20000 ms an unfinished task is cancelled with interruption. Cancellation
                // skips onPostExecute, so the dialog and the no-network notice are handled here.
                if(!task.getStatus().toString().equalsIgnoreCase("FINISHED")){
                    Global_Variable.progressDialog.dismiss();
                    task.cancel(true);
                    Global_Variable.constant_data_file.no_network(Global_Variable.context);
                }
            }
        }, 20000);

    }

    private class AsyncCallWS extends AsyncTask<String, Void, String> {
        /**
         * The SOAP method name chosen in doInBackground, used again to look up the SOAP action.
         */
        String api_cl;

        @Override
        protected void onPreExecute() {
            // Shows the shared dialog without creating it, so Global_Variable.progressDialog must
            // already exist.
            Global_Variable.progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                if(Global_Variable.v_text_1.equalsIgnoreCase("frm_Download")){
                    api_cl="GetDownloads";
                }
                else{
                    api_cl="GetUseFullLink";
                }
                SoapObject request = new SoapObject(Global_Variable.api_file.getNAMESPACE(), Global_Variable.api_file.getMETHOD_NAME(api_cl));

                PropertyInfo userPI = new PropertyInfo();
                userPI.setName("cid");
                userPI.setValue(Global_Variable.v_cid);
                userPI.setType(double.class);
                request.addProperty(userPI);

                // Only the downloads request adds mid and pin; useful links are asked for by cid
                // alone.
                if(Global_Variable.v_text_1.equalsIgnoreCase("frm_Download")){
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
                }

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);

                HttpTransportSE androidHttpTransport = new HttpTransportSE(Global_Variable.api_file.getURL());
                androidHttpTransport.call(Global_Variable.api_file.getSOAP_ACTION(api_cl), envelope);

                SoapPrimitive response = (SoapPrimitive) envelope.getResponse();

                //assign response from API call to global variable
                Global_Variable.v_response_str = response.toString();
                Log.d("Result", Global_Variable.v_response_str+" "+request);
            }
            catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(),e);
                e.printStackTrace();
                // A failure returns "false" and leaves the shared response string as it was.
                return "false";
            }
            return Global_Variable.v_response_str;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                //close the dialog box
                Global_Variable.progressDialog.dismiss();
                try {
                    // Stops the pull-to-refresh spinner; its own catch keeps a missing layout from
                    // blocking the cache update below.
                    if (Global_Variable.mSwipeRefreshLayout.isRefreshing()) {
                        Global_Variable.mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }
                // A reply reading "false" in any case counts as a failure and leaves the cache
                // unchanged.
                if(result.equalsIgnoreCase("false")){
                    Global_Variable.constant_data_file.no_fresh_toast(Global_Variable.context);
                }
                else{
                    if(Global_Variable.v_text_1.equalsIgnoreCase("frm_download")){
                        // Delete-then-insert keeps one row per table, holding the shared
                        // v_response_str. display_data, called on a new fragment instance, then
                        // draws from it.
                        Global_Variable.sqLiteDatabase.execSQL("delete from downloads");
                        Global_Variable.sqLiteDatabase.execSQL("INSERT INTO downloads(response_data) VALUES(?);", new Object[]{Global_Variable.v_response_str});
                        G1_frg_Downloads g1_frg_downloads=new G1_frg_Downloads();
                        g1_frg_downloads.display_data();
                    }
                    else{
                        Global_Variable.sqLiteDatabase.execSQL("delete from useful_links");
                        Global_Variable.sqLiteDatabase.execSQL("INSERT INTO useful_links(response_data) VALUES(?);", new Object[]{Global_Variable.v_response_str});
                        L_frg_UsefulLinks l_frg_usefulLinks=new L_frg_UsefulLinks();
                        l_frg_usefulLinks.display_data();
                    }
                }
            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(),e);
                e.printStackTrace();
            }
        }

    }
}
