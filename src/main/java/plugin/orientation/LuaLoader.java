package plugin.orientation;

import android.content.pm.ActivityInfo;

import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

public class LuaLoader implements JavaFunction, CoronaRuntimeListener {
	
	
	private class init implements NamedJavaFunction {

		@Override
		public String getName() {

			return "init";
		}

		@Override
		public int invoke(LuaState luaState) {

			return 0;
		}

	}
	
	private class lock implements NamedJavaFunction {

		@Override
		public String getName() {

			return "lock";
		}

		@Override
		public int invoke(LuaState luaState) {
			if ("landscape".equals(luaState.toString(1))) {

				CoronaEnvironment.getCoronaActivity().setRequestedOrientation(
						ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			
			else if ("portrait".equals(luaState.toString(1))) {

				CoronaEnvironment.getCoronaActivity().setRequestedOrientation(
						ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			
			
			else {
				CoronaEnvironment.getCoronaActivity().setRequestedOrientation(
						ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			}

			return 0;
		}

	}
	
	String myUrl;

    static String getStringFrom(LuaState L, int index) {

        LuaType type = L.type(index);
        String result = "";
        switch (type) {
            case NUMBER:
                result = String.valueOf(L.toNumber(index));
                break;

            default:
            case STRING:
                result = L.toString(index);
                break;
        }


        return result;

    }


    /**
     * Creates a new Lua interface to this plugin.
     */
    @SuppressWarnings("unused")
    public LuaLoader() {
        // Set up this plugin to listen for Corona runtime events to be received by methods
        // onLoaded(), onStarted(), onSuspended(), onResumed(), and onExiting().
        CoronaEnvironment.addRuntimeListener(this);
    }

    /**
     * Called when this plugin is being loaded via the Lua require() function.
     *
     * @param luaState Reference to the Lua state that the require() function was called from.
     * @return Returns 1, the library that the require() function is loading.
     */
    @Override
    public int invoke(LuaState luaState) {
        // Register this plugin into Lua with the following functions.
    	
    	NamedJavaFunction[] luaFunctions = new NamedJavaFunction[] {
    			new init(),
    			new lock()
    			
    	};


        String libName = luaState.toString(1);
        luaState.register(libName, luaFunctions);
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

    @Override
    public void onExiting(CoronaRuntime runtime) {

    }
}
