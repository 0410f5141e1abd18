/*
 * Renders one dashboard publication as a list item and publishes values for it, leaving the
 * concrete widget to subclasses. createView inflates a shared frame and has the subclass inflate
 * its widget into it. updateView rebinds the title and the subclass state only when the view holds
 * another publication or the publication changed since the last bind, then always shows the newest
 * buffered payload and passes it to updateValue. The view tags for publication id and bind time
 * are the state shared between needsRefresh and updateView, and publishValue sends through the
 * publication's connection.
 */
package com.pridalia.iotmqttdashboard.publication.item.view;

import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridalia.iotmqttdashboard.R;
import com.pridalia.iotmqttdashboard.util.StringUtils;
import com.pridalia.iotmqttdashboard.model.entity.Publication;
import com.pridalia.iotmqttdashboard.mqtt.ConnectionManager;
import com.pridalia.iotmqttdashboard.mqtt.MqConnection;
import com.pridalia.iotmqttdashboard.mqtt.ReceivedMessage;
import com.pridalia.iotmqttdashboard.mqtt.TopicBuffer;

import java.util.List;

public abstract class BasePublicationItem implements PublicationItemHandler {

    /**
     * True unless the view's id tag equals this publication's id; on a match it is true only when
     * a bind time was recorded and is earlier than the publication's lastUpdate. Example: bound at
     * 1000 with lastUpdate 900 gives false, while lastUpdate 1200 gives true.
     */
    private boolean needsRefresh(View view, Publication publication) {
        boolean result = true;
        Long id = (Long) view.getTag(R.id.tag_publication_id);

        if (id != null && id.longValue() == publication.getId().longValue()) {
            Long bindTime = (Long) view.getTag(R.id.tag_publication_item_last_update);
            long lastUpdate = publication.getLastUpdate();
            result = bindTime != null && bindTime < lastUpdate;
        }
        return result;
    }

    @Override
    public View createView(ViewGroup parent) {
        // attachToRoot is false, so the inflated root is returned unattached and the caller adds
        // it to the parent.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_publication, parent, false);
        ViewGroup frame = v.findViewById(R.id.publication_item_frame);
        inflateItemLayout(frame);
        return v;
    }

    protected ReceivedMessage getLatestValue(Publication publication) {
        ReceivedMessage result = null;
        // Returns null when no connection has this id or its topic buffer is empty; otherwise it
        // returns the last buffered message as the newest.
        MqConnection connection = ConnectionManager.getInstance().findById(publication.getConnectionId());

        if (connection != null) {
            TopicBuffer topicBuffer = connection.getTopicBuffer(publication);

            if (!topicBuffer.getMessages().isEmpty()) {
                List<ReceivedMessage> messages = topicBuffer.getMessages();
                result = messages.get(messages.size() - 1);
            }
        }
        return result;
    }

    @Override
    public void updateView(View view, Publication publication) {
        if (needsRefresh(view, publication)) {
            TextView topic = view.findViewById(R.id.publication_item_topic);
            StringBuilder title = new StringBuilder();

            if (StringUtils.isNotBlank(publication.getFriendlyName())) {
                title.append(publication.getFriendlyName());
            } else {
                title.append(publication.getTopic());
            }

            if (publication.isRetained()) {
                title.append(" (r)");
            }
            topic.setText(title.toString());
            bindItem(view, publication);
            // The bind time is taken after bindItem, so only a lastUpdate later than this moment
            // triggers another rebind of the same publication.
            view.setTag(R.id.tag_publication_item_last_update, System.currentTimeMillis());
            view.setTag(R.id.tag_publication_id, publication.getId());
        }
        // The payload refresh runs on every call, even when no rebind happened, so incoming
        // messages show without rebinding the item.
        TextView lastValue = view.findViewById(R.id.publication_item_last_value);
        ReceivedMessage latestMessage = getLatestValue(publication);

        if (latestMessage != null) {
            lastValue.setText(latestMessage.getPayload());
            updateValue(view, publication, latestMessage);
        }
    }

    protected abstract void updateValue(View view, Publication publication, ReceivedMessage message);

    protected void publishValue(Publication publication, String value, View v) {
        // A null value is treated as empty, and an empty value passes only for a retained
        // publication; otherwise a warning snackbar is shown and nothing is sent.
        String publishValue = value != null ? value : "";

        if (publishValue.isEmpty() && !publication.isRetained()) {
            Snackbar.make(v, R.string.msg_warn_empty_publish_value, Snackbar.LENGTH_SHORT).show();
        } else {
            MqConnection connection = ConnectionManager.getInstance().findById(publication.getConnectionId());

            // The connection must exist and be connected, else an error snackbar anchored on the
            // given view is shown instead.
            if (connection != null && connection.isConnected()) {
                connection.publish(publication.getTopic(), publication.getQos(), value, publication.isRetained());
            } else {
                Snackbar.make(v, R.string.msg_err_not_connected, Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    protected abstract void bindItem(View view, Publication publication);

    protected abstract void inflateItemLayout(ViewGroup parent);
}
