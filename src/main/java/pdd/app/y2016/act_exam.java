/*
 * Runs a timed exam over the question list from db.select_paper((byte) 0), shown as 20 ViewPager
 * pages with a tab strip. A 20-minute CountDownTimer shows the remaining time and updates it on
 * each tick. The question list and remaining time are saved and restored across recreation.
 * getQuestion, setTabsStatus and toNext expose the shared list, the tab marking and the moves
 * between pages. The exam ends in stopExam, which opens the results with the list. It is reached
 * either when the timer finishes or when toNext finds no question left in DEFAULT status.
 */
package pdd.app.y2016;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class act_exam extends FragmentActivity {
    private DB db;
    /**
     * Static and reassigned in each onCreate, so setTabsStatus and onRestoreInstanceState use the
     * latest instance's strip.
     */
    private static PagerSlidingTabStrip tabs;

    /**
     * Remaining milliseconds. onTick keeps it current, so saved state resumes the countdown to
     * within about one second.
     */
    private long time;
    private TextView txt_time;
    private CountDownTimer timer;
    private static final String QUESTIONS = "questions";
    /**
     * Static, so it is shared by every instance; onCreate replaces it from saved state or a fresh
     * selection.
     */
    private static ArrayList<Question> questions = new ArrayList<Question>();
    private ViewPager vpPager;
    private FragmentPagerAdapter adapterViewPager;
    private InterstitialAd interstitial;

    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.dialog_exit)
                .setPositiveButton(R.string.dialog_exam_ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancelling first keeps onFinish from opening the results after
                                // the user has chosen to leave.
                                timer.cancel();
                                if (interstitial != null) {
                                    if (interstitial.isLoaded())
                                        interstitial.show();
                                }
                                finish();
                            }
                        })
                .setNegativeButton(R.string.dialog_exam_cancel, null)
                .setMessage(R.string.dialog_exam_exit);
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved as Serializable, so Question objects must be serializable for the state to be
        // saved.
        outState.putSerializable(QUESTIONS, questions);
        outState.putLong("time", time);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // A recreated instance starts its own timer, so this one must not open the results too.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Runs after onCreate has set up tabs. It marks every question not in DEFAULT status as
        // HIDDEN, so the restored tabs show which questions were answered but not whether they
        // were right.
        for(int i=0; i < questions.size(); i++) {
            if (questions.get(i).getStatus() != Question.Status.DEFAULT)
                tabs.setStatus(i, Question.Status.HIDDEN);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        db = DB.getInstance(this);

        // The state is read before super.onCreate, so the list is in place when super.onCreate
        // recreates saved fragments.
        if (savedInstanceState != null) {
            questions = (ArrayList<Question>) savedInstanceState.getSerializable(QUESTIONS);
            time  = savedInstanceState.getLong("time");
        } else {
            questions = db.select_paper((byte) 0);
            time = 1200000; // 20 min;
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_exam);

        vpPager = (ViewPager) findViewById(R.id.vpPager);
        adapterViewPager = new PaperAdapter(getSupportFragmentManager());
        vpPager.setAdapter(adapterViewPager);

        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setViewPager(vpPager);

        TextView txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, Style.getTextSize(this, R.dimen.txt_14sp));
        txt_time = (TextView) findViewById(R.id.txt_time);
        txt_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, Style.getTextSize(this, R.dimen.txt_14sp));

        // Ticks every 1000 ms from the current time, so a restored instance continues the saved
        // countdown.
        timer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                time = millisUntilFinished;
                int seconds = (int) (millisUntilFinished / 1000);
                int minutes = seconds / 60;
                seconds = seconds % 60;

                // Example: 754321 ms left gives 754 s, that is 12 minutes and 34 seconds, shown as
                // "12:34".
                txt_time.setText(String.format("%d:%02d", minutes, seconds));
            }

            @Override
            public void onFinish() {
                stopExam();
            }
        };
        timer.start();


        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(this);
        if (sPref.getBoolean("night_mode", false)) {
            int BG_COLOR = Style.getColor(this, "BG_COLOR");
            int TEXT_WHITE = Style.getColor(this, "TEXT_WHITE");

            LinearLayout lay_title = (LinearLayout) findViewById(R.id.lay_title);
            lay_title.setBackgroundColor(BG_COLOR);
            txt_time.setTextColor(TEXT_WHITE);
            txt_title.setTextColor(TEXT_WHITE);
            tabs.setBackgroundColor(BG_COLOR);

            RelativeLayout rl = (RelativeLayout) findViewById(R.id.act_exam_lay);
            rl.setBackgroundDrawable(getResources().getDrawable(R.drawable.paper_gradient_night));
        }

        boolean free_version = !"free".equals("paid");
        if (free_version) {
            // Create the interstitial.
            interstitial = new InterstitialAd(this);
            interstitial.setAdUnitId(getString(R.string.banner_page));

            // Create ad request.
            AdRequest adRequest = new AdRequest.Builder().build();
            // Begin loading your interstitial.
            interstitial.loadAd(adRequest);
        }
    }

    public Question getQuestion(int position) {
        return questions.get(position);
    }

    public void setTabsStatus(int position){
        tabs.setStatus(position, Question.Status.HIDDEN);
    }

    public class PaperAdapter extends FragmentPagerAdapter {
        /**
         * The page count is fixed at 20, so the question list needs at least 20 entries for
         * getQuestion to succeed on every page.
         */
        private int NUM_ITEMS = 20;

        public PaperAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return NUM_ITEMS;
        }

        @Override
        public Fragment getItem(int position) {
            // The position fits in a byte because it only ranges from 0 to 19.
            return frg_exam.newInstance((byte) position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
                return "" + (position + 1);
        }
    }

    /**
     * Returns the first index in [start, end) whose question is still DEFAULT, or -1 if there is
     * none or the range is empty.
     */
    private int findNext(int start, int end){
        int next_q = -1;
        for (int i = start; i < end; i++) {
            if (questions.get(i).getStatus() == Question.Status.DEFAULT) {
                next_q = i;
                break;
            }
        }
        return next_q;
    }

    /**
     * Searches forward from the page after the current one, then wraps to search from 0 up to the
     * current page, leaving the current page out. Example: on page 18 with DEFAULT questions at 3
     * and 19, it moves to 19. On page 19 the first range is empty, so the search starts again at
     * 0.
     */
    public void toNext(){
        int next_q = findNext(vpPager.getCurrentItem() + 1, adapterViewPager.getCount());

        if (next_q == -1) next_q = findNext(0, vpPager.getCurrentItem());

        if (next_q != -1) {
            vpPager.setCurrentItem(next_q, false);
        } else {
            // The timer is cancelled before stopExam so onFinish can't start the results a second
            // time.
            timer.cancel();
            stopExam();

            if (interstitial != null) {
                if (interstitial.isLoaded()) {
                    int no_decision = 0;
                    // Counts questions whose user answer is 11 or differs from the right answer.
                    // The ad is shown only when more than 2 of them are counted, after the results
                    // screen has already been started.
                    for (Question q : questions) {
                        if ((q.getUserAnsw() == 11) || (q.getRight() != q.getUserAnsw()))
                            no_decision++;
                    }
                    if (no_decision > 2)
                        interstitial.show();
                }
            }
        }
    }

    /**
     * The list travels to act_result as a Serializable extra, along with an exam flag set to true.
     * finish() then closes this screen.
     */
    public void stopExam(){
        Intent intent = new Intent(this, act_result.class);
        intent.putExtra(QUESTIONS, questions);
        intent.putExtra("exam", true);
        startActivity(intent);
        finish();
    }
}
