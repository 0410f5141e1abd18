/*
 * Builds one WebViewFragment for each entry of paths and labels the tabs from titles at the same
 * index. Both lists are kept by reference, and the page count follows paths only, so titles needs
 * an entry for every path or getPageTitle throws IndexOutOfBoundsException.
 */
package com.pridalia.iotmqttdashboard.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pridalia.iotmqttdashboard.webview.WebViewFragment;

import java.util.List;

/**
 * One WebViewFragment per page path, titled for the tabs.
 */
public class InfoPagerAdapter extends FragmentPagerAdapter {

    private final List<String> titles;
    private final List<String> paths;

    public InfoPagerAdapter(FragmentManager fragmentManager, List<String> titles, List<String> paths) {
        super(fragmentManager);
        this.titles = titles;
        this.paths = paths;
    }

    @Override
    public Fragment getItem(int position) {
        return WebViewFragment.newInstance(paths.get(position));
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
