package com.torsaria.login.dialog2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Timer;

/**
 * The icon's handler: runs the timer tasks' work on the UI thread.
 */
class MessageHandler extends Handler {
    /** AutoHideTask: fade the idle icon. */
    static final int AUTO_HIDE = 0;
    /** IdleTask: bring the icon back once it was touched. */
    static final int RESET_ALPHA = 1;
    /** ShowOnceTask: the panel shown by showOnce goes. */
    static final int SHOW_ONCE_END = 2;
    /** Alpha of a faded icon (255 is opaque). */
    static final int HIDDEN_ALPHA = 100;
    static final long IDLE_PERIOD = 1000;

    final FloatWindowView owner;
    private boolean idleStarted = false;

    MessageHandler(FloatWindowView owner) {
        super(Looper.getMainLooper());
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case AUTO_HIDE:
                // Only the attached icon fades, and not while its panel is open or a gesture is on it.
                if (FloatWindowView.instance != owner || FloatWindowView.fixed || FloatWindowView.autoHidden || !owner.firstTouch) {
                    return;
                }
                if ((owner.arrowView != null) && (owner.arrowView.getParent() != null)) {
                    return;
                }
                owner.setAlpha(HIDDEN_ALPHA);
                FloatWindowView.autoHidden = true;
                if (!idleStarted) {
                    idleStarted = true;
                    owner.scheduler = new Timer();
                    owner.scheduler.schedule(owner.idleTask, IDLE_PERIOD, IDLE_PERIOD);
                }
                break;
            case RESET_ALPHA:
                owner.resetAlpha();
                break;
            case SHOW_ONCE_END:
                owner.dismissAuxViews();
                FloatWindowView.dismissed = false;
                FloatWindowView.ready = true;
                break;
            default:
                break;
        }
    }
}
