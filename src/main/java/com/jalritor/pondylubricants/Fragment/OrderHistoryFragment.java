/*
 * Shows the logged-in user's orders in a list. On creation it requests all of that user's orders,
 * and a date-range pick requests only the orders between the two picked dates.
 * GetOrderHistoryFromServer sends the GET request, turns the order_info array into
 * OrderHistoryData rows and binds them to the list view through OrderHistoryAdapter.
 * Order_History_List is shared by two parts: the loader appends to it, and the item click handler
 * reads the tapped row and opens OrderDetailsDialog with its id, number, date and amount. Because
 * the loader only appends, each caller clears the list before it starts a request.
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
import com.jalritor.pondylubricants.Adapters.OrderHistoryAdapter;
import com.jalritor.pondylubricants.DataDto.OrderHistoryData;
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
 * Acts as its own date-range listener, so the picker reports both ends of the range through
 * onDateSet.
 */
public class OrderHistoryFragment extends Fragment implements DatePickerDialog.OnDateSetListener
{
    ListView reportlistview;
    SharedPreferences sharedPreferences;
    /**
     * Row positions match list view positions, and the click handler relies on that when it
     * indexes by position.
     */
    ArrayList<OrderHistoryData> Order_History_List = new ArrayList<OrderHistoryData>();
    /**
     * Range bounds in yyyy-MM-dd form, set only after a valid range is picked and empty until
     * then.
     */
    String From_date= "", To_date = "";
    TextView daterangeedt;
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
    {
        final View view = inflater.inflate(R.layout.fragment_order_history, container, false);

        ((NavigationActivity) getActivity()).setActionbarTitle("Order History");
        // User_id from this store keys every request, and a missing id puts an empty value in the
        // query.
        sharedPreferences = getActivity().getSharedPreferences("User_Details", Context.MODE_PRIVATE);

        reportlistview = (ListView)view.findViewById(R.id.orderhistory_id);
        daterangeedt = (TextView)view.findViewById(R.id.daterange_id);

        // The field outlives the view, so it is cleared here to stop old rows from staying when
        // the loader appends again.
        Order_History_List.clear();
        // The first request has no date bounds, so it asks the server for every order of this
        // user.
        String Url = "http://tracker.example/webservices.php?type=Get_Order_info&sm_id="+sharedPreferences.getString("User_id","");

        GetOrderHistoryFromServer(Url);

        reportlistview.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes straight into Order_History_List, which works because the
                // adapter is built on this same list.
                String Order_id = Order_History_List.get(position).getOrderId();
                String Order_no = Order_History_List.get(position).getOrderNo();
                String Order_date = Order_History_List.get(position).getorderDate();
                String Order_amount = Order_History_List.get(position).getTotalAmount();

                Bundle bundle = new Bundle();
                bundle.putString("Order_Id", Order_id);
                bundle.putString("Order_No", Order_no);
                bundle.putString("Order_Date", Order_date);
                bundle.putString("Order_Amount", Order_amount);

                OrderDetailsDialog dialog1 = new OrderDetailsDialog();
                dialog1.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                dialog1.setArguments(bundle);
                dialog1.setCancelable(true);
                dialog1.show(getFragmentManager(), "OrderDetailsDialog");
            }
        });

        daterangeedt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clearing and notifying before the picker opens empties the screen, so the later
                // load does not append to the old rows.
                Order_History_List.clear();
                if (reportlistview.getAdapter() != null)
                {
                    ((BaseAdapter) reportlistview.getAdapter()).notifyDataSetChanged();
                }

                Calendar now = Calendar.getInstance();

                // The picker opens on today's date, and the callback receives both the start and
                // the end of the range.
                DatePickerDialog dpd = DatePickerDialog.newInstance(
                        OrderHistoryFragment.this,
                        now.get(Calendar.YEAR),
                        now.get(Calendar.MONTH),
                        now.get(Calendar.DAY_OF_MONTH)
                );
                dpd.show(getFragmentManager(), "Datepickerdialog");
            }
        });
        return view;
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth, int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {

        // Picker months are zero-based, so 0 becomes 1 for display and for parsing.
        int month = monthOfYear+1;
        int monthEnd = monthOfYearEnd+1;

        String date = "From - " +dayOfMonth+"/"+month+"/"+year+"  To - "+dayOfMonthEnd+"/"+monthEnd+"/"+yearEnd;

        // Unpadded parts such as month 3 and day 7 give "-3-7". Parsing with yyyy-MM-dd and
        // formatting again below turns this into "-03-07" for the request.
        String d1 = year+"-"+month+"-"+dayOfMonth;
        String d2 = yearEnd+"-"+monthEnd+"-"+dayOfMonthEnd;

        SimpleDateFormat dt1 = new SimpleDateFormat("yyyy-MM-dd");

        Date date1 = null;
        Date date2 = null;
        try {
            date1 = dt1.parse(d1);
            date2 = dt1.parse(d2);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Equal dates pass the check and give a single-day range.
        if (date1.compareTo(date2) <= 0)// start date must not be after end date
        {
            SimpleDateFormat dt2 = new SimpleDateFormat("yyyy-MM-dd");

            From_date = dt2.format(date1);
            To_date = dt2.format(date2);

            daterangeedt.setText(date);

            // Same query as the first load, with from_date and to_date added.
            String Url = "http://tracker.example/webservices.php?type=Get_Order_info&sm_id="+sharedPreferences.getString("User_id","")+"&from_date="+From_date+"&to_date="+To_date;
            GetOrderHistoryFromServer(Url);
        }
        else
        {
            // The list stays empty here, because the click that opened the picker already cleared
            // it.
            Toast.makeText(getActivity(),"To date must be greater then from date!",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requests Url and builds rows from the reply. The exact text "No Record Found!" is a
     * plain-text reply, not JSON, so it is checked before any parsing.
     */
    public void GetOrderHistoryFromServer(String Url)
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
                        // Shows the server text in an alert that cannot be cancelled, then
                        // detaches the adapter so the list shows nothing.
                        MsgAlertboxDialog dialog1 = new MsgAlertboxDialog(response);
                        dialog1.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                        dialog1.setCancelable(false);
                        dialog1.show(getFragmentManager(),"MsgAlertboxDialog");

                        reportlistview.setAdapter(null);
                    }
                    else
                    {
                        jsonObject = new JSONObject(response);

                        JSONArray jsonArray = jsonObject.getJSONArray("order_info");

                        for (int i=0;i<jsonArray.length();i++)
                        {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                            // sr_no is a 1-based display number, so the first array entry gets 1.
                            int sr_no = i+1;
                            final String order_id = jsonObject1.getString("id");
                            final String date = jsonObject1.getString("order_date");
                            final String total_amount = jsonObject1.getString("total_amount");
                            final String order_no = jsonObject1.getString("order_no");
                            final String party_name = jsonObject1.getString("party_name");
                            final String order_remark = jsonObject1.getString("remark");

                            OrderHistoryData ReportingData = new OrderHistoryData(sr_no, order_id, date, order_no, party_name, total_amount, order_remark);
                            Order_History_List.add(ReportingData);
                        }

                        // A new adapter is built for each reply, over the same shared list.
                        OrderHistoryAdapter reportadapter = new OrderHistoryAdapter(getActivity(), Order_History_List);
                        reportlistview.setAdapter(reportadapter);
                    }

                }
                catch (JSONException e)
                {
                    // A malformed reply is only logged, and the list's adapter is not replaced.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Supplies the request parameter map, which is empty, so every input travels in the URL query.
     */
    private Map<String, String> getParamsArea()
    {
        HashMap<String, String> params = new HashMap<String, String>();

        return params;
    }
}
