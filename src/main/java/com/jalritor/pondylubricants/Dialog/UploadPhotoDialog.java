/*
 * Lets the user take a camera photo, add a remark and post both to the web service, then reloads
 * the Upload Photos screen. Tapping the image starts the camera, and onActivityResult keeps the
 * returned bitmap in Photo and previews it. Submit checks the remark, then the photo, before
 * UploadPhoto sends getParamsArea's form through JSONParser. The reply, whatever its text, closes
 * this dialog, shows the text in MsgAlertboxDialog and swaps a new UploadPhotoFragment into
 * content_id.
 */
package com.jalritor.pondylubricants.Dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request;
import com.jalritor.pondylubricants.Fragment.UploadPhotoFragment;
import com.jalritor.pondylubricants.HelperPackage.Helper;
import com.jalritor.pondylubricants.HelperPackage.JSONParser;
import com.jalritor.pondylubricants.R;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Takes a photo with the camera and uploads it with a remark, then reloads Upload Photos.
 */
public class UploadPhotoDialog extends DialogFragment {

    /**
     * Request code passed to startActivityForResult and matched in onActivityResult to recognise
     * the camera's reply.
     */
    static final int CAMERA_REQUEST = 1888;

    ImageView cancel, photoimg;
    EditText remarkedttxt;
    Button submitbtn;
    View v;
    Fragment fragment = null;
    SharedPreferences sharedPreferences;
    /**
     * Null until the camera returns a picture. Submit refuses to upload while it is null, which
     * keeps getParamsArea from compressing a missing bitmap.
     */
    Bitmap Photo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the style is in place before the dialog window is built.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AlertDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.dialog_upload_photo, null);

        cancel = (ImageView) v.findViewById(R.id.cancel_id);
        photoimg = (ImageView) v.findViewById(R.id.photo_id);
        remarkedttxt = (EditText) v.findViewById(R.id.remark_id);
        submitbtn = (Button) v.findViewById(R.id.submit_id);
        // The same preferences file where login stores the user's details; getParamsArea reads
        // User_id from it.
        sharedPreferences = getActivity().getSharedPreferences("User_Details", Context.MODE_PRIVATE);

        photoimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(cameraIntent, CAMERA_REQUEST);
            }
        });

        submitbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty remark is refused, so a remark of spaces alone passes.
                if (remarkedttxt.getText().toString().equals("")) {
                    remarkedttxt.setError("Field is Required!");
                } else if (Photo == null) {
                    Toast.makeText(getActivity(), "Please Take Photo!", Toast.LENGTH_SHORT).show();
                } else {
                    String url = "http://service.example/webservices.php";
                    UploadPhoto(url);
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
            // Without an output file, the camera returns a small thumbnail bitmap under the "data"
            // extra, and that thumbnail is what gets uploaded.
            Photo = (Bitmap) data.getExtras().get("data");
            photoimg.setImageBitmap(Photo);
        }
    }

    public void UploadPhoto(String url) {
        // Taken now: once the dialog is closed its getFragmentManager() is null, and the reply may come after
        final FragmentManager fragmentManager = getFragmentManager();
        new JSONParser(getActivity()).parseVollyStringRequest(url, Request.Method.POST, getParamsArea(), new Helper() {
            @Override
            public void backResponse(String response) {
                // A reply also arrives on failure, as JSONParser's fixed connection message, so
                // the dialog closes and the list reloads in both cases.
                dismiss();
                MsgAlertboxDialog dialog = new MsgAlertboxDialog(response);
                dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                dialog.setCancelable(false);
                dialog.show(fragmentManager, "MsgAlertboxDialog");
                // A new Upload Photos screen loads the list again, with the new photo
                fragment = new UploadPhotoFragment();
                fragmentManager.beginTransaction().replace(R.id.content_id, fragment).commit();
            }
        });
    }

    private Map<String, String> getParamsArea() {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Compressed as JPEG at quality 90. Photo is non-null here because submit checks it first.
        Photo.compress(Bitmap.CompressFormat.JPEG, 90, stream);

        Map<String, String> params = new HashMap<>();
        params.put("type", "Upload_employee_photo");
        // Sent as an empty string when no user id was stored.
        params.put("sm_id", sharedPreferences.getString("User_id", ""));
        params.put("remark", remarkedttxt.getText().toString());
        // Base64.DEFAULT wraps the encoded text with line breaks, which travel inside the form
        // value.
        params.put("photo", Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT));
        return params;
    }
}
