/*
 * Binds a list of OrderDetailsData entries to an AdapterView, one list_item_order_details row per
 * entry. The framework sizes the list with getCount and then calls getView for each visible
 * position. getView reuses a scrolled-off row when one is passed in and fills its product,
 * quantity, amount, discount and rate texts from the entry at that position.
 */
package com.jalritor.pondylubricants.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalritor.pondylubricants.DataDto.OrderDetailsData;
import com.jalritor.pondylubricants.R;

import java.util.ArrayList;

public class OrderDetailsAdapater extends BaseAdapter {

    ArrayList<OrderDetailsData> Datalist = new ArrayList<>();
    Context mContext;
    private int selectedIndex;

    /**
     * Stores the caller's list reference, not a copy, so changes to that list appear once the
     * adapter is told its data changed. A null list would make getCount throw.
     */
    public OrderDetailsAdapater(Context mContext, ArrayList<OrderDetailsData> listArray) {
        this.mContext = mContext;
        Datalist = listArray;

    }

    @Override
    public int getCount() {
        return Datalist.size();
    }

    @Override
    public Object getItem(int position) {
        return Datalist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position, so an id follows the slot and not the entry when
        // items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // A non-null view is a recycled row of this same layout, so inflation is skipped and every
        // text below is overwritten. attachToRoot is false because the AdapterView adds the row
        // itself.
        if (view == null) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_order_details, parent, false);
        }

        // Position comes from the framework and lies in 0..getCount()-1, so this lookup stays in
        // range while the list is unchanged.
        final OrderDetailsData orderDetailsData = Datalist.get(position);

        TextView pnametxt = (TextView) view.findViewById(R.id.product_id);
        TextView pquantxt = (TextView) view.findViewById(R.id.quantity_id);
        TextView amounttxt = (TextView) view.findViewById(R.id.amount_id);
        TextView distxt = (TextView) view.findViewById(R.id.discount_id);
        TextView ratetxt = (TextView) view.findViewById(R.id.rate_id);

        pnametxt.setText(orderDetailsData.getProductName());
        pquantxt.setText(orderDetailsData.getOrderQuantity());
        amounttxt.setText(orderDetailsData.getProductAmount());
        distxt.setText(orderDetailsData.getProductDiscount());
        ratetxt.setText(orderDetailsData.getProductRate());


        return view;
    }
}
