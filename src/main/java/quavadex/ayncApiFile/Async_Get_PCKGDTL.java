/*
 * Looks up the details for Global_Variable.v_package_name. On an accepted reply it stores the
 * client id, label and logo in globals and in the "user_data" preferences, then continues the
 * start-up flow. The reply is JSON carried in a SOAP string, and only the first element of its
 * "PACKAGE DETAILS" array is read. Both MSG and LOGERR must be "true" for the reply to be
 * accepted. What follows depends on v_text_1. "CLD_PCKG" goes on to the PIN call, "BTN2_PRSD"
 * opens the no-PIN activity, and any other value stops after saving. As with the other calls here,
 * a 20-second watchdog cancels an unfinished task and shows the no-network message.
 */
package quavadex.ayncApiFile;

import quavadex.CommonFile.Global_Variable;
import quavadex.demo.A01_act_not_have_pin;
import quavadex.demo.A0_act_UserPin;

import android.content.Context;
import android.content.Intent;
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

public class Async_Get_PCKGDTL{
    public Async_Get_PCKGDTL(){
        final AsyncCallWS task =new AsyncCallWS();
        task.execute();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if(!task.getStatus().toString().equalsIgnoreCase("FINISHED"))
                {
                    Global_Variable.progressDialog.dismiss();
                    task.cancel(true);
                    Global_Variable.constant_data_file.no_network(Global_Variable.context);
                }
            }
        }, 20000);

    }

    /**
     * The result type is Void, so the outcome is passed to onPostExecute through the response
     * field instead.
     */
    private class AsyncCallWS extends AsyncTask<String, Void, Void> {
        /**
         * Stays null when the call throws. onPostExecute then dismisses the dialog and shows the
         * no-network message.
         */
        SoapPrimitive response;

        @Override
        protected void onPreExecute() {
            Global_Variable.progressDialog.show();
         }

        @Override
        protected Void doInBackground(String... params) {

           try{
                SoapObject request = new SoapObject(Global_Variable.api_file.getNAMESPACE(), Global_Variable.api_file.getMETHOD_NAME("getPkgDetails"));
                PropertyInfo userPI = new PropertyInfo();
                userPI.setName("pkgNM");
                userPI.setValue(Global_Variable.v_package_name);
                userPI.setType(double.class);
                request.addProperty(userPI);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                HttpTransportSE androidHttpTransport = new HttpTransportSE(Global_Variable.api_file.getURL());
                androidHttpTransport.call(Global_Variable.api_file.getSOAP_ACTION("getPkgDetails"), envelope);
                // A reply that fails this cast throws and leaves response null.
                response = (SoapPrimitive) envelope.getResponse();
                Log.d("aaa", "" + response);
            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(),e);
               e.printStackTrace();
           }
          // The return value is always null, and onPostExecute reads the response field instead.
          return null;
       }

        @Override
        protected void onPostExecute(Void result) {
          try{
                Global_Variable.progressDialog.dismiss();
                // A null response means the call failed, and the user gets no_network rather than
                // no_fresh_toast.
                if (response != null) {
                    Global_Variable.v_response_str = response.toString();
                    JSONObject jsonObject = new JSONObject(Global_Variable.v_response_str);
                    // Only element 0 is read. An empty array or a missing key throws
                    // JSONException, and the catch below then shows the raw reply.
                    JSONArray c = jsonObject.getJSONArray("PACKAGE DETAILS");
                    JSONObject d = c.getJSONObject(0);
                    Global_Variable.v_msg = d.getString("MSG");
                    Global_Variable.v_loger = d.getString("LOGERR");

                    // Both flags are compared ignoring case. For example, MSG "true" with LOGERR
                    // "false" falls to the else branch.
                    if (Global_Variable.v_msg.equalsIgnoreCase("true") && Global_Variable.v_loger.equalsIgnoreCase("true")) {
                        // CID arrives as a string. A non-integer value throws
                        // NumberFormatException, which the handler below catches as well.
                        Global_Variable.v_cid = Integer.parseInt(d.getString("CID"));
                        Global_Variable.v_label_cap = d.getString("LBLCAP");
                        Global_Variable.v_logo = d.getString("LOGO");
                        // The logo string is turned into a bitmap by get_bitmap and shown in the
                        // shared image view before anything is saved.
                        Global_Variable.imgvw_logo.setImageBitmap(Global_Variable.constant_data_file.get_bitmap(Global_Variable.v_logo));

                       try {
                           // If APPNM or THEME is missing, getString throws before commit, so none
                           // of these keys are saved. The navigation below still runs because this
                           // try catches the error.
                           Global_Variable.sharedPreferences = Global_Variable.context.getSharedPreferences("user_data", Context.MODE_PRIVATE);
                           SharedPreferences.Editor sEditor = Global_Variable.sharedPreferences.edit();
                           sEditor.putString("label", Global_Variable.v_label_cap);
                           sEditor.putString("logo", Global_Variable.v_logo);
                           sEditor.putString("packageName", Global_Variable.v_package_name);
                           sEditor.putString("appNM", d.getString("APPNM"));
                           sEditor.putInt("cid", Global_Variable.v_cid);
                           sEditor.putString("ThemeType",d.getString("THEME"));
                           // commit writes synchronously on the UI thread, and its boolean result
                           // is ignored.
                           sEditor.commit();
                        }catch(Exception e){
                           e.printStackTrace();
                       }

                        // Both branches act only after the globals and preferences above are set,
                        // and callPINAPI is reached through a fresh instance with no arguments.
                        if (Global_Variable.v_text_1.equalsIgnoreCase("CLD_PCKG")) {
                                A0_act_UserPin a0_act_userPin = new A0_act_UserPin();
                                a0_act_userPin.callPINAPI();
                        } else if(Global_Variable.v_text_1.equalsIgnoreCase("BTN2_PRSD")) {
                            Global_Variable.context.startActivity(new Intent(Global_Variable.context, A01_act_not_have_pin.class));
                        }

                    }else{
                       // A rejected reply is reported with no exception object, and the toast
                       // shows the server's MSG text.
                       Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(),null);
                        Toast.makeText(Global_Variable.context, Global_Variable.v_msg, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Global_Variable.constant_data_file.no_network(Global_Variable.context);
                }
            }catch (Exception e) {
                // On an unreadable reply, the raw response text is shown to the user as the toast.
                Toast.makeText(Global_Variable.context, Global_Variable.v_response_str, Toast.LENGTH_LONG).show();
                 // The report is sent after the toast, and the dialog was already dismissed at the
                 // top of the try.
                 Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(),e);
                e.printStackTrace();
            }
        }
    }
}
