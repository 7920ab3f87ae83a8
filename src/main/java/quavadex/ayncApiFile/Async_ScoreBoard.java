/*
 * Fetches the score board for the current cid and mid through the NewGetResult SOAP call, caches
 * the raw reply in the scoreboard table and has a screen redraw from it. The constructor starts an
 * AsyncTask and a watchdog on the same thread. The task shows the shared progress dialog and calls
 * the service in the background. Back on the UI thread it either shows a failure toast or stores
 * the reply and calls display_data. Every input and output goes through Global_Variable, so cid,
 * mid, the dialog, the swipe layout, the database and the context must be set before construction.
 */
package quavadex.ayncApiFile;

import quavadex.CommonFile.Global_Variable;
import quavadex.demo.D_frg_ScoreBoard;
import quavadex.demo.JiwajiScoreBoard;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Async_ScoreBoard {

    public Async_ScoreBoard()
    {
        final AsyncCallWS task = new AsyncCallWS();
        task.execute();
        // The watchdog waits 20000 ms (20 s) by default; for one specific package name it waits
        // 200000 ms (200 s) instead.
        long timOutval = 20000;

        if(Global_Variable.v_package_name.equalsIgnoreCase("eduapplet.edumass.com")){
            timOutval = 200000;
        }
        // Handler() binds to the constructing thread's Looper, so construction must happen on a
        // thread that has one, normally the UI thread. If the task is not FINISHED when the delay
        // ends, it is cancelled, and a cancelled AsyncTask skips onPostExecute, so the dialog is
        // dismissed here instead.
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
        }, timOutval);
    }

    private class AsyncCallWS extends AsyncTask<String, Void, String> {
        /**
         * Starts as "true" and is set to "false" by either catch below; doInBackground returns it
         * and onPostExecute branches on it.
         */
        String result = "true";
        @Override
        protected void onPreExecute() {
            Global_Variable.progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                SoapObject request = new SoapObject(Global_Variable.api_file.getNAMESPACE(), Global_Variable.api_file.getMETHOD_NAME("NewGetResult"));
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

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);

                HttpTransportSE androidHttpTransport = new HttpTransportSE(Global_Variable.api_file.getURL(), 0);
                // If the call or the reading of the reply fails, the result is only set to false
                // and the error printed; a failure while building the request above is also sent
                // to sendErrorReport.
                try {
                    androidHttpTransport.call(Global_Variable.api_file.getSOAP_ACTION("NewGetResult"), envelope);
                    SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
                    // The reply is kept in the shared v_response_str, which onPostExecute later
                    // writes to the table.
                    Global_Variable.v_response_str = response.toString();
                    Log.d("Result", Global_Variable.v_response_str+" "+request);
                }catch(Exception e){result = "false";e.printStackTrace();}

            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
                result = "false";
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try{
                Global_Variable.progressDialog.dismiss();
                // Stops a pull-to-refresh spinner when a swipe started this fetch.
                if (Global_Variable.mSwipeRefreshLayout.isRefreshing()) {
                    Global_Variable.mSwipeRefreshLayout.setRefreshing(false);
                }
                if(result.equalsIgnoreCase("false"))
                {
                    Global_Variable.constant_data_file.no_fresh_toast(Global_Variable.context);
                }
                else
                {
                    // Deleting before inserting keeps the table at one row holding the latest
                    // reply; the reply is bound as a parameter rather than joined into the SQL
                    // text.
                    Global_Variable.sqLiteDatabase.execSQL("delete from " + "scoreboard");
                    Global_Variable.sqLiteDatabase.execSQL("INSERT INTO " + "scoreboard" + "(response_data) VALUES(?);", new Object[]{Global_Variable.v_response_str});
                    // display_data takes no argument, so the reply reaches the screen only through
                    // the table and Global_Variable; the type of the shared context picks which
                    // screen class is used.
                    if(Global_Variable.context instanceof JiwajiScoreBoard) {
                        JiwajiScoreBoard Jiwaji = new JiwajiScoreBoard();
                        Jiwaji.display_data();
                    }else
                    {
                        D_frg_ScoreBoard d_frg_scoreBoard = new D_frg_ScoreBoard();
                        d_frg_scoreBoard.display_data();
                    }
                }
            }
            catch (Exception e){Global_Variable.constant_data_file.sendErrorReport(this.getClass().getSimpleName(), e);
                e.printStackTrace();}
        }
    }
}
