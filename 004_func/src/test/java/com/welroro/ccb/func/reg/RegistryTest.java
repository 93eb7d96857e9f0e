package com.welroro.ccb.func.reg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welroro.ccb.func.ect.ComponentException;

import org.junit.jupiter.api.Test;

/**
 * Reads Registry.xml (and the file it links) from the test class path.
 */
class RegistryTest {

    @Test
    void returnsValueOfKey() {
        RegistryEntry entry = Registry.getInstance().getEntry("FUNC_FRMWK_CMN/ServiceRootLocator/ServerName");
        assertEquals("SOI/server", entry.getValue());
    }

    @Test
    void linkedFileMergesIntoSameNodeAndLaterEntryWins() {
        Registry registry = Registry.getInstance();
        RegistryEntry timeout = registry.getEntry("/FUNC_FRMWK_CMN//ServiceRootLocator/Timeout");
        assertEquals(30, timeout.intValue());
        assertTrue(registry.getEntry("FUNC_FRMWK_CMN/ServiceRootLocator/Enabled").booleanValue());
        assertEquals(3, registry.getNode("FUNC_FRMWK_CMN/ServiceRootLocator").listEntries().length);
    }

    @Test
    void unknownKeyGivesNullAndNullPathIsRefused() {
        Registry registry = Registry.getInstance();
        assertNull(registry.getEntry("FUNC_FRMWK_CMN/ServiceRootLocator/Missing"));
        assertNull(registry.getNode("FUNC_FRMWK_SRV"));
        assertThrows(ComponentException.class, () -> registry.getEntry(null));
        assertThrows(ClassCastException.class, () -> registry.getEntry("FUNC_FRMWK_CMN/ServiceRootLocator/ServerName").intValue());
    }
}
