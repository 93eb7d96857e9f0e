package com.welroro.ccb.common.clients.gui;

import com.welroro.ccb.common.soi.ParameterList;
import com.welroro.ccb.common.soi.SVLObject;
import com.welroro.ccb.common.soi.SVLObjectList;
import com.welroro.ccb.common.soi.SVLType;

import java.awt.BorderLayout;
import java.awt.LayoutManager;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Shows the outcome of a command, either as an error or plain-text result in a text area or as a
 * tree of the returned SVLObject. Only the no-argument constructor builds the child components, so
 * the other constructors leave the text area and tree null.
 */
class ResultPanel extends JPanel implements TreeSelectionListener {
	public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/clients/gui/ResultPanel.java, , 4.31.37, 4.31.37, @@4.31.37, 17-Jun-2021";

	// result area
	JTextArea _resultArea;

	// results is a tree
	JTree _resultTree;

	// scroll pane for output
	JScrollPane _scroller = new JScrollPane();

	// pop-up menu for result parameters tree
	private JPopupMenu _paramListMenu;

	// actions on tree items
	private Action[] _treeActions;

	// Actions in _treeActions:
	private static final int AXN_COPY_VALUE = 0;

	/**
	 * The only constructor that calls initialize(); addResult and clearResult depend on the
	 * components it creates.
	 */
	public ResultPanel() {
		super();
		initialize();
	}

	public ResultPanel(LayoutManager layout) {
		super(layout);
	}

	public ResultPanel(LayoutManager layout, boolean isDoubleBuffered) {
		super(layout, isDoubleBuffered);
	}

	public ResultPanel(boolean isDoubleBuffered) {
		super(isDoubleBuffered);
	}


	/**
	 * Method to display result of a command either in string format or in a tree
	 * display
	 * 
	 * @param structure
	 * @param out
	 * @param errors
	 */
	public void addResult(ParameterList structure, SVLObject out, String errors) {
		// Clears text from the previous call before either branch appends to it.
		_resultArea.setText("");
		try {
			// A non-null errors string wins even if out is also set, and then the tree is never
			// rebuilt.
			if (errors != null) {
				// error found, show errors in plain text
				_scroller.setViewportView(_resultArea);
				_resultArea.append("Operation failed\n" + "Errors:\n");
				_resultArea.append(errors);
			}
			// no error found, so we can assume a command returned output
			else {
				// On success the scroller shows the tree, so the "Operation succeeded!" text
				// appended below is only seen when the text area is shown again.
				_scroller.setViewportView(_resultTree);
				fillResultTree(out, structure);
				// Throws if out is null; the catch below then shows the stack trace in the text
				// area instead.
				String result = out.toString();
				_resultArea.append("Operation succeeded!");

				// show a human-readable representation of the overall result
				if ((result != null) && (result.trim().length() > 0)) {
					_resultArea.append("Result:\n");
					_resultArea.append(result);
				}
			}

		} catch (Throwable e) {
			// Any Throwable, including an Error, becomes the text area content, replacing what was
			// appended before it.
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			e.printStackTrace(new PrintStream(buf));
			_resultArea.setText(buf.toString());
			_scroller.setViewportView(_resultArea);
		}

		// Scrolls the text area back to the top after the text is replaced.
		_resultArea.setCaretPosition(0);
	}

	/**
	 * Method to clear result pane in display.
	 */
	public void clearResult()
	{
	 // Puts the text area back in view, since a successful result leaves the tree showing.
	 _scroller.setViewportView(_resultArea);
		_resultArea.setText("");
		_resultArea.setCaretPosition(0);
	}

	/**
	 * TreeNode to store the result
	 * 
	 * @param pNode
	 *            parent node
	 * @param pSvlObject
	 *            result object
	 * @param pParamList
	 *            information list of the results
	 */
	private void fillNode(DefaultMutableTreeNode pNode, SVLObject pSvlObject, ParameterList pParamList) {
		try {
			// Parameters are listed in alphabetical order of name, not in the order the
			// ParameterList gives them.
			String[] paramNames = pParamList.getParameterNames();
			List<String> paramNameslist = Arrays.asList(paramNames);
			Collections.sort(paramNameslist);
			int lSize = paramNameslist.size();
			for (int i = 0; i < lSize; i++) {
				String paramName = paramNameslist.get(i);
				// Codes 9 and 10 get child nodes filled from nested data; every other code becomes
				// a leaf that can be copied.
				int svlType = pParamList.getDataType(paramName).value();
				String paramType = SVLType.byValue(svlType).toString();

				// type 9 is a single object, type 10 an object list
				if ((svlType == SVLType._SVL_LIST) || (svlType == SVLType._SVL_LISTLIST)) {
					// create node for svlObject or svlObjectList
					DefaultMutableTreeNode listNode = new DefaultMutableTreeNode();
					String text = paramName + " : " + paramType;
					listNode.setUserObject(text);
					pNode.add(listNode);
					// The sublist describes the fields of the nested object or of each list item.
					ParameterList childParamList = pParamList.getSublist(paramName);
					ParameterList.ParameterInfo info = pParamList.getParameterInfo(paramName);
					// When no parameter info is found, the branch node is added but stays empty.
					if (info != null) {
						if (info.getType().value() == SVLType._SVL_LISTLIST) {
							SVLObjectList svlObjectList = pSvlObject.getSVLObjectList(paramName);
							if (svlObjectList != null)
								// process each corresponding child objects
								fillNodes(listNode, svlObjectList, childParamList);
						}
						if (info.getType().value() == SVLType._SVL_LIST) {
							SVLObject obj = pSvlObject.getSVLObject(paramName);
							if (obj != null)
								// process the single corresponding child object
								fillNode(listNode, obj, childParamList);
						}
					}
				} else { // create node for the value object
					// Code 11 values are cast to byte[] and decoded with the platform default
					// charset. For example, bytes {72, 105} show as "name(BINARY) =Hi".
					Object value = pSvlObject.getValue(paramName);
					String text;
					ResultParameterNode valueNode = new ResultParameterNode(value);
					// type 11 is binary data
					if (svlType == SVLType._SVL_BINARY)
						text = paramName + "(BINARY) =" + (value == null ? "null" : new String((byte[]) value));
					else
						text = paramName + "=" + value + " : " + paramType;
					valueNode.setUserObject(text);
					pNode.add(valueNode);
				}
			}

		} catch (RuntimeException e) {
			// A failure stops this level partway through; nodes added before it stay in the tree.
			e.printStackTrace();
		}
	}

	/**
	 * Tree node for list of objects
	 * 
	 * @param node
	 *            parent node
	 * @param svlObjectList
	 *            result list
	 * @param paramList
	 *            information list of the results
	 */
	private void fillNodes(DefaultMutableTreeNode node, SVLObjectList svlObjectList, ParameterList paramList) {
		try {
			for (int i = 0; i < svlObjectList.size(); i++) {
				DefaultMutableTreeNode newNode = new DefaultMutableTreeNode();
				// Items are labelled from zero, so a list of three shows "item 0" to "item 2".
				String text = "item " + i;
				newNode.setUserObject(text);
				node.add(newNode);
				SVLObject svlObject = svlObjectList.get(i);
				fillNode(newNode, svlObject, paramList);
			}
		} catch (Exception e) {
			// Stops at the first failing item; items already added stay in the tree.
			e.printStackTrace();
		}
	}

	/**
	 * Method to construct a Tree from result array
	 * 
	 * @param result
	 *            SVLObject containing result of service call
	 * @param paramList
	 *            ParameterList containing information list of results.
	 */
	private void fillResultTree(SVLObject result, ParameterList paramList) {

		DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode();
		rootNode.setUserObject("Result of command");

		// A new model replaces the whole previous tree, so results never pile up across calls.
		DefaultTreeModel model = new DefaultTreeModel(rootNode);
		_resultTree.setModel(model);

		fillNode(rootNode, result, paramList);

		// expand just the root node row.
		_resultTree.expandRow(0);
	}

	private void initialize() {
		_resultArea = new JTextArea();
		_resultArea.setEditable(false);
		_resultTree = new JTree();
		// Replaces the scroller set up in the field initializer before it is added to the panel.
		_scroller = new JScrollPane();
		setLayout(new BorderLayout());
		add(_scroller, BorderLayout.CENTER);

		//	initialize popup menu for result tree
		_paramListMenu = new JPopupMenu();

		this.initializeActions();

		this.initializeListeners();
	}

	private void initializeActions() {
		// The array has two slots but only AXN_COPY_VALUE is filled; the other slot stays null.
		_treeActions = new Action[2];
		Action copyAction = new AbstractAction("copy") {
			public void actionPerformed(ActionEvent ae) {
				copyParameterValue();
			}

			// copies the value of the selected parameter node to the system clipboard
			private void copyParameterValue() {
				Object obj = _resultTree.getLastSelectedPathComponent();
				// Only value leaves can be copied; branch and "item" nodes are ignored.
				if (obj instanceof ResultParameterNode) {
					Clipboard lClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
					lClipboard.setContents(new StringSelection(((ResultParameterNode) obj).convertValue()), null);
				}
			}
		};
		_treeActions[ResultPanel.AXN_COPY_VALUE] = copyAction;
		// The accelerator uses the COPY key code with no modifiers, not Ctrl+C.
		_paramListMenu.add(copyAction).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_COPY, 0));
	}

	private void initializeListeners() {
		_resultTree.addTreeSelectionListener(this);

		_resultTree.addMouseListener(new MouseAdapter() {

			public void mousePressed(MouseEvent me) {
				mousePressedEvent(me);
			}

		});
	}

	/**
	 * Helper method for mousePressed
	 */
	void mousePressedEvent(MouseEvent me) {
		// Only the right mouse button (button 3) opens the menu; the click does not change the
		// selection.
		int filter = me.getModifiers() & MouseEvent.BUTTON3_MASK;
		// show popup menu
		if (filter == MouseEvent.BUTTON3_MASK) {
			System.out.println("viewing popup menu");
			_paramListMenu.show(me.getComponent(), me.getX(), me.getY());
		}
	}

	/**
	 * Enables/disables copy functionality depending on selection.
	 */
	public void valueChanged(TreeSelectionEvent tse) {
		// Enables the shared copy action only while a value leaf is selected, so the menu entry is
		// greyed out otherwise.
		Object node = _resultTree.getLastSelectedPathComponent();

		if (node instanceof ResultParameterNode) {
			_treeActions[ResultPanel.AXN_COPY_VALUE].setEnabled(true);
		} else {
			_treeActions[ResultPanel.AXN_COPY_VALUE].setEnabled(false);
		}
	}

	// tree node holding a parameter value and its string representation
	protected static class ResultParameterNode extends DefaultMutableTreeNode {

		// parameter value
		Object _value;

		protected ResultParameterNode(Object pValue) {
			_value = pValue;
		}

		protected Object getValue() {
			return _value;
		}

		/**
		 * Convert the internal value to a string representation, in the correct format.
		 */
		public String convertValue() {
			// A null value is copied as the text "null".
			return String.valueOf(_value);
		}
	}

}
