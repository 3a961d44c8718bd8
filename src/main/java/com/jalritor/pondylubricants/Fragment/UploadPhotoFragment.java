/*
 * Lists the photos the logged-in user has uploaded and offers a floating button that opens an
 * upload dialog. When the view is created it empties PhotoList and posts to the web service, with
 * the request type and user id sent as form parameters from getParamsArea. The callback parses the
 * "photos" array into PhotoList and binds it to the list view through UploadPhotoAdapter.
 */
package com.jalritor.pondylubricants.Fragment;

import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.Request;
import com.jalritor.pondylubricants.Activity.NavigationActivity;
import com.jalritor.pondylubricants.Adapters.UploadPhotoAdapter;
import com.jalritor.pondylubricants.DataDto.UploadPhotoData;
import com.jalritor.pondylubricants.Dialog.UploadPhotoDialog;
import com.jalritor.pondylubricants.HelperPackage.Helper;
import com.jalritor.pondylubricants.HelperPackage.JSONParser;
import com.jalritor.pondylubricants.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadPhotoFragment extends Fragment
{

    FloatingActionButton addphoto;
    Fragment fragment = null;
    ListView listitem;
    SharedPreferences sharedPreferences;

    /**
     * Backs the photo adapter; cleared in onCreateView so a recreated view does not show
     * duplicates.
     */
    ArrayList<UploadPhotoData> PhotoList = new ArrayList<>();

    public UploadPhotoFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_upload_photo, container, false);
        ((NavigationActivity) getActivity()).setActionbarTitle("Today Photo");
        // Supplies the "User_id" sent as sm_id in the photo request.
        sharedPreferences = getActivity().getSharedPreferences("User_Details", Context.MODE_PRIVATE);

        listitem = (ListView) view.findViewById(R.id.list_id);
        addphoto = (FloatingActionButton) view.findViewById(R.id.fab);

        PhotoList.clear();
        // Only the base address is used here; which call to run and for which user are sent in the
        // POST body.
        String url = "http://service.example/webservices.php";
        GetPhotoDetails(url);

        addphoto.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                UploadPhotoDialog uploadPhotoDialog = new UploadPhotoDialog();
                uploadPhotoDialog.setStyle(DialogFragment.STYLE_NO_TITLE,0);
                uploadPhotoDialog.setCancelable(true);
                // The dialog is shown on the activity's fragment manager and can be dismissed by
                // the user.
                uploadPhotoDialog.show(getActivity().getFragmentManager(), "UploadPhotoDialog");
            }
        });

        return view;
    }

    /**
     * Builds the POST body: type "Get_employee_photo" and sm_id from the stored "User_id", which
     * is empty if none is saved.
     */
    private Map<String, String> getParamsArea()
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "Get_employee_photo");
        params.put("sm_id", sharedPreferences.getString("User_id",""));

        return params;
    }

    public void GetPhotoDetails(String url)
    {
        JSONParser parser = new JSONParser(getActivity());
        parser.parseVollyStringRequest(url, Request.Method.POST , getParamsArea(), new Helper()
        {
            @Override
            public void backResponse(String response)
            {
                // A null response is skipped, leaving the list as it was.
                if (response != null)
                {
                    try
                    {
                        JSONObject jsonObject = new JSONObject(response);
                        // Each entry of "photos" must have "id", "time", "remark" and "photo"; a
                        // missing key throws and stops the loop.
                        JSONArray jsonArray = jsonObject.getJSONArray("photos");

                        for (int i = 0; i < jsonArray.length(); i++)
                        {
                            JSONObject jsonObject2 = jsonArray.getJSONObject(i);

                            String id = jsonObject2.getString("id");
                            String time = jsonObject2.getString("time");
                            String remark = jsonObject2.getString("remark");
                            String ImgPath = jsonObject2.getString("photo");

                            // The photo path is stored as received and handed to the adapter
                            // unchanged.
                            UploadPhotoData photoData = new UploadPhotoData(id, time, remark, ImgPath);
                            PhotoList.add(photoData);
                        }

                        // The adapter is attached only after the whole array parses, so a JSON
                        // error leaves no adapter set.
                        UploadPhotoAdapter uploadPhotoAdapter = new UploadPhotoAdapter(getActivity(), PhotoList);
                        listitem.setAdapter(uploadPhotoAdapter);
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
