/*
 * Holds the one application object in a static field for the static helpers, sets up the Sugar
 * database context, plants a Timber tree that forwards every log line to Logger.writeLog, and
 * tracks the resumed activity through lifecycle callbacks. onCreate must run before any static
 * helper, because openAppSettings and requestStoragePermission both read the instance field. The
 * front activity is set on resume and cleared on pause, so a permission request goes to a visible
 * activity or is skipped.
 */
package com.pridalia.iotmqttdashboard;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

import com.orm.SugarContext;
import com.pridalia.iotmqttdashboard.logging.Logger;

import timber.log.Timber;

/**
 * The application: starts Sugar, writes WARN and ERROR lines logged through Timber to the log
 * file, and keeps the activity in front for the storage permission request.
 */
public class MqttDashboardApp extends Application implements Application.ActivityLifecycleCallbacks {

    public static final int REQUEST_STORAGE_PERMISSION = 1023;

    /**
     * Set in onCreate and null until then, so calling either static helper earlier throws a
     * NullPointerException.
     */
    private static MqttDashboardApp instance;
    private Activity frontActivity;

    public static MqttDashboardApp getInstance() {
        return instance;
    }

    /** Opens this app's page of the system settings. */
    public static void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", instance.getPackageName(), null));
        // Needed because the intent is started from the application context, which has no task of
        // its own to start an activity in.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        instance.startActivity(intent);
    }

    /** Asks the activity in front for the storage permission. */
    public static void requestStoragePermission() {
        // With no resumed activity the request is dropped silently, and no permission result ever
        // arrives for it.
        if (instance.frontActivity != null) {
            ActivityCompat.requestPermissions(instance.frontActivity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        SugarContext.init(this);
        // From here on every Timber call reaches Logger.writeLog, whatever its priority;
        // LogFileTree passes on only priority and message, not tag or throwable.
        Timber.plant(new LogFileTree());
        registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        frontActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Cleared only if the paused activity is still the stored one, so an activity that resumed
        // later is not lost.
        if (frontActivity == activity) {
            frontActivity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    /** Hands each line, with the stack trace Timber appends, to the log file. */
    static class LogFileTree extends Timber.Tree {
        @Override
        protected void log(int priority, String tag, String message, Throwable t) {
            Logger.writeLog(priority, message);
        }
    }
}
