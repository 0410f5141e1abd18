/*
 * Shrinks a dismissed row frame by frame: each animator update writes the current animated integer
 * into the row's layout height and reapplies the params so the list lays the row out again.
 */
package com.pridalia.iotmqttdashboard.view;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

class HeightUpdateListener implements ValueAnimator.AnimatorUpdateListener
{
	final SwipeDismissTouchListener touchListener;
	final ViewGroup.LayoutParams layoutParams;
	final View view;

	HeightUpdateListener(SwipeDismissTouchListener touchListener, ViewGroup.LayoutParams lp, View dismissView)
	{
		this.touchListener = touchListener;
		layoutParams = lp;
		view = dismissView;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator valueAnimator)
	{
		layoutParams.height = (Integer)valueAnimator.getAnimatedValue();
		view.setLayoutParams(layoutParams);
	}
}
