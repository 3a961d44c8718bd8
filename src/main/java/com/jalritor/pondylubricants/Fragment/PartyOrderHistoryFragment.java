/*
 * Loads the signed-in user's parties (retailers) from a web service into an autocomplete box, then
 * lists the orders of the chosen party, optionally narrowed to a date range picked in a range
 * dialog; tapping an order opens a details dialog. GetPartyListFromServer fills the parallel lists
 * Party_id and Party_Name, and selecting a name maps it back to its id by index. The chosen id is
 * kept in Paty_id_str so that onDateSet can later query the same party with the range.
 * Party_Order_List is the one backing list for the order view: it is cleared before each fetch and
 * appended to by GetPartyOrderFromServer.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.jalritor.pondylubricants.Activity.NavigationActivity;
import com.jalritor.pondylubricants.Adapters.PartyOrderHistoryAdapter;
import com.jalritor.pondylubricants.DataDto.PartyOrderHistoryData;
import com.jalritor.pondylubricants.Dialog.MsgAlertboxDialog;
import com.jalritor.pondylubricants.Dialog.OrderDetailsDialog;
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

/**
 * Implements the range picker's listener so that onDateSet receives both the start and the end
 * date of one selection.
 */
public class PartyOrderHistoryFragment extends Fragment implements DatePickerDialog.OnDateSetListener  {
    AutoCompleteTextView partysearch;
    TextView datarangetxt;

    /**
     * Party_id and Party_Name are parallel: index i of one belongs to index i of the other, since
     * both are appended together in GetPartyListFromServer.
     */
    public ArrayList<String> Party_id = new ArrayList<>();
    public ArrayList<String> Party_Name = new ArrayList<>();
    /**
     * Hold the last accepted range as yyyy-MM-dd strings, set only in onDateSet.
     */
    String From_date="";
    String To_date="";
    ImageView cleartextimg;

    SharedPreferences sharedPreferences;
    /**
     * Id of the party last picked in the search box; stays empty until a pick is made and is
     * reused by onDateSet to build its URL.
     */
    String Paty_id_str="";
    ListView partyorderlist;
    InputMethodManager inputMethodManager;
    /**
     * Backing data for the order list's adapter and the source that row clicks index into.
     */
    ArrayList<PartyOrderHistoryData> Party_Order_List=new ArrayList<>();

    public PartyOrderHistoryFragment() {


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_party_order_history,container,false);
         // Used to hide the soft keyboard once a party is chosen from the dropdown.
         inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        partysearch=(AutoCompleteTextView)view.findViewById(R.id.party_id);
        datarangetxt=(TextView)view.findViewById(R.id.daterange_id);
        partyorderlist=(ListView)view.findViewById(R.id.staf_id);
        cleartextimg=(ImageView)view.findViewById(R.id.clear_id);

        ((NavigationActivity) getActivity()).setActionbarTitle("Retailer Order History");

        // The "User_Details" preferences supply User_id, which every request here sends as sm_id.
        sharedPreferences=getActivity().getSharedPreferences("User_Details",Context.MODE_PRIVATE);



        // These lists are fields of the fragment instance, so clearing them before the fetch keeps
        // a rebuilt view from appending a second copy of every party.
        Party_id.clear();
        Party_Name.clear();
        GetPartyListFromServer();
        partysearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                inputMethodManager.hideSoftInputFromWindow(partysearch.getWindowToken(), 0);
                // The dropdown filters as the user types, so the clicked position is not an index
                // into Party_Name; the selected text is matched instead, and with duplicate names
                // the first match wins.
                String selection = (String) parent.getItemAtPosition(position);
                int pos = -1;
                for (int i = 0; i < Party_Name.size(); i++) {
                    if (Party_Name.get(i).equals(selection)) {
                        pos = i;
                        break;
                    }
                }
                Paty_id_str=Party_id.get(pos);
                // Cleared first because the order response appends to this list rather than
                // replacing it.
                Party_Order_List.clear();
                // This query carries only the party and user ids, with no date range.
                String url = "http://service.example/webservices.php?type=Get_Party_Order_info&party_id=" + Party_id.get(pos) + "&sm_id=" + sharedPreferences.getString("User_id", "");
                GetPartyOrderFromServer(url);
            }
        });

        datarangetxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the list and notifying the adapter hides the previous orders while a
                // new range is being chosen.
                Party_Order_List.clear();
                if (partyorderlist.getAdapter() != null) {
                    ((BaseAdapter) partyorderlist.getAdapter()).notifyDataSetChanged();
                }
                Calendar now = Calendar.getInstance();
                // Both ends of the picker open on today's date.
                DatePickerDialog dpd = DatePickerDialog.newInstance(
                        PartyOrderHistoryFragment.this,
                        now.get(Calendar.YEAR),
                        now.get(Calendar.MONTH),
                        now.get(Calendar.DAY_OF_MONTH)
                );
                dpd.show(getFragmentManager(), "Datepickerdialog");
            }
        });

        partyorderlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is built from Party_Order_List, so the row position indexes it
                // directly.
                String Order_id=Party_Order_List.get(position).getOrderId();
                String Order_no =Party_Order_List.get(position).getOrderNo();
                String Order_date=Party_Order_List.get(position).getorderDate();
                String Order_amount=Party_Order_List.get(position).getTotalAmount();

                Bundle bundle=new Bundle();
                bundle.putString("Order_Id",Order_id);
                bundle.putString("Order_No",Order_no);
                bundle.putString("Order_Date",Order_date);
                bundle.putString("Order_Amount",Order_amount);
                OrderDetailsDialog dialog=new OrderDetailsDialog();
                dialog.setStyle(DialogFragment.STYLE_NO_TITLE,0);
                dialog.setArguments(bundle);
                dialog.setCancelable(true);
                dialog.show(getFragmentManager(),"OrderDetailsDialog");

            }
        });

        cleartextimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                partysearch.setText("");
            }
        });

        return view;
    }


    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth, int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {


        // The picker's months are zero-based; monthOfYear 2 with day 5 yields "5/3" in the label
        // and "-3-5" in d1.
        int month=monthOfYear+1;
        int monthEnd=monthOfYearEnd+1;
        String date="From - "+dayOfMonth+"/"+month+"/"+year+"  To - "+dayOfMonthEnd+"/"+monthEnd+"/"+yearEnd;

        String d1=year+"-"+month+"-"+dayOfMonth;
        String d2=yearEnd+"-"+monthEnd+"-"+dayOfMonthEnd;
        // The unpadded d1 and d2 parse with this pattern, and formatting again with dt2 zero-pads
        // them, so "-3-5" is sent as "-03-05".
        SimpleDateFormat dt1 = new SimpleDateFormat("yyyy-MM-dd");
        Date Startdate = null;
        Date Enddate=null;
        try {
            Startdate = dt1.parse(d1);
            Enddate=dt1.parse(d2);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The range is accepted when the start is on or before the end, so a single-day range
        // passes.
        if(Startdate.compareTo(Enddate)<=0){
            SimpleDateFormat dt2 = new SimpleDateFormat("yyyy-MM-dd");
             From_date= dt2.format(Startdate);
             To_date= dt2.format(Enddate);
            datarangetxt.setText(date);


            // Combines the party id from the last selection with the accepted range.
            String url="http://service.example/webservices.php?type=Get_Party_Order_info&party_id="+Paty_id_str+"&sm_id="+sharedPreferences.getString("User_id", "")+"&from_date="+ From_date+"&to_date="+ To_date;
            GetPartyOrderFromServer(url);


        }
        else {
            // On a reversed range the label, the stored dates and the list are left unchanged.
            Toast.makeText(getActivity(),"To date must be greater then from date!",Toast.LENGTH_SHORT).show();
        }



    }


    /**
     * Requests the user's parties and, on response, appends each "report" entry's id and
     * party_name to the parallel lists before binding the names to the search box.
     */
    public void  GetPartyListFromServer(){
        String Url = "http://service.example/webservices.php?type=Get_sm_parties&sm_id="+ sharedPreferences.getString("User_id", "");

        JSONParser jsonParser = new JSONParser(getActivity());
        // getParamsArea gives an empty map; every value travels in the URL's query string of this
        // GET.
        jsonParser.parseVollyStringRequest(Url, Request.Method.GET, getParamsArea(), new Helper() {
            @Override
            public void backResponse(String response) {

                try {
                    JSONObject jObj = new JSONObject(response);
                    JSONArray jsonArray=jObj.getJSONArray("report");
                    for (int i = 0; i <jsonArray.length() ; i++) {
                        JSONObject jsonObject1=jsonArray.getJSONObject(i);
                        String party_id=jsonObject1.getString("id");
                        String party_name=jsonObject1.getString("party_name");
                        Party_id.add(party_id);
                        Party_Name.add(party_name);
                    }

                    // Bound after the loop so that the dropdown offers the full list of names.
                    ArrayAdapter<String> myAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, Party_Name);
                    partysearch.setAdapter(myAdapter);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }



    //get data from server in volly

    public void  GetPartyOrderFromServer(String url){
        JSONParser jsonParser = new JSONParser(getActivity());
        jsonParser.parseVollyStringRequest(url, Request.Method.GET, getParamsArea(), new Helper() {
            @Override
            public void backResponse(String response) {

                try {
                    // The server answers an empty result with this plain text rather than JSON, so
                    // it is checked before parsing, which would throw a JSONException on it.
                    if(response.equals("No Record Found!")){
                        MsgAlertboxDialog dialog=new MsgAlertboxDialog(response);
                        dialog.setStyle(DialogFragment.STYLE_NO_TITLE,0);
                        dialog.setCancelable(false);
                        dialog.show(getFragmentManager(),"MsgAlertboxDialog");
                    }
                    else {
                        JSONObject jObj = new JSONObject(response);
                        JSONArray jsonArray=jObj.getJSONArray("order_info");

                        for (int i = 0; i <jsonArray.length() ; i++) {
                            JSONObject jsonObject1=jsonArray.getJSONObject(i);
                            // One-based row number, so the first order shows as 1.
                            int sr_no=i+1;
                            String order_id=jsonObject1.getString("id");
                            String date=jsonObject1.getString("order_date");
                            String total_amount=jsonObject1.getString("total_amount");
                            String order_no=jsonObject1.getString("order_no");
                            String party_name=jsonObject1.getString("party_name");
                            String remark=jsonObject1.getString("remark");

                            PartyOrderHistoryData ReportingData=new PartyOrderHistoryData(sr_no,order_id,date,order_no,party_name,total_amount,remark);

                            Party_Order_List.add(ReportingData);
                        }
                    }

                    // A new adapter is set after both branches, so after the no-record dialog the
                    // list shows whatever Party_Order_List still holds.
                    PartyOrderHistoryAdapter reportadapter=new PartyOrderHistoryAdapter(getActivity(),Party_Order_List);
                    partyorderlist.setAdapter(reportadapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }


    /**
     * Returns a new empty map each call, since every value the requests need is already in the
     * URL.
     */
    private Map<String, String> getParamsArea() {
        Map<String, String> params = new HashMap<>();

        return params;
    }



}
