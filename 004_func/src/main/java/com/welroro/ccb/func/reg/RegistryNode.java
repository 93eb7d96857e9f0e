package com.welroro.ccb.func.reg;

import com.welroro.ccb.func.ect.ComponentException;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.logging.Level;

public final class RegistryNode implements Serializable {
    public static final String WHAT_ID =
            "@(#)lhsj_main/bscs/batch/src/func/util/java/com/welroro/ccb/func/reg/RegistryNode.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

    private static final long serialVersionUID = 5067288513300535367L;
    private final String _Name;
    private static final Map UNMODIFIABLE = Collections.EMPTY_MAP;
    /**
     * Both tables start as the shared empty map and are replaced by a LinkedHashMap on first add,
     * keeping children in insertion order.
     */
    private Map<String, RegistryNode> _NodeTable = UNMODIFIABLE;
    private  Map<String, RegistryEntry> _EntryTable = UNMODIFIABLE;


    /**
     * Creates a new instance of RegistryNode
     *
     * @param pName
     */
    public RegistryNode(String pName) {
        _Name = pName.intern();
    }

    /**
     * Returns the name of this node.
     *
     * @return the name of this node
     */
    public String getName() {
        return _Name;
    }

    /**
     * Returns the node for the given path.
     *
     * @param pPath the path of the node
     * @return node at the given path or null if there is no node
     * @throws com.welroro.ccb.func.ect.ComponentException if path is null
     */
    public RegistryNode getNode(String pPath) throws ComponentException {

        if (Registry.getLogger().isLoggable(Level.FINE)) {
            Registry.getLogger().fine("try to find node for path \"" + pPath + "\"");
        }

        if (pPath == null) {
            throw new ComponentException("FUNC_UTIL.REGInvalidRegistryKey");
        }

        RegistryNode aNode = this;



        // A name without "/" is a direct child lookup; this is also where the recursive walk below
        // ends.
        if ((-1) == pPath.indexOf('/')) // If there is no / left in the path
        {
            aNode = _NodeTable.get(pPath);
        } else {
            // Empty segments are dropped, so "a//b" and "/a/b" resolve like "a/b"; the walk stops
            // early at the first missing child.
            StringTokenizer aTokenizer = new StringTokenizer(pPath, "/");

            while ((aTokenizer.hasMoreTokens()) && (null != aNode)) {
                aNode = aNode.getNode(aTokenizer.nextToken());
            }
        }

        if (Registry.getLogger().isLoggable(Level.FINE)) {
            Registry.getLogger().fine((null == aNode ? "no " : "") + "node found for path \"" + pPath + "\"");
        }

        return aNode;
    }

    /**
     * Returns the entry for the given path
     *
     * @param pPath path of the entry
     * @return for the given path
     * @throws com.welroro.ccb.func.ect.ComponentException if path is null
     */
    public RegistryEntry getEntry(String pPath) throws ComponentException {
        if (Registry.getLogger().isLoggable(Level.FINE)) {
            Registry.getLogger().fine("try to find entry for path \"" + pPath + "\"");
        }

        if (pPath == null) {
            throw new ComponentException("FUNC_UTIL.REGInvalidRegistryKey");
        }

        RegistryEntry anEntry;

        // The last "/" splits the node path from the entry key, e.g. "a/b/k" looks up node "a/b"
        // then key "k".
        int pos = pPath.lastIndexOf('/');

        // A path without a slash is looked up as a key of this node only.
        if (-1 == pos) // No / in the path, so the query is for an entry of this node
        {
            anEntry = _EntryTable.get(pPath);
        } else {
            RegistryNode node = getNode(pPath.substring(0, pos));

            if (null != node) {
                anEntry = node.getEntry(pPath.substring(pos + 1));
            } else {
                anEntry = null;
            }
        }

        if (Registry.getLogger().isLoggable(Level.FINE)) {
            Registry.getLogger().fine((null == anEntry ? "no " : "") + "entry found for path \"" + pPath + "\"");
        }

        return anEntry;
    }

    /**
     * Returns a array of the children of this node.
     *
     * @return a array of the children of this node.
     */
    public RegistryNode[] listNodes() {
        return _NodeTable.values().toArray(new RegistryNode[_NodeTable.size()]);
    }

    /**
     * Returns a array of the entries of this node.
     *
     * @return a array of the entries of this node.
     */
    public RegistryEntry[] listEntries() {
        return _EntryTable.values().toArray(new RegistryEntry[_EntryTable.size()]);
    }

    /**
     * Add a key-Value entry to the node.
     *
     * @param pEntry the key-value entry
     */
    public void addEntry(RegistryEntry pEntry) {
        // A duplicate key is only logged; the new entry below replaces the old one.
        if (_EntryTable.containsKey(pEntry.getKey()) && Registry.getLogger().isLoggable(Level.FINE)) {
            Registry.getLogger().fine("key " + pEntry.getKey() + " already exists in node " + this.getName());
        }

        // Identity check against the shared empty map, which would throw on put.
        if (_EntryTable == UNMODIFIABLE) {
            _EntryTable = new LinkedHashMap<>();
        }

        _EntryTable.put(pEntry.getKey(), pEntry);
    }

    /**
     * Add a node to the tree.
     *
     * @param pNode the node to be added
     */
    public void addNode(RegistryNode pNode) {
        // Same-name nodes are merged, not replaced, so configuration split across sources stacks
        // up in one node.
        RegistryNode oldNode = _NodeTable.get(pNode.getName());

        if (null == oldNode) {
            if (_NodeTable == UNMODIFIABLE) {
                _NodeTable = new LinkedHashMap<>();
            }

            _NodeTable.put(pNode.getName(), pNode);
        } else {
        /*
         * There exists already a node of same name. So we have to split the
         * added node to (theoretical) entries and subnodes, and add them
         * individual into the correct node of the tree
         */
            for (RegistryEntry lElement : pNode.listEntries()) {
                oldNode.addEntry(lElement);
            }

            // Merging recurses, so nested same-name children merge at every depth and clashing
            // entries are overwritten by the added node.
            for (RegistryNode lElement : pNode.listNodes()) {
                oldNode.addNode(lElement);
            }
        }
    }

    /**
     * Returns the textual (xml like) representation of this node.
     *
     * @return the textual (xml like) representation of this node.
     */
    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder("\nNode ").append(this.getName());
        RegistryEntry[] entries = listEntries();
        RegistryNode[] nodes = listNodes();

        for (RegistryEntry lElement : entries) {
            buf.append(lElement);
        }

        for (RegistryNode lElement : nodes) {
            buf.append(lElement);
        }

        return buf.toString();
    }

    /**
     * Returns the number of direct child nodes of this node.
     *
     * @return the number of direct child nodes of this node.
     */
    public int getNumNodes() {
        return _NodeTable.size();
    }
}
