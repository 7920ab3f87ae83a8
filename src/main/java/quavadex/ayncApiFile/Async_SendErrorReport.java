/*
 * Sends an error report to the GetSaveError SOAP service in the background, with no dialog and no
 * message to the user. The constructor starts the task and a 20 s watchdog that only cancels it if
 * it is still running. Every value in the request is read from Global_Variable when doInBackground
 * runs, so v_moduleNM, v_error and the ids must be set before construction and left unchanged
 * until the call is sent.
 */
package quavadex.ayncApiFile;

import quavadex.CommonFile.Global_Variable;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Async_SendErrorReport {

    public Async_SendErrorReport()
    {
        final AsyncCallWS task = new AsyncCallWS();
        task.execute();
        // Unlike the other callers in this package, a timeout here dismisses no dialog and shows
        // no notice; the task is just cancelled.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!task.getStatus().toString().equalsIgnoreCase("FINISHED"))
                {
                    task.cancel(true);
                }
            }
        }, 20000);
    }

    /**
     * onPreExecute is empty and there is no onPostExecute, so the returned "true" or "false" is
     * never read.
     */
    private class AsyncCallWS extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

        }
        @Override
        protected String doInBackground(String... params) {
            try {
                SoapObject request = new SoapObject(Global_Variable.api_file.getNAMESPACE(), Global_Variable.api_file.getMETHOD_NAME("GetSaveError"));

                PropertyInfo userPI = new PropertyInfo();
                userPI.setName("cid");
                userPI.setValue(Global_Variable.v_cid);
                userPI.setType(double.class);
                request.addProperty(userPI);

                userPI = new PropertyInfo();
                userPI.setName("mid");
                // A null mid, pin or mobile number is sent as "0", so the request still carries
                // every property; cid, moduleNM and error are sent as they are.
                if(Global_Variable.v_mid == null){
                    userPI.setValue("0");
                }else{
                    userPI.setValue(Global_Variable.v_mid);
                }
                userPI.setType(double.class);
                request.addProperty(userPI);

                userPI = new PropertyInfo();
                userPI.setName("pin");
                if(Global_Variable.v_pin == null){
                    userPI.setValue("0");
                }else{
                    userPI.setValue(Global_Variable.v_pin);
                }
                userPI.setType(double.class);
                request.addProperty(userPI);

                userPI = new PropertyInfo();
                userPI.setName("mob");
                if(Global_Variable.v_mob_no == null){
                    userPI.setValue("0");
                }else{
                    userPI.setValue(Global_Variable.v_mob_no);
                }
                userPI.setType(double.class);
                request.addProperty(userPI);

                PropertyInfo userPI1 = new PropertyInfo();
                userPI1.setName("moduleNM");
                userPI1.setValue(Global_Variable.v_moduleNM);
                userPI1.setType(double.class);
                request.addProperty(userPI1);

                userPI = new PropertyInfo();
                userPI.setName("error");
                userPI.setValue(Global_Variable.v_error);
                userPI.setType(double.class);
                request.addProperty(userPI);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);

                HttpTransportSE androidHttpTransport = new HttpTransportSE(Global_Variable.api_file.getURL());

                androidHttpTransport.call(Global_Variable.api_file.getSOAP_ACTION("GetSaveError"), envelope);
                SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
                Log.d("Result", response.toString()+" "+request);

                return "true";
            } catch (Exception e) {
                e.printStackTrace();
                return "false";
            }

        }
    }
}
