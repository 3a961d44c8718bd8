/*
 * Shows one order's header and its product lines in a dialog. The order number, date and amount
 * come from the arguments and are displayed as given. The "Order_Id" argument goes into a GET
 * query for the order's lines. GetOrderDetails parses the reply's "order_details" array, works out
 * each line's amount after discount, and wraps each line in an OrderDetailsData. It then binds the
 * list to the ListView through OrderDetailsAdapater.
 */
package com.jalritor.pondylubricants.Dialog;

import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.jalritor.pondylubricants.Adapters.OrderDetailsAdapater;
import com.jalritor.pondylubricants.DataDto.OrderDetailsData;
import com.jalritor.pondylubricants.HelperPackage.Helper;
import com.jalritor.pondylubricants.HelperPackage.JSONParser;
import com.jalritor.pondylubricants.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailsDialog extends DialogFragment {


    ListView orderdetailslist;
    TextView ordernotxt;
    TextView orderdatetxt;
    TextView tamounttxt;
    ImageView cancel;
    Context mContext;
    View v;
    Fragment fragment = null;
    String Order_id = "";
    String Order_No = "" ;
    String Order_Date = "" ;
    String Order_Amount = "" ;

    /**
     * Filled by the reply callback; the adapter is built over this same list after parsing.
     */
    ArrayList<OrderDetailsData> Order_Details_List = new ArrayList<OrderDetailsData>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the dialog theme in onCreate, before the dialog is created.
        setStyle(STYLE_NORMAL, R.style.AlertDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.dialog_order_details,null);

        orderdetailslist = (ListView)v.findViewById(R.id.productlist_id);
        cancel = (ImageView)v.findViewById(R.id.cancel_id);
        ordernotxt = (TextView)v.findViewById(R.id.order_no_id);
        orderdatetxt = (TextView)v.findViewById(R.id.order_date_id);
        tamounttxt = (TextView)v.findViewById(R.id.total_amount_id);


        Bundle bundle = this.getArguments();
        Order_id = bundle.getString("Order_Id");
        Order_No = bundle.getString("Order_No");
        Order_Date = bundle.getString("Order_Date");
        Order_Amount = bundle.getString("Order_Amount");

        ordernotxt.setText(Order_No);
        orderdatetxt.setText(Order_Date);
        // The total comes from the arguments and is not summed from the lines below.
        tamounttxt.setText(Order_Amount);


        // The request starts as soon as the view is built, and the lines appear when the reply
        // arrives.
        String url = "http://api.example/pondy_webservices.php?type=Get_Order_details&order_id="+Order_id;

        GetOrderDetails(url);


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        return v;
    }
    /**
     * Sends the GET with no body parameters, then turns the reply into list rows.
     */
    public void GetOrderDetails(String url) {

        new JSONParser(getActivity()).parseVollyStringRequest(url, Request.Method.GET,getParamsArea(), new Helper() {
            @Override
            public void backResponse(String response) {

                try {


                    // A reply that is not a JSON object, or that lacks "order_details", lands in
                    // the catch, and the list stays empty.
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("order_details");

                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                        // Trimming strips stray spaces before the numeric fields are parsed.
                        String P_name = jsonObject1.getString("product_name").trim();
                        String P_quantity = jsonObject1.getString("quantity").trim();
                        String P_rate = jsonObject1.getString("rate").trim();
                        String discount = jsonObject1.getString("discount").trim();

                        // Line amount is quantity times rate minus the discount percentage; for
                        // example quantity 4, rate 250 and discount 10 give 1000 - 100 = 900,
                        // stored as "900.0".
                        double amount = (Double.parseDouble(P_quantity) * Double.parseDouble(P_rate));
                        double per =  ( amount * Double.parseDouble(discount))/100;
                        amount = amount - per;

                        // Arguments go in the order name, quantity, computed amount, discount,
                        // rate, which differs from the parse order above.
                        OrderDetailsData orderData = new OrderDetailsData(P_name,P_quantity,  String.valueOf(amount) ,discount, P_rate);
                        Order_Details_List.add(orderData);
                    }

                    // The adapter is created once, after every line has been added.
                    OrderDetailsAdapater reportadapter = new OrderDetailsAdapater(getActivity(), Order_Details_List);
                    orderdetailslist.setAdapter(reportadapter);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }
    /**
     * Always empty because the order id is already in the URL.
     */
    private Map<String, String> getParamsArea()
    {
        HashMap<String, String> params = new HashMap<>();
        return params;
    }
}
