/*
 * Toggles the panel between the big and the small window on each click. It reads the shared
 * JSUtils.isBig flag, lets RightClickListener.resize apply the new size, and then stores the flag.
 * The button's drawable shows the size the next click would switch to.
 */
package com.torsaria.login.utils;

import android.content.Context;
import android.view.View;

/**
 * The latest-messages title bar's size button: switches between the big and the small window.
 */
class TitleRightClickListener implements View.OnClickListener {
    final JSUtils jsUtils;

    TitleRightClickListener(JSUtils jsUtils, LoadingCallback callback) {
        this.jsUtils = jsUtils;
    }

    @Override
    public void onClick(View v) {
        Context context = jsUtils.context;
        boolean big = !JSUtils.isBig;
        RightClickListener.resize(context, big);
        JSUtils.isBig = big;
        // The icon shows the opposite of the current state, so a window just made big gets
        // wplogin_small_normal.
        if (big)
            v.setBackgroundResource(context.getResources().getIdentifier("wplogin_small_normal", "drawable", context.getPackageName()));
        else
            v.setBackgroundResource(context.getResources().getIdentifier("wplogin_big_normal", "drawable", context.getPackageName()));
    }
}
