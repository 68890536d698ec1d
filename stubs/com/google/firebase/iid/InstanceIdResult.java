/*
 * Stand-in for Firebase Instance ID (com.google.firebase.iid): the push token comes from
 * Firebase's servers, which can't be had here, so a token is made on the device (see
 * FirebaseInstanceId).
 */
package com.google.firebase.iid;

public interface InstanceIdResult {

    String getToken();
}
