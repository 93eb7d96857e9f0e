/*
 * Presents a String-to-String map through the attribute-style index accessors of its base class,
 * and reuses instances through a static pool. Callers fill the map from getDelegate, read it back
 * by index, and then hand the adapter back with release. The key order is fixed by a snapshot
 * taken on the first getLength call.
 */
package com.welroro.ccb.common.xml;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/**
 * Simple adapter to connect <code>HashMap<String,String></code> with 
 * {@link org.xml.sax.Attributes}.
 * 
 */
class HashMapXMLAttributesAdapter extends TargysDefaultXMLAttributesAdapter {
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/xml/HashMapXMLAttributesAdapter.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";
    
    private static final String[] EMPTY_STRING_ARRAY = new String[0];
    String[] keys;
    Map<String,String> map;
    
    public int getLength() {
        if(keys==null) {
            // The snapshot is taken only once. Keys added later stay hidden until keys is reset to
            // null.
            this.keys = (map==null || map.isEmpty()) ? EMPTY_STRING_ARRAY : map.keySet().toArray(EMPTY_STRING_ARRAY);
        }
        return keys.length;
    }

    /**
     * An index outside the snapshot gives null instead of throwing.
     */
    public String getLocalName(int index) {
        String res = null;
        try {
            res = keys[index];
        }catch(ArrayIndexOutOfBoundsException e){
        }
        return res;
    }

    public String getValue(int index) {
        final String key = getLocalName(index);
        return key == null ? null : map.get(key);
    }

    /** pool of unused adapters */
    private static final Stack<HashMapXMLAttributesAdapter> pool = new Stack<HashMapXMLAttributesAdapter>();
    /**
     * A shared empty instance that acquire never returns.
     */
    protected static final HashMapXMLAttributesAdapter EMPTY_ADAPTER = new HashMapXMLAttributesAdapter();

    private HashMapXMLAttributesAdapter() {
    }

    public static synchronized HashMapXMLAttributesAdapter acquire() {
       return !pool.isEmpty() ? pool.pop() : new HashMapXMLAttributesAdapter(); 
    }

    public Map<String,String> getDelegate() {
        if (map == null) {
          map = new HashMap<String,String>();
          keys = null;
        }
        return map;
    }
    
    /**
     * Clears the map, so getDelegate must have been called before this. The adapter must not be
     * used after it goes back to the pool.
     */
    public synchronized void release() {
        keys = null;
        map.clear();
        pool.push(this);
    }
}
