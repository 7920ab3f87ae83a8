/*
 * Calls the GetAds SOAP operation for the current mid and cid and replaces the single cached row
 * in ads_table with the reply. It then redraws the screen named by Global_Variable.v_ads_frm_scn:
 * "Ads_Class" refreshes Ads_Class and "Opp_Class" refreshes B_frg_Opportunity. The reply is kept
 * in Global_Variable.v_response_str_ads, apart from the v_response_str used by the other tasks
 * here. Construction starts the task and a 20-second timeout that cancels it. Failures are sent to
 * sendErrorReport and signalled by the string "false" rather than null.
 */
package quavadex.ayncApiFile;

import quavadex.CommonFile.Global_Variable;
import quavadex.demo.Ads_Class;
import quavadex.demo.B_frg_Opportunity;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/*fetches the ads, caches them in ads_table and shows them on the requesting screen*/
public class Async_AdsFetch {
    public Async_AdsFetch() {
        // Like the other tasks, this needs a Looper thread for execute and for the Handler.
        final AsyncCallWS task = new AsyncCallWS();
            //Call execute
        task.execute();
        //cancel the call if it has not finished after 20 seconds
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                String task_api = task.getStatus().toString();
                if (!task_api.equalsIgnoreCase("FINISHED")) {
                    // Wrapped so that an error while dismissing the dialog or showing the notice
                    // does not escape from the Handler callback on the main thread.
                    try {
                        Global_Variable.progressDialog.dismiss();
                        task.cancel(true);
                        Global_Variable.constant_data_file.no_network(Global_Variable.context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 20000L);

    }

    private class AsyncCallWS extends AsyncTask<String, Void, String> {
        String result = "true";


        @Override
        protected void onPreExecute() {
            try {
                Global_Variable.progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                //URL call
                SoapObject request = new SoapObject(Global_Variable.api_file.getNAMESPACE(), Global_Variable.api_file.getMETHOD_NAME("GetAds"));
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
                //assign SOAP_ACTION
                androidHttpTransport.call(Global_Variable.api_file.getSOAP_ACTION("GetAds"), envelope);

                SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
                //response returns
                Global_Variable.v_response_str_ads = response.toString();

                Log.d("Result", Global_Variable.v_response_str_ads + " " + request.toString());

                // The raw reply string is the result; onPostExecute tells success from failure
                // only by comparing it with "false".
                return Global_Variable.v_response_str_ads;
            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
                e.printStackTrace();
                // A reply whose text is "false" in any letter case is therefore handled the same
                // as a failed call.
                return "false";
            }

        }

        @Override
        protected void onPostExecute(String result) {
            try {
                Global_Variable.progressDialog.dismiss();
                // Errors while stopping the swipe-refresh spinner are swallowed, so the caching
                // and redraw below still run.
                try{
                    if (Global_Variable.mSwipeRefreshLayout.isRefreshing())
                        Global_Variable.mSwipeRefreshLayout.setRefreshing(false);
                }
                catch (Exception e)
                {}
            } catch (Exception e) {
                try{
                    e.printStackTrace();
                }
                catch (Exception e1)
                {
                    Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e1);
                    e1.printStackTrace();
                    return;
                }
            }
            try {
               // On failure only the opportunity screen shows the no-fresh-data toast; the ads
               // screen and any other caller get no notice.
               if (result.equalsIgnoreCase("false")) {
                    if (Global_Variable.v_ads_frm_scn.equalsIgnoreCase("Opp_Class")){
                        Global_Variable.constant_data_file.no_fresh_toast(Global_Variable.context);
                    }
                } else {
                    //replace the cached ads in ads_table with the new api data
                    Global_Variable.sqLiteDatabase.execSQL("delete from ads_table");
                    // Inserts the shared field rather than result; both hold the same text unless
                    // another GetAds call finished in between.
                    Global_Variable.sqLiteDatabase.execSQL("INSERT INTO ads_table(response_data) VALUES(?);", new Object[]{Global_Variable.v_response_str_ads});
                    //refresh the ads screen
                    if (Global_Variable.v_ads_frm_scn.equalsIgnoreCase("Ads_Class")){
                        Ads_Class ads_class =new Ads_Class();
                        ads_class.display_data();
                    }
                    //refresh the opportunity screen
                    if (Global_Variable.v_ads_frm_scn.equalsIgnoreCase("Opp_Class")){
                        B_frg_Opportunity b1_frg_education =new B_frg_Opportunity();
                        b1_frg_education.display_data();
                    }
                }
            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
                e.printStackTrace();
            }
        }
    }

}
