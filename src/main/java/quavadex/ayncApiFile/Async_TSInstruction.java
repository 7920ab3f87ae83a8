/*
 * Loads test instructions or checks test data through one of two SOAP methods, chosen by
 * Global_Variable.v_text_1, then acts on the reply on the UI thread. The constructor starts the
 * task and a 20 s watchdog that dismisses the shared dialog, cancels the task and reports no
 * network if the task has not finished. For CheckTestData, a successful reply opens the next
 * screen through A_act_TSInstruction.call_class. Otherwise the reply is parsed as JSON, and its
 * HTML instruction text is saved to shared preferences and shown in the shared WebView, where
 * MyWebViewClient shows a new progress dialog while pages load.
 */
package quavadex.ayncApiFile;

import quavadex.CommonFile.Global_Variable;
import quavadex.demo.A_act_TSInstruction;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Async_TSInstruction {

    public Async_TSInstruction()
    {
        final AsyncCallWS task = new AsyncCallWS();
        task.execute();

        new Handler().postDelayed(new Runnable() {
            @Override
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


    private class AsyncCallWS extends AsyncTask<String, Void, String> {
        /**
         * Method name sent to the service; it stays empty unless v_text_1 matches one of the two
         * names below, ignoring case.
         */
        String api = "";
        @Override
        protected void onPreExecute() {
            Global_Variable.progressDialog.show();
        }
        @Override
        protected String doInBackground(String... params) {
            try {

                // v_text_1 is read again in onPostExecute, so it must not change while the task
                // runs; it picks both the SOAP method here and the reply handling there.
                if(Global_Variable.v_text_1.equalsIgnoreCase("GetTestInst"))
                {
                    api = "GetTestInst";
                }
                else if(Global_Variable.v_text_1.equalsIgnoreCase("CheckTestData"))
                {
                    api = "CheckTestData";
                }

                SoapObject request = new SoapObject(Global_Variable.api_file.getNAMESPACE(), Global_Variable.api_file.getMETHOD_NAME(api));

                PropertyInfo userPI1 = new PropertyInfo();
                userPI1.setName("cid");
                userPI1.setValue(Global_Variable.v_cid);
                userPI1.setType(double.class);
                request.addProperty(userPI1);

                PropertyInfo userPI2 = new PropertyInfo();
                userPI2.setName("mid");
                userPI2.setValue(Global_Variable.v_mid);
                userPI2.setType(double.class);
                request.addProperty(userPI2);

                PropertyInfo userPI3 = new PropertyInfo();
                userPI3.setName("exID");
                userPI3.setValue(Global_Variable.v_test_id);
                userPI3.setType(double.class);
                request.addProperty(userPI3);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);

                HttpTransportSE androidHttpTransport = new HttpTransportSE(Global_Variable.api_file.getURL());

                androidHttpTransport.call(Global_Variable.api_file.getSOAP_ACTION(api), envelope);
                SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
                Global_Variable.v_response_str = response.toString();
                Log.d("aaa", "" + Global_Variable.v_response_str);

                // A non-null result marks success; the catch returns null, which onPostExecute
                // treats as failure.
                return "true";

            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(),e);
                e.printStackTrace();
                return null;
            }

        }

        @Override
        protected void onPostExecute(String result) {
            try
            {
                Global_Variable.progressDialog.dismiss();
                if(result != null) {
                    if(Global_Variable.v_text_1.equalsIgnoreCase("CheckTestData"))
                    {
                        A_act_TSInstruction a_act_tsInstruction = new A_act_TSInstruction();
                        // A v_test_type of "omr_open" in any case opens the OMR flow; every other
                        // value opens OLT.
                        if(Global_Variable.v_test_type.equalsIgnoreCase("omr_open"))
                        {
                            a_act_tsInstruction.call_class("OMR");
                        }
                        else
                        {
                            a_act_tsInstruction.call_class("OLT");
                        }
                    }
                    else
                    {
                        JSONObject obj = new JSONObject(Global_Variable.v_response_str);
                        // optString gives an empty string when the key is absent, so a reply
                        // without it loads a blank page instead of throwing.
                        String v_instuction = obj.optString("INSTRUCTION FILE");

                        SharedPreferences.Editor sEditor = Global_Variable.sharedPreferences.edit();
                        sEditor.putString("TSINSTRUCTION", v_instuction);
                        sEditor.commit();

                        // A new dialog replaces the shared one just dismissed; MyWebViewClient
                        // shows and dismisses this new instance.
                        Global_Variable.progressDialog = new ProgressDialog(Global_Variable.context);
                        Global_Variable.progressDialog.setMessage("Please wait...");
                        Global_Variable.progressDialog.show();
                        Global_Variable.webView.setWebViewClient(new MyWebViewClient());

                        // JavaScript is enabled before the HTML is loaded, so scripts in the
                        // instruction text can run on the first load.
                        Global_Variable.webView.getSettings().setJavaScriptEnabled(true);
                        Global_Variable.webView.loadDataWithBaseURL("", v_instuction, "text/html", "UTF-8", "");
                    }
                }
                else
                {
                    Global_Variable.constant_data_file.no_fresh_toast(Global_Variable.context);
                }
            }catch (JSONException e)
            {
                Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(),e);
                e.printStackTrace();
            }
        }
    }


    /**
     * Keeps link navigation inside the shared WebView and shows the shared progress dialog while a
     * page loads, dismissing it when loading finishes.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view,
                                                String url) {
            // Returning true tells the WebView that the host handled the URL; the explicit loadUrl
            // is what actually navigates, in the same view.
            view.loadUrl(url);
            if (!Global_Variable.progressDialog.isShowing()) {
                Global_Variable.progressDialog.show();
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            System.out.println("on finish");
            if (Global_Variable.progressDialog.isShowing()) {
                Global_Variable.progressDialog.dismiss();
            }
        }
    }
}
