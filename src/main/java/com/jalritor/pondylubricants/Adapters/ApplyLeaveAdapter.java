/*
 * Feeds leave requests to a list view. Each row shows the from and to dates, the number of days,
 * the admin and user remarks, and a status word decoded from a numeric code string. The adapter
 * keeps a reference to the list it is given, not a copy, so changes to that list show after
 * notifyDataSetChanged.
 */
package com.jalritor.pondylubricants.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalritor.pondylubricants.DataDto.ApplyLeaveData;
import com.jalritor.pondylubricants.R;

import java.util.ArrayList;

public class ApplyLeaveAdapter  extends BaseAdapter {

    Context mContext;
    ArrayList<ApplyLeaveData> Datalist=new ArrayList<ApplyLeaveData>();
    private int selectedIndex;
    public ApplyLeaveAdapter(Context c, ArrayList<ApplyLeaveData> listArray){
        mContext=c;
        // This replaces the empty list made by the field initializer; getCount and getView read
        // this caller-owned list.
        this.Datalist =listArray;

    }

    public int getCount() {
        return Datalist.size();
    }

    public Object getItem(int i) {
        return Datalist.get(i);
    }

    public long getItemId(int i) {
        // The position is used as the item id, so ids are not stable when rows are inserted or
        // removed.
        return i;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {

        // A recycled row view is reused as it is. Inflating with attachToRoot false lets the list
        // attach the row itself.
        if (view==null){
            view=LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_apply_leave,viewGroup,false);

        }

        ApplyLeaveData leavedata=Datalist.get(i);

        TextView fromdate=(TextView)view.findViewById(R.id.fdate_id);
        TextView todate=(TextView)view.findViewById(R.id.todate_id);
        TextView noofday=(TextView)view.findViewById(R.id.no_day_id);
        TextView statustxt=(TextView)view.findViewById(R.id.status_id);
        TextView adminremark=(TextView)view.findViewById(R.id.adminremark_id);
        TextView userremark=(TextView)view.findViewById(R.id.userremark_id);


        fromdate.setText(leavedata.getFromDate());
        todate.setText(leavedata.getToDate());
        adminremark.setText(leavedata.getAdminRemark());
        userremark.setText(leavedata.getUserRemark());
        noofday.setText(leavedata.getNoOfDays());
        // Code "1" shows Approved, "2" Rejected, "3" Pending and "4" Hold. Any other code leaves
        // the status text as the inflated or recycled view already had it. A null code throws
        // here.
        if (leavedata.getStatusLeave().equals("1"))
        {
            statustxt.setText("Approved");
        }
        else if (leavedata.getStatusLeave().equals("2"))
        {
            statustxt.setText("Rejected");
        }
        else if (leavedata.getStatusLeave().equals("3"))
        {
            statustxt.setText("Pending");
        }
        else if (leavedata.getStatusLeave().equals("4"))
        {
            statustxt.setText("Hold");
        }




        return view;
    }
}
