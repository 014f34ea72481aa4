/*
 * Stand-in for JNLua's JavaFunction (no registry serves JNLua): a Java function that Lua calls.
 */
package com.naef.jnlua;

public interface JavaFunction {
    /**
     * Called with a fresh stack that holds the Lua arguments; returns how many values from the top of
     * the stack are the results.
     */
    int invoke(LuaState luaState);
}
