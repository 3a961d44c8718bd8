/*
 * Mutable public-field holder pairing a title and an icon with the Intent to launch.
 */
package com.jalritor.pondylubricants.DataDto;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class CropingOption {

    public CharSequence title;
    public Drawable icon;
    public Intent appIntent;
}
