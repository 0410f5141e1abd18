/*
 * Hides a floating action button while content scrolls down and shows it again when content
 * scrolls up, as a CoordinatorLayout behavior. onStartNestedScroll and onNestedScroll each
 * delegate to a public helper method. A nested scroll on the vertical axis is always accepted; any
 * other axes value is left to the base behavior's decision.
 */
package com.pridalia.iotmqttdashboard.view;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

public class ScrollAwareFABBehavior extends FloatingActionButton.Behavior
{
	/**
	 * The Context and AttributeSet signature lets the behavior be declared in layout XML.
	 */
	public ScrollAwareFABBehavior(Context context, AttributeSet attrs)
	{
		super();
	}

	public void handleNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed)
	{
		// The base scroll handling runs first, then visibility follows the vertical distance
		// consumed: a positive value means the content moved down.
		super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);

		// When the scroll view scrolls down and the FAB is currently visible -> hide the FAB
		// When it scrolls up and the FAB is hidden -> show the FAB
		if(dyConsumed > 0 && child.getVisibility() == View.VISIBLE)
			child.hide();
		else if(dyConsumed < 0 && child.getVisibility() != View.VISIBLE)
			child.show();
	}

	public boolean shouldAcceptNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View directTargetChild, View target, int nestedScrollAxes)
	{
		// The equality test accepts only the plain vertical flag here; a combined axes mask goes
		// to the superclass.
		if(nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL)
			return true;

		return super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
	}

	@Override
	public void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed)
	{
		handleNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
	}

	@Override
	public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View directTargetChild, View target, int nestedScrollAxes)
	{
		return shouldAcceptNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
	}
}
