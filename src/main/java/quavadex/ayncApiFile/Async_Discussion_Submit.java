/*
 * Posts a discussion reply, with any image, video and audio attachments, to the saveDiscussion
 * endpoint and shows the server's answer. The constructor starts the task and arms a 20-second
 * watchdog. onPreExecute shows a shared progress dialog. doInBackground builds form fields from
 * Global_Variable, posts them and stores the last XML text node of the reply in
 * Global_Variable.v_response_str. onPostExecute reads that shared value as JSON, and a successful
 * save reloads the thread through E_frg_Discussion.call_api.
 */
package quavadex.ayncApiFile;

import quavadex.CommonFile.Global_Variable;
import quavadex.demo.E_frg_Discussion;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class Async_Discussion_Submit {

    /**
     * Must run on a thread with a Looper, normally the UI thread, because AsyncTask.execute and
     * the no-argument Handler both need one.
     */
    public Async_Discussion_Submit() {

        //Call Async Task
        final AsyncCallWS task = new AsyncCallWS();
        task.execute();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // If the task has not reached FINISHED after 20000 ms, it is cancelled with
                // interruption. A cancelled AsyncTask skips onPostExecute, so the dialog is
                // dismissed and the no-network notice shown here instead. A finished task makes
                // this a no-op.
                if(!task.getStatus().toString().equalsIgnoreCase("FINISHED")){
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
            //instantiate the dialog box
            Global_Variable.progressDialog  = new ProgressDialog(Global_Variable.context);
            Global_Variable.progressDialog.setMessage("Please Wait...");
            Global_Variable.progressDialog.show();
        }
        @Override
        protected String doInBackground(String... params) {
            HttpURLConnection conn;

            try{
                // LinkedHashMap keeps insertion order, so the body lists cid, mid, topID and Resp
                // first, then the media fields. The "" prefix turns every value, even null, into a
                // string.
                HashMap<String, String> data_arr = new LinkedHashMap<String, String>();
                data_arr.put("cid",""+Global_Variable.v_cid);
                data_arr.put("mid",""+Global_Variable.v_mid);
                data_arr.put("topID",""+Global_Variable.v_topic_id);
                data_arr.put("Resp",""+Global_Variable.v_text_2);

                try {
                    // Each attachment path is read whole into memory and Base64-encoded. One key
                    // holds one file, so a second image replaces the first image's name and data
                    // but keeps the original position.
                    for (int i = 0; i < Global_Variable.mediaArray.size(); i++) {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        String fileNM = Global_Variable.mediaArray.get(i);

                        FileInputStream fis = new FileInputStream(new File(fileNM));
                        byte[] buf = new byte[1024];
                        int n;
                        while (-1 != (n = fis.read(buf)))
                            baos.write(buf, 0, n);
                        fis.close();

                        byte[] fileBytes = baos.toByteArray();
                        String base64file = Base64.encodeToString(fileBytes, Base64.DEFAULT);

                        // An unknown extension gives "null", which matches no media type, so that
                        // file is not sent.
                        String mimeType = String.valueOf(URLConnection.guessContentTypeFromName(fileNM));
                        // Worked example: "/sdcard/a/pic.jpg" gives filename "pic.jpg", and its
                        // guessed type "image/jpeg" contains "image", so it goes into imgNM and
                        // imgSTR.
                        String filename = fileNM.substring(fileNM.lastIndexOf("/")+1);

                        if (mimeType.indexOf("image") != -1) {
                            data_arr.put("imgNM", filename);
                            data_arr.put("imgSTR", base64file);
                        }
                        else if (mimeType.indexOf("video") != -1){
                            data_arr.put("videoNM", filename);
                            data_arr.put("videoFL", base64file);
                        }
                        else if (mimeType.indexOf("audio") != -1){
                            data_arr.put("audioNM", filename);
                            data_arr.put("audioFL", base64file);
                        }
                    }
                    // Any media kind without a file gets an empty name and empty data, so the form
                    // carries all six media keys. An exception while reading a file jumps past
                    // these defaults, and the post still goes out with what was gathered.
                    if(data_arr.get("audioNM")==null){
                        data_arr.put("audioNM", "");
                        data_arr.put("audioFL", "");
                    }
                    if(data_arr.get("videoNM")==null){
                        data_arr.put("videoNM", "");
                        data_arr.put("videoFL", "");
                    }
                    if(data_arr.get("imgNM")==null){
                        data_arr.put("imgNM", "");
                        data_arr.put("imgSTR", "");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    URL url = new URL(Global_Variable.api_file.saveDiscussion());
                    conn = (HttpURLConnection) url.openConnection();
                    // Connect and read each give up after 15000 ms, which is within the 20000 ms
                    // watchdog.
                    conn.setReadTimeout(15000);
                    conn.setConnectTimeout(15000);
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

                    int responseCode=conn.getResponseCode();
                    String response_str="";

                    // Only a 200 reply has its body read, with lines joined without a separator.
                    // Any other code leaves response_str empty for the parser.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        String line;
                        BufferedReader br=new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        while ((line=br.readLine()) != null) {
                            response_str+=line;
                        }
                    }

                    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                    factory.setNamespaceAware(true);
                    XmlPullParser xpp = factory.newPullParser();
                    xpp.setInput(new StringReader(response_str));
                    int eventType = xpp.getEventType();
                    // Each TEXT event overwrites response_str, so the last text node wins. A reply
                    // such as <string>{...}</string> leaves just the JSON inside.
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        if (eventType == XmlPullParser.TEXT) {
                            response_str=xpp.getText();
                        }
                        eventType = xpp.next();
                    }
                    Global_Variable.v_response_str=response_str;
                    Log.d("fff1213", ""+response_str+"  "+responseCode);
                } catch (Exception e) {
                    Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(),e);
                    e.printStackTrace();
                    // Nothing of an earlier call is left for onPostExecute to parse.
                    Global_Variable.v_response_str="false";
                }
            }
            catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(),e);
                e.printStackTrace();
                return "false";
            }
            // Returns the shared global, which holds the parsed text or "false" after a failed
            // request.
            return Global_Variable.v_response_str;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                //close the dialog box
                Global_Variable.progressDialog.dismiss();
                // Parses the shared v_response_str, not result. The expected shape is an object
                // whose "DISCUSSION SAVE" array holds one entry with MSG, RESULT and LOGERR.
                // "false" is not a JSON object, so the constructor throws and the catch reports it
                // without a toast.
                JSONObject jObj = new JSONObject(Global_Variable.v_response_str);
                JSONArray jArray = jObj.getJSONArray("DISCUSSION SAVE");
                JSONObject c = jArray.getJSONObject(0);
                String msg=c.getString("MSG");
                // When MSG is "true", the RESULT text is shown, v_call_api is set to "0" and
                // call_api runs on a new E_frg_Discussion to reload the thread.
                if(msg.equalsIgnoreCase("true")){
                    Toast.makeText(Global_Variable.context,""+c.getString("RESULT"), Toast.LENGTH_LONG).show();
                    Global_Variable.v_call_api="0";
                    E_frg_Discussion e_frg_discussion=new E_frg_Discussion();
                    e_frg_discussion.call_api();
                }
                else{
                    Toast.makeText(Global_Variable.context,c.getString("MSG"), Toast.LENGTH_LONG).show();
                    // Otherwise MSG is shown, and a LOGERR other than "true" is kept in
                    // Global_Variable.v_log_err.
                    if(!c.getString("LOGERR").equalsIgnoreCase("true")){
                        Global_Variable.v_log_err=c.getString("LOGERR");
                    }
                }
            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(),e);
                e.printStackTrace();
            }
        }

    }

}
