/*
 * Stand-in for the engine's CoronaRuntime (the engine is not rebuilt): owns the LuaState and lets
 * require "plugin.NAME" load the plugin, as the engine does, by making a plugin.NAME.LuaLoader and
 * calling it with the module name.
 */
package com.ansca.corona;

import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;

public class CoronaRuntime {
    private final LuaState luaState = new LuaState();

    CoronaRuntime() {
        luaState.load("table.insert(package.searchers, ...)", "=CoronaRuntime");
        luaState.pushJavaFunction(L -> {
            String className = L.checkString(1) + ".LuaLoader";
            try {
                L.pushJavaFunction((JavaFunction) Class.forName(className).getConstructor().newInstance());
            } catch (ClassNotFoundException e) {
                L.pushString("\n\tno class '" + className + "'");
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
            return 1;
        });
        luaState.call(1, 0);
    }

    public LuaState getLuaState() {
        return luaState;
    }
}
