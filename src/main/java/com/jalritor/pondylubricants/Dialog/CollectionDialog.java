/*
 * Lets a salesman enter the amount collected from a party and sends it to the web service as a GET
 * query. onCreateView reads the party id from the fragment arguments, so the caller must set them
 * before the dialog is shown. The submit handler builds the URL from Party_Id, the typed amount
 * and the User_id stored in the "User_Details" preferences, then hands it to AddCollection. When
 * the reply arrives, the callback closes this dialog, shows the server's text in a
 * MsgAlertboxDialog and replaces the content_id container with a new PartyMeeting fragment.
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

import com.android.volley.Request;
import com.jalritor.pondylubricants.Fragment.PartyMeeting;
import com.jalritor.pondylubricants.HelperPackage.Helper;
import com.jalritor.pondylubricants.HelperPackage.JSONParser;
import com.jalritor.pondylubricants.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class CollectionDialog extends DialogFragment{

    EditText collectiontxt;
    ImageView cancel;
    Button submitbtn;
    SharedPreferences sharedPreferences;
    Context mContext;
    View v;
    /**
     * Filled from the "Party_Id" argument with an empty-string default, so a missing key sends an
     * empty party_id rather than failing.
     */
    String Party_Id = "";
    /**
     * Stays null until a reply arrives, then holds the PartyMeeting instance put into the main
     * container.
     */
    Fragment fragment = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set in onCreate because setStyle has to run before the dialog is created to
        // take effect.
        setStyle(STYLE_NORMAL, R.style.AlertDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

            // Inflated with no parent because the dialog window, not a container, hosts this view.
            v = inflater.inflate(R.layout.dialog_collection,null);

        collectiontxt = (EditText)v.findViewById(R.id.collection_id);
        submitbtn = (Button)v.findViewById(R.id.submit_id);
        cancel = (ImageView)v.findViewById(R.id.cancel_id);

        // These preferences supply the logged-in User_id, which is sent as sm_id.
        sharedPreferences = getActivity().getSharedPreferences("User_Details", Context.MODE_PRIVATE);

        Bundle bundle = this.getArguments();
        Party_Id = bundle.getString("Party_Id", "");

        submitbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String collection = collectiontxt.getText().toString();
                // Only the empty string is rejected, so an amount of " " still passes and is sent.
                if(collection.equals(""))
                {
                    // Shows the error on the field and skips the request entirely.
                    collectiontxt.setError("Field is Required !");
                }
                else {
                    String url = null;
                    try {
                        // Each value goes through URLEncoder so spaces or '&' cannot split the
                        // query; for example an amount of "1 000" is sent as "1+000".
                        url = "http://api.example/pondy_webservices.php?type=Salesman_Collection&party_id="+URLEncoder.encode(Party_Id, "UTF-8") +"&amount="+URLEncoder.encode(collection, "UTF-8")+"&sm_id="+URLEncoder.encode(sharedPreferences.getString("User_id",""), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    AddCollection(url);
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
     * Sends the prepared URL through JSONParser as a GET with an empty parameter map, so all data
     * travels in the query string.
     */
    public void AddCollection(String url) {


        // Taken now: once the dialog is closed its getFragmentManager() is null, and the reply may come after
        final FragmentManager fragmentManager = getFragmentManager();
        new JSONParser(getActivity()).parseVollyStringRequest(url, Request.Method.GET,getParamsArea(), new Helper() {
            @Override
            public void backResponse(String response) {

                // The dialog closes first, and the alert then opens through the manager captured
                // before the request.
                dismiss();
                MsgAlertboxDialog dialog = new MsgAlertboxDialog(response);
                dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                dialog.setCancelable(false);
                dialog.show(fragmentManager, "MsgAlertboxDialog");

                // Swapping in a new PartyMeeting puts that screen behind the alert after a reply.
                fragment = new PartyMeeting();
                fragmentManager.beginTransaction().replace(R.id.content_id, fragment).commit();

            }
        });
    }
    /**
     * Returns a new empty map on each call because the request carries its data in the URL.
     */
    private Map<String, String> getParamsArea()
    {
        HashMap<String, String> params = new HashMap<>();
        return params;
    }

}
