/*
 * Shows a monthly activity report for one staff member picked by name, for a chosen year and
 * month. When the view is created it fetches the staff list for the logged-in user, whose id is
 * read from the "User_Details" preferences, and feeds the names into an autocomplete box. Picking
 * a name maps it back through the parallel id list into Staff_ID. The year spinner only records
 * Year_str, and choosing a month starts the report request once a staff id and a year are set, so
 * the year has to be chosen before the month. Parsed rows go into Report_List, which backs the
 * list view, and tapping a row opens a dialog with that row's start and end locations.
 */
package com.jalritor.pondylubricants.Fragment;

import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.jalritor.pondylubricants.Activity.NavigationActivity;
import com.jalritor.pondylubricants.Adapters.StaffMonthlyReportingAdapter;
import com.jalritor.pondylubricants.DataDto.StaffMonthlyReportingData;
import com.jalritor.pondylubricants.Dialog.LocationDialog;
import com.jalritor.pondylubricants.Dialog.MsgAlertboxDialog;
import com.jalritor.pondylubricants.HelperPackage.Helper;
import com.jalritor.pondylubricants.HelperPackage.JSONParser;
import com.jalritor.pondylubricants.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StaffMonthlyReporting extends Fragment
{

    /**
     * Autocomplete box for staff names; its suggestions come from Staff_Name once the staff
     * request returns.
     */
    AutoCompleteTextView staftxt;
    Spinner yearspiner,monthspinner;
    ListView stafreportlist;
    ImageView cleartxt;
    SharedPreferences sharedPreferences;
    InputMethodManager inputMethodManager;

    /**
     * Rows of the report now on screen, shared by the report adapter and the row click handler; it
     * is cleared before each new request and when another staff member is picked.
     */
    ArrayList<StaffMonthlyReportingData> Report_List = new ArrayList<>();
    /**
     * Staff_id and Staff_Name are parallel lists filled in the same order from one response, so
     * index i of one matches index i of the other.
     */
    ArrayList<String> Staff_id = new ArrayList<>();
    ArrayList<String> Staff_Name = new ArrayList<>();

    /**
     * Holds the text of the year spinner's current item; the month handler refuses to fetch while
     * it equals the placeholder "Year".
     */
    String Year_str = "";
    String Month_str = "";
    /**
     * An empty string means no staff member is chosen, and the month handler refuses to fetch in
     * that state.
     */
    String Staff_ID = "";

    /**
     * Index 0 of each array is a placeholder label; the spinner adapters below disable it and draw
     * it gray.
     */
    String[] Year = {"Year","2017","2018","2019"};
    String[] Month = {"Month","January","February","March","April","May","June","July","August","September","October","November","December"};

    public StaffMonthlyReporting()
    {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_staff_monthly_reporting, container, false);
        ((NavigationActivity) getActivity()).setActionbarTitle("Staff Monthly Reporting");
        // The "User_id" stored in these preferences scopes the staff list request to the logged-in
        // user.
        sharedPreferences = getActivity().getSharedPreferences("User_Details", Context.MODE_PRIVATE);
        // Used to hide the keyboard once a staff name is picked from the suggestions.
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        staftxt = (AutoCompleteTextView) view.findViewById(R.id.stafname_id);
        yearspiner = (Spinner) view.findViewById(R.id.year_id);
        monthspinner = (Spinner) view.findViewById(R.id.month_id);
        stafreportlist = (ListView) view.findViewById(R.id.staf_id);
        cleartxt = (ImageView) view.findViewById(R.id.clear_id);

        // The fragment's fields outlive its view, so the lists are emptied before refilling to
        // keep a recreated view from appending the same staff twice.
        Staff_id.clear();
        Staff_Name.clear();
        // The request is asynchronous; the suggestion adapter is only attached inside its
        // callback.
        GetStaffFromServer();


        staftxt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                inputMethodManager.hideSoftInputFromWindow(staftxt.getWindowToken(), 0);
                String selection = (String) parent.getItemAtPosition(position);
                // Finds the index of the picked name in Staff_Name; the loop stops at the first
                // match, so if two staff share a name the first one's id is used.
                int pos = -1;

                for (int i = 0; i < Staff_Name.size(); i++) {
                    if (Staff_Name.get(i).equals(selection)) {
                        pos = i;
                        break;
                    }
                }
                // The id at the matching index becomes the current staff, and the old report is
                // emptied so rows from the previous person are not shown.
                Staff_ID = Staff_id.get(pos);
                Report_List.clear();
                if (stafreportlist.getAdapter() != null)
                {
                    ((BaseAdapter) stafreportlist.getAdapter()).notifyDataSetChanged();
                }

            }
        });

        ArrayAdapter<String> year_adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, Year)
        {
            // The first entry is only a placeholder and can't be picked
            @Override
            public boolean isEnabled(int position)
            {
                if(position == 0)
                {
                    return false;
                }
                else
                {
                    return true;
                }
            }
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent)
            {
                // The dropdown row of simple_spinner_dropdown_item is a TextView, which makes the
                // cast below valid.
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                if(position == 0)
                {
                    tv.setTextColor(Color.GRAY);
                }
                else
                {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }
        };
        yearspiner.setAdapter(year_adapter);

        // Same placeholder handling as the year adapter, applied to the month names.
        ArrayAdapter<String> month_adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, Month)
        {
            // The first entry is only a placeholder and can't be picked
            @Override
            public boolean isEnabled(int position)
            {
                if(position == 0)
                {
                    return false;
                }
                else
                {
                    return true;
                }
            }
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent)
            {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                if(position == 0)
                {
                    tv.setTextColor(Color.GRAY);
                }
                else
                {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }
        };
        monthspinner.setAdapter(month_adapter);

        yearspiner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Only records the year; no request is sent until a month is picked.
                Year_str = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });
        monthspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {

                // Checks run in order: a staff member first, then a real year, and only then is
                // the month accepted.
                if(Staff_ID.equals(""))
                {
                    Toast.makeText(getActivity(), "Search Staff Name!", Toast.LENGTH_SHORT).show();
                }
                else if(Year_str.equals("Year"))
                {
                    Toast.makeText(getActivity(), "Please Select Year!", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // The month is sent as its name, not a number, so picking "March" for staff id
                    // 12 builds "...&sm_id=12&month=March&year=" followed by the year text.
                    Month_str = parent.getItemAtPosition(position).toString();

                    // Emptied before the request so the new response replaces the old rows instead
                    // of adding to them.
                    Report_List.clear();

                    // All request values travel in the query string; the params map passed with
                    // the GET request is empty.
                    String url = "http://service.example/webservices.php?type=ZSM_Report&sm_id=" + Staff_ID + "&month=" + Month_str + "&year=" + Year_str;
                    GetReportFromServer(url);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        cleartxt.setOnClickListener(new View.OnClickListener()
        {
           @Override
           public void onClick(View v)
           {
               // Clearing the id as well as the text makes later month picks show the "Search
               // Staff Name!" prompt until a name is picked again; the report already shown stays.
               staftxt.setText("");
               Staff_ID = "";
           }
       });

        stafreportlist.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {

                // The row position indexes straight into Report_List because that list backs the
                // adapter.
                StaffMonthlyReportingData reportData = Report_List.get(position);

                Bundle args = new Bundle();
                // The dialog receives the locations through its arguments under the keys
                // "Start_Loc" and "End_Loc".
                args.putString("Start_Loc", reportData.getStartLocation());
                args.putString("End_Loc", reportData.getEndLocation());
                LocationDialog alertDialog = new LocationDialog();
                alertDialog.setStyle(DialogFragment.STYLE_NO_TITLE,0);
                alertDialog.setArguments(args);
                alertDialog.setCancelable(true);
                alertDialog.show(getFragmentManager(), "LocationDialog");
            }
        });
        return view;
    }

    public void GetStaffFromServer()
    {
        // If no "User_id" is stored, sm_id is sent empty.
        String Url = "http://service.example/webservices.php?type=Get_ZSM_Staff&sm_id=" + sharedPreferences.getString("User_id", "");
        JSONParser parser = new JSONParser(getActivity());
        parser.parseVollyStringRequest(Url, Request.Method.GET, getParamsArea(), new Helper() {
            @Override
            public void backResponse(String response) {

                try
                {
                    JSONObject jsonObject = new JSONObject(response);
                    // The response must be an object with a "staff_info" array whose entries carry
                    // "id" and "salesman_name".
                    JSONArray jsonArray = jsonObject.getJSONArray("staff_info");

                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                        String staff_id = jsonObject1.getString("id");
                        String staff_name = jsonObject1.getString("salesman_name");

                        // Both values are added in the same step, which keeps the two lists
                        // aligned.
                        Staff_id.add(staff_id);
                        Staff_Name.add(staff_name);
                    }
                    // The adapter is built only after every entry is added, so suggestions appear
                    // all at once.
                    ArrayAdapter myAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_dropdown_item_1line, Staff_Name);
                    staftxt.setAdapter(myAdapter);
                }
                catch (JSONException e)
                {
                    // On a parse error no adapter is attached, and any entries already added stay
                    // in both lists.
                    e.printStackTrace();
                }
            }
        });
    }

    public void GetReportFromServer(String url)
    {
        JSONParser parser = new JSONParser(getActivity());
        parser.parseVollyStringRequest(url, Request.Method.GET, getParamsArea(), new Helper() {
            @Override
            public void backResponse(String response)
            {
                try
                {
                    // An empty result comes back as this plain text, not JSON, and is shown in a
                    // dialog the user must dismiss with its own control.
                    if(response.equals("No Record Found!"))
                    {
                        MsgAlertboxDialog alertboxDialog = new MsgAlertboxDialog(response);
                        alertboxDialog.setStyle(DialogFragment.STYLE_NO_TITLE,0);
                        alertboxDialog.setCancelable(false);
                        alertboxDialog.show(getFragmentManager(), "MsgAlertboxDialog");

                    }
                    else
                    {

                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("report");

                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                        String collection = "";
                        String order = "";
                        String city = jsonObject1.getString("city");

                        // A JSON null read through getString gives the text "null", which is
                        // turned into an empty string for collection and order.
                        if(!jsonObject1.getString("collection").equals("null"))
                        {
                            collection = jsonObject1.getString("collection");
                        }
                        if (!jsonObject1.getString("order").equals("null"))
                        {
                            order = jsonObject1.getString("order");
                        }
                        String date = jsonObject1.getString("date");
                        String start_location = jsonObject1.getString("start_location");
                        String end_location = jsonObject1.getString("end_location");
                        String remark = jsonObject1.getString("remark");

                        // Arguments follow the order date, city, collection, order, start
                        // location, end location, remark.
                        StaffMonthlyReportingData reportData = new StaffMonthlyReportingData(date,city,collection, order, start_location, end_location, remark);
                        Report_List.add(reportData);
                    }
                    }
                    // Runs after both branches, so a "No Record Found!" reply attaches an empty
                    // list and clears the rows shown before.
                    StaffMonthlyReportingAdapter reportadapter = new StaffMonthlyReportingAdapter(getActivity(), Report_List);
                    stafreportlist.setAdapter(reportadapter);
                }
                catch (JSONException e)
                {
                    // On a parse error the adapter is not replaced, while rows added before the
                    // error stay in Report_List.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns an empty map because both requests in this fragment carry their parameters in the
     * URL.
     */
    private Map<String, String> getParamsArea()
    {
        Map<String, String> params = new HashMap<String, String>();

        return params;
    }
}
