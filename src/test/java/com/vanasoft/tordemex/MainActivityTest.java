/*
 * Tests of the activity's launch: the microphone request, the stored start screen, menu
 * navigation, and the trial with its purchase dialog. Trial state lives in the preferences:
 * firstStartDate sets the trial's age, "frequency_val" makes a launch show the "Trial ended"
 * dialog, and "treshold_value" holds the day limit. Purchases are faked by adding ids to
 * PurchaseManager.ownedForTests. firstStart and trialDialog seed these values and launch;
 * relaunches checks the dialog shown after a purchase and the restart it leads to.
 */
package com.vanasoft.tordemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Menu;
import android.view.View;

import app.tordemex.help.DetectionFragment;
import app.tordemex.help.HelpFragment;
import app.tordemex.help.SoundFragment;
import app.tordemex.help.SoundSettingsFragment;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import u4.PurchaseManager;

public class MainActivityTest extends AppTest {

    @Test
    public void asksForTheMicrophoneAndOpensOnStoredStartScreenAndMenuReachesEachScreen() {
        // Built without start(), so the permission is not granted and the activity must request
        // RECORD_AUDIO; the later start() calls grant it, and no request is made.
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(first).getLastRequestedPermission().requestedPermissions[0]);
        // With no stored startFragment, the detection screen opens.
        assertTrue(screen(start()) instanceof DetectionFragment);
        assertEquals(null, shadowOf(start()).getLastRequestedPermission());
        assertTrue(start().findViewById(R.id.gauge).isShown());

        prefs().edit().putInt("startFragment", 2).commit();
        MainActivity activity = start();
        assertTrue(screen(activity) instanceof SoundFragment);
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        Class<?>[] screens = {HelpFragment.class, DetectionFragment.class, SoundFragment.class,
                SoundSettingsFragment.class};
        String[] titles = {"Help", "Detection", "Sounds", "Settings"};
        // The menu items follow the order of titles and screens; idle(0) lets each fragment
        // transaction finish before screen() reads it.
        for (int i = 0; i < screens.length; i++) {
            assertEquals(titles[i], menu.getItem(i).getTitle());
            shadowOf(activity).clickMenuItem(menu.getItem(i).getItemId());
            idle(0);
            assertEquals(screens[i], screen(activity).getClass());
        }
    }

    @Test
    public void trialEndsAfterThresholdDaysThenForcesFrequencyAndShowsDialog() {
        // At 30 days "frequency_val" stays unset and at 31 days it becomes 10000, so the trial
        // ends only past the limit of 30.
        firstStart(30);
        idle(2000);
        assertFalse(prefs().contains("frequency_val"));

        firstStart(31);
        idle(2000);
        assertEquals(10000, prefs().getInt("frequency_val", 0));

        // With "frequency_val" set, a launch overwrites the chosen 440 Hz with 10000.
        prefs().edit().putInt("frequency", 440).commit();
        AlertDialog dialog = trialDialog();
        assertEquals(10000, prefs().getInt("frequency", 0));
        assertEquals("Remove trial", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        assertEquals("Extend trial", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText());
        // The negative button only closes the dialog.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void unpaidPurchasesAreRefusedWithOneToast() {
        trialDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        trialDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle(0);
        // Pressing both buttons with nothing owned shows a single toast in all.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(app().getString(R.string.main_activ29), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().contains("selected_Sound"));
        // A refused purchase leaves the limit at 30 days.
        assertEquals(30, start().threshold);
    }

    @Test
    public void boughtRemoveTrialEndsTrialAndBanners() {
        // Owning "remove_trial" makes the positive button store selected_Sound and announce the
        // removal.
        PurchaseManager.ownedForTests.add("remove_trial");
        trialDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(prefs().contains("selected_Sound"));
        relaunches("Trial removed");

        MainActivity activity = start();
        // On the next launch the banner is gone and the latest dialog is not showing.
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void boughtExtendTrialGivesFortyFiveDays() {
        // Owning "extend_trial" raises the limit to 45 days and removes "frequency_val", which
        // ends the forced frequency.
        PurchaseManager.ownedForTests.add("extend_trial");
        trialDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle(0);
        assertEquals(45, prefs().getInt("treshold_value", 0));
        assertFalse(prefs().contains("frequency_val"));
        relaunches("Trial extended");
        assertEquals(45, start().threshold);
    }

    private static MainActivity firstStart(int daysAgo) {
        // firstStartDate is in ms, daysAgo days before the present moment, for example 31 ×
        // 86400000 ms back.
        prefs().edit().putLong("firstStartDate",
                new Date().getTime() - TimeUnit.DAYS.toMillis(daysAgo)).commit();
        return start();
    }

    private static AlertDialog trialDialog() {
        // A set "frequency_val" is what makes the launch show the trial dialog; the title check
        // fails fast if some other dialog shows.
        prefs().edit().putInt("frequency_val", 10000).commit();
        start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Trial ended", shadowOf(dialog).getTitle());
        return dialog;
    }

    private static void relaunches(String title) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(dialog).getTitle());
        // The positive button restarts the app: within 500 ms a new MainActivity must be started.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(500);
        assertEquals(MainActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }
}
