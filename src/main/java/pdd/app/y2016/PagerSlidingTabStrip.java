package pdd.app.y2016;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * The question tabs of act_paper and act_exam, in Style's colours, with each tab coloured by its
 * question's status.
 */
public class PagerSlidingTabStrip extends com.astuetz.PagerSlidingTabStrip {

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndicatorColor(Style.getColor(context, "indicatorColor"));
        setUnderlineColor(Style.getColor(context, "underlineColor"));
        setTextColor(Style.getColor(context, "tabDefaultTextColor"));
    }

    public void setStatus(int position, Question.Status status) {
        String lexeme;
        switch (status) {
            case CORRECT:
                lexeme = "statusCorrectColor";
                break;
            case WRONG:
                lexeme = "statusWrongColor";
                break;
            case HIDDEN:
                lexeme = "statusHiddenColor";
                break;
            default:
                lexeme = "statusDefaultColor";
        }
        // The strip's only child holds one view a tab.
        ViewGroup tabs = (ViewGroup) getChildAt(0);
        tabs.getChildAt(position).setBackgroundColor(Style.getColor(getContext(), lexeme));
    }
}
