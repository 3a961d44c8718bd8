/*
 * Displays the products of an order being entered, one list_item_order row per ProductOrderData
 * item in the list the constructor receives. getCount and getItem read that list directly. getView
 * recycles rows and writes the serial number, product name, rate, quantity, amount and discount of
 * the item at the requested position into six text fields.
 */
package com.jalritor.pondylubricants.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalritor.pondylubricants.DataDto.ProductOrderData;
import com.jalritor.pondylubricants.R;

import java.util.ArrayList;

public class ProductOrderAdapter extends BaseAdapter {

    ArrayList<ProductOrderData> Datalist = new ArrayList<>();
    Context mContext;
    private int selectedIndex;

    /**
     * The list reference is stored as given. If the caller adds a product and notifies the
     * adapter, the new row appears without building a new adapter.
     */
    public ProductOrderAdapter(Context mContext, ArrayList<ProductOrderData> listArray) {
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
        // Position doubles as the row id, so ids shift when earlier items are removed.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // A recycled row skips inflation, and all six fields are rewritten below so no stale
        // product data remains.
        if (view == null) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_order, parent, false);
        }

        final ProductOrderData productOrderData = Datalist.get(position);

        TextView srtxt = (TextView) view.findViewById(R.id.sr_id);
        TextView pnametxt = (TextView) view.findViewById(R.id.product_id);
        TextView ratetxt = (TextView) view.findViewById(R.id.rate_id);
        TextView pquantxt = (TextView) view.findViewById(R.id.quantity_id);
        TextView amounttxt = (TextView) view.findViewById(R.id.amount_id);
        TextView discounttxt = (TextView) view.findViewById(R.id.discount_id);

        // Serial number, rate, quantity and amount go through String.valueOf so numeric values
        // appear as text and are never taken as resource ids. Name and discount are passed to
        // setText directly.
        srtxt.setText(String.valueOf(productOrderData.GetSrNo()));
        pnametxt.setText(productOrderData.GetProductName());
        ratetxt.setText(String.valueOf(productOrderData.GetProductRate()));
        pquantxt.setText(String.valueOf(productOrderData.GetProductQuantity()));
        amounttxt.setText(String.valueOf(productOrderData.GetProductAmount()));
        discounttxt.setText(productOrderData.GetProductDiscount());

        return view;
    }
}
