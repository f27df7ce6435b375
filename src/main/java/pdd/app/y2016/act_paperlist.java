/*
 * Shows a table with one progress button per ticket, from 1 to count, each filled from the answer
 * statistics in DB. The column count is derived from the screen width and button size. Tapping a
 * button loads that ticket's questions, opens the paper screen, and records the ticket number, so
 * the next onResume refreshes only that button. For non-paid builds, a banner ad follows the
 * activity's pause, resume and destroy.
 */
package pdd.app.y2016;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class act_paperlist extends Activity implements View.OnClickListener {
    /**
     * Number of tickets; each gets an indicator whose view id equals its 1-based number.
     */
    private int count = 40; 
    private DB db;
    /**
     * 0 means no ticket has been opened yet, so onResume skips the refresh.
     */
    private int lastPaper = 0;
    private AdView mAdView;
    
    /**
     * Re-reads the whole statistics table but updates only the last opened ticket. Row lastPaper -
     * 1 belongs to ticket lastPaper, and its first two values go to setValue.
     */
    private void invalidate() {
    	int[][] stat = db.get_answers_stat();
	    ProgressIndicator indicator = (ProgressIndicator) findViewById(lastPaper);
	    indicator.setValue(stat[lastPaper - 1][0], stat[lastPaper - 1][1]);    	
    }
    
	@Override
	protected void onResume() {
		super.onResume();
	    if (mAdView != null) {
	        mAdView.resume();
	    }
	    // onResume also runs right after the first onCreate, while lastPaper is still 0.
	    if (lastPaper != 0) {
	    	invalidate();
	    }
	}	

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_paperlist);

        TextView txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, Style.getTextSize(this, R.dimen.txt_14sp));
        txt_title.setText(getString(R.string.paperlist_title));
        
        TableLayout tableLayout = (TableLayout) findViewById(R.id.tbl_paperlist);
        Display display = getWindowManager().getDefaultDisplay();
        @SuppressWarnings("deprecation")
		float margin_dp = getResources().getDimension(R.dimen.layout_padding);
        @SuppressWarnings("deprecation")
		int tableWidth = display.getWidth() - (int) (2 * margin_dp);

        TableRow.LayoutParams params = new TableRow.LayoutParams();
        params.width = (int) getResources().getDimension(R.dimen.btn_round_size);
        params.height = (int) getResources().getDimension(R.dimen.btn_round_size);
        
        // Largest column count that fits and divides the number of papers evenly
        int columns = tableWidth / params.width;
        // With 1000 px and 120 px buttons, columns starts at 8; 40 % 8 is 0, giving 5 rows. With 7
        // columns it drops to 5 (8 rows). The width must fit at least one button, or columns
        // starts at 0 and % throws ArithmeticException.
        while(count % columns != 0) {
        	columns--;
        }
        int rows = count / columns;
        
        db = DB.getInstance(this);
        int[][] stat = db.get_answers_stat();
        
        for(int i = 0; i < rows; i++) {
        	TableRow tableRow = new TableRow(this);
        	tableRow.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
        	for(int j = 0; j < columns; j++) {
        		// Tickets are numbered row by row from 1; with 8 columns, row 1, column 2 gives
        		// 11.
        		int p = (i * columns + j + 1);
        		ProgressIndicator indicator =  new ProgressIndicator(this, p);
	            // The id equals the ticket number, so invalidate can find this view with
	            // findViewById(lastPaper).
	            indicator.setId(p);
	            indicator.setOnClickListener(this);
	            indicator.setLayoutParams(params);
	            indicator.setValue(stat[p - 1][0], stat[p - 1][1]);
	            tableRow.addView(indicator);
        	}
            tableLayout.addView(tableRow);
        }        
        
		SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(this);
		if (sPref.getBoolean("night_mode", false)) {
			int BG_COLOR = Style.getColor(this, "BG_COLOR"); 
			int TEXT_WHITE = Style.getColor(this, "TEXT_WHITE");
			tableLayout.setBackgroundColor(BG_COLOR);
			txt_title.setTextColor(TEXT_WHITE);
			txt_title.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_night));
			ScrollView sw2 = (ScrollView) findViewById(R.id.scrollView2);
			sw2.setBackgroundDrawable(getResources().getDrawable(R.drawable.paper_gradient_night));
		}		
		// For the "paid" flavor, mAdView stays null, and each lifecycle method checks for that.
		if (!BuildConfig.FLAVOR.equals("paid")) {
		    mAdView = (AdView) findViewById(R.id.adView);
		    AdRequest adRequest = new AdRequest.Builder().build();
		    mAdView.loadAd(adRequest);
		}	        
	}	
	@Override
	public void onPause() {
	    if (mAdView != null) {
	        mAdView.pause();
	    }
	    super.onPause();
	}
    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this, act_paper.class); 
		byte paper = ((ProgressIndicator) v).getPaperNumber();
		ArrayList<Question> questions = db.select_paper(paper);
		// Recorded before the paper opens, so onResume refreshes this ticket when the user
		// returns.
		lastPaper = paper;
		intent.putExtra("questions", questions); 
		intent.putExtra("exam", false);
		startActivity(intent);
	}
}
