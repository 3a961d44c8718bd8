/*
 * Collects a new party's details in a dialog and posts them as a form request with the device's
 * current GPS position attached. The city box suggests names from PartyMeeting.City_Name, and
 * picking one stores the entry at the same index in PartyMeeting.City_id, so the two lists must
 * line up index by index. Submit checks the required fields in a fixed order, reads a location,
 * then calls AddNewParty, which takes its form from getParamsArea. When the reply arrives the
 * dialog closes, shows the response text in MsgAlertboxDialog and puts a fresh PartyMeeting into
 * the content area. Both date fields share one picker listener and one calendar.
 */
package com.jalritor.pondylubricants.Dialog;

import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.jalritor.pondylubricants.Fragment.PartyMeeting;
import com.jalritor.pondylubricants.GPS.GPSTracker;
import com.jalritor.pondylubricants.HelperPackage.Helper;
import com.jalritor.pondylubricants.HelperPackage.JSONParser;
import com.jalritor.pondylubricants.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class AddNewPartyDialog extends DialogFragment {

    ImageView cancel;
    EditText partynametxt, phonetxt, addresstxt, emailidtxt,contactnametxt;
    AutoCompleteTextView citytxt;
    TextView dobedttxt, weddingedttxt;
    EditText pincodetxt, gstedttxt, tranporttxt;

    Button submitbtn;
    View v;
    Context mContext;
    Fragment fragment = null;

    SharedPreferences sharedPreferences;
    Calendar myCalendar;
    DatePickerDialog.OnDateSetListener date;

    /**
     * Set only when a city is picked from the suggestions. Typing a name without picking leaves it
     * empty, or holding an earlier pick, and that value is what goes out as city_id.
     */
    String City_ID = "";
    String Select_Date = "";
    /**
     * Dob and wedding are set to "Yes" by whichever date field was tapped, so the shared listener
     * knows which field to fill. Each tap clears the other flag.
     */
    String Dob = "";
    String wedding = "";
    /**
     * Latitude and longitude joined by a comma, such as "11.5,79.2" for latitude 11.5 and
     * longitude 79.2. It is sent as Party_Location.
     */
    String Location = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.dialog_add_new_party, null);

        // The User_id stored here is sent as sm_id in the request form.
        sharedPreferences = getActivity().getSharedPreferences("User_Details", Context.MODE_PRIVATE);

        partynametxt = (EditText) v.findViewById(R.id.partyname_id);
        citytxt = (AutoCompleteTextView) v.findViewById(R.id.city_id);
        phonetxt = (EditText) v.findViewById(R.id.phone_id);
        addresstxt = (EditText) v.findViewById(R.id.address_id);
        contactnametxt = (EditText) v.findViewById(R.id.contactname_id);
        emailidtxt = (EditText) v.findViewById(R.id.email_id);
        pincodetxt = (EditText) v.findViewById(R.id.pinno_id);
        gstedttxt = (EditText) v.findViewById(R.id.gst_id);
        tranporttxt = (EditText) v.findViewById(R.id.transport_id);
        dobedttxt = (TextView) v.findViewById(R.id.dob_id);
        weddingedttxt = (TextView) v.findViewById(R.id.weeding_id);

        submitbtn = (Button) v.findViewById(R.id.submit_id);
        cancel = (ImageView) v.findViewById(R.id.cancel_id);


        // Suggestions come straight from PartyMeeting's static city list. An empty list simply
        // gives no suggestions.
        ArrayAdapter myAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_dropdown_item_1line, PartyMeeting.City_Name);
        citytxt.setAdapter(myAdapter);

        // Map the picked city name back to its id
        citytxt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                 // The position counts within the filtered suggestions, not within the full list,
                 // so the name is looked up again in City_Name to find its real index. For
                 // example, typing two letters may show one match at position 0 that sits at index
                 // 5 in City_Name.
                 String selection = (String) parent.getItemAtPosition(position);
                int pos = -1;

                for (int i = 0; i < PartyMeeting.City_Name.size(); i++) {
                    if (PartyMeeting.City_Name.get(i).equals(selection)) {
                        pos = i;
                        break;
                    }
                }
                // The id list is read at the same index as the name list.
                City_ID = PartyMeeting.City_id.get(pos);

            }
        });

        submitbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String partyname = partynametxt.getText().toString();
                String city = citytxt.getText().toString();
                String phone = phonetxt.getText().toString();
                String address = addresstxt.getText().toString();
                String contact_name = contactnametxt.getText().toString();
                String email = emailidtxt.getText().toString();
                String pincode = pincodetxt.getText().toString();
                String gst = gstedttxt.getText().toString();
                String transport = tranporttxt.getText().toString();
                String dob = dobedttxt.getText().toString();
                String weding= weddingedttxt.getText().toString();

                // Checks stop at the first failure, so each tap marks at most one field. Email,
                // pincode, GST, transport and both dates are optional.
                if (partyname.equals("")) {
                    partynametxt.setError("Field is Required !");
                } else if (city.equals("")) {
                    citytxt.setError("Field is Required !");
                } else if (phone.equals("")) {
                    phonetxt.setError("Field is Required !");

                } else if (!Patterns.PHONE.matcher(phone).matches()) {
                    phonetxt.setError("Invalid Mobile No !");
                } else if (contact_name.equals("")) {
                    contactnametxt.setError("Field is Required !");
                }
                else if (address.equals("")) {
                    addresstxt.setError("Field is Required !");
                }
                else {

                    GPSTracker gps = new GPSTracker(AddNewPartyDialog.this.getActivity());

                    // Without a location no request is sent. The settings prompt is shown instead,
                    // and the user has to tap Submit again.
                    if (gps.canGetLocation()) {
                        Location = gps.getLatitude() + "," + gps.getLongitude();

                        String Url = "https://tracker.example/webservices.php";
                        AddNewParty(Url);

                    } else {
                        gps.showSettingsAlert();
                    }


                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Must run before either date field is tapped, because their handlers pass myCalendar and
        // date to the picker.
        DatePicker();
        dobedttxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dob = "Yes";
                wedding = "";
                // The picker opens on myCalendar's date, which starts as today and afterwards is
                // the last date picked in either field.
                new DatePickerDialog(getActivity(), date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();

            }
        });

        weddingedttxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dob = "";
                wedding = "Yes";
                new DatePickerDialog(getActivity(), date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();

            }
        });
        return v;
    }


    public void AddNewParty( String url) {
        // Taken now: once the dialog is closed its getFragmentManager() is null, and the reply may come after
        final FragmentManager fragmentManager = getFragmentManager();
        // getParamsArea is evaluated here, when the request is made, so the form carries the field
        // values from the moment Submit passed validation.
        new JSONParser(getActivity()).parseVollyStringRequest(url, Request.Method.POST, getParamsArea(), new Helper() {


            @Override
            public void backResponse(String response) {
                // Whatever reply text arrives is shown as-is. The party list fragment then
                // replaces the current content through the manager captured above.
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
        // type names the action on the shared endpoint, and the remaining keys carry the form
        // fields.
        params.put("type", "Add_newParty");
        params.put("p_name", partynametxt.getText().toString());
        params.put("city_id", City_ID);
        params.put("contact_no", phonetxt.getText().toString());
        params.put("address", addresstxt.getText().toString());
        params.put("con_name", contactnametxt.getText().toString());
        params.put("email_id", emailidtxt.getText().toString());
        // Sent as an empty string if no User_id was saved.
        params.put("sm_id", sharedPreferences.getString("User_id", ""));
        params.put("pincode", pincodetxt.getText().toString());
        params.put("gst_no", gstedttxt.getText().toString());
        params.put("transport", tranporttxt.getText().toString());
        // The current text of the date fields, which is in dd-MM-yyyy once a date has been picked.
        params.put("dob", dobedttxt.getText().toString());
        params.put("dow", weddingedttxt.getText().toString());
        params.put("Party_Location", Location);
        return params;

    }

    public void DatePicker() {
        // Starts at the current date and time. Each pick overwrites its day fields, so the next
        // picker opens on that day.
        myCalendar = Calendar.getInstance();

        // Writes the picked date into whichever field opened the picker
        date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                // monthOfYear is zero-based, and Calendar.MONTH uses the same base, so the
                // formatted MM comes out one higher than the value passed in.
                Select_Date = new SimpleDateFormat("dd-MM-yyyy").format(myCalendar.getTime());
                // If neither flag is set, the date is still stored in myCalendar and Select_Date
                // but no field shows it.
                if (Dob.equals("Yes")) {
                    dobedttxt.setText(Select_Date);
                } else if (wedding.equals("Yes")) {
                    weddingedttxt.setText(Select_Date);
                }

            }

        };
    }


}
