/*
 * Checks that PlaceholderAwareJSONObject turns only a quoted "#{...}" into a Placeholder holding
 * that key, while other strings starting with # stay plain text and numbers stay numbers.
 */
package com.welroro.ccb.func.json.template;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class PlaceholderAwareJSONObjectTest {

    @Test
    void readsHashStringsAsTextAndQuotedPlaceholders() throws Exception {
        PlaceholderAwareJSONObject json = new PlaceholderAwareJSONObject(
                "{\"color\": \"#ff0000\", \"name\": \"#{user.name}\", \"size\": 2}");
        assertEquals("#ff0000", json.get("color"));
        assertEquals("#{user.name}", ((Placeholder) json.get("name")).getKey());
        assertEquals(2, json.getInt("size"));
    }
}
