/*
 * Binds each monthly schedule entry to a list_item_monthly_schedule row that shows its date and
 * city text, and tints the row pink when the date falls on a Sunday. getView parses the date
 * string as day-month-year, names its weekday in English and picks the background from that. The
 * ListView reuses rows, so every call sets a background either way.
 */
package com.jalritor.pondylubricants.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalritor.pondylubricants.DataDto.MyMonthlyScheduleData;
import com.jalritor.pondylubricants.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * This month's schedule list adapter. Sunday rows are tinted.
 */
public class MyMonthlyScheduleAdapter extends BaseAdapter {

    Context mContext;
    /**
     * Replaced by the list passed to the constructor, which is stored by reference, so changes to
     * that list show after notifyDataSetChanged.
     */
    ArrayList<MyMonthlyScheduleData> Datalist=new ArrayList<MyMonthlyScheduleData>();
    public MyMonthlyScheduleAdapter(Context c, ArrayList<MyMonthlyScheduleData> listArray){
        mContext=c;
        this.Datalist =listArray;
    }
    public int getCount() {
        return Datalist.size();
    }
    public Object getItem(int i) {
        return Datalist.get(i);
    }
    public long getItemId(int i) {
        return i;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view==null){
            view=LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_monthly_schedule,viewGroup,false);
        }
        MyMonthlyScheduleData scheduledata=Datalist.get(i);

        LinearLayout bg=(LinearLayout)view.findViewById(R.id.linearLayout1);
        TextView datetxt=(TextView)view.findViewById(R.id.date_id);
        TextView citytxt=(TextView)view.findViewById(R.id.city_id);

        // Stays null when the text doesn't match dd-MM-yyyy, for example a date written with
        // slashes, and the row then gets the white background.
        Date date = null;
        try {
            date = new SimpleDateFormat("dd-MM-yyyy").parse(scheduledata.getDateSchedule());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Formatting with Locale.ENGLISH keeps the weekday name comparable to "Sunday" whatever
        // the device language is.
        if (date != null && new SimpleDateFormat("EEEE", Locale.ENGLISH).format(date).equals("Sunday")){
            bg.setBackgroundColor(Color.parseColor("#FADCDC"));
        }
        else
        {
            // A recycled row may still carry the pink of an earlier Sunday, so the white must be
            // set explicitly.
            bg.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }

        datetxt.setText(scheduledata.getDateSchedule());
        citytxt.setText(scheduledata.getCity_name());

        return view;
    }
}
