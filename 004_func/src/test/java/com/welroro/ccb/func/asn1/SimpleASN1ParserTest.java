/*
 * Feeds byte arrays to SimpleASN1Parser through an input stream. parseNext reads one element at a
 * time, getChildren lists the children of a constructed element, and getValue gives an element's
 * content bytes.
 */
package com.welroro.ccb.func.asn1;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;

import org.junit.jupiter.api.Test;

class SimpleASN1ParserTest {

    @Test
    void keepsRepeatedChildrenInOrder() {
        // SEQUENCE { INTEGER 1, INTEGER 2 }
        byte[] der = { 0x30, 0x06, 0x02, 0x01, 0x01, 0x02, 0x01, 0x02 };
        // A single parseNext returns the outer element with both children already parsed, in
        // stream order.
        var children = new SimpleASN1Parser(new ByteArrayInputStream(der)).parseNext().getChildren();
        assertEquals(2, children.size());
        assertEquals(1, children.get(0).getValue()[0]);
        assertEquals(2, children.get(1).getValue()[0]);
    }

    @Test
    void readsAnyNonZeroBooleanAsTrue() {
        // BOOLEAN TRUE as BER allows it, then BOOLEAN FALSE
        byte[] ber = { 0x01, 0x01, 0x01, 0x01, 0x01, 0x00 };
        // One parser reads both elements: the second parseNext continues where the first one
        // stopped in the stream.
        SimpleASN1Parser parser = new SimpleASN1Parser(new ByteArrayInputStream(ber));
        assertTrue(parser.parseNext().getBooleanValue());
        assertFalse(parser.parseNext().getBooleanValue());
    }
}
