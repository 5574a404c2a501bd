package com.google.firebase.iid;

/**
 * A stand-in for Firebase Instance ID's result (com.google.firebase:firebase-iid needs an
 * initialised FirebaseApp and Google's servers) with only the member the app calls.
 */
public interface InstanceIdResult {

    String getToken();
}
