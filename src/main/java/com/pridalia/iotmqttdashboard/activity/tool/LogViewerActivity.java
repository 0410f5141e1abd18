/*
 * Shows the log viewer fragment, but only when the app holds the external-storage write
 * permission. If the permission is missing, onCreate shows a dialog offering to open the app
 * settings or cancel. Its dismiss listener finishes the activity, so either choice closes the
 * screen and the user must reopen it after granting. The fragment is added only when the container
 * is empty, so one restored after recreation is reused, not duplicated.
 */
package com.pridalia.iotmqttdashboard.activity.tool;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.pridalia.iotmqttdashboard.R;
import com.pridalia.iotmqttdashboard.logviewer.LogViewerFragment;

public class LogViewerActivity extends AppCompatActivity {

    /**
     * Besides answering, this shows the permission dialog when the permission is missing, so each
     * call without permission opens another dialog.
     */
    private boolean hasStoragePermission(){
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            showPermissionDialog();
            return false;
        }
    }

    private void showPermissionDialog(){
        // Both buttons dismiss the dialog, so the dismiss listener always finishes the activity
        // after a choice.
        new AlertDialog.Builder(this)
                .setTitle(R.string.oops)
                .setMessage(R.string.msg_info_no_storage_permission)
                .setPositiveButton(R.string.fix_it, new FixPermissionClickListener(this))
                .setNegativeButton(android.R.string.cancel, new DismissOnClickListener(this) )
                .setOnDismissListener(new FinishOnDismissListener(this))
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setTitle(getString(R.string.log_viewer));

        setContentView(R.layout.activity_single_fragment);

        // Without permission the container stays empty behind the dialog until the activity
        // finishes.
        if(hasStoragePermission()) {
            FragmentManager fragManager = getSupportFragmentManager();
            Fragment currentFragment = fragManager.findFragmentById(R.id.fragment_container_main);
            if (currentFragment == null) {
                currentFragment = new LogViewerFragment();
                fragManager.beginTransaction()
                        .replace(R.id.fragment_container_main, currentFragment)
                        .commit();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean r;
        // Unlike the detail screens, this keeps the default up icon, but up still just finishes.
        if (item.getItemId() == android.R.id.home){
            finish();
            r = true;
        }else
            r = super.onOptionsItemSelected(item);
        return r;
    }
}
