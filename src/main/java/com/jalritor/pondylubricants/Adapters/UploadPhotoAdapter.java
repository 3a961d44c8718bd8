/*
 * Lists photo entries as rows of time, remark and an image fetched over the network from each
 * entry's path. getView fills the text at once, clears the image view, tags it with the path and
 * starts a DownLoadImageTask. The task opens and decodes the picture off the main thread and, back
 * on it, sets the bitmap only if the view's tag still holds the same path. Each bind starts a
 * fresh download, because nothing here keeps fetched bitmaps.
 */
package com.jalritor.pondylubricants.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalritor.pondylubricants.DataDto.UploadPhotoData;
import com.jalritor.pondylubricants.R;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * Today's photos: time, remark and the picture, downloaded from the path the server gives.
 */
public class UploadPhotoAdapter extends BaseAdapter {

    Context mContext;
    ArrayList<UploadPhotoData> Datalist=new ArrayList<UploadPhotoData>();

    public UploadPhotoAdapter(Context c, ArrayList<UploadPhotoData> listArray){
        mContext=c;
        this.Datalist =listArray;
    }
    public int getCount() {
        return Datalist.size();
    }
    public Object getItem(int i) {
        return Datalist.get(i);
    }
    public long getItemId(int i) {
        return i;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view==null){
            view=LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_upload_photo,viewGroup,false);
        }
        UploadPhotoData photoData=Datalist.get(i);

        TextView timetxt=(TextView)view.findViewById(R.id.time_id);
        TextView remarktxt=(TextView)view.findViewById(R.id.remark_id);
        ImageView photoimg=(ImageView)view.findViewById(R.id.photo_id);

        timetxt.setText(photoData.getPhotoTime());
        remarktxt.setText(photoData.getRemark());
        // a recycled row must not keep another photo while this one loads
        photoimg.setImageBitmap(null);
        // The tag records which path this view is now waiting for. onPostExecute compares against
        // it, so a slow download for a row since rebound to another entry is dropped.
        photoimg.setTag(photoData.getImgPath());
        new DownLoadImageTask(photoimg, photoData.getImgPath()).execute();

        return view;
    }

    private class DownLoadImageTask extends AsyncTask<Void,Void,Bitmap> {
        ImageView imageView;
        String urlOfImage;

        public DownLoadImageTask(ImageView imageView, String urlOfImage){
            this.imageView = imageView;
            this.urlOfImage = urlOfImage;
        }

        @Override
        protected Bitmap doInBackground(Void... params){
            // Stays null when opening or decoding fails, and onPostExecute then sets a null
            // bitmap, which leaves the image empty.
            Bitmap photo = null;
            try{
                InputStream is = new URL(urlOfImage).openStream();
                photo = BitmapFactory.decodeStream(is);
                is.close();
            }catch(Exception e){ // Catch the download exception
                e.printStackTrace();
            }
            return photo;
        }

        @Override
        protected void onPostExecute(Bitmap result){
            // Only the task whose path equals the view's current tag may set the image, so the
            // latest request for this view wins.
            if (urlOfImage.equals(imageView.getTag())) {
                imageView.setImageBitmap(result);
            }
        }
    }
}
