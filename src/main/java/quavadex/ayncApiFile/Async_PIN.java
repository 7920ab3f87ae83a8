/*
 * Checks a PIN and password against the web service and, when they are accepted, saves the login
 * details and moves on to the next screen. The constructor starts an AsyncTask and posts a
 * 20-second watchdog that cancels it if it is still running. In the background the task picks the
 * CheckPinLogo or CheckPIN operation from Global_Variable.v_package_name, sends pin, psw, cid and
 * devID, and returns the raw reply, or null on any error. On the UI thread it reads the first
 * entry of the reply's PIN DETAILS array. On success it fills Global_Variable fields from that
 * entry, writes them to the user_data preferences and calls A0_act_UserPin.callNextClass.
 */
package quavadex.ayncApiFile;

import quavadex.CommonFile.Global_Variable;
import quavadex.demo.A0_act_UserPin;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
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

public class Async_PIN {
    /**
     * Must run on the UI thread or another Looper thread, since execute and new Handler() both
     * need one. v_pin, v_pass, v_cid and v_devID must be set beforehand.
     */
    public Async_PIN() {
        final AsyncCallWS task = new AsyncCallWS();
        task.execute();

        // timer to cancel Async TASK
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the task is still PENDING or RUNNING after 20000 ms, it is cancelled with
                // interruption. A cancelled task skips onPostExecute, so the dialog is dismissed
                // and the no-network warning shown here.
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
            try {
                SoapObject request;

                // Only the one package name selects CheckPinLogo, whose reply also carries
                // ACBARLOGO; every other package uses CheckPIN. The same test chooses the SOAP
                // action below, so the two checks must stay in step.
                if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.com")) {
                    request = new SoapObject(Global_Variable.api_file.getNAMESPACE(), Global_Variable.api_file.getMETHOD_NAME("CheckPinLogo"));
                } else {
                    request = new SoapObject(Global_Variable.api_file.getNAMESPACE(), Global_Variable.api_file.getMETHOD_NAME("CheckPIN"));
                }
                PropertyInfo propertyInfo = new PropertyInfo();
                propertyInfo.setName("pin");
                propertyInfo.setValue(Global_Variable.v_pin);
                propertyInfo.setType(double.class);
                request.addProperty(propertyInfo);

                PropertyInfo propertyInfo1 = new PropertyInfo();
                propertyInfo1.setName("psw");
                propertyInfo1.setValue(Global_Variable.v_pass);
                propertyInfo1.setType(double.class);
                request.addProperty(propertyInfo1);


                PropertyInfo propertyInfo2 = new PropertyInfo();
                propertyInfo2.setName("cid");
                propertyInfo2.setValue(Global_Variable.v_cid);
                propertyInfo2.setType(double.class);
                request.addProperty(propertyInfo2);


                PropertyInfo propertyInfo3 = new PropertyInfo();
                propertyInfo3.setName("devID");
                propertyInfo3.setValue(Global_Variable.v_devID);
                propertyInfo3.setType(double.class);
                request.addProperty(propertyInfo3);


                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;

                envelope.setOutputSoapObject(request);

                HttpTransportSE androidHttpTransport = new HttpTransportSE(Global_Variable.api_file.getURL());
                if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.com")) {
                    androidHttpTransport.call(Global_Variable.api_file.getSOAP_ACTION("CheckPinLogo"), envelope);
                } else {
                    androidHttpTransport.call(Global_Variable.api_file.getSOAP_ACTION("CheckPIN"), envelope);
                }
                SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
                Global_Variable.v_response_str = response.toString();
                Log.d("aaa", "" + Global_Variable.v_response_str);
                // The returned string only serves as a null check; onPostExecute parses the static
                // v_response_str, which holds the same text.
                return Global_Variable.v_response_str;
            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
                e.printStackTrace();
                // null is the failure signal that onPostExecute tests for.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                Global_Variable.progressDialog.dismiss();
                if (result != null) {
                    // The key contains a space and must match the server's reply exactly. An empty
                    // array or a missing key throws, and the catch at the end handles it.
                    JSONArray js3 = new JSONObject(Global_Variable.v_response_str).getJSONArray("PIN DETAILS");
                    JSONObject c = js3.getJSONObject(0);
                    if (c.getString("MSG").equalsIgnoreCase("true")) {
                        // Integer.parseInt throws on a non-numeric CID, which jumps to the catch
                        // before any preference is written.
                        Global_Variable.v_cid = Integer.parseInt(c.getString("CID"));
                        if (c.getString("CNAME").length() == 0) {
                            Global_Variable.v_CNAME = Global_Variable.sharedPreferences.getString("appNM", "");
                        } else {
                            Global_Variable.v_CNAME = c.getString("CNAME");
                        }
                        Global_Variable.v_RCDCNT = c.getString("RCDCNT");
                        Global_Variable.v_CIDCNT = c.getString("CIDCNT");
                        if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.com")) {
                            Global_Variable.applogo = c.getString("ACBARLOGO");
                        }
                        // From here on, the shared sharedPreferences field refers to the private
                        // user_data store, which receives the login values below.
                        Global_Variable.sharedPreferences = Global_Variable.context.getSharedPreferences("user_data", Context.MODE_PRIVATE);
                        SharedPreferences.Editor sEditor = Global_Variable.sharedPreferences.edit();
                        sEditor.putString("pin", Global_Variable.v_pin);
                        // The password is stored only in the form returned by encrypt_password.
                        sEditor.putString("password", Global_Variable.constant_data_file.encrypt_password(Global_Variable.v_pass));
                        sEditor.putString("cname", Global_Variable.v_CNAME);
                        sEditor.putString("RCDCNT", Global_Variable.v_RCDCNT);
                        sEditor.putString("CIDCNT", Global_Variable.v_CIDCNT);
                        sEditor.putInt("cid", Global_Variable.v_cid);
                        // applogo is written only under the same package-name test that filled it
                        // from ACBARLOGO.
                        if (Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.com")) {
                            sEditor.putString("applogo", Global_Variable.applogo);
                        }
                        // services_fetched is reset to "false" on every successful login.
                        sEditor.putString("services_fetched", "false");
                        // commit writes synchronously, so the values are saved before the next
                        // screen is opened.
                        sEditor.commit();
                        A0_act_UserPin a0_act_userPin = new A0_act_UserPin();
                        a0_act_userPin.callNextClass();
                    } else {
                        // A refusal shows MSG and leaves the stored preferences unchanged. A
                        // LOGERR other than "true" is kept in v_log_err and reported with no
                        // exception.
                        Toast.makeText(Global_Variable.context, c.getString("MSG"), Toast.LENGTH_LONG).show();
                        if (!c.getString("LOGERR").equalsIgnoreCase("true")){
                            Global_Variable.v_log_err =  c.getString("LOGERR");
                            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), null);
                        }
                    }
                } else {
                    // The call failed: the user is told, and can try again.
                    Global_Variable.constant_data_file.no_network(Global_Variable.context);
                }
            } catch (Exception e1) {
                Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e1);
                e1.printStackTrace();
            }
        }
    }
}
