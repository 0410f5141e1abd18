/*
 * Pairs a dismissed row's view with its list position; ordering puts larger positions first, so
 * position 7 sorts before 3 because 3 - 7 is negative.
 */
package com.pridalia.iotmqttdashboard.view;

import android.view.View;

class PendingDismiss implements Comparable
{
	final SwipeDismissTouchListener touchListener;
	public int position;
	public View view;

	public PendingDismiss(SwipeDismissTouchListener touchListener, int position, View view)
	{
		this.touchListener = touchListener;
		this.position = position;
		this.view = view;
	}

	@Override
	public int compareTo(Object o)
	{
		// Sort by descending position
		return comparePositions((PendingDismiss)o);
	}

	public int comparePositions(PendingDismiss other)
	{
		// Sort by descending position
		return other.position - position;
	}
}
