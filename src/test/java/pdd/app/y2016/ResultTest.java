/*
 * Checks act_result built from twenty made-up ticket 5 questions: pass and fail titles, counts,
 * stars and sharing, and where its buttons lead. Each case is shown both for a plain ticket and
 * for theme part 4-2. result() builds the screen for a given number of mistakes, text() reads a
 * label and star() reads the resource a star image came from.
 */
package pdd.app.y2016;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ResultTest {

    /** Twenty questions of ticket 5 with that many wrong answers, and the rest right. */
    private static act_result result(int wrong, String theme) {
        ArrayList<Question> questions = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            // Each question has the two answers "a" and "b". The first `wrong` questions get
            // answer 2 and the rest get answer 1, and the expected counts show that 2 is wrong and
            // 1 is right.
            Question q = new Question("q", "c", "1", 1, (byte) 5, (byte) i);
            q.setAnswers(new ArrayList<>(Arrays.asList("a", "b")));
            q.setUserAnsw((byte) (i < wrong ? 2 : 1), false);
            questions.add(q);
        }
        Intent intent = new Intent().putExtra("questions", questions).putExtra("exam", false)
                .putExtra("theme", theme);
        return Robolectric.buildActivity(act_result.class, intent).setup().get();
    }

    private static String text(act_result screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static int star(act_result screen, int id) {
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void underThreeMistakesPassesWithStarsAndSharesIt() {
        act_result screen = result(2, "");
        assertEquals("БИЛЕТ ПРОЙДЕН", text(screen, R.id.txt_result));
        assertEquals("18", text(screen, R.id.txt_acorrect));
        assertEquals("2", text(screen, R.id.txt_awrong));
        // Two mistakes give star 1 full and star 2 empty. No mistakes also fills star 3.
        assertEquals(R.drawable.full, star(screen, R.id.star_1));
        assertEquals(R.drawable.empty, star(screen, R.id.star_2));

        // A click on the title shares the result as text naming ticket №5.
        screen.findViewById(R.id.txt_result).performClick();
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Я прошел(а) билет №5"));

        assertEquals(R.drawable.full, star(result(0, ""), R.id.star_3));
    }

    @Test
    public void threeMistakesFail() {
        // Three mistakes fail a ticket. With theme 4-2, the title speaks of a theme and the list
        // button reads Список тем.
        assertEquals("БИЛЕТ НЕ ПРОЙДЕН", text(result(3, ""), R.id.txt_result));
        act_result theme = result(3, "4-2");
        assertEquals("ТЕМА НЕ ПРОЙДЕНА", text(theme, R.id.txt_result));
        assertEquals("Список тем", text(theme, R.id.txt_paperlist));
    }

    @Test
    public void buttonsLeadToTheMenuTheListAndBack() {
        act_result screen = result(0, "4-2");
        // With a theme, the menu button opens act_pdd and the list button opens
        // act_paperlist_theme. Without one, the answers button finishes the result.
        Ui.tap(screen.findViewById(R.id.txt_menu));
        assertEquals(act_pdd.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        Ui.tap(screen.findViewById(R.id.txt_paperlist));
        assertEquals(act_paperlist_theme.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen = result(0, "");
        Ui.tap(screen.findViewById(R.id.txt_answer));
        assertTrue(screen.isFinishing());
    }
}
