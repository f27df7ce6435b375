/*
 * Shows the outcome of a finished ticket, theme or exam. onCreate counts correct, unanswered and
 * wrong answers from the question list passed in the intent, then fills the counters, picks the
 * pass or fail banner and star rating, applies night-mode colours and loads an interstitial ad.
 * The touch listener handles the three navigation buttons: it shows the ad if it has loaded, then
 * opens the main menu, the ticket or theme list, or the answer review. The click listener shares
 * the result as plain text. The exam and theme fields and no_decision, all set in onCreate, steer
 * every later branch, so onCreate must run before any handler.
 */
package pdd.app.y2016;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class act_result extends Activity implements View.OnTouchListener, View.OnClickListener {
    /**
     * Colours are looked up in onCreate and kept in statics; onTouch reads BLUE and ORANGE, so
     * touch handling relies on onCreate having run.
     */
    private static int RIGHT, WRONG, BLUE, ORANGE;
    private boolean exam;
    private String theme = "";
    /**
     * Wrong plus unanswered questions. Below 3 means a pass, and the same value sets the star
     * count and chooses the share text.
     */
    private int no_decision;
    /**
     * Replaced by the list from the intent extras; if no extras arrive it stays empty and every
     * count is zero.
     */
    private ArrayList<Question> questions = new ArrayList<Question>();
    private InterstitialAd interstitial;

    @Override
    public void onBackPressed() {
        // The ad is shown before the activity closes; if it has not finished loading, the back
        // press just proceeds.
        if(interstitial != null && interstitial.isLoaded()) interstitial.show();
        super.onBackPressed();
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_result);

        RIGHT = Style.getColor(this, "RIGHT");
        WRONG = Style.getColor(this, "WRONG");
        BLUE = Style.getColor(this, "BLUE");
        ORANGE = Style.getColor(this, "ORANGE");

        int correct = 0;
        int wrong = 0;
        int no_answer = 0;

        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            // The list must arrive serialized under "questions"; the same list is forwarded to
            // act_paper for the exam review.
            questions = (ArrayList<Question>) bundle.getSerializable("questions");
            if(bundle.containsKey("exam"))
                exam = bundle.getBoolean("exam");
            if(bundle.containsKey("theme"))
                theme = bundle.getString("theme");

            // A question counts as correct when the stored user answer equals the right one, and
            // as unanswered when the user answer is 11; anything else counts as wrong.
            for(Question q : questions) {
                if(q.getRight() == q.getUserAnsw()) correct++;
                else if(q.getUserAnsw() == 11) no_answer++;
            }
            // Wrong is derived rather than counted. For example, 20 questions with 17 correct and
            // 1 unanswered give 2 wrong and a no_decision of 3, which is a fail.
            wrong = questions.size() - (correct + no_answer);
        }

        no_decision = no_answer + wrong;

        TextView txt_correct = (TextView) findViewById(R.id.txt_acorrect);
        txt_correct.setTextSize(TypedValue.COMPLEX_UNIT_PX, Style.getTextSize(this, R.dimen.txt_35sp));
        txt_correct.setText(String.valueOf(correct));

        TextView txt_wrong = (TextView) findViewById(R.id.txt_awrong);
        txt_wrong.setTextSize(TypedValue.COMPLEX_UNIT_PX, Style.getTextSize(this, R.dimen.txt_35sp));
        txt_wrong.setText(String.valueOf(wrong));

        // The unanswered row is shown only for exams; for tickets and themes, unanswered questions
        // still count into no_decision.
        if(exam) {
            LinearLayout row_no_answer = (LinearLayout) findViewById(R.id.row_no_answer);
            row_no_answer.setVisibility(View.VISIBLE);

            TextView txt_no_answer = (TextView) findViewById(R.id.txt_no_answer);
            txt_no_answer.setTextSize(TypedValue.COMPLEX_UNIT_PX, Style.getTextSize(this, R.dimen.txt_35sp));
            txt_no_answer.setText(String.valueOf(no_answer));
        }

        TextView txt_result = (TextView) findViewById(R.id.txt_result);
        txt_result.setTextSize(TypedValue.COMPLEX_UNIT_PX, Style.getTextSize(this, R.dimen.txt_16sp));
        txt_result.setOnClickListener(this);
        // Pass threshold: at most two mistakes or skips combined.
        if(no_decision < 3) {
            if(exam) {
                txt_result.setText("ЭКЗАМЕН СДАН");

                RateApp rate = new RateApp();
                // Only a passed exam is reported to RateApp.
                rate.exam_pass(this);
            }
            else {
                if(!theme.equals("")) {
                    // The theme is expected as two parts joined by a hyphen, so "3-2" prints theme
                    // 3, part 2 in the banner.
                    String[] arr = theme.split("-");
                    txt_result.setText("ТЕМА " + arr[0] + " ЧАСТЬ " + arr[1] + " ПРОЙДЕНА");
                }
                else
                    txt_result.setText("БИЛЕТ ПРОЙДЕН");

                // The toast appears only for passed tickets and themes and points to the share
                // handler on txt_result.
                Toast.makeText(this, "Вы можете поделиться достижением с друзьями, кликнув по результату",
                        Toast.LENGTH_LONG).show();
            }

            txt_result.setBackgroundColor(RIGHT);

            ImageView star_1 = (ImageView) findViewById(R.id.star_1);
            ImageView star_2 = (ImageView) findViewById(R.id.star_2);
            ImageView star_3 = (ImageView) findViewById(R.id.star_3);

            // Stars follow no_decision: 0 fills all three, 1 fills two and 2 fills one. On a fail
            // the stars keep whatever the layout defines.
            star_1.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.full));
            if(no_decision < 2)
                star_2.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.full));
            if(no_decision < 1)
                star_3.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.full));
        }
        else {
            if(exam)
                txt_result.setText("ЭКЗАМЕН НЕ СДАН");
            else {
                if(theme.equals(""))
                    txt_result.setText("БИЛЕТ НЕ ПРОЙДЕН");
                else
                    txt_result.setText("ТЕМА НЕ ПРОЙДЕНА");
            }

            txt_result.setBackgroundColor(WRONG);
        }

        TextView txt_menu = (TextView) findViewById(R.id.txt_menu);
        txt_menu.setOnTouchListener(this);

        TextView txt_answer = (TextView) findViewById(R.id.txt_answer);
        txt_answer.setOnTouchListener(this);

        TextView txt_paperlist = (TextView) findViewById(R.id.txt_paperlist);
        // The list button leads back to the themes when a theme was played and to the tickets
        // otherwise; onTouch makes the same choice when the button is released.
        if(!theme.equals(""))
            txt_paperlist.setText("Список тем");
        else
            txt_paperlist.setText("Список билетов");
        txt_paperlist.setOnTouchListener(this);

        TextView ttl_result = (TextView) findViewById(R.id.ttl_result);
        ttl_result.setTextSize(TypedValue.COMPLEX_UNIT_PX, Style.getTextSize(this, R.dimen.txt_14sp));

        TextView ttl_no_answer = (TextView) findViewById(R.id.ttl_no_answer);
        ttl_no_answer.setTextSize(TypedValue.COMPLEX_UNIT_PX, Style.getTextSize(this, R.dimen.txt_20sp));

        TextView ttl_right = (TextView) findViewById(R.id.ttl_right);
        ttl_right.setTextSize(TypedValue.COMPLEX_UNIT_PX, Style.getTextSize(this, R.dimen.txt_20sp));

        TextView ttl_wrong = (TextView) findViewById(R.id.ttl_wrong);
        ttl_wrong.setTextSize(TypedValue.COMPLEX_UNIT_PX, Style.getTextSize(this, R.dimen.txt_20sp));

        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(this);
        // Night mode recolours only the background and the four title labels; all other views keep
        // their layout colours.
        if(sPref.getBoolean("night_mode", false)) {
            int BG_COLOR = Style.getColor(this, "BG_COLOR");
            int TEXT_WHITE = Style.getColor(this, "TEXT_WHITE");

            RelativeLayout rl = (RelativeLayout) findViewById(R.id.act_result_lay);
            rl.setBackgroundColor(BG_COLOR);

            ttl_result.setTextColor(TEXT_WHITE);
            ttl_no_answer.setTextColor(TEXT_WHITE);
            ttl_right.setTextColor(TEXT_WHITE);
            ttl_wrong.setTextColor(TEXT_WHITE);
        }

        if (!"free".equals("paid")) {
            // The handlers check isLoaded before showing the ad, so an ad that has not loaded is
            // skipped rather than awaited.
            interstitial = new InterstitialAd(this);
            interstitial.setAdUnitId(getString(R.string.banner_page));
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitial.loadAd(adRequest);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        // A cancel only restores the colour, so a drag off the view does not navigate.
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The pressed state is ORANGE; both release and cancel restore BLUE.
                v.setBackgroundColor(ORANGE);
                break;
            case MotionEvent.ACTION_UP:
                v.setBackgroundColor(BLUE);
                // Every button release tries to show the ad before navigating.
                if(interstitial != null && interstitial.isLoaded()) interstitial.show();
                switch(id) {
                    case R.id.txt_menu:
                        Intent intent = new Intent(this, act_pdd.class);
                        // CLEAR_TOP reuses an existing act_pdd in the task and removes the
                        // activities above it, this result screen included.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        break;
                    case R.id.txt_paperlist:
                        if(!theme.equals(""))
                            intent = new Intent(this, act_paperlist_theme.class);
                        else
                            intent = new Intent(this, act_paperlist.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                        break;
                    case R.id.txt_answer:
                        // For an exam, the questions are reopened in act_paper with the exam flag
                        // so the answers can be reviewed; for tickets and themes, the button
                        // simply finishes this screen.
                        if(exam) {
                            intent = new Intent(this, act_paper.class);
                            intent.putExtra("questions", questions);
                            intent.putExtra("exam", true);
                            startActivity(intent);
                        }
                        else
                            finish();
                        break;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                v.setBackgroundColor(BLUE);
                break;
            default:
                break;
        }

        // Every touch event is consumed, so these buttons never receive click callbacks.
        return true;
    }

    @SuppressWarnings("SuspiciousIndentAfterControlStatement")
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.txt_result:
                // The share text uses the same pass rule as the banner. The ticket number comes
                // from the first question, so a ticket result needs a non-empty list.
                if(no_decision < 3) {
                    if(exam)
                        shareResult("Я сдал(а) экзамен");
                    else if(theme.equals(""))
                        shareResult("Я прошел(а) билет №" + questions.get(0).getPaperNumber());
                    else {
                        String[] arr = theme.split("-");
                        shareResult("Я прошел(а) тему " + arr[0] + " часть " + arr[1]);
                    }
                }
                else {
                    if(exam)
                        shareResult("Я провалил(а) экзамен");
                    else if(theme.equals(""))
                        shareResult("Я не сдал(а) билет №" + questions.get(0).getPaperNumber());
                    else {
                        String[] arr = theme.split("-");
                        shareResult("Я не сдал(а) тему " + arr[0] + " часть " + arr[1]);
                    }
                }
                break;
        }
    }

    /**
     * @param text Share given text.
     */
    private void shareResult (String text) {
        // ACTION_SEND with text/plain offers the message to any app that accepts shared text; the
        // app's store page address is built from the package name.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text + " в приложении https://play.google.com/store/apps/details?id="
                + this.getApplication().getPackageName());
        this.startActivity(intent);
    }
}
