/*
 * Backs the publication RecyclerView, using each Publication.Type ordinal as the view type.
 * PublicationItemHandlerFactory supplies the handler that creates and fills a row for that type.
 * The list is shared with the owning fragment, which changes it and calls the notify methods
 * itself. Dragging swaps entries in memory through onItemMove, and onDragFinished then stores the
 * new order in one database transaction and tells the listener. Selection state comes from
 * SelectableItemAdapter, which reads the rows through getItems.
 */
package com.pridalia.iotmqttdashboard.publication.list;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.orm.SugarTransactionHelper;
import com.pridalia.iotmqttdashboard.model.entity.Publication;
import com.pridalia.iotmqttdashboard.publication.item.view.PublicationItemHandler;
import com.pridalia.iotmqttdashboard.publication.item.view.PublicationItemHandlerFactory;
import com.pridalia.iotmqttdashboard.view.SelectableItemAdapter;
import com.pridalia.iotmqttdashboard.view.touch.ItemMoveListener;

import java.util.Collections;
import java.util.List;

/**
 * Adapter of the publication list.
 */
public class PublicationAdapter extends SelectableItemAdapter
        implements ItemMoveListener {

    /**
     * This is the same list object the fragment passes in and later clears, refills and removes
     * from.
     */
    List<Publication> publications;

    PublicationActionListener listener;

    public PublicationAdapter(List<Publication> publications, PublicationActionListener listener) {
        this.publications = publications;
        this.listener = listener;
    }

    @Override
    protected List<Publication> getItems() {
        return publications;
    }

    /**
     * Saves the changed sequences of publications.
     */
    private void savePublications() {
        SugarTransactionHelper.doInTransaction(new SavePublicationsCallback(this));
    }

    /**
     * Inflates view for view holder object.
     */
    public PublicationViewHolder createPublicationViewHolder(ViewGroup parent, int viewType) {
        // viewType is the ordinal produced by getItemViewType, so values()[viewType] maps it back
        // to its type. A type with no handler yields a null holder.
        PublicationItemHandler handler = PublicationItemHandlerFactory.getHandler(Publication.Type.values()[viewType]);
        return handler != null
                ? new PublicationViewHolder(this, handler.createView(parent))
                : null;
    }

    /**
     * Binds data to view.
     */
    public void bindPublicationViewHolder(PublicationViewHolder holder, int position) {
        // The activated state mirrors the selection, so a row that loses the selection must be
        // rebound to clear it, as PublicationViewHolder.onLongClick does.
        holder.itemView.setActivated(getSelectedPosition() == position);
        Publication publication = publications.get(position);
        // The holder keeps the publication id rather than its position, so clicks still find the
        // right publication after rows move.
        holder.publicationId = publication.getId();
        PublicationItemHandler handler = PublicationItemHandlerFactory.getHandler(publication.getType());
        if (handler != null) {
            handler.updateView(holder.itemView, publication);
        }
    }

    @Override
    public boolean onItemMove(int from, int to) {
        // Only the in-memory order changes here; sequences reach the database once the drag
        // finishes.
        Collections.swap(publications, from, to);
        notifyItemMoved(from, to);
        return true;
    }

    /**
     * Called when drag handling is finished.
     */
    @Override
    public void onDragFinished() {
        // The order is saved before the listener is told, so the listener sees the stored order.
        savePublications();
        if (listener != null) {
            listener.onOrderChanged();
        }
    }

    @Override
    public int getItemCount() {
        return publications.size();
    }

    @Override
    public int getItemViewType(int position) {
        Publication publication = publications.get(position);
        return publication.getType().ordinal();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPublicationViewHolder((PublicationViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPublicationViewHolder(parent, viewType);
    }
}
