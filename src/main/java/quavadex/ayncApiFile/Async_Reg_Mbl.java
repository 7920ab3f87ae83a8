/*
 * Registers a mobile number with the SOAP method MobSaveRegister and, on success, stores the
 * returned verification code and credentials and moves to the verification screen. The constructor
 * starts the task and a 20-second timeout check. The task shows the shared dialog and, off the
 * main thread, sends cid, pin, password, mobile number, the three name fields and devID, leaving
 * the reply in Global_Variable.v_response_str. onPostExecute then parses that string as JSON on
 * the main thread. It either saves to the user_data preferences and starts
 * A2_act_Verification_Code, or shows the server's message.
 */
package quavadex.ayncApiFile;

import quavadex.CommonFile.Global_Variable;
import quavadex.demo.A2_act_Verification_Code;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Async_Reg_Mbl {

    public Async_Reg_Mbl() {
        // This uses the same 20000 ms guard as the other calls: an unfinished task is cancelled
        // with interruption, the dialog is dismissed and the no-network notice is shown. Because
        // cancellation skips onPostExecute, nothing is saved and the screen does not change.
        final AsyncCallWS task = new AsyncCallWS();
        task.execute();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!task.getStatus().toString().equalsIgnoreCase("FINISHED")){
                    Global_Variable.progressDialog.dismiss();
                    task.cancel(true);
                    Global_Variable.constant_data_file.no_network(Global_Variable.context);
                }
            }
        },20000L);
    }

    private class AsyncCallWS extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {
            Global_Variable.progressDialog.show();
        }

        @Override
        protected Void doInBackground(String... params) {
            try {

                // When no name was entered, all three name fields are blanked together. Without
                // this, the "" + value below would send the literal text "null" for each of them.
                if (Global_Variable.v_st_name == null) {
                    Global_Variable.v_s1NM = "";
                    Global_Variable.v_st_name = "";
                    Global_Variable.v_s2NM = "";
                }

                SoapObject request = new SoapObject(Global_Variable.api_file.getNAMESPACE(), Global_Variable.api_file.getMETHOD_NAME("MobSaveRegister"));
                PropertyInfo userPI = new PropertyInfo();
                userPI.setName("cid");
                userPI.setValue(Global_Variable.v_cid);
                userPI.setType(double.class);
                request.addProperty(userPI);

                PropertyInfo userPI1 = new PropertyInfo();
                userPI1.setName("pin");
                userPI1.setValue(Global_Variable.v_pin);
                userPI1.setType(double.class);
                request.addProperty(userPI1);

                PropertyInfo userPI2 = new PropertyInfo();
                userPI2.setName("psw");
                userPI2.setValue(Global_Variable.v_pass);
                userPI2.setType(double.class);
                request.addProperty(userPI2);

                PropertyInfo userPI3 = new PropertyInfo();
                userPI3.setName("mob");
                userPI3.setValue(Global_Variable.v_mob_no);
                userPI3.setType(double.class);
                request.addProperty(userPI3);

                PropertyInfo userPI4 = new PropertyInfo();
                userPI4.setName("sname");
                userPI4.setValue("" + Global_Variable.v_st_name);
                userPI4.setType(double.class);
                request.addProperty(userPI4);

                PropertyInfo userPI5 = new PropertyInfo();
                userPI5.setName("s1NM");
                userPI5.setValue("" + Global_Variable.v_s1NM);
                userPI5.setType(double.class);
                request.addProperty(userPI5);

                PropertyInfo userPI6 = new PropertyInfo();
                userPI6.setName("s2NM");
                userPI6.setValue("" + Global_Variable.v_s2NM);
                userPI6.setType(double.class);
                request.addProperty(userPI6);

                PropertyInfo userPI7 = new PropertyInfo();
                userPI7.setName("devID");
                userPI7.setValue("" + Global_Variable.v_devID);
                userPI7.setType(double.class);
                request.addProperty(userPI7);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                HttpTransportSE androidHttpTransport = new HttpTransportSE(Global_Variable.api_file.getURL());
                // A transport failure here is reported and clears v_response_str, so onPostExecute
                // does not act on an earlier call's reply.
                try {
                    androidHttpTransport.call(Global_Variable.api_file.getSOAP_ACTION("MobSaveRegister"), envelope);
                    SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
                    Global_Variable.v_response_str = response.toString();

                    Log.d("aaa", "" + Global_Variable.v_cid);
                } catch (Exception e) {
                    Global_Variable.v_response_str = null;
                    Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
                    e.printStackTrace();
                }
            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                Global_Variable.progressDialog.dismiss();

                // The reply must be a JSON object whose MOBSAVEREGISTER array holds the result in
                // its first element. A null or malformed string throws and ends in the catch below
                // with nothing saved.
                JSONObject c = new JSONObject(Global_Variable.v_response_str).getJSONArray("MOBSAVEREGISTER").getJSONObject(0);
                if(c.getString("MSG").equalsIgnoreCase("true")){

                    Global_Variable.v_vcode = c.getString("VCODE");
                    Global_Variable.v_pin = c.getString("PIN");
                    Global_Variable.v_pass = c.getString("PSW");

                    Global_Variable.sharedPreferences = Global_Variable.context.getSharedPreferences("user_data", Context.MODE_PRIVATE);
                    SharedPreferences.Editor sEditor = Global_Variable.sharedPreferences.edit();
                    sEditor.putString("vcode", Global_Variable.v_vcode);
                    // The pin and password are written only when both came back non-empty, so an
                    // empty pair leaves previously stored ones in place. The password is stored
                    // through encrypt_password, not as returned, while vcode and mob are written
                    // on every success.
                    if(Global_Variable.v_pin.length() > 0 && Global_Variable.v_pass.length() > 0){
                        sEditor.putString("pin", Global_Variable.v_pin);
                        sEditor.putString("password", Global_Variable.constant_data_file.encrypt_password(Global_Variable.v_pass));
                    }
                    sEditor.putString("mob",Global_Variable.v_mob_no);
                    // commit() writes synchronously, so the values are on disk before the next
                    // screen starts.
                    sEditor.commit();

                    // Global_Variable.context must be the current AppCompatActivity. It starts the
                    // verification screen and is then finished, so Back does not return here. Any
                    // other Context makes the cast throw after the new screen has already started.
                    Intent vcode_scrn = new Intent(Global_Variable.context, A2_act_Verification_Code.class);
                    Global_Variable.context.startActivity(vcode_scrn);
                    ((AppCompatActivity)Global_Variable.context).finish();

                }else{
                    // On failure, the MSG field carries the text shown to the user.
                    Toast.makeText(Global_Variable.context, c.getString("MSG"), Toast.LENGTH_LONG).show();
                    // LOGERR equal to "true" means there is nothing to log. Any other value is
                    // stored in v_log_err before sendErrorReport is called with a null exception.
                    if(!c.getString("LOGERR").equalsIgnoreCase("true")){
                        Global_Variable.v_log_err = c.getString("LOGERR");
                        Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), null);
                    }
                }
            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
                e.printStackTrace();
            }
        }
    }
}
