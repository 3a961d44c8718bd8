/*
 * Shows one day's staff report for the signed-in user, stepping a day at a time with next and
 * previous arrows. The first request sends no date, and the server's current_date fills the date
 * label. Each arrow shifts the label's dd-MM-yyyy date by one day and requests that day. The
 * Action flag stays empty until an arrow is pressed; after that a response's current_date no
 * longer overwrites the label. Report_List backs the list, and tapping a row opens a dialog with
 * that row's start and end locations.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.jalritor.pondylubricants.Activity.NavigationActivity;
import com.jalritor.pondylubricants.Adapters.StaffDailyReportingAdapter;
import com.jalritor.pondylubricants.DataDto.StaffDailyReportingData;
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

public class StaffDailyReporting extends Fragment {

    TextView currentdatetxt;
    ImageView nextdate,predate;
    ListView stafflistview;

    SharedPreferences sharedPreferences;
    ArrayList<StaffDailyReportingData> Report_List=new ArrayList<>();
    /**
     * Holds the current_date of the most recent response.
     */
    String Current_Date="";
    /**
     * Empty means the label still follows the server's current_date; either arrow sets it to "Yes"
     * for the rest of the fragment's life.
     */
    String Action="";

    public StaffDailyReporting(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_staff_daily_reporting,container,false);

        ((NavigationActivity) getActivity()).setActionbarTitle("Staff Daily Reporting");

        nextdate=(ImageView)view.findViewById(R.id.next_id);
        predate=(ImageView)view.findViewById(R.id.pre_id);
        currentdatetxt=(TextView)view.findViewById(R.id.today_id);
        stafflistview=(ListView)view.findViewById(R.id.staf_id);

        sharedPreferences=getActivity().getSharedPreferences("User_Details",Context.MODE_PRIVATE);

        // The list is a field of the fragment instance, so clearing it keeps a rebuilt view from
        // showing duplicated rows.
        Report_List.clear();
        // No date parameter, so the day reported and the current_date returned are the server's
        // choice.
        String url = "http://service.example/webservices.php?type=ZSM_daily_Report&zsm_id=" + sharedPreferences.getString("User_id", "")  ;
       GetReportFromServer(url);

        nextdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Action="Yes";
                Report_List.clear();
                // The label must hold dd-MM-yyyy text, which is the form this arrow writes back;
                // Calendar rolls across month ends, so 31-01-yyyy becomes 01-02-yyyy.
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                try {
                    Date date = dateFormat.parse(currentdatetxt.getText().toString().trim());
                    Calendar c = Calendar.getInstance();
                    c.setTime(date);
                    c.add(Calendar.DATE, 1);
                    Date nextDate = c.getTime();
                    String next_date = dateFormat.format(nextDate);
                    currentdatetxt.setText(next_date);
                }
                catch (ParseException e) {
                    // If the label cannot be parsed it keeps its old text, and the request below
                    // is still sent with that text.
                    e.printStackTrace();
                }

                // The date parameter is read from the label after the shift, so the server
                // receives the new day in dd-MM-yyyy form.
                String url = "http://service.example/webservices.php?type=ZSM_daily_Report&zsm_id=" + sharedPreferences.getString("User_id", "")+"&date="+ currentdatetxt.getText().toString() ;
                GetReportFromServer(url);

            }
        });

        predate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Action="Yes";
                Report_List.clear();
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                try {
                    Date date = dateFormat.parse(currentdatetxt.getText().toString().trim());
                    Calendar c = Calendar.getInstance();
                    c.setTime(date);
                    // Subtracting one day rolls back across month and year starts, so 01-03-yyyy
                    // becomes the last day of February.
                    c.add(Calendar.DATE, -1);
                    Date preDate = c.getTime();
                    String pre_date = dateFormat.format(preDate);
                    currentdatetxt.setText(pre_date);
                }
                catch (ParseException e) {
                    e.printStackTrace();
                }
                String url = "http://service.example/webservices.php?type=ZSM_daily_Report&zsm_id=" + sharedPreferences.getString("User_id", "")+"&date="+ currentdatetxt.getText().toString() ;
                GetReportFromServer(url);
            }
        });

        stafflistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The adapter is built from Report_List, so the row position indexes it directly.
                StaffDailyReportingData datadto=Report_List.get(position);

                Bundle bundle=new Bundle();
                bundle.putString("Start_Loc",datadto.getStartLocation());
                bundle.putString("End_Loc",datadto.getEndLocation());
                LocationDialog dialog=new LocationDialog();
                dialog.setStyle(DialogFragment.STYLE_NO_TITLE,0);
                dialog.setArguments(bundle);
                dialog.setCancelable(true);
                dialog.show(getFragmentManager(),"LocationDialog");
            }
        });

        return view;
    }



    public void  GetReportFromServer(String url){
        JSONParser jsonParser = new JSONParser(getActivity());
        jsonParser.parseVollyStringRequest(url, Request.Method.GET, getParamsArea(), new Helper() {
            @Override
            public void backResponse(String response) {

                try {

                    JSONObject jObj = new JSONObject(response);
                    // Read before any other key; if current_date is missing a JSONException is
                    // thrown and nothing else from that response is shown.
                    Current_Date=jObj.getString("current_date");

                    // The label follows the server only until the first arrow press.
                    if(Action.equals("")){
                        currentdatetxt.setText(Current_Date);

                    }

                    // A "data" key carries a message for an empty day, shown in a dialog in place
                    // of rows.
                    if (jObj.has("data")) {
                        String no_record = jObj.getString("data");
                        MsgAlertboxDialog dialog=new MsgAlertboxDialog(no_record);
                        dialog.setStyle(DialogFragment.STYLE_NO_TITLE,0);
                        dialog.setCancelable(false);
                        dialog.show(getFragmentManager(),"MsgAlertboxDialog");
                    }
                    else {
                        JSONArray jsonArray=jObj.getJSONArray("report");
                        for (int i = 0; i <jsonArray.length() ; i++) {
                            JSONObject jsonObject1=jsonArray.getJSONObject(i);


                            String name=jsonObject1.getString("name");
                            String city=jsonObject1.getString("city");
                            String collection=jsonObject1.getString("collection");
                            String order=jsonObject1.getString("order");
                            String start_location=jsonObject1.getString("start_location");
                            String end_location=jsonObject1.getString("end_location");
                            String remark=jsonObject1.getString("remark");
                             StaffDailyReportingData datadto=new StaffDailyReportingData(name,city,collection,order,start_location,end_location,remark);
                            Report_List.add(datadto);
                        }

                    }

                    // A new adapter is set after both branches, so an empty day leaves the list
                    // empty, because each arrow cleared it first.
                    StaffDailyReportingAdapter reportadapter=new StaffDailyReportingAdapter(getActivity(),Report_List);
                    stafflistview.setAdapter(reportadapter);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }
    /**
     * Returns a new empty map each call; the date and user id travel in the URL instead.
     */
    private Map<String, String> getParamsArea() {
        Map<String, String> params = new HashMap<>();

        return params;
    }

}
