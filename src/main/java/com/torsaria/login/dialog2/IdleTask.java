package com.torsaria.login.dialog2;

import java.util.TimerTask;

/**
 * Runs on the icon's scheduler once the icon has faded, and asks the handler to restore the
 * alpha: resetAlpha does so only after a touch cleared autoHidden. Stops the scheduler once its
 * icon is no longer the attached one.
 */
class IdleTask extends TimerTask {
    final FloatWindowView owner;

    IdleTask(FloatWindowView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (FloatWindowView.instance != owner) {
            owner.scheduler.cancel();
            return;
        }
        owner.handler.sendEmptyMessage(MessageHandler.RESET_ALPHA);
    }
}
