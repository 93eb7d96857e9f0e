package com.welroro.ccb.common.clients.trace;

import com.welroro.ccb.common.clients.RecordedCommandHandler;
import com.welroro.ccb.common.clients.SoiToolException;
import com.welroro.ccb.common.clients.Tool;
import com.welroro.ccb.common.clients.TraceFileHandler;
import com.welroro.ccb.common.soi.AccessorFactory;
import com.welroro.ccb.common.soi.RootAccessor;
import com.welroro.ccb.common.xml.RecordedAction;
import com.welroro.ccb.common.xml.XMLCommandTraceReader;
import com.welroro.ccb.func.ect.ComponentException;

import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * SOI Tracing Tool. Executes the recorded actions read from an input file and
 * traces them to an XML output file.
 */
public class TraceTool implements Tool {
	static public final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/clients/trace/TraceTool.java, , 4.31.37, 4.31.37, @@4.31.37, 17-Jun-2021";

	private static Logger _log = Logger.getLogger("SOITool");

	private TraceFileHandler _fileHandler;
	private List<RecordedAction> _recordedCommands;
	private RecordedCommandHandler _commandHandler;
	private static final String OPTIONAL_BREAK = "-break";
	private boolean _doBreakOnException;

	/**
	 * Initializes the tool by opening input stream and output stream. Reads the
	 * input file and builds a list of commands from it.
	 */
	@Override
	public void init(Properties pCmdLine, RootAccessor pRoot, AccessorFactory pFactory, String pSOIName,
			String pSOIVersion) throws SoiToolException {
		// open XML Reader and Writer
		_fileHandler = new TraceFileHandler();
		_fileHandler.init(pCmdLine);

		// handle optional "-break" parameter
		String strBreak = pCmdLine.getProperty(OPTIONAL_BREAK, "false");
		// Any value other than "true" (ignoring case), or an absent parameter, leaves breaking
		// disabled, so every action runs.
		_doBreakOnException = Boolean.parseBoolean(strBreak);

		// parse input file
		_log.info("Open input file: " + _fileHandler.getInputFileName());
		XMLCommandTraceReader lCommandTraceReader = _fileHandler.getXmlReader();
		_log.info("Parsing input file...");
		try {
			_recordedCommands = lCommandTraceReader.read(_fileHandler.getInputFileName());
		} catch (ComponentException e) {
			if (e.isLocalized()) {
				// Keeps the already localized message when present; otherwise only the error code
				// and arguments are passed on.
				throw new SoiToolException(e.getMessage(), e.getErrorCode(), e.getArguments(), e.getCause());
			} else {
				throw new SoiToolException(e.getErrorCode(), e.getArguments(), e.getCause());
			}
		}
		_log.info("Input file parsed.");

		// initialize CommandHandler and output file
		_commandHandler = new RecordedCommandHandler(pFactory);
		_log.info("Open output file: " + _fileHandler.getOutputFileName());
		_commandHandler.setXmlWriter(_fileHandler.getXmlWriter());
		_log.finest("Writing trace header...");
		// The header is written during init, before any action runs, so execute only appends
		// action entries and the footer.
		_commandHandler.getXmlWriter().writeHeader(System.currentTimeMillis());
	}

	/**
	 * @return the commands read from input file
	 */
	public List<RecordedAction> getRecordedCommands() {
		return _recordedCommands;
	}

	/**
	 * @return command handler
	 */
	public RecordedCommandHandler getCommandHandler() {
		return _commandHandler;
	}

	/**
	 * Performs the recorded commands and writes the recorded actions to an XML file
	 */
	@Override
	public void execute() throws SoiToolException {
		RecordedAction recAction = null;
		try {
			for (int i = 0; i < _recordedCommands.size(); i++) {
				recAction = _recordedCommands.get(i);
				// The same action objects may be reused across runs, so any exception and
				// timestamp from an earlier run are cleared before re-executing; otherwise the
				// break check below could fire on stale state.
				recAction.setException(null);
				recAction.setCurrentTimeMillis(0);
				_commandHandler.executeRecordedAction(recAction);
				// With "-break" set to true, stops after the first action that recorded an
				// exception; the finally block still writes the footer and closes both files.
				if (_doBreakOnException == true && recAction.getException() != null) {
					_log.info("Exit because of exception");
					return;
				}
			}
		} catch (ComponentException e) {
			if (e.isLocalized()) {
				throw new SoiToolException(e.getMessage(), e.getErrorCode(), e.getArguments(), e.getCause());
			} else {
				throw new SoiToolException(e.getErrorCode(), e.getArguments(), e.getCause());
			}
		} finally {
			// Runs on normal completion, early break and thrown exception alike, so the output
			// file always gets its footer.
			closeTrace();
		}
	}

	/**
	 * Requires init to have completed, since it uses the command handler and file handler set
	 * there.
	 */
	public void closeTrace() {
		_log.finest("Writing trace footer...");
		_commandHandler.getXmlWriter().writeFooter();
		_log.info("Close input file: " + _fileHandler.getInputFileName());
		_fileHandler.closeXmlReader();
		_log.info("Close output file: " + _fileHandler.getOutputFileName());
		_fileHandler.closeXmlWriter();
	}

}
