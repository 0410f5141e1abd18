package com.pridalia.iotmqttdashboard.view;

import android.widget.AbsListView;

class ScrollStateListener implements AbsListView.OnScrollListener
{
	final SwipeDismissTouchListener touchListener;

	ScrollStateListener(SwipeDismissTouchListener touchListener)
	{
		this.touchListener = touchListener;
	}

	@Override
	public void onScroll(AbsListView absListView, int i, int i1, int i2)
	{

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		// Swipes are paused only while the user drags the list. Flinging and idle states re-enable
		// them.
		touchListener.setScrolling(scrollState != SCROLL_STATE_TOUCH_SCROLL);
	}
}
