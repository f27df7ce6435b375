/*
 * Drives act_exam under Robolectric: answering all twenty questions, the clock running out, a
 * refused second answer with a rotation, and leaving early. answer() taps the right answer on the
 * page shown, and time() reads the clock text. The test clock is advanced with idleFor on the main
 * looper, so timer ticks and the time-out run only when a test moves it. Each test starts from
 * Ui.freshDatabase().
 */
package pdd.app.y2016;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ExamTest {

    @Before
    public void freshDatabase() throws Exception {
        Ui.freshDatabase();
    }

    /** Taps the right answer of the question on the page shown. */
    private static void answer(act_exam exam) {
        int position = Ui.pageShown(exam);
        // Answer views carry ids equal to their 1-based answer number, so getRight() doubles as
        // the view id to tap.
        Ui.tap(Ui.page(exam, position).findViewById(exam.getQuestion(position).getRight()));
    }

    private static String time(act_exam exam) {
        return ((TextView) exam.findViewById(R.id.txt_time)).getText().toString();
    }

    @Test
    public void answeringAllTwentyOpensTheExamResultAndItsReview() {
        act_exam exam = Robolectric.buildActivity(act_exam.class).setup().get();
        for (int i = 0; i < 20; i++) {
            // In an exam a given answer turns the status HIDDEN, not CORRECT or WRONG.
            assertEquals(Question.Status.DEFAULT, exam.getQuestion(i).getStatus());
            answer(exam);
            assertEquals(Question.Status.HIDDEN, exam.getQuestion(i).getStatus());
        }
        // The twentieth answer finishes the exam and starts act_result with exam set to true.
        assertTrue(exam.isFinishing());
        Intent end = shadowOf(exam).getNextStartedActivity();
        assertEquals(act_result.class.getName(), end.getComponent().getClassName());
        assertTrue(end.getBooleanExtra("exam", false));

        // With all twenty answers right, the result shows the pass title and the no-answer row and
        // opens a dialog.
        act_result result = Robolectric.buildActivity(act_result.class, end).setup().get();
        assertEquals("ЭКЗАМЕН СДАН", ((TextView) result.findViewById(R.id.txt_result)).getText().toString());
        assertEquals(View.VISIBLE, result.findViewById(R.id.row_no_answer).getVisibility());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The review that txt_answer opens shows the real statuses, CORRECT for the first
        // question, with its comment already visible.
        Ui.tap(result.findViewById(R.id.txt_answer));
        Intent review = shadowOf(result).getNextStartedActivity();
        act_paper paper = Robolectric.buildActivity(act_paper.class, review).setup().get();
        assertEquals(Question.Status.CORRECT, paper.getQuestion(0).getStatus());
        assertEquals(View.VISIBLE, Ui.page(paper, 0).findViewById(R.id.txt_webView).getVisibility());
    }

    @Test
    public void timeRunningOutOpensTheResult() {
        act_exam exam = Robolectric.buildActivity(act_exam.class).setup().get();
        // After 65 seconds the clock reads 18:54. The further 19 minutes, 20:05 in all, take it
        // past its end, so act_result must have been started.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
        assertEquals("18:54", time(exam));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMinutes(19));
        Intent end = shadowOf(exam).getNextStartedActivity();
        assertEquals(act_result.class.getName(), end.getComponent().getClassName());
        act_result result = Robolectric.buildActivity(act_result.class, end).setup().get();
        // With no answer given, all twenty count as unanswered and the exam is not passed.
        assertEquals("20", ((TextView) result.findViewById(R.id.txt_no_answer)).getText().toString());
        assertEquals("ЭКЗАМЕН НЕ СДАН", ((TextView) result.findViewById(R.id.txt_result)).getText().toString());
    }

    @Test
    public void anAnsweredQuestionRefusesASecondAnswerAndSurvivesARotation() {
        ActivityController<act_exam> controller = Robolectric.buildActivity(act_exam.class).setup();
        act_exam exam = controller.get();
        String first = exam.getQuestion(0).getQuestion();
        answer(exam);
        // Tapping answer 2 when 1 was chosen, or answer 1 otherwise, must leave getUserAnsw()
        // unchanged.
        byte chosen = exam.getQuestion(0).getUserAnsw();
        Ui.tap(Ui.page(exam, 0).findViewById(chosen == 1 ? 2 : 1));
        assertEquals(chosen, exam.getQuestion(0).getUserAnsw());

        // One minute passes before recreate. The new instance must show the same first question,
        // still HIDDEN, and after one more second its clock must read 18:5x instead of starting
        // over.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        controller.recreate();
        exam = controller.get();
        assertEquals(first, exam.getQuestion(0).getQuestion());
        assertEquals(Question.Status.HIDDEN, exam.getQuestion(0).getStatus());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(time(exam).startsWith("18:5"));

        // The destroyed instance's clock must not open a second result.
        for (int i = 1; i < 20; i++) answer(exam);
        // Question 0 was answered before the rotation, so answers to questions 1 to 19 complete
        // the twenty.
        assertTrue(exam.isFinishing());
        assertEquals(act_result.class.getName(), shadowOf(exam).getNextStartedActivity().getComponent().getClassName());
        // Twenty-one more minutes outlast any clock still running. None of them may start a second
        // act_result.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMinutes(21));
        assertNull(shadowOf(exam).getNextStartedActivity());
    }

    @Test
    public void leavingCancelsTheTimer() {
        act_exam exam = Robolectric.buildActivity(act_exam.class).setup().get();
        // Back asks first. The positive button leaves, and after that the timer must not start
        // act_result even 21 minutes later.
        exam.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(exam.isFinishing());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMinutes(21));
        assertNull(shadowOf(exam).getNextStartedActivity());
    }
}
