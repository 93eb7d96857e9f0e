/*
 * Tests how UserAttributeMapper turns directory attributes into dates. accountExpires is read as a
 * file-time count, while a creation timestamp goes through the fallback formatter when none are
 * set. The fallback formatter gives null rather than an exception for text it cannot read.
 */
package com.welroro.ccb.sfw.security.idm.plugin.oracleIAM;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.time.Instant;
import java.util.Date;

import javax.naming.directory.BasicAttributes;

import org.junit.jupiter.api.Test;

/**
 * Date attributes: account expiration in Windows file time (100 ns steps since 1601-01-01T00:00Z),
 * other timestamps through the configured or the fallback formatter.
 */
class UserAttributeMapperTest {

    @Test
    void accountExpiresIsReadAsWindowsFileTime() throws Exception {
        // 2030-01-01T00:00:00Z is 11644473600 s after 1601-01-01T00:00:00Z plus 1893456000 s
        long fileTime = (11644473600L + 1893456000L) * 10000000L;
        // The two offsets add up to 13537929600 s, and multiplying by 10000000 turns them into 100
        // ns steps, 135379296000000000 in all.
        Date expiration = new UserAttributeMapper().getDateValue(
                new BasicAttributes("accountExpires", String.valueOf(fileTime)), "accountExpires");
        assertEquals(Instant.parse("2030-01-01T00:00:00Z"), expiration.toInstant());
    }

    @Test
    void aTimestampIsReadWithTheFallbackFormatterWhenNoFormattersAreSet() throws Exception {
        // 1893456000000 is 1893456000 s written in milliseconds since 1970-01-01T00:00Z, the same
        // instant as in the test above.
        Date created = new UserAttributeMapper().getDateValue(
                new BasicAttributes("createtimestamp", "1893456000000"), "createtimestamp");
        assertEquals(Instant.parse("2030-01-01T00:00:00Z"), created.toInstant());
    }

    @Test
    void aTimestampTheFallbackFormatterCannotReadGivesNoDate() throws Exception {
        // This value is not a plain count of milliseconds, so the fallback formatter cannot read
        // it and null comes back.
        assertNull(new UserAttributeMapper().getDateValue(
                new BasicAttributes("createtimestamp", "20300101000000Z"), "createtimestamp"));
    }
}
