// Stand-in for the AdMob banner (AdView): no ads here; a thin grey placeholder bar, nothing from the network.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    private static final int HEIGHT_DP = 4;

    public AdView(Context context) {
        this(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = Math.round(HEIGHT_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    /**
     * Only logs here; the real AdView requests an ad here.
     */
    public void loadAd(AdRequest request) {
        Log.i("AdView", "loadAd");
    }

    public void destroy() {
        Log.i("AdView", "destroy");
    }
}
