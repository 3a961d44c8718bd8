/*
 * Robolectric tests for the login screen, built on JobTestCase's helpers. They check that valid
 * credentials store the user's details in User_Details, and that a wrong password shows the
 * server's message in MsgAlertboxDialog without starting another screen or saving a login. They
 * also check that the login button is enabled only while both fields hold text, and that Forgot
 * Password demands an email before showing the reply.
 */
package com.jalritor.pondylubricants.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.SharedPreferences;
import android.widget.Button;
import android.view.View;
import android.widget.EditText;

import com.jalritor.pondylubricants.JobTestCase;
import com.jalritor.pondylubricants.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginActivityTest extends JobTestCase {

    @Test
    public void rightUserOpensNavigationAndStoresDetails() {
        // After logIn, the stored values mirror the server's record for this user: id 11, the
        // display name, and "0" for the Is Zsm flag.
        logIn("ravi", "ravi@123");
        SharedPreferences prefs = activity.getSharedPreferences("User_Details", 0);
        assertEquals("Success", prefs.getString("Login", ""));
        assertEquals("11", prefs.getString("User_id", ""));
        assertEquals("Ravi Kumar", prefs.getString("Salesman_Name", ""));
        assertEquals("0", prefs.getString("Is Zsm", ""));
    }

    @Test
    public void wrongPasswordIsRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login.findViewById(android.R.id.content), R.id.user_id, "ravi");
        type(login.findViewById(android.R.id.content), R.id.pwd_id, "wrong");
        login.findViewById(R.id.login_id).performClick();
        // The lambda returns null until the dialog is added and its view is built, so the message
        // text can be read from it.
        DialogFragment shown = waitFor(() -> {
            DialogFragment found = (DialogFragment) login.getFragmentManager().findFragmentByTag("MsgAlertboxDialog");
            return found != null && found.getView() != null ? found : null;
        });
        assertEquals("Invalid Username Or Password !", text(shown.getView(), R.id.msg_id));
        // No next activity and no stored Login value show that a failed login leaves the user on
        // this screen.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", login.getSharedPreferences("User_Details", 0).getString("Login", ""));
    }

    @Test
    public void buttonWaitsForBothFields() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Button button = (Button) login.findViewById(R.id.login_id);
        assertFalse(button.isEnabled());
        ((EditText) login.findViewById(R.id.user_id)).setText("ravi");
        assertFalse(button.isEnabled());
        ((EditText) login.findViewById(R.id.pwd_id)).setText("x");
        assertTrue(button.isEnabled());
        ((EditText) login.findViewById(R.id.user_id)).setText("");
        assertFalse(button.isEnabled());
    }

    @Test
    public void forgotPasswordNeedsAnEmailAndShowsTheAnswer() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forgotpass_id).performClick();
        // Runs the pending dialog transaction now, so the dialog and its view exist for the lookup
        // below.
        login.getFragmentManager().executePendingTransactions();
        View form = ((DialogFragment) login.getFragmentManager().findFragmentByTag("ForgotPasswordDialog")).getView();
        form.findViewById(R.id.submit_id).performClick();
        // An empty email is refused with a field error before any request is made.
        assertEquals("Field is Required!", ((EditText) form.findViewById(R.id.email_id)).getError().toString());

        type(form, R.id.email_id, "ravi@service.example");
        form.findViewById(R.id.submit_id).performClick();
        DialogFragment shown = waitFor(() -> {
            DialogFragment found = (DialogFragment) login.getFragmentManager().findFragmentByTag("MsgAlertboxDialog");
            return found != null && found.getView() != null ? found : null;
        });
        assertEquals("Your Password Has Been Sent To ravi@service.example!", text(shown.getView(), R.id.msg_id));
    }
}
