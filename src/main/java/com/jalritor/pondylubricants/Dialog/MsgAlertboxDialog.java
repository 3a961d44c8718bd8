/*
 * Shows a single message in a dialog with OK and close controls; the other dialogs use it to
 * display server replies. The text comes through the one-argument constructor and is written into
 * the TextView when the view is built. When OK is pressed and the "User_Details" preferences hold
 * a non-empty "JOB" entry, the content_id container is replaced with MyJobsFragment and the entry
 * is removed before closing; otherwise OK just closes. MyJobDialog sets that entry, so a job
 * update ends on the jobs list.
 */
package com.jalritor.pondylubricants.Dialog;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalritor.pondylubricants.Fragment.MyJobsFragment;
import com.jalritor.pondylubricants.R;

public class MsgAlertboxDialog extends DialogFragment {


    TextView msgtxt;
    Button okbtn;
    ImageView cancel;
    SharedPreferences sharedPreferences;
    Context mContext;
    String Message = "";
    View v;
    Fragment fragment = null;

    /**
     * With this constructor Message stays empty, so the dialog shows a blank text.
     */
    public MsgAlertboxDialog()
    {
       mContext = getActivity();
    }

    /**
     * The annotation silences the lint warning about fragments with non-default constructors.
     */
    @SuppressLint("ValidFragment")
    public MsgAlertboxDialog(String str)
    {
        Message = str;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.AlertDialog);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        v = inflater.inflate(R.layout.dialog_msg_alertbox, null);
        sharedPreferences = getActivity().getSharedPreferences("User_Details", Context.MODE_PRIVATE);
        msgtxt = (TextView) v.findViewById(R.id.msg_id);
        okbtn = (Button) v.findViewById(R.id.ok_id);
        cancel = (ImageView) v.findViewById(R.id.cancel_id);

        msgtxt.setText(Message);

        okbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty "JOB" value is the signal left by MyJobDialog's reply; the value
                // itself is not inspected.
                if (!sharedPreferences.getString("JOB","").equals("")) {

                    Fragment fragment1 = new MyJobsFragment();
                    // The screen is swapped before dismiss, while this dialog still has its
                    // fragment manager.
                    getFragmentManager().beginTransaction().replace(R.id.content_id, fragment1).commit();
                    // The entry is removed with a synchronous commit, so later alerts do not
                    // navigate to the jobs list again.
                    sharedPreferences.edit().remove("JOB").commit();
                    dismiss();

                }

                else {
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


}
