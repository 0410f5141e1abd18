/*
 * Shows one web page, whose address is passed in through the fragment arguments, in a WebView with
 * JavaScript, geolocation and database storage turned off.
 */
package com.pridalia.iotmqttdashboard.webview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.pridalia.iotmqttdashboard.R;

public class WebViewFragment extends Fragment
{
    private String webLink;

    /**
     * The empty public constructor lets the framework recreate the fragment; the address travels
     * in the arguments.
     */
    public WebViewFragment() {
    }

    public static WebViewFragment newInstance(String webLink) {
        final WebViewFragment fragment = new WebViewFragment();
        final Bundle bundle = new Bundle();
        // The framework keeps the arguments across recreation, so onCreate reads the address back
        // from them under the same key.
        bundle.putString("web-view-url", webLink);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments webLink stays null when onCreateView loads it.
            webLink = getArguments().getString("web-view-url", null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_web_view, container, false);
        final WebView webView = view.findViewById(R.id.web_view);
        final WebSettings webSettings = webView.getSettings();

        // Applied before loadUrl so the page loads with these settings already in effect.
        webSettings.setJavaScriptEnabled(false);
        webSettings.setGeolocationEnabled(false);
        webSettings.setDatabaseEnabled(false);

        webView.loadUrl(webLink);
        return view;
    }
}
