/*
 * Checks that Day Remark refuses an empty remark, and that a submitted remark appears in the ZSM's
 * daily report for today.
 */
package com.jalritor.pondylubricants.Dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.jalritor.pondylubricants.JobTestCase;
import com.jalritor.pondylubricants.R;

import org.junit.Test;

public class DayRemarkDialogTest extends JobTestCase {

    @Test
    public void remarkIsRequiredThenReachesTheDaysReport() {
        logInSalesman();
        // the ZSM's day report lists staff who checked in today
        call("type=Salesman_CheckIn&sm_id=11&start_location=11.93,79.83");
        openDrawerItem("Day Remark");
        View v = dialog("DayRemarkDialog").getView();
        v.findViewById(R.id.submit_id).performClick();
        assertEquals("Field is Required!", ((EditText) v.findViewById(R.id.remark_id)).getError().toString());

        // The remark holds an '&' and digits. The report check below expects the whole text in
        // quotes, so it must reach the server as one value.
        type(v, R.id.remark_id, "Met 3 dealers & 1 new party");
        v.findViewById(R.id.submit_id).performClick();
        assertEquals("Remark Added Successfully!", message());
        assertTrue(call("type=ZSM_daily_Report&zsm_id=10").contains("\"Met 3 dealers & 1 new party\""));
    }
}
