/*
 * Runs a smoke walk through the app under Robolectric and prints each screen. The launcher
 * activity is found by resolving a MAIN/LAUNCHER intent against the manifest rather than by naming
 * a class; a click on the first connection row then yields an intent whose target class is also
 * loaded by name, and that dashboard is built and printed once it reports being connected.
 * Printing walks the decor view tree and lists the visible texts and content descriptions.
 */
package com.pridalia.iotmqttdashboard;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The start: does the Android host's part (Robolectric), starting the manifest's launcher
 * activity through the real MqttDashboardApp, and prints what the screen shows; then opens one
 * stored connection's dashboard. Run: mvn -B -ntp test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample extends Host {

    @Test
    public void start() throws Exception {
        // The cast fails unless the manifest's application class is MqttDashboardApp.
        MqttDashboardApp app = (MqttDashboardApp) RuntimeEnvironment.getApplication();
        // Bound before any activity is built, so every later bindService to MqttService in this
        // test gets the binder.
        bindMqttService();
        // The stored connection gives the launcher list a first row to click.
        storedConnection("example-client");

        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // get(0) takes the first match and throws when the manifest declares no launcher activity.
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
        // asSubclass fails at once unless the launcher is an AppCompatActivity, which print needs
        // for getSupportActionBar.
        Class<? extends AppCompatActivity> cls = Class.forName(launcher.activityInfo.name)
                .asSubclass(AppCompatActivity.class);
        AppCompatActivity activity = Robolectric.buildActivity(cls, main).setup().get();
        print("Launcher", activity);

        View first = ((RecyclerView) activity.findViewById(R.id.connection_list)).getChildAt(0);
        // performClick returns true only when the row has a click listener.
        assertTrue(first.performClick());
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        AppCompatActivity dashboard = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(AppCompatActivity.class), next)
                .setup().get();
        // Connecting is asynchronous, so await keeps running the looper until the subtitle reports
        // the connection.
        await("connected", () -> dashboard.getSupportActionBar().getSubtitle().toString().startsWith("Connected"));
        print("Dashboard", dashboard);
    }

    private static void print(String name, AppCompatActivity activity) {
        System.out.println("== " + name + ": " + activity.getTitle()
                + (activity.getSupportActionBar().getSubtitle() != null
                ? " (" + activity.getSupportActionBar().getSubtitle() + ")" : ""));
        printViews(activity.getWindow().getDecorView(), "  ");
    }

    private static void printViews(View view, String indent) {
        // A view that is not visible is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Non-empty text wins; a view with empty text falls through to its content description.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view.getContentDescription() != null) {
            System.out.println(indent + view.getClass().getSimpleName() + " [" + view.getContentDescription() + "]");
        }
        if (view instanceof ViewGroup) {
            // The indent is passed on unchanged, so the output is a flat list rather than a tree.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printViews(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
