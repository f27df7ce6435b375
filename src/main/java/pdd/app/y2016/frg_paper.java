/*
 * Shows one question of a paper as a fragment and handles the user's answer. onCreate reads the
 * position and exam flag from the arguments and fetches the question from the hosting act_paper.
 * onCreateView builds the inherited views, puts the question's HTML comment into a text view with
 * its relative links rewritten, and restores any saved answer colours. onTouch takes answer taps
 * for view ids below 10, records the result through the activity, and moves to the next question
 * after a correct answer. The static RIGHT and WRONG colours are shared by every instance and
 * reloaded in each onCreate.
 */
package pdd.app.y2016;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class frg_paper extends frg_base {
    private act_paper activity;
    private boolean exam;
    private TextView txt_webView;
    private static int RIGHT, WRONG;
    /**
     * Puts both values in the argument Bundle rather than in fields, so they come back when
     * Android recreates the fragment.
     */
    public static frg_paper newInstance(byte _position, boolean _exam) {
        frg_paper fragment = new frg_paper();
        Bundle args = new Bundle();
        args.putByte("position", _position);
        args.putBoolean("exam", _exam);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RIGHT  = Style.getColor(getActivity(), "RIGHT");
        WRONG  = Style.getColor(getActivity(), "WRONG");
        Bundle bundle = getArguments();
        position = bundle.getByte("position");
        exam     = bundle.getBoolean("exam");
        activity = (act_paper) getActivity();
        current  = activity.getQuestion(position);
        paper_num = current.getPaperNumber();
        question_num = current.getQuestionNumber();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the layout and reports whether night mode is on.
        boolean night_mode = onCreateView(inflater, container);
        txt_hint.setOnTouchListener(this);
        txt_next.setText(R.string.frg_paper_next);

        txt_webView = (TextView)view.findViewById(R.id.txt_webView);
        txt_webView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Style.getTextSize(getContext(), R.dimen.txt_12sp));
        Spanned comment = Html.fromHtml(current.getComment());
        txt_webView.setLinksClickable(true);
        // Without LinkMovementMethod the spans render as links but taps on them do nothing.
        txt_webView.setMovementMethod(LinkMovementMethod.getInstance());
        txt_webView.setText(correctLinkPaths(comment));

        if (night_mode) {
            txt_question.setTextColor(TEXT_WHITE);
            txt_next    .setTextColor(TEXT_WHITE);
            txt_hint    .setTextColor(TEXT_WHITE);
            txt_webView .setTextColor(TEXT_WHITE);
        }

        // set_style runs before the hint check so a question that was already answered gets its
        // colours back; a wrong answer opens the hint there too.
        set_style();
        if (current.getUserHelp() || exam) show_hint();
        return view;
    }
    // Rewrites relative links so they open through the in-app web view host.
    public Spanned correctLinkPaths(Spanned spantext) {
        // Walks every span but only replaces URLSpans; all other spans are left untouched.
        for(Object o : spantext.getSpans(0, spantext.length(), Object.class))    {
            int start = spantext.getSpanStart(o);
            int end = spantext.getSpanEnd(o);
            int flags = spantext.getSpanFlags(o);
            if (o instanceof URLSpan) {
                URLSpan urlSpan = (URLSpan) o;
                if(! urlSpan.getURL().startsWith("http")){
                    String[] urls = urlSpan.getURL().split("#");
                    String str_url;
                    String str_hash = "";
                    if (urls.length>1) {
                        str_url=urls[0];
                        str_hash = urls[1];
                    }
                    else {
                        str_url = urlSpan.getURL();
                    }
                    urlSpan = new URLSpan("activity-run://WebViewHost?url="+str_url+"&hash="+str_hash);
                }
                ((Spannable) spantext).removeSpan(o);
                ((Spannable) spantext).setSpan(urlSpan, start, end, flags);
            }
        }
        return spantext;
    }

    /**
     * Marks the question as helped so the hint opens again when the fragment is rebuilt. In exam
     * mode Next is INVISIBLE, not GONE, so it keeps its place in the layout.
     */
    private void show_hint() {
        current.setUserHelp(true);
        txt_hint   .setVisibility(View.GONE);
        txt_next   .setVisibility(View.VISIBLE);
        txt_webView.setVisibility(View.VISIBLE);
        if (exam) txt_next.setVisibility(View.INVISIBLE);
    }

    private void set_style() {
        // Only answered questions are styled; the chosen answer's view is found by using the
        // stored answer as its view id.
        if (current.getStatus()!=Question.Status.DEFAULT) {
            View view_answ = view.findViewById(current.getUserAnsw());
            TextView txt_number = (TextView) view_answ.findViewById(R.id.txt_number);
            TextView txt_answer = (TextView) view_answ.findViewById(R.id.txt_answer);
            txt_number.setTextColor(WHITE);
            txt_answer.setTextColor(WHITE);

            activity.setTabsStatus(position);

            if (current.getStatus() == Question.Status.CORRECT) {
                view_answ.setBackgroundColor(RIGHT);
            }
            else {
                // For a wrong answer the correct choice is highlighted as well and the hint is
                // opened.
                View right_answ = view.findViewById(current.getRight());
                TextView right_number = (TextView) right_answ.findViewById(R.id.txt_number);
                TextView right_answer = (TextView) right_answ.findViewById(R.id.txt_answer);
                view_answ.setBackgroundColor(WRONG);
                right_answ.setBackgroundColor(RIGHT);
                right_number.setTextColor(WHITE);
                right_answer.setTextColor(WHITE);
                show_hint();
            }
        }
    }
    final Runnable toNext = new Runnable() {
        public void run() {
            activity.toNext();
        }
    };
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        // Once a question is answered, taps on answer views return false so the event is not
        // consumed and nothing changes.
        if (id < 10 && current.getStatus() != Question.Status.DEFAULT) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setBackgroundColor(GREY);
                break;
            case MotionEvent.ACTION_UP:
                v.setBackgroundColor(WHITE);
                if (id < 10) {
                    if (current.getStatus() == Question.Status.DEFAULT) {
                        // The status is read after set_style to decide what result to store: 1 for
                        // correct, 0 for wrong.
                        current.setUserAnsw((byte) id, false);
                        set_style();
                        if (current.getStatus() == Question.Status.CORRECT) {
                            activity.insertAnswerDB(current.getPaperNumber(), current.getQuestionNumber(), 1);
                            // Only a correct answer moves on by itself, 300 ms later, which gives
                            // the green highlight time to show.
                            new Handler().postDelayed(toNext, 300);
                        } else {
                            activity.insertAnswerDB(current.getPaperNumber(), current.getQuestionNumber(), 0);
                        }
                    }
                }
                else {
                // Ids of 10 or more are the control views: help opens the hint and next moves on
                // at once.
                switch (id) {
                    case R.id.txt_help:
                        show_hint();
                        break;
                    case R.id.txt_next:
                        activity.toNext();
                        break;
                }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                v.setBackgroundColor(WHITE);
                break;
        }
        return true;
    }
}
