/*
 * Robolectric tests for Apply for Leave: the leave list's rows, the date range rules in
 * ApplyLeaveDialog, and an applied leave appearing in the reloaded list. The salesman starts with
 * four leaves, and each check reads the rows as status and day count once the adapter holds the
 * expected number.
 */
package com.jalritor.pondylubricants.Fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalritor.pondylubricants.JobTestCase;
import com.jalritor.pondylubricants.R;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ApplyForLeaveFragmentTest extends JobTestCase {

    /** Each row's status and day count, as "Pending 3". */
    private String leaves(int count) {
        ListView list = waitFor(() -> {
            ListView shown = (ListView) content().getView().findViewById(R.id.leavelist_id);
            // Returns null until the adapter exists and holds exactly count rows, so a reload is
            // awaited through its new size.
            return shown.getAdapter() != null && shown.getAdapter().getCount() == count ? shown : null;
        });
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            rows.add(text(row(list, i), R.id.status_id) + " " + text(row(list, i), R.id.no_day_id));
        }
        return String.join(", ", rows);
    }

    @Test
    public void refusesBadRangesThenAppliesAndListsTheLeave() {
        logInSalesman();
        openDrawerItem("Apply for Leave");
        assertEquals("Hold 1, Pending 3, Approved 2, Rejected 1", leaves(4));

        content().getView().findViewById(R.id.addleave_id).performClick();
        View v = dialog("ApplyLeaveDialog").getView();
        TextView range = (TextView) v.findViewById(R.id.daterange_id);
        LocalDate today = LocalDate.now();
        pickRange(range, today, today.plusDays(3));
        // The count includes both ends: today through today plus 3 is 4 days.
        assertEquals("4", text(v, R.id.noofleaves_id));
        pickRange(range, today.minusDays(1), today.plusDays(1));   // starts in the past
        assertEquals("Please Select Valid Date!", ShadowToast.getTextOfLatestToast());
        pickRange(range, today.plusDays(2), today.plusDays(1));    // ends before it starts
        // There are two toasts in all: the valid first pick made none, and each invalid pick made
        // one.
        assertEquals(2, ShadowToast.shownToastCount());
        // The last invalid pick clears the range and resets the count to 0, so submit then flags
        // the empty range.
        assertEquals("", range.getText().toString());
        assertEquals("0", text(v, R.id.noofleaves_id));
        v.findViewById(R.id.submit_id).performClick();
        assertEquals("Field is Required!", range.getError().toString());

        pickRange(range, today, today.plusDays(3));
        v.findViewById(R.id.submit_id).performClick();
        assertEquals("Field is Required!", ((TextView) v.findViewById(R.id.remark_id)).getError().toString());
        type(v, R.id.remark_id, "Sister's wedding");
        v.findViewById(R.id.submit_id).performClick();
        assertEquals("Leave Applied Successfully!", message());

        // The new leave, Pending with 4 days, is listed third, between the existing Pending and
        // Approved rows.
        assertEquals("Hold 1, Pending 3, Pending 4, Approved 2, Rejected 1", leaves(5));
        View added = row((ListView) content().getView().findViewById(R.id.leavelist_id), 2);
        assertEquals(today.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")), text(added, R.id.fdate_id));
        assertEquals("Sister's wedding", text(added, R.id.userremark_id));
    }

    @Test
    public void leaveReplyShowsThoughTheDialogWasClosedMeanwhile() {
        logInSalesman();
        openDrawerItem("Apply for Leave");
        content().getView().findViewById(R.id.addleave_id).performClick();
        View v = dialog("ApplyLeaveDialog").getView();
        pickRange(v.findViewById(R.id.daterange_id), LocalDate.now(), LocalDate.now());
        type(v, R.id.remark_id, "Fever");
        v.findViewById(R.id.submit_id).performClick();
        // Cancel is pressed right after submit, before the reply arrives. The reply must still
        // show its message and reload the list.
        v.findViewById(R.id.cancel_id).performClick();
        assertEquals("Leave Applied Successfully!", message());
        // A single-day range counts as 1.
        assertEquals("Hold 1, Pending 3, Pending 1, Approved 2, Rejected 1", leaves(5));
    }
}
