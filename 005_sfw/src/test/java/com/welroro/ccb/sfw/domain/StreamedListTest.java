/*
 * Tests StreamedList over a stub CursoredStream that serves fixed rows in batches. It checks that
 * get, contains, indexOf, stream and forEach reach rows still unread from the cursor. It also
 * checks that a sublist ending at the last index prints its rows, and that an empty stream prints
 * as an empty list.
 */
package com.welroro.ccb.sfw.domain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.eclipse.persistence.queries.CursoredStream;
import org.junit.jupiter.api.Test;

class StreamedListTest {

    /** A cursor over plain rows, handing them out as asked. */
    private static final class RowStream extends CursoredStream {
        private final Iterator<Object> rows;

        RowStream(Object... pRows) {
            rows = Arrays.asList(pRows).iterator();
        }

        @Override
        public Vector nextElements(int pCount) {
            Vector<Object> next = new Vector<>();
            // The loop stops at pCount rows or when the rows run out, so a request past the end
            // gives a shorter or empty vector; with three rows and pCount 10, all three come back.
            while (next.size() < pCount && rows.hasNext()) {
                next.add(rows.next());
            }
            return next;
        }

        /**
         * The stub has no result set behind it, so closing it does nothing.
         */
        @Override
        public void close() {
        }
    }

    @Test
    void searchingForEachAndStreamSeeTheRowsNotYetReadFromTheStream() {
        StreamedList<Object> list = new StreamedList<>(new RowStream("a", "b", "c"));
        assertEquals("a", list.get(0));
        assertTrue(list.contains("c"));
        assertEquals(2, list.indexOf("c"));
        assertEquals(3, list.stream().count());
        // A fresh cursor is needed because counting the stream of the first list already read all
        // three rows from its iterator.
        list = new StreamedList<>(new RowStream("a", "b", "c"));
        List<Object> seen = new ArrayList<>();
        list.forEach(seen::add);
        assertEquals(List.of("a", "b", "c"), seen);
    }

    @Test
    void aSubListUpToTheEndOfTheListIteratesItsRowsAndStops() {
        // Built without a cursor, this list holds only the added elements, and subList(1, 2) ends
        // exactly at its size.
        StreamedList<Object> list = new StreamedList<>();
        list.add("a");
        list.add("b");
        assertEquals("[b]", list.subList(1, 2).toString());
    }

    @Test
    void toStringOfAStreamedListOverNoRowsGivesAnEmptyList() {
        assertEquals("Streamed StreamedList: []", new StreamedList<>(new RowStream()).toString());
    }
}
