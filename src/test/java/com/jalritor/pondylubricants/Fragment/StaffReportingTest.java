/*
 * Checks the staff daily and monthly reports under a staff login. The daily screen starts on
 * today's date and moves a day with the pre and next buttons. The monthly screen queries only once
 * a staff name and a year are chosen, and shows a toast otherwise. Results come from
 * StandInServer, which call() changes mid-test, and rows are read through the list's adapter. Each
 * empty result opens a MsgAlertboxDialog, which answer() dismisses before the test goes on.
 */
package com.jalritor.pondylubricants.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.jalritor.pondylubricants.JobTestCase;
import com.jalritor.pondylubricants.R;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class StaffReportingTest extends JobTestCase {

    /**
     * This is the day-month-year pattern the screen shows, so 5 June 2018 prints as 05-06-2018;
     * expected dates are built from LocalDate rather than typed in.
     */
    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    /**
     * Reads the current content fragment's view on each call rather than caching it, so it follows
     * whichever screen the drawer last opened.
     */
    private View screen() {
        return content().getView();
    }

    private ListView list() {
        return (ListView) screen().findViewById(R.id.staf_id);
    }


    /**
     * settle after the click lets the request for the new day answer before the caller reads the
     * date or the rows.
     */
    private void tap(int id) {
        screen().findViewById(id).performClick();
        settle();
    }

    /** Taps a row and waits until LocationDialog shows a map. */
    private void assertRowShowsMap(int position) {
        // waitFor treats null as not ready, so the lambda yields a bitmap only once the map
        // ImageView holds a BitmapDrawable. Any other drawable keeps it waiting, up to the
        // 15-second limit.
        clickRow(list(), position);
        ImageView map = (ImageView) dialog("LocationDialog").getView().findViewById(R.id.location_id);
        assertNotNull(waitFor(() -> map.getDrawable() instanceof BitmapDrawable
                ? ((BitmapDrawable) map.getDrawable()).getBitmap() : null));
    }

    @Test
    public void dailyReportOfADayAndTheDaysAround() {
        logIn("kumar", "kumar@123");
        openDrawerItem("Staff Daily Reporting");
        LocalDate today = LocalDate.now(), yesterday = today.minusDays(1);
        assertEquals("Staff Daily Reporting", text(activity.findViewById(R.id.toolbar), R.id.label_id));
        assertEquals(today.format(DMY), text(screen(), R.id.today_id));
        assertEquals("No Record Found!", message());
        assertEquals(0, list().getCount());
        // Taps OK on the empty-day message. Left open, the same MsgAlertboxDialog would still be
        // found by its tag, and a later message() could read this old text.
        answer();

        tap(R.id.pre_id);
        assertEquals(yesterday.format(DMY), text(screen(), R.id.today_id));
        // The expected rows depend on the weekday. When yesterday was a Sunday, the test expects
        // the empty message; on any other day it expects two rows in a fixed order.
        if (yesterday.getDayOfWeek() == DayOfWeek.SUNDAY) {
            assertEquals("No Record Found!", message());
            answer();
        } else {
            assertEquals("Ravi Kumar", text(row(list(), 0), R.id.date_id));
            assertEquals("Suresh Babu", text(row(list(), 1), R.id.date_id));
        }

        // Records a check-in straight on the server before stepping forward, so today, empty at
        // first, now lists just that one row, with a collection of 0.
        call("type=Salesman_CheckIn&sm_id=12&start_location=13.08,80.27");
        tap(R.id.next_id);
        assertEquals(today.format(DMY), text(screen(), R.id.today_id));
        assertEquals(1, list().getCount());
        assertEquals("Suresh Babu", text(row(list(), 0), R.id.date_id));
        assertEquals("0", text(row(list(), 0), R.id.collection_id));
        assertRowShowsMap(0);
    }

    @Test
    public void monthlyReportNeedsStaffAndYear() {
        logIn("kumar", "kumar@123");
        openDrawerItem("Staff Monthly Reporting");
        AutoCompleteTextView staff = (AutoCompleteTextView) screen().findViewById(R.id.stafname_id);
        Spinner year = (Spinner) screen().findViewById(R.id.year_id);
        Spinner month = (Spinner) screen().findViewById(R.id.month_id);

        // A month picked before any staff name must be refused with a toast. select resets toasts
        // first, so the toast read here can only come from this pick.
        select(month, 6);
        assertEquals("Search Staff Name!", ShadowToast.getTextOfLatestToast());

        assertEquals("Ravi Kumar", staff.getAdapter().getItem(0));
        staff.showDropDown();
        settle();
        // Highlighting the second suggestion and completing it fills the box with that name, as a
        // tap in the dropdown would.
        staff.setListSelection(1);
        staff.performCompletion();
        assertEquals("Suresh Babu", staff.getText().toString());
        // With a staff chosen but no year, the month pick is refused with the year toast instead.
        select(month, 11);
        assertEquals("Please Select Year!", ShadowToast.getTextOfLatestToast());

        select(year, 2);   // 2018
        select(month, 6);  // June: suresh worked on the 15th and 16th
        assertEquals(2, list().getCount());
        assertEquals("15-06-2018", text(row(list(), 0), R.id.date_id));
        assertEquals("16-06-2018", text(row(list(), 1), R.id.date_id));
        select(month, 3);  // March
        assertEquals("No Record Found!", message());
        assertEquals(0, list().getCount());
        answer();
        select(month, 11); // November
        assertEquals(2, list().getCount());
        // Row 1 of the November report must also open a location map.
        assertRowShowsMap(1);

        pick(staff, "Ravi Kumar");   // another staff: the cleared report shows no more
        assertEquals(0, list().getCount());
    }

    /** Picks a spinner entry; only the toasts it shows remain. */
    private void select(Spinner spinner, int position) {
        // Clears earlier toasts, so any toast read after this call was raised by this selection.
        ShadowToast.reset();
        spinner.setSelection(position, false);   // as a pick from the drop-down: one selection event
        settle();
    }
}
