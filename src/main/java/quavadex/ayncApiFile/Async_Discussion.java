/*
 * Refreshes the discussion topic list. A SOAP GetDiscussionTopics call for the current cid and mid
 * runs on an AsyncTask, and its reply text is both returned as the task result and kept in
 * Global_Variable.v_response_str. On success, onPostExecute replaces the cached reply in the
 * discussion table and calls E_frg_Discussion.display_data; on failure it shows no_fresh_toast.
 * Building the object starts the task with a 20-second watchdog, and the swipe-to-refresh spinner
 * is stopped once the reply arrives.
 */
package quavadex.ayncApiFile;

import quavadex.CommonFile.Global_Variable;
import quavadex.demo.E_frg_Discussion;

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

public class Async_Discussion {

    public Async_Discussion() {

        final AsyncCallWS task = new AsyncCallWS();
        task.execute();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!task.getStatus().toString().equalsIgnoreCase("FINISHED")) {
                    Global_Variable.progressDialog.dismiss();
                    task.cancel(true);
                    Global_Variable.constant_data_file.no_network(Global_Variable.context);
                }
            }
        }, 20000L);
    }

    private class AsyncCallWS extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            // This dialog is local and closes after 2000 ms whatever the request is doing. The
            // shared Global_Variable.progressDialog is not shown here, yet onPostExecute and the
            // watchdog both dismiss it.
            final ProgressDialog progressDialog = new ProgressDialog(Global_Variable.context);
            progressDialog.setMessage("Please Wait...");
            progressDialog.show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), null);
                        e.printStackTrace();
                    }
                }
            }, 2000);
        }

        @Override
        protected String doInBackground(String... params) {

            String result = "true";
            try {
                SoapObject request = new SoapObject(Global_Variable.api_file.getNAMESPACE(), Global_Variable.api_file.getMETHOD_NAME("GetDiscussionTopics"));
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

                //Declare the version of the SOAP request
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;

                envelope.setOutputSoapObject(request);

                HttpTransportSE androidHttpTransport = new HttpTransportSE(Global_Variable.api_file.getURL());

                androidHttpTransport.call(Global_Variable.api_file.getSOAP_ACTION("GetDiscussionTopics"), envelope);
                SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
                Global_Variable.v_response_str = response.toString();
                Log.d("Result", Global_Variable.v_response_str + " " + request);
                // The reply text itself becomes the result, so a reply reading "false" in any case
                // is handled the same as a failed call.
                result = Global_Variable.v_response_str;
            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
                e.printStackTrace();
                result = "false";
            }

            return result;
        }


        @Override
        protected void onPostExecute(String result) {
            try {
                // The inner try lets a failed dismiss of the shared dialog pass without stopping
                // the rest of onPostExecute.
                try {
                    Global_Variable.progressDialog.dismiss();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }

                // mSwipeRefreshLayout must not be null here. Otherwise the outer catch reports the
                // exception and the cache is left unchanged.
                if (Global_Variable.mSwipeRefreshLayout.isRefreshing()) {
                    Global_Variable.mSwipeRefreshLayout.setRefreshing(false);
                }
                if (result.equalsIgnoreCase("false")) {
                    Global_Variable.constant_data_file.no_fresh_toast(Global_Variable.context);
                } else {
                    // Deleting before inserting leaves this reply as the only row in discussion.
                    // The ? placeholder binds the JSON as data, so its quotes cannot break the
                    // SQL.
                    Global_Variable.sqLiteDatabase.execSQL("delete from discussion");
                    Global_Variable.sqLiteDatabase.execSQL("INSERT INTO discussion(response_data) VALUES(?);", new Object[]{Global_Variable.v_response_str});
                    /*************  Display Data ***************/
                    E_frg_Discussion e_frg_discussion = new E_frg_Discussion();
                    // display_data runs on a fresh E_frg_Discussion and takes no argument; the
                    // reply reaches it only through Global_Variable and the table.
                    e_frg_discussion.display_data();
                }
            } catch (Exception exception) {
                Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), exception);
                exception.printStackTrace();
            }
        }
    }
}
