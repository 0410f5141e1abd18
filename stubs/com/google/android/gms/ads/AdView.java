// Stand-in for the Google Mobile Ads banner (an ad service is not rebuilt here): a plain banner
// view that says "Ad", with the lifecycle calls this app makes.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
        setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
    }

    /**
     * This is empty here. The SDK's banner pauses its ad refresh.
     */
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
