/*
 * Sends one Volley StringRequest per call and passes the reply text to a Helper callback. The two
 * public methods differ only in whether a non-cancelable progress dialog covers the screen until
 * the reply. Both go through SendRequest, which builds a fresh RequestQueue, supplies the params
 * as the form body and stops the queue once the request succeeds or fails. Failures reach the same
 * backResponse as successes, so callers can tell them apart only by the text.
 */
package com.jalritor.pondylubricants.HelperPackage;

import android.app.ProgressDialog;
import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

/**
 * Sends one Volley string request and hands the answer's text to the caller's Helper on the main
 * thread. POST sends the params as a form; a failed request answers "Check your internet
 * connection!".
 */
public class JSONParser {
    Context mContext;

    public JSONParser(Context context) {
        mContext = context;
    }

    public void parseVollyStringRequest(String url, int method, Map<String, String> params, Helper helper) {
        // mContext must be an Activity here, since a ProgressDialog is a window.
        ProgressDialog progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("Loading Please Wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        SendRequest(url, method, params, helper, progressDialog);
    }

    public void parseVollyStringRequestWithautProgressBar(String url, int method, Map<String, String> params, Helper helper) {
        SendRequest(url, method, params, helper, null);
    }

    private void SendRequest(String url, int method, final Map<String, String> params, final Helper helper, final ProgressDialog progressDialog) {
        // Built on the application context so the queue doesn't hold the calling Activity. There
        // is one queue per request, stopped in both listeners.
        final RequestQueue requestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        StringRequest stringRequest = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                requestQueue.stop();
                // isShowing guards against dismissing a dialog that is no longer displayed; a null
                // dialog means the call came through the no-progress variant.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                helper.backResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestQueue.stop();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                helper.backResponse("Check your internet connection!");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }
}
