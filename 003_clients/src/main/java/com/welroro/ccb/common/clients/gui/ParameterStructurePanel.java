/*
 * Shows a command's parameter structure as a Swing tree and lets the user edit it through popup
 * menu actions. setStructureModel builds a new ParameterStructureTreeModel from a command name, a
 * ParameterList and an SVLObject, then installs it in the JTree. Each selection change enables or
 * disables the seven actions according to the selected node's type and position, and reports the
 * old and new SVLObject to the registered listeners. Each action works on the single selected
 * node: it changes that node's parent node or the parent's SVLObject, then calls
 * nodeStructureChanged on the tree model so the view redraws.
 */
package com.welroro.ccb.common.clients.gui;

import com.welroro.ccb.common.soi.ParameterList;
import com.welroro.ccb.common.soi.SVLObject;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeSelectionModel;

/**
 * JPanel for SVL object structure visualization and manipulation.
 */
class ParameterStructurePanel extends JPanel implements TreeSelectionListener {
	/** Constant identifying the source version. */
	public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/clients/gui/ParameterStructurePanel.java, , 4.31.37, 4.31.37, @@4.31.37, 17-Jun-2021";

	/**
	 * Set by setStructureModel to the command name and parameter list of the structure on display.
	 */
	ParameterList _structureModel;
	String _command;

	private JTree _tree;
	/**
	 * Replaced by a new model on every setStructureModel call, so it always refers to the model
	 * the tree currently shows.
	 */
	private ParameterStructureTreeModel _treeModel;
	/**
	 * Placeholder root with no parameter list or SVLObject; clear() puts it back as the root.
	 */
	private DefaultMutableTreeNode _rootNode;
	/**
	 * The first menu offers new, delete, duplicate, up and down, and is shown for unnamed
	 * parameter nodes, other nodes or no selection. The second offers enable and disable and is
	 * shown only for named parameter nodes.
	 */
	private JPopupMenu _paramListMenuNewRemove, _paramListMenuEnableDisable;
	/**
	 * Allocated with two slots by initializeActions and returned as is by getMenuItems.
	 */
	private JMenuItem _menuItems [];
	private Action _treeActions [];
	/**
	 * Indices into _treeActions, which holds seven actions (0 to 6). valueChanged and
	 * mousePressedEvent switch actions on and off by these indices.
	 */
	private final static int AXN_NEW = 0;
	private final static int AXN_DELETE = 1;
	private final static int AXN_ENABLE = 2;
	private final static int AXN_DISABLE = 3;
	private final static int AXN_DUPLICATE = 4;
	private final static int AXN_UP = 5;
	private final static int AXN_DOWN = 6;

	//for registering SVLObject change listeners
	private ArrayList _listenerList = new ArrayList();

	/**
	 * Construction.
	 */
	public ParameterStructurePanel() {
		super();
		// Only this constructor builds the tree, the model, the menus and the actions that the
		// other methods of the panel use.
		initialize();
	}

	/**
	 * Construction.
	 */
	public ParameterStructurePanel(LayoutManager layout) {
		// Does not call initialize; this constructor and the two below only pass their arguments
		// to JPanel.
		super(layout);
	}

	public ParameterStructurePanel(LayoutManager layout, boolean isDoubleBuffered) {
		super(layout, isDoubleBuffered);
	}

	public ParameterStructurePanel(boolean isDoubleBuffered) {
		super(isDoubleBuffered);
	}

	/**
	 * Acts only on a named parameter node. It removes the attribute with that node's name from the
	 * parent's SVLObject and marks the node disabled, so the renderer greys it out. The node keeps
	 * its own SVLObject, and enableNode uses that object to put the attribute back.
	 */
	void disableNode() {
		Object obj = _tree.getLastSelectedPathComponent();
		if (obj instanceof ParameterNode) {
			ParameterNode prmNode = (ParameterNode) obj;
			if (prmNode.isNamed()) {
				Object parentObj = prmNode.getParent();
				// The parent must be a ParameterNode or a CommandNode, because both carry the
				// SVLObject that holds the attribute. Any other parent is only reported on
				// standard output, and nothing changes.
				if ((parentObj instanceof ParameterNode) || (parentObj instanceof CommandNode)) {
					StructureNode parentParam = (StructureNode) parentObj;
					parentParam.getSVLObject().removeAttribute(prmNode.getName());
					prmNode.setIsDisabled(true);
				} else {
					System.out.println("disableNode(): parentNode is not ParameterNode! type:" + parentObj.getClass());
				}
			}
		}
	}

	/**
	 * Reverses disableNode: stores the node's own SVLObject under the node's name in the parent's
	 * SVLObject, then clears the disabled flag.
	 */
	void enableNode() {
		Object obj = _tree.getLastSelectedPathComponent();
		if (obj instanceof ParameterNode) {
			ParameterNode prmNode = (ParameterNode) obj;
			if (prmNode.isNamed()) {
				Object parentObj = prmNode.getParent();
				if ((parentObj instanceof ParameterNode) || (parentObj instanceof CommandNode)) {
					StructureNode parentParam = (StructureNode) parentObj;
					parentParam.getSVLObject().setValue(prmNode.getName(), prmNode.getSVLObject());
					prmNode.setIsDisabled(false);
				} else {
					System.out.println("enableNode(): parentNode is not ParameterNode!");
				}
			}
		}
	}

	/**
	 * Also registers the listener on the tree, so keys pressed while the tree has focus reach it.
	 * This needs _tree, which only the no-argument constructor builds.
	 */
	public synchronized void addKeyListener(KeyListener pL) {
		super.addKeyListener(pL);
		_tree.addKeyListener(pL);
	}

	/**
	 * Adds a new parameter node to the currently selected parameter list node.
	 */
	void addParameterNode() {
		Object obj = _tree.getLastSelectedPathComponent();
		if (obj instanceof ParameterListNode) {
			ParameterListNode paramListNode = (ParameterListNode) obj;
			paramListNode.addNewParameterNode();
			// nodeStructureChanged makes the view pick up the new child. The tree uses single
			// selection, so the lead selection is this list node, and expanding it shows the new
			// entry.
			_treeModel.nodeStructureChanged(paramListNode);
			_tree.expandPath(_tree.getLeadSelectionPath());
		}
	}

	/**
	 * Adds an event listener that is notified when the current SVLObject has changed.
	 */
	public void addSVLObjectListener(SVLObjectListener listener) {
		// A listener already registered, as judged by contains, is not added a second time.
		if (!_listenerList.contains(listener))
			_listenerList.add(listener);
	}

	/**
	 * Calls all registered listeners.
	 * 
	 * @return <code>true</code>, if no listener returned <code>false</code>; <code>false</code>, if 
	 * 		one of the listeners returned <code>false</code>.
	 */
	protected boolean fireSVLObjectChanged(SVLObject oldSVLObject, SVLObject newSVLObject, ParameterList newParamList) {
		// Every listener is called even after one has returned false; the result is true only if
		// none did. Example: three listeners return true, false, true, so counter becomes 1 and
		// the result is false. With no listeners, counter stays 0 and the result is true.
		boolean isOK = false;
		int counter = 0;

		for (int i = 0; i < _listenerList.size(); i++) {
			SVLObjectListener listener = (SVLObjectListener) _listenerList.get(i);
			boolean result = listener.svlObjectChanged(oldSVLObject, newSVLObject, newParamList);
			if (!result)
				counter++;
		}
		if (counter == 0)
			isOK = true;
		return isOK;
	}

	/**
	 * Returns the panel's own array, indexed by the AXN_ constants, so the caller works with the
	 * same actions the panel switches on and off.
	 */
	public Action[] getActions() {
		return _treeActions;
	}

	public JMenuItem[] getMenuItems() {
		return _menuItems;
	}

	/**
	 * Initializes the tree.
	 */
	private void initialize() {
		// The GUI must be built first, because the listeners and the actions refer to _tree and to
		// the popup menus created there.
		initializeGUI();
		initializeListeners();
		initializeActions();
	}

	/**
	 * Initializes the actions of the tree view
	 */
	private void initializeActions() {
		_treeActions = new Action [7];

		Action newAction = new AbstractAction("new") {
			public void actionPerformed(ActionEvent ae) {
				addParameterNode();
			}
		};

		Action deleteAction = new AbstractAction("delete") {
			public void actionPerformed(ActionEvent ae) {
				removeParameterNode();
			}
		};

		Action duplicateAction = new AbstractAction("duplicate") {
			public void actionPerformed(ActionEvent ae) {
				duplicateParameterNode();
			}
		};

		Action upAction = new AbstractAction("up") {
			public void actionPerformed(ActionEvent ae) {
				moveParameterNodeOneUp();
			}
		};

		Action downAction = new AbstractAction("down") {
			public void actionPerformed(ActionEvent ae) {
				moveParameterNodeOneDown();
			}
		};
		
		Action enableAction = new AbstractAction("enable") {
			public void actionPerformed(ActionEvent ae) {
				enableNode();
			}
		};
		
		Action disableAction = new AbstractAction("disable") {
			public void actionPerformed(ActionEvent ae) {
				disableNode();
			}
		};

		// Stored by constant rather than in the order they were created, so later code can switch
		// each action on or off by its AXN_ index.
		_treeActions[AXN_NEW] = newAction;
		_treeActions[AXN_DELETE] = deleteAction;
		_treeActions[AXN_ENABLE] = enableAction;
		_treeActions[AXN_DISABLE] = disableAction;
		_treeActions[AXN_DUPLICATE] = duplicateAction;
		_treeActions[AXN_UP] = upAction;
		_treeActions[AXN_DOWN] = downAction;

		_menuItems = new JMenuItem[2];
		// JPopupMenu.add(Action) returns the created JMenuItem, which receives the accelerator:
		// Ctrl+N for new, Ctrl+D for duplicate, Ctrl+Up and Ctrl+Down for moving. Delete gets no
		// accelerator.
		_paramListMenuNewRemove.add(newAction).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK));
		_paramListMenuNewRemove.add(deleteAction);
		_paramListMenuNewRemove.add(duplicateAction).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_MASK));
		_paramListMenuNewRemove.add(upAction).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.CTRL_MASK));
		_paramListMenuNewRemove.add(downAction).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.CTRL_MASK));

		// The enabled state of these two items is set in mousePressedEvent just before this menu
		// is shown.
		_paramListMenuEnableDisable.add(enableAction);
		_paramListMenuEnableDisable.add(disableAction);
	}

	/**
	 * Initializes the GUI.
	 */
	private void initializeGUI() {
		setLayout(new BorderLayout());

		_tree = new JTree();
		_tree.setCellRenderer(new MyRenderer());
		JScrollPane scroller = new JScrollPane(_tree);
		add(scroller, BorderLayout.CENTER);

		_paramListMenuNewRemove = new JPopupMenu();
		_paramListMenuEnableDisable = new JPopupMenu();

		_rootNode = new CommandNode("no command selected", null, null);
		_treeModel = new ParameterStructureTreeModel(_rootNode);

		_tree.setModel(_treeModel);
		// With single selection, getLastSelectedPathComponent identifies the one node that every
		// action works on.
		_tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
	}

	/**
	 * Draws nodes with the default renderer, then colours mandatory StructureNodes red and draws
	 * disabled ones in the disabled state.
	 */
	class MyRenderer extends DefaultTreeCellRenderer {
		/** Constant identifying the source version. */
		public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/clients/gui/ParameterStructurePanel.java, , 4.31.37, 4.31.37, @@4.31.37, 17-Jun-2021";

		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean pHasFocus) {
			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, pHasFocus);

			// The same renderer component is reused for every row, so the enabled state is set
			// both ways on each call; otherwise one disabled node would grey out the rows drawn
			// after it.
			if (value != null && value instanceof StructureNode) {
				StructureNode structNode = (StructureNode) value;

				if (structNode.isMandatory()) {
					setForeground(Color.RED);
				}
				
				if (structNode.isDisabled()) {
					 this.setEnabled(false);
				} else {
					this.setEnabled(true);
				}
			}
			return this;
		}
	}

	/**
	 * Resets the tree to the initial root node.
	 */
	public void clear() {
		// Sets the placeholder as the root of whichever model is current, which may be one built
		// by setStructureModel; reload then makes the tree redraw from that root.
		_treeModel.setRoot(_rootNode);
		_treeModel.nodeStructureChanged(_rootNode);
		_treeModel.reload();
	}

	/**
	 * Adds the required listeners to all GUI components (Listeners).
	 */
	private void initializeListeners() {
		// Selection changes arrive in valueChanged(TreeSelectionEvent), which updates the actions
		// and notifies the listeners.
		_tree.addTreeSelectionListener(this);

		_tree.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent me) {
				mousePressedEvent(me);
			}
		});
	}

	/**
	 * Handles MousePressed-Events for right-clicks (shows popup menu)
	 */
	void mousePressedEvent(MouseEvent me) {
		// Only the right button opens a menu, and the menu acts on the node that is selected when
		// the button is pressed.
		int filter = me.getModifiers() & InputEvent.BUTTON3_MASK;

		// A named parameter node gets the enable/disable menu, with exactly one of the two items
		// enabled according to its current state. Any other selection, including none, gets the
		// new/remove menu.
		if (filter == InputEvent.BUTTON3_MASK) {
			Object obj = _tree.getLastSelectedPathComponent();
			if (obj instanceof ParameterNode) {
				ParameterNode paramNode = (ParameterNode) obj;
				if (paramNode.isNamed()) {
					if (paramNode.isDisabled()) {
						_treeActions[AXN_ENABLE].setEnabled(true);
						_treeActions[AXN_DISABLE].setEnabled(false);
					} else {
						_treeActions[AXN_ENABLE].setEnabled(false);
						_treeActions[AXN_DISABLE].setEnabled(true);
					}
					_paramListMenuEnableDisable.show(me.getComponent(), me.getX(), me.getY());
				} else {
					_paramListMenuNewRemove.show(me.getComponent(), me.getX(), me.getY());
				}
			} else {
				_paramListMenuNewRemove.show(me.getComponent(), me.getX(), me.getY());
			}
		}

	}

	/**
	 * Removes the currently selected parameter node.
	 */
	void removeParameterNode() {
		Object obj = _tree.getLastSelectedPathComponent();
		if (obj instanceof ParameterNode) {
			ParameterNode paramNode = (ParameterNode) obj;
			// The parent must be a ParameterListNode, or this cast throws; the same holds for the
			// move and duplicate methods below.
			ParameterListNode parentNode = (ParameterListNode) paramNode.getParent();
			parentNode.removeChildParameterNode(paramNode);
			_treeModel.nodeStructureChanged(parentNode);
		}
	}

	/**
	 * Moves the currently selected parameter node one position up in the list
	 */
	void moveParameterNodeOneUp() {
		Object obj = _tree.getLastSelectedPathComponent();
		if (obj instanceof ParameterNode) {
			ParameterNode paramNode = (ParameterNode) obj;
			ParameterListNode parentNode = (ParameterListNode) paramNode.getParent();
			// The list node reorders its children; nodeStructureChanged then makes the view redraw
			// the parent's subtree.
			parentNode.moveParameterNodeOneUp(paramNode);
			_treeModel.nodeStructureChanged(parentNode);
		}
	}

	/**
	 * Moves the currently selected parameter node one position down in the list
	 */
	void moveParameterNodeOneDown() {
		Object obj = _tree.getLastSelectedPathComponent();
		if (obj instanceof ParameterNode) {
			ParameterNode paramNode = (ParameterNode) obj;
			ParameterListNode parentNode = (ParameterListNode) paramNode.getParent();
			parentNode.moveParameterNodeOneDown(paramNode);
			_treeModel.nodeStructureChanged(parentNode);
		}
	}

	/**
	 * Duplicates the currently selected parameter node
	 */
	void duplicateParameterNode() {
		Object obj = _tree.getLastSelectedPathComponent();
		if (obj instanceof ParameterNode) {
			ParameterNode paramNode = (ParameterNode) obj;
			ParameterListNode parentNode = (ParameterListNode) paramNode.getParent();

			try {
				// The clone of the node's SVLObject is added to the same list. If cloning is
				// refused, only a warning is logged and nothing is added, but the parent is still
				// redrawn.
				parentNode.addParameterNode((SVLObject) paramNode.getSVLObject().clone());
			}
			catch (CloneNotSupportedException e) {
				Logger.getAnonymousLogger().warning("Cloning of SVLObjects not supported.");
			}
			_treeModel.nodeStructureChanged(parentNode);
		}
	}

	/**
	 * Removes the event listener.
	 */
	public void removeSVLObjectListener(SVLObjectListener listener) {
		// Removing a listener that is not registered does nothing.
		if (_listenerList.contains(listener))
			_listenerList.remove(listener);
	}

	public void setStructureModel(String command, ParameterList paramList, SVLObject pSVLObject) {
		_structureModel = paramList;
		_command = command;

		// The DefaultMutableTreeNode is only a starting root; the model's setStructureModel
		// replaces it with a CommandNode built from the same data.
		_treeModel = new ParameterStructureTreeModel(new DefaultMutableTreeNode(command));
		_treeModel.setStructureModel(command, paramList, pSVLObject);
		_tree.setModel(_treeModel);
		// Selecting row 0, the command root, goes through valueChanged(TreeSelectionEvent) like
		// any selection change, so the actions and listeners follow the new command.
		_tree.setSelectionRow(0);
	}

	/**
	 * Result of the last listener notification.
	 */
	static boolean _isValueChangedOK = false;

	/**
	 * Notifies the listeners about the current selection and returns whether all of them accepted it.
	 */
	public boolean valueChanged() {
		// The void listener method hands back its result through the static field. The field is
		// reset before and after the call so that no earlier result is returned. Because it is
		// static, all panels share it.
		_isValueChangedOK = false;
		valueChanged(null);
		boolean result = _isValueChangedOK;
		_isValueChangedOK = false;
		return result;
	}

	/**
	 * Informs all registered listeners about modification of the SVLObject.
	 */
	public void valueChanged(TreeSelectionEvent tse) {
		StructureNode newNode = (StructureNode) _tree.getLastSelectedPathComponent();
		ParameterList newParamList = null;
		if (newNode != null)
			newParamList = newNode.getParameterList();
			
		StructureNode oldNode = null;
		// With an event, the old node is the previous lead path, or null on the first selection.
		// Without an event, the old node and the new node are the same selected node, so for a
		// command root the listeners receive the same SVLObject as old and new.
		if (tse != null) {
			if (tse.getOldLeadSelectionPath() != null) {
				oldNode = (StructureNode) tse.getOldLeadSelectionPath().getLastPathComponent();
			}
		} else //called by valueChanged(), not as TreeListener
			oldNode = (StructureNode) _tree.getLastSelectedPathComponent();

		SVLObject oldSVLObject;
		// An old node that is neither a command nor a parameter node, such as a list node, gives a
		// null old object.
		if (oldNode instanceof CommandNode)
			oldSVLObject = ((CommandNode) oldNode).getSVLObject();
		else
			if (oldNode instanceof ParameterNode)
				oldSVLObject = ((ParameterNode) oldNode).getSVLObject();
			else
				oldSVLObject = null;

		SVLObject newSVLObject;
		newSVLObject = null;

		// A command root turns off all five structure actions. A list node enables only new, and
		// its listeners receive a null new object and a null parameter list. A parameter node
		// enables delete and duplicate, and up and down depend on its position.
		if (newNode != null) {
			if (newNode instanceof CommandNode) {
				_treeActions[AXN_DELETE].setEnabled(false);
				_treeActions[AXN_DUPLICATE].setEnabled(false);
				_treeActions[AXN_UP].setEnabled(false);
				_treeActions[AXN_DOWN].setEnabled(false);
				_treeActions[AXN_NEW].setEnabled(false);

				newSVLObject = ((CommandNode) newNode).getSVLObject();

				_isValueChangedOK = fireSVLObjectChanged(oldSVLObject, newSVLObject, newParamList);
			} else if (newNode instanceof ParameterListNode) {
				_treeActions[AXN_DELETE].setEnabled(false);
				_treeActions[AXN_DUPLICATE].setEnabled(false);
				_treeActions[AXN_UP].setEnabled(false);
				_treeActions[AXN_DOWN].setEnabled(false);
				_treeActions[AXN_NEW].setEnabled(true);
				_isValueChangedOK = fireSVLObjectChanged(oldSVLObject, newSVLObject, null);
			}

			else if (newNode instanceof ParameterNode) {
				_treeActions[AXN_DELETE].setEnabled(true);
				_treeActions[AXN_DUPLICATE].setEnabled(true);
				_treeActions[AXN_NEW].setEnabled(false);

				ParameterNode lParameterNode = (ParameterNode) newNode;
				// Example with three siblings: index 0 gets up off and down on, index 1 gets both
				// on, index 2 gets up on and down off. A single child gets both off. The down
				// value set in the first branch is then overridden by the second check.
				int lIndex = lParameterNode.getParent().getIndex(lParameterNode);

				//up
				if (lIndex > 0) {
					_treeActions[AXN_DOWN].setEnabled(true);
					_treeActions[AXN_UP].setEnabled(true);
				} else
					_treeActions[AXN_UP].setEnabled(false);
				//down
				if (lIndex < lParameterNode.getParent().getChildCount() - 1) {
					_treeActions[AXN_DOWN].setEnabled(true);
				} else {
					_treeActions[AXN_DOWN].setEnabled(false);
				}

				newSVLObject = lParameterNode.getSVLObject();

				_isValueChangedOK = fireSVLObjectChanged(oldSVLObject, newSVLObject, newParamList);
			}
		} else
			_isValueChangedOK = fireSVLObjectChanged(oldSVLObject, newSVLObject, newParamList);
	}

	/**
	 * Returns null until the current model's setStructureModel has built a CommandNode root,
	 * because getTootNode returns null before then. Otherwise it returns that root's SVLObject.
	 */
	SVLObject getTopSVLObject() {
		SVLObject result = null;
		if (_treeModel == null)
			return result;
		if (!(_treeModel.getTootNode() instanceof CommandNode))
			return result;
		CommandNode myTopNode = (CommandNode) _treeModel.getTootNode();
		if (myTopNode == null)
			return result;
		return myTopNode.getSVLObject();
	}
}
