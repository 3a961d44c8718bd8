/*
 * Shows order history in an AdapterView, one list_item_order_history row per OrderHistoryData
 * item. getCount, getItem and getView all read the single list stored by the constructor. getView
 * recycles rows when it can, finds six text fields and fills them with the serial number, date,
 * order number, party name, total amount and remark of the item at the requested position.
 */
package com.jalritor.pondylubricants.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalritor.pondylubricants.DataDto.OrderHistoryData;
import com.jalritor.pondylubricants.R;

import java.util.ArrayList;

public class OrderHistoryAdapter extends BaseAdapter {

    ArrayList<OrderHistoryData> Datalist = new ArrayList<>();
    Context mContext;
    private int selectedIndex;

    /**
     * Keeps the passed list by reference, so the adapter always reflects that list's current
     * contents after a data-change notification.
     */
    public OrderHistoryAdapter(Context mContext, ArrayList<OrderHistoryData> listArray) {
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
        // Ids equal positions, so they do not stay stable when entries are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // Inflates only when no recycled row is offered. Because a reused row keeps old text, each
        // field is reset below.
        if (view == null) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_order_history, parent, false);
        }

        final OrderHistoryData orderhistorydata = Datalist.get(position);

        TextView srtxt = (TextView) view.findViewById(R.id.sr_id);
        TextView datetxt = (TextView) view.findViewById(R.id.date_id);
        TextView ordertxt = (TextView) view.findViewById(R.id.orderno_id);
        TextView pnametxt = (TextView) view.findViewById(R.id.pname_id);
        TextView amounttxt = (TextView) view.findViewById(R.id.amount_id);
        TextView orderremarktxt = (TextView) view.findViewById(R.id.orderremark_id);

        // String.valueOf turns whatever getSrno returns into text, so setText shows it literally
        // and never treats a number as a string resource id.
        srtxt.setText(String.valueOf(orderhistorydata.getSrno()));
        datetxt.setText(orderhistorydata.getorderDate());
        ordertxt.setText(orderhistorydata.getOrderNo());
        pnametxt.setText(orderhistorydata.getPartyName());
        amounttxt.setText(orderhistorydata.getTotalAmount());
        orderremarktxt.setText(orderhistorydata.getOrderRemark());

        return view;
    }
}
