/*
 * Feeds CDFNodeBuilder a command document that is not well-formed XML and expects parseDocument to
 * throw SystemException rather than return.
 */
package com.welroro.ccb.sfw.remoting.soi;

import static org.junit.jupiter.api.Assertions.assertThrows;

import com.welroro.ccb.func.ect.SystemException;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class CDFNodeBuilderTest {

    @Test
    void parsingAMalformedCdfThrowsInsteadOfReturningNormally() {
        // The end tag is spelled comand, so it does not match the opening command tag.
        byte[] cdf = "<command name=\"BROKEN.READ\" version=\"1\"></comand>".getBytes(StandardCharsets.UTF_8);
        assertThrows(SystemException.class, () -> CDFNodeBuilder.getInstance().parseDocument(new ByteArrayInputStream(cdf)));
    }
}
