/*
 * Stand-in for the engine's CoronaRuntimeTaskDispatcher (the engine is not rebuilt): queues tasks from
 * any thread until the runtime's Lua thread runs them.
 */
package com.ansca.corona;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class CoronaRuntimeTaskDispatcher {
    private final CoronaRuntime runtime;
    private final Queue<CoronaRuntimeTask> tasks = new ConcurrentLinkedQueue<>();

    CoronaRuntimeTaskDispatcher(CoronaRuntime runtime) {
        this.runtime = runtime;
    }

    public void send(CoronaRuntimeTask task) {
        tasks.add(task);
    }

    /** Runs the queued tasks; called on the Lua thread. */
    void runPendingTasks() {
        for (CoronaRuntimeTask task; (task = tasks.poll()) != null; ) {
            task.executeUsing(runtime);
        }
    }
}
