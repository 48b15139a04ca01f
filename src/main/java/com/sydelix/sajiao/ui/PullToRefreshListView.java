/*
 * Watches touches without consuming them. A down at the top records its y, and an up far enough
 * below it calls onRefresh once. No further refresh starts until onRefreshComplete clears the
 * refreshing flag.
 */
package com.sydelix.sajiao.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A ListView that calls onRefresh when it is pulled down while at its top. It adds no header
 * view, so item positions stay those of the adapter.
 */
public class PullToRefreshListView extends ListView {
	public interface OnRefreshListener {
		void onRefresh();
	}

	private OnRefreshListener listener;
	/**
	 * -1 means the current gesture did not start at the top, so it is ignored.
	 */
	private float downY = -1;
	private boolean refreshing;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public void onRefreshComplete() {
		refreshing = false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// An empty list counts as being at the top.
				boolean atTop = getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
				downY = atTop ? event.getY() : -1;
				break;
			case MotionEvent.ACTION_UP:
				// A pull of more than 80dp starts one refresh at a time.
				if (downY >= 0 && event.getY() - downY > 80 * getResources().getDisplayMetrics().density && !refreshing && listener != null) {
					// Set before the call, so a listener that calls onRefreshComplete at once
					// leaves the flag false.
					refreshing = true;
					listener.onRefresh();
				}
				downY = -1;
				break;
		}
		// Every event still reaches the list, so scrolling and clicks work as usual.
		return super.dispatchTouchEvent(event);
	}
}
