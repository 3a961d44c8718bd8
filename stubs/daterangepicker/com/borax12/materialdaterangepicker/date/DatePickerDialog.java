/*
 * Stand-in for the date-range picker library (com.borax12.materialdaterangepicker), which no
 * registry here serves. It holds only what the app calls: a dialog with a start and an end date
 * picker that hands both dates to the listener.
 */
package com.borax12.materialdaterangepicker.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class DatePickerDialog extends DialogFragment {

    public interface OnDateSetListener {
        /** Months are 0-based, as in Calendar. */
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth,
                       int yearEnd, int monthOfYearEnd, int dayOfMonthEnd);
    }

    private OnDateSetListener mCallBack;
    private int mYear, mMonth, mDay;

    public static DatePickerDialog newInstance(OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.mCallBack = callBack;
        dialog.mYear = year;
        dialog.mMonth = monthOfYear;
        dialog.mDay = dayOfMonth;
        return dialog;
    }

    /**
     * Unlike the library, whose dialog draws its own tabbed start and end calendars, this stub
     * builds a plain AlertDialog from two platform DatePickers, both set to the same starting
     * date. JobTestCase.pickRange depends on finding these pickers and the OK button.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final DatePicker startPicker = new DatePicker(getActivity());
        final DatePicker endPicker = new DatePicker(getActivity());
        startPicker.init(mYear, mMonth, mDay, null);
        endPicker.init(mYear, mMonth, mDay, null);

        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(label("FROM"));
        layout.addView(startPicker);
        layout.addView(label("TO"));
        layout.addView(endPicker);
        ScrollView scrollView = new ScrollView(getActivity());
        scrollView.addView(layout);

        return new AlertDialog.Builder(getActivity())
                .setView(scrollView)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mCallBack != null) {
                            mCallBack.onDateSet(DatePickerDialog.this,
                                    startPicker.getYear(), startPicker.getMonth(), startPicker.getDayOfMonth(),
                                    endPicker.getYear(), endPicker.getMonth(), endPicker.getDayOfMonth());
                        }
                    }
                })
                .setNegativeButton("CANCEL", null)
                .create();
    }

    private TextView label(String text) {
        TextView textView = new TextView(getActivity());
        textView.setText(text);
        textView.setPadding(24, 16, 24, 0);
        return textView;
    }
}
