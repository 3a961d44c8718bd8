package com.jalritor.pondylubricants.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalritor.pondylubricants.DataDto.AttendanceData;
import com.jalritor.pondylubricants.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Renders attendance rows: date, in time, out time, and a status letter with its own colour. Each
 * row's date string is parsed as "dd-MM-yyyy", and rows whose English weekday name is "Sunday" get
 * a pink background while all others are white. TodayDateHighlight only stores a date string in
 * T_Date.
 */
public class AttendanceAdapter  extends BaseAdapter {

    Context mContext;
    ArrayList<AttendanceData> Datalist=new ArrayList<AttendanceData>();
    private int selectedIndex;
    /**
     * Set only by TodayDateHighlight; getView does not read it.
     */
    String T_Date="";
    public AttendanceAdapter(Context c, ArrayList<AttendanceData> listArray){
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
            LayoutInflater inflater =LayoutInflater.from(viewGroup.getContext());
            view=inflater.inflate(R.layout.list_item_attendance,viewGroup,false);

        }
        AttendanceData attendanceData=Datalist.get(i);

        LinearLayout bg=(LinearLayout)view.findViewById(R.id.linerlayout1);
        TextView datetxt=(TextView)view.findViewById(R.id.date_id);
        TextView intimetxt=(TextView)view.findViewById(R.id.in_id);
        TextView outtimetxt=(TextView)view.findViewById(R.id.out_id);
        TextView statustxt=(TextView)view.findViewById(R.id.status_id);

        datetxt.setText(attendanceData.getDate());

        // If the string does not match "dd-MM-yyyy", parse throws, date stays null, and the row
        // falls through to the white background instead of crashing.
        SimpleDateFormat inFormat = new SimpleDateFormat("dd-MM-yyyy");
        Date date = null;
        try {
            date = inFormat.parse(attendanceData.getDate());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Locale.ENGLISH fixes the weekday name, so the comparison with "Sunday" also holds on
        // devices whose default language is not English.
        SimpleDateFormat outFormat = new SimpleDateFormat("EEEE", Locale.ENGLISH);
        if (date != null && outFormat.format(date).equals("Sunday")){
            bg.setBackgroundColor(Color.parseColor("#FADCDC"));
        }
        else
        {
            // White is set explicitly because row views are recycled. Without it, a view last used
            // for a Sunday would stay pink.
            bg.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }

        intimetxt.setText(attendanceData.getIntime());
        outtimetxt.setText(attendanceData.getOutTime());
        // "1" shows a blue P, "2" a red L, and "3" a green CL. Any other code, including empty,
        // clears the text but keeps whatever text colour the recycled view last had. A null status
        // throws here.
        if (attendanceData.getStatus().equals("1"))
        {
            statustxt.setText("P");
            statustxt.setTextColor(Color.parseColor("#3897F0"));
        }
        else if (attendanceData.getStatus().equals("2"))
        {
            statustxt.setText("L");
            statustxt.setTextColor(Color.parseColor("#FF0000"));
        }
        else if (attendanceData.getStatus().equals("3"))
        {
            statustxt.setText("CL");
            statustxt.setTextColor(Color.parseColor("#4CBB17"));
        }
        else
        {
            statustxt.setText("");
        }

        return view;
    }
    /**
     * Only stores the value; it does not refresh the list.
     */
    public void TodayDateHighlight(String t_date){
        T_Date=t_date;

    }
}
