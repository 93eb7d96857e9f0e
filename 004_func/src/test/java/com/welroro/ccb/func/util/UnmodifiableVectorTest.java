/*
 * Checks that an UnmodifiableVector built from a list throws on the bulk and sublist mutators it
 * inherits from Vector.
 */
package com.welroro.ccb.func.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class UnmodifiableVectorTest {

    @Test
    void bulkAndSubListChangesThrow() {
        Vector<String> vector = new UnmodifiableVector<>(List.of("b", "a"));
        assertThrows(UnsupportedOperationException.class, () -> vector.removeIf(s -> true));
        assertThrows(UnsupportedOperationException.class, () -> vector.replaceAll(s -> "x"));
        assertThrows(UnsupportedOperationException.class, () -> vector.sort(null));
        assertThrows(UnsupportedOperationException.class, () -> vector.subList(0, 1).clear());
        // The order b, a still holding shows that none of the refused calls, sort included,
        // changed the contents first.
        assertEquals(List.of("b", "a"), vector);
    }
}
