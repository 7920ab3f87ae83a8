/*
 * Stand-in for the ad service's banner view (an ad service is not rebuilt here): a plain empty
 * LinearLayout that takes a request and shows nothing, so that the screens that hold it run.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AdView extends LinearLayout {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
    }
}
