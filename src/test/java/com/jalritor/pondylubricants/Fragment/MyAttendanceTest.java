/*
 * Drives the My Attendance screen for a logged-in salesman through marking attendance and then
 * outgoing, marking leave, opening location settings when no provider is on, and the repeating
 * alarm that sends the tracked position. Each test starts with logInSalesman, taps buttons and
 * confirms dialogs through the JobTestCase helpers, and reads button states only after reopen has
 * rebuilt the screen from the drawer. The salesman is sm_id 11 throughout. The positions given to
 * setLocation are what the tests expect to find back on the server or in StandInServer.
 */
package com.jalritor.pondylubricants.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.ListView;

import com.jalritor.pondylubricants.GPS.GpsTrackerService;
import com.jalritor.pondylubricants.JobTestCase;
import com.jalritor.pondylubricants.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

public class MyAttendanceTest extends JobTestCase {

    private Button button(int id) {
        return (Button) content().getView().findViewById(id);
    }

    /** Taps a button and answers YES to its confirmation. */
    private void tapAndConfirm(int id) {
        button(id).performClick();
        confirmYes();
    }


    /**
     * Reloads My Attendance from the drawer and waits until the attendance list has an adapter, so
     * labels and enabled states read afterwards come from the fresh load rather than from the
     * screen that was tapped.
     */
    private void reopen() {
        openDrawerItem("My Attendance");
        waitFor(() -> ((ListView) content().getView().findViewById(R.id.attenlist_id)).getAdapter());
    }

    @Test
    public void marksAttendanceWithTheFixThenOutgoing() {
        logInSalesman();
        setLocation(11.93, 79.83);
        assertEquals("MARK ATTENDANCE", button(R.id.markatt_id).getText().toString());
        ListView list = (ListView) content().getView().findViewById(R.id.attenlist_id);
        assertTrue(waitFor(() -> list.getAdapter()).getCount() > 0);

        tapAndConfirm(R.id.markatt_id);
        assertEquals("Attendance Marked Successfully!", answer());
        // The salesman report for sm_id 11 must contain the fix set above as "lat,lng", which
        // shows that marking sent the current location.
        assertTrue(call("type=salesman_Report&sm_id=11").contains("11.93,79.83"));

        reopen();
        assertEquals("Mark Outgoing", button(R.id.markatt_id).getText().toString());
        // While checked in, leave can no longer be marked, and the Check_Attendance preference in
        // User_Details holds "Yes" until outgoing is marked.
        assertFalse(button(R.id.leave_id).isEnabled());
        assertEquals("Yes", activity.getSharedPreferences("User_Details", 0).getString("Check_Attendance", ""));

        tapAndConfirm(R.id.markatt_id);
        assertEquals("Outgoing Marked Successfully!", answer());
        reopen();
        // Once outgoing is marked the day is over: the main button is disabled and the preference
        // falls back to the empty default.
        assertFalse(button(R.id.markatt_id).isEnabled());
        assertEquals("", activity.getSharedPreferences("User_Details", 0).getString("Check_Attendance", ""));
    }

    @Test
    public void marksLeave() {
        logInSalesman();
        tapAndConfirm(R.id.leave_id);
        assertEquals("Leave Marked Successfully!", answer());
        reopen();
        assertEquals("Leave Marked", button(R.id.leave_id).getText().toString());
        // Leave and attendance exclude each other, so after leave the attendance button is
        // disabled.
        assertFalse(button(R.id.markatt_id).isEnabled());
    }

    @Test
    public void asksForLocationSettingsWhenNoProviderIsOn() {
        logInSalesman();
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // With both the GPS and network providers off, tapping the mark button shows an alert
        // instead of marking, and its positive button must start the system location settings
        // screen.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        button(R.id.markatt_id).performClick();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the work posted by the click run before the started activity
        // is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void trackingServiceSendsTheFixWhileCheckedIn() {
        logInSalesman();
        setLocation(11.93, 79.83);
        tapAndConfirm(R.id.markatt_id);
        answer();
        reopen();

        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // The tracker alarm repeats every 15 * 60 * 1000 = 900000 ms, that is every 15 minutes.
        assertEquals(15 * 60 * 1000L, alarm.getIntervalMs());
        // The alarm's pending intent is replayed by hand as a service start after the fix has
        // moved, so the expected value is the new position and not the one sent at check-in.
        Intent service = shadowOf(alarm.operation).getSavedIntent();
        setLocation(11.94, 79.84);
        Robolectric.buildService(GpsTrackerService.class, service).create().startCommand(0, 1);
        // Polls, idling the main looper each time, until StandInServer holds a location for sm_id
        // 11; an empty string is turned into null so that waitFor keeps waiting.
        assertEquals("11.94,79.84", waitFor(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            String sent = StandInServer.lastLocation("11");
            return sent.isEmpty() ? null : sent;
        }));
    }
}
