/*
 * Checks practice mode: a ticket opened from act_paperlist with its progress ring, and a theme
 * part opened from act_paperlist_theme with its bar. It also checks act_paper itself, with its
 * answer colours, comment, rotation, back dialog and result. answer() taps the right answer on the
 * page shown, or a wrong one, and background() reads a view's solid colour. Each test starts from
 * Ui.freshDatabase().
 */
package pdd.app.y2016;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PracticeTest {

    @Before
    public void freshDatabase() throws Exception {
        Ui.freshDatabase();
    }

    /** Taps the right answer, or else one that is wrong, of the question on the page shown. */
    private static void answer(act_paper paper, boolean right) {
        int position = Ui.pageShown(paper);
        int choice = paper.getQuestion(position).getRight();
        // Picks answer 2 when 1 is right and answer 1 otherwise, so the choice differs from
        // getRight() for any question with at least two answers.
        if (!right) choice = choice == 1 ? 2 : 1;
        Ui.tap(Ui.page(paper, position).findViewById(choice));
    }

    private static int background(View view) {
        // Works only on a ColorDrawable background. Tabs get theirs from setBackgroundColor in
        // PagerSlidingTabStrip.setStatus.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void ticketAnswersShowOnItsRing() throws Exception {
        ActivityController<act_paperlist> list = Robolectric.buildActivity(act_paperlist.class).setup();
        // Rings take ticket numbers as view ids: id 40 must be a ProgressIndicator, id 1 must be
        // visible on screen, and clicking id 3 opens Билет 3.
        assertTrue(list.get().findViewById(40) instanceof ProgressIndicator);
        assertTrue(list.get().findViewById(1).getGlobalVisibleRect(new Rect()));
        list.get().findViewById(3).performClick();
        Intent open = shadowOf(list.get()).getNextStartedActivity();
        act_paper paper = Robolectric.buildActivity(act_paper.class, open).setup().get();
        assertEquals("Билет 3", ((TextView) paper.findViewById(R.id.txt_title)).getText().toString());
        answer(paper, true);
        answer(paper, false);

        // After pause and resume, ring 3 must show the one right and one wrong answer just given.
        list.pause().resume();
        ProgressIndicator ring = (ProgressIndicator) list.get().findViewById(3);
        assertEquals(1f, (float) Ui.field(ring, "mValueRight"), 0);
        assertEquals(1f, (float) Ui.field(ring, "mValueWrong"), 0);
    }

    @Test
    public void themePartOpensItsQuestionsAndRefreshesItsBar() {
        ActivityController<act_paperlist_theme> list = Robolectric.buildActivity(act_paperlist_theme.class).setup();
        // Theme bars use the id theme * 10 + part, so 42 is theme 4 part 2. Its text reads 0/0/20
        // before any answer and 1/0/20 after one right answer.
        ThemeProgress bar = (ThemeProgress) list.get().findViewById(4 * 10 + 2);
        assertEquals("0/0/20", bar.getText().toString());
        // The click goes to the bar's parent row. It starts act_paper with the theme extra "4-2",
        // titled Тема 4, часть 2, holding twenty questions of category 4.
        Ui.tap((View) bar.getParent());
        Intent open = shadowOf(list.get()).getNextStartedActivity();
        assertEquals("4-2", open.getStringExtra("theme"));
        act_paper paper = Robolectric.buildActivity(act_paper.class, open).setup().get();
        assertEquals("Тема 4, часть 2", ((TextView) paper.findViewById(R.id.txt_title)).getText().toString());
        for (int i = 0; i < 20; i++)
            assertEquals("4", paper.getQuestion(i).getCategory());
        answer(paper, true);

        list.pause().resume();
        assertEquals("1/0/20", bar.getText().toString());
    }

    @Test
    public void practiceMarksAnswersAndEndsInTheResult() {
        Intent open = new Intent().putExtra("questions",
                DB.getInstance(RuntimeEnvironment.getApplication()).select_paper((byte) 1));
        ActivityController<act_paper> controller = Robolectric.buildActivity(act_paper.class, open).setup();
        act_paper paper = controller.get();
        View first = Ui.page(paper, 0);
        TextView comment = (TextView) first.findViewById(R.id.txt_webView);
        // The comment starts hidden, and the help button shows it.
        assertEquals(View.GONE, comment.getVisibility());
        Ui.tap(first.findViewById(R.id.txt_help));
        assertEquals(View.VISIBLE, comment.getVisibility());

        // A right answer is coloured and moves on.
        Question q0 = paper.getQuestion(0);
        answer(paper, true);
        assertEquals(Question.Status.CORRECT, q0.getStatus());
        // getRight() is also the view id, so this reads the background of the answer just tapped.
        assertEquals(paper.getResources().getColor(R.color.RIGHT), background(first.findViewById(q0.getRight())));
        assertEquals(1, Ui.pageShown(paper));

        // A wrong one shows the right answer and the comment, and stays until "next".
        View second = Ui.page(paper, 1);
        Question q1 = paper.getQuestion(1);
        answer(paper, false);
        assertEquals(Question.Status.WRONG, q1.getStatus());
        // Here the right answer's view gets R.color.RIGHT, not the wrong one that was tapped.
        assertEquals(paper.getResources().getColor(R.color.RIGHT), background(second.findViewById(q1.getRight())));
        assertEquals(View.VISIBLE, second.findViewById(R.id.txt_webView).getVisibility());
        assertEquals(1, Ui.pageShown(paper));
        Ui.tap(second.findViewById(R.id.txt_next));
        assertEquals(2, Ui.pageShown(paper));

        // A rotation keeps the questions and their answers.
        controller.recreate();
        paper = controller.get();
        // After recreate the second question is still WRONG. Its tab, child 1 of the strip's first
        // child, keeps statusWrongColor, as setStatus sets it.
        assertEquals(Question.Status.WRONG, paper.getQuestion(1).getStatus());
        assertEquals(paper.getResources().getColor(R.color.statusWrongColor),
                background(((ViewGroup) ((ViewGroup) paper.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(1)));

        // Back asks first.
        paper.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The negative button keeps the ticket open.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(false, paper.isFinishing());

        // Right answers to questions 2 to 19 complete the twenty. act_result then receives the
        // questions with their statuses and exam set to false.
        for (int i = 2; i < 20; i++) answer(paper, true);
        Intent result = shadowOf(paper).getNextStartedActivity();
        assertEquals(act_result.class.getName(), result.getComponent().getClassName());
        ArrayList<Question> answered = (ArrayList<Question>) result.getSerializableExtra("questions");
        assertEquals(Question.Status.WRONG, answered.get(1).getStatus());
        assertEquals(false, result.getBooleanExtra("exam", true));
    }
}
