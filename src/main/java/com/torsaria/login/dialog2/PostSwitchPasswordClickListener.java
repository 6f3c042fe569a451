/*
 * Click listener that defers the switch to the change-password view. Each click posts a
 * PostSwitchPasswordRunnable, which reads this listener's panel, layout and context fields.
 */
package com.torsaria.login.dialog2;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Switch to change password view.
 */
class PostSwitchPasswordClickListener implements View.OnClickListener {
    /**
     * These fields are package-private so that PostSwitchPasswordRunnable can read them.
     */
    final LoginWindow panel;
    final LinearLayout layout;
    final Context context;

    PostSwitchPasswordClickListener(LoginWindow panel, LinearLayout layout, Context context) {
        this.panel = panel;
        this.layout = layout;
        this.context = context;

    }

    @Override
    public void onClick(View v) {
        // new Handler() binds to the current thread's Looper, so the switch runs later on that
        // thread, after onClick returns.
        Handler handler = new Handler();
        handler.post(new PostSwitchPasswordRunnable(this));
    }
}
