/*
 * Tests My Monthly Schedule. The current month is read-only, with one row per day and Sundays
 * tinted. Next month, loaded with the next button, can be edited row by row through
 * AddNextMonthScheduleDialog and then submitted. Rows are matched to dates by index from the first
 * of the month, so row i is day i + 1. settle follows each tap so the list and dialogs have caught
 * up before they are read.
 */
package com.jalritor.pondylubricants.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.jalritor.pondylubricants.JobTestCase;
import com.jalritor.pondylubricants.R;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Test;

public class MyMonthlyScheduleTest extends JobTestCase {

    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    private View screen() {
        return content().getView();
    }

    private ListView list() {
        return (ListView) screen().findViewById(R.id.orderlist_id);
    }

    private String city(int position) {
        return text(row(list(), position), R.id.city_id);
    }

    /**
     * Taps next and waits until next month's rows have replaced the current ones.
     */
    private void loadNextMonth() {
        screen().findViewById(R.id.next_id).performClick();
        settle();
    }

    @Test
    public void listsThisMonthWithSundaysTinted() {
        logInSalesman();
        openDrawerItem("My Monthly Schedule");
        LocalDate first = LocalDate.now().withDayOfMonth(1);
        // One row per day, for example 31 rows in a 31-day month.
        assertEquals(first.lengthOfMonth(), list().getCount());
        for (int i = 0; i < list().getCount(); i++) {
            LocalDate day = first.plusDays(i);
            View row = row(list(), i);
            boolean sunday = day.getDayOfWeek() == DayOfWeek.SUNDAY;
            assertEquals(day.format(DMY), text(row, R.id.date_id));
            // A Sunday has no city and a #FADCDC background; every other day is white and must
            // name a city.
            assertEquals(sunday, city(i).isEmpty());
            assertEquals(Color.parseColor(sunday ? "#FADCDC" : "#FFFFFF"),
                    ((ColorDrawable) row.findViewById(R.id.linearLayout1).getBackground()).getColor());
        }
        // Submit stays disabled while the current month is shown.
        assertFalse(screen().findViewById(R.id.submit_id).isEnabled());
        clickRow(list(), 0);   // this month's days are not edited
        settle();
        assertNull(activity.getFragmentManager().findFragmentByTag("AddNextMonthScheduleDialog"));
    }

    @Test
    public void setsACityForNextMonthAndSubmitsIt() {
        logInSalesman();
        openDrawerItem("My Monthly Schedule");
        loadNextMonth();
        LocalDate first = LocalDate.now().withDayOfMonth(1).plusMonths(1);
        assertTrue(screen().findViewById(R.id.submit_id).isEnabled());
        assertEquals(first.lengthOfMonth(), list().getCount());
        // Row 9 is the tenth day of next month, and a day not yet set shows the "Enter City"
        // placeholder.
        assertEquals(first.plusDays(9).format(DMY), text(row(list(), 9), R.id.date_id));
        assertEquals("Enter City", city(9));

        clickRow(list(), 9);
        DialogFragment add = dialog("AddNextMonthScheduleDialog");
        EditText field = (EditText) add.getView().findViewById(R.id.city_id);
        add.getView().findViewById(R.id.submit_id).performClick();
        // An empty city is refused with an error on the field, and the dialog stays open.
        assertEquals("Field is Required!", String.valueOf(field.getError()));
        field.setText("Tindivanam");
        add.getView().findViewById(R.id.submit_id).performClick();
        settle();
        assertEquals("Tindivanam", city(9));

        screen().findViewById(R.id.submit_id).performClick();
        assertEquals("Schedule Submitted Successfully!", message());

        // Reopening from the drawer and loading next month again shows that the submitted city
        // came back from the server, while the eleventh day is still unset.
        openDrawerItem("My Monthly Schedule");
        loadNextMonth();
        assertEquals("Tindivanam", city(9));
        assertEquals("Enter City", city(10));
    }
}
