/*
 * Draws a ring showing a paper's results out of 20 questions: green for right, red for wrong, grey
 * for the rest, with the paper number in the middle. updateBitmap renders the ring into an
 * off-screen bitmap. It runs when the size changes and on each setValue call. onDraw only copies
 * that bitmap to the view's center, so it needs a size to have been set first. The constructor
 * that takes a number sets the title and the number returned by getPaperNumber.
 */
package pdd.app.y2016;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.View;

class ProgressIndicator extends View {
    /**
     * Inner disc radius as a share of the outer one, so the ring is 6% of the radius thick.
     */
    private static final float INNER_RADIUS_RATIO = 0.94F;
    /**
     * Padding in dp around the ring, converted to pixels with the display density in the
     * constructor.
     */
    private static final float PADDING = 4F;
    /**
     * CLEAR turns pixels transparent; it is used to cut the inner disc out of the filled pie.
     */
    private static final Xfermode PORTER_DUFF_CLEAR = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    private final RectF mRect = new RectF();
    private final RectF mRectInner = new RectF();
    private final Paint fgCorrect = new Paint();
    private final Paint fgWrong = new Paint();
    private final Paint fgZero = new Paint();
    private final Paint bgCircleLayer = new Paint();
    private final Paint bgCircleErase = new Paint();
    private final Paint pText = new Paint();
    private Rect bounds = new Rect();
    private float mPadding;
    private Bitmap mBitmap;
    private float mValueRight;
    private float mValueWrong;
    private float tX, tY;
    private String title;
    private byte position;

    public ProgressIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        Resources r = context.getResources();
        float scale = r.getDisplayMetrics().density;

        mPadding = PADDING * scale;

        fgCorrect.setColor(Color.parseColor("#60ff60"));
        fgCorrect.setAntiAlias(true);

        fgWrong.setColor(Color.parseColor("#ff6060"));
        fgWrong.setAntiAlias(true);

        fgZero.setColor(Color.parseColor("#bbbbbb"));
        fgZero.setAntiAlias(true);

        bgCircleLayer.setColor(Color.WHITE);
        bgCircleLayer.setAntiAlias(true);

        bgCircleErase.setXfermode(PORTER_DUFF_CLEAR);
        bgCircleErase.setAntiAlias(true);

        pText.setColor(Color.parseColor("#2050ff"));
        pText.setAntiAlias(true);
        pText.setTextSize((int) getResources().getDimension(R.dimen.btn_round_text_size));
        Typeface plain = Typeface.createFromAsset(getContext().getAssets(), "fonts/roboto.ttf");
        pText.setTypeface(plain);
    }

    public ProgressIndicator(Context context, int num) {
        this(context, null);
        title = ""+num;
        position = (byte)num;
        // Bounds are measured on the first title.length() characters of "00", so one- and
        // two-digit titles are centered using a fixed digit width rather than their own glyphs.
        pText.getTextBounds("00",0,title.length(),bounds);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(mBitmap,
                getWidth() / 2 - mBitmap.getWidth() / 2,
                getHeight() / 2 - mBitmap.getHeight() / 2,
                null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The bitmap is the view size minus the padding on each side. The radius uses the smaller
        // half, e.g. 100x80 px with 8 px padding gives 84x64 and an inner radius of 32*0.94 =
        // 30.08.
        float width = w - mPadding * 2;
        float height = h - mPadding * 2;
        float radius = Math.min(width / 2, height / 2);

        mRect.set(0, 0, width, height);
        radius = radius * INNER_RADIUS_RATIO;
        mRectInner.set(
                width / 2 - radius,
                height / 2 - radius,
                width / 2 + radius,
                height / 2 + radius);

        // Text origin is in bitmap coordinates: it sits half the text width left of center, with
        // the baseline half the text height below center.
        tX = width / 2 - bounds.width() / 2;
        tY = height / 2 + bounds.height() / 2;

        updateBitmap();
    }

    public synchronized void setValue(float right, float wrong) {
        mValueRight = right;
        mValueWrong = wrong;
        updateBitmap();
    }

    public byte getPaperNumber(){
        return position;
    }

    private void updateBitmap() {

        // Skips drawing until onSizeChanged has given the rectangle a width.
        if (mRect == null || mRect.width() == 0) {
            return;
        }

        mBitmap = Bitmap.createBitmap(
                (int) mRect.width(),
                (int) mRect.height(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(mBitmap);
        canvas.drawArc(mRect, -90f, 360f, true, bgCircleLayer);

        // Arcs start at -90 degrees, the top. With 12 right and 5 wrong, green sweeps 216 degrees
        // and red starts at 126 and sweeps 90. Grey sweeps 306-360 = -54, counter-clockwise from
        // the top, filling the gap for unanswered questions.
        float all = 20F;
        float sweep_w = (mValueWrong / all * 360f);
        float sweep_r = (mValueRight / all * 360f);
        float sweep_h = (sweep_w + sweep_r);
        canvas.drawArc(mRect, -90f, (sweep_h - 360F), true, fgZero);
        canvas.drawArc(mRect, -90f + sweep_r, sweep_w, true, fgWrong);
        canvas.drawArc(mRect, -90f, sweep_r, true, fgCorrect);

        // Erasing the inner disc after all the arcs turns the pie into a ring.
        canvas.drawArc(mRectInner, -90f, 360f, true, bgCircleErase);

        // title
        canvas.drawText("" + title, tX, tY, pText);

        // postInvalidate can request the redraw from outside the UI thread, which fits the
        // synchronized setValue.
        postInvalidate();
    }
}
