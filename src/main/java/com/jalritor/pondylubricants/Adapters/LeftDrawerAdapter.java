package com.jalritor.pondylubricants.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalritor.pondylubricants.DataDto.DrawerItem;
import com.jalritor.pondylubricants.R;

import java.util.ArrayList;

/**
 * Drawer menu adapter. Each row shows an item name and icon, and the row at selectedIndex gets the
 * selection background and bold text. setSelectedIndex stores the index and redraws the rows.
 * setSelectedIconImage swaps in a selected-style icon chosen by item name, but it acts on the
 * drawerItem and iconimg fields. Those fields hold whichever row getView bound most recently, so
 * the call affects that row and needs getView to have run first.
 */
public class LeftDrawerAdapter extends BaseAdapter {
    Context mContext;
    ArrayList<DrawerItem> Drawerlist=new ArrayList<DrawerItem>();
    /**
     * Overwritten on every getView call; setSelectedIconImage reads it together with iconimg.
     */
    DrawerItem drawerItem;
    /**
     * Defaults to 0, so the first row is highlighted until setSelectedIndex is called. A value of
     * -1 highlights no row.
     */
    private int selectedIndex;
    ImageView iconimg;
    public LeftDrawerAdapter(Context c, ArrayList<DrawerItem> listArray){
        mContext=c;
        this.Drawerlist=listArray;

    }
    @Override
    public int getCount() {
        return Drawerlist.size();
    }

    @Override
    public Object getItem(int position) {
        return Drawerlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view==null){
            view=LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_drawer,parent,false);

        }
        drawerItem=Drawerlist.get(position);

        TextView itemtxt=(TextView)view.findViewById(R.id.list_item_id);
        // The icon view is kept in a field only so setSelectedIconImage can change it later. It
        // always points at the last row bound.
        iconimg=(ImageView)view.findViewById(R.id.icon_id);
        LinearLayout linearLayout =(LinearLayout)view.findViewById(R.id.layout_id);
        itemtxt.setText(drawerItem.getItemName());
        // Every bind resets the icon from getIconId, so a swap made by setSelectedIconImage lasts
        // only until that row is bound again.
        iconimg.setImageResource(drawerItem.getIconId());
        if (selectedIndex != -1 && position==selectedIndex){
            linearLayout.setBackgroundResource(R.drawable.listselection_bg);
            itemtxt.setTypeface(Typeface.DEFAULT_BOLD);

        }
        else
        {
            // Background and typeface are cleared for unselected rows because a recycled view may
            // still carry the highlight from another position.
            linearLayout.setBackground(null);
            itemtxt.setTypeface(Typeface.DEFAULT);
        }

        return view;

    }
    /**
     * Names must match exactly, including case and spaces. A name not listed here leaves the icon
     * unchanged. If getView has never run, both fields are null and this throws.
     */
    public void setSelectedIconImage(){
        //Here the list items images,which were need to be change in selected are chnged with selected image.
        if (drawerItem.getItemName().equals("My Attendance")){
            iconimg.setImageResource(R.drawable.ic_attendance_s);
        }
        else  if (drawerItem.getItemName().equals("Retailer Meeting")){
            iconimg.setImageResource(R.drawable.ic_meeting_s);
        }
        else  if (drawerItem.getItemName().equals("My Daily Reporting")){
            iconimg.setImageResource(R.drawable.ic_daily_reporting_s);
        }
        else  if (drawerItem.getItemName().equals("Apply for Leave")){
            iconimg.setImageResource(R.drawable.ic_apply_leave_s);
        }
        else  if (drawerItem.getItemName().equals("My Jobs")){
            iconimg.setImageResource(R.drawable.ic_job_s);
        }
        else  if (drawerItem.getItemName().equals("Upload Photos")){
            iconimg.setImageResource(R.drawable.ic_addphoto_s);
        }
        else  if (drawerItem.getItemName().equals("My Monthly Schedule")){
            iconimg.setImageResource(R.drawable.ic_monthly_schedule_s);
        }
        else  if (drawerItem.getItemName().equals("Staff Monthly Reporting")){
            iconimg.setImageResource(R.drawable.ic_staff_monthly_s);
        }
        else  if (drawerItem.getItemName().equals("Order History")){
            iconimg.setImageResource(R.drawable.ic_order_history_s);
        }
        else  if (drawerItem.getItemName().equals("Day Remark")){
            iconimg.setImageResource(R.drawable.ic_day_remark_s);
        }
        else  if (drawerItem.getItemName().equals("Retailer Order History")){
            iconimg.setImageResource(R.drawable.ic_party_order_history_s);
        }
        else  if (drawerItem.getItemName().equals("Staff Daily Reporting")){
            iconimg.setImageResource(R.drawable.ic_staff_daily_s);
        }
    }
    /**
     * notifyDataSetChanged makes the list rebind its visible rows, which moves the highlight. Pass
     * -1 to clear it.
     */
    public void setSelectedIndex(int ind){
        selectedIndex = ind;
        notifyDataSetChanged();

    }
}
