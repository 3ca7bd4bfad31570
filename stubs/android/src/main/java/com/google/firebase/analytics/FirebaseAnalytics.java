/*
 * Stand-in for Firebase Analytics, whose servers can't be reached from here and whose SDK can't be
 * pointed at this machine. It keeps the events the app logs in memory and writes them to the log.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    /** Every event logged in this process, as "name bundle", oldest first. */
    public final List<String> events = new ArrayList<>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        String event = name + " " + params;
        synchronized (events) {
            events.add(event);
        }
        Log.i("FirebaseAnalytics", event);
    }

    public static class Event {
        public static final String APP_OPEN = "app_open";
        public static final String LEVEL_START = "level_start";
    }

    public static class Param {
        public static final String METHOD = "method";
    }
}
