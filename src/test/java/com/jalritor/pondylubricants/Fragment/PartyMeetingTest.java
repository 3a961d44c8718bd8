/*
 * Covers Retailer Meeting: the attendance gate, the city search box and the party list it fills, a
 * visit with check-in and check-out, recording a collection, and adding a party with checks on
 * each field. Most tests go through openMeeting, which checks the salesman in by a direct server
 * call so that the gate passes, and then through pickCity to load one city's parties. Rows are
 * addressed by position and tapped with tapInRow. Visit state is read back from
 * StandInServer.visit as start, end and remark joined by '|'. names() reads the party names from
 * whatever list is bound at the time.
 */
package com.jalritor.pondylubricants.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalritor.pondylubricants.DataBaseFiles.DatadetailsDB;
import com.jalritor.pondylubricants.JobTestCase;
import com.jalritor.pondylubricants.R;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

public class PartyMeetingTest extends JobTestCase {

    /** Logs in, checks in for the day and opens Retailer Meeting. */
    private void openMeeting() {
        logInSalesman();
        // The direct server call skips the attendance screen; without it the meeting refuses to
        // open, as refusedUntilAttendanceIsMarked shows.
        call("type=Salesman_CheckIn&sm_id=11&start_location=11.93,79.83");
        openDrawerItem("Retailer Meeting");
    }

    private ListView parties() {
        return (ListView) content().getView().findViewById(R.id.partylist_id);
    }

    /** Picks a city in the meeting's search box and waits for its party list. */
    private void pickCity(String name) {
        pick((AutoCompleteTextView) content().getView().findViewById(R.id.city_id), name);
        settle();
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        // The adapter is read again on every pass, and a null adapter, as after a city with no
        // parties, gives an empty list.
        for (int i = 0; parties().getAdapter() != null && i < parties().getAdapter().getCount(); i++) {
            names.add(text(row(parties(), i), R.id.name_id));
        }
        return names;
    }


    /** Taps a view inside the party row shown at that position and waits for what it starts. */
    private void tapInRow(int position, int id) {
        row(parties(), position).findViewById(id).performClick();
        settle();
    }

    @Test
    public void refusedUntilAttendanceIsMarked() {
        logInSalesman();
        openDrawerItem("Retailer Meeting");
        assertEquals("Please Mark Your Attendance First!", message());
        // Instead of the meeting, the salesman is sent to My Attendance.
        assertTrue(content() instanceof MyAttendance);
    }

    @Test
    public void offersTheDatabaseCitiesAndListsTheChosenCitysParties() throws IOException {
        DatadetailsDB database = new DatadetailsDB(RuntimeEnvironment.getApplication());
        database.createDatabase();
        // A state and a city are added only to the local database; the assertions below check that
        // Colombo is not offered.
        database.getWritableDatabase().execSQL("INSERT INTO states VALUES (?,?,?)", new Object[] {4121, "Western Province", 85});
        database.getWritableDatabase().execSQL("INSERT INTO cities VALUES (?,?,?)", new Object[] {47001, "Colombo", 4121});
        String today = LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
        // The schedule sets today's city to Karaikal, which the screen must show as the current
        // city.
        call("type=Get_sm_schedule&sm_id=11&salesman_info=" + URLEncoder.encode(
                "{\"details\":[{\"date\":\"" + today + "\",\"city_id\":\"Karaikal\"}]}", StandardCharsets.UTF_8));
        openMeeting();
        assertEquals("Karaikal", text(content().getView(), R.id.currentcity_id));
        ListAdapter cities = ((AutoCompleteTextView) content().getView().findViewById(R.id.city_id)).getAdapter();
        List<String> offered = new ArrayList<>();
        for (int i = 0; i < cities.getCount(); i++) {
            offered.add(cities.getItem(i).toString());
        }
        assertTrue(offered.toString(), offered.containsAll(
                List.of("Puducherry", "Karaikal", "Chennai", "Villupuram", "Cuddalore")));
        // Exactly five names means that no city is listed twice in the box.
        assertEquals(offered.toString(), 5, offered.size());   // the server's cities are not added twice
        assertFalse(offered.contains("Colombo"));

        pickCity("Puducherry");
        assertEquals(List.of("Sri Murugan Auto Spares", "Lakshmi Motors", "Bharathi Service Station"), names());
        // A party not yet visited today offers Check In.
        assertEquals("Check In", text(row(parties(), 0), R.id.checkin_id));

        pickCity("Cuddalore");
        // Picking a city with no parties empties the list instead of leaving Puducherry's rows in
        // place.
        assertEquals("No Record Found!", message());
        assertTrue(names().isEmpty());
        assertEquals(0, parties().getCount());
    }

    @Test
    public void checksInWithTheFixThenChecksOutWithARemark() {
        openMeeting();
        pickCity("Puducherry");
        setLocation(11.94, 79.81);
        tapInRow(0, R.id.checkin_id);
        assertEquals("Check In Successfully!", answer());
        assertEquals("Check Out", text(row(parties(), 0), R.id.checkin_id));
        // After check-in only the start fix is stored, with end and remark empty: "11.94,79.81||".
        assertEquals("11.94,79.81||", StandInServer.visit("11", "501"));

        tapInRow(0, R.id.checkin_id);
        DialogFragment checkOut = dialog("CheckOutDialog");
        EditText remark = (EditText) checkOut.getView().findViewById(R.id.remark_id);
        checkOut.getView().findViewById(R.id.submit_id).performClick();
        // Without a remark the checkout is refused and the dialog stays shown.
        assertEquals("Field is Required!", remark.getError().toString());
        assertTrue(checkOut.isAdded());

        // The fix moves before checkout, so the stored end position differs from the start.
        setLocation(11.95, 79.82);
        remark.setText("Will order next week");
        checkOut.getView().findViewById(R.id.submit_id).performClick();
        settle();
        assertEquals("Check Out Successfully!", answer());
        View done = row(parties(), 0);
        // A finished visit hides both the check layout and the action layout in its row.
        assertEquals(View.GONE, done.findViewById(R.id.checklayout).getVisibility());
        assertEquals(View.GONE, done.findViewById(R.id.actionlayout).getVisibility());
        assertEquals("11.94,79.81|11.95,79.82|Will order next week", StandInServer.visit("11", "501"));
    }

    @Test
    public void recordsACollectionThatTheListShows() {
        openMeeting();
        // Party 502, the second Puducherry row, is checked in directly so that its row accepts a
        // collection.
        call("type=party_checkIn&party_id=502&sm_id=11&location=11.94,79.81");
        pickCity("Puducherry");
        tapInRow(1, R.id.collection_id);
        DialogFragment collection = dialog("CollectionDialog");
        EditText amount = (EditText) collection.getView().findViewById(R.id.collection_id);
        collection.getView().findViewById(R.id.submit_id).performClick();
        assertEquals("Field is Required !", amount.getError().toString());

        amount.setText("750");
        collection.getView().findViewById(R.id.submit_id).performClick();
        settle();
        assertEquals("Collection Added Successfully!", answer());
        assertEquals("750", text(row(parties(), 1), R.id.collection_id));
        // Binding row 1's view to position 0 must show the plain "Collection" label, so an amount
        // shown for one party does not carry into a reused row.
        View recycled = parties().getAdapter().getView(0, row(parties(), 1), parties());
        assertEquals("Collection", text(recycled, R.id.collection_id));
    }

    @Test
    public void addsAPartyThatItsCityListsThen() {
        openMeeting();
        pickCity("Cuddalore");
        // answer() consumes the "No Record Found!" message for Cuddalore before the new party is
        // added.
        answer();
        setLocation(11.75, 79.76);
        content().getView().findViewById(R.id.addn_id).performClick();
        View v = dialog("AddNewPartyDialog").getView();
        type(v, R.id.partyname_id, "Cuddalore Lube House");
        AutoCompleteTextView city = (AutoCompleteTextView) v.findViewById(R.id.city_id);
        city.setText("Cuddalore");
        pick(city, "Cuddalore");
        type(v, R.id.phone_id, "9443000600");
        type(v, R.id.contactname_id, "Selvam");
        type(v, R.id.address_id, "5 Beach Road, Cuddalore");
        v.findViewById(R.id.submit_id).performClick();
        settle();
        assertEquals("Party Added Successfully!", answer());
        // Cuddalore listed no parties before, so a single name afterwards is the party just added.
        assertEquals(List.of("Cuddalore Lube House"), names());
    }

    @Test
    public void addPartyFlagsTheFirstMissingOrWrongFieldInOrder() {
        openMeeting();
        content().getView().findViewById(R.id.addn_id).performClick();
        View v = dialog("AddNewPartyDialog").getView();
        // phone_id appears twice: on the first pass it is empty, and on the second it holds
        // "98-abc", which must give "Invalid Mobile No !" instead of the required-field error.
        int[] fields = {R.id.partyname_id, R.id.city_id, R.id.phone_id, R.id.phone_id, R.id.contactname_id,
                R.id.address_id};
        String[] filled = {"New Party", "Cuddalore", "98-abc", "9443000600", "Selvam", "5 Beach Road"};
        // Each pass clears every error, submits, and expects an error only on field i, then fills
        // field i so the next pass reaches the following field; this proves the fields are checked
        // in this order and only the first failing one is flagged.
        for (int i = 0; i < fields.length; i++) {
            for (int id : fields) {
                ((TextView) v.findViewById(id)).setError(null);
            }
            v.findViewById(R.id.submit_id).performClick();
            for (int id : fields) {
                CharSequence error = ((TextView) v.findViewById(id)).getError();
                if (id == fields[i]) {
                    assertEquals(i == 3 ? "Invalid Mobile No !" : "Field is Required !", String.valueOf(error));
                } else {
                    assertNull(error);
                }
            }
            type(v, fields[i], filled[i]);
        }
    }

    @Test
    public void addPartyReplyShowsThoughTheDialogWasClosedMeanwhile() {
        openMeeting();
        setLocation(11.75, 79.76);
        content().getView().findViewById(R.id.addn_id).performClick();
        View v = dialog("AddNewPartyDialog").getView();
        type(v, R.id.partyname_id, "Cuddalore Lube House");
        type(v, R.id.city_id, "Cuddalore");
        pick((AutoCompleteTextView) v.findViewById(R.id.city_id), "Cuddalore");
        type(v, R.id.phone_id, "9443000600");
        type(v, R.id.contactname_id, "Selvam");
        type(v, R.id.address_id, "5 Beach Road, Cuddalore");
        v.findViewById(R.id.submit_id).performClick();
        // Cancel is tapped right after submit, before the reply is handled; the success message
        // must still appear and the screen must stay on the meeting.
        v.findViewById(R.id.cancel_id).performClick();
        assertEquals("Party Added Successfully!", answer());
        assertTrue(content() instanceof PartyMeeting);
    }
}
