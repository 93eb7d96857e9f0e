package com.welroro.ccb.sfw.service.support;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.tools.ant.Project;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * The Ant task on the CDFs of the tests (resource/cdf below the project's base directory): the DTO of a CDF
 * component is a class with a bean property per argument, in the package of its command group below the
 * prefix, if one is given.
 */
class DTOCreatingAntTaskTest {

    /**
     * The prefix "com/example" gives the package prefix "com.example."; '' is an empty string, so
     * the setter is not called and the DTO lands in address.dto.
     */
    @ParameterizedTest
    @CsvSource({"com/example, com.example.", "'', ''"})
    void writesALoadableDtoClassForEachCdfComponent(String pPrefix, String pPackage, @TempDir Path pDir)
            throws Exception {
        // The task looks for CDFs under resource/cdf of the base directory, so the copy keeps that
        // layout for component ADDRESS_WRITE, file 1.xml.
        Path cdf = Files.createDirectories(pDir.resolve("resource/cdf/ADDRESS_WRITE"));
        Files.copy(DTOCreatingAntTaskTest.class.getResourceAsStream("/cdf/ADDRESS_WRITE/1.xml"), cdf.resolve("1.xml"));
        Project project = new Project();
        project.setBaseDir(pDir.toFile());
        DTOCreatingAntTask task = new DTOCreatingAntTask();
        task.setProject(project);
        if (!pPrefix.isEmpty()) {
            task.setDtoPackagePrefix(pPrefix);
        }
        task.setDtoOutputPath(pDir.resolve("classes").toString());
        task.execute();

        // A separate class loader over the output directory shows that the class was compiled and
        // can be loaded; try closes the loader.
        try (URLClassLoader loader = new URLClassLoader(new URL[] {pDir.resolve("classes").toUri().toURL()})) {
            Class<?> dto = loader.loadClass(pPackage + "address.dto.AddressDTO");
            Object address = dto.getConstructor().newInstance();
            dto.getMethod("setStreet", String.class).invoke(address, "Main St 1");
            // The setter takes Integer, so ZIP became an Integer property; 4711 is boxed.
            dto.getMethod("setZip", Integer.class).invoke(address, 4711);
            assertEquals("Main St 1", dto.getMethod("getStreet").invoke(address));
            assertEquals(4711, dto.getMethod("getZip").invoke(address));
        }
    }
}
