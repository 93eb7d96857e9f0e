/*
 * Checks that an EntityIdentifier holding a URL with colons, a colon character and a Long comes
 * back as an equal identifier after toString and Identifier.createIdentifierFromString.
 */
package com.welroro.ccb.cfw.cda.identify;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class EntityIdentifierTest {

    @Test
    void stringFormWithAColonInAValueGivesTheIdentifierBack() {
        EntityIdentifier id = new EntityIdentifier("Address");
        id.addKeyValue("url", "http://host:80/");
        id.addKeyValue("sep", Character.valueOf(':'));
        id.addKeyValue("no", Long.valueOf(7));
        assertEquals(id, Identifier.createIdentifierFromString(id.toString()));
    }
}
