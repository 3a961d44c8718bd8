/*
 * Shows a Google Static Maps image of a start point, or of a start and an end point, inside a
 * dialog. onCreateView reads "Start_Loc" and "End_Loc" from the arguments and builds two image
 * URLs. It uses the two-marker URL unless the end location is empty. A private AsyncTask downloads
 * and decodes the image on a worker thread and sets the bitmap on the ImageView on the main
 * thread.
 */
package com.jalritor.pondylubricants.Dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalritor.pondylubricants.R;

import java.io.InputStream;
import java.net.URL;

public class LocationDialog extends DialogFragment {

    ImageView cancel, locationimg;
    Context mContext = getActivity();
    View v;
    /**
     * Both locations are inserted into the map URLs exactly as received from the arguments.
     */
    String Start_Location ="";
    String End_Location ="";
    /**
     * StartUrl shows one blue "S" marker at fixed zoom 8, and StartEndUrl adds a red "E" marker.
     * StartEndUrl gives no zoom, so the map service frames both markers itself.
     */
    String StartUrl, StartEndUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.AlertDialog);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.dialog_location_show,null);

        cancel = (ImageView)v.findViewById(R.id.cancel_id);
        locationimg = (ImageView)v.findViewById(R.id.location_id);
        Bundle bundle = this.getArguments();
        // The caller is expected to supply both keys; an empty "End_Loc" means that only a start
        // point exists.
        Start_Location = bundle.getString("Start_Loc");
        End_Location = bundle.getString("End_Loc");

        // %7C is the encoded '|' that separates the marker's color and label from its location.
        StartUrl = "https://maps.googleapis.com/maps/api/staticmap?zoom=8&size=600x450&maptype=roadmap&visual_refresh=true&markers=color:blue%7Clabel:S%7C"+Start_Location+"&key=YOUR_GOOGLE_MAPS_API_KEY";

        StartEndUrl = "https://maps.googleapis.com/maps/api/staticmap?autoscale=1&size=600x450&maptype=roadmap&visual_refresh=true&markers=color:blue%7Clabel:S%7C"+Start_Location+"&markers=color:red%7Clabel:E%7C"+End_Location+"&key=YOUR_GOOGLE_MAPS_API_KEY";

        // With an empty end location only the start marker is drawn; otherwise both are.
        if (End_Location.equals(""))
            new DownLoadImageTask(locationimg).execute(StartUrl);
        else
            new DownLoadImageTask(locationimg).execute(StartEndUrl);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return v;
    }

    /**
     * Keeps the network read off the main thread and returns the decoded bitmap to onPostExecute.
     */
    private class DownLoadImageTask extends AsyncTask<String,Void,Bitmap> {
        ImageView imageView;

        public DownLoadImageTask(ImageView imageView){
            this.imageView = imageView;

        }


        @Override
        protected Bitmap doInBackground(String...urls){
            String urlOfImage = urls[0];
            Bitmap logo = null;
            try(InputStream is = new URL(urlOfImage).openStream()){
                // Returns null if the bytes are not a decodable image.
                logo = BitmapFactory.decodeStream(is);
            }catch(Exception e){ // Catch the download exception
                e.printStackTrace();
            }
            return logo;
        }




        @Override
        protected void onPostExecute(Bitmap result){

            // Runs on the main thread; a null result leaves the image view empty.
            imageView.setImageBitmap(result);
        }
    }
}
