/*
 * Runs the login screen and, on success, opens the main NavigationActivity. onCreate binds the
 * views, requests any missing runtime permissions and attaches one shared TextWatcher, so the
 * login button is enabled only while both fields hold text. A click checks connectivity, then
 * LoginAuthenticate posts the credentials together with a token read from the "Token_Details"
 * preferences. The reply comes back through a Helper callback: an exact plain-text error string
 * opens an alert, and anything else is parsed as JSON. The parsed user details are committed to
 * "User_Details" preferences before NavigationActivity starts, because that activity reads them in
 * its own onCreate.
 */
package com.jalritor.pondylubricants.Activity;

import android.Manifest;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.jalritor.pondylubricants.Dialog.ForgotPasswordDialog;
import com.jalritor.pondylubricants.Dialog.MsgAlertboxDialog;
import com.jalritor.pondylubricants.HelperPackage.Helper;
import com.jalritor.pondylubricants.HelperPackage.JSONParser;
import com.jalritor.pondylubricants.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The explicit android.Manifest import means every Manifest.permission constant here comes from
 * the platform, not from the app's own Manifest class.
 */
public class LoginActivity extends AppCompatActivity {
    EditText useredt,passedt;
    TextView forgottxt;
    Button loginbtn;
    SharedPreferences sharedPreferences;
    /**
     * Request code passed to requestPermissions, which identifies this request when the result
     * comes back.
     */
    int PERMISSION_ALL = 1;
    /**
     * All five are checked as one set: hasPermissions fails on the first missing entry, so even
     * one denied permission makes the whole array be requested again.
     */
    String[] PERMISSIONS = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        useredt=(EditText)findViewById(R.id.user_id);
        passedt=(EditText)findViewById(R.id.pwd_id);
        forgottxt=(TextView)findViewById(R.id.forgotpass_id);
        loginbtn=(Button)findViewById(R.id.login_id);
        // Below API 23, hasPermissions always returns true, so no runtime request is made there.
        if(!hasPermissions(this, PERMISSIONS)){
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
        }
        // The same file NavigationActivity reads for Salesman_Name, Mobile_No and "Is Zsm", and
        // clears on logout.
        sharedPreferences = getSharedPreferences("User_Details", MODE_PRIVATE);

        // Both fields share one watcher, so an edit to either one re-checks both.
        useredt.addTextChangedListener(mTextWatcher);
        passedt.addTextChangedListener(mTextWatcher);
        // The watcher fires only on later edits, so this call sets the button's starting state,
        // which is disabled while both fields are empty.
        checkFieldsForEmptyValues();

        loginbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Username is checked before password, so only one field shows an error per click;
                // a value of only spaces counts as filled.
                if(useredt.getText().toString().equals(""))
                {
                    useredt.setError("Field is Required !");
                }
                else if(passedt.getText().toString().equals(""))
                {
                    passedt.setError("Field is Required !");
                }
                else if (isNetworkConnected())
                {
                    // Any NullPointerException thrown while building or sending the request is
                    // reported as a connection problem instead of crashing the screen.
                    try {
                    String url = "https://service.example/pondy_webservices.php";
                    LoginAuthenticate(url);
                    }catch (NullPointerException e)
                    {
                        Toast.makeText(LoginActivity.this,"Please check Your Net Connection",Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    Toast.makeText(LoginActivity.this,"Internet Not able to Connect",Toast.LENGTH_SHORT).show();
                }
            }
        });

        forgottxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No title bar and cancelable, so back or an outside tap closes it.
                ForgotPasswordDialog dialog = new ForgotPasswordDialog();
                dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                dialog.setCancelable(true);
                dialog.show(getFragmentManager(), "ForgotPasswordDialog");
            }
        });
    }
    /**
     * Only afterTextChanged acts; the other two callbacks are required by the interface and left
     * empty.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        @Override
        public void afterTextChanged(Editable s) {
            checkFieldsForEmptyValues();
        }
    };
    /**
     * Enables the button only when both fields are non-empty. For example, "abc" with "" disables
     * it, and "abc" with "x" enables it. The bold typeface is set only in the enabled branch and
     * is not reset in the disabled one.
     */
    void checkFieldsForEmptyValues()
    {
        String username = useredt.getText().toString();
        String password = passedt.getText().toString();
        if (username.equals("") || password.equals("") )
        {
            loginbtn.setEnabled(false);
            loginbtn.setBackgroundResource(R.drawable.login_disable_bg);
            loginbtn.setTextColor(Color.parseColor("#A5D1FA"));
        }
        else
        {
            loginbtn.setEnabled(true);
            loginbtn.setBackgroundResource(R.drawable.login_enable_bg);
            loginbtn.setTextColor(Color.parseColor("#FFFFFF"));
            loginbtn.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }
    /**
     * True only when there is an active network and it reports connected; the null check on the
     * first call keeps the second call from failing.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null
                && cm.getActiveNetworkInfo().isConnected();
    }

    /**
     * Builds the POST form fields. The keys must match what the service expects letter for letter,
     * including "tokan_id". If no token was ever stored, an empty string is sent.
     */
    private Map<String, String> getParamsArea() {
        Map<String, String> params = new HashMap<>();
        SharedPreferences pref = getSharedPreferences("Token_Details", MODE_PRIVATE);
        String Token = pref.getString("Token", "");
        params.put("type", "Login");
        params.put("username",useredt.getText().toString());
        params.put("password",passedt.getText().toString());
        params.put("tokan_id",Token);
        return params;
    }
    /**
     * The request goes through JSONParser, and the reply is delivered later to backResponse, so
     * nothing after this call can rely on the login result.
     */
    public void LoginAuthenticate(String url) {
        JSONParser jsonParser = new JSONParser(LoginActivity.this);
        jsonParser.parseVollyStringRequest(url,
                Request.Method.POST, getParamsArea(), new Helper() {
                    @Override
                    public void backResponse(String response) {
                        try {
                            // The server reports bad credentials with this exact plain-text
                            // string; any other reply, including a different error text, goes to
                            // JSON parsing.
                            if(response.equals("Invalid Username Or Password"))
                            {
                                MsgAlertboxDialog pdlg = new MsgAlertboxDialog("Invalid Username Or Password !");
                                pdlg.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                                // Not cancelable, so back or an outside tap does not dismiss the
                                // alert.
                                pdlg.setCancelable(false);
                                pdlg.show(getFragmentManager(), "MsgAlertboxDialog");
                            }
                            else
                            {
                                // Expects an object with a "user_details" object holding all eight
                                // keys read below. A missing key throws JSONException before
                                // commit, so nothing is saved and the screen stays as it is.
                                JSONObject jobj = new JSONObject(response);

                                JSONObject nobj = jobj.getJSONObject("user_details");

                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("Login", "Success");

                                String user_id = nobj.getString("id");
                                String employee_id = nobj.getString("employee_id");
                                String salesman_name = nobj.getString("salesman_name");
                                String mobile_no = nobj.getString("mobile_no");
                                String email_id = nobj.getString("email_id");
                                String is_zsm = nobj.getString("is_zsm");
                                String zsm_id = nobj.getString("zsm_id");
                                String address = nobj.getString("address");

                                editor.putString("User_id", user_id);
                                editor.putString("Employee_id", employee_id);
                                editor.putString("Salesman_Name", salesman_name);
                                editor.putString("Mobile_No", mobile_no);
                                editor.putString("Email_id",email_id);
                                // These keys contain spaces, and NavigationActivity reads "Is Zsm"
                                // with the same spelling, so renaming either key changes which
                                // drawer items appear.
                                editor.putString("Is Zsm",is_zsm);
                                editor.putString("Zsm ID",zsm_id);
                                editor.putString("Address",address);
                                // commit writes synchronously, so the values are on disk before
                                // NavigationActivity.onCreate reads the name and mobile number.
                                editor.commit();
                                Intent intent = new Intent(LoginActivity.this,NavigationActivity.class);
                                startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                // finish removes the login screen from the back stack, so back
                                // from navigation does not return here.
                                finish();
                            }
                        } catch (JSONException e) {
                            // Parse failures are only logged, and the user gets no message.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Returns true below API 23, or when context or permissions is null. Otherwise it returns
     * false at the first permission that is not granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

}
