/*
 * Checks act_webview and the links that reach it: the menu page, and the comment link from ticket
 * 1 that opens a section by url and hash. It also checks HashListner's handling of a failed
 * fragment and its night-mode script, and the question picture opening act_imgview with its mail
 * report. lastUrl() reads what the WebView last loaded, asset() reads an asset file as text, and
 * ticketOne() opens act_paper on ticket 1. Each test starts from Ui.freshDatabase().
 */
package pdd.app.y2016;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class HandbookTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshDatabase() throws Exception {
        Ui.freshDatabase();
    }

    private static String lastUrl(act_webview handbook) {
        // Robolectric's WebView does not render pages, so the last URL passed to it is what these
        // tests can check.
        return shadowOf(handbook.webView).getLastLoadedUrl();
    }

    private String asset(String name) throws Exception {
        try (InputStream in = app.getAssets().open(name)) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // file as one token.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    private act_paper ticketOne() {
        // Ticket 1's questions go in the questions extra, the same form act_paper receives from
        // the lists.
        Intent open = new Intent().putExtra("questions", DB.getInstance(app).select_paper((byte) 1));
        return Robolectric.buildActivity(act_paper.class, open).setup().get();
    }

    @Test
    public void menuOpensTheHandbookAndACommentLinkItsSection() throws Exception {
        act_webview menu = Robolectric.buildActivity(act_webview.class,
                new Intent().putExtra("url", "menu.html")).setup().get();
        assertEquals("file:///android_asset/menu.html", lastUrl(menu));
        assertTrue(menu.webView.getSettings().getJavaScriptEnabled());
        // The link target is checked in the asset text itself: menu.html links to rules.html#p1,
        // and rules.html holds the id p1.
        assertTrue(asset("menu.html").contains("href=\"rules.html#p1\""));
        assertTrue(asset("rules.html").contains("id=\"p1\""));

        act_paper paper = ticketOne();
        TextView comment = (TextView) Ui.page(paper, 0).findViewById(R.id.txt_webView);
        URLSpan link = ((Spanned) comment.getText()).getSpans(0, comment.length(), URLSpan.class)[0];
        link.onClick(comment);
        Intent open = shadowOf(paper).getNextStartedActivity();
        assertEquals(Uri.parse("activity-run://WebViewHost?url=rules.html&hash=p1"), open.getData());
        assertEquals(act_webview.class.getName(),
                app.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        act_webview section = Robolectric.buildActivity(act_webview.class, open).setup().get();
        assertEquals("file:///android_asset/rules.html#p1", lastUrl(section));
    }

    @Test
    public void aFailingFragmentReloadsThePageAndNightModeRunsThePageScript() throws Exception {
        // Night mode must be set before the activity is built, because act_webview reads it once
        // in onCreate and passes it to HashListner.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("night_mode", true).commit();
        assertTrue(asset("rules.html").contains("function night_mode()"));
        act_webview handbook = Robolectric.buildActivity(act_webview.class,
                new Intent().putExtra("url", "rules.html")).setup().get();
        HashListner listener = (HashListner) shadowOf(handbook.webView).getWebViewClient();
        // The error code and description are arbitrary here. An error on the #p9 URL must make the
        // listener reload the page without its fragment. Finishing that page with night mode on
        // then loads javascript:night_mode(), the function rules.html defines.
        listener.onReceivedError(handbook.webView, -1, "", "file:///android_asset/rules.html#p9");
        assertEquals("file:///android_asset/rules.html", lastUrl(handbook));
        listener.onPageFinished(handbook.webView, "file:///android_asset/rules.html");
        assertEquals("javascript:night_mode()", lastUrl(handbook));
    }

    @Test
    public void aPictureOpensFullScreenAndReportsByMail() {
        act_paper paper = ticketOne();
        ImageView picture = (ImageView) Ui.page(paper, 0).findViewById(R.id.img_question);
        // The first question of ticket 1 has a picture, and a click on it opens act_imgview with
        // the image loaded.
        assertNotNull(picture.getDrawable());
        picture.performClick();
        Intent open = shadowOf(paper).getNextStartedActivity();
        act_imgview view = Robolectric.buildActivity(act_imgview.class, open).setup().get();
        assertNotNull(((ImageView) view.findViewById(R.id.imageView)).getDrawable());

        // The error button starts a chooser that wraps a mail intent whose subject names the
        // picture.
        Ui.tap(view.findViewById(R.id.btn_error));
        Intent chooser = shadowOf(view).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Отчет об ошибке в ПДД (0101)", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // With checkActivities(true) and no mail app registered, the chooser does not resolve, so
        // the screen shows a toast about missing mail clients instead.
        shadowOf(app).checkActivities(true);
        Ui.tap(view.findViewById(R.id.btn_error));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("У вас отсутствуют клиенты"));
    }
}
