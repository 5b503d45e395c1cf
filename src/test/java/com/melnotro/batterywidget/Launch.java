/*
 * Runs the whole app once in Robolectric and prints what a user would see. It posts a sticky
 * battery broadcast built from system properties, places a widget and taps it, then builds the
 * WidgetActivity that the tap started. It then builds the service that the activity asked for and
 * prints the widget text, the field hints, the toggle state and the latest toast.
 */
package com.melnotro.batterywidget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.BatteryManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: Robolectric is the host, and this class does the phone's part. Not a test (no
 * asserts); run it as `mvn -q test -Dtest=Launch -Dlevel=45 -Dplugged=0`.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void run() {
        Application app = RuntimeEnvironment.getApplication();
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        // Integer.getInteger reads -Dlevel and -Dplugged, falling back to 45 and 0 when a property
        // is absent or not a number.
        battery.putExtra(BatteryManager.EXTRA_LEVEL, Integer.getInteger("level", 45));
        battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
        battery.putExtra(BatteryManager.EXTRA_PLUGGED, Integer.getInteger("plugged", 0));
        // Sticky, so the widget update and the service's receiver, which both come later, still
        // get this level.
        app.sendStickyBroadcast(battery);

        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(WidgetClass.class, R.layout.activity_widget);
        System.out.println("Widget: " + ((TextView) widgets.getViewFor(id).findViewById(R.id.txt)).getText());

        widgets.getViewFor(id).findViewById(R.id.container_root).performClick();
        Intent tap = shadowOf(app).getNextStartedActivity();
        System.out.println("Tap starts: " + tap.getComponent().getClassName());
        // Built from the tap's intent so that the activity gets the extras and flags the widget
        // set.
        WidgetActivity activity = Robolectric.buildActivity(WidgetActivity.class, tap).setup().get();

        Intent service = shadowOf(app).getNextStartedService();
        // Robolectric only records the activity's startService call, so the service is created and
        // started here by hand from the recorded intent.
        Robolectric.buildService(ConnectService.class, service).create().startCommand(0, 1);
        System.out.println("Started service: " + service.getComponent().getClassName());
        // Runs the work posted during startup, so its toast exists before it is printed.
        ShadowLooper.idleMainLooper();

        System.out.println("Min hint: " + ((EditText) activity.findViewById(R.id.et_min)).getHint());
        System.out.println("Max hint: " + ((EditText) activity.findViewById(R.id.et_max)).getHint());
        System.out.println("Service toggle: " + (((ToggleButton) activity.findViewById(R.id.enableordisable)).isChecked() ? "on" : "off"));
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
    }
}
