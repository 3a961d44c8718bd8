/*
 * Renders monthly staff reports in an AdapterView, one list_item_staff_monthly_reporting row per
 * StaffMonthlyReportingData item. The constructor stores the list, and getCount, getItem and
 * getView read it by position. getView recycles rows and fills the date, city, collection, order
 * and remark texts from the item at the requested position. Its layout has the same field ids as
 * the daily report row, but the first column here holds getDate.
 */
package com.jalritor.pondylubricants.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalritor.pondylubricants.DataDto.StaffMonthlyReportingData;
import com.jalritor.pondylubricants.R;

import java.util.ArrayList;

public class StaffMonthlyReportingAdapter extends BaseAdapter {
    ArrayList<StaffMonthlyReportingData> Datalist = new ArrayList<>();
    Context mContext;
    private int selectedIndex;
    /**
     * Stores the list reference, so changes to it appear after a data-change notification.
     */
    public StaffMonthlyReportingAdapter(Context mContext, ArrayList<StaffMonthlyReportingData> listArray) {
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
        // The id is the position, so it does not stay tied to one report when items move.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // Inflation happens only without a recycled row. The setText calls below replace any text
        // a reused row still holds.
        if (view == null) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_staff_monthly_reporting, parent, false);
        }

        final StaffMonthlyReportingData staffdata = Datalist.get(position);

        TextView datetxt = (TextView) view.findViewById(R.id.date_id);
        TextView citytxt = (TextView) view.findViewById(R.id.city_id);
        TextView collectiontxt = (TextView) view.findViewById(R.id.collection_id);
        TextView ordertxt = (TextView) view.findViewById(R.id.order_id);
        TextView remarktxt = (TextView) view.findViewById(R.id.remark_id);
        ImageView mapImage = (ImageView) view.findViewById(R.id.map_id);

        // The date_id field receives the report date here, whereas the daily adapter puts the
        // staff name in the same field.
        datetxt.setText(staffdata.getDate());
        citytxt.setText(staffdata.getReportCity());
        collectiontxt.setText(staffdata.getReportCollection());
        ordertxt.setText(staffdata.getReportOrder());
        remarktxt.setText(staffdata.getRemark());

        return view;
    }
}
