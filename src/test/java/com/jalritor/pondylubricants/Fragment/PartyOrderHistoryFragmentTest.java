/*
 * Drives the retailer order history screen as a salesman. It reads the party suggestions, picks a
 * party to list its orders, and opens one order's product lines in OrderDetailsDialog. It then
 * checks that an inverted date range and a party with no orders both leave the list empty. Every
 * step goes through JobTestCase helpers, which idle the main looper until StandInServer's answers
 * have arrived, so the assertions read finished views.
 */
package com.jalritor.pondylubricants.Fragment;

import static org.junit.Assert.assertEquals;

import android.app.DialogFragment;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jalritor.pondylubricants.JobTestCase;
import com.jalritor.pondylubricants.R;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class PartyOrderHistoryFragmentTest extends JobTestCase {

    /** Types a party's name and picks the suggestion. */
    private void choose(AutoCompleteTextView search, String name) {
        pick(search, name);
        settle();
    }

    @Test
    public void listsAPartysOrdersAndOpensTheirLines() {
        logInSalesman();
        openDrawerItem("Retailer Order History");
        View screen = content().getView();
        AutoCompleteTextView search = (AutoCompleteTextView) screen.findViewById(R.id.party_id);
        ListAdapter parties = waitFor(search::getAdapter);
        List<Object> names = new ArrayList<>();
        // Reads every suggestion through the adapter rather than a shown dropdown, so the
        // assertion sees the whole list in adapter order, not only what a typed filter would
        // leave.
        for (int i = 0; i < parties.getCount(); i++) {
            names.add(parties.getItem(i));
        }
        assertEquals(List.of("Bharathi Service Station", "Karaikal Lube Centre", "Lakshmi Motors", "Sea Port Motors",
                "Sri Murugan Auto Spares", "Villupuram Tractors"), names);

        choose(search, "Lakshmi Motors");
        ListView orders = (ListView) screen.findViewById(R.id.staf_id);
        // waitFor returns once the adapter is non-null, so rows are read only after the order
        // request has filled the list.
        waitFor(orders::getAdapter);
        assertEquals("ORD-7001", text(row(orders, 0), R.id.orderno_id));
        assertEquals("Urgent delivery", text(row(orders, 0), R.id.orderremark_id));
        clickRow(orders, 0);
        DialogFragment details = dialog("OrderDetailsDialog");
        ListView lines = (ListView) details.getView().findViewById(R.id.productlist_id);
        waitFor(lines::getAdapter);
        assertEquals("Pondy 2T Engine Oil", text(row(lines, 0), R.id.product_id));
        assertEquals("Pondy Gear Oil EP90", text(row(lines, 1), R.id.product_id));
        details.getView().findViewById(R.id.cancel_id).performClick();
        pickRange(screen.findViewById(R.id.daterange_id), LocalDate.now(), LocalDate.now().minusDays(1));
        assertEquals(0, orders.getCount());   // refused range: the cleared rows show no more

        choose(search, "Sea Port Motors");
        assertEquals("No Record Found!", message());
        assertEquals(0, orders.getAdapter().getCount());
    }
}
