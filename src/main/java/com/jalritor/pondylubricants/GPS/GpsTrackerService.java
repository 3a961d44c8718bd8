/*
 * Runs as a started service that, each time it is started, reads the user's attendance flag from
 * the "User_Details" preferences. When the user is checked in, it takes one latitude/longitude
 * reading and posts it with the user id to a web endpoint. onStartCommand fills the shared fields
 * that getParamsArea later reads, so that order of calls matters.
 */
package com.jalritor.pondylubricants.GPS;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.android.volley.Request;
import com.jalritor.pondylubricants.HelperPackage.Helper;
import com.jalritor.pondylubricants.HelperPackage.JSONParser;

import java.util.HashMap;
import java.util.Map;

public class GpsTrackerService extends Service {

    String address_loc="";
    SharedPreferences sharedPreferences;
    public GpsTrackerService() {
    }


    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }
    public void onDestroy()
    {
        super.onDestroy();

    }
    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        sharedPreferences = getSharedPreferences("User_Details", MODE_PRIVATE);
        String current_check_in_out=sharedPreferences.getString("Check_Attendance","");
        // A missing key reads as an empty string, so a location is sent only when the flag is
        // exactly "Yes".
        if (current_check_in_out.equals("Yes")) {
            GPSTracker gpsTracker = new GPSTracker(this);
            // Stored as "lat,long"; for example, 11.93 and 79.83 give "11.93,79.83".
            address_loc = gpsTracker.getLatitude() + "," + gpsTracker.getLongitude();
            String url_res = "https://tracker.example/webservices.php";
            SendLocation(url_res);
        }
        // START_STICKY asks Android to restart the service if its process is killed.
        return START_STICKY;
    }

    public void SendLocation(String url){
        JSONParser parser_link = new JSONParser(GpsTrackerService.this);
        parser_link.parseVollyStringRequestWithautProgressBar(url, Request.Method.POST, getParamsArea(), new Helper() {
            @Override
            public void backResponse(String response) {

            }
        });
    }
    private Map<String, String> getParamsArea() {
        Map<String, String> params = new HashMap<>();
        params.put("type","Last_sm_location");
        params.put("sm_id",sharedPreferences.getString("User_id",""));
        params.put("location",address_loc);
        return params;

    }
}
