package com.jalritor.pondylubricants.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalritor.pondylubricants.DataDto.MyDailyReportingData;
import com.jalritor.pondylubricants.R;

import java.util.ArrayList;

/**
 * Shows daily report entries in list_item_my_daily_reporting rows, filling the date, city,
 * collection and order text from each MyDailyReportingData. The list is held by reference, so
 * changes made by the caller appear after notifyDataSetChanged.
 */
public class MyDailyReportingAdapter extends BaseAdapter {
    Context mContext;
    ArrayList<MyDailyReportingData> Datalist=new ArrayList<MyDailyReportingData>();
    private int selectedIndex;
    public MyDailyReportingAdapter(Context c, ArrayList<MyDailyReportingData> listArray){
        mContext=c;
        this.Datalist =listArray;

    }
    @Override
    public int getCount() {
        return Datalist.size();
    }

    @Override
    public Object getItem(int i) {
        return Datalist.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the item id; ids shift when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Recycled row views are refilled instead of being inflated again; inflating with
        // attachToRoot false leaves attaching to the list.
        if (view==null){
            LayoutInflater inflater =LayoutInflater.from(viewGroup.getContext());
            view=inflater.inflate(R.layout.list_item_my_daily_reporting,viewGroup,false);

        }
        // Positions run from 0 to getCount() - 1, so this index is always within the list the list
        // view was given.
        MyDailyReportingData reportingData=Datalist.get(i);


        TextView datetxt=(TextView)view.findViewById(R.id.date_id);
        TextView citytxt=(TextView)view.findViewById(R.id.city_id);
        TextView collectiontxt=(TextView)view.findViewById(R.id.collection_id);
        TextView ordertxt=(TextView)view.findViewById(R.id.order_id);
        ImageView mapImage=(ImageView)view.findViewById(R.id.map_id);

        datetxt.setText(reportingData.getDate());
        citytxt.setText(reportingData.getReportCity());
        collectiontxt.setText(reportingData.getReportCollection());
        ordertxt.setText(reportingData.getReportOrder());

        return view;
    }
}
