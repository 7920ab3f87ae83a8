/*
 * Posts the registration form to the URL from api_file.saveRegisterData() as URL-encoded fields
 * and returns the server's reply text. call_api runs Save_API and waits for it with get(), so the
 * caller blocks until the POST and parse finish and receives the result directly. The same string
 * is also stored in Global_Variable.v_response_str. The form is built from cid, mid and the values
 * of Global_Variable.map and map_2, numbered fld-0, fld-1 and so on.
 */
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
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.TreeMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class Async_Register_SaveData {
    public String call_api(){
        try {
            // get() blocks the calling thread until doInBackground returns, so this method returns
            // only after the POST and the XML parse are done.
            Global_Variable.v_response_str = new Save_API().execute().get();
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(),e);
            e.printStackTrace();
        }
        return Global_Variable.v_response_str;
    }

    private class Save_API extends AsyncTask<String,Void,String>{
        /**
         * The value starts empty, so a non-200 reply or a failure before the body is read returns
         * "".
         */
        String response_str = "";
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // LinkedHashMap keeps insertion order, so cid and mid are sent first and the fld-N
                // entries follow in number order.
                HashMap<String, String> data_arr = new LinkedHashMap<String, String>();

                data_arr.put("cid","" + Global_Variable.v_cid);
                data_arr.put("mid","" + Global_Variable.v_mid);

                // Each map is walked in key order. A key can be missing (a field left out, or a
                // spinner with no options that never selected), so the entries are not looked up
                // by 0, 1, 2...
                int i = 0;
                for (String fld : new TreeMap<>(Global_Variable.map).values()) {
                    Log.d("aaaa",""+fld);
                    data_arr.put("fld-" + i, fld);
                    i++;
                }

                // Fields of the second map continue the numbering after the first. For example,
                // with 3 entries in map and 2 in map_2, map fills fld-0 to fld-2 and map_2 fills
                // fld-3 and fld-4.
                for (String fld : new TreeMap<>(Global_Variable.map_2).values()) {
                    data_arr.put("fld-" + i, fld);
                    i++;
                }

                try {
                    URL url = new URL(Global_Variable.api_file.saveRegisterData());
                    HttpURLConnection conn=(HttpURLConnection)url.openConnection();
                    // The connect and read phases each get 15000 ms. Exceeding either throws into
                    // the inner catch.
                    conn.setReadTimeout(15000);
                    conn.setConnectTimeout(15000);
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    OutputStream os = conn.getOutputStream();
                    BufferedWriter writer=new BufferedWriter(new OutputStreamWriter(os,"UTF-8"));
                    // The body is sent URL-encoded, so &, =, % and + in a field stay inside its value.
                    writer.write(Global_Variable.constant_data_file.getPostDataString(data_arr));
                    writer.flush();
                    writer.close();
                    os.close();
                    int responseCode=conn.getResponseCode();
                    // Only a 200 reply is read, and other codes leave response_str empty. readLine
                    // drops line breaks, so a multi-line body is joined into one string.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        String line;
                        BufferedReader br=new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        while ((line=br.readLine()) != null) {
                            response_str+=line;
                        }
                        br.close();
                    }
                    conn.disconnect();

                    // The response is wrapped in XML; keep its text content
                    XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();

                    pullParserFactory.setNamespaceAware(true);
                    XmlPullParser pullParser = pullParserFactory.newPullParser();
                    pullParser.setInput(new StringReader(response_str));
                    int eventType = pullParser.getEventType();
                    // Every TEXT event overwrites response_str, so the last text node wins. For a
                    // body such as <string>abc</string>, the result is abc.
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

            return response_str;
        }
    }
}
