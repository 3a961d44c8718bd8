/*
 * Shows a salesman's schedule for the current month and lets the next month's schedule be filled
 * in and sent back. The current month loads into Schedule_List when the view is created. Tapping
 * the next-month field swaps the list to Next_Schedule_List, enables submit and sets Next_Month to
 * "Yes", and only then do row taps open AddNextMonthScheduleDialog. Next_Schedule_List and the
 * ListView are public static, so they can be reached without a reference to this fragment. Submit
 * posts the next-month rows as a JSON string built by GetJsonData, sending placeholder cities as
 * empty ids.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.jalritor.pondylubricants.Activity.NavigationActivity;
import com.jalritor.pondylubricants.Adapters.MyMonthlyScheduleAdapter;
import com.jalritor.pondylubricants.Adapters.NextMonthScheduleAdpter;
import com.jalritor.pondylubricants.DataDto.MyMonthlyScheduleData;
import com.jalritor.pondylubricants.DataDto.MyMonthlyScheduleNextMonthData;
import com.jalritor.pondylubricants.Dialog.AddNextMonthScheduleDialog;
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

public class MyMonthlySchedule extends Fragment {
    ArrayList<MyMonthlyScheduleData> Schedule_List = new ArrayList<>();
    /**
     * Static, so the list outlives any single fragment instance; onCreateView and the next-month
     * click both clear it before refilling.
     */
    public static ArrayList<MyMonthlyScheduleNextMonthData> Next_Schedule_List = new ArrayList<>();
    public static ListView monthlyschedulelist;
    TextView addnextmonthbtn;
    Button submitbtn;
    SharedPreferences sharedPreferences;
    /**
     * Overwritten from the next_date field of each successful schedule reply.
     */
    String Next_Date = "";
    /**
     * Empty until the next-month field is tapped, then "Yes"; only that value lets row taps open
     * the edit dialog.
     */
    String Next_Month = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_monthly_schedule, container, false);
        ((NavigationActivity) getActivity()).setActionbarTitle("My Monthly Schedule");
        /***Shared preferences method declaration*/
        sharedPreferences = getActivity().getSharedPreferences("User_Details", Context.MODE_PRIVATE);
        monthlyschedulelist = (ListView) view.findViewById(R.id.orderlist_id);
        addnextmonthbtn = (TextView) view.findViewById(R.id.next_id);
        submitbtn = (Button) view.findViewById(R.id.submit_id);
        // Submit starts disabled and greyed out, so nothing can be sent before next month's rows
        // have been requested.
        submitbtn.setEnabled(false);
        submitbtn.setTextColor(Color.parseColor("#A5D1FA"));
        submitbtn.setBackgroundResource(R.drawable.login_disable_bg);
        Schedule_List.clear();
        // Both lists are cleared because they outlive the view, and the static one outlives the
        // fragment too.
        Next_Schedule_List.clear();
        String url = "http://api.example/webservices.php?type=Salesman_monthly_schedule&sm_id=" + sharedPreferences.getString("User_id", "");
        GetCurrentMonthSchedule(url);
        addnextmonthbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing first stops repeated taps from appending a second copy of the month.
                Next_Schedule_List.clear();
                Next_Month = "Yes";
                submitbtn.setEnabled(true);
                submitbtn.setTextColor(Color.parseColor("#FFFFFF"));
                submitbtn.setBackgroundResource(R.drawable.dark_blue_btn);
                String url = "http://api.example/webservices.php?type=Salesman_next_monthly_schedule&sm_id=" + sharedPreferences.getString("User_id", "");
                GetNextMonthSchedule(url);
            }
        });
        // Next month's entries can be edited once they have been loaded
        monthlyschedulelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Row positions index Next_Schedule_List only while it is the list shown, which
                // this flag marks; in current-month mode a tap does nothing.
                if (Next_Month.equals("Yes")) {
                    Bundle bundle = new Bundle();
                    // The dialog receives only the row position, not the row data.
                    bundle.putInt("Next_Pos", position);
                    AddNextMonthScheduleDialog dialog = new AddNextMonthScheduleDialog();
                    dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                    dialog.setArguments(bundle);
                    dialog.setCancelable(true);
                    dialog.show(getFragmentManager(), "AddNextMonthScheduleDialog");
                }
            }
        });

        //send next month schedule data to server
        submitbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A POST to the bare endpoint; type, sm_id and the schedule all go in
                // getParamsArea1.
                String url = "http://api.example/webservices.php";
                SendNextMonthSchedule(url);
            }
        });
        return view;
    }

    /**
     * Issues a GET with every parameter in the url and fills Schedule_List from the reply's
     * "schedule" array.
     */
    public void GetCurrentMonthSchedule(String url) {
        new JSONParser(getActivity()).parseVollyStringRequest(url, Request.Method.GET, getParamsArea(), new Helper() {
            @Override
            public void backResponse(String response) {
                try {
                    // A plain-text reply means there is no schedule; the alert is shown and the
                    // list is left as it was.
                    if (response.equals("No Record Found!")) {
                        MsgAlertboxDialog dialog = new MsgAlertboxDialog(response);
                        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                        dialog.setCancelable(false);
                        dialog.show(getFragmentManager(), "MsgAlertboxDialog");
                    } else {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray = jsonObject.getJSONArray("schedule");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            // srid numbers rows from 1 in reply order, so the third entry gets 3.
                            int srid = i + 1;
                            String city_name = "";
                            // getString returns a JSON null city as the text "null", which is
                            // shown as empty.
                            if (!jsonObject1.getString("city_name").equals("null")) {
                                city_name = jsonObject1.getString("city_name");
                            }
                            String date = jsonObject1.getString("date");
                            MyMonthlyScheduleData ReportingData = new MyMonthlyScheduleData(srid, date, city_name);
                            Schedule_List.add(ReportingData);
                        }
                        Next_Date = jsonObject.getString("next_date");
                        MyMonthlyScheduleAdapter reportadapter = new MyMonthlyScheduleAdapter(getActivity(), Schedule_List);
                        monthlyschedulelist.setAdapter(reportadapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //get data from server(next month)
    public void GetNextMonthSchedule(String url) {
        // Current-month rows are dropped before the request is sent, so they are gone even if the
        // reply fails.
        Schedule_List.clear();
        new JSONParser(getActivity()).parseVollyStringRequest(url, Request.Method.GET, getParamsArea(), new Helper() {
            @Override
            public void backResponse(String response) {
                try {
                    if (response.equals("No Record Found!")) {
                        MsgAlertboxDialog dialog = new MsgAlertboxDialog(response);
                        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                        dialog.setCancelable(false);
                        dialog.show(getFragmentManager(), "MsgAlertboxDialog");
                    } else {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray = jsonObject.getJSONArray("schedule");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            int srid = i + 1;
                            // Empty cities show the "Enter City" placeholder, which GetJsonData
                            // turns back into an empty id.
                            String city_name = "Enter City";
                            if (!jsonObject1.getString("city_name").equals("")) {
                                city_name = jsonObject1.getString("city_name");
                            }
                            String date = jsonObject1.getString("date");
                            MyMonthlyScheduleNextMonthData ReportingData = new MyMonthlyScheduleNextMonthData(srid, date, city_name);
                            Next_Schedule_List.add(ReportingData);
                        }
                        Next_Date = jsonObject.getString("next_date");
                        NextMonthScheduleAdpter reportadapter = new NextMonthScheduleAdpter(getActivity(), Next_Schedule_List);
                        // Replaces the current-month adapter with the next-month one on the same
                        // shared ListView.
                        monthlyschedulelist.setAdapter(reportadapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private Map<String, String> getParamsArea() {
        Map<String, String> params = new HashMap<String, String>();
        return params;
    }

    //get Entered schedule
    public String GetJsonData() {
        // Builds {"details":[{"date":...,"city_id":...}]} from Next_Schedule_List in list order.
        // For two rows, one with city X and one still showing "Enter City", city_id comes out as X
        // and then as "". city_id carries whatever getCity_name holds.
        JSONObject dataObj = new JSONObject();
        try {
            JSONArray cartItemsArray = new JSONArray();
            for (int i = 0; i < Next_Schedule_List.size(); i++) {
                JSONObject cartItemsObjedct = new JSONObject();
                cartItemsObjedct.putOpt("date", Next_Schedule_List.get(i).getDateSchedule());
                if (!Next_Schedule_List.get(i).getCity_name().equals("Enter City")) {
                    cartItemsObjedct.putOpt("city_id", Next_Schedule_List.get(i).getCity_name());
                } else {
                    cartItemsObjedct.putOpt("city_id", "");
                }
                cartItemsArray.put(cartItemsObjedct);
            }
            // "details" is added only after the loop, so a JSONException inside the loop returns
            // an object without it.
            dataObj.put("details", cartItemsArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dataObj.toString();
    }

    private Map<String, String> getParamsArea1() {
        Map<String, String> params = new HashMap<String, String>();
        // GetJsonData runs when the parameters are built at submit time, so any edits to the rows
        // made before then are included.
        params.put("type", "Get_sm_schedule");
        params.put("sm_id", sharedPreferences.getString("User_id", ""));
        params.put("salesman_info", GetJsonData());
        return params;
    }

    //send data to server
    public void SendNextMonthSchedule(String url) {
        new JSONParser(getActivity()).parseVollyStringRequest(url, Request.Method.POST, getParamsArea1(), new Helper() {
            @Override
            public void backResponse(String response) {
                // That text is the only reply not shown; any other reply, whether success or
                // error, goes to an alert.
                if (!response.equals("Check your internet connection!")) {
                    MsgAlertboxDialog dialog = new MsgAlertboxDialog(response);
                    dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                    dialog.setCancelable(false);
                    dialog.show(getFragmentManager(), "MsgAlertboxDialog");
                }
            }
        });
    }
}
