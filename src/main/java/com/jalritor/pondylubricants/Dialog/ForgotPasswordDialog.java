/*
 * Asks for an email address and requests a password reset from the web service, then shows the
 * server's answer. The submit handler rejects an empty field and URL-encodes the address into the
 * query string. ForgotPassword then sends it as a POST with an empty parameter map, so the server
 * gets the email only through the URL. On reply, this dialog closes and a non-cancelable
 * MsgAlertboxDialog displays the response text.
 */
package com.jalritor.pondylubricants.Dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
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

public class ForgotPasswordDialog extends DialogFragment{

    EditText emailtxt;
    Button submitbtn;
    ImageView cancel;
    Context mContext;
    View v;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the dialog theme in onCreate, before the dialog is created.
        setStyle(STYLE_NORMAL, R.style.AlertDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

            v = inflater.inflate(R.layout.dialog_forgot_password,null);

        emailtxt = (EditText)v.findViewById(R.id.email_id);
        submitbtn = (Button)v.findViewById(R.id.submit_id);
        cancel = (ImageView)v.findViewById(R.id.cancel_id);
        submitbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String Emailid = emailtxt.getText().toString();
                // Only an exactly empty entry is refused; the address format is not checked here.
                if(Emailid.equals(""))
                {
                    emailtxt.setError("Field is Required!");
                    return;
                }
                else {
                    // Starts as the raw text so that, if encoding throws, the unencoded address is
                    // still sent.
                    String encodedEmail = Emailid;
                    try {
                        encodedEmail = URLEncoder.encode(Emailid, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    String url = "http://api.example/pondy_webservices.php?type=Forgot_password&email="+encodedEmail;
                    ForgotPassword(url);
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
     * Issues the request and shows whatever text the server returns, whether it reports success or
     * failure.
     */
    public void ForgotPassword(String url) {


        // Taken now: once the dialog is closed its getFragmentManager() is null, and the reply may come after
        final FragmentManager fragmentManager = getFragmentManager();
        // The method is POST, but the parameter map is empty and the email rides in the URL.
        new JSONParser(getActivity()).parseVollyStringRequest(url, Request.Method.POST,getParamsArea(), new Helper() {
            @Override
            public void backResponse(String response) {
                // Closes first, then shows the alert through the manager captured before the
                // request.
                dismiss();
                MsgAlertboxDialog dialog = new MsgAlertboxDialog(response);
                dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                dialog.setCancelable(false);
                dialog.show(fragmentManager, "MsgAlertboxDialog");
            }
        });
    }
    /**
     * Returns a new empty map because the only input is already in the query string.
     */
    private Map<String, String> getParamsArea()
    {
        HashMap<String, String> params = new HashMap<>();
        return params;
    }

}
