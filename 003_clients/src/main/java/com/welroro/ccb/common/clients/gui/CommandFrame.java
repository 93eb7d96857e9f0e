/*
 * Builds and drives the main Swing window of the tool's GUI mode. The top bar holds a command
 * combo box and an Execute button, the structure tree sits left of a scrollable parameter panel,
 * and a result panel lies below. Menu actions and listeners hand almost all work to the shared
 * ServerGui controller: commands, transactions, tracing, files and reconnecting. After each
 * execution, a clone of the controller's current command info is stored in a bounded history list,
 * and the History menu is rebuilt from that list. Ctrl+V, caught by the structure panel and by a
 * global key post-processor, turns a pasted COMMAND trace fragment into an opened command.
 */
package com.welroro.ccb.common.clients.gui;

import com.welroro.ccb.common.clients.SoiTool;
import com.welroro.ccb.common.soi.SVLObject;
import com.welroro.ccb.common.soi.SVLObjectList;
import com.welroro.ccb.common.soi.SVLType;
import com.welroro.ccb.common.xml.CFEntityResolver;
import com.welroro.ccb.common.xml.RecordedAction;
import com.welroro.ccb.common.xml.RecordedCommandInfo;
import com.welroro.ccb.common.xml.XMLCommandTraceReader;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.KeyEventPostProcessor;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;

import org.xml.sax.InputSource;

/**
 * This is the main Frame of the SoiTool's GUI.
 * It contains the Toolbar or Menu entries
 * The tree at the left side
 * The input parameter grid in the middle
 * And the components at the bottom, e.g. ResultPanel
 */
class CommandFrame extends JFrame implements ItemListener
{
	public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/clients/gui/CommandFrame.java, , 4.31.37, 4.31.37, @@4.31.37, 17-Jun-2021";
	
	/** A coordinating controler object. */
	protected transient ServerGui _controler;

    /**
     * The three content panels are created in initializeGUI and reached by other code through the
     * getters below; itemStateChanged empties all three when the blank combo entry is chosen.
     */
    private SVLObjectPanel     _svlObjectPanel;
    private ResultPanel        _resultPanel;
    private ParameterStructurePanel  _structurePanel;
    
    /**
     * Runs the same performAxnCommandExecute path as the Execute menu item and its F2 accelerator.
     */
    private JButton     _btnExecute;
    /**
     * Holds a blank first entry followed by every command name from the controller; selecting an
     * entry goes through itemStateChanged.
     */
    private JComboBox   _cboCommands;
    private JLabel      _lblCurrentCommand;
    /**
     * Text is set only from outside, through updateTxLabel.
     */
    private JLabel      _lblTxStatus;

	// Actions
    private Action _axnFileExit;
    private Action _axnFileLoad;
    private Action _axnHistoryLoad;

    private Action _axnHistorySave;
    private Action _axnFileSave;
    private Action _axnFileReconnect;
	
    private Action _axnChangeSoiVersion;
	
    private Action _axnCommandExecute;

    private Action _axnTxCommit;
    private Action _axnTxAbort;
    private Action _axnTxValidate;
    
    /**
     * Start and Stop toggle each other's enabled state, so only one of them is active at a time;
     * Stop starts disabled.
     */
    Action _axnStartLog;
    Action _axnStopLog;
    
    private Action _axnAboutBox;
    /**
     * Created once in initializeGUI and shown again on each About Box request.
     */
    private SVLAboutBox _aboutBox;
    
	/**
	 * Empty until the first execution; addToHistory rebuilds its items from _historyList each
	 * time.
	 */
	JMenu 	_historyMenu;
	
	// directory to store recent save/load files
	private File _currentDirectory 		  = new File(".");
	/**
	 * The trace-log chooser uses _currentDirectory and the command and history choosers use
	 * _currentCommandDirectory. After an approved dialog, each is set to the chosen file's
	 * absolute path, and JFileChooser falls back to a non-directory's parent, so the next dialog
	 * opens in that file's folder.
	 */
	private File _currentCommandDirectory = new File(".");

    /**
     * The title is built from the controller before initialize(), and updateTitle rebuilds the
     * same text later.
     */
    public CommandFrame(ServerGui controler)
    {
    	setTitle("SOI Tool, GUI mode: "+controler._soiName + "/" +controler._soiVersion+ " User: " + controler.getUserName());
		_controler = controler;
		
		initialize();
    }
    
 
	/**
	 * Asks for a trace file, suggesting tracelog.xml, and passes it to the controller to start a
	 * new trace logger, then swaps the Start/Stop enabled states. Cancelling the dialog changes
	 * nothing.
	 */
	void createTraceLog()
	{
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setSelectedFile(new File("tracelog.xml"));
		fileChooser.setCurrentDirectory(new File("."));
		fileChooser.setCurrentDirectory(_currentDirectory);

		int retVal = fileChooser.showOpenDialog(this);
		if(retVal == JFileChooser.APPROVE_OPTION)
		{
			File file = fileChooser.getSelectedFile();
			_controler.createNewTraceLogger(file);
			_axnStartLog.setEnabled(false);
			_axnStopLog.setEnabled(true);
			_currentDirectory = new File(file.getAbsolutePath());
		}
	}

	public SVLObjectPanel getParametersPanel()
	{
		return _svlObjectPanel;
	}

	public ResultPanel getResultPanel()
	{
		return _resultPanel;
	}
	
	public ParameterStructurePanel getStructurePanel()
	{
		return _structurePanel;
	}

	/**
	 * Order matters: the listeners need the combo box and button built by initializeGUI, and the
	 * menu needs both the actions from initializeActions and the structure panel's own actions.
	 */
	private void initialize()
	{
		initializeGUI();
		initializeListeners();
		initializeActions();
		initializeMenu();
	}

	/**
	 * Each action forwards to a perform method or straight to the controller. AbstractAction
	 * starts enabled, so of these only Stop Logging starts disabled.
	 */
	private void initializeActions()
	{
		_axnFileExit = new AbstractAction("Exit")
		{ public void actionPerformed(ActionEvent ae) { performAxnFileExit(); }
		};

        _axnFileLoad = new AbstractAction("Open ...")
		{ public void actionPerformed(ActionEvent ae) { performAxnFileOpen(); }
		};
		_axnFileLoad.setEnabled(true);
		
        _axnHistoryLoad = new AbstractAction("Load in history ...")
		{ public void actionPerformed(ActionEvent ae) { performAxnLoadInHistory(); }
		};
		_axnHistoryLoad.setEnabled(true);

		_axnFileSave = new AbstractAction("Save ...")
		{ public void actionPerformed(ActionEvent ae) { performAxnFileSave(); }
		};
		_axnFileSave.setEnabled(true);

        _axnHistorySave = new AbstractAction("Save history ...")
		{ public void actionPerformed(ActionEvent ae) { performAxnSaveHistory(); }
		};
        _axnHistorySave.setEnabled(true);
		
		_axnFileReconnect = new AbstractAction("Reconnect ...")
        { public void actionPerformed(ActionEvent ae) { performAxnReconnect(); }
        };
        _axnFileSave.setEnabled(true);

		_axnCommandExecute = new AbstractAction("Execute")
		{ public void actionPerformed(ActionEvent ae) { performAxnCommandExecute(); }
		};
		
		_axnChangeSoiVersion = new AbstractAction("Change SOI name/version")
		{ public void actionPerformed(ActionEvent ae) { _controler.changeSoiNameVersion(); }
		};

        _axnTxCommit = new AbstractAction("Commit transaction")
            { public void actionPerformed(ActionEvent ae) { _controler.txCommit();       }
            };
        _axnTxAbort = new AbstractAction("Abort Transaction")
            { public void actionPerformed(ActionEvent ae) { _controler.txRollback();     }
            };
        _axnTxValidate = new AbstractAction("Validate")
			{ public void actionPerformed(ActionEvent ae) { _controler.txValidate();     }
            };
            
        _axnStartLog = new AbstractAction("Start Logging")
            { public void actionPerformed(ActionEvent ae) { createTraceLog();     }
            };
		// Stop closes the controller's trace logger and re-enables Start, so a new trace file can
		// be chosen.
		_axnStopLog = new AbstractAction("Stop Logging")
            { public void actionPerformed(ActionEvent ae) {
				_controler.closeTraceLogger(); 
				_axnStartLog.setEnabled(true);
				_axnStopLog.setEnabled(false);
            }
            };
		_axnStopLog.setEnabled(false);
            
		_axnAboutBox = new AbstractAction("About Box")
		{ public void actionPerformed(ActionEvent ae) { performAxnAboutBox(); }
		};
	}

	private void initializeGUI()
	{
		// Closing the window does nothing by itself; the windowClosing listener added in
		// initializeListeners calls performAxnFileExit, which leaves closing to the controller.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

		_aboutBox     = new SVLAboutBox(this);
		
		_svlObjectPanel = new SVLObjectPanel();
		JScrollPane svlObjectPaneScroller = new JScrollPane(_svlObjectPanel);
		svlObjectPaneScroller.setPreferredSize(new Dimension(800, 400));
		
		_resultPanel = new ResultPanel();
		_resultPanel.setPreferredSize(new Dimension(500, 200));

		_structurePanel = new ParameterStructurePanel();
		
		// Ctrl+V pastes a <COMMAND> trace snippet from the clipboard and opens it
		final KeyListener lKeyListener = new KeyListener()
		{
			@Override
			public void keyReleased(KeyEvent pE)
			{
			}
			
			@Override
			public void keyTyped(KeyEvent pE)
			{
			}
			
			
			@Override
			public void keyPressed(KeyEvent pE)
			{
				// The modifiers must equal CTRL_MASK exactly, so Ctrl+Shift+V or Ctrl+Alt+V are
				// ignored.
				if( pE.getModifiers() == KeyEvent.CTRL_MASK && pE.getKeyCode() == KeyEvent.VK_V) 
				{
					Clipboard lClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
					Transferable lContents = lClipboard.getContents(this);
					if (lContents != null)
					{
						try
						{
							Object lTransferData = lContents.getTransferData(DataFlavor.stringFlavor);
							if( lTransferData instanceof String)
							{
								// Surrounding whitespace is trimmed so that a copied fragment
								// still begins with <COMMAND.
								String lPotentialCommandString = ((String)lTransferData).trim();
								if (Logger.getAnonymousLogger().isLoggable(Level.FINEST))
									Logger.getAnonymousLogger().finest("Pasted into tree: " + lPotentialCommandString);
									
								// Only text starting with a COMMAND element is handled; any other
								// clipboard text leaves the event unconsumed.
								if (lPotentialCommandString.startsWith("<COMMAND"))
								{
									// Wraps the fragment in an XML declaration, the TRACE doctype
									// and a TRACE root so it reads as a whole trace document. For
									// example '<COMMAND ...>...</COMMAND>' becomes '<?xml
									// ...?><!DOCTYPE TRACE ...>\n<TRACE>\n<COMMAND
									// ...>...</COMMAND></TRACE>'.
									lPotentialCommandString = 
										"<?xml version=\"1.0\" encoding=\"UTF-8\"?><!DOCTYPE TRACE PUBLIC \"trace.dtd\" \"trace.dtd\">\n<TRACE>\n" +
										lPotentialCommandString + 
										"</TRACE>";
									final XMLCommandTraceReader lXmlCommandTraceReader = new XMLCommandTraceReader();
									// The resolver is registered before reading because the
									// wrapper declares trace.dtd as its DTD.
									lXmlCommandTraceReader.registerEntityResolver(new CFEntityResolver());
									ArrayList<RecordedAction> lRecordedActions = lXmlCommandTraceReader.read(new InputSource(new StringReader(lPotentialCommandString))); 
									// Only the first recorded action is used, and only if it is
									// command info; further pasted commands are ignored.
									if (!lRecordedActions.isEmpty() && lRecordedActions.get(0) instanceof RecordedCommandInfo)
									{
										_controler.openCommand((RecordedCommandInfo)lRecordedActions.get(0));
										// Consuming the event stops the frame-wide post-processor
										// from opening the same command a second time.
										pE.consume();
									}
								}
							}
						}
						catch (UnsupportedFlavorException e)
						{
							// Prints the flavors the clipboard does offer, to show what was copied
							// in place of text.
							DataFlavor[] lTransferDataFlavors = lContents.getTransferDataFlavors();
							for (DataFlavor lDataFlavor : lTransferDataFlavors)
							{
								System.out.println(lDataFlavor.getHumanPresentableName());
							} 
							Logger.getAnonymousLogger().finest("Unsupported flavor found in Clipboard. Past not possible.");
						}
						catch (IOException e)
						{
							// IO and runtime failures while reading or parsing are only printed,
							// and no command is opened.
							e.printStackTrace();
						}
						catch (RuntimeException e)
						{
							e.printStackTrace();
						}
					}
				}
			}
		};
		
		_structurePanel.addKeyListener(lKeyListener);
		
		// Just in case the structure or svlparameter CPanels are deactivated we need to also
		// listen on the overall frame.
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventPostProcessor(new KeyEventPostProcessor()
		{
			@Override
			public boolean postProcessKeyEvent(KeyEvent pE)
			{
				// Only unconsumed KEY_PRESSED events are forwarded. This way a press already
				// handled by the structure panel's listener, or any release or typed event, does
				// not run the paste logic again.
				if( ! pE.isConsumed() && pE.getID() == KeyEvent.KEY_PRESSED)
					lKeyListener.keyPressed(pE);
				return false; // Don't change behavior of system.
			}
		});
		
		// The structure tree sits to the left of the parameters, and that pair sits above the
		// result panel in the outer split.
		JSplitPane verticalSplitPane	= new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, _structurePanel, svlObjectPaneScroller);
		JSplitPane horizSplitPane	= new JSplitPane(JSplitPane.VERTICAL_SPLIT, verticalSplitPane, _resultPanel);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(horizSplitPane, BorderLayout.CENTER);
		
		JPanel topPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		topPanel.addKeyListener(lKeyListener);
        getContentPane().add(topPanel, BorderLayout.NORTH);
        
        _btnExecute = new JButton("Execute");

        // Shifts every command name one slot to the right so index 0 can hold the blank entry; for
        // example, 3 commands give the array ['', c1, c2, c3].
        String[] cmdArrayOrig = _controler.getAllCommands();
        String[] cmdArrayNew = new String[cmdArrayOrig.length + 1];
        for(int i = 0; i < cmdArrayOrig.length; i++)
        {
            cmdArrayNew[i + 1] = cmdArrayOrig[i];
        }
        //set up an additional empty entry in case command tree shall be cleared
        cmdArrayNew[0] = "";
        
        _cboCommands = new JComboBox<String>(cmdArrayNew);
        // Replaces Swing's default key selection for typed characters with
        // CompletionKeySelectionManager.
        _cboCommands.setKeySelectionManager(new CompletionKeySelectionManager());

        topPanel.add(new JLabel("Command"));
        topPanel.add(_cboCommands);
        topPanel.add(_btnExecute);
        topPanel.add(new JLabel(" Current Command:"));
        _lblCurrentCommand = new JLabel();
        topPanel.add(_lblCurrentCommand);
        
        topPanel.add(new JLabel(" Transaction:"));
        _lblTxStatus = new JLabel();
        topPanel.add(_lblTxStatus);
        
        topPanel.add(new JLabel(" Date/Time format:"));
        // Being a local, this label is filled once at build time and cannot be updated afterwards.
        final JLabel lLblDateFormat = new JLabel(_svlObjectPanel.getDateFormatPattern());
        topPanel.add(lLblDateFormat);
	}

	private void initializeListeners()
    {
        // The frame itself is the combo's item listener; addNewCommandArTunTime detaches it
        // temporarily.
        _cboCommands.addItemListener(this);
		_btnExecute.addActionListener(new ActionListener()
							  { public void actionPerformed(ActionEvent ae) { performAxnCommandExecute(); }
							  });
		// Routes the window's close button to the same exit path as the File menu's Exit item and
		// Alt+F4.
		addWindowListener(new WindowAdapter()
					  { public void windowClosing(WindowEvent we) { performAxnFileExit(); }
					  });
	}

	/**
	 * Accelerators are Ctrl+O/H/S/T for opening, loading history, saving and saving history, F4 to
	 * reconnect, Alt+F4 to exit, F2 to execute, F3 to change SOI name or version, F6 to F8 for
	 * commit, abort and validate, and Ctrl+A for the about box.
	 */
	private void initializeMenu()
	{
		JMenuBar menuBar = new JMenuBar();
		setJMenuBar(menuBar);
		
		JMenu fileMenu = new JMenu("File");
		fileMenu.add(_axnFileLoad   ).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK));
        fileMenu.add(_axnHistoryLoad).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_H, ActionEvent.CTRL_MASK));
		fileMenu.add(_axnFileSave   ).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK));
        fileMenu.add(_axnHistorySave).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, ActionEvent.CTRL_MASK));
        fileMenu.addSeparator();
        fileMenu.add(_axnFileReconnect).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0));
        fileMenu.addSeparator();
        fileMenu.add(_axnFileExit   ).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F4, ActionEvent.ALT_MASK));

		JMenu commandMenu = new JMenu("Command");
		commandMenu.add(_axnCommandExecute).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0));
		commandMenu.addSeparator();
		commandMenu.add(_axnChangeSoiVersion).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0));
		commandMenu.addSeparator();
        commandMenu.add(_axnTxCommit).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0));
        commandMenu.add(_axnTxAbort).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F7, 0));
        commandMenu.add(_axnTxValidate).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F8, 0));
		commandMenu.addSeparator();
		// The structure panel's own actions are appended to the Command menu so its tree
		// operations are reachable there too.
		Action[] treeActions = _structurePanel.getActions();
		for(int i=0; i < treeActions.length; i++)
		{
			commandMenu.add(treeActions[i]);
		}

        JMenu logMenu = new JMenu("Trace");
        logMenu.add(_axnStartLog);
        logMenu.add(_axnStopLog);
        
		_historyMenu = new JMenu("History");
		
		JMenu helpMenu = new JMenu("Help");
		helpMenu.add(_axnAboutBox).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, ActionEvent.CTRL_MASK));

		menuBar.add(fileMenu);
		menuBar.add(commandMenu);
        menuBar.add(logMenu);
		menuBar.add(_historyMenu);
		menuBar.add(helpMenu);
	}

    /**
     * Selects pCommand with the item listener detached, so the combo shows the command without
     * itemStateChanged re-registering it or clearing the panels. On this uneditable combo, a name
     * missing from the list leaves the selection unchanged.
     */
    public void addNewCommandArTunTime(String pCommand)
    {
        _cboCommands.removeItemListener(this);
        _cboCommands.setSelectedItem(pCommand);
        _cboCommands.addItemListener(this);
    }

    /**
     * Reads the combo's current selection rather than the event's item. A non-empty command is
     * registered with the controller and shown in the label; the blank entry, or a null or
     * non-String item, clears the parameter, result and structure panels and the label.
     */
    public void itemStateChanged(ItemEvent ie)
    {
        Object lSelectedItem = _cboCommands.getSelectedItem();
        String command;
        if(lSelectedItem instanceof String)
        {
            command = (String)lSelectedItem;
        }
        else
        {
            command = null;
        }

		if(command != null && ! command.isEmpty())
		{
			_controler.registerCommand(command);
			_lblCurrentCommand.setText(command);
		}
		else
		{
			// After removeAll, revalidate and repaint are needed so the emptied panel is laid out
			// and drawn again.
			getParametersPanel().removeAll();
			getParametersPanel().revalidate();
			getParametersPanel().repaint();
			getResultPanel().clearResult();
			getStructurePanel().clear();
			_lblCurrentCommand.setText("");
		}
    }

	/**
	 * Suggests command.xml in the last command directory. On approval, the controller opens the
	 * file and its folder is remembered; on cancel, nothing changes.
	 */
	void performAxnFileOpen()
	{
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setDialogTitle("Open command");
		fileChooser.setSelectedFile(new File("command.xml"));
		fileChooser.setCurrentDirectory(_currentCommandDirectory);
		int retVal = fileChooser.showOpenDialog(this);
		if(retVal == JFileChooser.APPROVE_OPTION)
		{
			File fileToOpen = fileChooser.getSelectedFile();
			_controler.openCommand(fileToOpen);
			_currentCommandDirectory = new File(fileToOpen.getAbsolutePath());
		}
	}

	/**
	 * Uses the same dialog pattern as performAxnFileOpen, but hands the chosen trace file to the
	 * controller's openFileForHistory.
	 */
	void performAxnLoadInHistory()
	{
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setDialogTitle("Select trace file for loading into history");
		fileChooser.setSelectedFile(new File("command.xml"));
		fileChooser.setCurrentDirectory(_currentCommandDirectory);
		int retVal = fileChooser.showOpenDialog(this);
		if(retVal == JFileChooser.APPROVE_OPTION)
		{
			File fileToOpen = fileChooser.getSelectedFile();
			_controler.openFileForHistory(fileToOpen);
			_currentCommandDirectory = new File(fileToOpen.getAbsolutePath());
		}
	}

    void performAxnReconnect()
    {
        _controler.reconnect();
    }

    /**
     * Serves both the Exit menu item and the window-closing listener; whether the window really
     * closes is up to the controller's close.
     */
    void performAxnFileExit()
	{
		_controler.close();
	}

	/**
	 * Uses the same dialog pattern as the open actions, but with a Save dialog; the controller
	 * writes its current command to the chosen file.
	 */
	void performAxnFileSave()
	{
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setDialogTitle("Save command");
		fileChooser.setSelectedFile(new File("command.xml"));
		fileChooser.setCurrentDirectory(_currentCommandDirectory);
		int retVal = fileChooser.showSaveDialog(this);
		if(retVal == JFileChooser.APPROVE_OPTION)
		{
			File fileToSave = fileChooser.getSelectedFile();
			_controler.saveCurrentCommand(fileToSave);
			_currentCommandDirectory = new File(fileToSave.getAbsolutePath());
		}
	}

	/**
	 * Uses a Save dialog like performAxnFileSave, but the controller writes the history to the
	 * chosen file.
	 */
	void performAxnSaveHistory()
	{
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setDialogTitle("Save history to a trace file");
		fileChooser.setSelectedFile(new File("command.xml"));
		fileChooser.setCurrentDirectory(_currentCommandDirectory);
		int retVal = fileChooser.showSaveDialog(this);
		if(retVal == JFileChooser.APPROVE_OPTION)
		{
			File fileToSave = fileChooser.getSelectedFile();
			_controler.saveHistory(fileToSave);
			_currentCommandDirectory = new File(fileToSave.getAbsolutePath());
		}
	}
	
	void performAxnAboutBox()
	{
		if(_aboutBox != null)
			_aboutBox.setVisible(true);
	}

    public void updateTxLabel(String pNewTxLabel)
    {
        _lblTxStatus.setText(pNewTxLabel);
    }

	/**
	 * Shows the wait cursor while the controller executes. The finally block restores the default
	 * cursor even if execution or history handling throws, and history is recorded only when
	 * executeCommand returns normally.
	 */
	void performAxnCommandExecute()
	{
		this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		try
		{
		  	_controler.executeCommand();
			// handle history
			handleHistory();
		}
		finally
		{
			this.setCursor(Cursor.getDefaultCursor());
		}
	}

	/**
	 * Static, so the numbering is shared by every frame and never resets; each history entry gets
	 * a unique number.
	 */
	static int cmdCounter = 0;
	

	/**
	 * Holds the oldest entry first; addToHistory caps it at 20.
	 */
	LinkedList<RecentCommandAction> _historyList= new LinkedList<RecentCommandAction>();
   private void handleHistory()
   {
       // Cloning makes the stored entry a separate object from the controller's current command
       // info.
       RecordedCommandInfo newCmdInfo = (RecordedCommandInfo)_controler._commandInfo.clone();
       addToHistory(newCmdInfo);
   }

   protected void addToHistory(RecordedCommandInfo newCmdInfo)
   {
       // Output and exception are cleared on the copy, so a history entry keeps the command and
       // its input only.
       newCmdInfo.setOut(null);
       newCmdInfo.setException(null);
       // The label is built before the increment, so the label and the number get the same value.
       // For example, with the counter at 7 the entry is named 'CMD, 7', carries number 7, and the
       // counter moves on to 8.
       RecentCommandAction cmdAction = new RecentCommandAction(newCmdInfo.getCommandName() + ", " + cmdCounter, cmdCounter++, newCmdInfo, _controler);

       // keep only the 20 most recent commands
       _historyList.add(cmdAction);
       // Adding a 21st entry drops the oldest one, leaving the 20 most recent.
       if (_historyList.size() > 20)          
           _historyList.removeFirst();          
       
       // The menu is hidden while it is rebuilt; the finally block shows and enables it again even
       // if building a tool tip throws.
       _historyMenu.setVisible(false);
       try
       {
           // Every item is rebuilt from the list rather than appended, so an entry dropped from
           // the list also leaves the menu.
           _historyMenu.removeAll();
           Iterator<RecentCommandAction> iter = _historyList.iterator();
           while (iter.hasNext())
           {
               RecentCommandAction recentCommandAction = iter.next();
               JMenuItem menuItem = new JMenuItem(recentCommandAction);
               // add a tooltip info
               if(SoiTool.isDisplayToolTip())
               {
	               // The tool tip is HTML so that each <br> starts a new line, one per input
	               // attribute.
	               StringBuilder stringBuffer = new StringBuilder();
	               SVLObject input = recentCommandAction.getRecordedCommandInfo().getIn();
	               String toolTipString = null;
	               stringBuffer.append("<html>");
	               getToolTipString(stringBuffer, input, "");
	               stringBuffer.append("</html>");
	               toolTipString = stringBuffer.toString();
	               menuItem.setToolTipText(toolTipString);
            	   
               }
               _historyMenu.add(menuItem);
           }
       }
       finally
       {
           _historyMenu.setVisible(true);
           _historyMenu.setEnabled(true);
       }
   }
   
   /**
    * Appends one 'name = value<br>' line per attribute. A non-empty list-of-lists attribute
    * instead adds a 'name [list]' header and recurses into each element with an indexed prefix,
    * e.g. 'items [list]' then '[0] - id = 5', and nested levels stack up as '[0] - [1] - ...'. An
    * empty list adds nothing.
    */
   private void getToolTipString(StringBuilder stringBuffer, SVLObject input, String pLinePrefix)
   {
		String[] attributeNames = input.getAttributeNames();
		for(int i=0; i < attributeNames.length; i++)
		{
            SVLType svlType = input.getSVLType(attributeNames[i]);
            if (svlType == SVLType.SVL_LISTLIST)
            {
            	SVLObjectList inputList;
            	SVLObject     input2;
            	
            	inputList = input.getSVLObjectList(attributeNames[i]);
            	int lSize = inputList.size();
            	if (lSize > 0)
            	{
            		stringBuffer.append(pLinePrefix).append(attributeNames[i]).append(" [list]<br>");
            		for (int x = 0; x < lSize; x++)
            		{
            			input2 = inputList.get(x);
            			getToolTipString(stringBuffer, input2, pLinePrefix + "[" + x + "] - ");
            		}
            	}
            }
            else
            {
				stringBuffer.append(pLinePrefix).append(attributeNames[i]).append(" = ").append(input.getValue(attributeNames[i])).append("<br>");
            }
        }		   
   }


   /**
    * Menu action for one history entry; selecting it hands the controller a fresh clone, never the
    * stored command info itself.
    */
   protected static class RecentCommandAction extends AbstractAction
   {
       int _cmdNumber = 0;
       transient RecordedCommandInfo _cmdInfo = null;
       ServerGui _instanceController = null;

       public RecentCommandAction(String pName, int pCmdNumber, RecordedCommandInfo pCmdInfo, ServerGui pController)
       {
           super(pName);
           this._cmdNumber = pCmdNumber;
           this._cmdInfo = pCmdInfo;
           this._instanceController = pController;
       }

       public void actionPerformed(ActionEvent ae)
       {
           // _cmdInfo is transient, so after serialization it is null and selecting the entry does
           // nothing.
           if(_cmdInfo != null)
           {
               _instanceController.openCommand((RecordedCommandInfo)_cmdInfo.clone());
           }
       }

       public String toString()
       {
           return( "Command: " + getValue(Action.NAME) + ", number: " + _cmdNumber);
       }

       
       /**
        * The hash is the entry number, which the static counter makes unique.
        */
       public int hashCode()
       {
           return _cmdNumber;
       }

       public RecordedCommandInfo getRecordedCommandInfo()
       {
    	   return _cmdInfo;
       }
   }
   
   /**
    * Rebuilds the title in the constructor's format from the controller's current SOI name,
    * version and user name.
    */
   public void updateTitle()
   {
	   setTitle("SOI Tool, GUI mode: "+_controler._soiName + "/" +_controler._soiVersion+ " User: " + _controler.getUserName());
   }
}//class
