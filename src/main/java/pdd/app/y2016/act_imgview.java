/*
 * Shows one image from the app's assets, stretched to the full display size, with a button that
 * opens an email client to report an error in that image. The asset path comes from saved state on
 * recreation and otherwise from the "file" intent extra. onCreate loads the touch-feedback colors
 * into static fields before the listener that reads them is attached. Night mode only changes the
 * background.
 */
package pdd.app.y2016;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

public class act_imgview extends Activity {
	/**
	 * Static colors are set again on each onCreate from Style, and the touch listener below reads
	 * them.
	 */
	private static int WHITE;
	private static int GREY;
	/**
	 * Asset path passed to AssetManager.open; it stays null if neither saved state nor the intent
	 * supplies it.
	 */
	String file;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saving the path lets a recreated activity reopen the same image even without its intent.
        outState.putString("file", file);
        super.onSaveInstanceState(outState);
    }		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // A restored path takes precedence over the intent extra.
        if (savedInstanceState != null) {
            file = savedInstanceState.getString("file");
        } else {
	        Bundle extras = getIntent().getExtras();
	        if (extras != null) {
	        	file = extras.getString("file");
	        }
        }
		
		setContentView(R.layout.act_imgview);
		WHITE = Style.getColor(this, "WHITE");
		GREY = Style.getColor(this, "GREY");
		SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(this);
		if (sPref.getBoolean("night_mode", false)) {
			int BG_COLOR = Style.getColor(this, "BG_COLOR"); 
			RelativeLayout rl = (RelativeLayout) findViewById(R.id.lay_imgview);
			rl.setBackgroundColor(BG_COLOR);
		}			
		ImageView img_question = (ImageView) findViewById(R.id.imageView);
		TextView btn_error = (TextView) findViewById(R.id.btn_error);
		btn_error.setTextSize(TypedValue.COMPLEX_UNIT_PX, Style.getTextSize(this, R.dimen.txt_10sp));
		btn_error.setOnTouchListener(new TextView.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Gives pressed feedback: grey on down and white on cancel or up. Only a release
				// sends the report, so a cancelled touch sends nothing.
				switch(event.getAction())
		        {
		            case MotionEvent.ACTION_DOWN:
		            	v.setBackgroundColor(GREY);
		            	break;
		            case MotionEvent.ACTION_CANCEL:
		            	v.setBackgroundColor(WHITE);
		            	break;
		            case MotionEvent.ACTION_UP:
		            	v.setBackgroundColor(WHITE);
		            	RateApp r_app = new RateApp();
		            	// Report subject uses the asset name without folder and extension
		        		String f = file.replace("pdd/", "").replace(".jpg", ""); 
		        		// For an asset "pdd/12.jpg", the subject ends in "(12)".
		        		r_app.start_email_client(act_imgview.this, "Отчет об ошибке в ПДД (" + f + ")", "Кратко опишите проблему");
		            	break;
		        }
		        // Returning true consumes every event, including ACTION_DOWN, so this listener
		        // keeps receiving the gesture up to ACTION_UP.
		        return true;
			}
		});
        AssetManager assetManager = getAssets();
        InputStream in;
		try {
			in = assetManager.open(file);
			// The stream is closed right after decoding because the Drawable no longer needs it.
			Drawable drawable = Drawable.createFromStream(in, null);
			in.close();
	        img_question.setImageDrawable(drawable);
        
	        Display display = getWindowManager().getDefaultDisplay();
	        @SuppressWarnings("deprecation")
			int w = display.getWidth();
	        @SuppressWarnings("deprecation")
			int h = display.getHeight();
	        // Sizes the view to the display's pixel width and height, so it covers the screen
	        // whatever the image size.
	        img_question.getLayoutParams().width=w;
	        img_question.getLayoutParams().height=h;
		} catch (IOException e) {
			e.printStackTrace();
		}        
	}
}
