/*
 * Fifty files are put in a temporary directory that briefly replaces java.class.path. Iterating
 * them must give each name without holding the files open. Open descriptors are counted through
 * /proc/self/fd, which exists on Linux, before and after the loop.
 */
package com.welroro.ccb.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Iterating the files of a classpath directory.
 */
class ClasspathIteratorTest {

    @Test
    void readingOnlyTheNamesOfDirectoryEntriesOpensNoFiles(@TempDir Path dir) throws Exception {
        for (int i = 0; i < 50; i++) {
            Files.writeString(dir.resolve("f" + i + ".txt"), "x");
        }
        String classPath = System.getProperty("java.class.path");
        int before = new File("/proc/self/fd").list().length;
        int names = 0;
        // The old classpath is restored in finally, so a failing assertion cannot leave later
        // tests with this directory as the classpath.
        System.setProperty("java.class.path", dir.toString());
        try {
            Iterator<ClasspathIterator.ClasspathEntry> entries = FileFinder.classpathIterator(null, ".txt");
            for (; entries.hasNext(); names++) {
                assertTrue(entries.next().getName().endsWith(".txt"));
            }
        } finally {
            System.setProperty("java.class.path", classPath);
        }
        assertEquals(50, names);
        // Fewer than ten new descriptors for fifty entries leaves room for descriptors the JVM
        // opens meanwhile, and is far below one per file.
        assertTrue(new File("/proc/self/fd").list().length - before < 10);
    }
}
