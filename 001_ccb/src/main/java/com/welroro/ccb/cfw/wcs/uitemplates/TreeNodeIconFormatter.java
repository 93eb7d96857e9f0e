/*
 * Renders the leading HTML table cells of a tree row: one indentation cell per level with a
 * vertical line or blank image, then the node's join, plus/minus, folder or page icons and a row
 * anchor. One instance is cached per user locale. Its image tags are built once, on the first
 * render call, from localized image names looked up through the servlet context. Each icon is
 * chosen from the TreeNode's expanded, last-child, has-children and level state.
 */
package com.welroro.ccb.cfw.wcs.uitemplates;

import com.welroro.ccb.cfw.cda.utility.UserPropertiesFacade;
import com.welroro.ccb.cfw.wcs.l10n.WebLocalizationManager;

import java.util.HashMap;
import java.util.Locale;

import javax.servlet.ServletContext;

public class TreeNodeIconFormatter implements TreeNodeIconStrategy {
    public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/TreeNodeIconFormatter.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

    private static final String IMG_TAG_START = "<img src=\"";

    private static final String IMG_TAG_END = "\" border=\"0\">";

    /**
     * Default icon paths; getLocalizedIconTag compares against the same literal text.
     */
    public static final String IMG_EMPTY_SOURCE = "webresources/icons/treetable_empty.gif";

    public static final String IMG_FOLDER_SOURCE = "webresources/icons/treetable_folder.gif";

    public static final String IMG_OPENFOLDER_SOURCE = "webresources/icons/treetable_folderopen.gif";

    public static final String IMG_LEAF_SOURCE = "webresources/icons/treetable_page.gif";

    public static final String IMG_PLUS_SOURCE = "webresources/icons/treetable_plus.gif";

    public static final String IMG_PLUS_BOTTOM_SOURCE = "webresources/icons/treetable_plusbottom.gif";

    public static final String IMG_MINUS_SOURCE = "webresources/icons/treetable_minus.gif";

    public static final String IMG_MINUS_BOTTOM_SOURCE = "webresources/icons/treetable_minusbottom.gif";

    public static final String IMG_JOIN_SOURCE = "webresources/icons/treetable_join.gif";

    public static final String IMG_JOIN_BOTTOM_SOURCE = "webresources/icons/treetable_joinbottom.gif";

    public static final String IMG_LINE_VERTICAL_SOURCE = "webresources/icons/treetable_line.gif";

    /**
     * Complete img tags built by initializeIcons; null until then.
     */
    private String img_Empty;

    private String img_Folder;

    private String img_OpenFolder;

    private String img_Leaf;

    private String img_Plus;

    private String img_Plus_Bottom;

    private String img_Minus;

    private String img_Minus_Bottom;

    private String img_Join;

    private String img_Join_Bottom;

    private String img_Line_Vertical;

    /**
     * Render methods check this and call initializeIcons, which checks it again under the instance
     * lock so the tags are built once.
     */
    private boolean _initialized;

    /**
     * Maps each Locale to its formatter; guarded by synchronizing on the map itself.
     */
    private static HashMap _instance = new HashMap();

    /**
     * Locale passed to the localization lookup for every icon; fixed per instance.
     */
    private Locale _locale;

    private TreeNodeIconFormatter() {

    }

    private TreeNodeIconFormatter(Locale locale) {
        _locale = locale;
    }

    /**
     * Returns the formatter for the current user's locale, creating and caching it on the first
     * request. Lookup and insert happen under one lock, so two threads asking for a new locale
     * share one instance.
     */
    public static TreeNodeIconStrategy instance() {
        Locale currLocale = UserPropertiesFacade.instance().getUserLocale();

        synchronized (_instance) {
            TreeNodeIconStrategy instance = (TreeNodeIconStrategy) _instance
                    .get(currLocale);

            if (instance == null) {
                instance = new TreeNodeIconFormatter(currLocale);
                _instance.put(currLocale, instance);
            }
            return instance;
        }
    }

    /**
     * A node with children gets an anchor and a link holding a plus or minus icon, then a folder
     * icon. A node without children gets its join icon, then a link whose icon falls back to the
     * folder. NOBR is opened inside appendLink, so in the childless case the join icon comes
     * before it.
     */
    public String getCompositeTreeNodeIconTag(TreeNode treeNode,
            ServletContext context) {
        if (!_initialized) {
            initializeIcons(context);
        }

        StringBuffer buffer = new StringBuffer();
        appendTabsForLevel(buffer, treeNode);
        buffer.append("<TD CLASS=\"DATreeItemCell\">");

        if (treeNode.hasChildren()) {
            appendLink(buffer, treeNode);
            appendFolderIcon(buffer, treeNode);
        } else {
            appendJoin(buffer, treeNode);
            appendLink(buffer, treeNode);
        }

        buffer.append("</NOBR></TD>");

        return buffer.toString();
    }

    /**
     * Leaf rows get indentation, the join icon for their position and the page icon, with no link.
     */
    public String getSimpleTreeNodeIconTag(TreeNode tNode, ServletContext s) {
        if (!_initialized) {
            initializeIcons(s);
        }

        StringBuffer buffer = new StringBuffer();
        appendTabsForLevel(buffer, tNode);
        buffer.append("<TD CLASS=\"DATreeItemCell\"><NOBR>");
        appendJoin(buffer, tNode);
        buffer.append(img_Leaf);
        buffer.append("</NOBR></TD>");

        return buffer.toString();
    }

    private void appendFolderIcon(StringBuffer buffer,
            TreeNode treeNode) {
        if (treeNode.isExpanded())
            buffer.append(img_OpenFolder);
        else
            buffer.append(img_Folder);
    }

    /**
     * Expanded nodes with children show minus and collapsed ones plus, each in its bottom variant
     * when the node is its parent's last child; a node without children shows the folder icon
     * instead.
     */
    private void appendLinkIcon(StringBuffer buffer,
            TreeNode treeNode) {
        if (treeNode.isExpanded() && treeNode.hasChildren()
                && !treeNode.isLastChild()) {
            buffer.append(img_Minus);
        } else if (treeNode.isExpanded() && treeNode.hasChildren()
                && treeNode.isLastChild()) {
            buffer.append(img_Minus_Bottom);
        } else if (!treeNode.isExpanded() && treeNode.hasChildren()
                && !treeNode.isLastChild()) {
            buffer.append(img_Plus);
        } else if (!treeNode.isExpanded() && treeNode.hasChildren()
                && treeNode.isLastChild()) {
            buffer.append(img_Plus_Bottom);
        } else if (!treeNode.hasChildren()) {
            appendFolderIcon(buffer, treeNode);
        }

    }

    private void appendLink(StringBuffer buffer,
            TreeNode treeNode) {
        // The anchor name carries the row number, which is -1 if setRow was never called.
        buffer.append("<A NAME=\"TreeRowAnchor"
                + treeNode.getRow() + "\"></A>");
        // The HREF is the literal text {0}; nothing in this class fills it in.
        buffer.append("<NOBR><A CLASS=\"DATreeItemLink\" HREF=\"{0}\">");
        appendLinkIcon(buffer, treeNode);
        buffer.append("</A>");
    }

    private void appendJoin(StringBuffer buffer,
            TreeNode treeNode) {

        if (treeNode.isLastChild()) {
            buffer.append(img_Join_Bottom);
        } else {
            buffer.append(img_Join);
        }
    }

    /**
     * Emits getLevel() cells; the root's level is 0, so the null array returned for it is never
     * indexed.
     */
    private void appendTabsForLevel(StringBuffer buffer,
            TreeNode treeNode) {
        boolean[] sublevels = getVerticalLinesOfSublevels(treeNode);

        for (int index = 0; index < treeNode.getLevel(); index++) {
            buffer.append("<TD CLASS=\"DATreeItemCell\">");

            if (sublevels[index]) {
                buffer.append(img_Line_Vertical);
            } else {
                buffer.append(img_Empty);
            }

            buffer.append("</TD>");
        }
    }

    /**
     * Records, for each column left of the node, whether the ancestor at that depth has later
     * siblings and so needs a continuing vertical line. Example: a node at level 3 with parent P
     * (level 2), grandparent G (level 1) and root R gets [!R.last, !G.last, !P.last]; if P is its
     * parent's last child, column 2 is blank.
     */
    private boolean[] getVerticalLinesOfSublevels(TreeNode treeNode) {
        boolean[] resultVector = null;

        // The root node has no indentation
        if (treeNode.isRoot()) {
            return null;
        }
        // Difficulty: we (potentially) have to look at many predecessor
        // nodes to find out what is going on here, if treeNode itself is
        // already the last child of its parent.
        // For all predecessor nodes, we have to check if there are "further"
        // children, i.e. if their parent is not the last child of its parent.
        // Check this at every sublevel
        resultVector = new boolean[treeNode.getLevel()];
        TreeNode parentNode = treeNode.getParent();
        int parentLevel = parentNode.getLevel();

        // Each non-root ancestor writes its own level index while climbing to the root.
        while (!parentNode.isRoot()) {
            // Does the parent have further siblings?
            resultVector[parentLevel] = (!parentNode.isLastChild());
            parentNode = parentNode.getParent();
            parentLevel = parentNode.getLevel();
        }

        // Column 0 uses the root's flag, which stays false unless set, so that column shows a line
        // by default.
        resultVector[0] = (!parentNode.isLastChild());

        return resultVector;
    }

    /**
     * Maps a default icon path, ignoring case, to this locale's cached tag; any other path gives
     * null.
     */
    public String getLocalizedIconTag(ServletContext context,
            String defaultSource) {

        if (!_initialized) {
            initializeIcons(context);
        }

        if (defaultSource
                .equalsIgnoreCase("webresources/icons/treetable_empty.gif")) {
            return img_Empty;
        } else if (defaultSource
                .equalsIgnoreCase("webresources/icons/treetable_folder.gif")) {
            return img_Folder;
        } else if (defaultSource
                .equalsIgnoreCase("webresources/icons/treetable_folderopen.gif")) {
            return img_OpenFolder;
        } else if (defaultSource
                .equalsIgnoreCase("webresources/icons/treetable_page.gif")) {
            return img_Leaf;
        } else if (defaultSource
                .equalsIgnoreCase("webresources/icons/treetable_plus.gif")) {
            return img_Plus;
        } else if (defaultSource
                .equalsIgnoreCase("webresources/icons/treetable_plusbottom.gif")) {
            return img_Plus_Bottom;
        } else if (defaultSource
                .equalsIgnoreCase("webresources/icons/treetable_minus.gif")) {
            return img_Minus;
        } else if (defaultSource
                .equalsIgnoreCase("webresources/icons/treetable_minusbottom.gif")) {
            return img_Minus_Bottom;
        } else if (defaultSource
                .equalsIgnoreCase("webresources/icons/treetable_join.gif")) {
            return img_Join;
        } else if (defaultSource
                .equalsIgnoreCase("webresources/icons/treetable_joinbottom.gif")) {
            return img_Join_Bottom;
        } else if (defaultSource
                .equalsIgnoreCase("webresources/icons/treetable_line.gif")) {
            return img_Line_Vertical;
        }

        return null;
    }

    /**
     * Builds all eleven tags and only then sets the flag; the re-check lets a caller that waited
     * on the lock skip the work.
     */
    private synchronized void initializeIcons(ServletContext context) {
        if (!_initialized) {
            img_Empty = buildIconTag(context,
                    "webresources/icons/treetable_empty.gif");
            img_Folder = buildIconTag(context,
                    "webresources/icons/treetable_folder.gif");
            img_OpenFolder = buildIconTag(context,
                    "webresources/icons/treetable_folderopen.gif");
            img_Leaf = buildIconTag(context,
                    "webresources/icons/treetable_page.gif");
            img_Plus = buildIconTag(context,
                    "webresources/icons/treetable_plus.gif");
            img_Plus_Bottom = buildIconTag(context,
                    "webresources/icons/treetable_plusbottom.gif");
            img_Minus = buildIconTag(context,
                    "webresources/icons/treetable_minus.gif");
            img_Minus_Bottom = buildIconTag(context,
                    "webresources/icons/treetable_minusbottom.gif");
            img_Join = buildIconTag(context,
                    "webresources/icons/treetable_join.gif");
            img_Join_Bottom = buildIconTag(context,
                    "webresources/icons/treetable_joinbottom.gif");
            img_Line_Vertical = buildIconTag(context,
                    "webresources/icons/treetable_line.gif");

            _initialized = true;
        }
    }

    /**
     * Asks the localization manager for this locale's name of the default image path and wraps it
     * in an img tag with no border.
     */
    private String buildIconTag(ServletContext context, String defaultLocation) {

        String imageName = WebLocalizationManager.getLocalizedName(defaultLocation,
                _locale, context);

        StringBuffer buffer = new StringBuffer();
        buffer.append(IMG_TAG_START);
        buffer.append(imageName);
        buffer.append(IMG_TAG_END);
        return buffer.toString();
    }
}
