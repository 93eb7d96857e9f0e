package com.welroro.ccb.cfw.wcs.uitemplates;

import com.welroro.ccb.cfw.cda.identify.Identifier;

/**
 * The path from the root of a tree to one of its nodes, given by the identifiers of the models
 * along the path, the root first.
 */
public class TreePath {

    private final Identifier[] _path;

    /**
     * @param pPath the identifiers along the path, starting at the root
     */
    public TreePath(Identifier[] pPath) {
        // The array is stored as given, not copied, so later changes by the caller show through
        // getPath.
        _path = pPath;
    }

    /**
     * @return the identifiers along the path, starting at the root
     */
    public Identifier[] getPath() {
        return _path;
    }
}
