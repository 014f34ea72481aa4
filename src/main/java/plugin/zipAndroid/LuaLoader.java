package plugin.zipAndroid;

import android.webkit.WebView;
import android.widget.Toast;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.ansca.corona.CoronaRuntimeTask;
import com.ansca.corona.permissions.PermissionState;
import com.ansca.corona.permissions.PermissionsServices;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class LuaLoader implements JavaFunction, CoronaRuntimeListener {

    private static final String EVENT_NAME = "pluginLibraryEvent";

    private int fListener;

    public LuaLoader() {
        // Initialize member variables.
        fListener = CoronaLua.REFNIL;

        // Set up this plugin to listen for Corona runtime events to be received by methods
        // onLoaded(), onStarted(), onSuspended(), onResumed(), and onExiting().
        CoronaEnvironment.addRuntimeListener(this);
    }


    @Override
    public int invoke(LuaState L) {
        // Register this plugin into Lua with the following functions.
        NamedJavaFunction[] luaFunctions = new NamedJavaFunction[] {
               new InitWrapper(),
               new ShowWrapper(),
               new ZipAndroidAddFile(),
                new ZipAndroidAddFolder(),
               new ZipAndroidRemoveFile(),
               new ZipAndroidExtractFile(),
               new ZipAndroidCompress(),
               new ZipAndroidUncompress()
        };

        String libName = L.toString(1);
        L.register(libName, luaFunctions);

        return 1;
    }


    @Override
    public void onLoaded(CoronaRuntime runtime) {

    }

    @Override
    public void onStarted(CoronaRuntime runtime) {

    }

    @Override
    public void onSuspended(CoronaRuntime runtime) {

    }

    @Override
    public void onResumed(CoronaRuntime runtime) {

    }

    /**
     * Called just before the Corona runtime terminates; releases the listener reference.
     *
     * @param runtime Reference to the CoronaRuntime object that is being terminated.
     */
    @Override
    public void onExiting(CoronaRuntime runtime) {
        CoronaLua.deleteRef(runtime.getLuaState(), fListener);
        fListener = CoronaLua.REFNIL;
    }

    // Sends an event with the given message to the listener registered by init()
    public void dispatchEvent(final String message) {
        CoronaEnvironment.getCoronaActivity().getRuntimeTaskDispatcher().send(new CoronaRuntimeTask() {
            @Override
            public void executeUsing(CoronaRuntime runtime) {
                LuaState L = runtime.getLuaState();

                CoronaLua.newEvent(L, EVENT_NAME);
                L.pushString(message);
                L.setField(-2, "message");



                try {
                    CoronaLua.dispatchEvent(L, fListener, 0);
                }
                catch (Exception ignored) {
                }
            }
        });
    }

    // [Lua] init( listener )
      public int init(LuaState L) {

        if (CoronaLua.isListener(L, 1, EVENT_NAME)) {
            // Keep Lua reference to listener, releasing the one that an earlier init kept
            CoronaLua.deleteRef(L, fListener);
            fListener = CoronaLua.newRef(L, 1);
        }

        return 0;
    }




    // [Lua] library.show( word )
    public int show(LuaState L) {
        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        if (activity == null) {
            return 0;
        }
        String query = L.checkString(1);
        if (query == null) {
          query = "corona";
        }
        final String url = "https://dictionary.reference.com/browse/" + query;

        // Show the page in a WebView on the UI thread
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
                if (activity == null) {
                    return;
                }

                // Before creating a WebView, make sure we are allowed to use the INTERNET
                //    <uses-permission android:name="android.permission.INTERNET" />
                PermissionsServices permissionsService = new PermissionsServices(activity.getApplicationContext());
                PermissionState permissionInternetWebView = permissionsService.getPermissionStateFor(android.Manifest.permission.INTERNET);
                switch (permissionInternetWebView) {
                    case MISSING:
                        Toast.makeText(activity,
                                "Internet permission is not set up",
                                Toast.LENGTH_LONG).show();
                        return;
                    case DENIED:
                        Toast.makeText(activity,
                                "Internet permission is denied",
                                Toast.LENGTH_LONG).show();
                        return;
                    default:
                        break;
                }

                WebView webView = new WebView(activity);
                activity.getOverlayView().addView(webView);
                webView.loadUrl(url);
            }
        });

        // Send event to user listener
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                }
                dispatchEvent("Hello!");
            }
        }.start();

        return 0;
    }


    // ---------------------------------------------------------------------------
    // NamedJavaFunction Class
    // ---------------------------------------------------------------------------
    /**
     * Implements the library.init() Lua function.
     */
    private class InitWrapper implements NamedJavaFunction {
        /**
         * Gets the name of the Lua function as it would appear in the Lua script.
         *
         * @return Returns the name of the custom Lua function.
         */
        @Override
        public String getName() {
            return "init";
        }

        /**
         * This method is called when the Lua function is called.
         *
         * @param L Reference to the Lua state.
         * @return Returns the number of values to be returned by the Lua function.
         */
        @Override
        public int invoke(LuaState L) {
            return init(L);
        }
    }

    /**
     * Implements the library.show() Lua function.
     */
    private class ShowWrapper implements NamedJavaFunction {
        /**
         * Gets the name of the Lua function as it would appear in the Lua script.
         *
         * @return Returns the name of the custom Lua function.
         */
        @Override
        public String getName() {
            return "show";
        }

        /**
         * This method is called when the Lua function is called.
         *
         * @param L Reference to the Lua state.
         * @return Returns the number of values to be returned by the Lua function.
         */
        @Override
        public int invoke(LuaState L) {
            return show(L);
        }
    }
}
