/*
 * Exercises My Jobs for the logged-in salesman: the four seeded jobs, completing one through
 * MyJobDialog, and row binding when the ListView reuses a row view. A pending job's checkbox opens
 * the dialog, whose submit asks for a status before it sends anything. Once the success message is
 * dismissed the list reloads, and the job shows ticked and disabled. A user without tasks gets
 * only the "Task Not Found!" message.
 */
package com.jalritor.pondylubricants.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;

import com.jalritor.pondylubricants.JobTestCase;
import com.jalritor.pondylubricants.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MyJobsFragmentTest extends JobTestCase {

    /**
     * The supplier returns null until the list has an adapter, so callers always get a bound list;
     * it is looked up again each time because a reload can replace the screen.
     */
    private ListView jobs() {
        return waitFor(() -> {
            ListView list = (ListView) content().getView().findViewById(R.id.list_id);
            return list.getAdapter() != null ? list : null;
        });
    }

    private static CheckBox box(ListView list, int position) {
        return (CheckBox) row(list, position).findViewById(R.id.check_id);
    }

    @Test
    public void completesAJobWhichThenShowsTickedAndLocked() {
        logInSalesman();
        openDrawerItem("My Jobs");
        ListView list = jobs();
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Submit the monthly stock report", text(row(list, 0), R.id.job_id));
        assertFalse(box(list, 2).isEnabled());   // an already completed job
        CheckBox box = box(list, 0);
        assertTrue(box.isEnabled());

        box.performClick();
        View v = dialog("MyJobDialog").getView();
        v.findViewById(R.id.submit_id).performClick();
        assertEquals("Please Select Job Status", ShadowToast.getTextOfLatestToast());
        ((Spinner) v.findViewById(R.id.status_id)).setSelection(1);   // Complete
        // Idling lets the spinner's selection callback run before the remark is typed and submit
        // is tapped again.
        shadowOf(Looper.getMainLooper()).idle();
        type(v, R.id.remark_id, "Report sent to ZSM");
        v.findViewById(R.id.submit_id).performClick();
        assertEquals("Task Updated Successfully!", message());

        // Dismissing the message box brings on the reload, which is why jobs() is called again
        // here rather than reusing the earlier list.
        dialog("MsgAlertboxDialog").getView().findViewById(R.id.ok_id).performClick();
        settle();
        CheckBox done = box(jobs(), 0);
        assertTrue(done.isChecked());
        assertFalse(done.isEnabled());
    }

    @Test
    public void recycledRowsFollowTheirOwnJob() {
        logInSalesman();
        openDrawerItem("My Jobs");
        ListView list = jobs();
        View row = row(list, 0);
        CheckBox box = (CheckBox) row.findViewById(R.id.check_id);
        list.getAdapter().getView(2, row, list);   // a pending job's row bound to a completed one
        shadowOf(Looper.getMainLooper()).idle();
        // Rebinding the row to a completed job must tick its box without going through the path
        // that opens MyJobDialog.
        assertNull(activity.getFragmentManager().findFragmentByTag("MyJobDialog"));
        assertTrue(box.isChecked());
        list.getAdapter().getView(0, row, list);   // and back to the pending job
        // Binding the row back to job 0 must clear the tick and enable the box again, so no state
        // carries over from the completed job.
        assertFalse(box.isChecked());
        assertTrue(box.isEnabled());
    }

    @Test
    public void userWithoutTasksIsTold() {
        logIn("kumar", "kumar@123");
        openDrawerItem("My Jobs");
        assertEquals("Task Not Found!", message());
    }
}
