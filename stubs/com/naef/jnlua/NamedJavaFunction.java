/*
 * Stand-in for JNLua's NamedJavaFunction (no registry serves JNLua): a Java function with the name
 * under which LuaState.register puts it in a module.
 */
package com.naef.jnlua;

public interface NamedJavaFunction extends JavaFunction {
    String getName();
}
