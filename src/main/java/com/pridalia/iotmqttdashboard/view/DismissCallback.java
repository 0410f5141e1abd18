package com.pridalia.iotmqttdashboard.view;

import android.widget.ListView;

/**
 * canDismiss is asked on every touch down. onDismiss receives one batch only after every running
 * dismissal animation has finished.
 */
public interface DismissCallback
{
	/**
	 * Called to determine whether the given position can be dismissed.
	 */
	boolean canDismiss(int position);

	/**
	 * Called when the user has indicated they would like to dismiss one or more list item
	 * positions.
	 *
	 * @param listView               The originating {@link android.widget.ListView}.
	 * @param reverseSortedPositions An array of positions to dismiss, sorted in descending
	 *                               order for convenience.
	 */
	void onDismiss(ListView listView, int[] reverseSortedPositions);
}
