/*
 * Wraps a hierarchical ReadModel as one node of a rendered tree and adds display state: level,
 * row, expanded, selected and last-child flags. Child nodes are built from the model's
 * HierarchyNode children either at construction or on the first children() call, and can be
 * ordered by compareTo over the configured sort property names. refresh() later matches the child
 * list against the model's current children. The icon strategy reads hasChildren, isExpanded,
 * isLastChild, getLevel and getRow to draw the node, so these must be kept current whenever
 * children change.
 */
package com.welroro.ccb.cfw.wcs.uitemplates;

import com.welroro.ccb.cfw.cda.session.DynamicHierarchyNode;
import com.welroro.ccb.cfw.cda.session.HierarchyNode;
import com.welroro.ccb.cfw.cda.session.ReadModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletContext;

public class TreeNode implements Comparable {
    public static final String WHAT_ID = "@(#)bsst_main/bscs/batch/src/func/frmwk/clt/java/com/welroro/ccb/cfw/wcs/uitemplates/TreeNode.java, , I_BSCSIX_R2_JOR01, I_BSCSIX_R2_JOR01_110810, /main/y97/0, 2011/02/10";

    private ReadModel _model;

    /**
     * Depth from the root: 0 for a node built without a parent, otherwise the parent's level plus
     * one, which also gives the number of indentation cells drawn.
     */
    private int _level;

    private TreeNode _parent;

    /**
     * True only for the final entry of the parent's child list, as set by createChildNodes,
     * refresh and addChild; it picks the bottom variants of the join, plus and minus icons.
     */
    private boolean _bLastChild = false;

    private int _row = -1; // row in Model based Tree data structure

    private String _sortProperties[] = null;

    private boolean _selected = false;

    /**
     * Child TreeNodes in display order; it is empty both before lazy creation and when the model
     * has none, so hasChildren, not emptiness, tells the two cases apart.
     */
    List _children = new ArrayList();

    boolean _bTreeNodeExpanded = false;

    /**
     * Set from the model's child count, forced true for DynamicHierarchyNode models, and reset
     * when no children are found; children() returns null while it is false.
     */
    private boolean _bHasChildren = false;

    /**
     * Set only by the four-argument constructor, and only when sort properties are non-null; the
     * three-argument sorted constructor stores properties but leaves this false.
     */
    private boolean _sortChildren = false;

    private boolean _hasMoreResultsLink = false;

    /**
     * Stores model, parent and sort properties and sets the level, but never asks the model about
     * children, so hasChildren stays false until refresh or setHasChildren changes it.
     */
    public TreeNode(ReadModel model, TreeNode parent,
            String sortProperties[]) {
        initialize(model, parent, sortProperties);
    }

    public TreeNode(ReadModel model, TreeNode parent,
            String sortProperties[], boolean createChildren) {
        initialize(model, parent, sortProperties, createChildren);
    }

    public TreeNode(ReadModel model, TreeNode parent, boolean createChildren) {
        initialize(model, parent, createChildren);
    }

    private void initialize(ReadModel model, TreeNode parent,
            String sortProperties[]) {
        setModel(model);
        setParent(parent);
        setSortProperties(sortProperties);

        if (parent != null) {
            setLevel(parent.getLevel() + 1);
        } else {
            setLevel(0);
        }
    }

    /**
     * Answers this receiver's model.
     */
    public ReadModel getModel() {
        return _model;
    }

    protected void setModel(ReadModel newValue) {
        _model = newValue;
    }

    protected void setLevel(int newValue) {
        _level = newValue;
    }

    public int getLevel() {
        return _level;
    }

    /**
     * Sets parent.
     */
    protected void setParent(TreeNode newValue) {
        _parent = newValue;
    }

    /**
     * Answers the parent of this receiver.
     */
    public TreeNode getParent() {
        return _parent;
    }

    public boolean isLastChild() {
        return _bLastChild;
    }

    protected void setLastChild(boolean newValue) {
        _bLastChild = newValue;
    }

    /**
     * Builds the child nodes from the model on the first call where hasChildren is true but none
     * exist yet, and answers null rather than an empty array when hasChildren is false.
     */
    public Object[] children() {
        if (hasChildren() && _children.isEmpty()) {
            return createChildNodes().toArray();
        }

        if (hasChildren() && !_children.isEmpty()) {
            return _children.toArray();
        }

        return null;
    }

    private List createChildNodes() {
        ReadModel model = getModel();
        return createChildNodes( (HierarchyNode) model);
    }

    /**
     * Does not clear _children first, so any existing entries stay ahead of the new ones.
     */
    private List createChildNodes(HierarchyNode hNode) {
        ReadModel[] childTreeNodes = hNode.children();

        if (childTreeNodes != null) {
            TreeNode[] sortedChildren = new TreeNode[childTreeNodes.length];
            for (int i = 0; i < childTreeNodes.length; i++) {
                TreeNode treeNode = null;
                ReadModel child = childTreeNodes[i];
                treeNode = createChildNode(child);
                if (_sortChildren) {
                    sortedChildren[i] = treeNode;
                } else {
                    _children.add(treeNode);
                    treeNode.setLastChild(i == (childTreeNodes.length - 1));
                }
            }

            // Arrays.sort orders the nodes by compareTo before the last-child flag is set, so the
            // flag follows display order rather than model order.
            if (_sortChildren) {
                Arrays.sort(sortedChildren);
                for (int j = 0; j < (sortedChildren.length); j++) {
                    _children.add(sortedChildren[j]);
                    sortedChildren[j]
                            .setLastChild(j == (sortedChildren.length - 1));
                }
            }

            setHasChildren(true);
            return _children;
        } else {
            setHasChildren(false);
            return Collections.EMPTY_LIST;
        }
    }

    /**
     * Leaf models get the constructor that ignores children; other models get the four-argument
     * one with createChildren false, which only records whether children exist, so grandchildren
     * are built lazily. Both inherit this node's sort properties.
     */
    private TreeNode createChildNode(ReadModel model) {
        if ( ( (HierarchyNode) model).isLeaf()) {
            return new TreeNode(model, this, getSortProperties());
        } else {
            return new TreeNode(model, this, getSortProperties(), false);
        }
    }

    protected void setHasChildren(boolean newValue) {
        _bHasChildren = newValue;
    }

    public boolean hasChildren() {
        return _bHasChildren;
    }

    private void initializeChildren(boolean createChildren, ReadModel model) {
        if (createChildren) {
            createChildNodes( (HierarchyNode) model);
        } else {
            ReadModel[] childTreeNodes = ( (HierarchyNode) model).children();

            if ((childTreeNodes != null) && (childTreeNodes.length > 0)) {
                setHasChildren(true);
            } else {
                setHasChildren(false);
            }
        }
    }

    /**
     * The level is set before children are created, because each child computes its own level as
     * this node's level plus one.
     */
    private void initialize(ReadModel model, TreeNode parent,
            boolean createChildren) {
        setModel(model);

        if (parent != null) {
            setLevel(parent.getLevel() + 1);
        } else {
            setLevel(0);
        }

        setParent(parent);
        initializeChildren(createChildren, model);

        // Overrides the result above, so a dynamic node always shows as expandable and children()
        // asks the model on its first call.
        if (model instanceof DynamicHierarchyNode) {
            setHasChildren(true);
        }
    }

    private void initialize(ReadModel model, TreeNode parent,
            String sortProperties[], boolean createChildren) {
        // Set first, so children built at once are sorted and get the sort properties.
        if (null != sortProperties) {
            setSortProperties(sortProperties);
            _sortChildren = true;
        }

        initialize(model, parent, createChildren);
    }

    public boolean getAllowsChildren() {
        if (_model != null) {
            return ( (HierarchyNode) _model).getAllowsChildren();
        } else {
            return false;
        }
    }

    public boolean isExpanded() {
        return _bTreeNodeExpanded;
    }

    public boolean isLeaf() {
        return ( (HierarchyNode) _model).isLeaf();
    }

    protected void setRow(int row) {
        _row = row;
    }

    public int getRow() {
        return _row;
    }

    public boolean isRoot() {
        if (_parent == null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Chooses composite or simple rendering by whether the model is a leaf, not by whether
     * children are loaded.
     */
    public String getIconTag(TreeNodeIconStrategy treeNodeIconFormatter,
            ServletContext context) {
        if (isComposite()) {
            return treeNodeIconFormatter.getCompositeTreeNodeIconTag(this,
                    context);
        } else {
            return treeNodeIconFormatter.getSimpleTreeNodeIconTag(this, context);
        }
    }

    public void setSortProperties(String sortProperties[]) {
        _sortProperties = sortProperties;
    }

    public String[] getSortProperties() {
        return _sortProperties;
    }

    public boolean changeExpandState() {
        if (_bTreeNodeExpanded) {
            _bTreeNodeExpanded = false;
        } else {
            _bTreeNodeExpanded = true;
        }

        return _bTreeNodeExpanded;
    }

    /**
     * Compares the models property by property in _sortProperties order and returns at the first
     * difference. Null values count as the empty string. When both strings parse as doubles they
     * are compared as numbers, so "9" sorts before "10"; as plain strings "10" would sort before
     * "9".
     */
    public int compareTo(Object comparableObject) {
        int sortResult = 0;
        String element1Prop = null;
        String element2Prop = null;

        Object element1PropertyValue = null;
        Object element2PropertyValue = null;

        ReadModel node2 = ( (TreeNode) comparableObject).getModel();
        ReadModel node1 = getModel();

        for (int i = 0; i < _sortProperties.length; i++) {
            element1PropertyValue = node1
                    .getPropertyValue(_sortProperties[i]);
            element2PropertyValue = node2
                    .getPropertyValue(_sortProperties[i]);
            element1Prop = (element1PropertyValue == null) ? ""
                    : element1PropertyValue.toString();
            element2Prop = (element2PropertyValue == null) ? ""
                    : element2PropertyValue.toString();

            // An empty string fails Double.parseDouble, so a missing value is compared as text and
            // sorts before any non-empty value.
            if ((isNumber(element1Prop)) && (isNumber(element2Prop))) {
                try {
                    Double obj1 = Double.valueOf(element1Prop);
                    Double obj2 = Double.valueOf(element2Prop);
                    sortResult = obj1.compareTo(obj2);
                } catch (Exception E) {
                    sortResult = (element1Prop.compareTo(element2Prop));
                }
            } else {
                sortResult = (element1Prop.compareTo(element2Prop));
            }

            // A tie on one property falls through to the next; a tie on the last property returns
            // 0.
            if ( (sortResult != 0) || ( (i + 1) == _sortProperties.length)) {
                return sortResult;
            }
        }

        // no sort properties given
        return 1;
    }

    private boolean isNumber(String value) {

        try {
            Double.parseDouble(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public void setSelected(boolean selected) {
        _selected = selected;
    }

    public boolean isSelected() {
        return _selected;
    }

    /**
     * Brings this node's children in line with the model's current children. Nodes whose models
     * are still present are kept and refreshed with the same flags, so their state survives. Nodes
     * whose models vanished are dropped, and nodes for new models are appended unsorted at the
     * end. Afterwards only the final child keeps the last-child flag.
     */
    public void refresh(boolean createChildren, boolean keepExpanded,
            boolean keepSelected, boolean forceRefresh, String newValue) {

        if (this.hasChildren()) {
            if (this._children.isEmpty()) {
                this.initializeChildren(createChildren, this.getModel());
            } else {
                ReadModel[] newChildModels = ( (HierarchyNode) this.getModel())
                        .children();

                if (newChildModels != null) {
                    // A mutable copy, so matched models can be removed and only unmatched ones are
                    // left to add.
                    List newChildren = new ArrayList(Arrays.asList(newChildModels));
                    List removedChildren = new ArrayList();

                    for (Iterator iter = _children.iterator(); iter.hasNext();) {
                        TreeNode existingChild = (TreeNode) iter.next();
                        existingChild.setLastChild(false);
                        ReadModel existingChildModel = existingChild.getModel();

                        // Matching uses the models' equals, and each match removes one occurrence,
                        // so a model listed once matches only one existing node.
                        if (! (newChildren.contains(existingChildModel))) {
                            removedChildren.add(existingChild);
                        }
                        // if child node exists, refresh it without
                        // creating new TreeNode and add to children
                        // so that, not to lost its original state
                        else {
                            newChildren.remove(existingChildModel);
                            existingChild.refresh(createChildren, keepExpanded,
                                    keepSelected, forceRefresh, newValue);
                        }
                    }

                    _children.removeAll(removedChildren);

                    if (!newChildren.isEmpty()) {
                        for (Iterator iter = newChildren.iterator(); iter
                                .hasNext();) {
                            ReadModel childModel = (ReadModel) iter.next();
                            TreeNode newChild = createChildNode(childModel);
                            _children.add(newChild);
                        }
                    }

                }
                // reset to empty list
                else {
                    // A null child array empties the list and marks the node childless; an empty
                    // but non-null array instead removes every node above while hasChildren stays
                    // true.
                    _children = new ArrayList();
                    setHasChildren(false);
                }
            }

            int lastChildIndex = _children.size() - 1;

            if (lastChildIndex >= 0) {
                TreeNode lastChild = (TreeNode) _children.get(lastChildIndex);
                lastChild.setLastChild(true);
            }
        } else {
            this.initializeChildren(createChildren, this.getModel());
        }

        // Collapses unless the caller asks to keep the expanded state; kept children got the same
        // flags in their recursive refresh.
        if (keepExpanded == false && this.isExpanded() == true) {
            this.changeExpandState();
        }

        if (keepSelected == false) {
            this.setSelected(false);
        }
    }

    public boolean isSimple() {
        return this.isLeaf();
    }

    public boolean isComposite() {
        return !this.isLeaf();
    }

    /**
     * Null is ignored. A more-results child is accepted only once, until removeChild or
     * removeAllChildren clears the guard, and it is flagged last; other children are appended
     * without touching last-child flags.
     */
    public void addChild(TreeNode child) {
        if (child != null) {
            if (child.getModel() instanceof HierarchyMoreResultsModel) {
                if (!_hasMoreResultsLink) {
                    _children.add(child);
                    child.setLastChild(true);
                    _hasMoreResultsLink = true;
                }
            } else {
                _children.add(child);
            }
        }
    }

    public void removeChild(TreeNode child) {
        _children.remove(child);

        if (child.getModel() instanceof HierarchyMoreResultsModel) {
            _hasMoreResultsLink = false;
        }
    }

    public void removeAllChildren() {
        _children.clear();

        _hasMoreResultsLink = false;
    }
}
