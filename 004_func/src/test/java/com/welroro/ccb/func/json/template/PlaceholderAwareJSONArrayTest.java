/*
 * Checks that PlaceholderAwareJSONObject writes a bare #{...} from its source unquoted, compactly,
 * both in the array and in the enclosing object, while a quoted placeholder stays a quoted string.
 */
package com.welroro.ccb.func.json.template;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class PlaceholderAwareJSONArrayTest {

    @Test
    void compactFormWritesBarePlaceholdersWithoutQuotes() throws Exception {
        PlaceholderAwareJSONObject json = new PlaceholderAwareJSONObject(
                "{\"list\": [#{a.b}, \"#{c}\", 1, \"x\"]}");
        assertEquals("[#{a.b},\"#{c}\",1,\"x\"]", json.getJSONArray("list").toString());
        assertEquals("{\"list\":[#{a.b},\"#{c}\",1,\"x\"]}", json.toString());
    }
}
