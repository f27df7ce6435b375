/*
 * A settings screen that inflates btns_cfg into the shared act_pdd layout. It has a night-mode
 * switch, a second switch that only shows a toast, a font-size seek bar and a clear-history button
 * with a confirmation. It writes the night_mode and font_size preferences that Style reads on
 * every call. Seek bar changes are saved at once. A night-mode change saves the flipped value and
 * relaunches the app's launch activity, so the screens pick up the new colors.
 */
package pdd.app.y2016;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

public class act_cfg extends Activity implements CompoundButton.OnCheckedChangeListener,
        View.OnClickListener{

    /**
     * Read once in onCreate; the switch handler stores the negation of this value rather than
     * isChecked.
     */
    Boolean night_mode;
    SharedPreferences sPref;
    private DB db;
    TextView zoomTxt;
    SeekBar zoomBar;
    Float zoom;
    /**
     * Bar range in percent: (200 - 50) / 5 = 30 steps, and progress p means 50 + 5p percent.
     */
    int min = 50;
    int max = 200;
    int step = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_pdd);

        sPref = PreferenceManager.getDefaultSharedPreferences(this);
        db = DB.getInstance(this);

        LinearLayout btns_layout = (LinearLayout)findViewById(R.id.buttons_layout);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflating with a root attaches btns_cfg to btns_layout and returns btns_layout itself,
        // so later lookups search that container.
        LinearLayout btns_main = (LinearLayout) inflater.inflate(R.layout.btns_cfg, btns_layout);

        night_mode = sPref.getBoolean("night_mode", false);
        zoom = sPref.getFloat("font_size", 1);

        final SwitchCompat sw1 = (SwitchCompat) btns_main.findViewById(R.id.switch1);
        sw1.setChecked(night_mode);
        sw1.setOnCheckedChangeListener(this);
        final SwitchCompat sw2 = (SwitchCompat) btns_main.findViewById(R.id.switch2);
        sw2.setOnCheckedChangeListener(this);

        final Button btn = (Button) btns_main.findViewById(R.id.clear_history);
        btn.setOnClickListener(this);

        zoomTxt = (TextView) findViewById(R.id.zoomTxt);
        zoomBar = (SeekBar) findViewById(R.id.zoomBar);
        zoomBar.setMax((max - min)/step);
        // The listener is set before setProgress, so the initial setProgress fires
        // onProgressChanged and writes font_size back whenever the progress changes.
        zoomBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        updZoomBar();
                    }
                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {}
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {}
                }
        );
        // Converts the stored factor to a bar position. Example: 1.25 gives (125 - 50) / 5 = 15.
        // The cast truncates any fraction.
        zoomBar.setProgress((int)((zoom*100 - min) / step));
        // Needed when setProgress didn't change the position, such as zoom 0.5 giving progress 0,
        // because no callback then fills the label.
        updZoomBar();

        RelativeLayout rl = (RelativeLayout) findViewById(R.id.act_pdd_lay);
        if (night_mode) {
            rl.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_rect_night));
            int TEXT_WHITE = Style.getColor(this, "TEXT_WHITE");
            TextView txt_title = (TextView) findViewById(R.id.txt_title);
            txt_title.setTextColor(TEXT_WHITE);
            sw1.setTextColor(TEXT_WHITE);
            sw2.setTextColor(TEXT_WHITE);
            TextView txt_info = (TextView) btns_main.findViewById(R.id.txt_info);
            txt_info.setTextColor(TEXT_WHITE);
            zoomTxt.setTextColor(TEXT_WHITE);
            btn.setTextColor(TEXT_WHITE);
        }
    }

    private void updZoomBar(){
        // Example: progress 15 gives 125.0. The label shows "125.0%" because a float is
        // concatenated, and 1.25 is stored.
        float value = min + zoomBar.getProgress()*step;
        zoomTxt.setText("Размер шрифта: "+value+"%");

        SharedPreferences.Editor editor = sPref.edit();
        editor.putFloat("font_size", value / 100);
        editor.apply();
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.switch1:
                SharedPreferences.Editor editor = sPref.edit();
                // Flips the value read at onCreate. A second toggle without a recreate would write
                // the same value again.
                editor.putBoolean("night_mode", !night_mode);
                editor.apply();
                // Starts the app's launch activity with CLEAR_TOP, so activities above it in the
                // task are finished and the screens reread night_mode.
                Intent i = getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage( getBaseContext().getPackageName() );
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);

                WindowManager.LayoutParams layout = getWindow().getAttributes();
                layout.screenBrightness = 0;
                getWindow().setAttributes(layout);
                break;
            case R.id.switch2:
                Toast.makeText(this, "Опция не доступна на данный момент!", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onClick(final View v) {
        // Only the clear-history button uses this listener, so the view isn't checked.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage("Вы уверены?")
        .setPositiveButton("Да",
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // Runs only after the user confirms with the positive button.
                    db.clear_history();
                    Toast.makeText(getApplicationContext(), "Статистика ответов очищена!", Toast.LENGTH_SHORT).show();
                }
            })
        .setNegativeButton("Нет",
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            })
        .show();
    }
}
