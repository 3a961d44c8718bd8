/*
 * Renders daily staff reports in an AdapterView, one list_item_staff_daily_reporting row per
 * StaffDailyReportingData item. The constructor stores the list, and getCount and getItem read it.
 * getView recycles rows when offered, then fills five text fields from the item at that position.
 * The date_id field holds the staff name, followed by city, collection, order and remark.
 */
package com.jalritor.pondylubricants.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalritor.pondylubricants.DataDto.StaffDailyReportingData;
import com.jalritor.pondylubricants.R;

import java.util.ArrayList;

public class StaffDailyReportingAdapter extends BaseAdapter {
    ArrayList<StaffDailyReportingData> Datalist = new ArrayList<>();
    Context mContext;
    private int selectedIndex;
    /**
     * Keeps the caller's list by reference; a null list would throw in getCount.
     */
    public StaffDailyReportingAdapter(Context mContext, ArrayList<StaffDailyReportingData> listArray) {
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
        // Ids are positions, so they do not identify a report across list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // Inflate only when no recycled row is passed; every text is reset afterwards.
        if (view == null) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_staff_daily_reporting, parent, false);
        }

        final StaffDailyReportingData staffdata = Datalist.get(position);

        TextView datetxt = (TextView) view.findViewById(R.id.date_id);
        TextView citytxt = (TextView) view.findViewById(R.id.city_id);
        TextView collectiontxt = (TextView) view.findViewById(R.id.collection_id);
        TextView ordertxt = (TextView) view.findViewById(R.id.order_id);
        TextView remarktxt = (TextView) view.findViewById(R.id.remark_id);
        ImageView mapImage = (ImageView) view.findViewById(R.id.map_id);

        // The date_id text is given getStaffName, so this column shows the staff name where the
        // monthly adapter shows a date.
        datetxt.setText(staffdata.getStaffName());
        citytxt.setText(staffdata.getReportCity());
        collectiontxt.setText(staffdata.getReportCollection());
        ordertxt.setText(staffdata.getReportOrder());
        remarktxt.setText(staffdata.getRemark());

        return view;
    }
}
