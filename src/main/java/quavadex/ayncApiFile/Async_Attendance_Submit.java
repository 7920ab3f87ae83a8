/*
 * Sends one of three attendance requests in the background, picked by Global_Variable.v_text_1
 * when the object is built. "Get_Student_List" runs a SOAP GetAttadanceList lookup,
 * "Notification_List" posts a notification form, and any other value posts an attendance form.
 * Inputs are read from Global_Variable fields. Each task leaves the server reply in
 * Global_Variable.v_response_str for its own onPostExecute to read, so two requests running at
 * once would overwrite each other's reply. Every task shows the shared progress dialog before it
 * starts, and the constructor pairs each task with a 20-second watchdog.
 */
package quavadex.ayncApiFile;

import quavadex.CommonFile.Global_Variable;
import quavadex.demo.K_act_Save_Attendance;

import android.os.AsyncTask;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Building an instance is what starts the request; the instance keeps no state and need not be
 * stored.
 */
public class Async_Attendance_Submit {

    /**
     * Must run on a thread with a Looper, normally the main thread: new Handler() binds to the
     * calling thread's Looper, and AsyncTask.execute is meant for the UI thread. The match ignores
     * case.
     */
    public Async_Attendance_Submit() {
        if (Global_Variable.v_text_1.equalsIgnoreCase("Get_Student_List")) {

            final AsyncCallWS task = new AsyncCallWS();
            task.execute();
            // Watchdog: after 20000 ms it reads the task's Status enum name. PENDING or RUNNING
            // means the reply is late, so it closes the dialog, cancels the task with interruption
            // and shows the no-network message. A cancelled AsyncTask runs onCancelled instead of
            // onPostExecute, so a late reply is never displayed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!task.getStatus().toString().equalsIgnoreCase("FINISHED")) {
                        Global_Variable.progressDialog.dismiss();
                        task.cancel(true);
                        Global_Variable.constant_data_file.no_network(Global_Variable.context);
                    }
                }
            }, 20000L);
        } else if (Global_Variable.v_text_1.equalsIgnoreCase("Notification_List")) {
            final SendNotification_AsyncTask asyncCallWS = new SendNotification_AsyncTask();
            asyncCallWS.execute();
            // The POST's 15 s connect and 15 s read timeouts can add up past these 20 s, and then
            // this watchdog fires first.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!asyncCallWS.getStatus().toString().equalsIgnoreCase("FINISHED")) {
                        Global_Variable.progressDialog.dismiss();
                        asyncCallWS.cancel(true);
                        Global_Variable.constant_data_file.no_network(Global_Variable.context);
                    }
                }
            }, 20000L);
        } else {
            final SaveAttendance_AsyncTask asyncCallWS = new SaveAttendance_AsyncTask();
            asyncCallWS.execute();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!asyncCallWS.getStatus().toString().equalsIgnoreCase("FINISHED")) {
                        Global_Variable.progressDialog.dismiss();
                        asyncCallWS.cancel(true);
                        Global_Variable.constant_data_file.no_network(Global_Variable.context);
                    }
                }
            }, 20000L);
        }

    }

    /**
     * Fetches the attendance list over SOAP and passes it to K_act_Save_Attendance.display_data
     * through Global_Variable.v_response_str.
     */
    private class AsyncCallWS extends AsyncTask<String, Void, String> {
        private volatile boolean running = true;

        @Override
        protected void onPreExecute() {
            Global_Variable.progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                // The property names added below (cid, mid, courseID, batchID, prdId, pepId,
                // atDate) are the parameter names the service receives.
                SoapObject request = new SoapObject(Global_Variable.api_file.getNAMESPACE(), Global_Variable.api_file.getMETHOD_NAME("GetAttadanceList"));

                PropertyInfo userPI = new PropertyInfo();
                userPI.setName("cid");
                userPI.setValue(Global_Variable.v_cid);
                userPI.setType(double.class);
                request.addProperty(userPI);

                PropertyInfo userPI1 = new PropertyInfo();
                userPI1.setName("mid");
                userPI1.setValue(Global_Variable.v_mid);
                userPI1.setType(double.class);
                request.addProperty(userPI1);

                PropertyInfo userPI2 = new PropertyInfo();
                userPI2.setName("courseID");
                userPI2.setValue(Global_Variable.v_course_id);
                userPI2.setType(double.class);
                request.addProperty(userPI2);

                PropertyInfo userPI3 = new PropertyInfo();
                userPI3.setName("batchID");
                userPI3.setValue(Global_Variable.v_batch);
                userPI3.setType(double.class);
                request.addProperty(userPI3);

                PropertyInfo userPI4 = new PropertyInfo();
                userPI4.setName("prdId");
                userPI4.setValue(Global_Variable.v_period_id);
                userPI4.setType(double.class);
                request.addProperty(userPI4);

                PropertyInfo userPI5 = new PropertyInfo();
                userPI5.setName("pepId");
                userPI5.setValue(Global_Variable.v_paper_id);
                userPI5.setType(double.class);
                request.addProperty(userPI5);

                PropertyInfo userPI6 = new PropertyInfo();
                userPI6.setName("atDate");
                userPI6.setValue(Global_Variable.v_date);
                userPI6.setType(Date.class);
                request.addProperty(userPI6);

                //Declare the version of the SOAP request
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                // dotNet is the ksoap2 switch for the encoding that .NET web services expect.
                envelope.dotNet = true;

                envelope.setOutputSoapObject(request);

                HttpTransportSE androidHttpTransport = new HttpTransportSE(Global_Variable.api_file.getURL());
                try {
                    androidHttpTransport.call(Global_Variable.api_file.getSOAP_ACTION("GetAttadanceList"), envelope);
                    // The cast assumes a simple-valued reply. A complex one throws
                    // ClassCastException, which the inner catch reports.
                    SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
                    Global_Variable.v_response_str = response.toString();
                    Log.d("Result", "" + Global_Variable.v_response_str + " " + request);

                } catch (Exception exception) {
                    Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), exception);
                    // Nothing earlier is left to display: display_data shows no network instead.
                    Global_Variable.v_response_str = null;
                    exception.printStackTrace();
                }
            } catch (Exception ex) {
                // Reached only if building the request or the transport throws; v_response_str
                // then keeps whatever an earlier request left in it.
                ex.printStackTrace();
            }

            // Always returns "true", even when the call failed. In that case v_response_str is
            // null, and display_data shows no network.
            return "true";
        }

        @Override
        protected void onCancelled() {
            running = false;
        }


        @Override
        protected void onPostExecute(String result) {

            try {
                // Dismissing first closes the dialog even when display_data throws.
                Global_Variable.progressDialog.dismiss();
                /*************  Display Data ***************/
                K_act_Save_Attendance k_act_save_attendance = new K_act_Save_Attendance();
                // A fresh K_act_Save_Attendance is built only to call display_data. The reply
                // reaches it through Global_Variable.v_response_str, and the result string is not
                // read.
                k_act_save_attendance.display_data();

            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Posts a notification to chosen students, or to a whole course and class in GROUP mode, then
     * reports the server's verdict with a toast.
     */
    private class SendNotification_AsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            Global_Variable.progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                Global_Variable.constant_data_file.getDeviceName();
                // LinkedHashMap keeps insertion order, so the body lists the stMid-n keys first,
                // then cid, logMid, remark and type.
                HashMap<String, String> data_arr = new LinkedHashMap<>();
                // Outside GROUP mode (case ignored), each id in v_arr_5 becomes stMid-i:
                // ["12","15"] gives stMid-0=12 and stMid-1=15, and an empty list sends no stMid
                // key. GROUP sends a single stMid-0 made of the course id and class id joined by
                // '|', so 3 and 7 give "3|7".
                if (!Global_Variable.notificationType.equalsIgnoreCase("GROUP")) {
                    for (int i = 0; i < Global_Variable.v_arr_5.size(); i++) {
                        data_arr.put("stMid-" + i, Global_Variable.v_arr_5.get(i));
                    }
                } else {
                    data_arr.put("stMid-" + 0, Global_Variable.v_course_id + "|" + Global_Variable.v_class_id);
                }

                // Prefixing "" makes each value a String, so a null field is sent as the text
                // "null".
                data_arr.put("cid", "" + Global_Variable.v_cid);
                data_arr.put("logMid", "" + Global_Variable.v_mid);
                data_arr.put("remark", "" + Global_Variable.notificationRemark);
                data_arr.put("type", "" + Global_Variable.notificationType);

                try {
                    URL url = new URL(Global_Variable.api_file.sendNotification_URL());

                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setReadTimeout(15000);
                    conn.setConnectTimeout(15000);
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);

                    OutputStream os = conn.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(os, "UTF-8"));
                    // Written URL-encoded, so '&', '=' and '+' in the remark arrive as typed.
                    writer.write(Global_Variable.constant_data_file.getPostDataString(data_arr));

                    writer.flush();
                    // Closing the writer also closes os and ends the body. getResponseCode then
                    // blocks until the status line arrives.
                    writer.close();
                    os.close();
                    int responseCode = conn.getResponseCode();
                    // Reset before reading, so a non-200 status leaves an empty string rather than
                    // an older reply. Lines are joined with no separator.
                    Global_Variable.v_response_str = "";

                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        String line;
                        // Read with the platform default charset, while the body was written as
                        // UTF-8.
                        BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        while ((line = br.readLine()) != null) {
                            Global_Variable.v_response_str += line;
                        }
                    }

                    // The reply is XML wrapping the payload. Each TEXT event overwrites
                    // v_response_str, so the last text node wins, and the parser resolves entities
                    // such as &quot;. For <string>{"NOTIFICATION SAVE":[...]}</string>, the field
                    // ends up holding the JSON inside the element.
                    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                    factory.setNamespaceAware(true);
                    XmlPullParser xpp = factory.newPullParser();
                    xpp.setInput(new StringReader(Global_Variable.v_response_str));
                    int eventType = xpp.getEventType();
                    while (eventType != XmlPullParser.END_DOCUMENT) {

                        if (eventType == XmlPullParser.TEXT) {
                            Global_Variable.v_response_str = xpp.getText();
                        }

                        eventType = xpp.next();
                    }

                    Log.d("v_response_str", "" + Global_Variable.v_response_str);

                } catch (Exception exception) {
                    Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), exception);
                    // No earlier reply is left for onPostExecute to parse.
                    Global_Variable.v_response_str = "";
                    exception.printStackTrace();
                }
            } catch (Exception e) {
                // Reached when building the form throws, for example when v_arr_5 or
                // notificationType is null. v_response_str is not reset here, so onPostExecute
                // parses whatever it held before.
                Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
                e.printStackTrace();
            }
            return "true";
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                Global_Variable.progressDialog.dismiss();
                // An empty reply makes this constructor throw a JSONException, which the catch
                // below reports. By then the dialog is closed, and no toast appears.
                JSONObject MainObject = new JSONObject(Global_Variable.v_response_str);
                // Only the first element of the array is read. MSG equal to "true" in any case
                // means success, and RESULT then holds the text to show.
                JSONArray JSONAr = MainObject.getJSONArray("NOTIFICATION SAVE");

                JSONObject c = JSONAr.getJSONObject(0);
                if (c.getString("MSG").equalsIgnoreCase("true")) {
                    Toast.makeText(Global_Variable.context, "" + c.getString("RESULT"), Toast.LENGTH_LONG).show();
                    // go_back runs before the cast. If context is not an AppCompatActivity, the
                    // cast throws into the catch below and the screen stays open.
                    Global_Variable.constant_data_file.go_back();
                    ((AppCompatActivity) Global_Variable.context).finish();
                } else {
                    Toast.makeText(Global_Variable.context, c.getString("MSG"), Toast.LENGTH_LONG).show();

                    // A LOGERR other than "true" is server error text: it is copied to v_log_err
                    // and reported with a null exception. A missing MSG, RESULT or LOGERR key
                    // makes getString throw into the catch.
                    if (!c.getString("LOGERR").equalsIgnoreCase("true")) {
                        Global_Variable.v_log_err = c.getString("LOGERR");
                        Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), null);
                    }
                }
            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts attendance for the students in v_arr_5 with topic, notes, period and date, then
     * reports the result the same way the notification task does.
     */
    private class SaveAttendance_AsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            Global_Variable.progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // The device name fills both othrFac and MObNM, and v_mid fills both logMid and
                // FacMId.
                String v_device_nm = Global_Variable.constant_data_file.getDeviceName();
                HashMap<String, String> data_arr = new LinkedHashMap<>();
                for (int i = 0; i < Global_Variable.v_arr_5.size(); i++) {
                    data_arr.put("stMid-" + i, Global_Variable.v_arr_5.get(i));
                }
                data_arr.put("cid", "" + Global_Variable.v_cid);
                data_arr.put("logMid", "" + Global_Variable.v_mid);

                data_arr.put("FacMId", "" + Global_Variable.v_mid);
                data_arr.put("othrFac", "" + v_device_nm);
                data_arr.put("MObNM", "" + v_device_nm);
                // A null topic name is replaced by "" in Global_Variable itself, so the change
                // outlasts this request. The same value is sent as both topNM and OthrTop.
                if (Global_Variable.v_topic_nm == null) {
                    Global_Variable.v_topic_nm = "";
                }

                data_arr.put("topNM", Global_Variable.v_topic_nm);
                // v_topic_id must not be null, since length() is called on it. An empty id is
                // rewritten to "0" in Global_Variable before it is sent.
                if (Global_Variable.v_topic_id.length() == 0) {
                    Global_Variable.v_topic_id = "0";
                }
                data_arr.put("topID", Global_Variable.v_topic_id);
                data_arr.put("OthrTop", Global_Variable.v_topic_nm);

                data_arr.put("note", Global_Variable.v_notes);
                data_arr.put("duration", "");
                data_arr.put("remark", "");
                // prdId comes from v_prd_id, which is not the v_period_id field that the list
                // lookup sends. duration and remark above are always sent empty.
                data_arr.put("prdId", Global_Variable.v_prd_id);
                data_arr.put("atDate", Global_Variable.v_date);

                try {
                    URL url = new URL(Global_Variable.api_file.saveAttendance_URL());

                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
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
                    int responseCode = conn.getResponseCode();
                    // As in the notification task, a non-200 status leaves v_response_str empty,
                    // and the XML loop keeps only the last text node.
                    Global_Variable.v_response_str = "";

                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        String line;
                        BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        while ((line = br.readLine()) != null) {
                            Global_Variable.v_response_str += line;
                        }
                    }

                    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                    factory.setNamespaceAware(true);
                    XmlPullParser xpp = factory.newPullParser();
                    xpp.setInput(new StringReader(Global_Variable.v_response_str));
                    int eventType = xpp.getEventType();
                    while (eventType != XmlPullParser.END_DOCUMENT) {

                        if (eventType == XmlPullParser.TEXT) {
                            Global_Variable.v_response_str = xpp.getText();
                        }

                        eventType = xpp.next();
                    }

                    Log.d("v_response_str", "" + Global_Variable.v_response_str);

                } catch (Exception exception) {
                    Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), exception);
                    // No earlier reply is left for onPostExecute to parse.
                    Global_Variable.v_response_str = "";
                    exception.printStackTrace();
                }
            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
                e.printStackTrace();
            }
            return "true";
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                Global_Variable.progressDialog.dismiss();
                // Handled like the notification reply, but the array key is ATTENDANCE SAVE.
                JSONObject MainObject = new JSONObject(Global_Variable.v_response_str);
                JSONArray JSONAr = MainObject.getJSONArray("ATTENDANCE SAVE");

                JSONObject c = JSONAr.getJSONObject(0);
                if (c.getString("MSG").equalsIgnoreCase("true")) {
                    Toast.makeText(Global_Variable.context, "" + c.getString("RESULT"), Toast.LENGTH_LONG).show();
                    Global_Variable.constant_data_file.go_back();
                    ((AppCompatActivity) Global_Variable.context).finish();
                } else {
                    Toast.makeText(Global_Variable.context, c.getString("MSG"), Toast.LENGTH_LONG).show();

                    if (!c.getString("LOGERR").equalsIgnoreCase("true")) {
                        Global_Variable.v_log_err = c.getString("LOGERR");
                        Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), null);
                    }
                }
            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
                e.printStackTrace();
            }
        }
    }
}
