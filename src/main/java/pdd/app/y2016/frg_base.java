/*
 * Builds one question page. The boolean onCreateView helper inflates the layout, shows the
 * question text and its picture from the assets, adds a numbered row for each answer and returns
 * whether night mode is on. Subclasses must set current, paper_num and question_num before calling
 * it, then adjust txt_hint, txt_next and colours themselves. Each answer row gets its 1-based
 * number as its view id and this fragment as its touch listener. The base onTouch consumes
 * nothing, so subclasses override it to react to answers and buttons; the colour constants are
 * static and shared by all instances.
 */
package pdd.app.y2016;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;

public class frg_base extends Fragment implements View.OnTouchListener {
    protected View view;
    protected Question current;
    /**
     * paper_num and question_num form the picture file name, with the question index plus one;
     * position is set by subclasses.
     */
    protected byte question_num, paper_num, position;
    protected TextView txt_question, txt_hint, txt_next;
    /**
     * BG_COLOR and TEXT_WHITE are assigned only when night mode is on, so subclasses may read them
     * only after onCreateView has returned true.
     */
    protected static int BG_COLOR, TEXT_WHITE, WHITE, GREY;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WHITE = Style.getColor(getActivity(), "WHITE");
        GREY = Style.getColor(getActivity(), "GREY");
    }

    /**
     * Precondition: current, paper_num and question_num are already set. It returns the night-mode
     * preference so the caller can recolour its own views.
     */
    protected boolean onCreateView(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.frg_base, container, false);

        txt_question = (TextView) view.findViewById(R.id.txt_question);
        txt_question.setTextSize(TypedValue.COMPLEX_UNIT_PX, Style.getTextSize(getContext(), R.dimen.txt_14sp));
        txt_question.setText(current.getQuestion());

        ImageView img_question = (ImageView) view.findViewById(R.id.img_question);

        DecimalFormat f = new DecimalFormat("##00");
        // Both numbers are padded to at least two digits, so paper 3 with question index 4 gives
        // "pdd/0305.jpg". The same path is passed to act_imgview when the image is tapped.
        final String file = "pdd/" + f.format(paper_num) + f.format(question_num + 1) + ".jpg";

        img_question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), act_imgview.class);
                intent.putExtra("file", file);
                startActivity(intent);
            }
        });

        AssetManager assetManager = getActivity().getAssets();

        try {
            // If the asset is missing, the IOException is caught and printed; the image keeps its
            // layout size and the rest of the page still builds.
            InputStream ims = assetManager.open(file);
            Drawable drawable = Drawable.createFromStream(ims, null);
            ims.close();
            img_question.setImageDrawable(drawable);

            img_question.setPadding(0, (int) getResources().getDimension(R.dimen.line_padding), 0, 0);

            Display display = getActivity().getWindowManager().getDefaultDisplay();
            int small_padding = (int) getResources().getDimension(R.dimen.small_padding);
            // Width is the display width minus four small paddings, and height follows pic_ratio.
            // A 1080 px screen with 8 px padding and a ratio of 0.5 gives 1048 by 524.
            @SuppressWarnings("deprecation") int w = display.getWidth() - small_padding * 4;
            TypedValue outValue = new TypedValue();
            getResources().getValue(R.dimen.pic_ratio, outValue, true);
            float pic_ratio = outValue.getFloat();
            int h = (int) (w * pic_ratio);
            img_question.getLayoutParams().width = w;
            img_question.getLayoutParams().height = h;
        }
        catch(IOException e) {
            e.printStackTrace();
        }

        boolean night_mode = false;

        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        if(sPref.getBoolean("night_mode", false)) {
            BG_COLOR = Style.getColor(getActivity(), "BG_COLOR");
            TEXT_WHITE = Style.getColor(getActivity(), "TEXT_WHITE");

            ScrollView sv = (ScrollView) view.findViewById(R.id.scrollView);
            sv.setBackgroundColor(BG_COLOR);

            night_mode = true;
        }

        LinearLayout lst_answers = (LinearLayout) view.findViewById(R.id.lst_answers);

        // Rows are numbered from 1 in the order getAnswers returns the answers.
        int i = 0;
        for(String answer : current.getAnswers()) {
            // Inflated without a parent; AddAnswer attaches the row to the list.
            View vi = inflater.inflate(R.layout.row_answer, null);

            i++;

            AddAnswer(vi, lst_answers, i, answer, night_mode);
        }

        txt_next = (TextView) view.findViewById(R.id.txt_next);
        txt_next.setTextSize(TypedValue.COMPLEX_UNIT_PX, Style.getTextSize(getContext(), R.dimen.txt_18sp));
        txt_next.setOnTouchListener(this);

        txt_hint = (TextView) view.findViewById(R.id.txt_help);
        txt_hint.setTextSize(TypedValue.COMPLEX_UNIT_PX, Style.getTextSize(getContext(), R.dimen.txt_18sp));

        return night_mode;
    }

    @SuppressLint("SetTextI18n")
    protected void AddAnswer(View vi, LinearLayout list, final int number, String answer, boolean night_mode) {
        RelativeLayout row_answer = (RelativeLayout) vi.findViewById(R.id.row_answer);
        row_answer.setMinimumHeight(Style.getRowSize(getContext(), R.dimen.txt_number_size));

        final TextView txt_number = (TextView) vi.findViewById(R.id.txt_number);
        txt_number.setWidth(Style.getRowSize(getContext(), R.dimen.txt_number_size));
        txt_number.setMinimumHeight(Style.getRowSize(getContext(), R.dimen.txt_number_size));
        txt_number.setTextSize(TypedValue.COMPLEX_UNIT_PX, Style.getTextSize(getContext(), R.dimen.txt_18sp));
        txt_number.setText("" + number);

        final TextView txt_answer = (TextView) vi.findViewById(R.id.txt_answer);
        txt_answer.setTextSize(TypedValue.COMPLEX_UNIT_PX, Style.getTextSize(getContext(), R.dimen.txt_12sp));
        txt_answer.setMinimumHeight(Style.getRowSize(getContext(), R.dimen.txt_number_size));
        txt_answer.setText(answer);

        if(night_mode) {
            int TEXT_WHITE = Style.getColor(getActivity(), "TEXT_WHITE");
            txt_number.setTextColor(TEXT_WHITE);
            txt_answer.setTextColor(TEXT_WHITE);
        }

        // The number cell can only copy the answer text's height after layout, so it copies it
        // once and removes the listener; the removal method changed name at API 16.
        txt_answer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                int height = txt_answer.getHeight();
                txt_number.setHeight(height);

                if (Build.VERSION.SDK_INT >= 16)
                    txt_answer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                else
                    txt_answer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        list.addView(vi);

        // The id is the 1-based answer number, so findViewById(userAnswer) locates the chosen row
        // later.
        row_answer.setId(number);
        row_answer.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false so that touches are not consumed until a subclass overrides this.
        return false;
    }
}
