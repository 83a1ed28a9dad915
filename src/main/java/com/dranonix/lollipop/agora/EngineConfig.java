package com.dranonix.lollipop.agora;

/**
 * The RTC settings of the current room: this client's uid and its role (1 broadcaster, 2 audience).
 */
public class EngineConfig {
    private int mUid;
    private int mClientRole;

    public int getUid() {
        return mUid;
    }

    public void setUid(int uid) {
        mUid = uid;
    }

    public void setClientRole(int clientRole) {
        mClientRole = clientRole;
    }
}
