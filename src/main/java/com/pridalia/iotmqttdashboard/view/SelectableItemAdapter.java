package com.pridalia.iotmqttdashboard.view;

import android.support.v7.widget.RecyclerView;

import com.pridalia.iotmqttdashboard.model.pubsub.OrderedPubSubItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks one selected item by id rather than by position, so the selection survives reordering.
 * getItems must return the items, each an OrderedPubSubItem, in their current display order.
 */
public abstract class SelectableItemAdapter extends RecyclerView.Adapter
{
	/**
	 * -1 means no selection. The getters treat any id of 0 or below as unselected.
	 */
	private final int noSelectionId = -1;
	private long selectedId = noSelectionId;

	public void setSelectedId(long selectedId)
	{
		this.selectedId = selectedId;
	}

	protected abstract List<? extends OrderedPubSubItem> getItems();

	/**
	 * Finds the pub/sub item with the given id in the adapter's items.
	 *
	 * @param id id to find the pub/sub item by.
	 *
	 * @return the pub/sub or null if it doesn't exist.
	 */
	public OrderedPubSubItem findById(long id)
	{
		List<? extends OrderedPubSubItem> items = getItems();
		for(OrderedPubSubItem item : items)
		{
			if(item.getId() == id)
			{
				return item;
			}
		}

		return null;
	}

	public OrderedPubSubItem getSelectedItem()
	{
		if(selectedId > 0)
			return findById(selectedId);
		else
			return null;
	}

	public int getSelectedPosition()
	{
		if(selectedId > 0)
		{
			List<? extends OrderedPubSubItem> items = getItems();
			for(int i = 0; i < items.size(); i++)
			{
				if(items.get(i).getId() == selectedId)
				{
					return i;
				}
			}
		}

		return noSelectionId;
	}

	public void clearSelection()
	{
		// The old position must be looked up before the id is cleared, or the previously selected
		// row would not be redrawn.
		notifyItemChanged(getSelectedPosition());
		selectedId = noSelectionId;
	}

	/**
	 * Assigns the sequence numbers to the pub/sub items based on their order in the list.
	 *
	 * @return a list of items whose sequences were changed.
	 */
	public List<OrderedPubSubItem> updateSequences()
	{
		// Sequences are 1-based, so an item still at sequence 0 always counts as changed. For
		// example, three items with sequences 1, 3, 2 return the items at index 1 and 2.
		List<OrderedPubSubItem> changed = new ArrayList<>();
		for(int i = 0; i < getItems().size(); i++)
		{
			OrderedPubSubItem item = getItems().get(i);
			int sequence = i + 1;
			if(item.getSequence() != sequence)
			{
				item.setSequence(sequence);
				changed.add(item);
			}
		}

		return changed;
	}
}
