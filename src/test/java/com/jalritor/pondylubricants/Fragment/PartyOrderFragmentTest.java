/*
 * Tests the party order screen reached from a Retailer Meeting row. It covers adding products
 * through PartyOrderDialog, editing or removing lines in PartyOrderEditDialog, the running total,
 * the quantity discount tiers, and submitting with confirmation. It then checks what
 * Get_Order_info returns for the submitted order. checkInAndOpenOrder checks the salesman in for
 * the day and at party 501 by direct server calls, and openOrder then walks through the meeting
 * screen to the order. line() renders a row as "product xqty -discount% = amount", so each line is
 * checked in one assertion. The cart survives leaving the screen and is emptied by a successful
 * submit.
 */
package com.jalritor.pondylubricants.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.jalritor.pondylubricants.Dialog.PartyOrderDialog;
import com.jalritor.pondylubricants.JobTestCase;
import com.jalritor.pondylubricants.R;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

public class PartyOrderFragmentTest extends JobTestCase {

    /** Logs in, checks in for the day and at Sri Murugan Auto Spares, then opens its order. */
    private void checkInAndOpenOrder() {
        logInSalesman();
        call("type=Salesman_CheckIn&sm_id=11&start_location=11.93,79.83");
        // Party 501 is Sri Murugan Auto Spares, the first Puducherry row, whose Order button
        // tapOrder taps.
        call("type=party_checkIn&party_id=501&sm_id=11&location=11.94,79.81");
        openOrder();
    }

    /** Opens Retailer Meeting, picks Puducherry and taps Order in Sri Murugan Auto Spares' row. */
    private void openOrder() {
        openDrawerItem("Retailer Meeting");
        pick((AutoCompleteTextView) content().getView().findViewById(R.id.city_id), "Puducherry");
        settle();
        tapOrder();
    }

    /** Taps Order in the first party's row of the meeting list shown. */
    private void tapOrder() {
        ListView parties = (ListView) content().getView().findViewById(R.id.partylist_id);
        row(parties, 0).findViewById(R.id.order_id).performClick();
        settle();
        assertTrue(content() instanceof PartyOrderFragment);
    }

    private View screen() {
        return content().getView();
    }

    private ListView lines() {
        return (ListView) screen().findViewById(R.id.orderlist_id);
    }

    /** Picks a product in the search box; waits for its details in the PartyOrderDialog. */
    private PartyOrderDialog choose(String product) {
        AutoCompleteTextView box = (AutoCompleteTextView) screen().findViewById(R.id.product_id);
        // Waits until the product suggestions are loaded before picking, and returns the dialog
        // only once its details layout is visible.
        waitFor(() -> box.getAdapter() != null && box.getAdapter().getCount() > 0);
        pick(box, product);
        PartyOrderDialog dialog = dialog("PartyOrderDialog");
        waitFor(() -> dialog.getView().findViewById(R.id.relativeLayout).getVisibility() == View.VISIBLE);
        return dialog;
    }

    private void addLine(String product, String quantity) {
        PartyOrderDialog dialog = choose(product);
        type(dialog.getView(), R.id.quantity_id, quantity);
        dialog.getView().findViewById(R.id.submit_id).performClick();
        settle();
    }

    /** Product, quantity, discount and amount of an order line, as its row shows them. */
    private String line(int position) {
        View row = row(lines(), position);
        return text(row, R.id.product_id) + " x" + text(row, R.id.quantity_id) + " -" + text(row, R.id.discount_id)
                + "% = " + text(row, R.id.amount_id);
    }

    private String total() {
        return text(screen(), R.id.total_amount_id);
    }

    /** The salesman's newest order as Get_Order_info (what Order History reads) gives it: date, total, party, remark. */
    private static String newestOrder() {
        String info = call("type=Get_Order_info&sm_id=11");
        // Cuts from "order_date" to the first '}' and removes the order_no field, so only the
        // first order in the reply is compared, and its order number is left out of the comparison
        // with order(...).
        return info.substring(info.indexOf("\"order_date\""), info.indexOf('}')).replaceAll("\"order_no\":\"[^\"]*\",", "");
    }

    /**
     * Builds the expected fields in the same sequence as the reply, dated today; for example,
     * order("0", "") is an empty cart with no remark.
     */
    private static String order(String total, String remark) {
        String today = LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
        return "\"order_date\":\"" + today + "\",\"total_amount\":\"" + total
                + "\",\"party_name\":\"Sri Murugan Auto Spares\",\"remark\":\"" + remark + "\"";
    }

    @Test
    public void takesEditsAndSubmitsAnOrderThatClearsTheCart() {
        checkInAndOpenOrder();
        addLine("Pondy 2T Engine Oil/1 Ltr/Bottle", "25");
        addLine("Pondy Grease MP3/1 Kg/Tin", "2");
        // 25 x 280 = 7000 less 7.5% gives 6475.0, the grease costs 225 so 2 give 450.0, and the
        // total is 6475 + 450 = 6925.0.
        assertEquals("Pondy 2T Engine Oil x25 -7.5% = 6475.0", line(0));
        assertEquals("Pondy Grease MP3 x2 -0.0% = 450.0", line(1));
        assertEquals("6925.0", total());

        clickRow(lines(), 0);
        DialogFragment edit = dialog("PartyOrderEditDialog");
        type(edit.getView(), R.id.quantity_id, "50");
        // Clearing the discount lets the tier apply: 50 x 280 = 14000 less 10% gives 12600.0.
        type(edit.getView(), R.id.discount_id, "");
        edit.getView().findViewById(R.id.ok_id).performClick();
        settle();
        assertEquals("Pondy 2T Engine Oil x50 -10.0% = 12600.0", line(0));
        clickRow(lines(), 1);
        dialog("PartyOrderEditDialog").getView().findViewById(R.id.remove_id).performClick();
        settle();
        assertEquals(1, lines().getAdapter().getCount());
        assertEquals("12600.0", total());

        // Leaving the order and opening it again keeps the edited cart and its total.
        openOrder();
        assertEquals(1, lines().getAdapter().getCount());
        assertEquals("Pondy 2T Engine Oil x50 -10.0% = 12600.0", line(0));
        assertEquals("12600.0", total());

        type(screen(), R.id.remark_id, "Deliver by Friday");
        screen().findViewById(R.id.submit_id).performClick();
        confirmYes();
        settle();
        assertTrue(message(), message().startsWith("Order Submitted Successfully!"));
        assertTrue(content() instanceof PartyMeeting);
        ListView parties = (ListView) content().getView().findViewById(R.id.partylist_id);
        // The first party row's Order view shows the submitted total, 12600.
        assertEquals("12600", text(row(parties, 0), R.id.order_id));
        assertEquals(order("12600", "Deliver by Friday"), newestOrder());

        tapOrder();
        // A successful submit empties the cart: there is no adapter and the total reads "0.0".
        assertNull(lines().getAdapter());
        assertEquals("0.0", total());
    }

    @Test
    public void submitsAnEmptyCartAsAZeroOrder() {
        checkInAndOpenOrder();
        screen().findViewById(R.id.submit_id).performClick();
        confirmYes();
        settle();
        assertTrue(message(), message().startsWith("Zero Order Submitted Successfully!"));
        // An empty cart is still sent, with total "0" and an empty remark.
        assertEquals(order("0", ""), newestOrder());
    }

    @Test
    public void answersAnOrderWhoseScreenWasLeftBeforeTheReply() {
        checkInAndOpenOrder();
        screen().findViewById(R.id.submit_id).performClick();
        synchronized (StandInServer.class) {   // the server answers once the salesman has gone to My Jobs
            // The confirm and the switch to My Jobs both happen while the lock is held, so the
            // reply is handled after the order screen is gone, and its message must still be
            // shown.
            confirmYes();
            activity.getFragmentManager().beginTransaction().replace(R.id.content_id, new MyJobsFragment()).commit();
            activity.getFragmentManager().executePendingTransactions();
        }
        assertTrue(message(), message().startsWith("Zero Order Submitted Successfully!"));
    }

    @Test
    public void refusesANoQuantityLineAndAProductAlreadyInTheOrder() {
        checkInAndOpenOrder();
        PartyOrderDialog dialog = choose("Pondy Gear Oil EP90/500 ml/Bottle");
        dialog.getView().findViewById(R.id.submit_id).performClick();
        // With no quantity the dialog toasts and stays open; plus then sets 1, giving 1 x 150 =
        // 150.0.
        assertEquals("Please Add Quantity!", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isAdded());
        dialog.getView().findViewById(R.id.addqu_id).performClick();
        dialog.getView().findViewById(R.id.submit_id).performClick();
        settle();
        assertEquals("Pondy Gear Oil EP90 x1 -0.0% = 150.0", line(0));

        addLine("Pondy Gear Oil EP90/500 ml/Bottle", "30");
        // Adding a product already in the order is refused, and the existing line keeps quantity
        // 1.
        assertEquals("This Product Already Exist in Your Order !", message());
        assertEquals(1, lines().getAdapter().getCount());
        assertEquals("Pondy Gear Oil EP90 x1 -0.0% = 150.0", line(0));
        assertEquals("150.0", total());
    }

    @Test
    public void discountFollowsTheQuantityTiersUnlessOneIsTyped() {
        checkInAndOpenOrder();
        // 280 a bottle; 5% from 10, 7.5% from 25, 10% from 50
        PartyOrderDialog twoStroke = choose("Pondy 2T Engine Oil/1 Ltr/Bottle");
        // 9 bottles are below the first tier, so 9 x 280 = 2520; 10 take 5% off 2800 for 2660, 25
        // take 7.5% off 7000 for 6475, and 50 take 10% off 14000 for 12600.
        assertEquals(2520.0, twoStroke.GetDiscount("9", "280"), 0);
        assertEquals(2660.0, twoStroke.GetDiscount("10", "280"), 0);
        assertEquals(6475.0, twoStroke.GetDiscount("25", "280"), 0);
        assertEquals(12600.0, twoStroke.GetDiscount("50", "280"), 0);
        type(twoStroke.getView(), R.id.discount_id, "12");
        // A typed 12% overrides the tier: 14000 less 1680 = 12320.
        assertEquals(12320.0, twoStroke.GetDiscount("50", "280"), 0);
        twoStroke.getView().findViewById(R.id.cancel_id).performClick();
        settle();

        // 310 a bottle; 3% from 12, 5% from 24, no third tier
        PartyOrderDialog fourStroke = choose("Pondy 4T Plus 20W40/900 ml/Bottle");
        // 100 x 310 = 31000 less the top tier of 5% gives 29450.
        assertEquals(29450.0, fourStroke.GetDiscount("100", "310"), 0);
    }

    @Test
    public void plusAndMinusWorkOnAnEmptyQuantity() {
        checkInAndOpenOrder();
        PartyOrderDialog dialog = choose("Pondy Gear Oil EP90/500 ml/Bottle");
        type(dialog.getView(), R.id.quantity_id, "");
        dialog.getView().findViewById(R.id.addqu_id).performClick();
        // Plus on an empty quantity gives 1, and minus on an empty quantity must leave the dialog
        // open.
        assertEquals("1", text(dialog.getView(), R.id.quantity_id));
        type(dialog.getView(), R.id.quantity_id, "");
        dialog.getView().findViewById(R.id.remove_id).performClick();
        assertTrue(dialog.isAdded());
    }

    /** Sets the quantity in the edit dialog of the order's first line and taps OK. */
    private void editFirstLine(String quantity) {
        clickRow(lines(), 0);
        DialogFragment edit = dialog("PartyOrderEditDialog");
        type(edit.getView(), R.id.quantity_id, quantity);
        edit.getView().findViewById(R.id.ok_id).performClick();
        settle();
    }

    @Test
    public void fractionalAmountsWorkWhereTheDecimalSeparatorIsAComma() {
        Locale saved = Locale.getDefault();
        // The German default locale uses a comma as the decimal separator, yet the amounts must
        // still come out with a point; the finally block restores the saved default so later tests
        // keep their locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            checkInAndOpenOrder();
            addLine("Pondy 4T Plus 20W40/900 ml/Bottle", "12");
            // 12 x 310 = 3720 less 3% gives 3608.4, and 13 x 310 = 4030 less 120.9 gives 3909.1.
            assertEquals("Pondy 4T Plus 20W40 x12 -3.0% = 3608.4", line(0));
            editFirstLine("13");
            assertEquals("Pondy 4T Plus 20W40 x13 -3.0% = 3909.1", line(0));
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    public void anEditedQuantityTakesItsTierUnlessADiscountWasTyped() {
        checkInAndOpenOrder();
        addLine("Pondy 2T Engine Oil/1 Ltr/Bottle", "25");
        // Editing the quantity to 50 moves the line to the 10% tier.
        editFirstLine("50");
        assertEquals("Pondy 2T Engine Oil x50 -10.0% = 12600.0", line(0));
        clickRow(lines(), 0);
        View edit = dialog("PartyOrderEditDialog").getView();
        type(edit, R.id.discount_id, "12");
        edit.findViewById(R.id.ok_id).performClick();
        settle();
        // Once 12 has been typed, an edit to 60 keeps it: 60 x 280 = 16800 less 12% gives 14784.0,
        // and the discount shows as "12", as typed.
        editFirstLine("60");
        assertEquals("Pondy 2T Engine Oil x60 -12% = 14784.0", line(0));
    }
}
