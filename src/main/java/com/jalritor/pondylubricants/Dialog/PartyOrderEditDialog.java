/*
 * Shows a dialog for changing or removing one saved line of a party's order. The line is taken
 * from PartyOrderFragment.Order_List at the Product_Pos argument, and its tier values drive
 * GetDiscount, which reprices the line when the quantity or discount changes. OK updates the
 * Orderdetails row matched by product and party, and Remove deletes it. Both then call
 * GetSavedOrderData, which reloads Order_List, rebinds the fragment's list and shows the new
 * total.
 */
package com.jalritor.pondylubricants.Dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalritor.pondylubricants.Adapters.ProductOrderAdapter;
import com.jalritor.pondylubricants.DataBaseFiles.OrderDetailsDB;
import com.jalritor.pondylubricants.DataDto.ProductOrderData;
import com.jalritor.pondylubricants.Fragment.PartyOrderFragment;
import com.jalritor.pondylubricants.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class PartyOrderEditDialog extends DialogFragment {

    View v;
    EditText quantityedt;
    ImageView cancel;
    TextView producttxt;
    /**
     * Arguments: the line's position in Order_List and its saved quantity, shown as the starting
     * value.
     */
    int Product_Quantity,Product_Pos;
    EditText discountedt;
    Button submitbtn;
    Context mContext;
    ProductOrderData productOrderData;
    Button removebtn;
    OrderDetailsDB orderDetailsDB;
    SQLiteDatabase db;
    /**
     * GetSavedOrderData and OrderAmount both add onto its current value; it starts at 0 for each
     * dialog.
     */
    double Amount=0;
    double DPer1=0,DQty1=0,DPer2=0,DQty2=0,DPer3=0,DQty3=0;
    String Discount_Applied="0.0";
    /**
     * Tier percent at the saved quantity; a discount field equal to it is treated as not typed by
     * the user.
     */
    String Tier_Discount="0.0";
    String Party_id="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AlertDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.dialog_party_order_edit, null);

        orderDetailsDB = new OrderDetailsDB(getActivity(), OrderDetailsDB.DATABASE_NAME, null, OrderDetailsDB.VERSION);
        db = orderDetailsDB.getWritableDatabase();

        quantityedt=(EditText)v.findViewById(R.id.quantity_id);
        producttxt=(TextView)v.findViewById(R.id.product_id);
        submitbtn=(Button) v.findViewById(R.id.ok_id);
        removebtn =(Button) v.findViewById(R.id.remove_id);
        cancel =(ImageView) v.findViewById(R.id.cancel_id);
        discountedt=(EditText)v.findViewById(R.id.discount_id);

        Bundle bundle=getArguments();
        Product_Pos=bundle.getInt("Product_Pos");
        Product_Quantity=bundle.getInt("Product_Quantity");
        Party_id=bundle.getString("Party_Id");

        // Must be set before GetDiscount, which loads the tier fields from this object.
        productOrderData = PartyOrderFragment.Order_List.get(Product_Pos);
        quantityedt.setText(String.valueOf(Product_Quantity));
        producttxt.setText(productOrderData.GetProductName());
        // The tier's discount at the saved quantity: a prefilled discount equal to it was not typed
        GetDiscount(String.valueOf(Product_Quantity), String.valueOf(productOrderData.GetProductRate()));
        Tier_Discount=Discount_Applied;
        // Filled only after the GetDiscount call above, so that call does not read the saved
        // discount text.
        discountedt.setText(productOrderData.GetProductDiscount());

        submitbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String Qun=quantityedt.getText().toString();

                // Empty or zero quantity is refused; taking the line out goes through the Remove
                // button.
                if(Qun.equals("") || Integer.parseInt(Qun) == 0){
                    Toast.makeText(getActivity(), "Please Add Quantity", Toast.LENGTH_SHORT).show();
                }
                else {
                    // GetDiscount runs first so Discount_Applied holds this amount's percent when
                    // the update binds it. Example: tiers 5% from 10 and 10% from 50, rate 100,
                    // saved quantity 20 give Tier_Discount "5.0"; changing to 60 with the field
                    // still "5.0" reprices at 10% to 5400.0, while typing 7 gives 6000 less 420 =
                    // 5580.0.
                    double amount= GetDiscount(Qun,String.valueOf(productOrderData.GetProductRate()));
                    db.execSQL("Update Orderdetails SET Product_Quantity=?,Order_Amount=?,Discount_Persent=? WHERE Product_id=? AND Party_id=?;",
                            new Object[]{Qun, amount, Discount_Applied, productOrderData.GetProductId(), Party_id});
                    GetSavedOrderData();
                    dismiss();
                }
            }
        });

        removebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletes the rows for this product and party; the add dialog keeps this to one by
                // refusing products already in Order_List.
                db.execSQL("Delete From Orderdetails Where Product_id=? AND Party_id=?;",
                        new Object[]{productOrderData.GetProductId(), Party_id});
                GetSavedOrderData();
                dismiss();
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
     * Rebuilds Order_List from the party's rows by column index, as the add dialog does, then sets
     * a new adapter on PartyOrderFragment.orderlist and writes the summed amount to amounttxt.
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

        ProductOrderAdapter productOrderAdapter = new ProductOrderAdapter(getActivity(), PartyOrderFragment.Order_List);
        PartyOrderFragment.orderlist.setAdapter(productOrderAdapter);
        productOrderAdapter.notifyDataSetChanged();

        // order amount
        for(int i=0;i< PartyOrderFragment.Order_List.size();i++)
        {
            ProductOrderData productOrderData= PartyOrderFragment.Order_List.get(i);
            Amount=Amount+productOrderData.GetProductAmount();
        }
        PartyOrderFragment.amounttxt.setText(String.valueOf(Amount));
    }

    /**
     * Sums GetProductAmount over Order_List into Amount and shows it, the same as the end of
     * GetSavedOrderData but without reading the database.
     */
    public void OrderAmount()
    {
        for(int i=0;i< PartyOrderFragment.Order_List.size();i++)
        {
            ProductOrderData productOrderData= PartyOrderFragment.Order_List.get(i);
            Amount=Amount+productOrderData.GetProductAmount();
        }
        PartyOrderFragment.amounttxt.setText(String.valueOf(Amount));
    }

    /**
     * Same pricing as the add dialog's GetDiscount, but the tiers come from productOrderData and a
     * discount field equal to Tier_Discount falls through to the tiers, so a quantity change moves
     * the line to its new tier.
     */
    public double GetDiscount(String qty,String rate)
    {
        double Disper=0,P_Qty=Double.parseDouble(qty);
        double P_Rate=Double.parseDouble(rate);
        double DiscountAmount=P_Qty*P_Rate;
        Discount_Applied="0.0";
        DPer1=productOrderData.GetDiscountPer1();
        DQty1=productOrderData.GetDiscountQty1();
        DPer2=productOrderData.GetDiscountPer2();
        DQty2=productOrderData.GetDiscountQty2();
        DPer3=productOrderData.GetDiscountPer3();
        DQty3=productOrderData.GetDiscountQty3();


        // A saved percent that differs from Tier_Discount stays in effect as if typed after a
        // quantity change.
        if(!discountedt.getText().toString().equals("") && !discountedt.getText().toString().equals("0.0") && !discountedt.getText().toString().equals(Tier_Discount))
        {
            Discount_Applied=discountedt.getText().toString();
            Disper= Double.parseDouble(Discount_Applied) *DiscountAmount/100;
        }
        else {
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
        // Rounded to at most three decimals with '.' as separator so the text parses back as a
        // double.
        return Double.parseDouble(new DecimalFormat("##.###", DecimalFormatSymbols.getInstance(Locale.ENGLISH)).format(DiscountAmount));
    }
}
