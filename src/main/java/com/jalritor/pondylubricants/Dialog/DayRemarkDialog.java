/*
 * Collects a free-text remark for the day and sends it to the web service as a GET query, then
 * shows the server's reply. The submit handler rejects an empty remark and builds the URL from the
 * stored User_id and the remark. AddDayremark then sends it through JSONParser with an empty
 * parameter map. On reply, this dialog closes and a non-cancelable MsgAlertboxDialog shows the
 * response. No arguments are read and no fragment is swapped afterwards.
 */
package com.jalritor.pondylubricants.Dialog;

import android.app.DialogFragment;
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

import com.android.volley.Request;
import com.jalritor.pondylubricants.HelperPackage.Helper;
import com.jalritor.pondylubricants.HelperPackage.JSONParser;
import com.jalritor.pondylubricants.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class DayRemarkDialog extends DialogFragment{

    EditText remarkedttxt;
    ImageView cancel;
    Button submitbtn;
    SharedPreferences sharedPreferences;
    Context mContext = getActivity();
    View v;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the AlertDialog theme before the dialog is created.
        setStyle(STYLE_NORMAL, R.style.AlertDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
            // Inflated with a null parent because the dialog window hosts the view.
            v = inflater.inflate(R.layout.dialog_day_remark,null);
        remarkedttxt = (EditText)v.findViewById(R.id.remark_id);
        submitbtn = (Button)v.findViewById(R.id.submit_id);
        cancel = (ImageView)v.findViewById(R.id.cancel_id);
        // Source of the User_id that is appended as sm_id.
        sharedPreferences = getActivity().getSharedPreferences("User_Details", Context.MODE_PRIVATE);
        submitbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    String Remark = remarkedttxt.getText().toString();

                    // Only an exactly empty remark is refused; whitespace-only text is sent.
                    if (Remark.equals("")) {
                        remarkedttxt.setError("Field is Required!");
                    }
                    else {
                        String url = null;
                        try {
                            // The remark is URL-encoded so free text stays inside its parameter;
                            // for example "a & b" becomes "a+%26+b", while sm_id is appended as
                            // stored.
                            url = "http://api.example/pondy_webservices.php?type=Daily_remark&sm_id=" + sharedPreferences.getString("User_id", "") +
                                    "&remark=" + URLEncoder.encode(Remark, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        AddDayremark(url);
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
     * Sends the remark URL as a GET with no extra parameters and reacts only to the reply text.
     */
    public void AddDayremark(String url) {


        // Taken now: once the dialog is closed its getFragmentManager() is null, and the reply may come after
        final FragmentManager fragmentManager = getFragmentManager();
        new JSONParser(getActivity()).parseVollyStringRequest(url, Request.Method.GET,getParamsArea(), new Helper() {
            @Override
            public void backResponse(String response) {

                // Closes this dialog before showing the alert, which opens through the manager
                // taken above.
                dismiss();
                MsgAlertboxDialog dialog = new MsgAlertboxDialog(response);
                dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                // Non-cancelable, so the message can only be closed through the alert's own
                // buttons.
                dialog.setCancelable(false);
                dialog.show(fragmentManager, "MsgAlertboxDialog");

            }
        });
    }
    /**
     * Always empty because the remark and user id are already in the URL.
     */
    private Map<String, String> getParamsArea()
    {
        HashMap<String, String> params = new HashMap<>();
        return params;
    }

}
