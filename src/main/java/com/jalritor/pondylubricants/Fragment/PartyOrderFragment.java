/*
 * Builds a sales order for one party and submits it to a web service. On creation it reads the
 * party from the fragment arguments, requests the product catalogue over HTTP to fill the search
 * box, and reloads the party's saved lines from the local Orderdetails table into a list with a
 * running total. Picking a product or a list row opens a dialog, and the submit button posts the
 * whole order as JSON. After the reply it deletes the party's saved rows and swaps in
 * PartyMeeting. Order_List, orderlist and amounttxt are public static, so other classes can reach
 * them without a reference to this instance.
 */
package com.jalritor.pondylubricants.Fragment;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.jalritor.pondylubricants.Activity.NavigationActivity;
import com.jalritor.pondylubricants.Adapters.AutoCompleteTextAdapter;
import com.jalritor.pondylubricants.Adapters.ProductOrderAdapter;
import com.jalritor.pondylubricants.DataBaseFiles.OrderDetailsDB;
import com.jalritor.pondylubricants.DataDto.ProductDetails;
import com.jalritor.pondylubricants.DataDto.ProductOrderData;
import com.jalritor.pondylubricants.Dialog.MsgAlertboxDialog;
import com.jalritor.pondylubricants.Dialog.PartyOrderDialog;
import com.jalritor.pondylubricants.Dialog.PartyOrderEditDialog;
import com.jalritor.pondylubricants.HelperPackage.Helper;
import com.jalritor.pondylubricants.HelperPackage.JSONParser;
import com.jalritor.pondylubricants.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lifetime is one screen for one party; Party_id must be set from the arguments before
 * GetSavedOrderData or any submit runs.
 */
public class PartyOrderFragment extends Fragment {

AutoCompleteTextView productsearchtxt;
ImageView cleartextimg;
Button submitbtn;
EditText remarkedt;
 SharedPreferences sharedPreferences;
 public static TextView amounttxt;

 OrderDetailsDB orderDetailsDB;
 SQLiteDatabase db;

/**
 * Parallel catalogue data from the product-list reply: ids, "name/packing/pack" labels, and the
 * ProductDetails objects that back the search adapter.
 */
ArrayList<String> Product_id = new ArrayList<String>();
ArrayList<String> Product_Name = new ArrayList<String>();
ArrayList<ProductDetails> Product_Data = new ArrayList<ProductDetails>();
/**
 * Static, so it outlives the fragment instance and is shared by every holder; the list view's
 * adapter and the submit payload are both built from it.
 */
public static ArrayList<ProductOrderData> Order_List = new ArrayList<ProductOrderData>();

/**
 * Party_id filters the local rows, goes into dialog arguments and is sent as Party_Id; Party_name
 * is only used in the action bar title.
 */
String Party_name = "";
String Party_id = "";

Fragment fragment = null;
public static ListView orderlist;

double DPer1=0;
double DQty1=0;
double DPer2=0;
double DQty2=0;
double DPer3=0;
double DQty3=0;

/**
 * Running sum of line amounts; it starts at 0 for each new fragment instance and is only added to
 * in GetSavedOrderData.
 */
double TotalAmount=0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       View view = inflater.inflate(R.layout.fragment_party_order, container, false);

       // The User_id stored here is sent as sm_id with both the product-list request and the order
       // submission; a missing value becomes "".
       sharedPreferences = getActivity().getSharedPreferences("User_Details", Context.MODE_PRIVATE);

        orderDetailsDB = new OrderDetailsDB(getActivity(),OrderDetailsDB.DATABASE_NAME,null,OrderDetailsDB.VERSION);
        // One writable handle serves both the read of saved lines and the delete after submission.
        db = orderDetailsDB.getWritableDatabase();


        productsearchtxt = (AutoCompleteTextView) view.findViewById(R.id.product_id);
        submitbtn = (Button) view.findViewById(R.id.submit_id);
        orderlist = (ListView) view.findViewById(R.id.orderlist_id);
        remarkedt = (EditText) view.findViewById(R.id.remark_id);
        amounttxt = (TextView) view.findViewById(R.id.total_amount_id);

        cleartextimg = (ImageView) view.findViewById(R.id.clear_id);

        // Missing keys fall back to "", which makes the local query match only rows stored with an
        // empty party id.
        Bundle bundle=getArguments();
        Party_id=bundle.getString("Party_Id","");
        Party_name=bundle.getString("Party_Name","");


        ((NavigationActivity) getActivity()).setActionbarTitle("Order : "+Party_name);


        // Order_List is static and could still hold another party's lines from an earlier screen,
        // so it is emptied before reloading.
        Product_id.clear();
        Product_Name.clear();
        Order_List.clear();

        String url = "http://service.example/pondy_webservices.php?type=Product_list&sm_id="+sharedPreferences.getString("User_id","");
        // The catalogue arrives later through a callback, while the saved order below is loaded
        // straight away, so the two do not depend on each other.
        GetProductList(url);
        GetSavedOrderData();

        productsearchtxt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
             // The cast holds because the search adapter is built from Product_Data, a list of
             // ProductDetails.
             ProductDetails prod_cart = (ProductDetails)parent.getItemAtPosition(position);
                Bundle bundle = new Bundle();
                bundle.putString("Party_Id", Party_id);
                bundle.putString("Product_Id", prod_cart.GetProductId());

                PartyOrderDialog fragment = new PartyOrderDialog();
                fragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                fragment.setArguments(bundle);
                fragment.setCancelable(true);
                fragment.show(getFragmentManager(), "PartyOrderDialog");


            }
        });

        orderlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The click position indexes Order_List directly, which matches the rows because
                // the list adapter is built on this same list.
                ProductOrderData prod_cart = Order_List.get(position);

                Bundle bundle = new Bundle();
                bundle.putInt("Product_Pos", position);
                bundle.putString("Party_Id",Party_id);
                bundle.putInt("Product_Quantity", prod_cart.GetProductQuantity());

                PartyOrderEditDialog fragment = new PartyOrderEditDialog();
                fragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                fragment.setArguments(bundle);
                fragment.setCancelable(true);
                fragment.show(getFragmentManager(), "PartyOrderEditDialog");

            }
        });

        submitbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                 // Both branches show the same confirmation and call the same send; the empty case
                 // differs only in its message, and getParamsArea1 picks the request type.
                 if(Order_List.size()>0) {
                     AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
                     builder1.setMessage("Are you sure you want to confirm your order?");
                     builder1.setCancelable(true);

                     builder1.setPositiveButton(
                             "YES",
                             new DialogInterface.OnClickListener() {
                                 public void onClick(DialogInterface dialog, int id) {
                                     // The request type travels in the POST body, so the base URL
                                     // alone is enough here.
                                     SendCartproduct("http://service.example/pondy_webservices.php");
                                     dialog.dismiss();
                                 }
                             });

                     builder1.setNegativeButton(
                             "No",
                             new DialogInterface.OnClickListener() {
                                 public void onClick(DialogInterface dialog, int id) {
                                     dialog.cancel();
                                 }
                             });


                     AlertDialog alert11 = builder1.create();
                     alert11.show();
                 }else{
                     // An empty order is still sent, as a zero order
                     AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
                     builder1.setMessage("Are you sure you want to confirm your (EMPTY) order? ");
                     builder1.setCancelable(true);

                     builder1.setPositiveButton(
                             "YES",
                             new DialogInterface.OnClickListener() {
                                 public void onClick(DialogInterface dialog, int id) {
                                     SendCartproduct("http://service.example/pondy_webservices.php");
                                     dialog.dismiss();
                                 }
                             });

                     builder1.setNegativeButton(
                             "No",
                             new DialogInterface.OnClickListener() {
                                 public void onClick(DialogInterface dialog, int id) {
                                     dialog.cancel();
                                 }
                             });


                     AlertDialog alert11 = builder1.create();
                     alert11.show();
                 }
            }
        });

        cleartextimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                productsearchtxt.setText("");

            }
        });

       return view;
    }

    public void GetSavedOrderData(){

        // Cleared again so repeated calls do not append duplicates.
        Order_List.clear();

        // Columns are read by index 2 to 13, so this relies on the table's column order; parseInt
        // and parseDouble throw NumberFormatException if a stored value is not numeric.
        Cursor cursor = db.rawQuery("Select * From Orderdetails Where Party_id=?;", new String[]{Party_id});
        if (cursor != null && cursor.getCount() > 0) {
            int srno = 0;
            while (cursor.moveToNext()) {

                String Product_id = cursor.getString(2);
                String p_quan = cursor.getString(3);
                String Order_amount = cursor.getString(4);
                String P_name = cursor.getString(5);
                String P_Rate = cursor.getString(6);
                String Discount_persent = cursor.getString(7);
                String Dp1 = cursor.getString(8);
                String Dq1 = cursor.getString(9);
                String Dp2 = cursor.getString(10);
                String Dq2 = cursor.getString(11);
                String Dp3 = cursor.getString(12);
                String Dq3 = cursor.getString(13);

                // Serial numbers start at 1 and follow the cursor's row order.
                srno = srno + 1;

                ProductOrderData productOrderData = new ProductOrderData(srno,Product_id,Integer.parseInt(p_quan),Double.parseDouble(Order_amount),P_name,Double.parseDouble(P_Rate),Discount_persent,Double.parseDouble(Dp1),Double.parseDouble(Dq1),Double.parseDouble(Dp2),Double.parseDouble(Dq2),Double.parseDouble(Dp3),Double.parseDouble(Dq3));

                Order_List.add(productOrderData);
            }
            // The adapter and total are set only when the party has saved rows; with none, the
            // list and amount text stay as they were.
            ProductOrderAdapter productOrderAdapter = new ProductOrderAdapter(getActivity(),Order_List);
            orderlist.setAdapter(productOrderAdapter);
            productOrderAdapter.notifyDataSetChanged();

            // Sums the stored line amounts, e.g. lines of 150.0 and 249.5 give 399.5, shown as
            // "399.5".
            for(int i=0;i<Order_List.size();i++){
                ProductOrderData productOrderData = Order_List.get(i);
                TotalAmount = TotalAmount+ productOrderData.GetProductAmount();
            }

            amounttxt.setText(String.valueOf(TotalAmount));

        }
        cursor.close();
    }

    /**
     * The GET carries everything in its URL, so the body parameters are empty.
     */
    private Map<String, String> getParamsArea() {
        HashMap<String, String> params = new HashMap<String, String>();
        return params;
    }

    public void GetProductList(String url){
        JSONParser jsonParser = new JSONParser(getActivity());
        jsonParser.parseVollyStringRequest(url, Request.Method.GET, getParamsArea(), new Helper() {
            @Override
            public void backResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // A reply without "product_list", or an item missing any key read below,
                    // throws JSONException; the catch only logs it, and the adapter is then never
                    // set.
                    JSONArray product_Array = jsonObject.getJSONArray("product_list");

                    for (int i = 0; i < product_Array.length(); i++) {

                        JSONObject productObject = product_Array.getJSONObject(i);
                        String p_id = productObject.getString("id");
                        String p_name = productObject.getString("pruduct_name").trim();
                        String p_rate = productObject.getString("user_price");
                        String packing = productObject.getString("packing").trim();
                        String pack = productObject.getString("pack").trim();

                        Product_id.add(p_id);
                        // The label joins the trimmed name, packing and pack with "/", e.g. "Oil",
                        // "1L" and "20" give "Oil/1L/20"; the same label is stored in
                        // ProductDetails.
                        Product_Name.add(p_name+"/"+packing+"/"+pack);

                        // The rate is kept as the string received; no parsing happens here.
                        Product_Data.add(new ProductDetails(p_id,p_name+"/"+packing+"/"+pack,p_rate));
                    }

                    // Set once after the loop, so the suggestions appear only after the whole list
                    // has been parsed.
                    AutoCompleteTextAdapter namesAdapter = new AutoCompleteTextAdapter(getActivity(),0,Product_Data);
                    productsearchtxt.setAdapter(namesAdapter);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Milliseconds since the epoch as text; two calls within the same millisecond give the same
     * id.
     */
    public String getTxnId() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * Only "type" depends on whether the order is empty; sm_id and the JSON payload are built the
     * same way, and an empty order sends an empty cartItems array.
     */
    private Map<String, String> getParamsArea1() {
        HashMap<String, String> params = new HashMap<String, String>();
        if(Order_List.size()>0) {
            params.put("type", "Get_Parties_order");
            params.put("sm_id", sharedPreferences.getString("User_id", ""));
            params.put("product_info", GetJsonData());
        }else{
            params.put("type", "Get_Zero_order");
            params.put("sm_id", sharedPreferences.getString("User_id", ""));
            params.put("product_info", GetJsonData());
        }
        return params;
    }

    /**
     * Builds one object with Unique_id, Party_Id, Total_Amount, Order_Remark and a cartItems array
     * holding the id, quantity, rate and discount of each line.
     */
    public String GetJsonData() {
        JSONObject dataObj = new JSONObject();
        try {

            dataObj.putOpt("Unique_id", getTxnId());
            dataObj.putOpt("Party_Id", Party_id);
            // The total is taken from the text on screen rather than recomputed, so it sends
            // whatever amounttxt last showed.
            dataObj.putOpt("Total_Amount", amounttxt.getText().toString());
            dataObj.putOpt("Order_Remark",remarkedt.getText().toString());
            JSONArray cartItemsArray = new JSONArray();
            for (int i = 0; i < Order_List.size(); i++) {
                JSONObject cartItemsObject = new JSONObject();

                cartItemsObject.putOpt("Product_ID", Order_List.get(i).GetProductId());
                cartItemsObject.putOpt("Product_Quantity", Order_List.get(i).GetProductQuantity());
                cartItemsObject.putOpt("Product_Rate", Order_List.get(i).GetProductRate());
                cartItemsObject.putOpt("Product_Discount", Order_List.get(i).GetProductDiscount());

                cartItemsArray.put(cartItemsObject);
            }

            // If a put above throws, the catch logs it and the object is returned without
            // cartItems.
            dataObj.put("cartItems", cartItemsArray);
        }catch (JSONException e){
            e.printStackTrace();
        }
        return dataObj.toString();
    }


    /**
     * getParamsArea1 runs when this method is called, so the payload reflects Order_List and the
     * screen texts at the moment YES is pressed.
     */
    public void SendCartproduct(String url){
        // the activity's manager: the reply may come after this fragment has left it
        final FragmentManager fragmentManager = getFragmentManager();
        JSONParser jsonParser = new JSONParser(getActivity());
        jsonParser.parseVollyStringRequest(url, Request.Method.POST, getParamsArea1(), new Helper() {
            @Override
            public void backResponse(String response) {

                // The raw reply text is shown as the message, whatever the server returned.
                MsgAlertboxDialog dialog1 = new MsgAlertboxDialog(response);
                dialog1.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                dialog1.setCancelable(false);
                dialog1.show(fragmentManager, "MsgAlertboxDialog");

               // This runs only inside backResponse, so the party's saved rows are deleted once a
               // reply has been delivered, not when the request is sent.
               db.execSQL("Delete From Orderdetails Where Party_id=?;", new Object[]{Party_id});
                // Clears the shared static list so no other holder keeps the lines that were just
                // submitted.
                PartyOrderFragment.Order_List.clear();
                fragment = new PartyMeeting();
                // Replaces whatever is in the activity's content_id container with a new
                // PartyMeeting, using the manager captured before the request.
                fragmentManager.beginTransaction().replace(R.id.content_id, fragment).commit();

            }
        });
    }

}
