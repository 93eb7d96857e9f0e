package com.welroro.ccb.common.xml;

import org.xml.sax.Attributes;

/**
 * Base of the light-weight {@link Attributes} adapters used to write XML through SAX.
 * Subclasses give only {@link #getLength()}, {@link #getLocalName(int)} and {@link #getValue(int)};
 * all attributes are of type CDATA, have no namespace, and their qualified name is the local name.
 * The lookups by name search the local names one by one.
 */
public abstract class TargysDefaultXMLAttributesAdapter implements Attributes {

    private static final String CDATA = "CDATA";

    public String getURI(int pIndex) {
        // Out of range gives null, as SAX requires; no attribute has a namespace, so the URI is
        // always empty.
        return pIndex >= 0 && pIndex < getLength() ? "" : null;
    }

    public String getQName(int pIndex) {
        return getLocalName(pIndex);
    }

    public String getType(int pIndex) {
        return pIndex >= 0 && pIndex < getLength() ? CDATA : null;
    }

    public int getIndex(String pQName) {
        for (int i = 0, n = getLength(); i < n; i++) {
            // A null name never matches; if local names repeat, the first index wins.
            if (pQName != null && pQName.equals(getLocalName(i))) {
                return i;
            }
        }
        return -1;
    }

    public int getIndex(String pUri, String pLocalName) {
        // Only a null or empty URI can match, since no attribute has a namespace; any other URI
        // gives -1.
        return (pUri == null || pUri.length() == 0) ? getIndex(pLocalName) : -1;
    }

    public String getType(String pQName) {
        // An unknown name gives index -1, which the range check in getType(int) turns into null.
        return getType(getIndex(pQName));
    }

    public String getType(String pUri, String pLocalName) {
        return getType(getIndex(pUri, pLocalName));
    }

    public String getValue(String pQName) {
        final int index = getIndex(pQName);
        return index < 0 ? null : getValue(index);
    }

    public String getValue(String pUri, String pLocalName) {
        final int index = getIndex(pUri, pLocalName);
        return index < 0 ? null : getValue(index);
    }
}
