/*
 * Parses JSON text with JsonParser into objects of the root class given to
 * BeanCreatingJsonContentHandler, with nested objects built from the property types, including the
 * element type of a list. The nested public classes are the target beans. The tests cover escapes,
 * numbers, booleans, null, a dd/MM/yyyy date, lists of beans, raw lists, properties from a
 * superclass, and the exact text and position of parse errors.
 */
package com.welroro.ccb.func.json;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welroro.ccb.func.json.handler.BeanCreatingJsonContentHandler;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Parses JSON text into beans through BeanCreatingJsonContentHandler, as StubService does.
 */
class JsonParserTest {

    /**
     * Each call uses a new parser and a handler rooted at Stub; callers cast the returned object.
     */
    private static Object parse(String pJson) {
        return new JsonParser().parse(new StringReader(pJson), new BeanCreatingJsonContentHandler(Stub.class));
    }

    @Test
    void parsesObjectWithValuesAndList() throws Exception {
        Stub stub = (Stub) parse(" {\"name\": \"A\\\"b\\\\c\\u00e9\\n\", \"count\": -12, \"ratio\": 1.5e1,"
                + " \"active\": true, \"note\": null, \"born\": \"05/03/2021\","
                + " \"items\": [ {\"label\": \"x\"}, {\"label\": \"y\"} ] }\n");
        assertEquals("A\"b\\c\u00e9\n", stub.getName());
        // -12 fills an int, and 1.5e1 becomes the double 15.0.
        assertEquals(-12, stub.getCount());
        assertEquals(15.0, stub.getRatio());
        assertTrue(stub.isActive());
        // note starts as "unset", so a null here shows that the JSON null was written to the
        // property rather than skipped.
        assertNull(stub.getNote());
        // The day/month/year string becomes a Date, compared with the same pattern parsed by
        // SimpleDateFormat in the default time zone.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").parse("05/03/2021"), stub.getBorn());
        assertEquals(2, stub.getItems().size());
        assertEquals("y", stub.getItems().get(1).getLabel());
    }

    @Test
    void reportsUnexpectedTokenAndCharacter() {
        // Positions count from zero: in {"count": } the closing brace is the eleventh character,
        // at index 10.
        JsonParserException token = assertThrows(JsonParserException.class, () -> parse("{\"count\": }"));
        assertEquals("Unexpected token '}' at position 10.", token.getMessage());
        // Here '@' follows the digit 1, at index 11.
        JsonParserException character = assertThrows(JsonParserException.class, () -> parse("{\"count\": 1@}"));
        assertEquals("Unexpected character '@' at position 11.", character.getMessage());
        // The input is 13 characters long, so the end of input is reported at position 13.
        JsonParserException end = assertThrows(JsonParserException.class, () -> parse("{\"name\": \"abc"));
        assertEquals("Unexpected end of input at position 13.", end.getMessage());
    }

    @Test
    void rawListsBeforeAndInsideListOfBeans() {
        // tags is a raw List, so its values stay strings; children is List<Tagged>, so each object
        // becomes a Tagged, whether it holds its own raw list or only a label.
        Tagged tagged = (Tagged) new JsonParser().parse(new StringReader(
                "{\"tags\": [\"a\"], \"children\": [ {\"tags\": [\"b\"]}, {\"label\": \"y\"} ] }"),
                new BeanCreatingJsonContentHandler(Tagged.class));
        assertEquals(List.of("a"), tagged.getTags());
        assertEquals(List.of("b"), tagged.getChildren().get(0).getTags());
        assertEquals("y", tagged.getChildren().get(1).getLabel());
    }

    @Test
    void keysOfFieldsDeclaredInASuperclassFillTheBean() {
        // All three keys belong to properties declared in Tagged; children is given an empty
        // object, and the key after it must still be applied.
        SubTagged tagged = (SubTagged) new JsonParser().parse(new StringReader(
                "{\"label\": \"y\", \"children\": {}, \"tags\": [\"a\"] }"),
                new BeanCreatingJsonContentHandler(SubTagged.class));
        assertEquals(List.of("a"), tagged.getTags());
        assertEquals("y", tagged.getLabel());
    }

    @Test
    void nullForADatePropertyLeavesItNull() {
        // A null for a Date property leaves the property null instead of going through date
        // conversion.
        assertNull(((Stub) parse("{\"born\": null}")).getBorn());
    }

    public static class Stub {
        private String name;
        private int count;
        private double ratio;
        private boolean active;
        /**
         * The default is not null, so the test can tell whether null was actually set.
         */
        private String note = "unset";
        private Date born;
        private List<Item> items;

        public String getName() { return name; }
        public void setName(String pName) { name = pName; }
        public int getCount() { return count; }
        public void setCount(int pCount) { count = pCount; }
        public double getRatio() { return ratio; }
        public void setRatio(double pRatio) { ratio = pRatio; }
        public boolean isActive() { return active; }
        public void setActive(boolean pActive) { active = pActive; }
        public String getNote() { return note; }
        public void setNote(String pNote) { note = pNote; }
        public Date getBorn() { return born; }
        public void setBorn(Date pBorn) { born = pBorn; }
        public List<Item> getItems() { return items; }
        public void setItems(List<Item> pItems) { items = pItems; }
    }

    public static class Item {
        private String label;

        public String getLabel() { return label; }
        public void setLabel(String pLabel) { label = pLabel; }
    }

    public static class Tagged {
        private String label;
        /**
         * A raw type with no element class, so values are kept as parsed.
         */
        @SuppressWarnings("rawtypes")
        private List tags;
        private List<Tagged> children;

        public String getLabel() { return label; }
        public void setLabel(String pLabel) { label = pLabel; }
        @SuppressWarnings("rawtypes")
        public List getTags() { return tags; }
        @SuppressWarnings("rawtypes")
        public void setTags(List pTags) { tags = pTags; }
        public List<Tagged> getChildren() { return children; }
        public void setChildren(List<Tagged> pChildren) { children = pChildren; }
    }

    /**
     * Has no members of its own; every property it fills comes from Tagged.
     */
    public static class SubTagged extends Tagged {
    }
}
