/*
 * Reports an ad click to the GetSaveAdsData SOAP operation with the cid, mid, ad id, mobile number
 * and current local time, then opens Global_Variable.v_url_address with a view intent.
 * Construction starts the task and a 20-second timeout that cancels it and shows the no-network
 * notice. The outcome of the save is not used: onPostExecute opens the URL after both success and
 * failure. On timeout the URL is not opened, because a cancelled AsyncTask never reaches
 * onPostExecute.
 */
package quavadex.ayncApiFile;

import quavadex.CommonFile.Global_Variable;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/* records an ad click on the server, then opens the ad's url*/
public class Async_AdsClick {

    public Async_AdsClick() {
        // execute and new Handler() both need a Looper thread, so this must be constructed from
        // the main thread.
        Async_Ads_Click task=new Async_Ads_Click();
        task.execute();

        //cancel the call if it has not finished after 20 seconds
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // Counts as timed out when the task is still PENDING or RUNNING as the 20000 ms
                // delay fires; the check compares the status enum's name.
                String task_api = task.getStatus().toString();
                if (!task_api.equalsIgnoreCase("FINISHED")) {

                    Global_Variable.progressDialog.dismiss();
                    task.cancel(true);
                    Global_Variable.constant_data_file.no_network(Global_Variable.context);
                }
            }
        }, 20000L);

    }



    private class Async_Ads_Click extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            Global_Variable.progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                //fetching current date
                Calendar c = Calendar.getInstance();
                // Formats the device's local time on a 24-hour clock, so a click at 3:05:09 pm is
                // sent with the time part 15:05:09.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String today_date = sdf.format(c.getTime());

                //URL call
                SoapObject request = new SoapObject(Global_Variable.api_file.getNAMESPACE(), Global_Variable.api_file.getMETHOD_NAME("GetSaveAdsData"));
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
                userPI2.setName("adID");
                userPI2.setValue(Global_Variable.v_ad_id);
                userPI2.setType(double.class);
                request.addProperty(userPI2);


                PropertyInfo userPI3 = new PropertyInfo();
                userPI3.setName("mob");
                userPI3.setValue(Global_Variable.v_mob_no);
                userPI3.setType(double.class);
                request.addProperty(userPI3);


                PropertyInfo userPI4 = new PropertyInfo();
                userPI4.setName("dttime");
                userPI4.setValue(today_date);
                userPI4.setType(Date.class);
                request.addProperty(userPI4);


                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);


                HttpTransportSE androidHttpTransport = new HttpTransportSE(Global_Variable.api_file.getURL());
                //assign SOAP_ACTION
                androidHttpTransport.call(Global_Variable.api_file.getSOAP_ACTION("GetSaveAdsData"), envelope);

                SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
                //response returns
                Global_Variable.v_response_str = response.toString();

                Log.d("Result", Global_Variable.v_response_str + " " + request.toString());

                // Only the strings "true" and "false" are returned, and onPostExecute does not
                // look at either.
                return "true";

            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
                e.printStackTrace();
                return "false";
            }

        }

        @Override
        protected void onPostExecute(String result) {

            try {
                //dismiss the progress dailog
                Global_Variable.progressDialog.dismiss();
                // ACTION_VIEW lets the system choose an app for the URL. If no app can handle it,
                // or the context cannot start the activity, the exception is reported and nothing
                // opens.
                Intent intent= new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(Global_Variable.v_url_address));
                Global_Variable.context.startActivity(intent);
            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
                e.printStackTrace();
            }
        }
    }

}
