/*
 * A menu screen that inflates btns_choose into the act_pdd layout. Its text rows act as buttons:
 * they open the paper list, the theme list or the store page. onTouch gives the touch feedback,
 * GREY while pressed and WHITE_GREY on release or cancel, and starts navigation on release. When
 * the free-version branch runs, an interstitial ad is loaded and the full-version row is shown;
 * the ad is shown on back press if it has loaded. Night mode recolors the panel and rows from
 * Style colors.
 */
package pdd.app.y2016;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class act_choose extends Activity implements View.OnTouchListener {
    /**
     * Static, resolved in each onCreate and read by onTouch, so every instance shares the last
     * resolved colors.
     */
    private static int GREY;
    private static int WHITE_GREY;
    private InterstitialAd interstitial;

    @Override
    public void onBackPressed() {
        // The ad is shown only once loading has finished. The back action goes ahead either way.
        if (interstitial != null) {
            if (interstitial.isLoaded())
                interstitial.show();
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_pdd);

        GREY = Style.getColor(this, "GREY");
        WHITE_GREY = Style.getColor(this, "WHITE_GREY");

        LinearLayout btns_layout = (LinearLayout)findViewById(R.id.buttons_layout);
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout btns_main = (LinearLayout) inflater.inflate(R.layout.btns_choose, btns_layout);

        final TextView txt_list = (TextView) btns_main.findViewById(R.id.txt_list);
        txt_list.setOnTouchListener(this);

        final TextView txt_theme = (TextView) btns_main.findViewById(R.id.txt_theme);
        txt_theme.setOnTouchListener(this);

        final int TEXT_WHITE = Style.getColor(this, "TEXT_WHITE");

        boolean night_mode = false;

        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(this);
        if (sPref.getBoolean("night_mode", false)) {
            night_mode = true;
            RelativeLayout rl = (RelativeLayout) findViewById(R.id.act_pdd_lay);
            rl.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_rect_night));
            txt_list.setBackgroundColor(WHITE_GREY);
            txt_list.setTextColor(TEXT_WHITE);
            txt_theme.setBackgroundColor(WHITE_GREY);
            txt_theme.setTextColor(TEXT_WHITE);

            TextView txt_title = (TextView) findViewById(R.id.txt_title);
            txt_title.setTextColor(TEXT_WHITE);
        }

        // Both sides are constant literals that differ, so this is always true and the ad branch
        // always runs.
        boolean free_version = !"free".equals("paid");
        if (free_version) {
            // Create the interstitial.
            interstitial = new InterstitialAd(this);
            interstitial.setAdUnitId(getString(R.string.banner_page));

            AdRequest adRequest = new AdRequest.Builder().build();
            // Begin loading your interstitial.
            interstitial.loadAd(adRequest);

            // The full-version row gets its touch listener only inside this branch.
            final TextView txt_full = (TextView) btns_main.findViewById(R.id.txt_full);

            txt_full.setVisibility(View.VISIBLE);
            txt_full.setOnTouchListener(this);
            if (night_mode) {
                txt_full.setBackgroundColor(WHITE_GREY);
                txt_full.setTextColor(TEXT_WHITE);
            }
        }
        RateApp rate = new RateApp();
        rate.try_show(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final int id = v.getId();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setBackgroundColor(GREY);
                break;

            case MotionEvent.ACTION_UP:
                // Each row's background is set to WHITE_GREY after the first release, whatever
                // color its layout gave it.
                v.setBackgroundColor(WHITE_GREY);
                Intent intent;
                switch (id){
                    case R.id.txt_list:
                        intent = new Intent(this, act_paperlist.class);
                        startActivity(intent);
                        break;
                    case R.id.txt_theme:
                        intent = new Intent(this, act_paperlist_theme.class);
                        startActivity(intent);
                        break;
                    case R.id.txt_full:
                        // The market: scheme needs a store app. If none can handle it,
                        // ActivityNotFoundException leads to the web page below instead.
                        Uri uri = Uri.parse("market://details?id=pdd.app.y2016");
                        intent = new Intent(Intent.ACTION_VIEW, uri);
                        // NO_HISTORY keeps the store screen off the back stack, and MULTIPLE_TASK
                        // allows it in a separate task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=pdd.app.y2016")));
                        }
                        break;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                v.setBackgroundColor(WHITE_GREY);
                break;
        }

        return true;
    }
}
