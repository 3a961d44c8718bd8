/*
 * Lists parties for one sales user (sm_id) as rows showing name, mobile and address, plus three
 * tappable texts. Each tap handler captures its row's PartyDetails. The check-in text either posts
 * a check-in carrying the device's GPS position or opens CheckOutDialog. The collection text opens
 * CollectionDialog, and the order text swaps PartyOrderFragment into the content_id container. The
 * check-in click must set the shared Party_ID and Location fields before CheckInCheckOut runs,
 * because getParamsArea reads them when the request is built.
 */
package com.jalritor.pondylubricants.Adapters;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.jalritor.pondylubricants.DataDto.PartyDetails;
import com.jalritor.pondylubricants.Dialog.CheckOutDialog;
import com.jalritor.pondylubricants.Dialog.CollectionDialog;
import com.jalritor.pondylubricants.Dialog.MsgAlertboxDialog;
import com.jalritor.pondylubricants.Fragment.PartyMeeting;
import com.jalritor.pondylubricants.Fragment.PartyOrderFragment;
import com.jalritor.pondylubricants.GPS.GPSTracker;
import com.jalritor.pondylubricants.HelperPackage.Helper;
import com.jalritor.pondylubricants.HelperPackage.JSONParser;
import com.jalritor.pondylubricants.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PartyDetailsAdapter extends BaseAdapter {
    ArrayList<PartyDetails> Datalist = new ArrayList<>();
    Context mContext;
    /**
     * Holds the PartyOrderFragment made by the latest order tap; each tap replaces it.
     */
    Fragment fragment = null;
    private int selectedIndex;
    /**
     * Every dialog and fragment transaction started here uses this manager, so it must belong to
     * the host that owns the content_id container.
     */
    FragmentManager fragmentManager;
    /**
     * Shared by all rows: a check-in tap overwrites Party_ID, Type and Location just before the
     * request, so the request carries the last tapped row. User_id is fixed by the constructor.
     */
    String User_id = "", Party_ID = "", Location = "", Type = "";

    public PartyDetailsAdapter(Context mContext, ArrayList<PartyDetails> listArray, FragmentManager fragmentManager, String sm_id) {
        this.mContext = mContext;
        Datalist = listArray;
        this.fragmentManager = fragmentManager;
        User_id = sm_id;

    }

    @Override
    public int getCount() {
        return Datalist.size();
    }

    @Override
    public Object getItem(int position) {
        return Datalist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // Inflate only without a recycled row. The visibility and text resets below keep a reused
        // row from showing another party's state.
        if (view == null) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_party_details, parent, false);
        }

        final PartyDetails partyDetails = Datalist.get(position);

        final TextView nametxt = (TextView) view.findViewById(R.id.name_id);
        TextView notxt = (TextView) view.findViewById(R.id.mobile_id);
        TextView addresstxt = (TextView) view.findViewById(R.id.add_id);
        final TextView collectiontxt = (TextView) view.findViewById(R.id.collection_id);
        final TextView ordertxt = (TextView) view.findViewById(R.id.order_id);
        final TextView checkintxt = (TextView) view.findViewById(R.id.checkin_id);
        LinearLayout actionbtn = (LinearLayout) view.findViewById(R.id.actionlayout);
        LinearLayout checkbtn = (LinearLayout) view.findViewById(R.id.checklayout);

        // Both layouts start hidden on every bind. Only a check-in status of "0" or "1" shows them
        // again, so any other status leaves the row without these controls.
        checkbtn.setVisibility(View.GONE);

        actionbtn.setVisibility(View.GONE);

        nametxt.setText(partyDetails.getPartyName());
        notxt.setText(partyDetails.getMobileNo());
        addresstxt.setText(partyDetails.getAddress());

        // Example: a collection of "0" shows the label "Collection", while "1500" shows "1500". A
        // null collection would throw here.
        if (!partyDetails.getCollection().equals("0")) {
            collectiontxt.setText(partyDetails.getCollection());
        } else {
            collectiontxt.setText("Collection");
        }
        // The amount is compared with the literal text "null", so an amount that arrived as the
        // string "null" shows the label "Order" instead.
        if (!partyDetails.getOrderAmount().equals("null")) {
            ordertxt.setText(partyDetails.getOrderAmount());
        } else {
            ordertxt.setText("Order");
        }
        if (partyDetails.getCheckInstatus().equals("0")) {
            checkbtn.setVisibility(View.VISIBLE);
            // a recycled row may still show "Check Out"
            checkintxt.setText("Check In");
        } else if (partyDetails.getCheckInstatus().equals("1")) {
            // Status "1" also shows the action layout, so collection and order taps are only
            // reachable for a checked-in party.
            checkbtn.setVisibility(View.VISIBLE);
            actionbtn.setVisibility(View.VISIBLE);
            checkintxt.setText("Check Out");
        }
        checkintxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Party_ID = partyDetails.getPartyID();
                // The branch below is chosen from the label currently shown, not from the status,
                // so the label set during binding decides between check-in and check-out.
                Type = checkintxt.getText().toString();
                GPSTracker gps = new GPSTracker(mContext);
                // A new tracker is made on each tap, and the position is formatted as
                // "latitude,longitude". For example, 12.5 and 80.1 give "12.5,80.1".
                Location = gps.getLatitude() + "," + gps.getLongitude();

                if (Type.equals("Check In")){
                    String url = "https://service.example/pondy_webservices.php";
                    // Runs only after Party_ID and Location are assigned above, since
                    // getParamsArea reads those fields when the request is built.
                    CheckInCheckOut(url);
                }else if (Type.equals("Check Out")){
                    // Check-out sends no request from here. It hands the party id to
                    // CheckOutDialog under the key "Party_Id".
                    Bundle bundle = new Bundle();
                    bundle.putString("Party_Id", partyDetails.getPartyID());
                    CheckOutDialog dialogFragment = new CheckOutDialog();
                    dialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                    dialogFragment.setCancelable(true);
                    dialogFragment.setArguments(bundle);
                    dialogFragment.show(fragmentManager, "CheckOutDialog");
                }
            }
        });
        collectiontxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the collection dialog for this row's party, passing its id under the same
                // "Party_Id" key used for check-out.
                Bundle bundle = new Bundle();
                bundle.putString("Party_Id", partyDetails.getPartyID());
                CollectionDialog dialogFragment = new CollectionDialog();
                dialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                dialogFragment.setArguments(bundle);
                dialogFragment.setCancelable(true);
                dialogFragment.show(fragmentManager, "CollectionDialog");
            }
        });
        ordertxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putString("Party_Id", partyDetails.getPartyID());
                args.putString("Party_Name", partyDetails.getPartyName());
                fragment = new PartyOrderFragment();
                fragment.setArguments(args);
                // The order screen replaces whatever fragment is in content_id and is given the
                // party's id and name. No back-stack entry is added, and commit applies the change
                // asynchronously.
                fragmentManager.beginTransaction().replace(R.id.content_id, fragment).commit();
            }
        });

        return view;
    }

    /**
     * Posts the check-in form through JSONParser. When the response arrives, it shows the reply
     * text in a non-cancelable alert and then puts a new PartyMeeting fragment into content_id.
     */
    public void CheckInCheckOut(String url) {
        JSONParser jsonParser = new JSONParser(mContext);
        jsonParser.parseVollyStringRequest(url, Request.Method.POST, getParamsArea(), new Helper() {
            @Override
            public void backResponse(String response) {
                MsgAlertboxDialog dialogFragment = new MsgAlertboxDialog(response);
                dialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                dialogFragment.setCancelable(false);
                dialogFragment.show(fragmentManager, "MsgAlertboxDialog");
                Fragment fragment = new PartyMeeting();
                fragmentManager.beginTransaction()
                        .replace(R.id.content_id, fragment).commit();
            }
        });
    }
    /**
     * Builds the POST fields. type is always "party_checkIn", and the other values are the shared
     * fields as they stand at call time.
     */
    private Map<String, String> getParamsArea() {
        Map<String, String> userMap = new HashMap<>();
        userMap.put("type", "party_checkIn");
        userMap.put("party_id", Party_ID);
        userMap.put("sm_id", User_id);
        userMap.put("location", Location);
        return userMap;
    }
}
