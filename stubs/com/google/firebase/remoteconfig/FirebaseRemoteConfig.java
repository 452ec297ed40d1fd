/*
 * Stand-in for Firebase Remote Config (firebase-config is not served here). There is no config
 * server: no value is ever fetched or set, so every key reads as "".
 */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public String getString(String key) {
        return "";
    }
}
