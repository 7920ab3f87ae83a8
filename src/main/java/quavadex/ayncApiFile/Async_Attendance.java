/*
 * Loads one of the attendance screen's pick lists from the SOAP service: courses, batches,
 * periods, papers, chapters or topics. The operation and its extra parameters are chosen from
 * Global_Variable.v_text_1 and v_Paper, and the reply is left in Global_Variable.v_response_str.
 * On success K_act_Attendance.display_data is called. As with the other tasks, construction starts
 * the work and a 20-second timeout that cancels it and shows the no-network notice. Any exception,
 * including a null v_text_1 or v_Paper, becomes the result "false".
 */
package quavadex.ayncApiFile;

import quavadex.CommonFile.Global_Variable;
import quavadex.demo.K_act_Attendance;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/*fetches the course, batch, period, paper, chapter or topic list for the attendance screen */
public class Async_Attendance {

    /**
     * Must be constructed on a Looper thread such as the main thread, since AsyncTask.execute and
     * new Handler() both require one.
     */
    public Async_Attendance() {
        final AsyncCallWS task = new AsyncCallWS();
        //Call execute
        task.execute();
        //cancel the call if it has not finished after 20 seconds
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
    }

    private class AsyncCallWS extends AsyncTask<String, Void, String> {
        /**
         * Holds the chosen operation name, used for both the method name and the SOAP action; if
         * no branch below matches, it keeps its initial value.
         */
        String api_call="";
        @Override
        protected void onPreExecute() {
            //start the progress dailog
            Global_Variable.progressDialog.show();
        }
        @Override
        protected String doInBackground(String... params) {
            try{

                // Branch order matters: any non-empty v_Paper selects GetPaper, whatever v_text_1
                // says, because the three branches above it need v_Paper to be empty. For example,
                // v_text_1 "Batch" with an empty v_Paper gives GetBatch, while v_text_1 "Batch"
                // with v_Paper "Maths" gives GetPaper.
                if (Global_Variable.v_text_1.equalsIgnoreCase("Course")&&Global_Variable.v_Paper.isEmpty())
                    api_call="GetCourse";

                else if(Global_Variable.v_text_1.equalsIgnoreCase("Batch")&&Global_Variable.v_Paper.isEmpty())
                    api_call="GetBatch";

                else if(Global_Variable.v_text_1.equalsIgnoreCase("Period")&&Global_Variable.v_Paper.isEmpty())
                    api_call="GetPeriods";

                else if(Global_Variable.v_Paper.equalsIgnoreCase("Paper") || !Global_Variable.v_Paper.isEmpty())
                    api_call="GetPaper";

                else if(Global_Variable.v_text_1.equalsIgnoreCase("Chapter")&&Global_Variable.v_Paper.isEmpty())
                    api_call="GetChapter";

                else if(Global_Variable.v_text_1.equalsIgnoreCase("Topic")&&Global_Variable.v_Paper.isEmpty())
                    api_call="GetTopic";


                SoapObject request = new SoapObject(Global_Variable.api_file.getNAMESPACE(), Global_Variable.api_file.getMETHOD_NAME(api_call));

                PropertyInfo userPI = new PropertyInfo();
                userPI.setName("mid");
                userPI.setValue(Global_Variable.v_mid);
                userPI.setType(double.class);
                request.addProperty(userPI);

                PropertyInfo userPI1 = new PropertyInfo();
                userPI1.setName("cid");
                userPI1.setValue(Global_Variable.v_cid);
                userPI1.setType(double.class);
                request.addProperty(userPI1);


                // CourseId is added for batch, chapter and topic lists and for any paper request,
                // but never for course or period lists, whose branches need v_Paper empty.
                if(Global_Variable.v_text_1.equalsIgnoreCase("Batch")||Global_Variable.v_text_1.equalsIgnoreCase("Chapter")||Global_Variable.v_text_1.equalsIgnoreCase("Topic")||Global_Variable.v_Paper.equalsIgnoreCase("Paper")  || !Global_Variable.v_Paper.isEmpty())
                {
                    PropertyInfo userPI2 = new PropertyInfo();
                    userPI2.setName("CourseId");
                    userPI2.setValue(Global_Variable.v_course_id);
                    userPI2.setType(double.class);
                    request.addProperty(userPI2);

                    // Paper requests also carry ClasId, so GetPaper sends mid, cid, CourseId and
                    // ClasId.
                    if(Global_Variable.v_Paper.equalsIgnoreCase("Paper")  || !Global_Variable.v_Paper.isEmpty())
                    {
                        PropertyInfo userPI3 = new PropertyInfo();
                        userPI3.setName("ClasId");
                        userPI3.setValue(Global_Variable.v_class_id);
                        userPI3.setType(double.class);
                        request.addProperty(userPI3);
                    }

                    // Topic lists add chapter and SchDt, the latter read from the shared editText1
                    // field. This also applies when v_Paper is non-empty and v_text_1 is Topic, so
                    // that paper request sends six parameters.
                    if (Global_Variable.v_text_1.equalsIgnoreCase("Topic"))
                    {
                        PropertyInfo userPI3 = new PropertyInfo();
                        userPI3.setName("chapter");
                        userPI3.setValue(Global_Variable.v_chapter_nm);
                        userPI3.setType(double.class);
                        request.addProperty(userPI3);

                        PropertyInfo userPI4 = new PropertyInfo();
                        userPI4.setName("SchDt");
                        userPI4.setValue(Global_Variable.editText1.getText().toString());
                        userPI4.setType(double.class);
                        request.addProperty(userPI4);
                    }
                }

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);

                HttpTransportSE androidHttpTransport = new HttpTransportSE(Global_Variable.api_file.getURL());

                //assign SOAP_ACTION
                androidHttpTransport.call(Global_Variable.api_file.getSOAP_ACTION(api_call), envelope);

                SoapPrimitive response = (SoapPrimitive) envelope.getResponse();

                //response returns
                Global_Variable.v_response_str = response.toString();

                Log.d("Result",Global_Variable.v_response_str + " ");
                // The reply is both stored in the shared v_response_str and returned;
                // onPostExecute only compares it with "false".
                return Global_Variable.v_response_str;
            }
            catch (Exception e){
                Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
                e.printStackTrace();
                try{
                    return "false";
                }
                catch (Exception e1)
                {
                    return "false";
                }
            }

        }
        @Override
        protected void onPostExecute(String result) {
            try {
                //dismiss the progress dailog
                Global_Variable.progressDialog.dismiss();

                // Any reply equal to "false", ignoring case, is treated like a failed call.
                // Otherwise display_data is called on a new K_act_Attendance, and result itself is
                // not passed to it.
                if (result.equalsIgnoreCase("false")) {
                    Global_Variable.constant_data_file.no_fresh_toast(Global_Variable.context);
                }
                else
                {
                    K_act_Attendance k_act_attendance =new K_act_Attendance();
                    k_act_attendance.display_data();
                }
            } catch (Exception e) {
                Global_Variable.constant_data_file.sendErrorReport(getClass().getSimpleName(), e);
                e.printStackTrace();
            }
        }

    }
}
