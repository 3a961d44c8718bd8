/*
 * Checks My Daily Reporting: the salesman's report list, reloading it for a picked date range,
 * refusing a range that ends before it starts, and the map dialog that each row opens. Expected
 * dates are built from today with workDay, which moves a Sunday back to the Saturday before so
 * they line up with the seeded reports. mapColour taps a row, reads one pixel of the
 * LocationDialog image and dismisses the dialog, so the next row can be tapped.
 */
package com.jalritor.pondylubricants.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.jalritor.pondylubricants.JobTestCase;
import com.jalritor.pondylubricants.R;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MyDailyReportingTest extends JobTestCase {

    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    private ListView list() {
        return (ListView) content().getView().findViewById(R.id.staf_id);
    }

    private void pickRange(LocalDate from, LocalDate to) {
        pickRange(content().getView().findViewById(R.id.daterange_id), from, to);
    }

    /** The colour of the map LocationDialog shows once a row is tapped. */
    private int mapColour(int position) {
        clickRow(list(), position);
        DialogFragment map = dialog("LocationDialog");
        ImageView image = (ImageView) map.getView().findViewById(R.id.location_id);
        Bitmap bitmap = waitFor(() -> image.getDrawable() instanceof BitmapDrawable
                ? ((BitmapDrawable) image.getDrawable()).getBitmap() : null);
        map.dismiss();
        settle();
        // Masking with 0xFFFFFF drops the alpha byte so the result can be compared with plain RGB
        // values such as 0x9EC9F5.
        return bitmap.getPixel(1, 1) & 0xFFFFFF;
    }

    private static LocalDate workDay(LocalDate d) {
        // A Sunday gives the Saturday before and other days pass through, so if two days ago was a
        // Sunday, workDay(today.minusDays(2)) is three days ago.
        return d.getDayOfWeek() == DayOfWeek.SUNDAY ? d.minusDays(1) : d;
    }

    @Test
    public void listsReportAndReloadsForAPickedRange() {
        logInSalesman();
        openDrawerItem("My Daily Reporting");
        LocalDate today = LocalDate.now(), worked = workDay(today.minusDays(2));
        // The newest row is the work day before today, and the default range holds more than 20
        // rows.
        assertEquals(workDay(today.minusDays(1)).format(DMY), text(row(list(), 0), R.id.date_id));
        assertTrue(list().getCount() > 20);

        pickRange(worked, worked);
        assertEquals(1, list().getCount());
        assertEquals(worked.format(DMY), text(row(list(), 0), R.id.date_id));
        assertEquals("1500", text(row(list(), 0), R.id.collection_id));
        // The range label writes day/month/year without leading zeros and puts two spaces before
        // "To", unlike the dd-MM-yyyy row dates.
        String shown = worked.getDayOfMonth() + "/" + worked.getMonthValue() + "/" + worked.getYear();
        String range = text(content().getView(), R.id.daterange_id);
        assertEquals("From - " + shown + "  To - " + shown, range);

        pickRange(today.plusDays(1), today.plusDays(5));
        assertEquals("No Record Found!", message());
        // A range wholly in the future leaves the list with no adapter; the label is saved here so
        // the next step can check that a refused range leaves it unchanged.
        assertNull(list().getAdapter());
        range = text(content().getView(), R.id.daterange_id);

        // The to date is one day before the from date, which must only toast and keep the label.
        pickRange(worked, worked.minusDays(1));
        assertEquals("To date must be greater then from date!", ShadowToast.getTextOfLatestToast());
        assertEquals(range, text(content().getView(), R.id.daterange_id));
    }

    @Test
    public void rowsOpenStartOnlyOrStartAndEndMap() {
        logInSalesman();
        openDrawerItem("My Daily Reporting");
        assertEquals(0x9EC9F5, mapColour(0));   // the latest day is not checked out: start marker only
        assertEquals(0xC8A2E8, mapColour(1));   // start and end markers
        pickRange(LocalDate.now(), LocalDate.now().minusDays(1));   // refused: the cleared rows show no more
        assertEquals(0, list().getCount());
    }
}
