package com.torsaria.login.dialog2;

import java.util.TimerTask;

/**
 * Ends showOnce: the panel goes and the next showOnce is allowed again.
 */
class ShowOnceTask extends TimerTask {
    final FloatWindowView owner;

    ShowOnceTask(FloatWindowView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.handler.sendEmptyMessage(MessageHandler.SHOW_ONCE_END);
    }
}
