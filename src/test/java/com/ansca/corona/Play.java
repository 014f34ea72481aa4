/*
 * The start: plays a Lua app on the stand-in engine under Robolectric, the Android host, as a device
 * does: the activity starts the runtime, the permissions that the app's manifest requests are
 * granted, and require loads the plugins. Robolectric has no screen, so this prints what the screen
 * shows. The tests start the app through it too.
 *
 *   mvn -q test -Dtest=Play -Dscript=example/main.lua -Dseconds=6
 */
package com.ansca.corona;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import com.naef.jnlua.LuaState;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Play {
    private static ActivityController<CoronaActivity> controller;
    private static int toastsShown;
    private static int orientation;
    private static int overlayViews;

    /** Grants what the app's manifest requests, as install does, then creates the activity, which starts the runtime. */
    public static CoronaActivity start() throws PackageManager.NameNotFoundException {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(application.getPackageManager()
                .getPackageInfo(application.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        controller = Robolectric.buildActivity(CoronaActivity.class).setup();
        toastsShown = 0;
        orientation = controller.get().getRequestedOrientation();
        overlayViews = 0;
        return controller.get();
    }

    /** Runs the chunk on the runtime's Lua state and returns its result as a string. */
    public static String lua(String chunk, String chunkName) {
        LuaState L = controller.get().runtime.getLuaState();
        L.load(chunk, chunkName);
        L.call(0, 1);
        String result = L.toString(-1);
        L.pop(1);
        return result;
    }

    /** Keeps the app open for the seconds given, running the main looper and the runtime's tasks. */
    public static void keepOpen(double seconds) throws InterruptedException {
        CoronaActivity activity = controller.get();
        ShadowLooper mainLooper = shadowOf(Looper.getMainLooper());
        long end = System.nanoTime() + (long) (seconds * 1e9);
        do {
            activity.getRuntimeTaskDispatcher().runPendingTasks();
            printScreen(activity);
            while (!mainLooper.isIdle()) {
                mainLooper.runOneTask();
                printScreen(activity);
            }
            Thread.sleep(10);
        } while (System.nanoTime() < end);
    }

    private static void printScreen(CoronaActivity activity) {
        if (ShadowToast.shownToastCount() > toastsShown) {
            toastsShown = ShadowToast.shownToastCount();
            System.out.println("toast (" + (ShadowToast.getLatestToast().getDuration() == Toast.LENGTH_LONG ? "long" : "short")
                    + "): " + ShadowToast.getTextOfLatestToast());
        }
        if (activity.getRequestedOrientation() != orientation) {
            orientation = activity.getRequestedOrientation();
            System.out.println("orientation: " + (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? "landscape"
                    : orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? "portrait" : "unspecified"));
        }
        ViewGroup overlay = activity.getOverlayView();
        for (; overlayViews < overlay.getChildCount(); overlayViews++) {
            View view = overlay.getChildAt(overlayViews);
            System.out.println("overlay: " + view.getClass().getSimpleName()
                    + (view instanceof WebView ? " " + shadowOf((WebView) view).getLastLoadedUrl() : ""));
        }
    }

    /** Exits the runtime: destroying the activity tells each runtime listener. */
    public static void exit() {
        controller.destroy();
    }

    @Test
    public void play() throws Exception {
        String script = System.getProperty("script");
        start();
        try {
            lua(new String(Files.readAllBytes(Paths.get(script))), script);
        } catch (RuntimeException e) {
            System.out.println(e.getMessage());
            throw e;
        }
        keepOpen(Double.parseDouble(System.getProperty("seconds", "0")));
        exit();
    }
}
