/*
 * Records a check-out from one party. The user enters a remark, and the dialog posts the party id
 * from the "Party_Id" argument together with the user id, the current GPS position and the remark.
 * Submit reads the position before validating, then CheckOutUrl sends the form built by
 * getParamsArea. When the reply arrives the dialog closes, shows the reply in MsgAlertboxDialog
 * and replaces the content area with a new PartyMeeting.
 */
package com.jalritor.pondylubricants.Dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.Fragment;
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
import com.jalritor.pondylubricants.Fragment.PartyMeeting;
import com.jalritor.pondylubricants.GPS.GPSTracker;
import com.jalritor.pondylubricants.HelperPackage.Helper;
import com.jalritor.pondylubricants.HelperPackage.JSONParser;
import com.jalritor.pondylubricants.R;

import java.util.HashMap;
import java.util.Map;

public class CheckOutDialog extends DialogFragment {

    ImageView cancel;
    EditText remarkedttxt;

    Button submitbtn;
    View v;
    Context mContext = getActivity();

    SharedPreferences sharedPreferences;

    /**
     * Read from the "Party_Id" argument in onCreateView, and sent as party_id.
     */
    String Party_ID = "";
    /**
     * Latitude and longitude joined by a comma, refreshed on every Submit tap.
     */
    String Location ="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AlertDialog);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.dialog_check_out, null);

        remarkedttxt = (EditText) v.findViewById(R.id.remark_id);
        submitbtn = (Button) v.findViewById(R.id.submit_id);
        cancel = (ImageView) v.findViewById(R.id.cancel_id);
        sharedPreferences = getActivity().getSharedPreferences("User_Details", Context.MODE_PRIVATE);


        Party_ID = getArguments().getString("Party_Id");

        submitbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String Remark = remarkedttxt.getText().toString();
                // No canGetLocation check is made here. The coordinates are taken as GPSTracker
                // returns them, and this happens even when the remark turns out empty.
                GPSTracker  gps = new GPSTracker(getActivity());
                Location = gps.getLatitude()+","+gps.getLongitude();

                // The remark is the only field that must be filled.
                if(Remark.equals("")){
                    remarkedttxt.setError("Field is Required!");
                }else {
                    String url = "https://tracker.example/webservices.php";
                    CheckOutUrl(url);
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

    public void CheckOutUrl( String url) {
        // Taken now: once the dialog is closed its getFragmentManager() is null, and the reply may come after
        final FragmentManager fragmentManager = getFragmentManager();
        new JSONParser(getActivity()).parseVollyStringRequest(url, Request.Method.POST, getParamsArea(), new Helper() {


            @Override
            public void backResponse(String response) {

                dismiss();
                MsgAlertboxDialog dialog = new MsgAlertboxDialog(response);
                dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                dialog.setCancelable(false);
                dialog.show(fragmentManager, "MsgAlertboxDialog");
                Fragment fragment = new PartyMeeting();
                fragmentManager.beginTransaction().replace(R.id.content_id, fragment).commit();


            }
        });

    }

    private Map<String, String> getParamsArea() {

        Map<String, String> params = new HashMap<>();
        // type picks the check-out action on the shared endpoint, and sm_id is empty if no User_id
        // was saved.
        params.put("type", "party_checkOut");
        params.put("party_id", Party_ID);
        params.put("sm_id", sharedPreferences.getString("User_id", ""));
        params.put("location", Location);
        params.put("remark", remarkedttxt.getText().toString());

        return params;

    }


}
