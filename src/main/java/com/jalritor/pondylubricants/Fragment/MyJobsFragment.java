/*
 * Lists the user's tasks. onCreateView posts a request whose type and sm_id come from
 * getParamsArea, and the callback turns the "task_info" array into Job_List and hands it to
 * MyJobAdapter along with the fragment manager. A "Task Not Found!" reply shows an alert and
 * removes the list adapter instead.
 */
package com.jalritor.pondylubricants.Fragment;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.Request;
import com.jalritor.pondylubricants.Activity.NavigationActivity;
import com.jalritor.pondylubricants.Adapters.MyJobAdapter;
import com.jalritor.pondylubricants.DataDto.MyJobData;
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

public class MyJobsFragment extends Fragment {
    /**
     * Filled only by appending in the callback, so onCreateView clears it before each load.
     */
    ArrayList<MyJobData> Job_List = new ArrayList<>();
    ListView reportlistview;
    SharedPreferences sharedPreferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_job, container, false);
        ((NavigationActivity) getActivity()).setActionbarTitle("My Jobs");
        /***Shared preferences method declaration*/
        sharedPreferences = getActivity().getSharedPreferences("User_Details", Context.MODE_PRIVATE);
        reportlistview = (ListView) view.findViewById(R.id.list_id);
        Job_List.clear();
        // There is no query string here: with POST, the request type and the user id travel in the
        // map from getParamsArea.
        String url = "http://api.example/webservices.php";
        GetJobListFromServer(url);
        return view;
    }

    public void GetJobListFromServer(String url) {
        new JSONParser(getActivity()).parseVollyStringRequest(url, Request.Method.POST, getParamsArea(), new Helper() {
            @Override
            public void backResponse(String response) {
                try {
                    // The server signals an empty result with this plain text rather than JSON, so
                    // it is tested before parsing.
                    if (response.equals("Task Not Found!")) {
                        MsgAlertboxDialog dialog = new MsgAlertboxDialog(response);
                        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                        dialog.setCancelable(false);
                        dialog.show(getFragmentManager(), "MsgAlertboxDialog");
                        reportlistview.setAdapter(null);
                    } else {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray = jsonObject.getJSONArray("task_info");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            // Each field is read with getString, which throws JSONException if a
                            // key is absent; the catch then ends the load without setting an
                            // adapter.
                            String job_id = jsonObject1.getString("id");
                            String Task = jsonObject1.getString("task");
                            String Date = jsonObject1.getString("date");
                            String is_completed = jsonObject1.getString("is_completed");
                            // The constructor takes id, date, task and then the completion flag,
                            // which differs from the order the fields are read in.
                            MyJobData myJobData = new MyJobData(job_id, Date, Task, is_completed);
                            Job_List.add(myJobData);
                        }
                        FragmentManager fragmentManager = getFragmentManager();
                        // The adapter is given the fragment manager as well as the data.
                        MyJobAdapter myJobAdapter = new MyJobAdapter(getActivity(), Job_List, fragmentManager);
                        reportlistview.setAdapter(myJobAdapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    private Map<String, String> getParamsArea() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "Get_Employee_Tasks_test");
        // sharedPreferences must already be set, which onCreateView does before it calls
        // GetJobListFromServer; a missing User_id is sent as an empty string.
        params.put("sm_id", sharedPreferences.getString("User_id", ""));
        return params;
    }
}
