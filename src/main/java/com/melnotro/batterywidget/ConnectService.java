/*
 * Keeps the battery inside a stored percent band while the service toggle is on. A receiver for
 * battery-changed broadcasts is registered in onCreate and removed in onDestroy; on each broadcast
 * it reads the level and the stored settings, and setCharging records and writes the new charging
 * state. The chargingEnabled flag is the only state, and it lets each switch happen once per
 * crossing, so levels between min and max cause no action.
 */
package com.melnotro.batterywidget;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.IBinder;
import android.util.Log;

import com.melnotro.batterywidget.multi_preferences.MultiPreferences;

/**
 * Charge limiter started by WidgetActivity. With the service toggle on, it keeps the battery
 * between the stored min and max percent by switching charging off and on as root.
 */
public class ConnectService extends Service {
    // Charging is taken as switched on until this service switches it off.
    private boolean chargingEnabled = true;

    /**
     * Runs on the main thread for every battery broadcast, and the settings are read again each
     * time, so a change saved by WidgetActivity applies at the next broadcast.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            // Integer division gives a whole percent, for example level 85 of scale 100 is 85.
            int percent = level * 100 / scale;

            MultiPreferences preferences = new MultiPreferences("Preferences_Name", ConnectService.this);
            boolean isServiceEnabled = preferences.getBoolean("isServiceEnabled", false);
            // With min 20 and max 80, a reading of 85 switches charging off, a later 50 does
            // nothing because charging is already off, and 15 switches it back on.
            if (isServiceEnabled && percent >= preferences.getInt("max", 97) && chargingEnabled) {
                setCharging(false, percent);
            } else if ((!isServiceEnabled || percent <= preferences.getInt("min", 84)) && !chargingEnabled) {
                // Turning the toggle off also switches charging back on.
                setCharging(true, percent);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Battery-changed is sticky, so registering delivers the current level at once and the
        // check runs at startup.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(batteryReceiver);
        super.onDestroy();
    }

    private void setCharging(boolean enabled, int percent) {
        // Set before the command runs, so a failed command still counts as a switch and is not
        // retried on every broadcast.
        chargingEnabled = enabled;
        Log.d("ConnectService", "charging " + (enabled ? "on" : "off") + " at " + percent + "%");
        try {
            // The rooted phone's charging switch. These machines have no such file, so here the
            // command fails and only the log above shows the decision.
            Runtime.getRuntime().exec(new String[]{"su", "-c",
                    "echo " + (enabled ? 1 : 0) + " > /sys/class/power_supply/battery/charging_enabled"});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
