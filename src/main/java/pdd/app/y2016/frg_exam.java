/*
 * Exam page for one question. It takes its question from the hosting act_exam by position, hides
 * the hint, shows a next button and lets the user choose an answer only once. Tapping an answer
 * row stores the answer, paints that row with the HIDDEN colour, marks the tab through the
 * activity and moves on 200 ms later; the next button moves on at once.
 */
package pdd.app.y2016;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class frg_exam extends frg_base {
    private static int HIDDEN;
    private act_exam activity;

    /**
     * The position is stored in the arguments, so it is still available when the fragment is
     * recreated.
     */
    public static frg_exam newInstance(byte _position) {
        frg_exam fragment = new frg_exam();
        Bundle args = new Bundle();

        args.putByte("position", _position);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        HIDDEN = Style.getColor(getActivity(), "HIDDEN");

        position = getArguments().getByte("position");
        // The host must be an act_exam, or this cast throws.
        activity = (act_exam) getActivity();

        current = activity.getQuestion(position);

        paper_num = current.getPaperNumber();
        question_num = current.getQuestionNumber();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        boolean night_mode = onCreateView(inflater, container);

        txt_hint.setVisibility(View.GONE);

        txt_next.setVisibility(View.VISIBLE);
        txt_next.setText(R.string.frg_exam_next);

        if(night_mode) {
            // TEXT_WHITE is valid here only because a true night_mode means the base has just
            // loaded it.
            txt_question.setTextColor(TEXT_WHITE);
            txt_next.setTextColor(TEXT_WHITE);
        }

        set_style();

        return view;
    }

    private void set_style() {
        // Also runs when the page is created, so an already answered question comes back painted.
        // The row is found by the stored answer number, which is its id.
        if(current.getStatus() != Question.Status.DEFAULT) {
            View view_answ = view.findViewById(current.getUserAnsw());
            activity.setTabsStatus(position);
            view_answ.setBackgroundColor(HIDDEN);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        // Ids below 10 are treated as answer rows. Once the question is answered, those touches
        // return false and are ignored, while other views such as txt_next stay active.
        if(id >= 10 || current.getStatus() == Question.Status.DEFAULT) {
            switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.setBackgroundColor(GREY);
                    break;
                case MotionEvent.ACTION_UP:
                    v.setBackgroundColor(WHITE);
                    if(id < 10) {
                        if(current.getStatus() == Question.Status.DEFAULT) {
                            current.setUserAnsw((byte) id, true);
                            set_style();

                            // The delay keeps the highlight visible briefly before the activity
                            // moves on. The Handler posts to the looper of the thread handling the
                            // touch.
                            new Handler().postDelayed(toNext, 200);
                        }
                    }
                    else {
                        switch(id) {
                            case R.id.txt_next:
                                activity.toNext();
                                break;
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    v.setBackgroundColor(WHITE);
                    break;
                default:
                    break;
            }
            return true;
        }
        else
            return false;
    }

    final Runnable toNext = new Runnable() {
        @Override
        public void run() {
            activity.toNext();
        }
    };
}
