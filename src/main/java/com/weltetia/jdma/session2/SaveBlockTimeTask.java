/*
 * Runnable for SessionTimer's executor that stores the owner's lastActiveTime as text under the
 * common_ma_init_accblocktime key in SessionInfo. It skips the write when there is no context and
 * prints any error.
 */
package com.weltetia.jdma.session2;

import com.weltetia.jdma.session.SessionInfo;

class SaveBlockTimeTask implements Runnable {
    final SessionTimer owner;

    SaveBlockTimeTask(SessionTimer owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.context != null) {
            try {
                SessionInfo.getInstance(owner.context).put("common_ma_init_accblocktime", owner.lastActiveTime + "");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
