/*
 * Lets the user pick a leave date range, enter a remark and post a leave request. The range picker
 * opens only when the device's date equals the "Current_Date" argument in yyyy-MM-dd; otherwise a
 * message asks the user to check the system date. onDateSet checks the range against that date,
 * stores From_date and To_date and shows the inclusive day count. A rejected range clears the
 * range text, so Submit then fails its required check. ApplyForLeave posts the form from
 * getParamsArea, shows the reply and reloads the current content fragment by detaching and
 * reattaching it.
 */
package com.jalritor.pondylubricants.Dialog;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.jalritor.pondylubricants.HelperPackage.Helper;
import com.jalritor.pondylubricants.HelperPackage.JSONParser;
import com.jalritor.pondylubricants.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ApplyLeaveDialog extends DialogFragment  implements DatePickerDialog.OnDateSetListener {


    ImageView cancel;
    EditText remarkedttxt;
    TextView daterange,noofday;

    Button submitbtn;
    View v;
    Fragment fragment = null;
    Context mContext = getActivity();

    SharedPreferences sharedPreferences;

    /**
     * Set only by an accepted range, and sent as from_date and to_date.
     */
    String From_date = "";
    String To_date = "";
    /**
     * Read from arguments in yyyy-MM-dd. It serves both for the clock check and as the earliest
     * allowed leave day.
     */
    String Current_date ="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AlertDialog);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.dialog_add_leave, null);

        remarkedttxt = (EditText) v.findViewById(R.id.remark_id);
        submitbtn = (Button) v.findViewById(R.id.submit_id);
        cancel = (ImageView) v.findViewById(R.id.cancel_id);
        daterange = (TextView) v.findViewById(R.id.daterange_id);
        noofday = (TextView) v.findViewById(R.id.noofleaves_id);

        sharedPreferences = getActivity().getSharedPreferences("User_Details", Context.MODE_PRIVATE);


        Current_date =  getArguments().getString("Current_Date");



        // Only open the range picker when the device date matches the given current date
        daterange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();

                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                Date currentDate = null;
                Date systemDate = null;
                try {
                   currentDate = df.parse(Current_date);
                   // Formatting the current time and then parsing it back drops the time of day,
                   // so the two Dates compare by day alone.
                   systemDate = df.parse(df.format(c.getTime()));

                    if(currentDate.equals(systemDate))
                    {
                        Calendar now = Calendar.getInstance();
                        // This dialog itself receives the chosen range through onDateSet.
                        DatePickerDialog dpd = DatePickerDialog.newInstance(
                            ApplyLeaveDialog.this,
                            now.get(Calendar.YEAR),
                            now.get(Calendar.MONTH),
                            now.get(Calendar.DAY_OF_MONTH)
                                );

                        dpd.show(getFragmentManager(), "Datepickerdialog");
                    }
                    else {
                        MsgAlertboxDialog dialog = new MsgAlertboxDialog("Please Check Your System Date!");
                        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                        dialog.setCancelable(false);
                        dialog.show(getFragmentManager(), "MsgAlertboxDialog");
                    }


                } catch (ParseException e) {
                    // An unparseable date only logs the error, and no picker opens.
                    e.printStackTrace();
                }


            }
        });


        submitbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String Remark = remarkedttxt.getText().toString();

                // The range text is filled only by an accepted range, so this check catches both
                // no pick at all and a rejected pick.
                if(  daterange.getText().toString().equals("")) {
                    daterange.setError("Field is Required!");
                }
                else if(Remark.equals("")) {
                    remarkedttxt.setError("Field is Required!");
                }
                else
                {
                    String url = "https://tracker.example/webservices.php";
                    ApplyForLeave(url);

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

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth, int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {
        // Picker months are zero-based, so adding one gives calendar months for both the display
        // text and the parsed dates.
        monthOfYear = monthOfYear + 1;
        monthOfYearEnd = monthOfYearEnd + 1;

        String date = "From - " + dayOfMonth + "/" + monthOfYear + "/" + year
                + "  To - " + dayOfMonthEnd + "/" + monthOfYearEnd + "/"
                + yearEnd;

        // Not zero-padded, so day 5 of month 3 gives "-3-5". The lenient yyyy-MM-dd parse still
        // reads it.
        String d1 = year+"-"+monthOfYear+"-"+dayOfMonth;
        String d2 = yearEnd+"-"+monthOfYearEnd+"-"+dayOfMonthEnd;

        SimpleDateFormat dt1 = new SimpleDateFormat("yyyy-MM-dd");
        Date startDate = null;
        Date endDate = null;
        Date currentdate = null;
        try {
            startDate = dt1.parse(d1);
            endDate = dt1.parse(d2);
            currentdate = dt1.parse(Current_date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Range must not start in the past and must not end before it starts
        if (startDate.compareTo(currentdate) >= 0 && endDate.compareTo(currentdate) >= 0 && endDate.compareTo(startDate) >= 0)
        {
            SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd");

            // Reformatting pads the values, turning "-3-5" into "-03-05" before they are sent.
            From_date = dateFormat2.format(startDate);
            To_date = dateFormat2.format(endDate);

            // The count is inclusive: whole days between the two dates plus one. A same-day range
            // gives 1, and the 5th to the 7th gives 3. Rounded, as a day across a clock change is
            // 23 or 25 hours long.
            int diff = (int)Math.round((endDate.getTime() - startDate.getTime())/(1000.0 * 60 * 60 * 24));
            diff =diff+1;
           noofday.setText(String.valueOf(diff));
           daterange.setText(date);
        }
        else {

            Toast.makeText(getActivity(), "Please Select Valid Date!", Toast.LENGTH_SHORT).show();
            daterange.setText("");
            noofday.setText("0");
        }

    }


    public void ApplyForLeave( String url) {
        // Taken now: once the dialog is closed its getFragmentManager() is null, and the reply may come after
        final FragmentManager fragmentManager = getFragmentManager();
        new JSONParser(getActivity()).parseVollyStringRequest(url, Request.Method.POST, getParamsArea(), new Helper() {


            @Override
            public void backResponse(String response) {

                // After dismiss, only the manager captured before the request is used.
                dismiss();
                MsgAlertboxDialog dialog = new MsgAlertboxDialog(response);
                dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                dialog.setCancelable(false);
                dialog.show(fragmentManager, "MsgAlertboxDialog");
                // Reload the current content fragment
                fragment = fragmentManager.findFragmentById(R.id.content_id);
                fragmentManager.beginTransaction().detach(fragment).commit();
                // two transactions: a detach and attach in one leave the old view in place
                fragment.getFragmentManager().executePendingTransactions();
                fragment.getFragmentManager().beginTransaction().attach(fragment).commit();

            }
        });

    }

    private Map<String, String> getParamsArea() {

        Map<String, String> params = new HashMap<>();
        // type names the action on the shared endpoint, and sm_id is empty if no User_id was
        // saved.
        params.put("type", "Leave_Apply");
        params.put("sm_id", sharedPreferences.getString("User_id", ""));
        params.put("from_date", From_date);
        params.put("to_date", To_date);
        params.put("ur_remark", remarkedttxt.getText().toString());

        return params;

    }


}
