/*
 * Posted to the fragment's handler to redraw one row. The non-null Boolean.TRUE payload lets
 * RecyclerView update the row in place instead of cross-fading it.
 */
package com.pridalia.iotmqttdashboard.publication.list;

class ItemChangedRunnable implements Runnable {

    final PublicationListFragment fragment;

    final int position;

    /**
     * Creates a new instance of ItemChangedRunnable.
     */
    ItemChangedRunnable(PublicationListFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void run() {
        fragment.adapter.notifyItemChanged(position, Boolean.TRUE);
    }
}
