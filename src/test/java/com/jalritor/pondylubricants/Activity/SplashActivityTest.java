/*
 * Robolectric tests that the splash screen forwards to LoginActivity when no login is saved, and
 * to NavigationActivity when User_Details holds Login = Success.
 */
package com.jalritor.pondylubricants.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private Intent launchAndWait() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Polls up to 100 times, 100 ms apart, giving the splash about 10 seconds to start the
        // next screen. A null return makes the test fail at getComponent.
        for (int i = 0; i < 100; i++) {
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(100);
        }
        return null;
    }

    @Test
    public void opensLoginWhenNotLoggedIn() throws Exception {
        Intent next = launchAndWait();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void opensNavigationWhenLoginStored() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("User_Details", 0)
                .edit().putString("Login", "Success").commit();
        Intent next = launchAndWait();
        assertEquals(NavigationActivity.class.getName(), next.getComponent().getClassName());
    }
}
