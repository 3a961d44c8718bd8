/*
 * Sets the city name on one entry of MyMonthlySchedule.Next_Schedule_List, the entry whose index
 * arrives as the "Next_Pos" argument. On submit it writes the typed city into that entry and sets
 * a new NextMonthScheduleAdpter over the whole list on MyMonthlySchedule.monthlyschedulelist so
 * the list redraws. It then hides the keyboard and closes. Nothing is sent to a server, so the
 * change lives only in that shared static list.
 */
package com.jalritor.pondylubricants.Dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.jalritor.pondylubricants.Adapters.NextMonthScheduleAdpter;
import com.jalritor.pondylubricants.DataDto.MyMonthlyScheduleNextMonthData;
import com.jalritor.pondylubricants.Fragment.MyMonthlySchedule;
import com.jalritor.pondylubricants.R;

public class AddNextMonthScheduleDialog extends DialogFragment {


    ImageView cancel;
    EditText citytxt;
    Button submitbtn;
    View v;
    Context mContext = getActivity();

    SharedPreferences sharedPreferences;
    InputMethodManager inputMethodManager;

    /**
     * Index into Next_Schedule_List, read from the arguments. Callers must therefore pass
     * Next_Pos.
     */
    int Postion;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.dialog_add_next_month_schedule, null);


        citytxt = (EditText) v.findViewById(R.id.city_id);
        submitbtn = (Button) v.findViewById(R.id.submit_id);
        cancel = (ImageView) v.findViewById(R.id.cancel_id);
        sharedPreferences = getActivity().getSharedPreferences("User_Details", Context.MODE_PRIVATE);
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        Postion = getArguments().getInt("Next_Pos");

        submitbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String City  = citytxt.getText().toString();
                MyMonthlyScheduleNextMonthData nextmonthdata = MyMonthlySchedule.Next_Schedule_List.get(Postion);

                if(City.equals("")){
                    citytxt.setError("Field is Required!");
                }
                else
                {

                    // The entry is changed in place, so the shared list itself now holds the new
                    // city.
                    nextmonthdata.setCityname(City);

                    // A new adapter is built over the same list and set on the list view, which
                    // makes the view draw the updated entries.
                    NextMonthScheduleAdpter reportadapter = new NextMonthScheduleAdpter(getActivity(), MyMonthlySchedule.Next_Schedule_List);
                    MyMonthlySchedule.monthlyschedulelist.setAdapter(reportadapter);
                    inputMethodManager.hideSoftInputFromWindow(citytxt.getWindowToken(), 0);

                    dismiss();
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the style applies before the dialog is built.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AlertDialog);

    }


}
