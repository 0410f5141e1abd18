/*
 * Pauses swipe-to-dismiss on its SwipeDismissTouchListener while the user drags the list to
 * scroll, and enables it again in the idle and fling states.
 */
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
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		touchListener.setEnabled(scrollState != SCROLL_STATE_TOUCH_SCROLL);
	}
}
