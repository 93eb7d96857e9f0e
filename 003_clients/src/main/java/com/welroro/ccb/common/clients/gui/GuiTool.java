/*
 * Runs an interactive session against a service object chosen by name and version, and lets the
 * user pick a different one and start over. init stores the command-line properties, root accessor
 * and factory, and decides whether a choice is needed first. execute then loops: it fills a
 * name/version tree from the factory, shows the picker, and runs a fresh ServerGui each pass.
 * After each pass it takes over the root and factory that ServerGui ended with. The factory left
 * at the end is disposed in the finally block.
 */
package com.welroro.ccb.common.clients.gui;

import com.welroro.ccb.common.clients.SoiToolException;
import com.welroro.ccb.common.clients.Tool;
import com.welroro.ccb.common.soi.AccessorFactory;
import com.welroro.ccb.common.soi.RootAccessor;
import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.func.ect.SystemException;

import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.tree.DefaultMutableTreeNode;

public class GuiTool implements Tool {
	public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/clients/gui/GuiTool.java, , 4.31.37, 4.31.37, @@4.31.37, 17-Jun-2021";

	ServerGui _serverGui;

	boolean _selectionRequired = false;

	String _soiName;

	String _soiVersion;

	RootAccessor _root;

	AccessorFactory _factory;

	Thread _parentThread;

	Properties _properties;

	@Override
	public void init(Properties pCmdLine, RootAccessor pRoot,
			AccessorFactory pFactory, String pSOIName, String pSOIVersion)
			throws SoiToolException {
		_properties = pCmdLine;
		// A choice is required when either the version or the name is null; the name is stored
		// only when a version was given, and the version only when a name was given.
		if (pSOIVersion == null) {
			_selectionRequired = true;
		} else
			_soiName = pSOIName;
		if (pSOIName == null) {
			_selectionRequired = true;
		} else
			_soiVersion = pSOIVersion;
		_root = pRoot;
		_factory = pFactory;
		return;
	}

	@Override
	public void execute() throws SoiToolException {
		try {
			boolean isFirstTime = true;
			_parentThread = Thread.currentThread();

			while (true) {
				if (_selectionRequired) {
					// On a later pass the old factory is disposed and a new one is obtained by
					// logging in with the previous ServerGui's user and password, which are also
					// written back as -user and -password.
					if (!isFirstTime) {
						try {
							_factory.dispose();
						} catch (SystemException e) {
							Logger.getLogger("SystemLog").log(Level.WARNING,
									"Failed to dispose service object.", e);
						}
						_factory = _root.login(_serverGui.getUserName(),
								_serverGui.getPassword(), null);
						_properties.setProperty("-user",
								_serverGui.getUserName());
						_properties.setProperty("-password",
								_serverGui.getPassword());
					}
					DefaultMutableTreeNode tree = buildTree();
					boolean dialogResult = showSelectionDialog(tree,
							_parentThread);
					// Cancelling the picker on the first pass ends execute, and finally disposes
					// the factory; on a later pass the previous name and version stay, since
					// showSelectionDialog leaves them unchanged.
					if (!dialogResult && isFirstTime) {
						return;
					}
					_selectionRequired = false;
				}
				isFirstTime = false;

				_serverGui = new ServerGui();
				_serverGui.setProperties(_properties);
				_serverGui.setSoiNameVersion(_soiName, _soiVersion, _factory,
						_root);
				_serverGui.execute(_parentThread);

				try {
					// Joining the current thread only returns once that thread is interrupted, so
					// this blocks until the ServerGui session run on it is interrupted.
					_parentThread.join();
				} catch (InterruptedException e) {
					// Thread was externally interrupted.
					// Ignore and continue.
				}

				_selectionRequired = _serverGui.isChangeSoiVersionRequired();
				// ServerGui may have replaced the root and factory, so they are taken over here
				// for the next login or final disposal.
				_root = _serverGui._root;
				_factory = _serverGui._factory;
				if (!_selectionRequired)
					break;
			}
			_serverGui._commandHandler.disposeAllSO();
		} catch (ComponentException e) {
			if (e.isLocalized()) {
				// Localized exceptions keep their message text; others carry only error code and
				// arguments.
				throw new SoiToolException(e.getMessage(), e.getErrorCode(), e
						.getArguments(), e.getCause());
			} else
				throw new SoiToolException(e.getErrorCode(), e.getArguments(), e
						.getCause());
		} finally {
			if (_factory != null) {
				Logger.getLogger("SystemLog").info("-------- disconnect --------");
				try {
					_factory.dispose();
				} catch (RuntimeException e) {
					Logger.getLogger("SystemLog").warning("Failed to dispose!");
				}
			}
		}
		return;
	}

	/**
	 * Builds three levels: a root label, one child per component id, and under each one child per
	 * version of that component.
	 */
	DefaultMutableTreeNode buildTree() throws ComponentException {
		DefaultMutableTreeNode result = new DefaultMutableTreeNode(
				"SOI names/versions");
		String[] allComponents = _factory.getComponentIds();
		for (int i = 0; i < allComponents.length; i++) {
			String soiNameStr = allComponents[i];
			DefaultMutableTreeNode soiNameNode = new DefaultMutableTreeNode(
					soiNameStr);
			result.add(soiNameNode);
			String[] allVersions = _factory.getComponentVersions(soiNameStr);
			for (int j = 0; j < allVersions.length; j++) {
				String soiVerStr = allVersions[j];
				DefaultMutableTreeNode soiVerNode = new DefaultMutableTreeNode(
						soiVerStr);
				soiNameNode.add(soiVerNode);
			}
		}
		return result;
	}

	boolean showSelectionDialog(DefaultMutableTreeNode pRootNode, Thread pThread) {
		boolean selectionDone = false;

		SelectFromTree treeSelector = new SelectFromTree(null,
				"Select SOI name/version", pRootNode, 3, pThread);
		treeSelector.pack();
		treeSelector.setVisible(true);
		try {
			_parentThread.join();
		} catch (InterruptedException e) {
			// Thread was externally interrupted.
			// Ignore and continue.
		}
		if (treeSelector.getSelection() != null) {
			// A valid pick is a full path of root, name and version; a path of length 2 such as
			// [root, name] counts as no choice.
			if (treeSelector.getSelection().length < 3) {
				selectionDone = false;
			} else {
				_soiName = (String) ((DefaultMutableTreeNode) treeSelector
						.getSelection()[1]).getUserObject();
				_soiVersion = (String) ((DefaultMutableTreeNode) treeSelector
						.getSelection()[2]).getUserObject();
				selectionDone = true;
			}
		}
		treeSelector.dispose();
		return selectionDone;

	}

}
