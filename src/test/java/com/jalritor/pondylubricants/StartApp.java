/*
 * Launches SplashActivity and follows the intent it starts to either LoginActivity or
 * NavigationActivity. It prints every screen it reaches as a text dump of its visible views. When
 * the start.user property is set and the login screen came up, it types the credentials, follows
 * the login to NavigationActivity and prints that too. JobTestCase's @Before still starts the
 * server and grants permissions, and waitFor and settleOn pause between steps.
 */
package com.jalritor.pondylubricants;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalritor.pondylubricants.Activity.LoginActivity;
import com.jalritor.pondylubricants.Activity.NavigationActivity;
import com.jalritor.pondylubricants.Activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The app's start (README): the stand-in server, then SplashActivity under Robolectric; prints
 * each screen it reaches with its texts and fields. With -Dstart.user and -Dstart.password it
 * also logs in on the login screen. Not part of the test run (its name is no test's name).
 */
public class StartApp extends JobTestCase {

    @Test
    public void start() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        print(splash);
        Intent next = waitFor(() -> shadowOf(splash).getNextStartedActivity());
        // Builds whichever activity the splash's intent names, compared by class name; any target
        // other than LoginActivity is built as NavigationActivity.
        Activity screen = next.getComponent().getClassName().equals(LoginActivity.class.getName())
                ? Robolectric.buildActivity(LoginActivity.class, next).setup().get()
                : Robolectric.buildActivity(NavigationActivity.class, next).setup().get();
        settleOn(screen);
        print(screen);

        String user = System.getProperty("start.user");
        // Login is skipped when the splash went straight to NavigationActivity, even with
        // start.user set. A missing start.password types an empty password.
        if (user != null && screen instanceof LoginActivity) {
            ((EditText) screen.findViewById(R.id.user_id)).setText(user);
            ((EditText) screen.findViewById(R.id.pwd_id)).setText(System.getProperty("start.password", ""));
            screen.findViewById(R.id.login_id).performClick();
            Intent after = waitFor(() -> shadowOf(screen).getNextStartedActivity());
            NavigationActivity navigation = Robolectric.buildActivity(NavigationActivity.class, after).setup().get();
            settleOn(navigation);
            print(navigation);
        }
    }

    /**
     * Takes the screen as an argument because the inherited activity field is never set here, so
     * JobTestCase.settle would throw on it.
     */
    private void settleOn(Activity screen) {
        waitFor(() -> !hasProgress());
        screen.getFragmentManager().executePendingTransactions();
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName() + " ==");
        System.out.print(describe(screen.getWindow().getDecorView()));
    }

    private static String describe(View view) {
        // An invisible or gone view returns nothing, and neither do any of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        // EditText and Button both extend TextView, so they are tested first. A field prints its
        // hint and current text, a button prints its label and whether it is disabled, and a plain
        // TextView prints only when it has text.
        if (view instanceof EditText) {
            EditText field = (EditText) view;
            out.append("[field ").append(field.getHint()).append(": ").append(field.getText()).append("]\n");
        } else if (view instanceof Button) {
            out.append("[button ").append(((Button) view).getText())
                    .append(view.isEnabled() ? "" : " (disabled)").append("]\n");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        // Children are appended after their parent, giving a depth-first dump in layout order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(describe(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
