/*
 * Checks act_pdd: each of its four entries starts its screen, with the handbook opened on
 * menu.html. Back warns with a toast on the first press and leaves on the second.
 */
package pdd.app.y2016;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    @Test
    public void eachEntryOpensItsScreen() {
        act_pdd menu = Robolectric.buildActivity(act_pdd.class).setup().get();
        int[] entries = {R.id.txt_paperlist, R.id.txt_exam, R.id.txt_handbook, R.id.txt_cfg};
        Class<?>[] screens = {act_choose.class, act_exam.class, act_webview.class, act_cfg.class};
        // entries and screens are parallel arrays, so the i-th entry must be shown and must start
        // the i-th class.
        for (int i = 0; i < entries.length; i++) {
            TextView entry = (TextView) menu.findViewById(entries[i]);
            assertEquals(true, entry.isShown());
            Ui.tap(entry);
            Intent started = shadowOf(menu).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            if (screens[i] == act_webview.class)
                assertEquals("menu.html", started.getStringExtra("url"));
        }
    }

    @Test
    public void backTwiceLeavesAndOnceWarns() {
        act_pdd menu = Robolectric.buildActivity(act_pdd.class).setup().get();
        // The first press shows navigation_exit and keeps the activity open. The second press,
        // made right after, finishes it.
        menu.onBackPressed();
        assertEquals(menu.getString(R.string.navigation_exit), ShadowToast.getTextOfLatestToast());
        assertEquals(false, menu.isFinishing());
        menu.onBackPressed();
        assertEquals(true, menu.isFinishing());
    }
}
