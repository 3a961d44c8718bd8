/*
 * Lets the user mark a job as complete or incomplete, with an optional remark, and posts the
 * result to the web service. The job id comes from the "Job_Id" argument. A spinner, whose first
 * entry is a disabled grey prompt, maps "Complete" to "1" and "Incomplete" to "0". Submit is
 * refused with a toast until a status is chosen. SendDataToServer then posts the form fields built
 * by getParamsArea. On reply, it stores a "JOB" entry in the shared preferences, shows the
 * response in a MsgAlertboxDialog (whose OK button reads that entry to open the jobs list) and
 * closes itself.
 */
package com.jalritor.pondylubricants.Dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.jalritor.pondylubricants.HelperPackage.Helper;
import com.jalritor.pondylubricants.HelperPackage.JSONParser;
import com.jalritor.pondylubricants.R;

import java.util.HashMap;
import java.util.Map;

public class MyJobDialog extends DialogFragment {


    TextView msgtxt;
    Button submitbtn;
    ImageView cancel;
    Spinner jobstatusspinner;
    EditText remarkedt;
    SharedPreferences sharedPreferences;
    Context mContext = getActivity();
    String Message = "";
    /**
     * Empty until a real status is picked, then "1" or "0"; the empty value is what blocks
     * submission.
     */
    String JobStatusStr = "";
    String Job_id = "";
    View v;
    /**
     * Index 0 is a prompt, not a status; the adapter below disables it.
     */
    String[] JobStatus = { "Select Status" ,"Complete" , "Incomplete"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // No setStyle here, so this dialog uses the default dialog theme.
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


            v = inflater.inflate(R.layout.dialog_job_status, null);
            sharedPreferences = getActivity().getSharedPreferences("User_Details", Context.MODE_PRIVATE);
            msgtxt = (TextView) v.findViewById(R.id.msg_id);
            submitbtn = (Button) v.findViewById(R.id.submit_id);
            cancel = (ImageView) v.findViewById(R.id.cancel_id);
            jobstatusspinner = (Spinner) v.findViewById(R.id.status_id);
            remarkedt = (EditText) v.findViewById(R.id.remark_id);

            Bundle bundle = this.getArguments();
            Job_id = bundle.getString("Job_Id");

            ArrayAdapter<String> status_adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, JobStatus) {

                @Override
                public boolean isEnabled(int position) {
                    // Disabling position 0 stops the prompt from being chosen from the dropdown.
                    if (position == 0) {
                        return false;
                    } else {
                        return true;
                    }
                }

                @Override
                public View getDropDownView(int position, View convertView,
                                            ViewGroup parent) {
                    View view = super.getDropDownView(position, convertView, parent);
                    TextView tv = (TextView) view;
                    // The prompt is drawn grey and the real choices black, so the prompt looks
                    // inactive.
                    if (position == 0) {
                        tv.setTextColor(Color.GRAY);
                    } else {
                        tv.setTextColor(Color.BLACK);
                    }
                    return view;
                }
            };
            jobstatusspinner.setAdapter(status_adapter);

            // The spinner reports its initial position 0 once set up; "Select Status" matches
            // neither branch, so JobStatusStr stays empty. Because the prompt is disabled, the
            // status cannot return to empty once picked.
            jobstatusspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    String text = parent.getItemAtPosition(position).toString();

                    if (text.equals("Complete")) {

                        JobStatusStr = "1";
                    } else if (text.equals("Incomplete")) {

                        JobStatusStr = "0";
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            submitbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // An empty status means the user never picked one, so only a toast is shown.
                    if (JobStatusStr.equals(""))
                        Toast.makeText(getActivity(), "Please Select Job Status", Toast.LENGTH_SHORT).show();

                    else {
                        // The bare endpoint has no query; the request type and fields are sent as
                        // POST parameters.
                        String url = "http://api.example/pondy_webservices.php";
                        SendDataToServer(url);

                    }
                }
            });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return v;
    }


    /**
     * Posts the job update and, on reply, sets the flag that MsgAlertboxDialog uses before showing
     * the response.
     */
    public void SendDataToServer(String url) {



        // Taken now: once the dialog is closed its getFragmentManager() is null, and the reply may come after
        final FragmentManager fragmentManager = getFragmentManager();
        new JSONParser(getActivity()).parseVollyStringRequest(url, Request.Method.POST,getParamsArea(), new Helper() {
            @Override
            public void backResponse(String response) {

                // Only a non-empty value matters to MsgAlertboxDialog, and commit writes it before
                // the alert can be clicked.
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("JOB","Response");
                editor.commit();

                MsgAlertboxDialog dialog = new MsgAlertboxDialog(response);
                dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                dialog.setCancelable(false);
                dialog.show(fragmentManager, "MsgAlertboxDialog");

                // Closes after the alert is shown, using the manager captured before the request.
                dismiss();


            }
        });
    }

    /**
     * Built when the request is made, so it reads the current status and remark text; an empty
     * remark is sent as "".
     */
    private Map<String, String> getParamsArea()
    {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "Update_Employee_Tasks");
        params.put("task_id", Job_id);
        params.put("is_completed", JobStatusStr);
        params.put("employee_remark", remarkedt.getText().toString());
        return params;
    }
}
