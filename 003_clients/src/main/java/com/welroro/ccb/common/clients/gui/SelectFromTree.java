/*
 * Shows a tree in a frame and lets the user pick one node whose path is deep enough, then hides
 * the frame and interrupts the supplied thread. OK is enabled only while the selection listener
 * sees a path of at least the minimum depth. OK, Cancel and closing the window all end in close(),
 * but only ok() stores the selection, so after Cancel getSelection returns null unless OK ran
 * earlier.
 */
package com.welroro.ccb.common.clients.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class SelectFromTree extends JFrame
{	
	public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/clients/gui/SelectFromTree.java, , 4.31.37, 4.31.37, @@4.31.37, 17-Jun-2021";

	protected JTree _tree;
	/**
	 * Stays null until ok() runs with a selected node; it then holds the nodes from the root down
	 * to that node.
	 */
	protected Object[] _selection = null;
	protected JButton _okButton = null;
	protected JButton _cancelButton = null;
	/**
	 * Compared with the path count, where the root alone counts as 1; for example, 3 means only
	 * root, child and grandchild or deeper can be accepted.
	 */
	protected int _minDepth = 0;
	/**
	 * May be null; when set, it is interrupted once the frame closes.
	 */
	Thread _thread = null;
	
	public SelectFromTree(JFrame pParent, String pTitle, TreeNode pTopNode, int pMinDepth, Thread pThread)
	{
		super(pTitle);
		
		_minDepth = pMinDepth;
		_thread = pThread;
		
        addWindowListener(new WindowAdapter() 
        { 
            public void windowClosing(WindowEvent e) 
            { 
                close();
            } 
        }); 

        _tree = new JTree(pTopNode);
		_tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

		JScrollPane treeView = new JScrollPane(_tree);

		// getRowCount is re-read on each pass, and expanding a row adds its children as later
		// rows, so the loop opens the whole tree.
		for (int i = 0; i < _tree.getRowCount(); i++)
		{
			_tree.expandRow(i);
		}
		
		JPanel treePanel = new JPanel();
		treePanel.setLayout(new BoxLayout(treePanel, BoxLayout.Y_AXIS));
        treePanel.add(Box.createRigidArea(new Dimension(0,5)));
		treePanel.add(treeView);
		treePanel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
		
		// action listener for ok and cancel button
		
		JPanel buttonPane = new JPanel();
        buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.X_AXIS));
        buttonPane.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
        buttonPane.add(Box.createHorizontalGlue());
        buttonPane.add(Box.createRigidArea(new Dimension(10, 0)));
        _okButton = new JButton("OK");
        _okButton.addActionListener(new ActionListener()
        {
			public void actionPerformed(ActionEvent e) 
			{
				ok();
			}
        });
        // Stays disabled until the selection listener sees a deep enough path, so Enter on the
        // default button does nothing before that.
        _okButton.setEnabled(false);
        getRootPane().setDefaultButton(_okButton);
        buttonPane.add(_okButton);
        _cancelButton = new JButton("Cancel");
        _cancelButton.setMnemonic(KeyEvent.VK_ESCAPE);
        _cancelButton.addActionListener(new ActionListener()
            {
			public void actionPerformed(ActionEvent e) 
			{
				close();
			}
            });

        buttonPane.add(_cancelButton);

        getContentPane().add(treePanel, BorderLayout.CENTER);
		getContentPane().add(buttonPane, BorderLayout.SOUTH);
		
		_tree.addTreeSelectionListener(new TreeSelectionListener()
		{
			public void valueChanged(TreeSelectionEvent e)
			{
				TreePath path = _tree.getSelectionPath();
				if (path != null)
				{
					int pathDepth = path.getPathCount();
					// With _minDepth 2, selecting the root gives count 1 and keeps OK disabled,
					// while a child gives 2 and enables it.
					if (pathDepth >= _minDepth)
					{
						_okButton.setEnabled(true);
						return;
					}
				}

				_okButton.setEnabled(false);
			}
		});
	}
	
	protected void close()
	{
		setVisible(false);
		dispose();
		
		// This runs for OK, Cancel and window closing alike, so the interrupted thread cannot tell
		// which one happened without checking getSelection.
		if (_thread != null)
		{
			_thread.interrupt();
		}
	}
	
	protected void ok()
	{
		if (_tree.getSelectionPath() != null)
		{
	        _selection = _tree.getSelectionPath().getPath();
		}
		close();
	}
	
	public Object[] getSelection()
	{
		return _selection;
	}
}
