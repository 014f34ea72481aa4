/*
 * Stand-in for the engine's CoronaLua (the engine is not rebuilt): the helpers for listener
 * references and events that plugins call.
 */
package com.ansca.corona;

import com.naef.jnlua.LuaState;

public final class CoronaLua {
    public static final int REFNIL = -1;

    /** Keeps the value at index in the registry and returns its reference. */
    public static int newRef(LuaState L, int index) {
        L.pushValue(index);
        return L.ref(LuaState.REGISTRYINDEX);
    }

    public static void deleteRef(LuaState L, int ref) {
        L.unref(LuaState.REGISTRYINDEX, ref);
    }

    /** Pushes a new event table whose name is eventName. */
    public static void newEvent(LuaState L, String eventName) {
        L.newTable();
        L.pushString(eventName);
        L.setField(-2, "name");
    }

    /** Whether the value at index is a function, or a table with a method named eventName. */
    public static boolean isListener(LuaState L, int index, String eventName) {
        if (L.isFunction(index)) {
            return true;
        }
        if (!L.isTable(index)) {
            return false;
        }
        L.getField(index, eventName);
        boolean isListener = L.isFunction(-1);
        L.pop(1);
        return isListener;
    }

    /** Calls the referenced listener with the event on top of the stack, then pops the event. */
    public static void dispatchEvent(LuaState L, int listenerRef, int nresults) {
        L.load("local listener, event = ...\n"
                + "if type(listener) == 'table' then return listener[event.name](listener, event) end\n"
                + "return listener(event)", "=dispatchEvent");
        L.rawGet(LuaState.REGISTRYINDEX, listenerRef);
        L.pushValue(-3);
        L.call(2, nresults);
        L.remove(-nresults - 1);
    }
}
