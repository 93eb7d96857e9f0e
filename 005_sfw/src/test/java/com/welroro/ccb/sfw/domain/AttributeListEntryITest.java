/*
 * Shows that an AttributeListEntryI built with a null row map and a one-element string array
 * starts empty and then stores and returns values like an ordinary map.
 */
package com.welroro.ccb.sfw.domain;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class AttributeListEntryITest {

    @Test
    void entryWithoutRowMapWorksAsAMap() {
        AttributeListEntryI entry = new AttributeListEntryI(null, new String[] { "7" });
        assertEquals("{}", entry.toString());
        entry.put("ID", "7");
        assertEquals("7", entry.get("ID"));
        assertEquals(1, entry.size());
    }
}
