/*
 * Drives LocalizationManager.getLocalizedText against one test bundle and checks three outcomes:
 * argument insertion per locale, fallback from a locale file to its parent bundle, and the split
 * between an unknown key, which throws, and an unknown bundle, which yields null.
 */
package com.welroro.ccb.func.inl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Locale;

import org.junit.jupiter.api.Test;

/**
 * Reads com/welroro/ccb/func/inl/TestBundle[_de].xml from the test class path, as DefaultDictionary
 * and NLSAdministrator do.
 */
class LocalizationManagerTest {

    private static final String BUNDLE = "com.welroro.ccb.func.inl.TestBundle";
    /**
     * A single argument fills the {0} placeholder of the greeting text.
     */
    private static final Object[] ARGS = { "Anna" };

    @Test
    void messageInTwoLocalesWithFallback() throws Exception {
        assertEquals("Hallo Anna, sch\u00f6n dich zu sehen.",
                LocalizationManager.getLocalizedText("greeting", BUNDLE, ARGS, Locale.GERMANY));
        // no TestBundle_en.xml: the bundle without locale answers; whitespace collapsed, apostrophe kept
        assertEquals("Hello Anna, it's nice to see you.",
                LocalizationManager.getLocalizedText("greeting", BUNDLE, ARGS, Locale.ENGLISH));
        // key missing in TestBundle_de.xml: its parent answers
        assertEquals("Goodbye", LocalizationManager.getLocalizedText("farewell", BUNDLE, null, Locale.GERMAN));
    }

    @Test
    void apostropheKeptSingleWithoutArguments() throws Exception {
        // With null arguments the {0} placeholder is returned as written rather than formatted.
        assertEquals("Hello {0}, it's nice to see you.",
                LocalizationManager.getLocalizedText("greeting", BUNDLE, null, Locale.ENGLISH));
    }

    @Test
    void missingKeyFailsAndMissingBundleGivesNull() throws Exception {
        assertThrows(XmlResourceException.class,
                () -> LocalizationManager.getLocalizedText("unknown", BUNDLE, Locale.GERMAN));
        // An absent bundle is not an error: the same call returns null instead of throwing.
        assertNull(LocalizationManager.getLocalizedText("greeting", "com.welroro.ccb.func.inl.NoSuchBundle", Locale.GERMAN));
    }
}
