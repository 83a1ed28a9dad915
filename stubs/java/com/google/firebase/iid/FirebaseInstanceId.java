// Stand-in for Firebase Instance ID: the push service can't be reached, so a device token is made here, one per process until deleted.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private String mToken;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized Task<InstanceIdResult> getInstanceId() {
        if (mToken == null) {
            mToken = "iid-" + UUID.randomUUID();
        }
        final String token = mToken;
        return Tasks.forResult(() -> token);
    }

    public synchronized void deleteInstanceId() throws IOException {
        mToken = null;
    }
}
