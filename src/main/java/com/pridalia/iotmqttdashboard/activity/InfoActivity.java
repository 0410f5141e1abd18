/*
 * Shows a tabbed help screen whose pages come from bundled HTML assets. newIntent stores the
 * wanted tab index under "active-tab"; onCreate reads it back, builds a pager adapter from a list
 * of titles and a list of asset paths, links the tab strip to the pager and then selects that tab.
 * The action bar's up arrow finishes the activity, and each resume reports the screen to
 * analytics.
 */
package com.pridalia.iotmqttdashboard.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.pridalia.iotmqttdashboard.R;
import com.pridalia.iotmqttdashboard.adapter.InfoPagerAdapter;
import com.pridalia.iotmqttdashboard.util.Analytics;

import java.util.Arrays;
import java.util.List;

/**
 * Information activity
 */
public class InfoActivity extends AppCompatActivity {


    /**
     * @see {@link Intent Intent} creator of a show info activity, using the specific tab number.
     *
     * @param context the caller's context
     * @param tabNumber the tab number to be opened
     *
     * @return prepared {@link Intent Intent}
     */
    public static Intent newIntent(Context context, int tabNumber) {
        Intent intent = new Intent(context, InfoActivity.class);
        // The same "active-tab" key is read back in onCreate, so both strings must change
        // together.
        intent.putExtra("active-tab", tabNumber);

        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.info);

        ActionBar ab = getSupportActionBar();

        // make "back" button visible
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }

        setContentView(R.layout.activity_info);

        // Falls back to the first tab (0) when the intent has no such extra, as when the activity
        // is started without newIntent.
        int activeTab = getIntent().getIntExtra("active-tab", 0);
        // Titles and asset paths are handed to the adapter side by side, so the two lists must
        // keep the same order and length.
        List<String> fragmentTitles = Arrays.asList(
                getString(R.string.faq),
                getString(R.string.libraries),
                getString(R.string.jsonpath)
        );
        List<String> fragmentPaths = Arrays.asList(
                "file:///android_asset/questions_and_answers.html",
                "file:///android_asset/libraries.html",
                "file:///android_asset/json_path.html"
        );

        InfoPagerAdapter adapter = new InfoPagerAdapter(
                getSupportFragmentManager(),
                fragmentTitles,
                fragmentPaths
        );

        ViewPager viewPager = findViewById(R.id.info_viewpager);
        viewPager.setAdapter(adapter);

        TabLayout tabLayout = findViewById(R.id.info_sliding_tabs);
        tabLayout.setupWithViewPager(viewPager);
        // The tab is selected after the tab strip is linked to the pager, so the strip shows the
        // same selection; for example, tabNumber 2 opens the third entries of both lists.
        viewPager.setCurrentItem(activeTab);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed;

        switch (item.getItemId()) {

            // The up arrow just finishes this screen, and returning true stops any further
            // handling of the item.
            case android.R.id.home: // "back" button
                finish();
                consumed = true;
                break;

            default:
                consumed = super.onOptionsItemSelected(item);
                break;
        }

        return consumed;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, including a return from another screen, not only on first
        // creation.
        Analytics.trackScreen(this, "app-information");
    }
}
