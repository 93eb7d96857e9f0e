/*
 * Queues two delayed objects, where the one registered last has the shorter delay, then shuts the
 * delay thread down and waits for it. The expected list holds only shutdown hooks, ordered by
 * delay rather than by registration.
 */
package com.welroro.ccb.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Shutdown of the delayed actions thread.
 */
class DelayActionTest {

    @Test
    void shutdownFiresTheHookOfEveryQueuedObjectInsteadOfItsAction() throws InterruptedException {
        List<String> fired = new ArrayList<>();
        DelayAction delayAction = DelayAction.getInstance();
        // The order second, first means that firing in registration order would fail the
        // assertion.
        for (String name : new String[] {"second", "first"}) {
            delayAction.addObject(new DelayActionObject() {
                public void doAction() { fired.add("action " + name); }
                public void fireActionOnShutDown() { fired.add("shutdown " + name); }
            }, name.equals("first") ? 60000 : 70000);
        }
        delayAction.shutdown();
        // Waits at most 10000 ms for the thread to end.
        delayAction.join(10000);
        assertEquals(List.of("shutdown first", "shutdown second"), fired);
    }
}
