/*
 * Hosts the signed-in main screen: a toolbar with a drawer toggle, a drawer list whose header
 * shows the stored salesman name and mobile number, and a content area that is swapped between
 * fragments. DrawerItem fills List_Item, adding two staff entries when the user is a ZSM, and it
 * must run before SetupDrawer binds that list to the adapter. SetupDrawer shows MyAttendance first
 * and maps each click, by the item's label text, to a fragment or to the Day Remark dialog. Most
 * selections first clear the City_ID and City_NAME preferences and the static
 * PartyOrderFragment.Order_List. Back must be pressed twice within two seconds to exit. Logout
 * wipes "User_Details" and returns to LoginActivity, but only when Check_Attendance is not "Yes".
 */
package com.jalritor.pondylubricants.Activity;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalritor.pondylubricants.Adapters.LeftDrawerAdapter;
import com.jalritor.pondylubricants.DataDto.DrawerItem;
import com.jalritor.pondylubricants.Dialog.DayRemarkDialog;
import com.jalritor.pondylubricants.Dialog.MsgAlertboxDialog;
import com.jalritor.pondylubricants.Fragment.ApplyForLeaveFragment;
import com.jalritor.pondylubricants.Fragment.MyAttendance;
import com.jalritor.pondylubricants.Fragment.MyDailyReporting;
import com.jalritor.pondylubricants.Fragment.MyJobsFragment;
import com.jalritor.pondylubricants.Fragment.MyMonthlySchedule;
import com.jalritor.pondylubricants.Fragment.OrderHistoryFragment;
import com.jalritor.pondylubricants.Fragment.PartyMeeting;
import com.jalritor.pondylubricants.Fragment.PartyOrderFragment;
import com.jalritor.pondylubricants.Fragment.PartyOrderHistoryFragment;
import com.jalritor.pondylubricants.Fragment.StaffDailyReporting;
import com.jalritor.pondylubricants.Fragment.StaffMonthlyReporting;
import com.jalritor.pondylubricants.Fragment.UploadPhotoFragment;
import com.jalritor.pondylubricants.R;

import java.util.ArrayList;

public class NavigationActivity extends AppCompatActivity{

    /**
     * The list's order matches the adapter's rows; because the list view has a header, row
     * position n maps to index n - 1.
     */
    public  ArrayList<DrawerItem> List_Item=new ArrayList<DrawerItem>();
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;

    DrawerItem drawerItem;
    SharedPreferences sharedPreferences;
    /**
     * Holds the fragment most recently placed in content_id; the Day Remark dialog does not change
     * it.
     */
    Fragment fragment=null;

    TextView titletxt;
    /**
     * Set by the first back press and cleared by a delayed runnable two seconds later; a second
     * press while it is true exits.
     */
    boolean doubleBackToExitPressedOnce=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        titletxt=(TextView)toolbar.findViewById(R.id.label_id);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.left_drawer);

        // The same preferences LoginActivity fills on success, so name, mobile and ZSM status are
        // available here.
        sharedPreferences = getSharedPreferences("User_Details", MODE_PRIVATE);

        // The toggle links the toolbar's navigation icon to the drawer; syncState matches the icon
        // to the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, mDrawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerLayout.setDrawerListener(toggle);
        toggle.syncState();


        // Inflate the header view at runtime
        LayoutInflater inflater = getLayoutInflater();
        // The header is added here, before SetupDrawer calls setAdapter; older platform versions
        // of ListView require that order.
        View header = inflater.inflate(R.layout.nav_header_navigation, null);
        // Add header view to the ListView
        mDrawerList.addHeaderView(header);

        TextView nametxt=(TextView)header.findViewById(R.id.name_id);
        TextView mobiletxt=(TextView)header.findViewById(R.id.mobile_id);

        // Shows an empty string if a key was never stored, for example when this screen opens
        // without a login.
        nametxt.setText(sharedPreferences.getString("Salesman_Name", ""));
        mobiletxt.setText(sharedPreferences.getString("Mobile_No", ""));

        // Order matters: SetupDrawer gives List_Item to the adapter, so the list must already be
        // filled.
        DrawerItem();
        SetupDrawer();
    }

    public void SetupDrawer()
    {
        // Declared final so the click listener can update its selected row.
        final LeftDrawerAdapter leftDrawerAdapter= new LeftDrawerAdapter(this,List_Item);
        mDrawerList.setAdapter(leftDrawerAdapter);

        // The first screen is MyAttendance, shown without marking any drawer row as selected.
        fragment=new MyAttendance();
        FragmentManager frgManager = getFragmentManager();
        frgManager.beginTransaction().replace(R.id.content_id, fragment).commit();

        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                try{
                    // position 0 is the header view
                    int pos=position-1;
                    drawerItem=List_Item.get(pos);
                    leftDrawerAdapter.setSelectedIndex(pos);
                    // Dispatch uses exact label text, so any label changed in DrawerItem must be
                    // changed in the matching branch, or that item will do nothing.
                    String Item_Name=drawerItem.getItemName();

                    if(Item_Name.equals("My Attendance"))
                    {
                        // Each remove is committed on its own, clearing the stored city before the
                        // next screen opens.
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.remove("City_ID").commit();
                        editor.remove("City_NAME").commit();

                        // Order_List is static on PartyOrderFragment and outlives its fragment
                        // instances, so it is emptied here to drop any items gathered earlier.
                        PartyOrderFragment.Order_List.clear();
                        fragment=new MyAttendance();
                        FragmentManager fragmentManager = getFragmentManager();
                        fragmentManager.beginTransaction().replace(R.id.content_id, fragment).commit();
                        // The drawer closes only after the transaction is committed; a label with
                        // no matching branch leaves it open.
                        mDrawerLayout.closeDrawer(mDrawerList);
                    }

                    else if(Item_Name.equals("Retailer Meeting"))
                    {
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.remove("City_ID").commit();
                        editor.remove("City_NAME").commit();

                        PartyOrderFragment.Order_List.clear();
                        fragment=new PartyMeeting();
                        FragmentManager fragmentManager = getFragmentManager();
                        fragmentManager.beginTransaction().replace(R.id.content_id, fragment).commit();
                        mDrawerLayout.closeDrawer(mDrawerList);
                    }

                    else if(Item_Name.equals("My Daily Reporting"))
                    {
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.remove("City_ID").commit();
                        editor.remove("City_NAME").commit();

                        PartyOrderFragment.Order_List.clear();
                        fragment=new MyDailyReporting();
                        FragmentManager fragmentManager = getFragmentManager();
                        fragmentManager.beginTransaction().replace(R.id.content_id, fragment).commit();
                        mDrawerLayout.closeDrawer(mDrawerList);
                    }

                    else if(Item_Name.equals("Apply for Leave"))
                    {
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.remove("City_ID").commit();
                        editor.remove("City_NAME").commit();

                        PartyOrderFragment.Order_List.clear();
                        fragment=new ApplyForLeaveFragment();
                        FragmentManager fragmentManager = getFragmentManager();
                        fragmentManager.beginTransaction().replace(R.id.content_id, fragment).commit();
                        mDrawerLayout.closeDrawer(mDrawerList);
                    }

                    else if(Item_Name.equals("My Monthly Schedule"))
                    {
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.remove("City_ID").commit();
                        editor.remove("City_NAME").commit();

                        PartyOrderFragment.Order_List.clear();
                        fragment=new MyMonthlySchedule();
                        FragmentManager fragmentManager = getFragmentManager();
                        fragmentManager.beginTransaction().replace(R.id.content_id, fragment).commit();
                        mDrawerLayout.closeDrawer(mDrawerList);
                    }

                    else if(Item_Name.equals("Staff Monthly Reporting"))
                    {
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.remove("City_ID").commit();
                        editor.remove("City_NAME").commit();

                        PartyOrderFragment.Order_List.clear();
                        fragment=new StaffMonthlyReporting();
                        FragmentManager fragmentManager = getFragmentManager();
                        fragmentManager.beginTransaction().replace(R.id.content_id, fragment).commit();
                        mDrawerLayout.closeDrawer(mDrawerList);
                    }

                    else if(Item_Name.equals("Order History"))
                    {
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.remove("City_ID").commit();
                        editor.remove("City_NAME").commit();

                        PartyOrderFragment.Order_List.clear();
                        fragment=new OrderHistoryFragment();
                        FragmentManager fragmentManager = getFragmentManager();
                        fragmentManager.beginTransaction().replace(R.id.content_id, fragment).commit();
                        mDrawerLayout.closeDrawer(mDrawerList);
                    }

                    else if(Item_Name.equals("Day Remark"))
                    {
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.remove("City_ID").commit();
                        editor.remove("City_NAME").commit();

                        PartyOrderFragment.Order_List.clear();

                        // Opens a dialog over the current content instead of replacing the
                        // fragment, after the same city and order clearing as the fragment
                        // branches.
                        DayRemarkDialog dialog = new DayRemarkDialog();
                        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                        dialog.setCancelable(true);
                        dialog.show(getFragmentManager(), "DayRemarkDialog");

                        mDrawerLayout.closeDrawer(mDrawerList);
                    }

                    else if(Item_Name.equals("Retailer Order History"))
                    {
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.remove("City_ID").commit();
                        editor.remove("City_NAME").commit();

                        PartyOrderFragment.Order_List.clear();
                        fragment=new PartyOrderHistoryFragment();
                        FragmentManager fragmentManager = getFragmentManager();
                        fragmentManager.beginTransaction().replace(R.id.content_id, fragment).commit();
                        mDrawerLayout.closeDrawer(mDrawerList);
                    }

                    else if(Item_Name.equals("Staff Daily Reporting"))
                    {
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.remove("City_ID").commit();
                        editor.remove("City_NAME").commit();

                        PartyOrderFragment.Order_List.clear();
                        fragment=new StaffDailyReporting();
                        FragmentManager fragmentManager = getFragmentManager();
                        fragmentManager.beginTransaction().replace(R.id.content_id, fragment).commit();
                        mDrawerLayout.closeDrawer(mDrawerList);
                    }

                    else if(Item_Name.equals("My Jobs"))
                    {
                        // Unlike the other items, My Jobs and Upload Photos keep the stored city
                        // and Order_List.
                        fragment=new MyJobsFragment();
                        FragmentManager fragmentManager = getFragmentManager();
                        fragmentManager.beginTransaction().replace(R.id.content_id, fragment).commit();
                        mDrawerLayout.closeDrawer(mDrawerList);
                    }

                    else if(Item_Name.equals("Upload Photos"))
                    {
                        fragment=new UploadPhotoFragment();
                        FragmentManager fragmentManager = getFragmentManager();
                        fragmentManager.beginTransaction().replace(R.id.content_id, fragment).commit();
                        mDrawerLayout.closeDrawer(mDrawerList);
                    }

                }catch(IndexOutOfBoundsException e)
                {

                }
            }
        });

    }

    public void DrawerItem()
    {
        // Clearing first means a repeated call rebuilds the list instead of appending duplicates.
        List_Item.clear();

        // The order of these adds is the order of the drawer rows.
        List_Item.add(new DrawerItem("My Attendance",R.drawable.report));
        List_Item.add(new DrawerItem("Retailer Meeting",R.drawable.partymeeting));
        List_Item.add(new DrawerItem("Day Remark",R.drawable.reminder));
        List_Item.add(new DrawerItem("Apply for Leave",R.drawable.application));
        List_Item.add(new DrawerItem("My Jobs",R.drawable.worker));
        List_Item.add(new DrawerItem("Upload Photos",R.drawable.upload));
        List_Item.add(new DrawerItem("Order History",R.drawable.orderhistory));
        List_Item.add(new DrawerItem("Retailer Order History",R.drawable.party_order_history));
        List_Item.add(new DrawerItem("My Daily Reporting",R.drawable.attendence));
        List_Item.add(new DrawerItem("My Monthly Schedule",R.drawable.schedule));

        // Only an exact "1" adds the two staff items, giving 12 rows. A missing key or any other
        // value leaves 10, so the staff branches in SetupDrawer cannot be reached.
        if(sharedPreferences.getString("Is Zsm", "").equals("1"))
        {
            List_Item.add(new DrawerItem("Staff Daily Reporting",R.drawable.party));
            List_Item.add(new DrawerItem("Staff Monthly Reporting",R.drawable.staff_schedule));
        }

    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed first, and that back press does not count toward exiting.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
            }
            else {
                // Presses at 0 s and 1.5 s exit. Presses at 0 s and 2.5 s show the toast again,
                // because the flag was reset at 2 s.
                this.doubleBackToExitPressedOnce = true;
                Toast.makeText(this, "Please Press Back again to exit the app", Toast.LENGTH_SHORT).show();
                // The Handler is bound to the main thread's looper, and the posted runnable is not
                // removed, so it runs after two seconds even if the second press has already
                // exited.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Besides resetting the flag, the delayed runnable also clears the stored
                        // city.
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.remove("City_ID").commit();
                        editor.remove("City_NAME").commit();

                        doubleBackToExitPressedOnce = false;
                    }
                }, 2000);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.navigation, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // action_settings is used as the logout item.
        if (id == R.id.action_settings) {
            // Logout is refused while Check_Attendance is "Yes", so that state must be cleared
            // first.
            if(sharedPreferences.getString("Check_Attendance", "").equals("Yes"))
            {
                MsgAlertboxDialog pdlg = new MsgAlertboxDialog("Please Mark Your Outgoing First!");
                pdlg.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                pdlg.setCancelable(false);
                pdlg.show(getFragmentManager(),"MsgAlertboxDialog");
            }
            else
            {
                AlertDialog.Builder alert11 = new AlertDialog.Builder(this);
                alert11.setMessage("Are you sure you want to logout?");
                alert11.setCancelable(true);
                alert11.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Clears every key in "User_Details", including the login data and the
                        // city keys; the "Token_Details" token stays.
                        sharedPreferences.edit().clear().commit();
                        PartyOrderFragment.Order_List.clear();
                        Intent intent=new Intent(NavigationActivity.this,LoginActivity.class);
                        // Starts the login screen and finishes this one, so back from login does
                        // not return to a signed-out main screen.
                        startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        finish();
                        dialog.dismiss();
                    }
                });

                alert11.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                AlertDialog alert = alert11.create();
                alert.show();
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Hides the action bar's own title and home display and shows the text in the toolbar's
     * label_id view instead; it needs the support action bar set in onCreate.
     */
    public void setActionbarTitle(String title)
    {
        ActionBar actionBar=getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        titletxt.setText(title);
    }

}
