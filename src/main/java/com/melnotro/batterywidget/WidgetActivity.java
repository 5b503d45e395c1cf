/*
 * Lets the user set min and max battery thresholds and switch a service flag, saving all three
 * through MultiPreferences under "min", "max" and "isServiceEnabled". onCreate starts
 * ConnectService, starts the rewarded-video ad and fills the two text fields' hints from the
 * stored thresholds. It then wires the listeners: losing focus saves a typed field, state() saves
 * both once they pass its checks, and the toggle stores its flag after looking for su binaries.
 * currentMin and currentMax mirror the values shown as hints.
 */
package com.melnotro.batterywidget;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.RewardedVideoCallbacks;
import com.melnotro.batterywidget.multi_preferences.MultiPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WidgetActivity extends Activity {
    private static final long SCAN_PERIOD = 10000;
    private static String ACTION_CHANGE_SELECTED_DEVICE = "ACTION_CHANGE_SELECTED_DEVICE";
    private static String ACTION_ENABLE = "ACTION_ENABLE";
    private static String ACTION_DISABLE = "ACTION_DISABLE";

    private static final int REQUEST_ENABLE_BT = 1;
    private boolean mScanning;
    private Handler mHandler;
    public static final String PREFS_NAME = "MyApp_Settings";
    MultiPreferences preferences;
    Button select_dev;
    Button restartService;
    SharedPreferences selected;
    EditText min, max;
    private ToggleButton enableButton;
    /**
     * Stays 0, as does currentMin, if reading the stored thresholds in onCreate throws; otherwise
     * it holds the upper bound shown as the max hint.
     */
    private int currentMax = 0;
    private int currentMin;

    private List<String> mDevicesName = new ArrayList<String>();
    private List<String> mDevicesMac = new ArrayList<String>();
    ProgressDialog progressDialog;
    /**
     * Static, so every instance in the process shares it: once the first loaded-ad callback shows
     * the video and clears it, later loads in the same process only log.
     */
    public static boolean showAdInLoaded = true;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.connect_activity);

        // Runs each time this screen is created; if the service is already running, Android
        // delivers another start request to it rather than creating a second instance.
        startService(new Intent(WidgetActivity.this, ConnectService.class));
 mHandler = new Handler();
        mainActivityAppodeal();
        preferences = new MultiPreferences("Preferences_Name", getApplicationContext());

        Log.e("Upper Lower",preferences.getInt("max", 97)+"  "+preferences.getInt("min", 84));




min=findViewById(R.id.et_min);
        max= findViewById(R.id.et_max);



        // Any exception from the reads is swallowed, leaving currentMin and currentMax at 0 and
        // the hints unchanged.
        try{
        // Stored values are used only when this check passes. Otherwise the fixed pair 3/99 below
        // is shown and kept in currentMin/currentMax.
        if((preferences.getInt("min",0)!=0 && preferences.getInt("max",0)!= 0)&&  (preferences.getInt("min",0)<preferences.getInt("max",0))){
            // Example: stored min 20 and max 80 pass and become the hints "20" and "80"; a stored
            // 0, or a pair such as 90/10, goes to the else branch.
            min.setHint(String.valueOf(preferences.getInt("min", 0)));
            max.setHint(String.valueOf(preferences.getInt("max",0)));


             currentMin = preferences.getInt("min", 0);
            currentMax = preferences.getInt("max", 0);
        }

        else {
            currentMin=3; currentMax=99;
            min.setHint(String.valueOf(currentMin));
            max.setHint(String.valueOf(currentMax));


        }}catch (Exception e){}




        // When the min field loses focus, a non-empty entry is parsed and saved at once, without
        // the nonzero and ordering checks that state() applies; text that is not an integer is
        // ignored.
        min.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if(!hasFocus)
                {
                    try {
                    if (min.getText().length() != 0)
                        preferences.setInt("min",Integer.parseInt(min.getText().toString()));
                    } catch (NumberFormatException e) {}


                }
            }
        });

        // Works like the min listener, but here every exception from parsing or saving is
        // swallowed, and the focus test sits inside the try.
        max.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                try {
                    if (!hasFocus) {
                        if (max.getText().length() != 0)
                            preferences.setInt("max", Integer.parseInt(max.getText().toString()));
                    }
                }catch (Exception E){}
            }
        });


        enableButton = findViewById(R.id.enableordisable);
        // Set before the listener is attached, so restoring the stored state here neither rewrites
        // the flag nor runs the root check.
        enableButton.setChecked(preferences.getBoolean("isServiceEnabled",false));
        enableButton.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // The flag is stored before the root check. setChecked(false) below does not fire
                // this listener again from inside it, so the revert stores false itself.
                preferences.setBoolean("isServiceEnabled",isChecked);
                // Only switching on runs the check; switching off just stores false above. When a
                // su path exists, root() runs and repeats the same path check before it executes
                // su.
                if(isChecked)
                if(checkRootMethod2())
                    root(buttonView);
                else {
                    enableButton.setChecked(false);
                    preferences.setBoolean("isServiceEnabled", false);
                      Toast.makeText(WidgetActivity.this.getApplicationContext(), "The device must be rooted", Toast.LENGTH_LONG).show();
                }

            }
        });
    }
    /**
     * Saves both fields only when each parses to a nonzero integer and max is greater than min.
     * Example: min "20" and max "80" stores 20 and 80, clears the fields and shows the values as
     * hints. Entering "80" and "20" clears both fields and shows the order toast. An empty or
     * non-numeric field makes parseInt throw, so the same toast appears but the typed text is
     * kept.
     */
    public void state(View view) {
        try {
            if (((Integer.parseInt(min.getText().toString()) != 0) && (Integer.parseInt(max.getText().toString()) != 0)) && (Integer.parseInt(max.getText().toString()) > (Integer.parseInt(min.getText().toString())))) {
                preferences.setInt("min", Integer.valueOf(min.getText().toString()));
                preferences.setInt("max", Integer.valueOf(max.getText().toString()));

                currentMin = Integer.valueOf(min.getText().toString());
                 currentMax = Integer.valueOf(max.getText().toString());
                min.setText("");
                max.setText("");
                min.setHint(String.valueOf(currentMin));
                max.setHint(String.valueOf(currentMax));
            } else {
                min.setText("");
                Toast.makeText(getApplicationContext(), "The values must be set in the following order min/max", Toast.LENGTH_LONG).show();
                max.setText("");

            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "The values must be set in the following order min/max", Toast.LENGTH_LONG).show();
        }


    }



    /**
     * Judges root by file existence alone: true as soon as any of these ten paths exists, false if
     * none does; nothing is executed here.
     */
    private static boolean checkRootMethod2() {
        String[] paths = { "/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
                "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su"};
        for (String path : paths) {
            if (new File(path).exists()) return true;
        }
        return false;
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.widget, menu);
        return true;
    }

    /**
     * The settings item is consumed with no action; any other item goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Initializes the ad SDK for rewarded video with the app key and asks for a show at once. The
     * callbacks registered afterwards show the video on the first load event in the process,
     * guarded by showAdInLoaded, and otherwise only log or toast.
     */
    private void mainActivityAppodeal() {

        Appodeal.initialize(this, getString(R.string.appkey), Appodeal.REWARDED_VIDEO);
        Appodeal.show(this, Appodeal.REWARDED_VIDEO);
        Appodeal.isLoaded(Appodeal.REWARDED_VIDEO);
        Appodeal.setRewardedVideoCallbacks(new RewardedVideoCallbacks() {
            @Override
            public void onRewardedVideoLoaded() {
                if (showAdInLoaded) {


                    Appodeal.show(WidgetActivity.this, Appodeal.REWARDED_VIDEO);
                    showAdInLoaded = false;

                }
                Log.d("Appodeal", "onRewardedVideoLoaded");
            }

            @Override
            public void onRewardedVideoFailedToLoad() {
                Toast.makeText(WidgetActivity.this, "Failed To Load Video", Toast.LENGTH_LONG).show();
                Log.d("Appodeal", "onRewardedVideoFailedToLoad");
            }

            @Override
            public void onRewardedVideoShown() {
                Log.d("Appodeal", "onRewardedVideoShown");
            }

            @Override
            public void onRewardedVideoFinished(int amount, String name) {
                Log.d("Appodeal", "onRewardedVideoFinished");
            }

            @Override
            public void onRewardedVideoClosed(boolean finished) {
                Log.d("Appodeal", "onRewardedVideoClosed");
            }
        });
    }
    /**
     * Starts a su process when a su path is found. The process handle is not kept, so no command
     * is sent to it, and a failure to start is only printed. From the toggle, this is reached only
     * after the same check has passed.
     */
    public  void root(View view) {
        boolean rooted = checkRootMethod2();
        //check if rooted first
        if (rooted == true){
            try{
                // Preform su to get root privilege
                Runtime.getRuntime().exec("su");
            }catch(Exception e)
            {
                e.printStackTrace();
            }

        }   else if(rooted == false){

            //tells user that their phone has not root access
            Toast.makeText(getApplicationContext(),"Phone needs to be rooted",Toast.LENGTH_LONG).show();
        }


    }
       /**
        * Sends a broadcast that carries only the given action.
        */
       private void broadcastUpdate(final String action) {
        final Intent intent = new Intent(action);
        sendBroadcast(intent);
    }

    /**
     * Scans every service the system reports as running and matches by fully qualified class name,
     * returning true on the first match.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass,Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
