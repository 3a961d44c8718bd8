/*
 * Checks Order History: the latest order shown on opening, narrowing to a date range, the order
 * details dialog with its discounted line amount, and the refusals for a reversed range and an
 * empty one. Expected dates come from workDay, so the assertions hold on whichever weekday the
 * test runs.
 */
package com.jalritor.pondylubricants.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.DialogFragment;
import android.view.View;
import android.widget.ListView;

import com.jalritor.pondylubricants.JobTestCase;
import com.jalritor.pondylubricants.R;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class OrderHistoryFragmentTest extends JobTestCase {

    /** The seed moves an order due on a Sunday to the Saturday before. */
    private static LocalDate workDay(int daysAgo) {
        LocalDate d = LocalDate.now().minusDays(daysAgo);
        // For example, workDay(2) run on a Tuesday lands on the Sunday two days back and so gives
        // the Saturday.
        return d.getDayOfWeek() == DayOfWeek.SUNDAY ? d.minusDays(1) : d;
    }

    @Test
    public void picksARangeOpensAnOrderAndRefusesBadRanges() {
        logInSalesman();
        openDrawerItem("Order History");
        View screen = content().getView();
        ListView list = (ListView) screen.findViewById(R.id.orderhistory_id);
        waitFor(list::getAdapter);
        assertEquals("Lakshmi Motors", text(row(list, 0), R.id.pname_id));
        assertEquals(workDay(2).format(DateTimeFormatter.ofPattern("dd-MM-yyyy")), text(row(list, 0), R.id.date_id));

        View range = screen.findViewById(R.id.daterange_id);
        // The range from nine down to five work days back holds exactly the two seeded orders
        // checked below.
        pickRange(range, workDay(9), workDay(5));
        settle();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Sri Murugan Auto Spares", text(row(list, 0), R.id.pname_id));
        assertEquals("Karaikal Lube Centre", text(row(list, 1), R.id.pname_id));

        clickRow(list, 0);
        DialogFragment details = dialog("OrderDetailsDialog");
        ListView lines = (ListView) details.getView().findViewById(R.id.productlist_id);
        waitFor(lines::getAdapter);
        assertEquals(1, lines.getAdapter().getCount());
        assertEquals("Pondy 4T Plus 20W40", text(row(lines, 0), R.id.product_id));
        assertEquals("7068.0", text(row(lines, 0), R.id.amount_id));   // 24 x 310 less 5 %
        details.getView().findViewById(R.id.cancel_id).performClick();

        pickRange(range, workDay(5), workDay(9));
        // A from date later than the to date is refused with a toast.
        assertEquals("To date must be greater then from date!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getCount());   // the rows cleared for a new range show no more

        LocalDate tomorrow = LocalDate.now().plusDays(1);
        pickRange(range, tomorrow, tomorrow.plusDays(1));
        // A range starting tomorrow finds nothing and leaves the list with no adapter.
        assertEquals("No Record Found!", message());
        assertNull(list.getAdapter());
    }
}
