/*
 * Holder for one list row. It stores the bound publication's id and turns clicks, long clicks and
 * drag-handle touches into calls on the adapter's PublicationActionListener. A long click also
 * moves the adapter's selection to this row and refreshes both the old and the new selected rows.
 */
package com.pridalia.iotmqttdashboard.publication.list;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.pridalia.iotmqttdashboard.R;
import com.pridalia.iotmqttdashboard.model.entity.Publication;

public class PublicationViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener, View.OnLongClickListener {

    public final ImageView dragHandle;

    public long publicationId;

    final PublicationAdapter adapter;

    /**
     * Creates a new instance of PublicationViewHolder.
     */
    public PublicationViewHolder(PublicationAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;

        this.dragHandle = itemView.findViewById(R.id.drag_handle);
        this.itemView.setOnClickListener(this);
        this.itemView.setOnLongClickListener(this);
        this.dragHandle.setOnTouchListener(new DragHandleTouchListener(this, adapter));
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            // The publication is looked up by id rather than by position, so a row moved by
            // dragging still reports its own publication.
            adapter.listener.onPublicationClick((Publication) adapter.findById(publicationId));
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (adapter.listener != null) {
            // The old selected row is rebound so it loses its activated state; a negative position
            // means nothing was selected.
            int lastSelectedPosition = adapter.getSelectedPosition();
            if (lastSelectedPosition >= 0) {
                adapter.notifyItemChanged(lastSelectedPosition);
            }
            adapter.setSelectedId(publicationId);
            // The position is read after setSelectedId, so it points at this row, which is then
            // rebound and passed to the listener.
            int currentSelectedPosition = adapter.getSelectedPosition();
            adapter.notifyItemChanged(currentSelectedPosition);
            adapter.listener.onPublicationLongClick(adapter.publications.get(currentSelectedPosition));
        }
        // Returning true consumes the long click, so no normal click follows it.
        return true;
    }
}
