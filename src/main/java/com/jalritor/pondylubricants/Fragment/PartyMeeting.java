/*
 * Lets the user pick a city and lists that city's parties with their contact, collection, order
 * and check-in values. If SharedPreferences already holds City_ID, the saved city is shown and its
 * parties are fetched at once. If not, cities are requested from the server and also read from a
 * local database, and both fill the static lists City_id and City_Name, which stay aligned index
 * for index. Picking a suggestion saves the city, clears Party_List and calls GetPartyFromServer,
 * which appends the parsed rows and binds PartyDetailsAdapter. If the server reply asks for
 * attendance, this fragment is replaced with MyAttendance.
 */
package com.jalritor.pondylubricants.Fragment;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.jalritor.pondylubricants.Activity.NavigationActivity;
import com.jalritor.pondylubricants.Adapters.PartyDetailsAdapter;
import com.jalritor.pondylubricants.DataBaseFiles.DatadetailsDB;
import com.jalritor.pondylubricants.DataDto.PartyDetails;
import com.jalritor.pondylubricants.Dialog.AddNewPartyDialog;
import com.jalritor.pondylubricants.Dialog.MsgAlertboxDialog;
import com.jalritor.pondylubricants.HelperPackage.Helper;
import com.jalritor.pondylubricants.HelperPackage.JSONParser;
import com.jalritor.pondylubricants.R;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PartyMeeting extends Fragment
{
    AutoCompleteTextView autosearchtextview;
    /**
     * City_id.get(i) is the id of City_Name.get(i). Because both lists are static, they outlive
     * this fragment and are shared by every instance of it.
     */
    public static ArrayList<String> City_id = new ArrayList<String>();
    public static ArrayList<String> City_Name = new ArrayList<String>();
    TextView currentcitytxt;
    SharedPreferences sharedPreferences;
    DatadetailsDB datadetailsDB;
    SQLiteDatabase db;
    ListView partlist;
    Button addnewbtn;
    /**
     * GetPartyFromServer appends to this list, so the suggestion handler clears it before each new
     * request.
     */
    ArrayList<PartyDetails> Party_List = new ArrayList<PartyDetails>();
    InputMethodManager inputMethodManager;
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_party_meeting, container, false);

        ((NavigationActivity) getActivity()).setActionbarTitle("Retailer Meeting");

        sharedPreferences = getActivity().getSharedPreferences("User_Details", Context.MODE_PRIVATE);
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        autosearchtextview = (AutoCompleteTextView) view.findViewById(R.id.city_id);
        addnewbtn = (Button) view.findViewById(R.id.addn_id);
        partlist   = (ListView) view.findViewById(R.id.partylist_id);
        currentcitytxt = (TextView) view.findViewById(R.id.currentcity_id);

        // A non-empty saved City_ID means a city was chosen before, and in that case the server is
        // not asked for cities.
        if (!sharedPreferences.getString("City_ID","").equals(""))
        {
            // Suggestions come from the static City_Name list as it stands, holding whatever an
            // earlier load left in it.
            ArrayAdapter myAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_dropdown_item_1line, City_Name);
            autosearchtextview.setAdapter(myAdapter);

            autosearchtextview.setText(sharedPreferences.getString("City_NAME",""));

            String Url = "http://tracker.example/webservices.php?type=Get_Parties_test&city_id="+sharedPreferences.getString("City_ID","")+"&sm_id="+sharedPreferences.getString("User_id","");
            GetPartyFromServer(Url);
        }
        else
        {
            // Order matters: GetDbPermission must run before GetCityFromDB because it sets db.
            // GetCityFromServer only starts a request, so its clearing happens first and its reply
            // merges in later.
            GetCityFromServer();

            GetDbPermission();

            GetCityFromDB();
        }
        autosearchtextview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Hides the keyboard once a suggestion is picked.
                inputMethodManager.hideSoftInputFromWindow(autosearchtextview.getWindowToken(), 0);

                String city_name = (String) parent.getItemAtPosition(position);

                // Maps the chosen name back to its index by the first exact match, so if two
                // cities share a name, the first one's id is used.
                int cityid = -1;

                for (int i=0;i<City_Name.size();i++)
                {
                    if (City_Name.get(i).equals(city_name))
                    {
                        cityid = i;
                        break;
                    }
                }

                // Clearing and notifying empties the visible list before the new city's parties
                // are appended.
                Party_List.clear();
                if (partlist.getAdapter() != null)
                {
                    ((BaseAdapter) partlist.getAdapter()).notifyDataSetChanged();
                }

                // Saving the choice makes the next onCreateView take the saved-city path. commit()
                // writes the values synchronously.
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("City_ID",City_id.get(cityid));
                editor.putString("City_NAME",city_name);
                editor.commit();

                String Url = "http://tracker.example/webservices.php?type=Get_Parties_test&city_id="+City_id.get(cityid)+"&sm_id="+sharedPreferences.getString("User_id","");
                GetPartyFromServer(Url);
            }
        });

        addnewbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AddNewPartyDialog dialog1 = new AddNewPartyDialog();
                dialog1.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                dialog1.setCancelable(true);
                dialog1.show(getFragmentManager(), "AddNewPartyDialog");
            }
        });

        return view;
    }

    /**
     * Rebuilds the city lists from the local database: every state whose country_id is '101', then
     * each state's cities in query order. Column 0 is read as the id and column 1 of cities as the
     * name, so the result depends on the tables' column order.
     */
    public void GetCityFromDB()
    {
        City_id.clear();
        City_Name.clear();

        Cursor cursor1 = db.rawQuery("Select * From states Where country_id='101';",null);
        if (cursor1 !=null && cursor1.getCount() > 0)
        {
            while (cursor1.moveToNext())
            {
                String Id = cursor1.getString(0);

                // The state id is passed as a bound argument, not joined into the SQL text.
                Cursor cursor2 = db.rawQuery("Select * From cities Where state_id=?;",new String[]{Id});
                if (cursor1 !=null && cursor1.getCount() > 0)
                {
                    while (cursor2.moveToNext())
                    {
                        String Id1 = cursor2.getString(0);
                        String city_name = cursor2.getString(1);

                        City_id.add(Id1);
                        City_Name.add(city_name);
                    }
                }
                // Each inner cursor is closed once its state is done, so cursors do not build up
                // across the loop.
                cursor2.close();
            }
        }
        cursor1.close();
        // The adapter is created over the list after it has been filled.
        ArrayAdapter myAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_dropdown_item_1line, City_Name);
        autosearchtextview.setAdapter(myAdapter);
    }

    /**
     * Sets up the database helper and sets db. An IOException from createDatabase stops the app
     * with an Error, but an SQLException from openDatabase is ignored and getWritableDatabase
     * still runs.
     */
    public void GetDbPermission()
    {
        datadetailsDB = new DatadetailsDB(getActivity());
        try
        {
            datadetailsDB.createDatabase();
        }
        catch (IOException ioe)
        {
            throw new Error("Unable to create database");
        }

        try
        {
            datadetailsDB.openDatabase();
        }
        catch (SQLException sqle)
        {

        }
        db = datadetailsDB.getWritableDatabase();
    }


    /**
     * Clears the city lists and asks the server for cities. The reply fills the lists and
     * refreshes the suggestion adapter.
     */
    public void GetCityFromServer()
    {
        City_id.clear();
        City_Name.clear();

        String Url = "http://tracker.example/webservices.php?type=Get_Cities&sm_id="+sharedPreferences.getString("User_id","");

        new JSONParser(getActivity()).parseVollyStringRequest(Url, Request.Method.GET, getParamsArea(), new Helper()
        {
            @Override
            public void backResponse(String response)
            {
                JSONObject jsonObject;
                try
                {
                    // This exact text is a plain reply, not JSON. The fragment is replaced by
                    // MyAttendance in the content container, and an alert repeats the message.
                    if (response.equals("Please Mark Your Attendance First!"))
                    {
                        Fragment fragment = new MyAttendance();
                        FragmentManager fragmentManager = getFragmentManager();
                        fragmentManager.beginTransaction().replace(R.id.content_id, fragment).commit();

                        MsgAlertboxDialog dialog1 = new MsgAlertboxDialog("Please Mark Your Attendance First!");
                        dialog1.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                        dialog1.setCancelable(false);
                        dialog1.show(getFragmentManager(),"MsgAlertboxDialog");
                    }
                    else
                    {
                        jsonObject = new JSONObject(response);

                        JSONArray jsonArray = jsonObject.getJSONArray("cities");

                        for (int i=0;i<jsonArray.length();i++)
                        {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                            final String city_id = jsonObject1.getString("id");
                            final String city_name = jsonObject1.getString("name");

                            // Skips ids that are already present, such as ones read from the local
                            // database, which keeps the two lists aligned.
                            if (!City_id.contains(city_id))
                            {
                                City_id.add(city_id);
                                City_Name.add(city_name);
                            }
                        }

                        // city_name may come back as JSON null, which getString turns into the
                        // text "null", so that string is compared before the name is shown.
                        if (currentcitytxt != null && !jsonObject.getString("city_name").equals("null"))
                        {
                            currentcitytxt.setText(jsonObject.getString("city_name"));
                        }
                    }

                    // Runs in both branches, so the attendance case also rebinds the adapter over
                    // the current lists.
                    ArrayAdapter myAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_dropdown_item_1line, City_Name);
                    autosearchtextview.setAdapter(myAdapter);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Appends parsed parties to Party_List and binds a new PartyDetailsAdapter with the fragment
     * manager and the stored User_id. A "No Record Found!" reply only shows an alert and leaves
     * the list as it is.
     */
    public void GetPartyFromServer(String Url)
    {
        new JSONParser(getActivity()).parseVollyStringRequest(Url, Request.Method.GET, getParamsArea(), new Helper()
        {
            @Override
            public void backResponse(String response)
            {
                JSONObject jsonObject;
                try
                {
                    if (response.equals("No Record Found!"))
                    {
                        MsgAlertboxDialog dialog1 = new MsgAlertboxDialog(response);
                        dialog1.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                        dialog1.setCancelable(false);
                        dialog1.show(getFragmentManager(),"MsgAlertboxDialog");
                    }
                    else
                    {
                        jsonObject = new JSONObject(response);

                        JSONArray jsonArray = jsonObject.getJSONArray("parties");

                        for (int i=0;i<jsonArray.length();i++)
                        {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                            String partyid = jsonObject1.getString("id");
                            String name = jsonObject1.getString("party_name");
                            String no = jsonObject1.getString("contact_no");
                            String address = jsonObject1.getString("address");
                            String collection = jsonObject1.getString("collection");
                            String order = jsonObject1.getString("order");
                            // is_check is read as an int and passed on as its decimal text, so 1
                            // becomes "1".
                            int checkin =  jsonObject1.getInt("is_check");

                            PartyDetails partyDetails = new PartyDetails(partyid,name,no,address,collection,order,String.valueOf(checkin));
                            Party_List.add(partyDetails);
                        }

                        final FragmentManager fragmentManager = getFragmentManager();
                        PartyDetailsAdapter partyDetailsAdapter = new PartyDetailsAdapter(getActivity(), Party_List, fragmentManager,sharedPreferences.getString("User_id",""));

                        partlist.setAdapter(partyDetailsAdapter);
                    }
                }
                catch (JSONException e)
                {
                    // Parse failures are only logged, and rows appended before the failing entry
                    // stay in Party_List.
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * The parameter map is empty, so every value is sent in the URL query.
     */
    private Map<String, String> getParamsArea()
    {
        HashMap<String, String> params = new HashMap<String, String>();

        return params;
    }
}
