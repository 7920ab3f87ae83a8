/*
 * Builds the home screen's grid of services, first fetching the service list from a SOAP endpoint
 * if none is held yet. The constructor either starts AsyncCallWS_Service under a 20-second
 * watchdog or goes straight to setupGridView when Global_Variable.v_service_str is already set.
 * The task sends the login details, keeps the raw reply, and on the UI thread parses its first
 * CIDSERVICE entry into Global_Variable fields before saving them to SharedPreferences.
 * setupGridView turns the comma-separated service letters into matching icon and title pairs for
 * the grid adapter. All state lives in Global_Variable, so the context, progressDialog, gridView,
 * text views and preferences must be set before construction.
 */
package quavadex.ayncApiFile;

import quavadex.CommonFile.Global_Variable;
import quavadex.demo.R;
import quavadex.demo.Z1_Home;
import quavadex.gridViewHelperClass.Home_Grid;
import quavadex.gridViewHelperClass.Home_Item;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Async_Z1_Home {

    public Async_Z1_Home(){

        // Only a null service string triggers the network call. An empty string, as left after a
        // refused reply, goes straight to setupGridView. There "".split(",") gives one empty entry
        // that matches no letter, so the grid comes out empty.
        if(Global_Variable.v_service_str==null){
            final AsyncCallWS_Service task = new AsyncCallWS_Service();
            // execute() returns at once and the constructor does not wait. The grid is built
            // later, from onPostExecute, when the caller is not the login screen.
            task.execute();

            //cancel the call if it has not finished within 20 seconds
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The status is compared by its enum name, so both PENDING and RUNNING count
                    // as unfinished. A task cancelled here does not run onPostExecute, so no
                    // fields or preferences are written on this path.
                    if (!task.getStatus().toString().equalsIgnoreCase("FINISHED")) {
                        Global_Variable.progressDialog.dismiss();
                        task.cancel(true);
                        Global_Variable.constant_data_file.no_network(Global_Variable.context);
                    }
                }
            }, 20000L);
        }
        else{
            setupGridView();
        }
    }

    /**
     * Returns "true" after any reply and null on any failure. The reply text itself is passed
     * through Global_Variable.v_response_str, not through the result.
     */
    private class AsyncCallWS_Service extends AsyncTask<String, Void, String> {
        /**
         * Lives on the task instance and is set on both paths of doInBackground before being
         * returned.
         */
        String status;

        @Override
        protected void onPreExecute() {
            try {
                // The try keeps a dialog that fails to show from stopping the call that follows.
                Global_Variable.progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // The namespace, method name, URL and SOAP action all come from api_file, keyed by
                // the same operation name CheckService used again in the call below.
                SoapObject request = new SoapObject(Global_Variable.api_file.getNAMESPACE(), Global_Variable.api_file.getMETHOD_NAME("CheckService"));
                //Property which holds input parameters
                PropertyInfo userPI = new PropertyInfo();
                // Six inputs are added in order: mob, cid, pin, psw, devID and UserAppVersn.
                // ksoap2 sends each property's name as its element name in the request.
                userPI.setName("mob");
                userPI.setValue(Global_Variable.v_mob_no);
                userPI.setType(double.class);
                request.addProperty(userPI);

                PropertyInfo userPI1 = new PropertyInfo();
                userPI1.setName("cid");
                userPI1.setValue(Global_Variable.v_cid);
                userPI1.setType(double.class);
                request.addProperty(userPI1);

                PropertyInfo userPI2 = new PropertyInfo();
                userPI2.setName("pin");
                userPI2.setValue(Global_Variable.v_pin);
                userPI2.setType(double.class);
                request.addProperty(userPI2);

                PropertyInfo userPI3 = new PropertyInfo();
                userPI3.setName("psw");
                userPI3.setValue(Global_Variable.v_pass);
                userPI3.setType(double.class);
                request.addProperty(userPI3);

                PropertyInfo userPI4 = new PropertyInfo();
                userPI4.setName("devID");
                // Concatenating with an empty string turns the value into text, so a null device
                // ID or version is sent as the word null.
                userPI4.setValue("" + Global_Variable.v_devID);
                userPI4.setType(double.class);
                request.addProperty(userPI4);

                PropertyInfo userPI5 = new PropertyInfo();
                userPI5.setName("UserAppVersn");
                userPI5.setValue("" + Global_Variable.v_appVersion);
                userPI5.setType(double.class);
                request.addProperty(userPI5);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                // dotNet mode makes ksoap2 write the request in the form that .NET SOAP services
                // expect.
                envelope.dotNet = true;

                envelope.setOutputSoapObject(request);

                HttpTransportSE androidHttpTransport = new HttpTransportSE(Global_Variable.api_file.getURL());
                androidHttpTransport.call(Global_Variable.api_file.getSOAP_ACTION("CheckService"), envelope);
                // The cast expects a single primitive value, here JSON text. Any other reply shape
                // throws and takes the failure path below.
                SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
                Global_Variable.v_response_str = response.toString();
                Log.d("aaa5444", "" + response);

                status = "true";

            } catch (Exception e) {
                // Any failure, whether network, SOAP or cast, is reported and gives a null result,
                // which onPostExecute treats as no fresh data.
                Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
                e.printStackTrace();

                status = null;
            }
            return status;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (result != null) {
                    // Only the first element of CIDSERVICE is read. For example,
                    // {"CIDSERVICE":[{"MSG":"true",...}]} yields that inner object, and an empty
                    // array throws into the catch below.
                    JSONObject c = new JSONObject(Global_Variable.v_response_str).getJSONArray("CIDSERVICE").getJSONObject(0);

                    // The reply is accepted only when MSG is true, in any letter case. Any other
                    // MSG is shown to the user as the message text.
                    if(c.getString("MSG").equalsIgnoreCase("true")){
                        Global_Variable.v_service_str = c.getString("SERVICE");
                        Global_Variable.v_mod_id = c.getString("MODID");
                        Global_Variable.v_ver_msg = c.getString("VERMSG");
                        Global_Variable.v_sname = c.getString("SNAME");
                        Global_Variable.v_mid = c.getString("MID");
                        // TYP arrives as text. If it is not a number it throws after the earlier
                        // fields were set, skipping TYPMSG and the preference write.
                        Global_Variable.v_user_typ = Integer.parseInt(c.getString("TYP"));
                        Global_Variable.v_type_msg = c.getString("TYPMSG");

                        // When called from the login screen, the greeting header is filled instead
                        // of the grid. The name in the third line falls back to the stored appNM
                        // preference when it is null or empty.
                        if(Global_Variable.v_text_1.equalsIgnoreCase("fromLoginScreen")){
                            Z1_Home z1_home = new Z1_Home();
                            z1_home.reset_val_mdl(Global_Variable.context);
                            Global_Variable.textView1.setText("Welcome " + Global_Variable.v_sname + "!");
                            Global_Variable.textView2.setText("You are registered as member of");
                            if(Global_Variable.v_CNAME == null || Global_Variable.v_CNAME.length() == 0){
                                Global_Variable.v_CNAME = Global_Variable.sharedPreferences.getString("appNM", "");
                            }
                            Global_Variable.textView3.setText(Global_Variable.v_CNAME);
                        }
                        else{
                            setupGridView();
                        }
                    }
                    else{
                        Toast.makeText(Global_Variable.context, c.getString("MSG"),Toast.LENGTH_LONG).show();
                        // An error report with no exception is sent only when LOGERR is not true.
                        if(!c.getString("LOGERR").equalsIgnoreCase("true")){
                            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), null);
                        }

                        // Setting these to empty strings rather than null stops the constructor
                        // from calling the service again next time. SNAME, TYP and TYPMSG keep
                        // their earlier values.
                        Global_Variable.v_service_str = "";
                        Global_Variable.v_mod_id = "";
                        Global_Variable.v_ver_msg = "";
                        Global_Variable.v_mid = "";
                    }
                }
                else{
                    // Even after this toast, the preference write below still runs with whatever
                    // values the shared fields hold now.
                    Global_Variable.constant_data_file.no_fresh_toast(Global_Variable.context);
                }

                // This write runs after an accepted, refused or failed call alike, and it stores
                // services_fetched as true on all three paths.
                SharedPreferences.Editor sEditor=Global_Variable.sharedPreferences.edit();
                sEditor.putString("mid",Global_Variable.v_mid );
                sEditor.putString("username",Global_Variable.v_sname );
                if(Global_Variable.v_text_1.equalsIgnoreCase("fromLoginScreen")){
                    // home_call is written only from the login screen. Otherwise any value already
                    // stored is left as it was.
                    sEditor.putString("home_call","1");
                }
                sEditor.putString("modid",Global_Variable.v_mod_id );
                sEditor.putString("ver_msg",Global_Variable.v_ver_msg );
                sEditor.putString("services",Global_Variable.v_service_str);
                sEditor.putString("services_fetched","true");
                sEditor.putString("type","" + Global_Variable.v_user_typ);
                sEditor.putString("type_msg","" + Global_Variable.v_type_msg);
                // commit() writes synchronously on the UI thread before the dialog is dismissed.
                sEditor.commit();

                Global_Variable.progressDialog.dismiss();

            } catch (Exception e) {
                // A reply that cannot be read (not JSON, a missing field, a TYP that is not a
                // number) is reported and closes the dialog; the stored values are kept.
                Global_Variable.progressDialog.dismiss();
                Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
                e.printStackTrace();
            }
        }
    }

    /**
     * A null service string throws only after the shared grid list was cleared, and is then just
     * reported. The grid adapter is set before the name check, so a null name throws after the
     * grid is shown and skips the title and push start.
     */
    public void setupGridView(){
        try{

            // The version message is handed to Z1_Home before the grid is built whenever it is
            // non-empty.
            if (Global_Variable.v_ver_msg != null && Global_Variable.v_ver_msg.length()>0) {
                Z1_Home z1_home = new Z1_Home();
                z1_home.version_check(Global_Variable.v_ver_msg);
            }

            //set drawable icons
            Bitmap[] icon = new Bitmap[20];
            // Clearing first keeps repeated calls from adding duplicate cells to the shared list.
            Global_Variable.arr_gridArray.clear();
            // Icons and titles are matched by index: letter A uses index 0, B uses index 1, and so
            // on up to Q at index 16.
            Global_Variable.arr_navMenuIcons = Global_Variable.context.getResources().obtainTypedArray(R.array.home_drawer_icons);
            Global_Variable.arr_navMenuTitle = Global_Variable.context.getResources().getStringArray(R.array.home_menu_data);

            ArrayList<String> arr_Title = new ArrayList<>();

            //set bitmaps
            String[] service = Global_Variable.v_service_str.split(",");
            // Letters are matched case-insensitively. For example, "C,a,X" gives cell 0 from index
            // 2 and cell 1 from index 0; X matches nothing and adds no cell.
            for (int i = 0; i < service.length; i++) {
                // Entries are trimmed, so "A, B" gives B as well.
                service[i] = service[i].trim();
                if(service[i].trim().equalsIgnoreCase("A")){
                    // Each icon goes into the slot equal to the current title count, and the title
                    // is added right after, so icon i always belongs to title i.
                    icon[arr_Title.size()] = BitmapFactory.decodeResource(Global_Variable.context.getResources(), Global_Variable.arr_navMenuIcons.getResourceId(0, -1));
                    arr_Title.add(Global_Variable.arr_navMenuTitle[0]);
                }
                else if(service[i].equalsIgnoreCase("B")){
                    icon[arr_Title.size()] = BitmapFactory.decodeResource(Global_Variable.context.getResources(), Global_Variable.arr_navMenuIcons.getResourceId(1, -1));
                    arr_Title.add(Global_Variable.arr_navMenuTitle[1]);
                }
                else if(service[i].equalsIgnoreCase("C")){
                    icon[arr_Title.size()] = BitmapFactory.decodeResource(Global_Variable.context.getResources(), Global_Variable.arr_navMenuIcons.getResourceId(2, -1));
                    arr_Title.add(Global_Variable.arr_navMenuTitle[2]);
                }
                else if(service[i].equalsIgnoreCase("D")){
                    icon[arr_Title.size()] = BitmapFactory.decodeResource(Global_Variable.context.getResources(), Global_Variable.arr_navMenuIcons.getResourceId(3, -1));
                    arr_Title.add(Global_Variable.arr_navMenuTitle[3]);
                }
                else if(service[i].equalsIgnoreCase("E")){
                    icon[arr_Title.size()] = BitmapFactory.decodeResource(Global_Variable.context.getResources(), Global_Variable.arr_navMenuIcons.getResourceId(4, -1));
                    arr_Title.add(Global_Variable.arr_navMenuTitle[4]);
                }
                else if(service[i].equalsIgnoreCase("F")){
                    icon[arr_Title.size()] = BitmapFactory.decodeResource(Global_Variable.context.getResources(), Global_Variable.arr_navMenuIcons.getResourceId(5, -1));
                    arr_Title.add(Global_Variable.arr_navMenuTitle[5]);
                }
                else if(service[i].equalsIgnoreCase("G")){
                    icon[arr_Title.size()] = BitmapFactory.decodeResource(Global_Variable.context.getResources(), Global_Variable.arr_navMenuIcons.getResourceId(6, -1));
                    arr_Title.add(Global_Variable.arr_navMenuTitle[6]);
                }
                else if(service[i].equalsIgnoreCase("H")){
                    // For the quavadex.facilitymanagement package, the title of H depends on MODID:
                    // "1" gives Review, "4" gives Inspection, and anything else gives Checklist.
                    icon[arr_Title.size()] = BitmapFactory.decodeResource(Global_Variable.context.getResources(), Global_Variable.arr_navMenuIcons.getResourceId(7, -1));
                    if(Global_Variable.v_package_name.equalsIgnoreCase("quavadex.facilitymanagement")){
                        if(Global_Variable.v_mod_id.equalsIgnoreCase("1")){
                            arr_Title.add("Review");
                        }
                        else if(Global_Variable.v_mod_id.equalsIgnoreCase("4")){
                            arr_Title.add("Inspection");
                        }
                        else{
                            arr_Title.add("Checklist");
                        }
                    }
                    else{
                        arr_Title.add(Global_Variable.arr_navMenuTitle[7]);
                    }
                }
                else if(service[i].equalsIgnoreCase("I")){
                    icon[arr_Title.size()] = BitmapFactory.decodeResource(Global_Variable.context.getResources(), Global_Variable.arr_navMenuIcons.getResourceId(8, -1));
                    arr_Title.add(Global_Variable.arr_navMenuTitle[8]);
                }
                else if(service[i].equalsIgnoreCase("J")){
                    icon[arr_Title.size()] = BitmapFactory.decodeResource(Global_Variable.context.getResources(), Global_Variable.arr_navMenuIcons.getResourceId(9, -1));
                    arr_Title.add(Global_Variable.arr_navMenuTitle[9]);
                }
                else if(service[i].equalsIgnoreCase("K")){
                    icon[arr_Title.size()] = BitmapFactory.decodeResource(Global_Variable.context.getResources(), Global_Variable.arr_navMenuIcons.getResourceId(10, -1));
                    arr_Title.add(Global_Variable.arr_navMenuTitle[10]);
                }
                else if(service[i].equalsIgnoreCase("L")){
                    icon[arr_Title.size()] = BitmapFactory.decodeResource(Global_Variable.context.getResources(), Global_Variable.arr_navMenuIcons.getResourceId(11, -1));
                    arr_Title.add(Global_Variable.arr_navMenuTitle[11]);
                }
                else if(service[i].equalsIgnoreCase("M")){
                    icon[arr_Title.size()] = BitmapFactory.decodeResource(Global_Variable.context.getResources(), Global_Variable.arr_navMenuIcons.getResourceId(12, -1));
                    arr_Title.add(Global_Variable.arr_navMenuTitle[12]);
                }
                else if(service[i].equalsIgnoreCase("N")){
                    icon[arr_Title.size()] = BitmapFactory.decodeResource(Global_Variable.context.getResources(), Global_Variable.arr_navMenuIcons.getResourceId(13, -1));
                    arr_Title.add(Global_Variable.arr_navMenuTitle[13]);
                }
                else if(service[i].equalsIgnoreCase("O")){
                    icon[arr_Title.size()] = BitmapFactory.decodeResource(Global_Variable.context.getResources(), Global_Variable.arr_navMenuIcons.getResourceId(14, -1));
                    arr_Title.add(Global_Variable.arr_navMenuTitle[14]);
                }
                else if(service[i].equalsIgnoreCase("P")){
                    // In the same package check as H, P's title depends only on MODID: "1" gives
                    // Profile and anything else gives Accounts.
                    icon[arr_Title.size()] = BitmapFactory.decodeResource(Global_Variable.context.getResources(), Global_Variable.arr_navMenuIcons.getResourceId(15, -1));
                    if(Global_Variable.v_package_name.equalsIgnoreCase("quavadex.facilitymanagement")){
                        if(Global_Variable.v_mod_id.equalsIgnoreCase("1")){
                            arr_Title.add("Profile");
                        }
                        else{
                            arr_Title.add("Accounts");
                        }
                    }
                    else{
                        arr_Title.add(Global_Variable.arr_navMenuTitle[15]);
                    }
                }
                else if(service[i].equalsIgnoreCase("Q")){
                    icon[arr_Title.size()] = BitmapFactory.decodeResource(Global_Variable.context.getResources(), Global_Variable.arr_navMenuIcons.getResourceId(16, -1));
                    arr_Title.add(Global_Variable.arr_navMenuTitle[16]);
                }
            }

            //setup Home_Grid view
            for (int i = 0; i < arr_Title.size(); i++) {
                // Pairs icon i with title i to make one grid cell. Both count matched letters only,
                // so an unknown letter in the list shifts neither.
                Global_Variable.arr_gridArray.add(new Home_Item(icon[i], arr_Title.get(i)));
            }

            // The adapter draws each Home_Item with the z1_home_grid layout from the shared list
            // filled above.
            Home_Grid customGridAdapter = new Home_Grid(Global_Variable.context, R.layout.z1_home_grid, Global_Variable.arr_gridArray);
            Global_Variable.gridView.setAdapter(customGridAdapter);

            // The welcome title is skipped when the name is the literal text null, in any case.
            if(!Global_Variable.v_sname.equalsIgnoreCase("null")){
                Global_Variable.constant_data_file.set_ActionBar("Welcome " + Global_Variable.v_sname + "!");
            }
            // Push notifications start only after the grid is set up; an exception earlier in this
            // method skips this step.
            Global_Variable.constant_data_file.startPushNotification();

        }catch (Exception e){
            Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);

            e.printStackTrace();
        }
    }
}
