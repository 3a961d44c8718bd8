/*
 * Shows the signed-in user's applied leaves in a list and opens a dialog for applying a new one.
 * When the view is created the list is emptied and a POST request is sent. Its callback fills
 * Report_List with reformatted dates and day counts, sets the adapter, and stores the server's
 * current date. That date is the only state the add button reads: it is handed to
 * ApplyLeaveDialog, so it stays "" until a response has been parsed.
 */
package com.jalritor.pondylubricants.Fragment;

import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.android.volley.Request;
import com.jalritor.pondylubricants.Activity.NavigationActivity;
import com.jalritor.pondylubricants.Adapters.ApplyLeaveAdapter;
import com.jalritor.pondylubricants.DataDto.ApplyLeaveData;
import com.jalritor.pondylubricants.Dialog.ApplyLeaveDialog;
import com.jalritor.pondylubricants.Dialog.MsgAlertboxDialog;
import com.jalritor.pondylubricants.HelperPackage.Helper;
import com.jalritor.pondylubricants.HelperPackage.JSONParser;
import com.jalritor.pondylubricants.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyForLeaveFragment extends Fragment {
    /**
     * Rows backing the list adapter; cleared in onCreateView so a recreated view does not append a
     * second copy of the same leaves.
     */
    ArrayList<ApplyLeaveData> Report_List = new ArrayList<>();
    ListView reportlistview;
    Button addleave;
    /**
     * Server date from the last response, passed to the apply dialog; if the button is tapped
     * before any response is parsed, the dialog receives "".
     */
    String  Current_Date = "";
    SharedPreferences sharedPreferences;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_apply_for_leave, container, false);
        ((NavigationActivity)getActivity()).setActionbarTitle ( "Apply For Leave");

        // Same preferences file that getParamsArea reads the user id from.
        sharedPreferences = getActivity().getSharedPreferences ( "User_Details", Context.MODE_PRIVATE );
        addleave = (Button) view.findViewById (R.id.addleave_id );
        reportlistview = (ListView) view.findViewById ( R.id.leavelist_id );
        Report_List.clear();
        String url = "http://service.example/webservices.php";
        GetLeaveData(url);
        addleave.setOnClickListener ( new View.OnClickListener ( ) {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle ( );
                bundle.putString ( "Current_Date", Current_Date );
                ApplyLeaveDialog dialog = new ApplyLeaveDialog ();
                dialog.setStyle ( DialogFragment.STYLE_NO_TITLE, 0);
                dialog.setArguments ( bundle );
                dialog.setCancelable ( true );
                dialog.show( getFragmentManager(), "ApplyLeaveDialog" );
            }
        } );
        return view;
    }

    /**
     * Posts the leave query and returns at once; the list appears only when the Helper callback
     * handles the response.
     */
    public void GetLeaveData(String url){
        new JSONParser ( getActivity ( ) ).parseVollyStringRequest ( url, Request.Method.POST, getParamsArea ( ), new Helper ( ) {
            @Override
            public void backResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject (response);
                    // The key is spelled "leavaes" as the server sends it. When it is absent the
                    // user sees a non-cancelable "No Record Found!" alert and the list stays
                    // empty.
                    if (!jsonObject.has ( "leavaes" )){

                        // The current date is stored in both branches so the apply dialog gets it
                        // whether or not leaves exist.
                        ApplyForLeaveFragment.this.Current_Date = jsonObject.getString ( "current_date" ) ;
                        MsgAlertboxDialog dialog = new MsgAlertboxDialog ( "No Record Found!" );
                        dialog.setStyle (DialogFragment.STYLE_NO_TITLE, 0 );
                        dialog.setCancelable ( false );
                        dialog.show(getFragmentManager(), "MsgAlertboxDialog" );
                    }else{
                        JSONArray jsonArray = jsonObject.getJSONArray ( "leavaes" );

                        for (int i=0;i<jsonArray.length (); i++){
                            ApplyLeaveData applyLeaveData;
                            JSONObject jsonObject1 = jsonArray.getJSONObject ( i );
                            String from_date = jsonObject1.getString ( "from_date" );
                            String to_date = jsonObject1.getString ( "to_date" );
                            String status = jsonObject1.getString ( "status" );
                            String ad_remark = jsonObject1.getString ( "ad_remark" );
                            String ur_remark = jsonObject1.getString ( "ur_remark" );

                            // Server dates arrive as yyyy-MM-dd and are shown as dd-MM-yyyy.
                            SimpleDateFormat dt1 = new SimpleDateFormat( "yyyy-MM-dd" );
                            Date fd  = dt1.parse(from_date);
                            Date td = dt1.parse(to_date);
                            // Inclusive day count: the millisecond difference divided by
                            // 86,400,000, truncated, plus one. Equal from and to dates give 0 + 1
                            // = 1, and dates three days apart give 3 + 1 = 4.
                            int no_of_days = (int)((td.getTime()-fd.getTime())/(1000*60*60*24))+1;

                            SimpleDateFormat dt2 = new SimpleDateFormat( "dd-MM-yyyy" );
                            applyLeaveData = new ApplyLeaveData( dt2.format(fd) , dt2.format(td), status,ad_remark, ur_remark,String.valueOf ( no_of_days ) );
                            Report_List.add ( applyLeaveData );
                        }

                        // This step and the adapter run only after every entry has parsed. A
                        // JSONException or ParseException midway leaves the earlier rows in
                        // Report_List but sets no adapter.
                        ApplyForLeaveFragment.this.Current_Date = jsonObject.getString ( "current_date" );
                        ApplyLeaveAdapter applyLeaveAdapter = new ApplyLeaveAdapter (getActivity (), Report_List);
                        reportlistview.setAdapter ( applyLeaveAdapter );
                    }
                } catch (JSONException e) {
                    e.printStackTrace ( );
                } catch (ParseException e) {
                    e.printStackTrace ( );
                }
            }
        } );


    }

    /**
     * Body of the POST: the request type plus the stored user id, sent as "" when no User_id was
     * saved.
     */
    private Map<String, String> getParamsArea() {
        Map<String, String> params = new HashMap<>();
        params.put( "type","Get_Applied_leaves" );
        params.put( "sm_id", sharedPreferences.getString ( "User_id","" ));
        return params;
    }
}
