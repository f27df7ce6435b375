/*
 * A TextView that shows "right/wrong/total" text and drives two clip layers of its background as a
 * stacked progress bar. Its width and text size come from Style, so they follow the font_size
 * setting. setCount must be called with a nonzero total before setValue, because setValue divides
 * by it.
 */
package pdd.app.y2016;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class ThemeProgress extends TextView{
    private int count = 0;
    private int right = 0;
    private int wrong = 0;
    Rect progressRect;
    Paint progressPaint;

    public ThemeProgress(Context context) {
        super(context);
        init();
    }

    public ThemeProgress(Context context, AttributeSet attrs){
        super(context, attrs);
        init();
    }

    public ThemeProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init(){
        setTextColor(Color.parseColor("#ffffff"));

        setGravity(Gravity.CENTER);
        // The width is the scaled dimension truncated to whole pixels.
        setWidth(Style.getRowSize(getContext(), R.dimen.themePrg_Width));

        // The size is already in pixels after scaling, so the unit must be PX to avoid scaling it
        // twice.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, Style.getTextSize(getContext(), R.dimen.themePrg_TextSize));

        progressPaint = new Paint();
        progressRect = new Rect();

    }

    public void setCount(int _count){
        count = _count;
    }

    /**
     * The background must be a LayerDrawable with ClipDrawables at index 1 and 2. Layer 1 is
     * clipped to right+wrong, and layer 2 is clipped to right only and drawn above it, so the
     * visible part of layer 1 is the wrong share. Example: right 3, wrong 2, count 20 gives levels
     * 2500 and 1500 out of 10000. A count of 0 throws ArithmeticException.
     */
    public synchronized void setValue(int _right, int _wrong){
        setText(_right + "/" + _wrong + "/" + count);

        LayerDrawable background = (LayerDrawable) getBackground();
        ClipDrawable bar_wrong = (ClipDrawable) background.getDrawable(1);
        int clipLevel = (_right + _wrong) * 10000 / count;
        bar_wrong.setLevel(clipLevel);
        ClipDrawable bar_right = (ClipDrawable) background.getDrawable(2);
        clipLevel = _right  * 10000 / count;
        bar_right.setLevel(clipLevel);
        drawableStateChanged();
    }
}
