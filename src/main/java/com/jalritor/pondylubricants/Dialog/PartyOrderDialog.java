/*
 * Shows a dialog for adding one product to a party's order: it fetches the product's details and
 * three quantity discount tiers from a web service, lets the user set a quantity and an optional
 * discount percent, and stores the line in the local Orderdetails table. onCreateView reads
 * Product_Id and Party_Id from the arguments, hides the form and starts GetProductDetails, whose
 * callback fills the text views and the tier fields. On submit, GetDiscount prices the line and
 * the row is inserted unless the product is already in PartyOrderFragment.Order_List.
 * GetSavedOrderData then reloads that shared list from the database before the fragment's list and
 * total are refreshed.
 */
package com.jalritor.pondylubricants.Dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.jalritor.pondylubricants.Adapters.ProductOrderAdapter;
import com.jalritor.pondylubricants.DataBaseFiles.OrderDetailsDB;
import com.jalritor.pondylubricants.DataDto.ProductOrderData;
import com.jalritor.pondylubricants.Fragment.PartyOrderFragment;
import com.jalritor.pondylubricants.HelperPackage.Helper;
import com.jalritor.pondylubricants.HelperPackage.JSONParser;
import com.jalritor.pondylubricants.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PartyOrderDialog extends DialogFragment {

    View v;
    EditText quantityedt;
    ImageView cancel,addimg,minusimg;
    TextView producttxt,packtxt,pakingtxt,shipertxt,mrptxt,ratetxt;
    EditText discountedt;
    /**
     * Quantity is scratch text read by the plus and minus buttons; Product_id and Party_id come
     * from the arguments and key the insert, the duplicate check and the reload query.
     */
    String Quantity="",Product_id="",Party_id="";
    Button submitbtn;
    Context mContext;
    SharedPreferences sharedPreferences;
    ScrollView relativeLayout;
    /**
     * Filled from Order_List on submit so the chosen product can be looked up among the party's
     * saved lines.
     */
    ArrayList<String> Product_id_list=new ArrayList<>();

    OrderDetailsDB orderDetailsDB;
    SQLiteDatabase db;
    /**
     * Running sum of GetProductAmount over Order_List, written to the fragment's amount text after
     * a submit.
     */
    double TotalAmount = 0;

    /**
     * Discount tiers from the product_info response: DPerN is a percent and DQtyN the minimum
     * quantity for it. They stay 0 until the response arrives, and a DQty2 or DQty3 of 0 switches
     * that tier off in GetDiscount.
     */
    double DPer1=0,DQty1=0,DPer2=0,DQty2=0,DPer3=0,DQty3=0;
    /**
     * Percent text that GetDiscount last chose, stored in the Discount_Persent column.
     */
    String Discount_Applied="0.0";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AlertDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.dialog_party_order, null);
        // User_id from this preferences file is sent as sm_id in the product request.
        sharedPreferences=getActivity().getSharedPreferences("User_Details", Context.MODE_PRIVATE);

        orderDetailsDB = new OrderDetailsDB(getActivity(), OrderDetailsDB.DATABASE_NAME, null, OrderDetailsDB.VERSION);
        db = orderDetailsDB.getWritableDatabase();

        Bundle bundle=getArguments();
        Product_id=bundle.getString("Product_Id");
        Party_id=bundle.getString("Party_Id");

        relativeLayout=(ScrollView) v.findViewById(R.id.relativeLayout);
        quantityedt=(EditText)v.findViewById(R.id.quantity_id);
        pakingtxt=(TextView)v.findViewById(R.id.packing_id);
        packtxt=(TextView)v.findViewById(R.id.pack_id);
        shipertxt=(TextView)v.findViewById(R.id.shipper_id);
        mrptxt=(TextView)v.findViewById(R.id.mrp_id);
        ratetxt=(TextView)v.findViewById(R.id.rate_id);
        producttxt=(TextView)v.findViewById(R.id.product_id);
        discountedt=(EditText)v.findViewById(R.id.discount_id);
        submitbtn=(Button)v.findViewById(R.id.submit_id);
        cancel=(ImageView)v.findViewById(R.id.cancel_id);
        addimg=(ImageView)v.findViewById(R.id.addqu_id);
        minusimg=(ImageView)v.findViewById(R.id.remove_id);

        // INVISIBLE keeps the form's space but hides it until GetProductDetails' callback has
        // filled the views and tier fields; the callback then shows it or dismisses the dialog.
        relativeLayout.setVisibility(View.INVISIBLE);
        String url="http://service.example/order_webservices.php?type=Product_info&product_id="+Product_id+"&sm_id="+sharedPreferences.getString("User_id","");
        GetProductDetails(url);

        addimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Quantity=quantityedt.getText().toString();
                // An empty field counts as 0, so the first plus tap gives 1.
                int Qua=Quantity.equals("")?0:Integer.parseInt(Quantity);
                int Q=Qua+1;
                quantityedt.setText(String.valueOf(Q));
            }
        });

        minusimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Quantity=quantityedt.getText().toString();
                int Qua=Quantity.equals("")?0:Integer.parseInt(Quantity);
                // Floored at 0, so minus never yields a negative quantity; submit then rejects 0.
                int Q=Math.max(Qua-1,0);
                quantityedt.setText(String.valueOf(Q));
            }
        });

        submitbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String p_name=producttxt.getText().toString();
                String p_quan=quantityedt.getText().toString();
                String p_rate=ratetxt.getText().toString();
                // Both "0" and empty text count as no quantity and only show a toast; any other
                // text is parsed as a number later in GetDiscount and GetSavedOrderData.
                if (!p_quan.equals("0") && !p_quan.equals("")) {

                    // check same product

                    for (int i = 0; i < PartyOrderFragment.Order_List.size(); i++) {
                        ProductOrderData productOrderData = PartyOrderFragment.Order_List.get(i);
                        Product_id_list.add(productOrderData.GetProductId());
                    }

                    if (Product_id_list.contains(Product_id)) {
                        MsgAlertboxDialog dialog = new MsgAlertboxDialog("This Product Already Exist in Your Order !");
                        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                        dialog.setCancelable(false);
                        dialog.show(getFragmentManager(), "MsgAlertboxDialog");
                    }
                    else {

                        // Array elements are evaluated left to right, so GetDiscount runs before
                        // Discount_Applied is read and the row stores the percent it just chose.
                        // Tier values are stored too, because the edit dialog reprices from the
                        // reloaded row.
                        db.execSQL("INSERT INTO Orderdetails (Party_id,Product_id,Product_Quantity,Order_Amount,Product_Name,Product_Rate,Discount_Persent,DPer1,DQty1,DPer2,DQty2,DPer3,DQty3) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?);",
                                new Object[]{Party_id, Product_id, p_quan, String.valueOf(GetDiscount(p_quan,p_rate)), p_name, p_rate, Discount_Applied, String.valueOf(DPer1), String.valueOf(DQty1), String.valueOf(DPer2), String.valueOf(DQty2), String.valueOf(DPer3), String.valueOf(DQty3)});
                    }

                    // Reloads Order_List from the database so the shown list matches the stored
                    // rows; after the duplicate message it runs as well and leaves the list as it
                    // was.
                    GetSavedOrderData();
                    ProductOrderAdapter productOrderAdapter = new ProductOrderAdapter(getActivity(), PartyOrderFragment.Order_List);
                    PartyOrderFragment.orderlist.setAdapter(productOrderAdapter);
                    productOrderAdapter.notifyDataSetChanged();


// ------ TO Add ORDER AMOUNT ---------------------------

                    for (int i = 0; i < PartyOrderFragment.Order_List.size(); i++) {
                        ProductOrderData productOrderData = PartyOrderFragment.Order_List.get(i);
                        // Adds onto TotalAmount as it stands; in a fresh dialog it starts from 0,
                        // so lines of 1900.0 and 5400.0 show 7300.0.
                        TotalAmount = TotalAmount + productOrderData.GetProductAmount();
                    }
                    PartyOrderFragment.amounttxt.setText(String.valueOf(TotalAmount));


                    dismiss();
                } else {
                    Toast.makeText(getActivity(), "Please Add Quantity!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        return v;
    }


    /**
     * Rebuilds the shared Order_List from every Orderdetails row for Party_id, numbering lines
     * from 1 in cursor order. Columns are read by index, with Product_id at index 2 and the rest
     * in the INSERT's column order; the stored text is parsed back into numbers for
     * ProductOrderData.
     */
    public void GetSavedOrderData() {
        PartyOrderFragment.Order_List.clear();
        Cursor cursor1 = db.rawQuery("Select * From Orderdetails Where Party_id=?;", new String[]{Party_id});
        if (cursor1 != null) {
            if (cursor1.getCount() > 0) {
                int srno=0;
                while (cursor1.moveToNext()) {

                    String Product_id = cursor1.getString(2);
                    String p_quan = cursor1.getString(3);
                    String Order_amount = cursor1.getString(4);
                    String P_name=cursor1.getString(5);
                    String P_Rate=cursor1.getString(6);
                    String Discount_persent=cursor1.getString(7);
                    String Dp1=cursor1.getString(8);
                    String Dq1=cursor1.getString(9);
                    String Dp2=cursor1.getString(10);
                    String Dq2=cursor1.getString(11);
                    String Dp3=cursor1.getString(12);
                    String Dq3=cursor1.getString(13);

                    srno=srno+1;
                    ProductOrderData productOrderData=new ProductOrderData(srno,Product_id,Integer.parseInt(p_quan),Double.parseDouble(Order_amount),P_name,Double.parseDouble(P_Rate),Discount_persent,Double.parseDouble(Dp1),Double.parseDouble(Dq1),Double.parseDouble(Dp2),Double.parseDouble(Dq2),Double.parseDouble(Dp3),Double.parseDouble(Dq3));
                    PartyOrderFragment.Order_List.add(productOrderData);
                }
            }
            cursor1.close();
        }
    }

    /**
     * Returns quantity times rate less a discount percent, rounded to at most three decimals, and
     * sets Discount_Applied to the percent used. A typed percent other than empty or "0.0" wins;
     * otherwise the highest tier whose minimum the quantity reaches applies. Example with rate
     * 100, tiers 5% from 10 and 10% from 50, tier 3 off: quantity 5 gives 500.0, 20 gives 2000
     * less 100 = 1900.0, 60 gives 6000 less 600 = 5400.0.
     */
    public double GetDiscount(String qty,String rate)
    {
        double Disper=0,P_Qty=Double.parseDouble(qty);
        double P_Rate=Double.parseDouble(rate);
        double DiscountAmount=P_Qty*P_Rate;
        Discount_Applied="0.0";

        // Text "0" is not "0.0", so it takes this branch, applies 0% and stores "0" as the
        // percent.
        if(!discountedt.getText().toString().equals("") && !discountedt.getText().toString().equals("0.0"))
        {
            Discount_Applied=discountedt.getText().toString();
            Disper= Double.parseDouble(Discount_Applied) *DiscountAmount/100;
        }
        else {
            // Tier 1 applies only below the tier 2 minimum when tier 2 is on; with DQty1 at 0
            // every quantity reaches it.
            if (P_Qty >= DQty1) {
                if (DQty2 > 0) {

                    if (P_Qty < DQty2) {
                        Discount_Applied = String.valueOf(DPer1);
                        Disper = DPer1 * DiscountAmount / 100;
                    }
                } else {
                    Discount_Applied = String.valueOf(DPer1);
                    Disper = DPer1 * DiscountAmount / 100;
                }
            }
            // Same check one tier up; a quantity at or over DQty3 skips both earlier blocks and is
            // priced by the last one.
            if (P_Qty >= DQty2 && DQty2 > 0) {

                if (DQty3 > 0) {
                    if (P_Qty < DQty3) {
                        Discount_Applied = String.valueOf(DPer2);
                        Disper = DPer2 * DiscountAmount / 100;
                    }
                } else {
                    Discount_Applied = String.valueOf(DPer2);
                    Disper = DPer2 * DiscountAmount / 100;
                }
            }
            if (P_Qty >= DQty3 && DQty3 > 0) {
                Discount_Applied = String.valueOf(DPer3);
                Disper = DPer3 * DiscountAmount / 100;
            }
        }
        DiscountAmount=DiscountAmount-Disper;
        // Locale.ENGLISH keeps '.' as the decimal separator so parseDouble can read the text back,
        // and the pattern has no grouping; for example 1234.5678 becomes 1234.568.
        return Double.parseDouble(new DecimalFormat("##.###", DecimalFormatSymbols.getInstance(Locale.ENGLISH)).format(DiscountAmount));
    }

    /**
     * Requests the product by GET and fills the views and tier fields in the callback. The
     * helper's connection-failure text closes the dialog; any other reply is parsed as JSON
     * holding a product_info array.
     */
    public void GetProductDetails(String url)
            {
                JSONParser jsonParser=new JSONParser(getActivity());
                jsonParser.parseVollyStringRequest(url, Request.Method.GET, getParamsArea(), new Helper() {
                    @Override
                    public void backResponse(String response) {
                        try {

                            if (response.equals("Check your internet connection!")) {
                                relativeLayout.setVisibility(View.GONE);
                                dismiss();
                            } else {
                                relativeLayout.setVisibility(View.VISIBLE);


                                JSONObject jsonObject = new JSONObject(response);
                                JSONArray jsonArray = jsonObject.getJSONArray("product_info");
                                // Each element overwrites the same views and fields, so with
                                // several entries the last one wins; a JSONException stops at the
                                // failing key and leaves the values set before it.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                    jsonObject1.getString("id");
                                    producttxt.setText(jsonObject1.getString("pruduct_name").trim());
                                    pakingtxt.setText(jsonObject1.getString("packing").trim());
                                    packtxt.setText(jsonObject1.getString("pack").trim());
                                    shipertxt.setText(jsonObject1.getString("shipper").trim());
                                    mrptxt.setText(jsonObject1.getString("mrp").trim());
                                    ratetxt.setText(jsonObject1.getString("user_price").trim());

                                    // Tier values arrive as strings and are parsed here for
                                    // GetDiscount.
                                    DPer1=Double.parseDouble(jsonObject1.getString("dis1_per"));
                                    DQty1=Double.parseDouble(jsonObject1.getString("dis1_qty"));
                                    DPer2=Double.parseDouble(jsonObject1.getString("dis2_per"));
                                    DQty2=Double.parseDouble(jsonObject1.getString("dis2_qty"));
                                    DPer3=Double.parseDouble(jsonObject1.getString("dis3_per"));
                                    DQty3=Double.parseDouble(jsonObject1.getString("dis3_qty"));
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

    /**
     * Empty request parameters: product_id and sm_id already travel in the GET URL.
     */
    private Map<String, String> getParamsArea() {

        Map<String, String> params = new HashMap<String, String>();
        return params;
    }
}
