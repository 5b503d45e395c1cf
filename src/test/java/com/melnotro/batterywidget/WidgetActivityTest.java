/*
 * Checks WidgetActivity under Robolectric. Each test opens an activity with open(), types into the
 * min and max fields or clicks its buttons, and then checks the stored preferences, the field
 * hints and the latest toast. With nothing stored, the hints show the activity's own defaults.
 */
package com.melnotro.batterywidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.ToggleButton;

import com.melnotro.batterywidget.multi_preferences.MultiPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WidgetActivityTest {
    /**
     * Toast text expected whenever Save refuses the entered values.
     */
    private static final String ORDER = "The values must be set in the following order min/max";
    private final MultiPreferences stored = new MultiPreferences("Preferences_Name", RuntimeEnvironment.getApplication());
    private WidgetActivity activity;
    private EditText min, max;

    /**
     * Runs the full create, start and resume sequence, so the fields are filled from the stored
     * values; min and max must be looked up again after each call.
     */
    private void open() {
        activity = Robolectric.buildActivity(WidgetActivity.class).setup().get();
        min = activity.findViewById(R.id.et_min);
        max = activity.findViewById(R.id.et_max);
    }

    /** Clicks a button of connect_activity by its place: 2 is Save, 4 is Root. */
    private void click(int child) {
        ((ViewGroup) min.getParent()).getChildAt(child).performClick();
    }

    @Test
    public void opensWithDefaultsServiceAndAd() {
        open();
        assertEquals("3", min.getHint().toString());
        assertEquals("99", max.getHint().toString());
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ConnectService.class.getName(), service.getComponent().getClassName());
        // The ad stub posts its load failure to the main looper, so the toast appears only after
        // idling.
        ShadowLooper.idleMainLooper();
        assertEquals("Failed To Load Video", ShadowToast.getTextOfLatestToast());

        stored.setInt("min", 20);
        stored.setInt("max", 80);
        stored.setBoolean("isServiceEnabled", true);
        // Opening again after storing shows that the hints and the toggle come from the
        // preferences read during setup.
        open();
        assertEquals("20", min.getHint().toString());
        assertEquals("80", max.getHint().toString());
        assertTrue(((ToggleButton) activity.findViewById(R.id.enableordisable)).isChecked());
    }

    @Test
    public void saveStoresOnlyOrderedValues() {
        open();
        min.setText("20");
        max.setText("80");
        // A valid pair is stored, the typed text is cleared and the hints take the new values.
        click(2);
        assertEquals(20, stored.getInt("min", 0));
        assertEquals(80, stored.getInt("max", 0));
        assertEquals("", min.getText().toString());
        assertEquals("20", min.getHint().toString());
        assertEquals("80", max.getHint().toString());

        min.setText("80");
        max.setText("20");
        click(2);
        // 80 over 20 is refused with the order toast, and nothing is stored.
        assertEquals(ORDER, ShadowToast.getTextOfLatestToast());
        // Cleared so that the next check cannot pass on the earlier toast.
        ShadowToast.reset();
        min.setText("30");
        // Changing only min to 30 is still refused, and the stored 20 and 80 stay.
        click(2);
        assertEquals(ORDER, ShadowToast.getTextOfLatestToast());
        assertEquals(20, stored.getInt("min", 0));
        assertEquals(80, stored.getInt("max", 0));
    }

    @Test
    public void leavingAFieldStoresItsText() {
        open();
        min.setText("25");
        // Calls the focus listener directly, as losing focus would, and a valid number is stored
        // without Save.
        min.getOnFocusChangeListener().onFocusChange(min, false);
        max.setText("");
        max.getOnFocusChangeListener().onFocusChange(max, false);
        assertEquals(25, stored.getInt("min", 0));
        // Empty text stores nothing, so the read falls back to the given default 97.
        assertEquals(97, stored.getInt("max", 97));

        min.setText("-");
        min.getOnFocusChangeListener().onFocusChange(min, false);
        // Text that is not a number leaves the stored 25 unchanged.
        assertEquals(25, stored.getInt("min", 0));
    }

    @Test
    public void toggleAndRootNeedRootedPhone() {
        open();
        ToggleButton toggle = activity.findViewById(R.id.enableordisable);
        // Without root on the test machine, the click leaves the toggle unchecked, the flag stored
        // as false and a rooted-device toast shown.
        toggle.performClick();
        assertFalse(toggle.isChecked());
        assertFalse(stored.getBoolean("isServiceEnabled", true));
        assertEquals("The device must be rooted", ShadowToast.getTextOfLatestToast());

        // Child 4, Root, also reports missing root, with a different message.
        click(4);
        assertEquals("Phone needs to be rooted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void optionsMenuHoldsSettings() {
        open();
        // The PopupMenu only supplies an empty Menu for the activity to fill.
        Menu menu = new PopupMenu(activity, min).getMenu();
        assertTrue(activity.onCreateOptionsMenu(menu));
        // True means the settings item was handled.
        assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.action_settings)));
    }
}
