/*
 * Checks a verification code with the ChkVcodeUpdate SOAP call. When the service accepts it and
 * returns a non-zero cid, the cid is saved and the login screen opens. The constructor starts the
 * task and a 20 s watchdog that dismisses the shared dialog, cancels the task and reports no
 * network if it is still running. The reply passes from doInBackground to onPostExecute through
 * the response field, which stays null when the call fails.
 */
package quavadex.ayncApiFile;

import quavadex.CommonFile.Global_Variable;
import quavadex.demo.A3_act_LoginUser;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Async_VCODE
{
    public Async_VCODE()
    {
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
        }, 20000);
    }

    private class AsyncCallWS extends AsyncTask<String, Void, Void> {

        /**
         * Null until a call succeeds; AsyncTask makes the background write visible in
         * onPostExecute.
         */
        SoapPrimitive response;

        @Override
        protected void onPreExecute() {
            Global_Variable.progressDialog.show();
        }

        @Override
        protected Void doInBackground(String... params) {
            try {

                SoapObject request = new SoapObject(Global_Variable.api_file.getNAMESPACE(), Global_Variable.api_file.getMETHOD_NAME("ChkVcodeUpdate"));

                // The request carries the mobile number, device id, entered code and cid, all read
                // from Global_Variable when the task runs.
                PropertyInfo userPI1 = new PropertyInfo();
                userPI1.setName("mob");
                userPI1.setValue(Global_Variable.v_mob_no);
                userPI1.setType(double.class);
                request.addProperty(userPI1);

                PropertyInfo userPI2 = new PropertyInfo();
                userPI2.setName("devID");
                // Joining with "" turns v_devID into a string, so a null becomes the text "null"
                // rather than a null value.
                userPI2.setValue(""+Global_Variable.v_devID);
                userPI2.setType(double.class);
                request.addProperty(userPI2);

                PropertyInfo userPI3 = new PropertyInfo();
                userPI3.setName("vcode");
                userPI3.setValue(Global_Variable.v_entered_vcode);
                userPI3.setType(double.class);
                request.addProperty(userPI3);

                PropertyInfo userPI4 = new PropertyInfo();
                userPI4.setName("cid");
                userPI4.setValue(Global_Variable.v_cid);
                userPI4.setType(double.class);
                request.addProperty(userPI4);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);

                HttpTransportSE androidHttpTransport = new HttpTransportSE(Global_Variable.api_file.getURL());

                // Failures of the call and of building the request are both reported and printed,
                // leaving response null; doInBackground always returns null.
                try {
                    androidHttpTransport.call(Global_Variable.api_file.getSOAP_ACTION("ChkVcodeUpdate"), envelope);
                    response = (SoapPrimitive) envelope.getResponse();
                    Log.d("aaa", "" + response);
                }
                catch(Exception e){Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);e.printStackTrace();}

            } catch (Exception e) {Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);e.printStackTrace();}

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            Global_Variable.progressDialog.dismiss();
            // No reply (the call failed): the user is told, and can try again.
            if (response == null) {
                Global_Variable.constant_data_file.no_network(Global_Variable.context);
                return;
            }
            try {
                Global_Variable.v_response_str = response.toString();

                JSONObject obj = new JSONObject(Global_Variable.v_response_str);
                // Only the first element of the CHECKVCODE array is read, and its MSG decides the
                // branch.
                JSONArray jArr = obj.getJSONArray("CHECKVCODE");
                JSONObject c = jArr.getJSONObject(0);
                if (c.getString("MSG").equalsIgnoreCase("true")) {
                    // CID must be a decimal integer string: "42" is stored as 42, while a
                    // non-numeric value throws and the catch below sends it to sendErrorReport.
                    int fet_cid = Integer.parseInt(c.getString("CID"));
                    if (fet_cid != 0) {
                        // The preferences are reopened from the user_data file and stored back
                        // into Global_Variable before the cid is written, so later readers of the
                        // shared field see that file.
                        Global_Variable.sharedPreferences = Global_Variable.context.getSharedPreferences("user_data", Context.MODE_PRIVATE);
                        SharedPreferences.Editor sEditor = Global_Variable.sharedPreferences.edit();
                        sEditor.putInt("cid", fet_cid);
                        sEditor.commit();

                        //Go to Login Activity
                        Intent userJoinActivity = new Intent(Global_Variable.context, A3_act_LoginUser.class);
                        // The current screen is finished after the login screen starts, which
                        // needs the shared context to be an AppCompatActivity; otherwise the cast
                        // throws and the catch reports it.
                        Global_Variable.context.startActivity(userJoinActivity);
                        ((AppCompatActivity) Global_Variable.context).finish();
                    } else {
                        // A CID of 0 with MSG true counts as a server error, and nothing is saved.
                        Toast.makeText(Global_Variable.context, "Server Error. Please try again", Toast.LENGTH_LONG).show();
                    }
                }
                else
                {
                    Toast.makeText(Global_Variable.context, c.getString("MSG"), Toast.LENGTH_LONG).show();
                    // A LOGERR other than "true" is stored in v_log_err, and a report with a null
                    // exception is sent.
                    if (!c.getString("LOGERR").equalsIgnoreCase("true")) {
                        Global_Variable.v_log_err = c.getString("LOGERR");
                        Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(),null);
                    }
                }
            }
            catch (Exception e){Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);e.printStackTrace();}
        }
    }
}
