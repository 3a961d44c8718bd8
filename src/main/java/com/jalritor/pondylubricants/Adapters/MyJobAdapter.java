/*
 * Lists jobs with a date, the job text and a checkbox. Tapping a row opens MsgAlertboxDialog with
 * the job text. Ticking an open job's box untick it again and opens MyJobDialog with the job id in
 * its arguments. Both dialogs are shown through the FragmentManager passed to the constructor.
 * Jobs with status "1" appear ticked and disabled.
 */
package com.jalritor.pondylubricants.Adapters;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalritor.pondylubricants.DataDto.MyJobData;
import com.jalritor.pondylubricants.Dialog.MsgAlertboxDialog;
import com.jalritor.pondylubricants.Dialog.MyJobDialog;
import com.jalritor.pondylubricants.R;

import java.util.ArrayList;

public class MyJobAdapter extends BaseAdapter {
    Context mContext;
    ArrayList<MyJobData> Datalist=new ArrayList<MyJobData>();
    private int selectedIndex;
    /**
     * Both dialogs are shown through this manager, so it must belong to a host that is still
     * active when a row is tapped.
     */
    FragmentManager fragmentManager;
    ImageView pendingimg;
    public MyJobAdapter(Context c, ArrayList<MyJobData> listArray, FragmentManager fm){
        mContext=c;
        this.Datalist =listArray;
        fragmentManager=fm;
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
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        if (view==null){
            view=LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_my_job,viewGroup,false);

        }
        final MyJobData myJobData=Datalist.get(i);

        TextView datetxt=(TextView)view.findViewById(R.id.date_id);
        TextView jobtxt=(TextView)view.findViewById(R.id.job_id);
        final LinearLayout linearLayout=(LinearLayout)view.findViewById(R.id.jobclick_id);
        final CheckBox checkBox=(CheckBox)view.findViewById(R.id.check_id);

        datetxt.setText(myJobData.getDate());
        jobtxt.setText(myJobData.getJob());
        // A job with status "1" is shown ticked and disabled, so it cannot be ticked again. The
        // previous row's listener is dropped first, so setting the box does not act on its job.
        checkBox.setOnCheckedChangeListener(null);
        if (myJobData.getJobStatus().equals("1"))
        {
            checkBox.setChecked(true);
            checkBox.setEnabled(false);

        }
        else
        {
            checkBox.setChecked(false);
            checkBox.setEnabled(true);
        }
        // A view holds one click listener, so setting it on each bind ties the recycled row to its
        // current job.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MsgAlertboxDialog dialog = new MsgAlertboxDialog(myJobData.getJob());
                // The dialog is not cancelable, so it has to be closed from inside.
                dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                dialog.setCancelable(false);
                dialog.show(fragmentManager, "MsgAlertboxDialog");
            }
        });

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The tick is reverted at once, so the box shows ticked only when the job's status
                // is "1" on a later bind. The listener does not look at isChecked.
                checkBox.setChecked(false);
                Bundle bundle=new Bundle();
                // The job is passed by id under the key "Job_Id" in the dialog's argument bundle.
                bundle.putString("Job_Id",myJobData.getJobId());

                MyJobDialog dialog=new MyJobDialog();
                dialog.setStyle(DialogFragment.STYLE_NO_TITLE,0);
                dialog.setArguments(bundle);
                // Unlike the message dialog, this one can be dismissed with back or an outside
                // tap.
                dialog.setCancelable(true);
                dialog.show(fragmentManager,"MyJobDialog");
            }
        });

        return view;
    }
}
