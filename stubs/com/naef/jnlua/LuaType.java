/*
 * Stand-in for JNLua's LuaType (no registry serves JNLua): Lua's value types, in the order of their
 * type numbers.
 */
package com.naef.jnlua;

public enum LuaType {
    NIL, BOOLEAN, LIGHTUSERDATA, NUMBER, STRING, TABLE, FUNCTION, USERDATA, THREAD
}
