/*
 * Plots a subscription's numeric message payloads as a line chart against their receive times.
 * onCreate resolves the connection, onCreateView configures the chart, and onResume rebuilds the
 * data from the connection's topic buffer before registering for live messages. A matching live
 * message is appended as the next point when chart data exists; otherwise the whole chart is
 * rebuilt from the buffer. Payloads that do not parse as floats are logged when loading and shown
 * in a snackbar when arriving live, but never plotted.
 */
package com.pridalia.iotmqttdashboard.subscription.history.marker;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.pridalia.iotmqttdashboard.R;
import com.pridalia.iotmqttdashboard.subscription.history.BaseHistoryFragment;
import com.pridalia.iotmqttdashboard.util.Analytics;
import com.pridalia.iotmqttdashboard.util.StringUtils;
import com.pridalia.iotmqttdashboard.mqtt.ClientListener;
import com.pridalia.iotmqttdashboard.mqtt.ConnectionManager;
import com.pridalia.iotmqttdashboard.mqtt.ConnectionState;
import com.pridalia.iotmqttdashboard.mqtt.MqConnection;
import com.pridalia.iotmqttdashboard.mqtt.ReceivedMessage;
import com.pridalia.iotmqttdashboard.mqtt.StatusMessage;
import com.pridalia.iotmqttdashboard.mqtt.TopicBuffer;
import com.pridalia.iotmqttdashboard.model.entity.Subscription;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class HistoryChartFragment extends BaseHistoryFragment
        implements ClientListener {

    private Subscription subscription;

    private MqConnection connection;

    /**
     * Assigned in onCreateView, which must run before any loading, appending or clearing.
     */
    private LineChart chart;

    /**
     * Null until loadEntries finds a non-empty buffer, and reset to null by clear; appendEntry
     * relies on it holding a data set at index 0.
     */
    private LineData lineData;

    private SimpleDateFormat timeFormat;

    public HistoryChartFragment() {
        super();
        // Formats the labels on the x axis as hours, minutes and seconds.
        this.timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
    }

    public static HistoryChartFragment newInstance(Subscription subscription) {
        HistoryChartFragment fragment = new HistoryChartFragment();

        Bundle args = new Bundle();
        args.putParcelable("subscription-object", subscription);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Allows dragging and scaling but not pinch zoom, keeps only the left value axis with labels
     * at the bottom, and hides the legend; tapping a point shows a HistoryMarkerView.
     */
    private void configureChart(LineChart chart) {
        chart.setDrawGridBackground(false);
        chart.setDescription("");

        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);
        chart.setPinchZoom(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);

        chart.getAxisRight().setEnabled(false);

        chart.getLegend().setEnabled(false);
        chart.setMarkerView(new HistoryMarkerView(getContext()));
    }

    private void appendEntry(ReceivedMessage message) {

        ILineDataSet dataSet = lineData.getDataSetByIndex(0);

        try {
            // The new point's x index is the current entry count, so with 3 entries a payload
            // "7.2" becomes the point (x 3, value 7.2); the message travels with the entry for the
            // marker view.
            Entry entry = new Entry(Float.parseFloat(message.getPayload()), dataSet.getEntryCount(), message);
            lineData.addEntry(entry, 0);
            // Adding one time label per entry keeps the label at each x index matching its point.
            lineData.addXValue(this.timeFormat.format(message.getTimestamp()));
            refreshChart();
        } catch(NumberFormatException nfe) {
            String msg = getString(R.string.msg_info_received_data, message.getPayload());
            Snackbar.make(this.chart, msg, Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Leaves the chart untouched when the buffer is missing or empty, so lineData may stay null.
     */
    private void loadEntries() {
        TopicBuffer buffer = getHistoryStore();
        if (buffer != null && !buffer.getMessages().isEmpty()) {

            List<ReceivedMessage> messages = buffer.getMessages();
            List<String> timeList = new ArrayList<>();
            List<Entry> entryList = new ArrayList<>();

            // With payloads "1", "abc", "3", the entries are (value 1, x 0) and (value 3, x 1) and
            // two time labels are added, keeping entries and labels aligned.
            for (int xPos = 0; xPos < messages.size(); xPos++) {
                ReceivedMessage message = messages.get(xPos);
                try {
                    float value = Float.parseFloat(message.getPayload());

                    timeList.add(this.timeFormat.format(message.getTimestamp()));
                    // The x index is the entry's position among the plotted ones, matching its time
                    // label. Skipped payloads are only logged.
                    entryList.add(new Entry(value, entryList.size(), message));

                } catch (NumberFormatException ignored) {
                    Timber.i("Cannot convert '%s' to Float", message.getPayload());
                }
            }

            LineDataSet dataSet = new LineDataSet(entryList, "");
            dataSet.setColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
            dataSet.setCircleColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
            dataSet.setHighLightColor(ContextCompat.getColor(getContext(), R.color.colorAccent));

            List<ILineDataSet> dataSetList = new ArrayList<>();
            dataSetList.add(dataSet);

            // A new LineData replaces any previous data, so reloading on each resume does not
            // duplicate points.
            this.lineData = new LineData(timeList, dataSetList);
            this.chart.setData(lineData);

            refreshChart();
        }
    }

    private TopicBuffer getHistoryStore() {
        return (this.connection != null) ? this.connection.getTopicBuffer(subscription) : null;
    }

    private void refreshChart() {
        this.chart.notifyDataSetChanged();
        this.chart.invalidate();
    }

    @Override
    public void clear() {
        // Clearing lineData makes the next matching message rebuild from the buffer instead of
        // appending to a data set that is gone.
        this.lineData = null;
        this.chart.clear();
    }

    /**
     * Status messages and connection state changes do not affect the chart and are ignored.
     */
    @Override
    public void onStatusMessage(StatusMessage statusMsg) {

    }

    @Override
    public void onConnectionState(ConnectionState connectionState) {

    }

    @Override
    public void onMessageReceived(String bufferKey, ReceivedMessage message) {
        // Same buffer key check as the list view: the subscription's type name followed by its id.
        if (StringUtils.equalsNullSafe(bufferKey, subscription.getPubSubType().name() + subscription.getId())) {
            Timber.i("Chart for topic '%s' received '%s'", message.getTopic(), message.getPayload());

            // appendEntry reads data set 0 from lineData, so with no data yet the chart is built
            // from the buffer instead.
            if (this.lineData == null || this.lineData.getDataSetCount() == 0) {
                loadEntries();
            } else {
                appendEntry(message);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            subscription = getArguments().getParcelable("subscription-object");
            this.connection = ConnectionManager.getInstance().findById(subscription.getConnectionId());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_subscription_history_chart, container, false);

        this.chart = view.findViewById(R.id.subscription_history_chart);

        configureChart(chart);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.connection != null) {
            this.connection.removeListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.trackScreen(getActivity(), "history-chart");
        // Loading runs before the listener is added, so live messages append to freshly built
        // data.
        loadEntries();
        if (this.connection != null) {
            // Registered only while resumed; onPause removes this listener again.
            this.connection.addListener(this);
        }
    }
}
