/*
 * Shows rating prompts and records in the default shared preferences that they were shown.
 * exam_pass offers, once, to open the store page. try_show counts its calls; once enough use and
 * time have passed, it starts a one-time chain. In that chain the first dialog's positive button
 * leads to a store prompt and its negative button to a problem-report prompt that opens an email
 * client. Each shown flag is written before its dialog appears, so dismissing the dialog never
 * brings it back.
 */
package pdd.app.y2016;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

public class RateApp {

    /**
     * Both are reassigned from the given activity on every call; the statics only carry the latest
     * values.
     */
    private static SharedPreferences sPref;
    private static SharedPreferences.Editor editor;

    public void exam_pass(final Activity act) {

        String RATE_EXAM_SHOWED = "rate_exam_showed";

        sPref = PreferenceManager.getDefaultSharedPreferences(act);
        // Уже показали
        if (sPref.getBoolean(RATE_EXAM_SHOWED, false)) return;

        editor = sPref.edit();

        editor.putBoolean(RATE_EXAM_SHOWED, true);
        editor.apply();

        AlertDialog.Builder builder = new AlertDialog.Builder(act)
                .setTitle(R.string.rate_exam_pass_title)
                .setPositiveButton(R.string.rate_exam_pass_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rateApp(act);
                    }
                })
                .setNegativeButton(R.string.rate_exam_pass_cancel, null)
                .setMessage(R.string.rate_exam_pass_text);

        AlertDialog alert = builder.create();
        alert.show();

    }

    public void try_show(final Activity act){

        String RATE_ITER = "rate_iter";
        String RATE_TIME = "rate_time";
        String RATE_SHOWED = "rate_showed";

        sPref = PreferenceManager.getDefaultSharedPreferences(act);
        // Уже показали
        if (sPref.getBoolean(RATE_SHOWED, false))  return;

        // Seconds since the epoch as an int. A missing start time defaults to now, which makes the
        // elapsed time 0.
        int current_time = (int)(System.currentTimeMillis() / 1000L);
        int iter = sPref.getInt(RATE_ITER,0);
        int last_time = sPref.getInt(RATE_TIME,current_time);

        // просто увеличиваем счетчик
        if (iter < 10 ) {
            // Calls made while iter is 0 to 9 only count, and the first of them also saves the
            // start time. From the 11th call on, the dialog appears once more than 172800 seconds,
            // two days, have passed since that first call.
            editor = sPref.edit();
            if (iter == 0) editor.putInt(RATE_TIME, current_time);
            iter = iter + 1;
            editor.putInt(RATE_ITER, iter);
            editor.apply();
        } else {
            // прошло больше 2-х дней с момента первой итерации
            if (current_time - last_time > 60 * 60 * 24 * 2) {
                // RATE_SHOWED is saved before the dialog, so a dismissed prompt is not offered
                // again.
                editor = sPref.edit();
                editor.putBoolean(RATE_SHOWED, true);
                editor.apply();
                showDialog(act);
            }
        }
    }

    /**
     * Both buttons lead onward, to the store prompt or to the problem-report prompt; only
     * dismissing the dialog ends the chain.
     */
    private void showDialog(final Activity act){
        AlertDialog.Builder builder = new AlertDialog.Builder(act)
                .setTitle(R.string.rate_app_title_01)
                .setPositiveButton(R.string.rate_app_ok_01, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    rateAppDialog(act);
                    }
                })
                .setNegativeButton(R.string.rate_app_cancel_01, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    sendReview(act);
                    }
                })
                .setMessage(R.string.rate_app_text_01);

        AlertDialog alert = builder.create();
        alert.show();
    }

    private void rateAppDialog(final Activity act) {
        AlertDialog.Builder builder = new AlertDialog.Builder(act)
                .setTitle(R.string.rate_app_title_02)
                .setPositiveButton(R.string.rate_app_ok_02, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rateApp(act);
                    }
                })
                .setNegativeButton(R.string.rate_app_cancel_02, null)
                .setMessage(R.string.rate_app_text_02);

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Tries the store app's market URI first; if no activity handles it, the same app page opens
     * as a web URL. NO_HISTORY keeps the store screen out of the back stack once the user leaves
     * it.
     */
    private static void rateApp(final Activity act) {

        Uri uri = Uri.parse("market://details?id=" + act.getPackageName());
        Intent i = new Intent(Intent.ACTION_VIEW, uri);

        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

        try {
            act.startActivity(i);
        } catch (ActivityNotFoundException e) {
            act.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + act.getPackageName())));
        }
    }


    /**
     * Asks for confirmation before opening an email client with a preset Russian subject and body
     * for a bug report.
     */
    private void sendReview(final Activity act) {
        AlertDialog.Builder builder = new AlertDialog.Builder(act)
                .setTitle(R.string.rate_app_title_03)
                .setPositiveButton(R.string.rate_app_ok_03, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        start_email_client(act,"Отчет об ошибке в ПДД","Кратко опишите проблему");
                    }
                })
                .setNegativeButton(R.string.rate_app_cancel_03, null)
                .setMessage(R.string.rate_app_text_03);

        AlertDialog alert = builder.create();
        alert.show();

    }


    /**
     * The message/rfc822 type narrows the handlers to mail apps, and the chooser lets the user
     * pick one; if none is installed, a short toast asks the user to send the report from a
     * computer instead.
     */
    public void start_email_client(Activity act, String subject, String text){
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("message/rfc822");
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
        i.putExtra(Intent.EXTRA_SUBJECT, subject);
        i.putExtra(Intent.EXTRA_TEXT, text);

        try {
            act.startActivity(Intent.createChooser(i, "Выберите почтовый клиент..."));
        }
        catch (ActivityNotFoundException ex) {
            Toast.makeText(act,
                "У вас отсутствуют клиенты для отправки почты ;(. " +
                    "Если не сложно, отправьте с компьютера на support@mail.example.",
            Toast.LENGTH_SHORT).show();
        }
    }
}
