/*
 * Drives an interactive window for running commands of one SOI name and version. setSoiNameVersion
 * connects a RecordedCommandHandler, creates a service object with id "initial" and loads the
 * sorted list of supported commands. execute builds the CommandFrame, reloads past commands from a
 * per-SOI history file and shows the frame. The remaining methods register and run commands,
 * control transactions, and save or trace them, all against that one service object id, with
 * exceptions shown on the result panel rather than thrown. _commandInfo is the shared current
 * command whose input the structure panel fills before each run or save.
 */
package com.welroro.ccb.common.clients.gui;

import com.welroro.ccb.common.clients.RecordedCommandHandler;
import com.welroro.ccb.common.clients.SoiTool;
import com.welroro.ccb.common.clients.TraceFileHandler;
import com.welroro.ccb.common.soi.AccessorFactory;
import com.welroro.ccb.common.soi.ExchangeFormatFactory;
import com.welroro.ccb.common.soi.ParameterList;
import com.welroro.ccb.common.soi.RootAccessor;
import com.welroro.ccb.common.soi.SVLObject;
import com.welroro.ccb.common.soi.ServiceLayerIntrospector;
import com.welroro.ccb.common.xml.CFEntityResolver;
import com.welroro.ccb.common.xml.RecordedAction;
import com.welroro.ccb.common.xml.RecordedCommandInfo;
import com.welroro.ccb.common.xml.RecordedSOAction;
import com.welroro.ccb.common.xml.RecordedTxAction;
import com.welroro.ccb.common.xml.XMLCommandTraceReader;
import com.welroro.ccb.common.xml.XMLCommandTraceWriter;
import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.func.ect.ErrorDictionary;
import com.welroro.ccb.func.ect.SystemException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ServerGui implements SVLObjectListener {

  public static final String WHAT_ID =
    "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/clients/gui/ServerGui.java, , 4.31.37, 4.31.37, @@4.31.37, 17-Jun-2021";

  protected final Logger _log = Logger
      .getLogger("SystemLog");

  /**
   * Set by setSoiNameVersion; every recorded action built here and every command loaded from a
   * file is stamped with these, and they also name the history file.
   */
  protected String _soiName;
  protected String _soiVersion;
  /**
   * Set only by changeSoiNameVersion and never reset here; read through isChangeSoiVersionRequired
   * after close.
   */
  protected boolean _changeChangeSoiVersionRequired;

  protected String _userName = "";
  protected String _password = "";
  protected String _serverName = "";

  protected RootAccessor _root;
  protected AccessorFactory _factory;
  protected RecordedCommandHandler _commandHandler;
  /**
   * The current command with its name, input and output objects and last exception;
   * registerCommand(RecordedCommandInfo) can replace this instance, so don't keep references to
   * it.
   */
  protected RecordedCommandInfo _commandInfo = new RecordedCommandInfo();
  /**
   * Non-null only while openCommand(RecordedCommandInfo) runs; during that time
   * registerCommand(String) registers this recorded command instead of building a fresh one.
   */
  protected RecordedCommandInfo _newCommandInfo;
  /**
   * Last transaction action requested; showTxStatus derives the label from its kind alone.
   */
  protected RecordedTxAction _txAction;
  protected String[] _supportedCommands;
  /**
   * Input and output parameter lists of the current command, looked up in registerCommand();
   * showCommandResults lays out the output object with the output list.
   */
  protected ParameterList _paramInStructure;
  protected ParameterList _paramOutStructure;
  Thread _parentThread;
  /**
   * Owns the open trace file between createNewTraceLogger and closeTraceLogger; null otherwise.
   */
  TraceFileHandler _traceHandler;
  protected CommandFrame _commandFrame;

  protected static final String SO_INITIAL_ID = "initial";

  public void setProperties(final Properties pProperties) {
    _serverName = pProperties.getProperty("-name");
    _userName = pProperties.getProperty("-user");
    _password = pProperties
        .getProperty("-password");
  }

  /**
   * Must run before execute, because execute names the history file from the SOI fields and every
   * command and transaction needs _commandHandler.
   */
  public void setSoiNameVersion(final String pSOIName, final String pSOIVersion, AccessorFactory pFactory, RootAccessor pRoot)
      throws ComponentException {
    _soiName = pSOIName;
    _soiVersion = pSOIVersion;

    _factory = pFactory;
    _root = pRoot;

    _commandInfo.setSOIName(_soiName);
    _commandInfo.setSOIVersion(_soiVersion);

    _commandHandler = new RecordedCommandHandler(pFactory);
    // create SO instance
    _commandInfo.setServiceObjectId(SO_INITIAL_ID);;
    // The service object is created at once with id "initial"; all later commands and transactions
    // address that id, so a failure here aborts setup before commands are read.
    RecordedSOAction createSO = new RecordedSOAction(true, SO_INITIAL_ID,
      _soiName, _soiVersion);
    _commandHandler.executeRecordedAction(createSO);

    // The failure is read from the action after the call and rethrown to the caller.
    if(createSO.getException() != null)
      throw (ComponentException)createSO.getException();
    
    readAllCommands();
  }
  
  /**
   * The frame must exist before the history file is read, because loaded commands are added to the
   * frame's history list; the listener is attached afterwards.
   */
  public void execute(final Thread pParentThread) throws ComponentException {
    _parentThread = pParentThread;
    _commandFrame = new CommandFrame(this);

    String lFileName = getHistoryFileName();

    File file = new File(lFileName);

    // A missing history file means nothing has been saved yet and is skipped.
    if (file.exists()) {
      openFileForHistory(file);
    }

    _commandFrame.getStructurePanel().addSVLObjectListener(this);

    _commandFrame.pack();
    _commandFrame.setVisible(true);
  }

  /**
   * Example: with user.home "/home/u", SOI "Foo" and version "2" this returns
   * /home/u/soitool/history_Foo_2.xml. The soitool directory is created as a side effect when
   * absent; the mkdirs result is not checked.
   */
  private String getHistoryFileName() {
    String lProperty = System.getProperty("user.home");
    String lTargetDirectory = lProperty + File.separatorChar + "soitool";

    File lDirectory = new File(lTargetDirectory);

    if (!lDirectory.exists()) {
      lDirectory.mkdirs();
    }

    String lFileName = lTargetDirectory + File.separatorChar + "history_"
        + _soiName + "_" + _soiVersion
        + ".xml";
    return lFileName;
  }

  /**
   * Only a call while the frame is visible does the teardown: it disposes the frame, finishes any
   * trace file, writes the history from the frame's list, then drops the frame reference, so a
   * repeat call skips straight to the interrupt. The parent thread is interrupted on every call.
   */
  synchronized void close() {
    if (_commandFrame != null && _commandFrame.isVisible()) {
      _commandFrame.setVisible(false);
      _commandFrame.dispose();

      closeTraceLogger();

      // Runs before _commandFrame is cleared below; saveHistory logs its own failures, so close
      // always completes.
      saveHistory(new File(getHistoryFileName()), _soiName, _soiVersion, _commandFrame._historyList);

      _commandFrame = null;
    }
    if (_parentThread != null)
      _parentThread.interrupt();
  }

  /**
   * Marks that the SOI name/version has to be changed and closes the GUI.
   */
  void changeSoiNameVersion() {
    _changeChangeSoiVersionRequired = true;
    close();
  }

  /**
   * To be called after close() method call to know whether you should change
   * the SOI version
   */
  public boolean isChangeSoiVersionRequired() {
    return _changeChangeSoiVersionRequired;
  }

  /**
   * Returns the array itself, sorted by readAllCommands.
   */
  String[] getAllCommands() {
    return _supportedCommands;
  }

  protected void readAllCommands() throws ComponentException {
    _log.finest("Reading supported commands...");
    String[] commands = ServiceLayerIntrospector.getCommands(_soiName,
        _soiVersion);
    // Arrays.sort on strings uses natural ordering, so uppercase names sort before lowercase ones.
    Arrays.sort(commands);
    _supportedCommands = commands;

    _log.info("Supported commands loaded. Size: " + commands.length);
  }

  /**
   * Opens a new connection and login before disposing the old factory, then recreates the service
   * object through setSoiNameVersion. The stored server, user and password change only after that
   * succeeds, so a failed attempt keeps the old values for the next dialog. Any failure is logged
   * and shown rather than thrown.
   */
  void reconnect() {
    Throwable myExc = null;
    try {
      _commandFrame.getResultPanel().clearResult();
      LoginDialog myDlg = new LoginDialog(_commandFrame, _serverName, _userName, _password);
      myDlg.setVisible(true);
      // On cancel the return still passes through the finally block, so the transaction label is
      // refreshed, but updateTitle below is skipped.
      if (!myDlg.isOK())
        return;
      String tmpServer = myDlg.getServer();
      String tmpUserName = myDlg.getUserName();
      String tmpPassword = myDlg.getPassword();
      RootAccessor myRoot = SoiTool.connect(tmpServer);
      AccessorFactory myFactory = SoiTool.login(myRoot, tmpUserName, tmpPassword);
      // Errors while disposing the old factory are swallowed so they cannot stop the switch to the
      // new one.
      if (_factory != null)
        try {
          _factory.dispose();
        } catch (Throwable t) {
          // ignore
        }
      setSoiNameVersion(_soiName, _soiVersion, myFactory, myRoot);
      
      _serverName = tmpServer;
      _userName = tmpUserName;
      _password = tmpPassword;
      
    } catch (ComponentException e) {
      myExc = e;
    } catch (SystemException e) {
      myExc = e;
    } catch (Throwable e) {
      myExc = e;
    } finally {
      if (myExc != null) {
        _log.log(Level.SEVERE, "Reconnect failed", myExc);
        showException(myExc);
      }
      showTxStatus();
    }
    _commandFrame.updateTitle();
  }

  protected String getUserName() {
    return _userName;
  }

  protected String getPassword() {
    return _password;
  }

  protected void setUserName(String pUserName) {
    _userName = pUserName;
  }

  protected void setPassword(String pPassword) {
    _password = pPassword;
  }

  /**
   * Each transaction method follows one pattern: a new action on the "initial" service object
   * replaces _txAction, any throwable is stored on that action, and the finally block shows the
   * exception (nothing when null) and refreshes the label.
   */
  void txBegin() {
    _txAction = new RecordedTxAction(RecordedTxAction.TX_BEGIN, SO_INITIAL_ID, "",
      "", null, 0L);

    try {
      _commandHandler.executeRecordedAction(_txAction);
    } catch (Throwable e) {
      _txAction.setException(e);
    } finally {
      showException(_txAction.getException());
      showTxStatus();
    }
  }

  /**
   * Component and system exceptions are formatted by the error dictionary in the default locale;
   * any other throwable is shown as its full stack trace, and null shows nothing. If writing to
   * the result panel fails, the exception passed in, not the display error, is logged.
   */
  void showException(Throwable e) {
    try {
      if (e instanceof ComponentException)
        _commandFrame.getResultPanel().addResult(
          null,
          null,
          ErrorDictionary.getInstance().formatException(
            (ComponentException) e, Locale.getDefault()));
      else if (e instanceof SystemException)
        _commandFrame.getResultPanel().addResult(
          null,
          null,
          ErrorDictionary.getInstance().formatException(
            (SystemException) e, Locale.getDefault()));
      else if (e != null) {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        e.printStackTrace(new PrintStream(buf));
        _commandFrame.getResultPanel().addResult(null, null,
          buf.toString());
      }
    } catch (Throwable t) {
      _log.log(Level.WARNING, "Error showing exception in the result pane.", e);
    }
  }

  /**
   * The label depends only on the kind of _txAction, not on its exception; a validate action falls
   * through to the default and shows "unknown".
   */
  void showTxStatus() {
    if (_txAction == null)
      _commandFrame
          .updateTxLabel("unknown");
    else
      switch (_txAction.getAction()) {
      case RecordedTxAction.TX_BEGIN:
        _commandFrame
            .updateTxLabel("in transaction");
        break;
      case RecordedTxAction.TX_COMMIT:
        _commandFrame
            .updateTxLabel("unknown (committed)");
        break;
      case RecordedTxAction.TX_ROLLBACK:
        _commandFrame
            .updateTxLabel("unknown (rolled back)");
        break;
      default:
        _commandFrame.updateTxLabel("unknown");
      }
  }

  void txRollback() {
    _txAction = new RecordedTxAction(RecordedTxAction.TX_ROLLBACK, SO_INITIAL_ID,
      "", "", null, 0L);

    try {
      _commandHandler.executeRecordedAction(_txAction);
    } catch (Throwable e) {
      _txAction.setException(e);
    } finally {
      showException(_txAction.getException());
      showTxStatus();
    }
  }

  void txValidate() {
    _txAction = new RecordedTxAction(RecordedTxAction.TX_VALIDATE, SO_INITIAL_ID, "",
      "", null, 0L);

    try {
      _commandHandler.executeRecordedAction(_txAction);
    } catch (Throwable e) {
      _txAction.setException(e);
    } finally {
      showException(_txAction.getException());
      showTxStatus();
    }
  }

  void txCommit() {
    _txAction = new RecordedTxAction(RecordedTxAction.TX_COMMIT, SO_INITIAL_ID, "",
      "", null, 0L);

    try {
      _commandHandler.executeRecordedAction(_txAction);
    } catch (Throwable e) {
      _txAction.setException(e);
    } finally {
      showException(_txAction.getException());
      showTxStatus();
    }
  }

  /**
   * The last exception is cleared and the output reset to an empty object before input is read
   * from the screen. When readSVLObjectFromScreen returns false, the handler is not called and
   * nothing is displayed. Exceptions from the handler are stored on _commandInfo and shown through
   * showCommandResults.
   */
  void executeCommand() {
    boolean isSomethingToShow = false;
    try {
      _commandInfo.setException(null);
      _commandInfo.setOut(ExchangeFormatFactory.instance().createSVLObject());

      boolean isReadOK = readSVLObjectFromScreen();

      if (_commandInfo.getException() == null && isReadOK) {
        isSomethingToShow = true;

        try {
          long lExecutionTime = _commandHandler.executeRecordedAction(_commandInfo);
          if (_log.isLoggable(Level.FINE)) {
            _log.fine("Command " + _commandInfo.getCommandName() + " executed in " + lExecutionTime + "ms");
          }
        } catch (Throwable e) {
          _commandInfo.setException(e);
          isSomethingToShow = true;
        }
      }
    } finally {
      if (isSomethingToShow) {
        showCommandResults();
        showTxStatus();
      }
    }
  }

  /**
   * Lays out the output with _paramOutStructure from the most recent registerCommand() call.
   */
  void showCommandResults() {
    if (_commandInfo.getException() == null)
      _commandFrame.getResultPanel().addResult(_paramOutStructure,
        _commandInfo.getOut(), null);
    else
      showException(_commandInfo.getException());
  }

  /**
   * Looks up the command's input and output parameter lists and points both the parameters panel
   * and the structure panel at _commandInfo's input object, so edits there fill the object that
   * executeCommand later sends. Lookup errors are shown, not thrown.
   */
  private void registerCommand() {
    try {
      _paramInStructure = ServiceLayerIntrospector.getInputList(
        _commandInfo.getCommandName(), _soiName, _soiVersion);

      _paramOutStructure = ServiceLayerIntrospector.getOutputList(
        _commandInfo.getCommandName(), _soiName, _soiVersion);

      _commandFrame.getParametersPanel().setStructureModel(_paramInStructure);
      _commandFrame.getParametersPanel().setDelegate(_commandInfo.getIn());
      _commandFrame.getParametersPanel().revalidate();

      _commandFrame.getStructurePanel().setStructureModel(_commandInfo.getCommandName(),
          _paramInStructure, _commandInfo.getIn());
      _commandFrame.getResultPanel().clearResult();
    } catch (Throwable e) {
      showException(e);
    } finally {
      showTxStatus();
    }
  }

  /**
   * Selecting the current command again does nothing unless a recorded command is pending. With
   * one pending from openCommand, pCommand is not used: the pending command is registered and the
   * field cleared. Otherwise the current info object is reused with the new name and empty input
   * and output objects.
   */
  void registerCommand(String pCommand) {
    if (pCommand.equals(_commandInfo.getCommandName())) 
      if (_newCommandInfo == null) 
        return;

    if (_newCommandInfo == null) {
      _commandInfo.setCommandName(pCommand);
      _commandInfo.setIn(ExchangeFormatFactory.instance().createSVLObject());
      _commandInfo.setOut(ExchangeFormatFactory.instance().createSVLObject());

      registerCommand();
    }
    else {
      registerCommand(_newCommandInfo);
      _newCommandInfo = null;
    }
  }

  /**
   * Replaces the current command and forces this session's SOI name, version and service object id
   * onto it, so a command read from a file runs against the service object created in
   * setSoiNameVersion.
   */
  void registerCommand(final RecordedCommandInfo pCommandInfo) {
    _commandInfo = pCommandInfo;
    _commandInfo.setSOIName(_soiName);
    _commandInfo.setSOIVersion(_soiVersion);
    // create SO instance
    _commandInfo.setServiceObjectId(SO_INITIAL_ID);
    
    registerCommand();
  }

  /**
   * Expects a trace whose second entry is the command; the SOI check runs first. Any failure,
   * including a trace with fewer than two entries, is shown on the result panel.
   */
  void openCommand(File pFile) {
    try {

      XMLCommandTraceReader reader = new XMLCommandTraceReader();
      reader.registerEntityResolver(new CFEntityResolver());
      ArrayList<RecordedAction> recordedCommands = reader
          .read(pFile.getAbsolutePath());

      checkSoiVersionInTrace(recordedCommands);

      RecordedAction action = recordedCommands.get(1);
      if (!(action instanceof RecordedCommandInfo))
        throw new IllegalStateException(
            "\nCOMMAND tag not found.\nSecond tag of the trace file should be COMMAND");

      openCommand((RecordedCommandInfo) action);
    } catch (Throwable e) {
      showException(e);
    }
  }

  /**
   * Reads a trace, checks its SOI and adds each command entry to the frame's history, skipping
   * other entries. A command without input gets an empty one, and each is restamped with this
   * session's SOI name and version. A failure part way leaves the commands already added in the
   * history.
   */
  void openFileForHistory(File pFile) {
    try {

      XMLCommandTraceReader reader = new XMLCommandTraceReader();
      reader.registerEntityResolver(new CFEntityResolver());
      ArrayList<RecordedAction> recordedCommands = reader
          .read(pFile.getAbsolutePath());

      checkSoiVersionInTrace(recordedCommands);
      int lSize = recordedCommands.size();
      for (int i = 0; i < lSize; i++) {
        RecordedAction lRecordedAction = recordedCommands.get(i);

        if (lRecordedAction instanceof RecordedCommandInfo) {
          RecordedCommandInfo lRecordedCommandInfo = ((RecordedCommandInfo) lRecordedAction);
          if (lRecordedCommandInfo.getIn() == null)
            lRecordedCommandInfo.setIn(ExchangeFormatFactory.instance().createSVLObject());
          lRecordedCommandInfo.setSOIName(_soiName);
          lRecordedCommandInfo.setSOIVersion(_soiVersion);

          _commandFrame.addToHistory((RecordedCommandInfo) lRecordedAction);
        }

      }
    } catch (Throwable e) {
      showException(e);
    }
  }

  /**
   * Scans for the first service object action and compares its SOI name and version with this
   * session's; entries before it are skipped and later ones are not checked. For a list of a
   * command then a transaction it throws at the last index. An empty list passes without any
   * check.
   */
  protected void checkSoiVersionInTrace(ArrayList<RecordedAction> recordedCommands) {
    if (recordedCommands.size() > 0) {
      int lSize = recordedCommands.size();

      for (int i = 0; i < lSize; i++) {
        RecordedAction action = recordedCommands.get(i);

        if (action instanceof RecordedSOAction) {
          RecordedSOAction soAction = (RecordedSOAction) action;
          if (!_soiName.equals(soAction.getSOIName())
              || !_soiVersion.equals(soAction.getSOIVersion()))
            throw new IllegalStateException(
                "\nThe SOI name/version of used trace file doesn't match to the SOI name/version specified in the command line of the SOITool ");

          // The break also skips the end-of-list check, so a service object action in the last
          // position is accepted.
          break;
        }

        if (i == lSize - 1) {
          throw new IllegalStateException(
              "\nSOCREATE tag not found.\nFirst tag of the trace file should be SOCREATE");
        }
      }
    }
  }

  /**
   * Does nothing once the frame is closed. _newCommandInfo is set before the frame calls, so if
   * they lead to registerCommand(String) the recorded command is registered rather than an empty
   * one; finally always clears it.
   */
  public void openCommand(RecordedCommandInfo action) {

    if (_commandFrame == null) {
      return;
    }

    try {
      _newCommandInfo = action;

      _commandFrame.addNewCommandArTunTime(action.getCommandName());
      _commandFrame.itemStateChanged(null);

      // Registers the action directly as well, so it becomes the current command whatever the
      // frame calls did.
      registerCommand(action);
    } catch (Throwable e) {
      showException(e);
    } finally {
      _newCommandInfo = null;
    }
  }

  /**
   * Writes the current command as a standalone trace between create and dispose actions for the
   * "initial" service object, the layout openCommand(File) reads with the command as second entry.
   * If reading input from the screen reports failure, nothing is written, though the finally block
   * still runs.
   */
  void saveCurrentCommand(File pFile) {
    TraceFileHandler traceHandler = new TraceFileHandler();
    XMLCommandTraceWriter commandWriter = null;
    boolean isHeaderWritten = false;
    boolean isFooterWritten = false;
    try {
      if (!readSVLObjectFromScreen())
        return;

      commandWriter = traceHandler
          .getXmlWriter(pFile);

      RecordedSOAction createSOaction = new RecordedSOAction(true, SO_INITIAL_ID,
        _soiName, _soiVersion);
      RecordedSOAction disposeSOaction = new RecordedSOAction(false, SO_INITIAL_ID,
        _soiName, _soiVersion);

      // write header with open bracket
      commandWriter.writeHeader(System.currentTimeMillis());
      isHeaderWritten = true;
      // write the create SO action to the first transaction
      commandWriter.writeRecordedAction(createSOaction);
      commandWriter.writeRecordedAction(_commandInfo);
      // write wrap up SO to the last transaction
      commandWriter.writeRecordedAction(disposeSOaction);
      // close the footer with the close bracket
      commandWriter.writeFooter();
      isFooterWritten = true;
    } catch (Throwable e) {
      showException(e);
    } finally {
      if (commandWriter != null) {
        // Gives a partial file its footer when writing failed after the header.
        if (isHeaderWritten && !isFooterWritten)
          commandWriter.writeFooter();
        commandWriter.close();
      }
      // Also runs on the early return, where no writer was requested.
      traceHandler.closeXmlWriter();
    }
  }

  void saveHistory(File pFile) {
    saveHistory(pFile, _soiName, _soiVersion, _commandFrame._historyList);
  }

  /**
   * Writes the header, the create action, each history command in list order, the dispose action
   * and the footer; an empty list yields just create and dispose. The nested finally blocks close
   * the writer even if the footer fails, and the handler even if the writer close fails. Any
   * throwable, including from cleanup, is logged, so callers such as close never see an exception.
   */
  private void saveHistory(final File pFile, final String pSoi, final String pSoiVersion, final List<CommandFrame.RecentCommandAction> pHistoryList) {
    try {
      TraceFileHandler traceHandler = new TraceFileHandler();
      XMLCommandTraceWriter commandWriter = null;
      boolean isHeaderWritten = false;
      boolean isFooterWritten = false;
      try {

        commandWriter = traceHandler
            .getXmlWriter(pFile);

        RecordedSOAction createSOaction = new RecordedSOAction(true, SO_INITIAL_ID,
          pSoi, pSoiVersion);
        RecordedSOAction disposeSOaction = new RecordedSOAction(false, SO_INITIAL_ID,
          pSoi, pSoiVersion);

        // write header with open bracket
        commandWriter.writeHeader(System.currentTimeMillis());
        isHeaderWritten = true;
        // write the create SO action to the first transaction
        commandWriter.writeRecordedAction(createSOaction);

        for (CommandFrame.RecentCommandAction lRecentAction : pHistoryList) {
          RecordedAction lRecordedAction = lRecentAction._cmdInfo;
          commandWriter.writeRecordedAction(lRecordedAction);
        }
        // write wrap up SO to the last transaction
        commandWriter.writeRecordedAction(disposeSOaction);
        // close the footer with the close bracket
        commandWriter.writeFooter();
        isFooterWritten = true;
      } catch (Throwable e) {
        showException(e);
      } finally {
        try {
          if (commandWriter != null) {
            try {
              if (isHeaderWritten && !isFooterWritten)
                commandWriter.writeFooter();
            } finally {
              commandWriter.close();
            }
          }
        } finally {
          traceHandler.closeXmlWriter();
        }
      }
    } catch (Throwable t) {
      _log.log(Level.WARNING, "Error saving execution history for SOI " + pSoi + " version " + pSoiVersion, t);
    }
  }

  /**
   * Finishes any open trace first, then hands a new writer to the command handler and seeds it
   * with the header and the create action. closeTraceLogger writes the matching dispose action and
   * footer.
   */
  void createNewTraceLogger(File pFile) {
    if (_commandHandler.getXmlWriter() != null)
      closeTraceLogger();

    try {
      _traceHandler = new TraceFileHandler();
      XMLCommandTraceWriter commandWriter = _traceHandler
          .getXmlWriter(pFile);
      _commandHandler.setXmlWriter(commandWriter);
      _commandHandler.getXmlWriter().writeHeader(System.currentTimeMillis());

      RecordedSOAction createSOaction = new RecordedSOAction(true, SO_INITIAL_ID,
      _soiName, _soiVersion);
      // write the create SO action to the first transaction
      commandWriter.writeRecordedAction(createSOaction);

    } catch (Throwable e) {
      // The writer may already be set on the handler at this point, in which case a later
      // closeTraceLogger still closes it.
      showException(e);
    }
  }

  /**
   * Does nothing when no trace is open. The footer and close in finally run even when writing the
   * dispose action fails, and the writer is detached so the handler no longer holds it.
   */
  void closeTraceLogger() {
    try {
      // write the delete SO action to the last transaction , do a try catch
      // which write error to text area and close the xml footer and close the
      // xml writer and set the xml writer and trace handler = to null
      if (_commandHandler.getXmlWriter() != null) {
        RecordedSOAction disposeSOaction = new RecordedSOAction(false, SO_INITIAL_ID,
            _soiName, _soiVersion);
        _commandHandler.getXmlWriter().writeRecordedAction(disposeSOaction);
      }
    } catch (Throwable ioe) {
      showException(ioe);
    } finally {
      // write end bracket trace logger
      if (_commandHandler.getXmlWriter() != null) {
        _commandHandler.getXmlWriter().writeFooter();
        _commandHandler.getXmlWriter().close();
        _commandHandler.setXmlWriter(null);
      }

      if (_traceHandler != null) {
        _traceHandler.closeXmlWriter();
        _traceHandler = null;
      }
    }
  }

  /**
   * Returns the structure panel's valueChanged result; whatever that is, _commandInfo's input is
   * then replaced by the panel's top object.
   */
  boolean readSVLObjectFromScreen() {
    boolean isDone = false;
    _commandInfo.setIn(null);
    isDone = _commandFrame.getStructurePanel().valueChanged();
    _commandInfo.setIn(_commandFrame.getStructurePanel()
        .getTopSVLObject());
    return isDone;
  }

  /**
   * Saves the parameters panel's field values into the object being left, then points the panel at
   * the new object and its parameter list. Returns true only when an old object was saved: a null
   * old object or a parse or component error gives false, though the panel has still switched. A
   * failure while switching also gives false.
   */
  @Override
  public boolean svlObjectChanged(SVLObject oldSVLObject, SVLObject newSVLObject, ParameterList newParamList) {
    boolean isOK = false;
    try {
      if (oldSVLObject != null) {
        try {
          _commandFrame.getParametersPanel().saveFieldsToSVLObject(oldSVLObject);
          isOK = true;
        }
        catch (ParseException e) {
          showException(e);
        }
        catch (ComponentException e) {
          showException(e);
        }
      }
      _commandFrame.getParametersPanel().setStructureModel(newParamList);
      _commandFrame.getParametersPanel().setDelegate(newSVLObject);
    }
    catch (Throwable e) {
      showException(e);
      isOK = false;
    }
    return isOK;
  }

}
