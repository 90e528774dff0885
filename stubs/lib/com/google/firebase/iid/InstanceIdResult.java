// Plain stand-in for Firebase Instance ID (com.google.firebase.iid), which no registry serves: a push
// service that is not rebuilt here. Only the token of a result is read.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
