/*
 * Stand-in for the engine's CoronaEnvironment (the engine is not rebuilt): where plugins find the
 * activity and the application, and register for the runtime's events.
 */
package com.ansca.corona;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class CoronaEnvironment {
    static CoronaActivity activity;
    static final List<CoronaRuntimeListener> runtimeListeners = new ArrayList<>();

    public static void addRuntimeListener(CoronaRuntimeListener listener) {
        runtimeListeners.add(listener);
    }

    public static CoronaActivity getCoronaActivity() {
        return activity;
    }

    public static Context getApplicationContext() {
        return activity.getApplicationContext();
    }
}
