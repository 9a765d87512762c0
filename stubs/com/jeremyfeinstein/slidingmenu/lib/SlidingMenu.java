// Stand-in for the SlidingMenu library (not served by any registry), written from MainActivity's calls.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A menu behind the content, on the left (LEFT, the only mode MainActivity uses). toggle()
 * slides the content right by the width minus the behind offset and shows the menu in the strip
 * it leaves; a tap on the slid content closes the menu again.
 */
public class SlidingMenu extends FrameLayout {
    /**
     * RIGHT and LEFT_RIGHT are not defined in this stub, unlike the library.
     */
    public static final int LEFT = 0;
    /**
     * The library also has TOUCHMODE_MARGIN and TOUCHMODE_NONE, and it opens the menu by swipe.
     * This stub ignores the mode.
     */
    public static final int TOUCHMODE_FULLSCREEN = 1;

    private final FrameLayout behind;
    private final FrameLayout above;
    private int behindOffset;
    private int shadowWidth;
    private Drawable shadow;
    private float fadeDegree;
    private boolean showing;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        behind.setVisibility(INVISIBLE);
        above = new FrameLayout(context);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setContent(View view) {
        above.removeAllViews();
        above.addView(view);
    }

    public void setMenu(View view) {
        behind.removeAllViews();
        behind.addView(view);
    }

    /** Only the left menu is supported. */
    public void setMode(int mode) {
    }

    /** Opening is by toggle() only: horizontal swipes stay with the pager and strips below. */
    public void setTouchModeAbove(int mode) {
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
    }

    public void setShadowDrawable(int resId) {
        shadow = getContext().getDrawable(resId);
    }

    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        LayoutParams params = (LayoutParams) behind.getLayoutParams();
        params.rightMargin = behindOffset;
        behind.setLayoutParams(params);
    }

    public void setFadeDegree(float degree) {
        fadeDegree = degree;
    }

    public boolean isMenuShowing() {
        return showing;
    }

    public void toggle() {
        showing = !showing;
        if (showing) {
            behind.setAlpha(1 - fadeDegree);
            behind.setVisibility(VISIBLE);
        }
        behind.animate().alpha(showing ? 1 : 1 - fadeDegree);
        above.animate().translationX(showing ? getWidth() - behindOffset : 0)
                .setUpdateListener(animation -> invalidate())
                .withEndAction(() -> behind.setVisibility(showing ? VISIBLE : INVISIBLE));
    }

    private boolean onContent(MotionEvent ev) {
        return showing && ev.getX() >= above.getX();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return onContent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!onContent(ev)) {
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            toggle();
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (shadow != null && behind.getVisibility() == VISIBLE) {
            int left = (int) above.getX();
            shadow.setBounds(left - shadowWidth, 0, left, getHeight());
            shadow.draw(canvas);
        }
    }
}
