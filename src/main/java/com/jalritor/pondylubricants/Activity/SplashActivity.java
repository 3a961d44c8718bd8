/*
 * Shows the splash layout, waits three seconds on a background thread, then opens either the
 * navigation screen or the login screen and finishes itself. The choice depends on the "Login"
 * value saved in the private "User_Details" preferences. doSomeWork separately loads the rotation
 * animation and starts it on the loader image.
 */
package com.jalritor.pondylubricants.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.jalritor.pondylubricants.R;

public class SplashActivity extends AppCompatActivity {
    ProgressBar progBar;
    ImageView loaderimg;
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        loaderimg = (ImageView) findViewById(R.id.loader_id);

        //Getting value from SharedPreference for Verification
        sharedPreferences = getSharedPreferences("User_Details",MODE_PRIVATE);

        // The delay runs on its own thread, so onCreate returns at once and the splash layout is
        // drawn while the thread sleeps.
        Thread timerThread = new Thread() {
            public void run() {
                try {
                    sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {

                    // This check sits in finally, so it runs even if the sleep is interrupted.
                    // Only the exact value "Success" opens the navigation screen; a missing key
                    // reads as "" and leads to the login screen.
                    if (sharedPreferences.getString("Login","").equals("Success"))
                    {
                        Intent mainIntent = new Intent(getApplicationContext(), NavigationActivity.class);
                        startActivity(mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        // finish() takes the splash off the back stack, so pressing back on the
                        // next screen does not return here.
                        finish();
                    }
                    else
                    {
                        Intent mainIntent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        finish();
                    }
                }
            }
        };
        timerThread.start();
    }



    /**
     * reset() and clearAnimation() come before startAnimation so that each call starts the
     * rotation from its beginning rather than continuing a running one.
     */
    public void doSomeWork() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Animation startRotateAnimation
                        = AnimationUtils.loadAnimation(SplashActivity.this, R.anim.rotation);
                startRotateAnimation.reset();
                loaderimg.clearAnimation();
                loaderimg.startAnimation(startRotateAnimation);
            }
        }).start();
    }
}
