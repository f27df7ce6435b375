/*
 * Checks act_choose under Robolectric: its three entries, the store link with and without a store
 * app, and the rating prompt that the rate_iter and rate_time preferences gate. Each test builds a
 * fresh activity through start(), reads the intent it started through next(), and answers dialogs
 * through press(). Preferences written by one start() are still there for the next within the same
 * test, and the rating test counts on that.
 */
package pdd.app.y2016;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ChooseTest {
    /**
     * One day in seconds, the unit the rating test uses for rate_time.
     */
    private static final int DAY = 24 * 60 * 60;
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /**
     * Takes act_choose through create, start and resume. In the rating test each call counts as
     * one more start in rate_iter: ten calls give 10.
     */
    private act_choose start() {
        return Robolectric.buildActivity(act_choose.class).setup().get();
    }

    private static String next(act_choose choose) {
        Intent intent = shadowOf(choose).getNextStartedActivity();
        // An explicit intent gives its class name, while a view intent such as the store link
        // gives its data string, so one assertEquals covers both kinds.
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Clicks a button of the latest dialog, then runs the main looper so that whatever the click
     * posted has run before the next assertion.
     */
    private static void press(int button) {
        dialog().getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void entriesOpenTheListsAndTheStore() {
        act_choose choose = start();
        Ui.tap(choose.findViewById(R.id.txt_list));
        assertEquals(act_paperlist.class.getName(), next(choose));
        Ui.tap(choose.findViewById(R.id.txt_theme));
        assertEquals(act_paperlist_theme.class.getName(), next(choose));
        View full = choose.findViewById(R.id.txt_full);
        assertEquals(View.VISIBLE, full.getVisibility());
        Ui.tap(full);
        assertEquals("market://details?id=pdd.app.y2016", next(choose));

        // With no store app, the web page.
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=pdd.app.y2016"));
        // A made-up browser entry, so that the web intent has an activity that resolves it.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        // From here Robolectric starts only intents that resolve. The market link has no resolver
        // and the web link has the browser, so the same tap must now open the web page.
        shadowOf(app).checkActivities(true);
        Ui.tap(full);
        assertEquals(web.getDataString(), next(choose));
    }

    @Test
    public void ratingIsAskedAfterTenStartsAndTwoDays() {
        // Seconds since the epoch, the same scale the test writes rate_time in.
        int now = (int) (System.currentTimeMillis() / 1000L);
        for (int i = 0; i < 10; i++) start();
        assertEquals(10, prefs.getInt("rate_iter", 0));
        assertNull(ShadowDialog.getLatestDialog());

        // A rate_time of one day ago keeps the prompt hidden on the eleventh start, and three days
        // ago shows it on the twelfth. Together these bracket the two days in the test name.
        prefs.edit().putInt("rate_time", now - DAY).commit();
        start();
        assertNull(ShadowDialog.getLatestDialog());

        prefs.edit().putInt("rate_time", now - 3 * DAY).commit();
        act_choose choose = start();
        assertTrue(dialog().isShowing());
        // The positive answer on the first dialog leads to a second dialog. Its positive answer
        // opens the store page and sets rate_showed.
        press(DialogInterface.BUTTON_POSITIVE);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=pdd.app.y2016", next(choose));
        assertTrue(prefs.getBoolean("rate_showed", false));
    }

    @Test
    public void aDislikeLeadsToTheMailDialog() {
        // rate_iter 10 and rate_time 1, one second past the epoch, meet both conditions on the
        // very first start of this test.
        prefs.edit().putInt("rate_iter", 10).putInt("rate_time", 1).commit();
        act_choose choose = start();
        // Negative on the first dialog and then positive on the next one ends in a chooser.
        press(DialogInterface.BUTTON_NEGATIVE);
        press(DialogInterface.BUTTON_POSITIVE);
        Intent chooser = shadowOf(choose).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    }
}
