package quavadex.ayncApiFile;

import quavadex.CommonFile.Global_Variable;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Posts the registration form fields and returns the server's text reply.
 */
public class Async_Register_SaveData {
    public String call_api(){
        try {
            // get() blocks the caller until the background work ends. If it throws, the earlier
            // v_response_str is returned.
            Global_Variable.v_response_str = new Save_API().execute().get();
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(),e);
            e.printStackTrace();
        }
        return Global_Variable.v_response_str;
    }

    private class Save_API extends AsyncTask<String,Void,String>{
        /**
         * The reply starts empty, so a non-200 status yields an empty result.
         */
        String response_str = "";
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // LinkedHashMap keeps insertion order, so the body runs cid, mid, then fld-0,
                // fld-1 and so on.
                HashMap<String, String> data_arr = new LinkedHashMap<String, String>();

                data_arr.put("cid","" + Global_Variable.v_cid);
                data_arr.put("mid","" + Global_Variable.v_mid);

                int i = 0;
                for (i = 0; i < (Global_Variable.map.size()); i++) {
                    Log.d("aaaa",""+Global_Variable.map.get(i));
                    data_arr.put("fld-" + Integer.valueOf(i), Global_Variable.map.get(i));
                }

                // Fields of the second map continue the numbering after the first
                int m = 0;
                // For example, with map size 3 and map_2 size 2, map fills fld-0 to fld-2 and
                // map_2 entries 0 and 1 become fld-3 and fld-4.
                for (i = (Global_Variable.map.size()); i < (Global_Variable.map_2.size()+Global_Variable.map.size()); i++) {
                    data_arr.put("fld-" + Integer.valueOf(i), Global_Variable.map_2.get(m));
                    m++;
                }

                try {
                    URL url = new URL(Global_Variable.api_file.saveRegisterData());
                    HttpURLConnection conn=(HttpURLConnection)url.openConnection();
                    conn.setReadTimeout(15000);
                    conn.setConnectTimeout(15000);
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    OutputStream os = conn.getOutputStream();
                    BufferedWriter writer=new BufferedWriter(new OutputStreamWriter(os,"UTF-8"));
                    // The encoded string is decoded again before writing, so the body carries the
                    // decoded characters.
                    writer.write(URLDecoder.decode(Global_Variable.constant_data_file.getPostDataString(data_arr), "UTF-8"));
                    writer.flush();
                    writer.close();
                    os.close();
                    int responseCode=conn.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        String line;
                        BufferedReader br=new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        while ((line=br.readLine()) != null) {
                            response_str+=line;
                        }
                    }

                    // The response is wrapped in XML; keep its text content
                    XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();

                    pullParserFactory.setNamespaceAware(true);
                    XmlPullParser pullParser = pullParserFactory.newPullParser();
                    pullParser.setInput(new StringReader(response_str));
                    int eventType = pullParser.getEventType();
                    // Each TEXT event overwrites the result, so only the last text node in the
                    // reply is kept.
                    while (eventType != XmlPullParser.END_DOCUMENT){

                        if (eventType ==XmlPullParser.TEXT) {
                            response_str = pullParser.getText();
                        }

                        eventType = pullParser.next();
                    }

                    Log.d("fff1213", "" + response_str + "  " + responseCode);
                } catch (Exception e) {
                    Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(),e);
                    e.printStackTrace();
                }
            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(),e);
                e.printStackTrace();
            }

            // Any failure before the body is read returns an empty string.
            return response_str;
        }
    }
}
