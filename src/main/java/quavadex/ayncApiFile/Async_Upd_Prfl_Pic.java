/*
 * Uploads a Base64 profile picture for the current cid and mid as a form POST, reads the service's
 * XML-wrapped JSON reply and, on success, calls the profile screen's call_api. The constructor
 * starts the task and a 20 s watchdog that dismisses the shared dialog, cancels the task and
 * reports no network if it is still running. The background step fills the response field and
 * always returns "true". onPostExecute ignores that result, deletes the temporary image file and
 * decides everything from response.
 */
package quavadex.ayncApiFile;

import quavadex.CommonFile.Global_Variable;
import quavadex.demo.H_frg_Profile;

import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class Async_Upd_Prfl_Pic {

    public Async_Upd_Prfl_Pic()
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

    private class AsyncCallWS extends AsyncTask<String, Void, String> {

        /**
         * Written by doInBackground and read by onPostExecute, where AsyncTask makes the
         * background write visible; it stays empty when the upload fails or the status is not 200.
         */
        String response = "";
        @Override
        protected void onPreExecute() {
            Global_Variable.progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {

                // A LinkedHashMap keeps cid, mid and cp in insertion order when getPostDataString
                // builds the request body.
                HashMap<String, String> data_arr = new LinkedHashMap<String, String>();
                data_arr.put("cid", "" + Global_Variable.v_cid);
                data_arr.put("mid", Global_Variable.v_mid);
                data_arr.put("cp", Global_Variable.v_base64_img);

                try {
                    URL url = new URL(Global_Variable.api_file.get_UploadProfilePic());
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // Read and connect timeouts are 15 s each, so a slow connect plus a slow read
                    // can together pass the 20 s watchdog, which then cancels the task.
                    conn.setReadTimeout(15000 /* milliseconds */);
                    conn.setConnectTimeout(15000 /* milliseconds */);
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);

                    OutputStream os = conn.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(os, "UTF-8"));
                    writer.write(Global_Variable.constant_data_file.getPostDataString(data_arr));

                    writer.flush();
                    writer.close();
                    os.close();

                    int responseCode = conn.getResponseCode();

                    // Only a 200 reply is read, and its lines are joined without line breaks.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        BufferedReader br = new BufferedReader(new InputStreamReader((conn.getInputStream())));

                        String temp_res;
                        while ((temp_res = br.readLine()) != null) {
                            response += temp_res;
                        }
                    }

                    // The reply is expected as XML whose text holds the JSON. Each TEXT event
                    // overwrites response, so the last text node wins; for example, a body of
                    // <string>{...}</string> leaves just {...} in response.
                    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                    factory.setNamespaceAware(true);
                    XmlPullParser xpp = factory.newPullParser();
                    xpp.setInput(new StringReader(response));
                    int eventType = xpp.getEventType();
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        switch (eventType) {
                            case XmlPullParser.TEXT:
                                response = xpp.getText();
                                break;
                        }
                        eventType = xpp.next();
                    }

                } catch (Exception e) {
                    Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(),e);
                    e.printStackTrace();
                }

            } catch (Exception e) {Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(),e);
                e.printStackTrace();
            }

            // Returned even when a catch ran, so a failure shows up only as an unparsable response
            // in onPostExecute.
            return "true";
        }

        @Override
        protected void onPostExecute(String result) {
            try
            {
                Global_Variable.progressDialog.dismiss();
                try
                {
                    // The temporary image file is removed whatever the upload outcome; a failed
                    // delete is only printed.
                    Global_Variable.file_nm.delete();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                JSONObject obj = new JSONObject(response);
                // Only the first element of the CANDIDATE PHOTO array is read, and its MSG field
                // decides success.
                JSONArray jArr = obj.getJSONArray("CANDIDATE PHOTO");
                JSONObject c = jArr.getJSONObject(0);
                if(c.getString("MSG").equalsIgnoreCase("true"))
                {
                    Toast.makeText(Global_Variable.context, "" + c.getString("RESULT"), Toast.LENGTH_LONG).show();

                    // v_call_api is reset to "0" before call_api is invoked on a new
                    // H_frg_Profile.
                    Global_Variable.v_call_api = "0";
                    H_frg_Profile h_frg_profile = new H_frg_Profile();
                    h_frg_profile.call_api();
                }
                else
                {
                    Toast.makeText(Global_Variable.context, c.getString("MSG"), Toast.LENGTH_LONG).show();
                    // A LOGERR other than "true" is stored in v_log_err and reported with a null
                    // exception.
                    if (!c.getString("LOGERR").equalsIgnoreCase("true")) {
                        Global_Variable.v_log_err = c.getString("LOGERR");
                        Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(),null);
                    }
                }
            }
            catch (Exception e){Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(),e);
                // A failed upload leaves no reply to parse; the user is told.
                Global_Variable.constant_data_file.no_network(Global_Variable.context);
                e.printStackTrace();}

        }
    }
}
