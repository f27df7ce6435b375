/*
 * Shows a paper of questions as swipeable pages, with a tab strip that colors each tab by its
 * question's status. The question list, tab strip and paper number live in static fields; onCreate
 * fills them from saved state or from the intent before it builds the pager, and
 * onRestoreInstanceState then re-colors the tabs. Public methods return a question by page index,
 * store an answer, refresh one tab, and move to the next unanswered question. When no unanswered
 * question remains, the result screen opens. Back asks for confirmation until results are reached,
 * and an interstitial ad loaded for non-paid builds may be shown on exit or on results.
 */
package pdd.app.y2016;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class act_paper extends FragmentActivity {
	private ViewPager vpPager;
	private FragmentPagerAdapter adapterViewPager;
    private static final String QUESTIONS = "questions";
    /**
     * Shared by all instances and replaced as a whole in onCreate; page index i always refers to
     * element i.
     */
    private static ArrayList<Question> questions = new ArrayList<Question>();
    /**
     * Reassigned on each onCreate to the strip in the current layout.
     */
    private static PagerSlidingTabStrip tabs;
    private DB db;
    private boolean exam = false;
    private String theme = "";
	/**
	 * Taken from the first question and used in the title of a plain ticket.
	 */
	private static byte paper_number = 0;
    /**
     * Once true, Back leaves without the confirmation dialog. An exam sets it from the start;
     * otherwise it is set when results are opened.
     */
    private boolean is_result = false;
    private InterstitialAd interstitial;
	@Override
	public void onBackPressed() {
		// Confirming exit shows the interstitial only if it has finished loading, then finishes
		// the activity.
		DialogInterface.OnClickListener myClickListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	if (interstitial != null && interstitial.isLoaded())
            		interstitial.show();
            	act_paper.this.finish();
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.dialog_exit)
		        .setPositiveButton(R.string.dialog_ticket_ok, myClickListener)
		        .setNegativeButton(R.string.dialog_ticket_cancel, null)		        
		        .setMessage(R.string.dialog_ticket_exit);
		if (is_result) {
			super.onBackPressed();
		} else {
			AlertDialog alert = builder.create();
			alert.show();
		}
	}	
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The whole list is serialized, so answers already given survive recreation.
        outState.putSerializable(QUESTIONS, questions);
        outState.putBoolean("exam", exam);
        outState.putString("theme", theme);
        outState.putByte("paper_number", paper_number);
        outState.putBoolean("is_result", is_result);
        super.onSaveInstanceState(outState);
    }

    /**
     * Position is the zero-based page index; an index outside the list throws
     * IndexOutOfBoundsException.
     */
    public Question getQuestion(int position) {
        return questions.get(position);
    }
    /**
     * The argument order differs: DB receives (right, paper, num).
     */
    public void insertAnswerDB(int paper, int num, int right) {
		db.insert_answer(right, paper, num);
    }
    public void setTabsStatus(int position) {
    	tabs.setStatus(position, getQuestion(position).getStatus());
    }
    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
		// This runs after onCreate has rebuilt the strip, so the restored statuses are applied to
		// the new tabs.
		for(int i = 0; i < questions.size(); i++) {
			tabs.setStatus(i, questions.get(i).getStatus());
		}        
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // State is restored before super.onCreate, so it is already in place when the superclass
        // recreates any saved fragments.
        if (savedInstanceState != null) {
            questions = (ArrayList<Question>) savedInstanceState.getSerializable(QUESTIONS);
            exam = savedInstanceState.getBoolean("exam");
            theme = savedInstanceState.getString("theme");
            paper_number = savedInstanceState.getByte("paper_number");
            is_result = savedInstanceState.getBoolean("is_result");
        }		
		super.onCreate(savedInstanceState);
		// True only on a fresh start from the intent. Tabs are then colored with getStatus(true),
		// while a restore uses getStatus().
		Boolean tab_status = false;
        if (savedInstanceState == null){
	        Bundle extras = getIntent().getExtras();
	        if (extras != null) {
	        	questions = (ArrayList<Question>) extras.getSerializable(QUESTIONS);
	        	if (extras.containsKey("exam")) {
	        		exam = extras.getBoolean("exam");
	        		// In exam mode Back never prompts, because is_result is true from the start.
	        		if (exam) 
	        			is_result = true;
	        	}
	        	if (extras.containsKey("theme")) {
	        		theme = extras.getString("theme");
	        	}
	        	// Requires a non-empty list; an empty list throws here.
	        	paper_number = questions.get(0).getPaperNumber();
	        	tab_status = true;
	        }
        }
        db = DB.getInstance(this);
		setContentView(R.layout.act_paper);
		vpPager = (ViewPager) findViewById(R.id.vpPager);
		// The page count is fixed at the list size when the adapter is created.
		adapterViewPager = new PaperAdapter(getSupportFragmentManager(), questions.size());
		vpPager.setAdapter(adapterViewPager);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		tabs.setViewPager(vpPager);
		if (tab_status) {
			for(int i = 0; i < questions.size(); i++) {
				tabs.setStatus(i, questions.get(i).getStatus(true));
			}
		}
		TextView txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, Style.getTextSize(this, R.dimen.txt_14sp));
		if (exam) {
			txt_title.setText(R.string.act_paper_exam);
		} else {
			if (!theme.equals("")) {
				// The theme is expected as "A-B", with both parts going into the title; for
				// example, "3-12" fills in "3" and "12". A theme without a dash makes arr[1]
				// throw.
				String[] arr = theme.split("-");
				txt_title.setText(getString(R.string.act_paper_theme, arr[0], arr[1]));
			} else {
				txt_title.setText(getString(R.string.act_paper_ticket, paper_number));
			}
		}		
		SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(this);
		if (sPref.getBoolean("night_mode", false)) {
			int BG_COLOR = Style.getColor(this, "BG_COLOR"); 
			int TEXT_WHITE = Style.getColor(this, "TEXT_WHITE");
			txt_title.setBackgroundColor(BG_COLOR);
			txt_title.setTextColor(TEXT_WHITE);
			tabs.setBackgroundColor(BG_COLOR);
			RelativeLayout rl = (RelativeLayout) findViewById(R.id.act_paper_lay);
			rl.setBackgroundDrawable(getResources().getDrawable(R.drawable.paper_gradient_night));
		}
		// For the "paid" flavor, interstitial stays null, and every place that shows it checks for
		// that.
		if (!BuildConfig.FLAVOR.equals("paid")) {
		    interstitial = new InterstitialAd(this);
		    interstitial.setAdUnitId(getString(R.string.banner_page));
		    AdRequest adRequest = new AdRequest.Builder().build();
		    interstitial.loadAd(adRequest);
		}	        
	}

	/**
	 * Returns the first index in [start, end) whose status is DEFAULT, or -1; an empty range gives
	 * -1.
	 */
	private int findNext(int start, int end){
		int next_q = -1;
		for(int i = start; i < end; i++) {
			if (questions.get(i).getStatus() == Question.Status.DEFAULT) {
				next_q = i;
				break;
			}
		}	
		return next_q;
	}
    /**
     * The search wraps and skips the current page. With 20 pages on page 18, it first checks only
     * page 19, then pages 0 to 17, so a first DEFAULT at 3 gives 3.
     */
    public void toNext() {
    	int next_q = findNext(vpPager.getCurrentItem() + 1, adapterViewPager.getCount());
		if (next_q == -1) {
			next_q = findNext(0, vpPager.getCurrentItem());
		}
		if (next_q != -1) 
			vpPager.setCurrentItem(next_q, false);
		else {
			// No DEFAULT question is left, so results open with exam false, and is_result stops
			// Back from prompting on return.
			Intent intent = new Intent(act_paper.this, act_result.class);
			intent.putExtra(QUESTIONS, questions); 
			intent.putExtra("exam", false);
			intent.putExtra("theme", theme);
			is_result = true;
			startActivity(intent);
			if (interstitial != null && interstitial.isLoaded()) {
				// Counts questions whose user answer equals 11 or differs from the right one; the
				// ad shows only when there are more than 2.
				int no_decision = 0;
				for (Question q : questions) {
					if (q.getUserAnsw() == 11 || q.getRight() != q.getUserAnsw())
						no_decision++;
				}
				if (no_decision > 2)
	        		interstitial.show();
			}
        }	
    }
    public class PaperAdapter extends FragmentPagerAdapter {
    	/**
    	 * The default of 20 is always overwritten by the constructor.
    	 */
    	private int NUM_ITEMS = 20;
    	public PaperAdapter(FragmentManager fragmentManager, int NUM_ITEMS) {
    		super(fragmentManager);
    		this.NUM_ITEMS = NUM_ITEMS;
    	}
        @Override
        public int getCount() {
            return NUM_ITEMS;
        }
        @Override
        public Fragment getItem(int position) {
            // The index is passed as a byte, so an index above 127 would wrap to a negative value.
            return frg_paper.newInstance((byte)(position), exam);
        }
        @Override
        public CharSequence getPageTitle(int position) {
            // Tab titles are 1-based, so page 0 is shown as "1".
            return "" + (position + 1);
        }
    }
}
