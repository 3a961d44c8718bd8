/*
 * Posts a form body to a URL on a background thread while a progress dialog is shown, then shows
 * the server's reply in a MsgAlertboxDialog, or a toast on failure. The constructor checks
 * connectivity and starts the task itself, so creating an instance is what sends the request.
 * doInBackground stores its result in Content or Error, and onPostExecute reads them on the UI
 * thread.
 */
package com.jalritor.pondylubricants.HelperPackage;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.widget.Toast;

import com.jalritor.pondylubricants.Dialog.MsgAlertboxDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public class SendDataToServerHelper extends AsyncTask<String, Void, Void> {
	public String Content;
	public String Error = null;
	public ProgressDialog Dialog;
	Context mcontext;
	String data = "";
	FragmentManager fragmentManager;
	public SendDataToServerHelper(Context context,FragmentManager fm, String Url) {
		mcontext = context;
        Dialog = new ProgressDialog(mcontext);
		fragmentManager=fm;
		// Without an active, connected network the task is never executed and only a toast is
		// shown.
		if (isNetworkConnected()) {
			try {
				execute(Url);
			} catch (NullPointerException nulle) {
				Toast.makeText(mcontext,"Please check Your Net Connection", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(mcontext, "Internet Not able to Connect", Toast.LENGTH_SHORT).show();
		}
	}

	protected void onPreExecute() {
		Dialog.setMessage("Loading Please Wait...");
		Dialog.setIndeterminate(false);
		Dialog.setCancelable(true);
		Dialog.setCanceledOnTouchOutside(true);
		Dialog.show();
		try {
			// The key encodes to itself, so the body becomes "&data=" before doInBackground writes
			// it.
			data += "&" + URLEncoder.encode("data", "UTF-8") + "=";
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	protected Void doInBackground(String... args) {
		BufferedReader reader = null;
		// Send data
		try {
			// Defined URL where to send data
			URL url = new URL(args[0]);

			// Send POST data request
			URLConnection conn = url.openConnection();
			// Requesting output makes the HTTP connection send a POST carrying the body.
			conn.setDoOutput(true);
			OutputStreamWriter wr = new OutputStreamWriter(
					conn.getOutputStream());
			wr.write(data);
			wr.flush();
			wr.close();

			// Get the server response
			reader = new BufferedReader(new InputStreamReader(
					conn.getInputStream()));
			// Lines are joined without their line breaks, so a multi-line reply becomes one
			// string.
			StringBuilder sb = new StringBuilder();
			String line = null;

			// Read Server Response
			while ((line = reader.readLine()) != null) {
				// Append server response in string
				sb.append("" + line);
			}

			// Append Server Response To Content String
			Content = sb.toString();
		} catch (Exception ex) {
			// The exception's message is kept here, and onPostExecute shows the failure toast
			// whenever Error is non-null.
			Error = ex.getMessage();
		} finally {
			try {

				reader.close();
			}

			catch (Exception ex) {
			}
		}
		return null;
	}
	protected void onPostExecute(Void unused) {
		// NOTE: You can call UI Element here.
		Dialog.dismiss();
		// Close progress dialog
		if (Error != null) {
			Toast.makeText(mcontext, "Please check Your Net Connection", Toast.LENGTH_SHORT).show();
		} else {
			// On success the whole reply text is shown in a non-cancelable dialog without a title.
			MsgAlertboxDialog updateDialog = new MsgAlertboxDialog(Content);
			updateDialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
			updateDialog.setCancelable(false);
			updateDialog.show(fragmentManager, "MsgAlertboxDialog");
		}
	}

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) mcontext.getSystemService(mcontext.CONNECTIVITY_SERVICE);
        // True only when there is an active network and it reports itself connected.
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }
}
