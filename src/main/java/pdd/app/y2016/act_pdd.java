/*
 * Main menu: four text buttons are inflated into buttons_layout, and this activity is the touch
 * listener for all of them. Each button turns grey when pressed, and on release it is reset and
 * opens the activity chosen by its view id. Night mode recolours the layout and buttons, and
 * leaving with back needs two presses within two seconds.
 */
package pdd.app.y2016;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class act_pdd extends Activity implements View.OnTouchListener {
  
	private static int				GREY, WHITE_GREY, TEXT_WHITE;
	private static long				back_pressed;

    @Override
    public void onBackPressed() {
        // back_pressed is static and updated on every press. For example, a first press at 10000
        // ms shows the toast; a second press at 11500 ms exits because 12000 > 11500, while one at
        // 12500 ms only shows the toast again.
        if (back_pressed + 2000 > System.currentTimeMillis()) super.onBackPressed();
        else Toast.makeText(getBaseContext(), getString(R.string.navigation_exit), Toast.LENGTH_SHORT).show();
        back_pressed = System.currentTimeMillis();
    }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.act_pdd);
    
	GREY = Style.getColor(this,"GREY");
	WHITE_GREY = Style.getColor(this,"WHITE_GREY");
	TEXT_WHITE = Style.getColor(this,"TEXT_WHITE");
	
	LinearLayout btns_layout= (LinearLayout) findViewById(R.id.buttons_layout);
	
 	LayoutInflater inflater = LayoutInflater.from(this);
	// Inflating with a root attaches the layout and returns the root itself, so the lookups below
	// search buttons_layout.
	LinearLayout btns_main = (LinearLayout) inflater.inflate(R.layout.btns_main, btns_layout);
	
	TextView txt_paperlist = (TextView) btns_main.findViewById(R.id.txt_paperlist);
	txt_paperlist.setOnTouchListener(this);
	
	TextView txt_exam = (TextView) btns_main.findViewById(R.id.txt_exam);
	txt_exam.setOnTouchListener(this);
	
	TextView txt_handbook = (TextView) btns_main.findViewById(R.id.txt_handbook);
	txt_handbook.setOnTouchListener(this);
	
	TextView txt_cfg = (TextView) btns_main.findViewById(R.id.txt_cfg);
	txt_cfg.setOnTouchListener(this);
	
	  SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(this);
	  // The button backgrounds and text colours are changed only in night mode.
	  if(sPref.getBoolean("night_mode", false)){
		RelativeLayout rl=(RelativeLayout)findViewById(R.id.act_pdd_lay); 
		rl.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_rect_night));
		txt_paperlist.setBackgroundColor(WHITE_GREY);
		txt_paperlist.setTextColor(TEXT_WHITE);
		txt_exam.setBackgroundColor(WHITE_GREY);
		txt_exam.setTextColor(TEXT_WHITE);
		txt_handbook.setBackgroundColor(WHITE_GREY);
		txt_handbook.setTextColor(TEXT_WHITE);
		txt_cfg.setBackgroundColor(WHITE_GREY);
		txt_cfg.setTextColor(TEXT_WHITE);
		TextView txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setTextColor(TEXT_WHITE);
	  }
	 
  }
  
  public boolean onTouch(View v, MotionEvent event) {
	  // The view id decides which activity the release opens.
	  int id = v.getId();
	  switch (event.getAction()) {
	    case MotionEvent.ACTION_DOWN:
	    	v.setBackgroundColor(GREY);
	      break;
	    case MotionEvent.ACTION_UP:
					// Releasing resets the background to WHITE_GREY in both modes.
					v.setBackgroundColor(WHITE_GREY);
					switch (id) {
					case R.id.txt_paperlist:
				    	Intent intent = new Intent(this, act_choose.class);
				    	startActivity(intent);
				 		break;
					case R.id.txt_exam:
						intent = new Intent(this, act_exam.class);
						startActivity(intent);
						break;
					case R.id.txt_handbook:
						intent = new Intent(this, act_webview.class);
						// The handbook opens act_webview with the page name passed in the "url"
						// extra.
						intent.putExtra("url", "menu.html");
						startActivity(intent);
						break;
					case R.id.txt_cfg:
						intent = new Intent(this, act_cfg.class);
						startActivity(intent);
						break;
					}
	     break;
	    case MotionEvent.ACTION_CANCEL:
			v.setBackgroundColor(WHITE_GREY);
	     break;
	  }
	  // Consuming the event keeps the gesture, so the UP and CANCEL events arrive for the same
	  // button.
	  return true;
  }  

}
