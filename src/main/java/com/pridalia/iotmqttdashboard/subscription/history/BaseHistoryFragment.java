/*
 * Abstract fragment base whose subclasses must be able to empty their displayed history.
 */
package com.pridalia.iotmqttdashboard.subscription.history;

import android.support.v4.app.Fragment;

public abstract class BaseHistoryFragment extends Fragment {

    abstract public void clear();
}
