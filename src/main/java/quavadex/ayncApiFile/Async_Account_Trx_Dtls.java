/*
 * Calls the GetAccount SOAP operation for the current cid and mid. On success it replaces the
 * cached row in the account table and asks T_Accounts to display the data. Constructing the class
 * does all the work: it starts the background task and arms a 20-second timeout that cancels it.
 * The progress dialog, swipe-refresh layout, database, context and response string are all shared
 * through Global_Variable, so they must be set up before construction. The response travels both
 * as the task result and through Global_Variable.v_response_str, which the other tasks in this
 * package also write.
 */
package quavadex.ayncApiFile;

import quavadex.CommonFile.Global_Variable;
import quavadex.demo.T_Accounts;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/*fetches the account data and caches it in the account table */
public class Async_Account_Trx_Dtls {

    /**
     * Must run on a thread with a Looper, in practice the main thread, because both
     * AsyncTask.execute and new Handler() need one.
     */
    public Async_Account_Trx_Dtls() {
        final AsyncCallWS task = new AsyncCallWS();
        //Call execute
        task.execute();
        //cancel the call if it has not finished after 20 seconds
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // Status is compared by its enum name, so a task still PENDING or RUNNING when the
                // 20000 ms delay fires counts as timed out.
                String task_api = task.getStatus().toString();
                if (!task_api.equalsIgnoreCase("FINISHED")) {

                    Global_Variable.progressDialog.dismiss();
                    // cancel(true) interrupts the background call, and AsyncTask then skips
                    // onPostExecute, so the dismissal just above is the only one in the timeout
                    // case.
                    task.cancel(true);
                    Global_Variable.constant_data_file.no_network(Global_Variable.context);
                }
            }
        }, 20000L);
    }

    private class AsyncCallWS extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            //start the progress dailog
            Global_Variable.progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {

                SoapObject request = new SoapObject(Global_Variable.api_file.getNAMESPACE(), Global_Variable.api_file.getMETHOD_NAME("GetAccount"));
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
                //assign SOAP_ACTION
                androidHttpTransport.call(Global_Variable.api_file.getSOAP_ACTION("GetAccount"), envelope);

                // The reply is expected as a single primitive; any other shape throws
                // ClassCastException, which lands in the catch and yields null.
                SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
                //response returns
                Global_Variable.v_response_str = response.toString();

                Log.d("Result", Global_Variable.v_response_str + " " + request.toString());

                return Global_Variable.v_response_str;
            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
                e.printStackTrace();
                // null is the failure signal that onPostExecute checks; it shows the no-fresh-data
                // toast and leaves the cached row untouched.
                return null;
            }

        }

        @Override
        protected void onPostExecute(String result) {
            try {
                //dismiss the progress dailog
                Global_Variable.progressDialog.dismiss();
                // Stops the pull-to-refresh spinner when the call was started by a swipe; a plain
                // call leaves it alone.
                if(Global_Variable.mSwipeRefreshLayout.isRefreshing())
                    Global_Variable.mSwipeRefreshLayout.setRefreshing(false);

                if (result == null) {
                    Global_Variable.constant_data_file.no_fresh_toast(Global_Variable.context);
                } else {

                    // Deleting before inserting leaves the table with just the latest response.
                    // The inserted value is the shared v_response_str, which equals result unless
                    // another task has written that field since.
                    Global_Variable.sqLiteDatabase.execSQL("delete from account");
                    Global_Variable.sqLiteDatabase.execSQL("INSERT INTO account(responseData) VALUES(?);", new Object[]{Global_Variable.v_response_str});

                    T_Accounts t_accounts=new T_Accounts();
                    t_accounts.display_data();

                }
            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
                e.printStackTrace();
            }
        }

    }
}
