package cn.bd.aide.lib.view.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a line under the current page that follows the scroll. It has no ViewPager of its own:
 * the owner forwards the page events to it.
 */
public class UnderlinePageIndicator extends View implements PageIndicator {

    /**
     * Delay after the pages come to rest before the fade starts.
     */
    private static final int FADE_DELAY = 300;
    private static final int FADE_FRAME = 30;
    /**
     * Equals 25, so a full 255 alpha reaches 0 in 11 frames, about 330 more on top of FADE_DELAY.
     */
    private static final int FADE_STEP = 0xFF / 10;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Nothing hands this view a page count (GiftTabLinePageIndicator forwards only page events),
     * so it stays 1 and the line spans the whole width.
     */
    private int pageCount = 1;
    private int currentPage;
    private float positionOffset;
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;
    private boolean fades = true;

    private final Runnable fadeRunnable = new Runnable() {
        @Override
        public void run() {
            // Stops without rescheduling once fading is switched off.
            if (!fades) {
                return;
            }
            int alpha = Math.max(paint.getAlpha() - FADE_STEP, 0);
            paint.setAlpha(alpha);
            invalidate();
            // Rescheduling only while some alpha is left ends the loop at 0.
            if (alpha > 0) {
                postDelayed(this, FADE_FRAME);
            }
        }
    };

    public UnderlinePageIndicator(Context context) {
        this(context, null);
    }

    public UnderlinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF33B5E5);
    }

    /**
     * When fading, the line disappears shortly after the pages stop scrolling and comes back with
     * the next scroll.
     */
    public void setFades(boolean fades) {
        this.fades = fades;
        showLine();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float pageWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) pageCount;
        // Example: a 300 px inner width with pageCount 1 gives a 300 px line; page 0 at offset 0.5
        // puts its left edge at 150.
        float left = getPaddingLeft() + pageWidth * (currentPage + positionOffset);
        canvas.drawRect(left, getPaddingTop(), left + pageWidth, getHeight() - getPaddingBottom(), paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentPage = position;
        this.positionOffset = positionOffset;
        showLine();
    }

    @Override
    public void onPageSelected(int position) {
        // While scrolling, onPageScrolled already moves the line.
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            currentPage = position;
            positionOffset = 0;
            showLine();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Stored before showLine, which starts a fade only when the state is idle.
        scrollState = state;
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            showLine();
        }
    }

    /**
     * Draws the line fully opaque and, when fading and the pages are at rest, starts fading it out.
     */
    private void showLine() {
        // Dropping the pending fade first keeps at most one fade queued.
        removeCallbacks(fadeRunnable);
        paint.setAlpha(0xFF);
        if (fades && scrollState == ViewPager.SCROLL_STATE_IDLE) {
            postDelayed(fadeRunnable, FADE_DELAY);
        }
        invalidate();
    }
}
