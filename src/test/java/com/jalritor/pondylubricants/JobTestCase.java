/*
 * Base class for the app's Robolectric UI tests. Before each test it starts and resets
 * StandInServer and grants location, camera and storage permissions. The test then logs in, opens
 * a drawer screen and drives its views. Because Volley and AsyncTasks answer off the main thread,
 * each helper waits by idling the main looper in waitFor until a value appears or no
 * ProgressDialog is showing. The logged-in NavigationActivity is kept in the activity field, which
 * content, dialog, settle and the other instance helpers read, so logIn must run first.
 */
package com.jalritor.pondylubricants;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalritor.pondylubricants.Activity.LoginActivity;
import com.jalritor.pondylubricants.Activity.NavigationActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/**
 * Runs the app under Robolectric against the stand-in server: the device grants the app's
 * permissions, and a test waits on the main looper while Volley and AsyncTasks answer.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestCase {

    /**
     * Set by logIn and null until then; instance helpers that read it throw NullPointerException
     * if called before logging in.
     */
    protected NavigationActivity activity;

    @Before
    public void startServer() {
        StandInServer.start();
        StandInServer.reset();
        // Granted up front, so the app's checks for these permissions succeed and no permission
        // request stops a test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Idles the main looper until the value is there (non-null, or true). */
    protected <T> T waitFor(Supplier<T> value) {
        // Polls for at most 15 seconds of wall time. Each round idles the main looper and then
        // sleeps 10 ms, so the value is checked only between rounds of main-thread work.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.get();
            // Null and Boolean.FALSE both mean not yet; any other value, Boolean.TRUE included, is
            // returned. One method can therefore wait either for an object or for a condition.
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the test as a failure rather than being swallowed.
                throw new AssertionError(e);
            }
        }
        // fail throws AssertionError, so the return null is only there for the compiler and
        // callers never receive null.
        fail("timed out waiting");
        return null;
    }

    /** Logs in through LoginActivity and opens the NavigationActivity it starts. */
    protected NavigationActivity logIn(String user, String password) {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the fields are filled.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.user_id)).setText(user);
        ((EditText) login.findViewById(R.id.pwd_id)).setText(password);
        login.findViewById(R.id.login_id).performClick();
        // The login click ends in startActivity, which Robolectric records instead of acting on.
        // The test builds NavigationActivity from that intent itself, so the new activity gets
        // whatever extras LoginActivity put in it.
        Intent next = waitFor(() -> shadowOf(login).getNextStartedActivity());
        activity = Robolectric.buildActivity(NavigationActivity.class, next).setup().get();
        waitFor(() -> !hasProgress());
        return activity;
    }

    protected NavigationActivity logInSalesman() {
        return logIn("ravi", "ravi@123");
    }

    /** Taps a drawer item by its name and waits for the screen's first answer. */
    protected void openDrawerItem(String name) {
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        // Items are matched on getItemName with an exact equals. The drawer position is i + 1
        // because position 0 of the ListView is not an entry of List_Item.
        for (int i = 0; i < activity.List_Item.size(); i++) {
            if (activity.List_Item.get(i).getItemName().equals(name)) {
                drawer.performItemClick(null, i + 1, i + 1);
                // First idle so the click's handler runs and commits its fragment. Then run that
                // commit at once so content() finds the new fragment, and finally wait for its
                // first request's progress dialog to close.
                shadowOf(Looper.getMainLooper()).idle();
                activity.getFragmentManager().executePendingTransactions();
                waitFor(() -> !hasProgress());
                return;
            }
        }
        fail("no drawer item " + name);
    }

    /** True while a JSONParser progress dialog is showing. */
    protected boolean hasProgress() {
        // The isShowing test stops a dialog that is in the shadow's shown list but since dismissed
        // from counting as progress.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** Idles until no request is running. */
    protected void settle() {
        // The order matters. Idling first lets queued work, such as a click's request, start. The
        // progress wait then lets it answer, and the pending transactions apply any fragment
        // change the answer committed.
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> !hasProgress());
        activity.getFragmentManager().executePendingTransactions();
    }

    /** Answers YES (the positive button) on the latest AlertDialog. */
    protected void confirmYes() {
        // Works only when the latest dialog is a support AlertDialog; any other dialog type throws
        // ClassCastException at the cast.
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((android.support.v7.app.AlertDialog) confirm)
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected Fragment content() {
        // The fragment now in the content_id container, that is, the screen the last drawer pick
        // opened.
        return activity.getFragmentManager().findFragmentById(R.id.content_id);
    }

    protected <T extends DialogFragment> T dialog(String tag) {
        // Waits until the tagged fragment exists and has built its view, so callers can search
        // that view straight away.
        return waitFor(() -> {
            @SuppressWarnings("unchecked")
            T found = (T) activity.getFragmentManager().findFragmentByTag(tag);
            return found != null && found.getView() != null ? found : null;
        });
    }

    /** The text the latest MsgAlertboxDialog shows. */
    protected String message() {
        // Found by tag, so a message that was never answered stays findable and can be read again;
        // answer() closes it.
        DialogFragment shown = dialog("MsgAlertboxDialog");
        return text(shown.getView(), R.id.msg_id);
    }

    /** Reads the latest message and taps its OK, as the user does before going on. */
    protected String answer() {
        String text = message();
        // Looks the dialog up again rather than reusing message's lookup. settle then lets the
        // dismissal, and anything OK starts, finish.
        dialog("MsgAlertboxDialog").getView().findViewById(R.id.ok_id).performClick();
        settle();
        return text;
    }

    protected static String text(View root, int id) {
        View view = root.findViewById(id);
        // A missing view fails with its id in the message instead of a NullPointerException. A
        // view that is not a TextView still throws ClassCastException.
        assertNotNull("no view " + id, view);
        return ((TextView) view).getText().toString();
    }

    protected static void type(View root, int id, String value) {
        ((TextView) root.findViewById(id)).setText(value);
    }

    /** The row view of a list's item, as the list's adapter makes it. */
    protected static View row(ListView list, int position) {
        // Builds a fresh row with no convertView each time, so it works whether or not the list
        // has been laid out. The returned view is not the one on screen, and changes to it show
        // nowhere.
        return list.getAdapter().getView(position, null, list);
    }

    protected static void clickRow(ListView list, int position) {
        // The row is passed as the clicked view and the position also serves as the id, which is
        // enough for listeners that read the position.
        list.performItemClick(row(list, position), position, position);
    }

    /** Every text under a view, one per line: what a person reads on the screen. */
    protected static String texts(View view) {
        // Depth-first: a TextView's own text comes before its children's texts.
        StringBuilder builder = new StringBuilder();
        if (view instanceof TextView) {
            builder.append(((TextView) view).getText()).append('\n');
        }
        // A ListView is read through its adapter's rows rather than its laid-out children, so
        // items not on screen are included; a list with no adapter adds nothing. The else branch
        // keeps its children from being read a second time.
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                builder.append(texts(row(list, i)));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                builder.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return builder.toString();
    }

    /** Picks a suggestion of an AutoCompleteTextView by its text, as a tap on the dropdown does. */
    protected static void pick(AutoCompleteTextView box, String name) {
        ListAdapter adapter = box.getAdapter();
        // Each item is matched on the filter's string form, the text the box would show, so items
        // that are not strings still match by their display text. An adapter that is not
        // Filterable throws ClassCastException here.
        Filter filter = ((Filterable) adapter).getFilter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (filter.convertResultToString(adapter.getItem(i)).toString().equals(name)) {
                // The listener gets a throwaway ListView holding the same adapter, so a listener
                // that reads parent.getItemAtPosition(i) gets the matched item; the view argument
                // is null. Unlike a real tap, the box's text is left unchanged and only the
                // listener runs.
                ListView dropdown = new ListView(box.getContext());
                dropdown.setAdapter(adapter);
                box.getOnItemClickListener().onItemClick(dropdown, null, i, i);
                return;
            }
        }
        throw new AssertionError("no suggestion " + name);
    }

    /** Taps a range field, sets the range picker's start and end dates and taps OK. */
    protected void pickRange(View rangeField, LocalDate from, LocalDate to) {
        rangeField.performClick();
        // Waits on the Dialog rather than on a fragment view, because the pickers live in the
        // dialog's window and are searched through its decor view.
        DialogFragment picker = dialogShown("Datepickerdialog");
        List<DatePicker> pickers = new ArrayList<>();
        // Pickers are collected depth-first, so index 0 is the first DatePicker in the layout and
        // index 1 the second. Fewer than two throws IndexOutOfBoundsException.
        collectPickers(picker.getDialog().getWindow().getDecorView(), pickers);
        // DatePicker months are 0-based while LocalDate's run 1 to 12, hence the minus one: 16
        // June 2018 is set as (2018, 5, 16).
        pickers.get(0).updateDate(from.getYear(), from.getMonthValue() - 1, from.getDayOfMonth());
        pickers.get(1).updateDate(to.getYear(), to.getMonthValue() - 1, to.getDayOfMonth());
        ((android.app.AlertDialog) picker.getDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /**
     * Like dialog, but ready as soon as getDialog() is non-null, since a fragment built in
     * onCreateDialog keeps its content in the Dialog's window.
     */
    private DialogFragment dialogShown(String tag) {
        return waitFor(() -> {
            DialogFragment found = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
            return found != null && found.getDialog() != null ? found : null;
        });
    }

    private static void collectPickers(View view, List<DatePicker> found) {
        if (view instanceof DatePicker) {
            found.add((DatePicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectPickers(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /** Gives the device a GPS fix. */
    protected static void setLocation(double latitude, double longitude) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // Turns the GPS provider on in the shadow LocationManager, then feeds it one fix at the
        // given coordinates, stamped with the current time.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(location);
    }

    /** Calls the stand-in server directly, to set up what another job would have done. */
    protected static String call(String query) {
        // The whole response body is read and decoded as UTF-8. Any failure, an HTTP error
        // included, becomes an AssertionError carrying the cause.
        try (InputStream in = new URL("http://service.example/webservices.php?" + query).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
