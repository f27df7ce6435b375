/*
 * Checks theme parts, answer statistics, a version change and the exam draw with answer
 * reshuffling. Every test goes through DB.getInstance for the application after the
 * Ui.freshDatabase() call in @Before.
 */
package pdd.app.y2016;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DBTest {
    private DB db;

    @Before
    public void open() throws Exception {
        Ui.freshDatabase();
        db = DB.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void themePartsAreSlicesOfTwentyThatTheStatCountsAlike() {
        // Parts 1 and 2 of theme 4 hold twenty questions each and start with different ones. Part
        // 2 of theme 1 holds only five, so a part is a slice of at most twenty.
        ArrayList<Question> part1 = db.select_theme("4", "1");
        ArrayList<Question> part2 = db.select_theme("4", "2");
        assertEquals(20, part1.size());
        assertEquals(20, part2.size());
        assertNotEquals(part1.get(0).getQuestion(), part2.get(0).getQuestion());
        assertEquals(5, db.select_theme("1", "2").size());

        Question q = part2.get(0);
        db.insert_answer(1, q.getPaperNumber(), q.getQuestionNumber());
        q = part2.get(19);
        db.insert_answer(0, q.getPaperNumber(), q.getQuestionNumber());
        // stat is indexed [theme - 1][part - 1]. The first number of each pair counts answers
        // given as 1, and the second counts those given as 0. One of each in theme 4 part 2 gives
        // stat[3][1] = {1, 1}, while the neighbouring parts and theme 5 stay {0, 0}.
        int[][][] stat = db.get_theme_answers_stat();
        assertArrayEquals(new int[]{0, 0}, stat[3][0]);
        assertArrayEquals(new int[]{1, 1}, stat[3][1]);
        assertArrayEquals(new int[]{0, 0}, stat[3][2]);
        assertArrayEquals(new int[]{0, 0}, stat[4][0]);
    }

    @Test
    public void anAnswerKeepsOneRowPerQuestion() {
        // The second answer to ticket 7 question 4 replaces the first instead of adding to it.
        // After these three calls, index 6 holds one answer of each kind: {1, 1}, not {2, 1}.
        db.insert_answer(1, 7, 4);
        db.insert_answer(0, 7, 4);
        db.insert_answer(1, 7, 5);
        assertArrayEquals(new int[]{1, 1}, db.get_answers_stat()[6]);
        db.clear_history();
        assertArrayEquals(new int[]{0, 0}, db.get_answers_stat()[6]);
    }

    @Test
    public void aVersionChangeReloadsQuestionsAndKeepsAnswers() throws Exception {
        db.insert_answer(1, 2, 3);
        ((SQLiteDatabase) Ui.field(db, "mDataBase")).setVersion(2);
        Ui.freshDatabase();
        db = DB.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(20, db.select_paper((byte) 2).size());
        assertArrayEquals(new int[]{1, 0}, db.get_answers_stat()[1]);
    }

    @Test
    public void examDrawsTwentyQuestionsAndReshuffleKeepsTheRightText() {
        // Paper 0 is the exam draw of twenty questions. In thirty reshuffles of a three-answer
        // question, "b" must always sit at the 1-based position getRight() reports, and no answer
        // may be lost.
        assertEquals(20, db.select_paper((byte) 0).size());
        for (int i = 0; i < 30; i++) {
            Question q = new Question("q", "c", "1", 2, (byte) 1, (byte) 0);
            q.setAnswers(new ArrayList<>(Arrays.asList("a", "b", "c")));
            q.reshuffle();
            assertEquals("b", q.getAnswers().get(q.getRight() - 1));
            assertEquals(3, q.getAnswers().size());
        }
    }
}
