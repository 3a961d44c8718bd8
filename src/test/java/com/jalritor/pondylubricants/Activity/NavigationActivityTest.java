/*
 * Robolectric tests for the main screen after login. They cover the drawer's entries for each
 * role, which fragment and toolbar title each entry opens, the double back press to exit, and
 * logout. Each test logs in through JobTestCase; a salesman sees ten entries under a header of
 * name and phone, and a ZSM sees the same ten plus the two staff reporting entries.
 */
package com.jalritor.pondylubricants.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.jalritor.pondylubricants.Dialog.DayRemarkDialog;
import com.jalritor.pondylubricants.Fragment.ApplyForLeaveFragment;
import com.jalritor.pondylubricants.Fragment.MyAttendance;
import com.jalritor.pondylubricants.Fragment.MyDailyReporting;
import com.jalritor.pondylubricants.Fragment.MyJobsFragment;
import com.jalritor.pondylubricants.Fragment.MyMonthlySchedule;
import com.jalritor.pondylubricants.Fragment.OrderHistoryFragment;
import com.jalritor.pondylubricants.Fragment.PartyMeeting;
import com.jalritor.pondylubricants.Fragment.PartyOrderHistoryFragment;
import com.jalritor.pondylubricants.Fragment.StaffDailyReporting;
import com.jalritor.pondylubricants.Fragment.StaffMonthlyReporting;
import com.jalritor.pondylubricants.Fragment.UploadPhotoFragment;
import com.jalritor.pondylubricants.JobTestCase;
import com.jalritor.pondylubricants.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class NavigationActivityTest extends JobTestCase {

    /**
     * Expected drawer labels in order, each followed by a newline to match the compared
     * drawerTexts output. The ZSM list appends two more after these.
     */
    private static final String SALESMAN_ITEMS = "My Attendance\nRetailer Meeting\nDay Remark\nApply for Leave\n"
            + "My Jobs\nUpload Photos\nOrder History\nRetailer Order History\nMy Daily Reporting\n"
            + "My Monthly Schedule\n";

    private String drawerTexts() {
        return texts(activity.findViewById(R.id.left_drawer));
    }

    /** Opens a drawer item and checks the screen it shows and the toolbar title. */
    private void assertOpens(String item, Class<?> screen, String title) {
        openDrawerItem(item);
        // Comparing classes checks that exactly this fragment was placed in the content area.
        assertEquals(screen, content().getClass());
        assertEquals(title, text(activity.findViewById(R.id.toolbar), R.id.label_id));
    }

    @Test
    public void salesmanDrawerShowsHimAndOpensEachScreen() {
        logInSalesman();
        // The first two lines are the header: the user's name and phone number.
        assertEquals("Ravi Kumar\n9876543210\n" + SALESMAN_ITEMS, drawerTexts());
        // My Attendance is the screen shown right after login.
        assertEquals(MyAttendance.class, content().getClass());
        ((ListView) activity.findViewById(R.id.left_drawer)).performItemClick(null, 0, 0);   // the header
        // Tapping the header at position 0 leaves the current screen in place.
        assertEquals(MyAttendance.class, content().getClass());
        call("type=Salesman_CheckIn&sm_id=11&start_location=11.93,79.83");   // Retailer Meeting needs it
        assertOpens("Retailer Meeting", PartyMeeting.class, "Retailer Meeting");
        assertOpens("Apply for Leave", ApplyForLeaveFragment.class, "Apply For Leave");
        assertOpens("My Jobs", MyJobsFragment.class, "My Jobs");
        // Titles need not match the labels: Upload Photos shows "Today Photo", and Apply for Leave
        // shows "Apply For Leave".
        assertOpens("Upload Photos", UploadPhotoFragment.class, "Today Photo");
        assertOpens("Order History", OrderHistoryFragment.class, "Order History");
        assertOpens("Retailer Order History", PartyOrderHistoryFragment.class, "Retailer Order History");
        assertOpens("My Daily Reporting", MyDailyReporting.class, "My Daily Reporting");
        assertOpens("My Monthly Schedule", MyMonthlySchedule.class, "My Monthly Schedule");
        assertOpens("My Attendance", MyAttendance.class, "My Attendance");
        openDrawerItem("Day Remark");
        // Day Remark opens a dialog instead of replacing the content.
        assertEquals(DayRemarkDialog.class, dialog("DayRemarkDialog").getClass());
    }

    @Test
    public void zsmDrawerAddsStaffReporting() {
        logIn("kumar", "kumar@123");
        assertEquals("Kumar Raj\n9876500010\n" + SALESMAN_ITEMS
                + "Staff Daily Reporting\nStaff Monthly Reporting\n", drawerTexts());
        assertOpens("Staff Daily Reporting", StaffDailyReporting.class, "Staff Daily Reporting");
        assertOpens("Staff Monthly Reporting", StaffMonthlyReporting.class, "Staff Monthly Reporting");
    }

    @Test
    public void backTwiceExits() {
        logInSalesman();
        activity.onBackPressed();
        // The first back press only warns; the activity finishes on the second.
        assertEquals("Please Press Back again to exit the app", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void logOutIsRefusedWhileCheckedInElseClearsAndOpensLogin() {
        logInSalesman();
        // A stored Check_Attendance of "Yes" marks an open check-in, which blocks logout.
        activity.getSharedPreferences("User_Details", 0).edit().putString("Check_Attendance", "Yes").commit();
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertEquals("Please Mark Your Outgoing First!", message());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        activity.getSharedPreferences("User_Details", 0).edit().remove("Check_Attendance").commit();
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        // Logout asks for confirmation, and only after it does the activity start LoginActivity,
        // finish and empty User_Details.
        confirmYes();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(activity.getSharedPreferences("User_Details", 0).getAll().isEmpty());
    }
}
