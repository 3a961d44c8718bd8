/*
 * Shows a month's schedule rows with a date and a city. Each date string is parsed as
 * "dd-MM-yyyy", and rows whose English weekday is "Sunday" get a pink background, the same rule
 * AttendanceAdapter applies. The placeholder city "Enter City" is drawn grey and real names black.
 * The adapter keeps a reference to the caller's list.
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

import com.jalritor.pondylubricants.DataDto.MyMonthlyScheduleNextMonthData;
import com.jalritor.pondylubricants.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class NextMonthScheduleAdpter  extends BaseAdapter {

    Context mContext;
    ArrayList<MyMonthlyScheduleNextMonthData> Datalist=new ArrayList<MyMonthlyScheduleNextMonthData>();
    private int selectedIndex;
    public NextMonthScheduleAdpter(Context c, ArrayList<MyMonthlyScheduleNextMonthData> listArray){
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
        // Item ids are the positions themselves.
        return i;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view==null){
            view=LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_monthly_schedule,viewGroup,false);

        }
        MyMonthlyScheduleNextMonthData scheduledata=Datalist.get(i);

        LinearLayout bg=(LinearLayout)view.findViewById(R.id.linearLayout1);
        TextView datetxt=(TextView)view.findViewById(R.id.date_id);
        TextView citytxt=(TextView)view.findViewById(R.id.city_id);

        // A date string that does not parse leaves date null, so that row gets the white
        // background rather than failing.
        SimpleDateFormat inFormat = new SimpleDateFormat("dd-MM-yyyy");
        Date date = null;
        try {
            date = inFormat.parse(scheduledata.getDateSchedule());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Locale.ENGLISH keeps the weekday name in English, so the "Sunday" test does not depend
        // on the device language.
        SimpleDateFormat outFormat = new SimpleDateFormat("EEEE", Locale.ENGLISH);
        if (date != null && outFormat.format(date).equals("Sunday")){
            bg.setBackgroundColor(Color.parseColor("#FADCDC"));
        }
        else
        {
            // White is set explicitly because a recycled view may still be pink from a Sunday row.
            bg.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }



        datetxt.setText(scheduledata.getDateSchedule());
        // Only the exact text "Enter City" is greyed (#B3B3B3); every other name, including empty,
        // is black. Setting black explicitly undoes grey left on a recycled view. A null city name
        // throws here.
        if (scheduledata.getCity_name().equals("Enter City"))
        {
            citytxt.setTextColor(Color.parseColor("#B3B3B3"));
        }
        else
        {
            citytxt.setTextColor(Color.parseColor("#000000"));
        }

        citytxt.setText(scheduledata.getCity_name());

        return view;
    }
}
