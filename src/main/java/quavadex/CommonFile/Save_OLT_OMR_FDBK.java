/*
 * Sends the answers of one test session to a server as a form POST and returns the text the server
 * replies with. call_api starts the background task and waits on get() for it to finish, then
 * stores the result in Global_Variable.v_response_str and also returns it. The task reads its
 * input from shared Global_Variable fields: test type, ids, start and end dates, and the saved
 * question ids, answers, statuses and times. It builds an ordered parameter map whose keys depend
 * on the test type, encodes it with getPostDataString, and takes the last text node of the XML
 * reply as the result.
 */
package quavadex.CommonFile;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class Save_OLT_OMR_FDBK {

    /**
     * If the task throws or the wait is interrupted, the error is reported and the method returns
     * whatever v_response_str already held, which may be the value from an earlier call.
     */
    public String call_api() {
        try {
            Global_Variable.v_response_str = new Save_API().execute().get();
        } catch (Exception e) {
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
            e.printStackTrace();
        }
        return Global_Variable.v_response_str;
    }

    // Keys of the form "name-index" are sent as repeated "name" parameters.
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        // Entries are joined with "&" in the map's iteration order, which is insertion order
        // because the caller passes a LinkedHashMap.
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (first)
                first = false;
            else
                result.append("&");
            String key = entry.getKey();
            // Only the part before the first hyphen is kept, so {"fdqid-0":"12","fdqid-1":"15"}
            // becomes fdqid=12&fdqid=15. Keys without a hyphen pass through unchanged.
            if (key.indexOf("-") >= 0) {
                result.append(URLEncoder.encode(key.split("-")[0], "UTF-8"));
            } else {
                result.append(URLEncoder.encode(key, "UTF-8"));
            }
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }

    private class Save_API extends AsyncTask<String, Void, String> {
        /**
         * Holds the raw reply body while it is read, then is overwritten by the parsed text. It
         * stays "" if no request is made or no 200 reply is received.
         */
        String response_str = "";

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            try {
                String format_startdate = "", format_enddate = "";
                try {
                    // When a start date is set, both strings are parsed with the Date(String)
                    // constructor and reformatted as yyyy-MM-dd. Otherwise both dates are today.
                    // If parsing fails, the error is reported and both dates stay "", but the
                    // request is still sent.
                    if (Global_Variable.v_start_data.length() > 0) {
                        format_startdate = new SimpleDateFormat("yyyy-MM-dd").format(new Date("" + Global_Variable.v_start_data));
                        format_enddate = new SimpleDateFormat("yyyy-MM-dd").format(new Date("" + Global_Variable.v_end_data));
                    } else {
                        Calendar c = Calendar.getInstance();
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                        format_startdate = df.format(c.getTime());
                        format_enddate = df.format(c.getTime());
                    }
                } catch (Exception e) {
                    Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
                    e.printStackTrace();
                }

                // Insertion order fixes the body layout: the eight fixed fields come first, then
                // each indexed group in ascending index order.
                HashMap<String, String> data_arr = new LinkedHashMap<>();
                data_arr.put("SaveType", Global_Variable.v_test_type);
                data_arr.put("cid", Global_Variable.v_cid + "");
                data_arr.put("mid", Global_Variable.v_mid + "");
                data_arr.put("exId", Global_Variable.v_test_id + "");
                data_arr.put("loginCnt", Global_Variable.v_test_attempted + "");
                data_arr.put("exStatus", "0");
                data_arr.put("exStartTime", "" + format_startdate);
                data_arr.put("exFinTime", "" + format_enddate);
                // A feedback save sends question and option pairs plus "0" placeholders for the
                // test fields. The other branch does the reverse, sending "0" for fdqid and
                // fdOpID.
                if (Global_Variable.v_test_type.equalsIgnoreCase("FEEDBACK")) {
                    for (int i = 0; i < Global_Variable.arr_saved_qid.size(); i++) {
                        data_arr.put("fdqid-" + i, Global_Variable.arr_saved_qid.get(i));
                    }

                    for (int i = 0; i < Global_Variable.arr_saved_ans.size(); i++) {
                        data_arr.put("fdOpID-" + i, Global_Variable.arr_saved_ans.get(i));
                    }
                    data_arr.put("QNo", "0");
                    data_arr.put("OpTxt", "0");
                    data_arr.put("Qstatus", "0");
                    data_arr.put("QTime", "0");
                } else {
                    data_arr.put("fdqid", "0");
                    data_arr.put("fdOpID", "0");

                    // For OLT, question ids that are empty or "0" are skipped. For example,
                    // ["4","0","9"] sends QNo=4&QNo=9, while the answer loop below still adds one
                    // OpTxt per entry.
                    for (int i = 0; i < Global_Variable.arr_saved_qid.size(); i++) {
                        if (Global_Variable.v_test_type.equalsIgnoreCase("OLT")) {
                            if (Global_Variable.arr_saved_qid.get(i).length() > 0 &&
                                    !Global_Variable.arr_saved_qid.get(i).equalsIgnoreCase("0") ) {
                                data_arr.put("QNo-" + i, Global_Variable.arr_saved_qid.get(i));
                            }
                        } else {
                            data_arr.put("QNo-" + i, Global_Variable.arr_saved_qid.get(i));
                        }
                    }

                    for (int i = 0; i < Global_Variable.arr_saved_ans.size(); i++) {
                        if (Global_Variable.v_test_type.equalsIgnoreCase("OLT")) {
                            // Only OLT skips null answers. Every other type calls indexOf on each
                            // answer, so a null there throws, the outer catch reports it, and no
                            // request is sent.
                            if (Global_Variable.arr_saved_ans.get(i) != null) {
                                data_arr.put("OpTxt-" + i, Global_Variable.arr_saved_ans.get(i));
                            }
                        } else {
                            // Strip the right/wrong markers from the option id
                            String opid = Global_Variable.arr_saved_ans.get(i);
                            // replace removes every occurrence of the marker, so "12R" becomes
                            // "12" and "X7" becomes "7".
                            if (opid.indexOf("R") >= 0) {
                                opid = opid.replace("R", "");
                            }
                            if (opid.indexOf("X") >= 0) {
                                opid = opid.replace("X", "");
                            }
                            data_arr.put("OpTxt-" + i, opid);
                        }
                    }

                    for (int i = 0; i < Global_Variable.qstatus.size(); i++) {
                        if (Global_Variable.v_test_type.equalsIgnoreCase("OMR")) {
                            // Map the R / X markers to status codes 5 / 6
                            String qstatus = Global_Variable.qstatus.get(i);
                            // R is checked first, so a status that contains both markers becomes
                            // "5". A status with neither marker is sent unchanged. Types other
                            // than OMR send the raw status.
                            if (qstatus.indexOf("R") >= 0) {
                                qstatus = "5";
                            } else if (qstatus.indexOf("X") >= 0) {
                                qstatus = "6";
                            }
                            data_arr.put("Qstatus-" + i, "" + qstatus);
                        } else {
                            data_arr.put("Qstatus-" + i, "" + Global_Variable.qstatus.get(i));
                        }
                    }
                    // Times are sent as their string form for every test type.
                    for (int i = 0; i < Global_Variable.qtime.size(); i++) {
                        if (Global_Variable.v_test_type.equalsIgnoreCase("OMR")) {
                            data_arr.put("QTime-" + i, "" + Global_Variable.qtime.get(i));
                        } else {
                            data_arr.put("QTime-" + i, "" + Global_Variable.qtime.get(i));
                        }
                    }
                }

                try {
                    // The endpoint comes from api_file. Connecting and reading each time out after
                    // 15 seconds, and a timeout is caught below, so the result is then "" or a
                    // partial body.
                    URL url = new URL(Global_Variable.api_file.saveOLT_OMR_Feedback());
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setReadTimeout(15000);
                    conn.setConnectTimeout(15000);
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);

                    // The body has to be fully written and closed before getResponseCode, because
                    // that call completes the request and reads the status.
                    OutputStream os = conn.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                    writer.write(getPostDataString(data_arr));
                    writer.flush();
                    writer.close();
                    os.close();
                    int responseCode = conn.getResponseCode();
                    // Only a 200 reply has its body read. Lines are concatenated without
                    // separators.
                    if (responseCode == conn.HTTP_OK) {
                        String line;
                        BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        while ((line = br.readLine()) != null) {
                            response_str += line;
                        }
                        br.close();
                    }
                    conn.disconnect();

                    // The result is the last text node of the XML response
                    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                    factory.setNamespaceAware(true);
                    XmlPullParser xpp = factory.newPullParser();
                    xpp.setInput(new StringReader(response_str));

                    int eventType = xpp.getEventType();
                    // Each TEXT event overwrites the result, so "<string>OK</string>" yields "OK".
                    // If the reply has no text node, the raw body is returned as is.
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        if (eventType == XmlPullParser.TEXT) {
                            response_str = xpp.getText();
                        }
                        eventType = xpp.next();
                    }
                    Log.d("fff1213", "" + response_str + "  " + responseCode);

                } catch (Exception e) {
                    Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
                    e.printStackTrace();
                }
            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
                e.printStackTrace();
            }
            // A failure in any step still returns a string: "" before the request, or whatever was
            // read or parsed up to the point of failure.
            return response_str;
        }
    }
}
