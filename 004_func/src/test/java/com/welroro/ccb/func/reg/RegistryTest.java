/*
 * Checks path lookups on the shared Registry singleton, the merging of a linked file into a node
 * of the same name, and the null or exception outcomes for an absent key, a null path and a wrong
 * type. It then checks that a root file and its linked file are both found inside a jar reached
 * only through the thread context class loader.
 */
package com.welroro.ccb.func.reg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welroro.ccb.func.ect.ComponentException;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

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
        // Leading and doubled slashes still reach the same entry as the plain path.
        RegistryEntry timeout = registry.getEntry("/FUNC_FRMWK_CMN//ServiceRootLocator/Timeout");
        assertEquals(30, timeout.intValue());
        assertTrue(registry.getEntry("FUNC_FRMWK_CMN/ServiceRootLocator/Enabled").booleanValue());
        // Three entries in one node show that the linked file's entries join the existing node,
        // not a second one.
        assertEquals(3, registry.getNode("FUNC_FRMWK_CMN/ServiceRootLocator").listEntries().length);
    }

    @Test
    void unknownKeyGivesNullAndNullPathIsRefused() {
        Registry registry = Registry.getInstance();
        assertNull(registry.getEntry("FUNC_FRMWK_CMN/ServiceRootLocator/Missing"));
        assertNull(registry.getNode("FUNC_FRMWK_SRV"));
        assertThrows(ComponentException.class, () -> registry.getEntry(null));
        // intValue does not convert the string value, so it fails with ClassCastException.
        assertThrows(ClassCastException.class, () -> registry.getEntry("FUNC_FRMWK_CMN/ServiceRootLocator/ServerName").intValue());
    }

    @Test
    void rootFileAndLinkedFileInsideJarAreRead(@TempDir Path pDir) throws Exception {
        Path jar = pDir.resolve("registry.jar");
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar))) {
            // Both files declare Node JAR, so Root and Linked must end up under one node.
            addEntry(out, "JarRegistry.xml", "<Link file=\"JAR_Linked.xml\"/><Node name=\"JAR\"><KeyValue key=\"Root\" value=\"r\"/></Node>");
            addEntry(out, "JAR_Linked.xml", "<Node name=\"JAR\"><KeyValue key=\"Linked\" value=\"l\"/></Node>");
        }
        Thread thread = Thread.currentThread();
        ClassLoader previous = thread.getContextClassLoader();
        // The property chooses the root file; the jar becomes findable only through the context
        // loader set below.
        System.setProperty("registry.rootXml", "JarRegistry.xml");
        try (URLClassLoader loader = new URLClassLoader(new URL[] { jar.toUri().toURL() }, previous)) {
            thread.setContextClassLoader(loader);
            // A fresh node is parsed instead of the singleton, which stays untouched by this jar.
            RegistryNode root = new RegistryNode("/");
            new RegistryParser().parseToNode(root);
            assertEquals("r", root.getEntry("JAR/Root").getValue());
            assertEquals("l", root.getEntry("JAR/Linked").getValue());
        } finally {
            thread.setContextClassLoader(previous);
            System.clearProperty("registry.rootXml");
        }
    }

    private static void addEntry(JarOutputStream pOut, String pName, String pBody) throws Exception {
        pOut.putNextEntry(new JarEntry(pName));
        // Wraps each body in an XML declaration, the Registry DOCTYPE and a Registry root; the
        // bytes are UTF-8 to match the declaration.
        pOut.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<!DOCTYPE Registry PUBLIC \"Registry.dtd\" \"Registry.dtd\">\n<Registry>"
                + pBody + "</Registry>\n").getBytes(StandardCharsets.UTF_8));
        pOut.closeEntry();
    }
}
