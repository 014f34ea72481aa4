/*
 * Stand-in for the engine's CoronaActivity (the engine is not rebuilt): the app's activity, whose
 * content is the overlay view that plugins add views to. It starts the runtime when it is created and
 * exits it, telling each runtime listener, when it is destroyed.
 */
package com.ansca.corona;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class CoronaActivity extends Activity {
    CoronaRuntime runtime;
    private CoronaRuntimeTaskDispatcher dispatcher;
    private FrameLayout overlayView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overlayView = new FrameLayout(this);
        setContentView(overlayView);
        runtime = new CoronaRuntime();
        dispatcher = new CoronaRuntimeTaskDispatcher(runtime);
        CoronaEnvironment.activity = this;
    }

    @Override
    protected void onDestroy() {
        for (CoronaRuntimeListener listener : CoronaEnvironment.runtimeListeners) {
            listener.onExiting(runtime);
        }
        CoronaEnvironment.runtimeListeners.clear();
        super.onDestroy();
    }

    public CoronaRuntimeTaskDispatcher getRuntimeTaskDispatcher() {
        return dispatcher;
    }

    public ViewGroup getOverlayView() {
        return overlayView;
    }
}
