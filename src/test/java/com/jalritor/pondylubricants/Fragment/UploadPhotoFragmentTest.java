/*
 * Takes the upload-photos screen through a full upload as the salesman. The add button opens
 * UploadPhotoDialog, which refuses a submit first without a remark and then without a photo. The
 * dialog gets its photo from a faked camera result and uploads it. The list then holds the new
 * photo with its remark. Detaching and reattaching the fragment rebuilds its view, and the photo
 * must still be listed only once.
 */
package com.jalritor.pondylubricants.Fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.jalritor.pondylubricants.JobTestCase;
import com.jalritor.pondylubricants.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class UploadPhotoFragmentTest extends JobTestCase {

    /**
     * Waits until the list's adapter holds exactly count rows and returns the list. A count that
     * never matches times out in waitFor, so photos(0) also proves the screen first loaded empty.
     */
    private ListView photos(int count) {
        return waitFor(() -> {
            ListView list = (ListView) content().getView().findViewById(R.id.list_id);
            return list.getAdapter() != null && list.getAdapter().getCount() == count ? list : null;
        });
    }

    @Test
    public void takesAPhotoAndUploadsItWithItsRemark() {
        logInSalesman();
        openDrawerItem("Upload Photos");
        photos(0);
        content().getView().findViewById(R.id.fab).performClick();
        View v = dialog("UploadPhotoDialog").getView();
        v.findViewById(R.id.submit_id).performClick();
        assertEquals("Field is Required!", ((EditText) v.findViewById(R.id.remark_id)).getError().toString());
        type(v, R.id.remark_id, "New display board at Lakshmi Motors");
        v.findViewById(R.id.submit_id).performClick();
        assertEquals("Please Take Photo!", ShadowToast.getTextOfLatestToast());

        v.findViewById(R.id.photo_id).performClick();
        // The photo button must start an image-capture activity for a result. Robolectric records
        // that start instead of launching a camera, and its intent is reused to deliver the reply.
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A small 16 by 12 bitmap goes back in the extra named data, the thumbnail key an
        // image-capture result uses when no output file was given.
        Bitmap shot = Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888);
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", shot));
        v.findViewById(R.id.submit_id).performClick();
        assertEquals("Photo Uploaded Successfully!", message());

        View row = row(photos(1), 0);
        assertEquals("New display board at Lakshmi Motors", text(row, R.id.remark_id));
        ImageView picture = (ImageView) row.findViewById(R.id.photo_id);
        // waitFor returns once the row's ImageView has any drawable at all, which means the
        // picture has loaded.
        waitFor(picture::getDrawable);

        Fragment shown = content();   // its view is made again, and lists the photo once
        activity.getFragmentManager().beginTransaction().detach(shown).commit();
        // executePendingTransactions finishes the detach, and with it the view's teardown, before
        // the attach is committed, so the attach builds the view from scratch.
        activity.getFragmentManager().executePendingTransactions();
        activity.getFragmentManager().beginTransaction().attach(shown).commit();
        settle();
        photos(1);
    }
}
