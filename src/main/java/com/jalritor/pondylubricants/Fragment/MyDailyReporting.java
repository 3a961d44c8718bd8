/*
 * Shows a salesman's daily reports in a list, fetched from the web service for the user id kept in
 * the "User_Details" preferences. onCreateView loads the report without a date filter straight
 * away. Tapping the date field clears the list and opens a range picker, and onDateSet then
 * reloads with from_date and to_date added to the query. GetReportFromServer parses the "report"
 * array into Report_List, the one list behind both the adapter and the row click handler, which
 * opens LocationDialog with that row's start and end locations.
 */
package com.jalritor.pondylubricants.Fragment;

import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.jalritor.pondylubricants.Activity.NavigationActivity;
import com.jalritor.pondylubricants.Adapters.MyDailyReportingAdapter;
import com.jalritor.pondylubricants.DataDto.MyDailyReportingData;
import com.jalritor.pondylubricants.Dialog.LocationDialog;
import com.jalritor.pondylubricants.Dialog.MsgAlertboxDialog;
import com.jalritor.pondylubricants.HelperPackage.Helper;
import com.jalritor.pondylubricants.HelperPackage.JSONParser;
import com.jalritor.pondylubricants.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyDailyReporting extends Fragment implements DatePickerDialog.OnDateSetListener {
    /**
     * Rows behind the list adapter; GetReportFromServer only appends to it, so each reload has to
     * be preceded by clear() or the old rows stay.
     */
    ArrayList<MyDailyReportingData> Report_List = new ArrayList<>();
    ListView reportlistview;
    TextView daterangeedt;
    /**
     * Bounds of the chosen range in yyyy-MM-dd form; they stay empty until onDateSet accepts a
     * range.
     */
    String From_date = "";
    String To_date = "";
    SharedPreferences sharedPreferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_daily_reporting, container, false);
        ((NavigationActivity) getActivity()).setActionbarTitle("My Daily Reporting");
        /***Shared preferences method declaration*/
        sharedPreferences = getActivity().getSharedPreferences("User_Details", Context.MODE_PRIVATE);
        reportlistview = (ListView) view.findViewById(R.id.staf_id);
        daterangeedt = (TextView) view.findViewById(R.id.daterange_id);
        // Clears rows left from an earlier view of this same fragment instance, since the field
        // outlives the view.
        Report_List.clear();
        // The first load sends only sm_id, with no date bounds; a missing User_id gives an empty
        // sm_id.
        String url = "http://api.example/webservices.php?type=salesman_Report&sm_id=" + sharedPreferences.getString("User_id", "");
        GetReportFromServer(url);
        reportlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes Report_List directly, which holds because the adapter is built
                // over this same list.
                MyDailyReportingData myDailyReportingData = Report_List.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("Start_Loc", myDailyReportingData.getStartLocation());
                bundle.putString("End_Loc", myDailyReportingData.getEndLocation());
                LocationDialog dialog = new LocationDialog();
                dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                dialog.setArguments(bundle);
                dialog.setCancelable(true);
                dialog.show(getFragmentManager(), "LocationDialog");
            }
        });
        daterangeedt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties the list and refreshes any adapter before the picker opens, so rows for
                // the new range replace the old ones instead of joining them.
                Report_List.clear();
                if (reportlistview.getAdapter() != null) {
                    ((BaseAdapter) reportlistview.getAdapter()).notifyDataSetChanged();
                }
                Calendar now = Calendar.getInstance();
                // Both ends of the picker start on today, and the chosen range comes back through
                // onDateSet on this fragment.
                DatePickerDialog dpd = DatePickerDialog.newInstance(MyDailyReporting.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                dpd.show(getFragmentManager(), "Datepickerdialog");
            }
        });
        return view;
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth, int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {
        // The picker reports zero-based months, so index 2 becomes 3 for both the label and the
        // query.
        monthOfYear = monthOfYear + 1;
        monthOfYearEnd = monthOfYearEnd + 1;
        String date = "From - " + dayOfMonth + "/" + monthOfYear + "/" + year + "  To - " + dayOfMonthEnd + "/" + monthOfYearEnd + "/" + yearEnd;
        // Parts are joined without padding, so day 7 of month index 2 ends in "-3-7"; parsing and
        // reformatting with yyyy-MM-dd turns that into "-03-07" for the server.
        String d1 = year + "-" + monthOfYear + "-" + dayOfMonth;
        String d2 = yearEnd + "-" + monthOfYearEnd + "-" + dayOfMonthEnd;
        SimpleDateFormat dt1 = new SimpleDateFormat("yyyy-MM-dd");
        Date startDate = null;
        Date endDate = null;
        try {
            startDate = dt1.parse(d1);
            endDate = dt1.parse(d2);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A range whose end equals its start passes, since compareTo then returns 0; only an end
        // before the start is rejected with a toast.
        if (startDate.compareTo(endDate) <= 0) {
            SimpleDateFormat dt2 = new SimpleDateFormat("yyyy-MM-dd");
            From_date = dt2.format(startDate);
            To_date = dt2.format(endDate);
            daterangeedt.setText(date);
            // The list was already cleared when the date field was tapped, so this request fills
            // it afresh.
            String url = "http://api.example/webservices.php?type=salesman_Report&sm_id=" + sharedPreferences.getString("User_id", "") + "&from_date=" + From_date + "&to_date=" + To_date;
            GetReportFromServer(url);
        } else {
            Toast.makeText(getActivity(), "To date must be greater then from date!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends a GET with an empty parameter map, because every filter is already in the url, and
     * builds the list in the callback.
     */
    public void GetReportFromServer(String url) {
        new JSONParser(getActivity()).parseVollyStringRequest(url, Request.Method.GET, getParamsArea(), new Helper() {
            @Override
            public void backResponse(String response) {
                try {
                    // The service answers with this plain text instead of JSON when nothing
                    // matches; removing the adapter leaves the screen with no rows.
                    if (response.equals("No Record Found!")) {
                        MsgAlertboxDialog dialog = new MsgAlertboxDialog(response);
                        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                        dialog.setCancelable(false);
                        dialog.show(getFragmentManager(), "MsgAlertboxDialog");
                        reportlistview.setAdapter(null);
                    } else {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray = jsonObject.getJSONArray("report");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            String collection = "";
                            String order = "";
                            String city = jsonObject1.getString("city");
                            // org.json returns the text "null" for a JSON null, so that value
                            // becomes an empty string for collection and order; city and the other
                            // fields are kept as received.
                            if (!jsonObject1.getString("collection").equals("null")) {
                                collection = jsonObject1.getString("collection");
                            }
                            if (!jsonObject1.getString("order").equals("null")) {
                                order = jsonObject1.getString("order");
                            }
                            String date = jsonObject1.getString("date");
                            String start_location = jsonObject1.getString("start_location");
                            String end_location = jsonObject1.getString("end_location");
                            MyDailyReportingData ReportingData = new MyDailyReportingData(date, city, collection, order, start_location, end_location);
                            Report_List.add(ReportingData);
                        }
                        // A new adapter is set after each load, always over the same Report_List.
                        MyDailyReportingAdapter reportadapter = new MyDailyReportingAdapter(getActivity(), Report_List);
                        reportlistview.setAdapter(reportadapter);
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged; rows parsed before the failure stay in
                    // Report_List, but no adapter is set for them.
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Returns an empty map, as the GET requests here carry their parameters in the url.
     */
    private Map<String, String> getParamsArea() {
        Map<String, String> params = new HashMap<String, String>();
        return params;
    }
}
