/*
 * Checks WidgetClass, the home screen widget provider. place() posts a sticky battery broadcast
 * and then creates a widget, which makes Robolectric run the provider's update. The tests then
 * read the text shown and the layout the provider chose from its views field.
 */
package com.melnotro.batterywidget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetClassTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

    /** Sends the phone's sticky battery intent (level of scale 100, or no extras when level is -1) and places a widget. */
    private int place(int level, int plugged) {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        // Level -1 sends the intent with no extras, to reach the provider's fallback.
        if (level != -1) {
            battery.putExtra(BatteryManager.EXTRA_LEVEL, level);
            battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
            battery.putExtra(BatteryManager.EXTRA_PLUGGED, plugged);
        }
        // Sticky, so it is still there when the provider reads the battery during the update
        // below.
        app.sendStickyBroadcast(battery);
        return widgets.createWidget(WidgetClass.class, R.layout.activity_widget);
    }

    private int layoutOf(int id) {
        // The layout id of the provider's last built views shows which colour band it chose.
        return ((WidgetClass) widgets.getAppWidgetProviderFor(id)).views.getLayoutId();
    }

    private String textOf(int id) {
        return ((TextView) widgets.getViewFor(id).findViewById(R.id.txt)).getText().toString();
    }

    @Test
    public void showsLevelAndTapOpensSettings() {
        int id = place(45, 0);
        assertEquals("45%", textOf(id));
        // 45 percent unplugged gives the orange layout.
        assertEquals(R.layout.activity_widget_orange, layoutOf(id));

        // Both the whole widget and the bluetooth view open WidgetActivity.
        for (int target : new int[]{R.id.container_root, R.id.bluetooth}) {
            View view = widgets.getViewFor(id).findViewById(target);
            view.performClick();
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(WidgetActivity.class.getName(), started.getComponent().getClassName());
            // Masks the flags so only these two are compared; other flags on the intent do not
            // matter.
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                    started.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        }
    }

    @Test
    public void bandsBoltAndMissingExtras() {
        // 25 on USB gives the bolt layout, 79 unplugged gives yellow, and 80 on AC gives green
        // with a bolt.
        assertEquals(R.layout.activity_widget_bolt, layoutOf(place(25, BatteryManager.BATTERY_PLUGGED_USB)));
        assertEquals(R.layout.activity_widget_yellow, layoutOf(place(79, 0)));
        assertEquals(R.layout.activity_widget_green_bolt, layoutOf(place(80, BatteryManager.BATTERY_PLUGGED_AC)));

        int id = place(-1, 0);
        // With no extras the widget falls back to 50% and the orange layout.
        assertEquals("50%", textOf(id));
        assertEquals(R.layout.activity_widget_orange, layoutOf(id));
    }
}
