/*
 * Lets a salesman mark attendance, mark outgoing or mark a leave for the day, and lists the
 * month's attendance. On view creation a GET request fetches the records. Its callback fills the
 * list and passes the server's is_new_day, is_leave and is_out flags to AttendanceButton. That
 * method enables, disables and relabels the two buttons, sets or clears the Check_Attendance
 * preference, and starts or stops location tracking. Each mark button confirms with a dialog and
 * hands a URL to SendDataToServerHelper. It then detaches and reattaches the fragment in
 * content_id, which rebuilds the view and fetches the state again.
 */
package com.jalritor.pondylubricants.Fragment;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.android.volley.Request;
import com.jalritor.pondylubricants.Activity.LoginActivity;
import com.jalritor.pondylubricants.Activity.NavigationActivity;
import com.jalritor.pondylubricants.Adapters.AttendanceAdapter;
import com.jalritor.pondylubricants.DataDto.AttendanceData;
import com.jalritor.pondylubricants.GPS.GPSTracker;
import com.jalritor.pondylubricants.GPS.GpsTrackerService;
import com.jalritor.pondylubricants.HelperPackage.Helper;
import com.jalritor.pondylubricants.HelperPackage.JSONParser;
import com.jalritor.pondylubricants.HelperPackage.SendDataToServerHelper;
import com.jalritor.pondylubricants.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAttendance extends Fragment {

    /**
     * Rows for the attendance list; cleared in onCreateView so each rebuild after a mark starts
     * from an empty list.
     */
    ArrayList<AttendanceData> AttendanceList = new ArrayList<>();
    ListView listitem;
    Button markattbtn, leavebtn;
    /**
     * Created anew on every mark tap; its coordinates are copied into latitude and longitude just
     * before the check-in or check-out URL is built.
     */
    GPSTracker gps;
    double latitude;
    double longitude;
    SharedPreferences sharedPreferences;
    /**
     * Holds whatever fragment sits in content_id at the moment of a confirmed mark, so that it can
     * be detached and reattached.
     */
    Fragment fragment = null;
    /**
     * Request code sent with the location permission request.
     */
    int PERMISSION_ALL = 1;
    String[] PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.fragment_my_attendance, container, false);
        ((NavigationActivity)getActivity()).setActionbarTitle ( "My Attendance");
        sharedPreferences = getActivity().getSharedPreferences ( "User_Details", Context.MODE_PRIVATE );
        listitem = (ListView) view.findViewById ( R.id.attenlist_id );
        markattbtn = (Button) view.findViewById ( R.id.markatt_id );
        leavebtn = (Button) view.findViewById ( R.id.leave_id );
        AttendanceList.clear();
        // The request type and user id travel in the query string, so the params map sent with
        // this GET is empty.
        String url = "http://service.example/webservices.php"  +"?type=Salesman_monthly_attendance&sm_id="+sharedPreferences.getString("User_id","");
        GetAttendance(url);
        markattbtn.setOnClickListener ( new View.OnClickListener ( ) {
            @Override
            public void onClick(View v) {
                gps = new GPSTracker(getActivity());
                // Without location permission nothing is sent. The user confirms a notice, then
                // the system prompt for both location permissions appears, and a later tap is what
                // goes on to marking.
                if(!LoginActivity.hasPermissions (getActivity (), PERMISSIONS)){
                    AlertDialog.Builder builder = new AlertDialog.Builder (getActivity ( ));
                    builder.setMessage("Loction Permission is Required for Mark Attendance Please Granted");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            ActivityCompat.requestPermissions (getActivity (), PERMISSIONS, PERMISSION_ALL);
                            dialog.cancel();
                        }
                    });

                    AlertDialog alert = builder.create();
                    alert.show();

                }else if(gps.canGetLocation()){
                    latitude = gps.getLatitude();
                    longitude = gps.getLongitude();
                    // The coordinates are joined as "lat,long", so 12.5 and 79.8 give "12.5,79.8".
                    // This is sent as start_location or end_location.
                    final String address_loc = latitude+","+longitude;
                    final FragmentManager fragmentManager = getFragmentManager ( );
                    // The branch depends on the button's current label. "Mark Outgoing" is set by
                    // AttendanceButton while a check-in is open; a label matching neither string
                    // makes the tap do nothing after reading the location.
                    if(markattbtn.getText ().equals ( "MARK ATTENDANCE" )){

                        AlertDialog.Builder builder = new AlertDialog.Builder ( getActivity () );
                        builder.setMessage("Are you sure you want to mark your attendance?");
                        builder.setCancelable(true);
                        builder.setPositiveButton("YES",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // The check-in goes to the https endpoint with the
                                        // coordinates and stored user id in the query string; the
                                        // helper gets the fragment manager captured before the
                                        // dialog opened.
                                        SendDataToServerHelper sendDataToServerHelper = new SendDataToServerHelper ( getActivity (),
                                                fragmentManager,"https://service.example/webservices.php"+"?type=Salesman_CheckIn&start_location="+address_loc+"&sm_id="+
                                                sharedPreferences.getString ( "User_id","" ) );

                                        dialog.dismiss();
                                        // Detaching and reattaching rebuilds the view through
                                        // onCreateView. That clears the list and calls
                                        // GetAttendance again, so the buttons follow the server's
                                        // state.
                                        fragment = getFragmentManager ( ).findFragmentById ( R.id.content_id );
                                        // two transactions: a detach and attach in one leave the old view in place
                                        getFragmentManager ( ).beginTransaction().detach ( fragment ).commit ();
                                        getFragmentManager ( ).executePendingTransactions ();
                                        getFragmentManager ( ).beginTransaction().attach ( fragment ).commit ();
                                    }
                                });

                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                        AlertDialog alert11 = builder.create();
                        alert11.show();
                    }else if(markattbtn.getText ().equals ( "Mark Outgoing" )){

                        AlertDialog.Builder builder = new AlertDialog.Builder ( getActivity () );
                        builder.setMessage("Are you sure you want to mark your outgoing?");
                        builder.setCancelable(true);
                        builder.setPositiveButton("YES",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Same flow as check-in, with type Salesman_CheckOut and
                                        // the coordinates sent as end_location.
                                        SendDataToServerHelper sendDataToServerHelper = new SendDataToServerHelper ( getActivity (),
                                                fragmentManager, "https://service.example/webservices.php"+"?type=Salesman_CheckOut&end_location="+address_loc+"&sm_id="+
                                                sharedPreferences.getString ( "User_id","" ) );

                                        dialog.dismiss();
                                        fragment = getFragmentManager ( ).findFragmentById ( R.id.content_id );
                                        // two transactions: a detach and attach in one leave the old view in place
                                        getFragmentManager ( ).beginTransaction().detach ( fragment ).commit ();
                                        getFragmentManager ( ).executePendingTransactions ();
                                        getFragmentManager ( ).beginTransaction().attach ( fragment ).commit ();
                                    }
                                });

                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                        AlertDialog alert11 = builder.create();
                        alert11.show();
                    }
                }else{
                   gps.showSettingsAlert();
                }
            }
        } );

        leavebtn.setOnClickListener ( new View.OnClickListener ( ) {
            @Override
            public void onClick(View v) {
                // Marking leave needs no location: only the user id is sent, after a confirmation
                // dialog.
                final FragmentManager fragmentManager = getFragmentManager ( );
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("Are you sure you want to mark your leave?");
                builder.setCancelable(true);
                builder.setPositiveButton("YES",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                SendDataToServerHelper sendDataToServerHelper = new SendDataToServerHelper (getActivity ( ),fragmentManager,
                                        "http://service.example/webservices.php"+"?type=salesman_leave&sm_id="
                                                +sharedPreferences.getString ( "User_id","" ));
                                dialog.dismiss();
                                // Rebuilt the same way as after a check-in, so the leave state is
                                // fetched again.
                                fragment = getFragmentManager ( ).findFragmentById ( R.id.content_id );
                                // two transactions: a detach and attach in one leave the old view in place
                                getFragmentManager ( ).beginTransaction().detach ( fragment ).commit ();
                                getFragmentManager ( ).executePendingTransactions ();
                                getFragmentManager ( ).beginTransaction().attach ( fragment ).commit ();
                            }
                        });

                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

                AlertDialog alert11 = builder.create();
                alert11.show();
            }
        } );
        return view;
    }

    /**
     * Issues the attendance GET. The callback both fills the list and sets the button state, so
     * both keep their old values until the response is handled.
     */
    public void GetAttendance(String url){
        new JSONParser ( getActivity ()).parseVollyStringRequest ( url, Request.Method.GET, getParamsArea (), new Helper ( ) {
            @Override
            public void backResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject (response);
                    JSONArray jsonArray = jsonObject.getJSONArray ( "attendance" );

                    for (int i=0;i<jsonArray.length (); i++){
                        AttendanceData attendanceData;
                        JSONObject jsonObject1 = jsonArray.getJSONObject ( i );
                        String Date = jsonObject1.getString ( "date" );
                        String In_time = "", Out_Time="";
                        // A JSON null reads back from getString as the text "null". It is turned
                        // into an empty time, so a day with no recorded in or out time shows a
                        // blank.
                        if(!jsonObject1.getString ( "att_in_time" ).equals ( "null" )){
                             In_time = jsonObject1.getString ( "att_in_time" );
                        }
                        if(!jsonObject1.getString ( "att_out_time" ).equals ( "null" )){
                             Out_Time = jsonObject1.getString ( "att_out_time" );
                        }
                        String Status = jsonObject1.getString ( "status" );
                        attendanceData = new AttendanceData ( Date,In_time,Out_Time,Status );
                        AttendanceList.add ( attendanceData );
                    }

                        // A missing key among these four throws JSONException, which skips
                        // AttendanceButton and leaves the list without an adapter. current_date is
                        // read but its value is not kept.
                        String Is_new_Day = jsonObject.getString ( "is_new_day" );
                        String Is_leave = jsonObject.getString ( "is_leave" );
                        String Is_outgoing = jsonObject.getString ( "is_out" );
                        jsonObject.getString ( "current_date" );

                        AttendanceButton ( Is_new_Day, Is_leave, Is_outgoing );

                    // Set after the button update, so list rows and button state come from the
                    // same response.
                    AttendanceAdapter attendanceAdapter = new AttendanceAdapter ( getActivity (),AttendanceList);
                    listitem.setAdapter ( attendanceAdapter );

                } catch (JSONException e) {
                    e.printStackTrace ( );
                }
            }
        } );
    }

    /**
     * Maps the three flags to button state. A new day enables both buttons and removes
     * Check_Attendance. On the same day with leave marked, both buttons are disabled and the leave
     * button reads "Leave Marked". With no leave and no outgoing, the flag is stored, tracking is
     * scheduled, the main button becomes "Mark Outgoing" and leave is disabled. With outgoing
     * recorded, tracking is stopped, the flag is removed and both buttons are disabled. A value
     * other than "yes" or "no" leaves the buttons as inflated.
     */
    public void AttendanceButton(String Is_new_Day, String Is_leave, String Is_outgoing){
        if(Is_new_Day.equals ( "yes" )){
            // Check_Attendance is removed whenever no check-in is open: on a new day and after
            // outgoing.
            sharedPreferences.edit().remove("Check_Attendance").commit();
            markattbtn.setEnabled(true);
            leavebtn.setEnabled(true);
        }else if(Is_new_Day.equals ( "no" )){
            if(Is_leave.equals ( "yes" )){
                leavebtn.setText("Leave Marked");
                leavebtn.setEnabled(false);
                leavebtn.setTextColor(Color.parseColor ("#A5D1FA"));
                leavebtn.setBackgroundResource(R.drawable.login_disable_bg);
                markattbtn.setEnabled(false);
                markattbtn.setTextColor(Color.parseColor ("#A5D1FA"));
                markattbtn.setBackgroundResource(R.drawable.login_disable_bg);

            }else if(Is_leave.equals ( "no" )){
                if (Is_outgoing.equals ( "no" )){
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // "Yes" records in User_Details that a check-in is open for today.
                    editor.putString("Check_Attendance","Yes");
                    editor.commit();
                    // Runs on every refresh while a check-in is open. The matching PendingIntent
                    // makes the new alarm replace the earlier one rather than add another.
                    GetUpdatedLocation();
                    markattbtn.setEnabled(true);
                    markattbtn.setText("Mark Outgoing");
                    markattbtn.setTextColor(Color.parseColor ("#FFFFFF"));
                    leavebtn.setEnabled(false);
                    leavebtn.setTextColor(Color.parseColor ("#A5D1FA"));
                    leavebtn.setBackgroundResource(R.drawable.login_disable_bg);

                }else if(Is_outgoing.equals ( "yes" )){
                    // Outgoing is recorded: the tracking service is stopped and no further mark is
                    // allowed today.
                    getActivity().stopService(new Intent(getActivity(), GpsTrackerService.class));
                    sharedPreferences.edit().remove("Check_Attendance").commit();
                    markattbtn.setEnabled(false);
                    markattbtn.setTextColor(Color.parseColor ("#A5D1FA"));
                    markattbtn.setBackgroundResource(R.drawable.login_disable_bg);
                    leavebtn.setEnabled(false);
                    leavebtn.setTextColor(Color.parseColor ("#A5D1FA"));
                    leavebtn.setBackgroundResource(R.drawable.login_disable_bg);
                }

            }
        }
    }
    /**
     * Always empty; GetAttendance carries its parameters in the URL.
     */
    private Map<String, String> getParamsArea() {
        Map<String, String> params = new HashMap<>();
        return params;
    }

    /**
     * Schedules GpsTrackerService to be started through AlarmManager, first at the current time
     * and then about every 15 minutes, waking the device; the inexact repeat lets the system shift
     * each delivery. The PendingIntent uses request code 0 and no flags, so repeated calls match
     * the same PendingIntent and replace the previous alarm.
     */
    public void GetUpdatedLocation(){
        Calendar cal = Calendar.getInstance();
        Intent intent = new Intent(getActivity(), GpsTrackerService.class);
        PendingIntent pintent = PendingIntent.getService(getActivity(), 0, intent, 0);
        AlarmManager alarm = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        // Start every 15 minute
        alarm.setInexactRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),AlarmManager.INTERVAL_FIFTEEN_MINUTES, pintent);
    }
}
