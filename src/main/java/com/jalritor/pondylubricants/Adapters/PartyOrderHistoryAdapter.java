/*
 * Shows one party's order history in an AdapterView, one list_item_party_order_history row per
 * PartyOrderHistoryData item. The constructor stores the list, and getCount and getItem read it
 * directly. getView reuses a recycled row when offered and fills five texts from the item at the
 * given position: serial number, date, order number, total amount and remark. Unlike
 * OrderHistoryAdapter, it has no party-name column.
 */
package com.jalritor.pondylubricants.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalritor.pondylubricants.DataDto.PartyOrderHistoryData;
import com.jalritor.pondylubricants.R;

import java.util.ArrayList;

public class PartyOrderHistoryAdapter extends BaseAdapter {

    ArrayList<PartyOrderHistoryData> Datalist = new ArrayList<>();
    Context mContext;
    private int selectedIndex;

    /**
     * Keeps the list by reference, so updates to it show after the adapter is notified.
     */
    public PartyOrderHistoryAdapter(Context mContext, ArrayList<PartyOrderHistoryData> listArray) {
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
        // The id is the position itself, not a value taken from the order data.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // Inflates only when nothing is recycled. The setText calls below overwrite every field a
        // reused row carried.
        if (view == null) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_party_order_history, parent, false);
        }

        final PartyOrderHistoryData orderhistorydata = Datalist.get(position);

        TextView srtxt = (TextView) view.findViewById(R.id.sr_id);
        TextView datetxt = (TextView) view.findViewById(R.id.date_id);
        TextView ordertxt = (TextView) view.findViewById(R.id.orderno_id);
        TextView amounttxt = (TextView) view.findViewById(R.id.amount_id);
        TextView remarktxt = (TextView) view.findViewById(R.id.orderremark_id);

        // String.valueOf makes text of the serial number, so setText never reads it as a resource
        // id.
        srtxt.setText(String.valueOf(orderhistorydata.getSrno()));
        datetxt.setText(orderhistorydata.getorderDate());
        ordertxt.setText(orderhistorydata.getOrderNo());
        amounttxt.setText(orderhistorydata.getTotalAmount());
        remarktxt.setText(orderhistorydata.getOrderremark());

        return view;
    }
}
