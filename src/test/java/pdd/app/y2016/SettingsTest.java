/*
 * Checks act_cfg and Style: the night-mode switch and the night colours screens then take, Style's
 * colour lookup by day and by night, the font-size bar and the zoom it stores, and clearing
 * history behind a dialog. color() reads a colour resource directly, to compare with what screens
 * and Style give. Each test starts from Ui.freshDatabase().
 */
package pdd.app.y2016;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void freshDatabase() throws Exception {
        Ui.freshDatabase();
    }

    private int color(int id) {
        return app.getResources().getColor(id);
    }

    @Test
    public void nightModeIsStoredRestartsTheLauncherAndRecoloursScreens() {
        act_cfg cfg = Robolectric.buildActivity(act_cfg.class).setup().get();
        // The switch stores night_mode as true and starts act_pdd. The test then builds act_pdd
        // from that intent to see its night colours.
        cfg.findViewById(R.id.switch1).performClick();
        assertTrue(prefs.getBoolean("night_mode", false));
        Intent restart = shadowOf(cfg).getNextStartedActivity();
        assertEquals(act_pdd.class.getName(), restart.getComponent().getClassName());

        act_pdd menu = Robolectric.buildActivity(act_pdd.class, restart).setup().get();
        assertEquals(color(R.color.NIGHT_TEXT_WHITE),
                ((TextView) menu.findViewById(R.id.txt_exam)).getCurrentTextColor());
        act_paperlist list = Robolectric.buildActivity(act_paperlist.class).setup().get();
        assertEquals(color(R.color.NIGHT_TEXT_WHITE),
                ((TextView) list.findViewById(R.id.txt_title)).getCurrentTextColor());
        // act_result and act_exam are built with no extras here and must still come up in night
        // colours.
        act_result result = Robolectric.buildActivity(act_result.class).setup().get();
        assertEquals(color(R.color.NIGHT_TEXT_WHITE),
                ((TextView) result.findViewById(R.id.ttl_right)).getCurrentTextColor());
        act_exam exam = Robolectric.buildActivity(act_exam.class).setup().get();
        assertEquals(color(R.color.NIGHT_TEXT_WHITE),
                ((TextView) exam.findViewById(R.id.txt_time)).getCurrentTextColor());
        // act_imgview is given a file extra, and its layout background must take NIGHT_BG_COLOR.
        Intent picture = new Intent().putExtra("file", "pdd/0101.jpg");
        act_imgview view = Robolectric.buildActivity(act_imgview.class, picture).setup().get();
        assertEquals(color(R.color.NIGHT_BG_COLOR),
                ((ColorDrawable) view.findViewById(R.id.lay_imgview).getBackground()).getColor());
        // These screens are only set up, so they just have to start in night mode without
        // throwing.
        for (Class<? extends Activity> screen : Arrays.asList(act_choose.class, act_cfg.class,
                act_paperlist_theme.class, act_webview.class))
            Robolectric.buildActivity(screen).setup();
    }

    @Test
    public void styleTakesNightColoursOverDayOnesAndFallsBackToWhite() {
        // By day BG_COLOR gives WHITE's colour. At night both WHITE and BG_COLOR give
        // NIGHT_BG_COLOR, while RIGHT and statusCorrectColor still give RIGHT.
        assertEquals(color(R.color.WHITE), Style.getColor(app, "BG_COLOR"));
        prefs.edit().putBoolean("night_mode", true).commit();
        assertEquals(color(R.color.NIGHT_BG_COLOR), Style.getColor(app, "WHITE"));
        assertEquals(color(R.color.NIGHT_BG_COLOR), Style.getColor(app, "BG_COLOR"));
        assertEquals(color(R.color.RIGHT), Style.getColor(app, "RIGHT"));
        assertEquals(color(R.color.RIGHT), Style.getColor(app, "statusCorrectColor"));
    }

    @Test
    public void fontSizeBarStoresTheZoomThatStyleApplies() {
        act_cfg cfg = Robolectric.buildActivity(act_cfg.class).setup().get();
        SeekBar bar = (SeekBar) cfg.findViewById(R.id.zoomBar);
        // The range 0 to 30 and the starting point 10 are checked first. Progress 20 then shows
        // 150.0% and stores font_size 1.5, and Style.getTextSize multiplies the 14sp dimension by
        // it, as act_paperlist's title then shows.
        assertEquals(30, bar.getMax());
        assertEquals(10, bar.getProgress());
        bar.setProgress(20);
        assertEquals("Размер шрифта: 150.0%", ((TextView) cfg.findViewById(R.id.zoomTxt)).getText().toString());
        assertEquals(1.5f, prefs.getFloat("font_size", 0), 0);
        float base = app.getResources().getDimension(R.dimen.txt_14sp);
        assertEquals(base * 1.5f, Style.getTextSize(app, R.dimen.txt_14sp), 0.01);

        act_paperlist list = Robolectric.buildActivity(act_paperlist.class).setup().get();
        assertEquals(base * 1.5f, ((TextView) list.findViewById(R.id.txt_title)).getTextSize(), 0.01);
    }

    @Test
    public void clearingHistoryAsksFirst() {
        DB db = DB.getInstance(app);
        // One answer in ticket 1, {1, 0} at index 0, gives the clearing something to remove.
        db.insert_answer(1, 1, 0);
        act_cfg cfg = Robolectric.buildActivity(act_cfg.class).setup().get();
        cfg.findViewById(R.id.clear_history).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button keeps the statistics. The positive one clears them to {0, 0} and
        // shows a toast.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertArrayEquals(new int[]{1, 0}, db.get_answers_stat()[0]);

        cfg.findViewById(R.id.clear_history).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertArrayEquals(new int[]{0, 0}, db.get_answers_stat()[0]);
        assertEquals("Статистика ответов очищена!", ShadowToast.getTextOfLatestToast());

        // switch2 only shows a toast that the option is not available.
        cfg.findViewById(R.id.switch2).performClick();
        assertEquals("Опция не доступна на данный момент!", ShadowToast.getTextOfLatestToast());
    }
}
