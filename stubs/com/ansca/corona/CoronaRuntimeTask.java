/*
 * Stand-in for the engine's CoronaRuntimeTask (the engine is not rebuilt): work sent to the runtime's
 * Lua thread.
 */
package com.ansca.corona;

public interface CoronaRuntimeTask {
    void executeUsing(CoronaRuntime runtime);
}
