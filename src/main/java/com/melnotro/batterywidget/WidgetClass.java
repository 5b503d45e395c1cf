/*
 * Renders a battery-level home screen widget. On each update, onUpdate stores the context, reads
 * the level from the sticky battery broadcast, truncates it to a whole percent and passes it to
 * setProgressColor. That method checks the plug state and picks one of eight layouts by level band
 * and charging state. It then writes the percentage, makes the widget open WidgetActivity on tap
 * and pushes the views to AppWidgetManager. getBatteryLevel reads the context field, so onUpdate
 * must set it first.
 */
package com.melnotro.batterywidget;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.RemoteViews;

public class WidgetClass extends AppWidgetProvider {

    PendingIntent pending;
    int currentWidgetId;
    BroadcastReceiver receiver;
    Context context;
    RemoteViews views;

    ProgressBar progressBar;
    /*
    log every broadcast the widget receives
     */
    @Override
    public void onReceive(Context ctx, Intent intent) {
        super.onReceive(ctx, intent);
        Log.d("Test widget ", "önReceive " + intent.getAction());

    }

    /*
    update widget when appwidgetmanager update
     */
    @Override
    public void onUpdate(Context ctx, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Kept in a field because getBatteryLevel takes no context parameter.
        context = ctx;
        Log.d("Test widget", "Üpdate " + appWidgetIds.length);
        for (int i = 0; i < appWidgetIds.length; i++) {
            currentWidgetId = appWidgetIds[i];
            Log.d("id", "" + currentWidgetId);
            float batteryLevel = getBatteryLevel();
            // The cast truncates, so 45.9 becomes 45; the level is read again for each widget id,
            // and each widget gets its own views and click intent.
            setProgressColor((int) batteryLevel, ctx, appWidgetIds[i]);
        }
    }

    /**
     * Matches running services by fully qualified class name, returning true on the first hit.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /*
    method that return current battery level (percentage)
    */
    public float getBatteryLevel() {
        //getting battery level
        Intent batteryIntent =
                context.getApplicationContext().registerReceiver(null,
                        new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // The intent above is the last sticky battery broadcast, returned without registering a
        // receiver; a missing extra reads as -1.
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        if (level == -1 || scale == -1) {
            // If either extra is missing, a fixed 50 is returned, which lands in the 30–59 band.
            return 50.0f;
        }
        // Example: level 45 on scale 100 gives 45.0; level 3 on scale 4 gives 75.0.
        return ((float) level / scale) * 100.0f;
    }

    /*
    method that set progress bar color according to value which is passed to it
     */
    public void setProgressColor(int updatedValue, Context context, int widgetId) {
        //checking charging state
        boolean isBatteryCharging = isBatteryCharging(context);


        //widget click event
        Intent configIntent = new Intent(context, WidgetActivity.class);
        // NEW_TASK is required to start an activity from a non-activity context; CLEAR_TASK also
        // clears any existing task of the activity before it starts.
        configIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Using the widget id as the request code keeps one PendingIntent per widget;
        // FLAG_UPDATE_CURRENT refreshes an existing one in place.
        PendingIntent configPendingIntent = PendingIntent.getActivity(context, widgetId
                , configIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);


        //value up to 29
         if (updatedValue <= 29) {
            if (isBatteryCharging) {
                views = new RemoteViews(context.getPackageName(), R.layout.activity_widget_bolt);

            } else {
                views = new RemoteViews(context.getPackageName(), R.layout.activity_widget);
            }
            views.setTextViewText(R.id.txt, updatedValue + "%");
            // Both the bluetooth view and the root container open WidgetActivity on tap.
            views.setOnClickPendingIntent(R.id.bluetooth, configPendingIntent);
            views.setOnClickPendingIntent(R.id.container_root, configPendingIntent);
            AppWidgetManager widgetmanager = AppWidgetManager.getInstance(context);

            // Replaces this widget's whole view with the new layout, so the text and click
            // handlers must be set before this call.
            widgetmanager.updateAppWidget(widgetId, views);
        }
        //value between 30 and 59
        else if (updatedValue <= 59) {
            if (isBatteryCharging) {
                views = new RemoteViews(context.getPackageName(), R.layout.activity_widget_orange_bolt);

            } else {
                views = new RemoteViews(context.getPackageName(), R.layout.activity_widget_orange);
            }
            views.setTextViewText(R.id.txt, updatedValue + "%");
            views.setOnClickPendingIntent(R.id.bluetooth, configPendingIntent);
            views.setOnClickPendingIntent(R.id.container_root, configPendingIntent);
            AppWidgetManager widgetmanager = AppWidgetManager.getInstance(context);

            widgetmanager.updateAppWidget(widgetId, views);
        }
        //value between 60 and 79
        else if (updatedValue <= 79) {
            if (isBatteryCharging) {
                views = new RemoteViews(context.getPackageName(), R.layout.activity_widget_yellow_bolt);

            } else {
                views = new RemoteViews(context.getPackageName(), R.layout.activity_widget_yellow);
            }
            views.setTextViewText(R.id.txt, updatedValue + "%");
            views.setOnClickPendingIntent(R.id.bluetooth, configPendingIntent);
            views.setOnClickPendingIntent(R.id.container_root, configPendingIntent);
            AppWidgetManager widgetmanager = AppWidgetManager.getInstance(context);

            widgetmanager.updateAppWidget(widgetId, views);
        }
        //value above 79
        else if (updatedValue > 79) {
            if (isBatteryCharging) {
                views = new RemoteViews(context.getPackageName(), R.layout.activity_widget_green_bolt);

            } else {
                views = new RemoteViews(context.getPackageName(), R.layout.activity_widget_green);
            }
            views.setTextViewText(R.id.txt, updatedValue + "%");
            views.setOnClickPendingIntent(R.id.bluetooth, configPendingIntent);
            views.setOnClickPendingIntent(R.id.container_root, configPendingIntent);
            AppWidgetManager widgetmanager = AppWidgetManager.getInstance(context);

            widgetmanager.updateAppWidget(widgetId, views);
        }
    }


    /*
    method that return true if battery charging
     */
    public static boolean isBatteryCharging(Context context) {

        //   The Battery Manager constants
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Static and self-contained: it reads its own sticky battery broadcast, separately from
        // getBatteryLevel.
        Intent batteryStatus = context.registerReceiver(null, ifilter);

        // A missing extra gives -1 and an unplugged battery gives 0, and both count as not
        // charging; only AC, USB and wireless sources count as charging.
        int plugged = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        return plugged == BatteryManager.BATTERY_PLUGGED_AC
                || plugged == BatteryManager.BATTERY_PLUGGED_USB
                || plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS;
    }
}
