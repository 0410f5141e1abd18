/*
 * When a row's slide-out animation ends, starts its height collapse by passing the view and list
 * position captured at construction to SwipeDismissTouchListener.animateDismissal; by then the
 * touch listener has already cleared its own copies.
 */
package com.pridalia.iotmqttdashboard.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class DismissAnimationListener extends AnimatorListenerAdapter
{
	final SwipeDismissTouchListener touchListener;
	final View view;
	final int position;

	DismissAnimationListener(SwipeDismissTouchListener touchListener, View downView, int downPosition)
	{
		this.touchListener = touchListener;
		view = downView;
		position = downPosition;
	}

	@Override
	public void onAnimationEnd(Animator animation)
	{
		touchListener.animateDismissal(view, position);
	}
}
