// Stand-in for Firebase Instance ID's result: the device token FirebaseInstanceId made.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
