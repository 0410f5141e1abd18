/*
 * Runs each time a row's height-collapse animation ends and decrements the pendingAnimations count
 * shared with SwipeDismissTouchListener. Only the end that brings the count to zero acts. That end
 * reports every pending position to the DismissCallback at once in descending order, restores each
 * collapsed view's alpha, translation and height so reused rows look normal, sends a cancel event
 * through the list, and empties the pending list.
 */
package com.pridalia.iotmqttdashboard.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.Collections;

class DismissBatchListener extends AnimatorListenerAdapter
{
	final SwipeDismissTouchListener touchListener;
	final int originalHeight;

	DismissBatchListener(SwipeDismissTouchListener touchListener, int originalHeight)
	{
		this.touchListener = touchListener;
		this.originalHeight = originalHeight;
	}

	@Override
	public void onAnimationEnd(Animator animation)
	{
		// The count covers each row from the start of its slide-out to the end of its collapse, so
		// a row swiped during another row's collapse holds back the whole batch.
		--touchListener.pendingAnimations;
		if(touchListener.pendingAnimations == 0)
		{
			// No active animations, process all pending dismisses.
			// Sort by descending position
			Collections.sort(touchListener.pendingDismisses);

			int[] dismissPositions = new int[touchListener.pendingDismisses.size()];
			for(int i = touchListener.pendingDismisses.size() - 1; i >= 0; i--)
			{
				dismissPositions[i] = touchListener.pendingDismisses.get(i).position;
			}
			touchListener.callbacks.onDismiss(touchListener.listView, dismissPositions);

			// Reset downPosition so that a later ACTION_UP does not start another dismiss
			touchListener.downPosition = ListView.INVALID_POSITION;

			ViewGroup.LayoutParams lp;
			for(PendingDismiss pendingDismiss : touchListener.pendingDismisses)
			{
				// Reset view presentation
				pendingDismiss.view.setAlpha(1f);
				pendingDismiss.view.setTranslationX(0);
				lp = pendingDismiss.view.getLayoutParams();
				lp.height = originalHeight;
				pendingDismiss.view.setLayoutParams(lp);
			}

			// Send a cancel event
			long time = SystemClock.uptimeMillis();
			MotionEvent cancelEvent = MotionEvent.obtain(time, time, MotionEvent.ACTION_CANCEL, 0, 0, 0);
			touchListener.listView.dispatchTouchEvent(cancelEvent);

			touchListener.pendingDismisses.clear();
		}
	}
}
