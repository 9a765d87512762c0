/*
 * A ListView with pull-to-refresh. onTouchEvent tracks a drag that starts at the top, pushes the
 * header's top padding down by half the drag, and on release past about 60 dp starts a refresh.
 * startRefresh shows the progress text and spinner and calls the listener; the owner must call
 * finishRefresh before the next refresh can start. Every touch event still goes on to ListView, so
 * scrolling works as usual.
 */
package com.rh.app.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rh.app.botaiandroid.R;

/**
 * A ListView whose position 0 is a pull-to-refresh header. Pulling down at the top past a
 * threshold, or tapping the header, starts a refresh that lasts until finishRefresh.
 */
public class MyListView extends ListView implements View.OnClickListener {

    public interface OnRefreshAndLoadListener {
        void onRefresh();
    }

    private final View header;
    private final TextView headerText;
    private final View headerProgress;
    private final int padding;
    private final float threshold;
    private OnRefreshAndLoadListener listener;
    private boolean refreshing;
    private float startY = -1;

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = LayoutInflater.from(context).inflate(R.layout.mylistview_header, this, false);
        headerText = header.findViewById(R.id.header_text);
        headerProgress = header.findViewById(R.id.header_progress);
        padding = header.getPaddingTop();
        // The threshold is 60 dp in pixels: at density 2.0, the pull must exceed 120 px.
        threshold = 60 * context.getResources().getDisplayMetrics().density;
        header.setOnClickListener(this);
        // The header is added as unselectable, so the list's item clicks skip it and only onClick
        // handles a tap on it.
        addHeaderView(header, null, false);
    }

    public void setOnRefreshAndLoadListener(OnRefreshAndLoadListener listener) {
        this.listener = listener;
    }

    public void finishRefresh() {
        refreshing = false;
        headerText.setText(R.string.pull_refresh);
        headerProgress.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        startRefresh();
    }

    private void startRefresh() {
        // A second start is ignored while a refresh runs, and any start is ignored before a
        // listener is set.
        if (refreshing || listener == null) {
            return;
        }
        refreshing = true;
        headerText.setText(R.string.refreshing);
        headerProgress.setVisibility(View.VISIBLE);
        listener.onRefresh();
    }

    private boolean atTop() {
        return getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // A drag that starts below the top is recorded only once the list reaches the top,
                // so the pull is measured from that point.
                if (startY < 0 && atTop()) {
                    startY = ev.getY();
                }
                if (startY >= 0 && !refreshing) {
                    int pull = (int) Math.max(0, ev.getY() - startY);
                    // The header moves by half the pull: a 200 px drag moves it down 100 px.
                    header.setPadding(padding, padding + pull / 2, padding, padding);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                header.setPadding(padding, padding, padding, padding);
                // The threshold is checked against the raw drag, not the halved padding.
                // ACTION_CANCEL can start a refresh as well.
                if (startY >= 0 && ev.getY() - startY > threshold && atTop()) {
                    startRefresh();
                }
                startY = -1;
                break;
        }
        return super.onTouchEvent(ev);
    }
}
