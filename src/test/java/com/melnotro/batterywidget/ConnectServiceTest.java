/*
 * Drives ConnectService under Robolectric by sending battery broadcasts and reading back the
 * decisions it logs under its tag. Settings are written beforehand under the same preferences name
 * the service reads.
 */
package com.melnotro.batterywidget;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.BatteryManager;

import com.melnotro.batterywidget.multi_preferences.MultiPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConnectServiceTest {
    private final MultiPreferences stored = new MultiPreferences("Preferences_Name", RuntimeEnvironment.getApplication());

    /** The charging decisions logged so far, after a battery broadcast at the given percent. */
    private List<String> battery(int level) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
        intent.putExtra(BatteryManager.EXTRA_LEVEL, level);
        intent.putExtra(BatteryManager.EXTRA_SCALE, 100);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // The receiver only gets the broadcast once the main looper runs its queued work.
        ShadowLooper.idleMainLooper();
        // The log holds every message since the test began, so each call returns the whole
        // history, not just the new decision.
        List<String> decisions = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ConnectService")) {
            decisions.add(item.msg);
        }
        return decisions;
    }

    @Test
    public void keepsBatteryBetweenMinAndMax() {
        stored.setBoolean("isServiceEnabled", true);
        stored.setInt("min", 20);
        stored.setInt("max", 80);
        Robolectric.buildService(ConnectService.class).create().startCommand(0, 1);
        assertEquals(List.of("charging off at 85%"), battery(85));
        // 50 is inside the 20 to 80 band and charging is already off, so nothing new is logged.
        assertEquals(List.of("charging off at 85%"), battery(50));
        assertEquals(List.of("charging off at 85%", "charging on at 15%"), battery(15));
    }

    @Test
    public void toggleOffNeverLeavesChargingOff() {
        Robolectric.buildService(ConnectService.class).create().startCommand(0, 1);
        // The toggle defaults to off and charging counts as on, so 95 causes no action.
        assertEquals(List.of(), battery(95));
        stored.setBoolean("isServiceEnabled", true);
        // No max is stored, so the default 97 applies, and 97 >= 97 switches charging off.
        assertEquals(List.of("charging off at 97%"), battery(97));
        stored.setBoolean("isServiceEnabled", false);
        // With the toggle off and charging off, charging switches on at any level, here 96.
        assertEquals(List.of("charging off at 97%", "charging on at 96%"), battery(96));
    }
}
