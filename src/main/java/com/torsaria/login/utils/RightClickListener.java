package com.torsaria.login.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsaria.login.dialog2.FloatWindowView;

/**
 * The panel title bar's right button: closes the panel on the home page, elsewhere switches
 * between the big and the small window (WINSIZE 1/0), sized as initWebLayout sizes them.
 */
class RightClickListener implements View.OnClickListener {
    final JSUtils jsUtils;
    final ResultCallback rightCallback;

    RightClickListener(JSUtils jsUtils, ImageView sizeButton, TextView titleText, ResultCallback rightCallback, boolean isHome) {
        this.jsUtils = jsUtils;
        this.rightCallback = rightCallback;
    }

    @Override
    public void onClick(View v) {
        if (JSUtils.ISHOME) {
            rightCallback.onResult(true);
            return;
        }
        boolean big = !JSUtils.isBig;
        resize(jsUtils.context, big);
        jsUtils.setWindowSize(big);
    }

    /** Big: the screen height (portrait) or width (landscape); small: webHeight or webWidth. */
    static void resize(Context context, boolean big) {
        JSUtils.WINSIZE = big ? 1 : 0;
        if (1 == JSUtils.orientation) {
            JSUtils.adHeight = big ? DeviceHelper.getInstance(context).getScreenHeight(context) - DensityUtils.dip2px(context, 48) - JSUtils.padding : JSUtils.webHeight;
            FloatWindowView.getInstance(context).setAdHeight(JSUtils.adHeight);
        } else if (2 == JSUtils.orientation) {
            JSUtils.adWidth = big ? DeviceHelper.getInstance(context).getScreenWidth() : JSUtils.webWidth;
            FloatWindowView.getInstance(context).setAdWidth(JSUtils.adWidth);
        }
    }
}
