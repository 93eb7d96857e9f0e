/*
 * Runs a file-based control channel between a server process and an outside monitor. init gathers
 * settings from ORB system properties, registry entries, environment variables and system
 * properties, then builds the singleton. startController runs the polling loop on its own thread,
 * registers listeners for the known commands and adds a JVM shutdown hook. Each pass of run reads
 * or empties the control file under <proc>/<host>_<port>/<name>, turns each line into a
 * property-change event and rewrites the status file from a shared StatusHistory. shutdown,
 * terminate and abort end the loop through a shared flag.
 */
package com.welroro.ccb.sfw.application;

import com.welroro.ccb.func.ect.ComponentException;
import com.welroro.ccb.func.reg.Registry;
import com.welroro.ccb.func.reg.RegistryEntry;
import com.welroro.ccb.func.util.StringUtils;
import com.welroro.ccb.sfw.utilities.NullConversion;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

/**
 * <b>communicate with external applications by files.</b><br>
 * <br>
 * The server <b>creates</b> (if not already exists) a directory
 * <br>
 * and writes periodically (with a frequency configured during server startup)
 * to a file <b>status</b> in this directory.<br>
 * If an other application (acting like a server monitor) <b>writes</b> to
 * a file <b>control</b> in the same directory,<br>
 * the server dispatches the commands of that file to the registered command listeners.<br>
 * Thereafter, it clears this file to indicate that the server has acted upon the command.<br>
 * The server also updates its <b>status</b> file according to the status of
 * its internal states.
 */

public class ServerController implements Runnable 
{
	
	public static final String WHAT_ID =
			"@(#)lhsj_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/sfw/application/ServerController.java, , " + 
					"22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";
  
	
	/**
	 * System property key whose value separates the lines of the log text built by the
	 * INQUIRY_SYSTEM_INFO and CMD listeners.
	 */
	private static final String LINE_SEPARATOR = "line.separator";
    /**
     * Pattern for splitting server monitor command.
     */
    private static final Pattern CMD_PATTERN = Pattern.compile("\\s+?");
    /**
     * Prefix for log entries that record a received command; the handlers append the upper-cased
     * command name.
     */
    private static final String COMMAND_RECEIPT_MESSAGE = "Controller received command ";

    /**
     * the command shared by server monitor (soicontrol).
     */
    public static class Command 
    {
        /**
         * Each value is matched against the upper-cased first word of a control-file line, because
         * fireCommand and addCommandListener both upper-case command names.
         */
        public static final String TERMINATE = "TERMINATE";
        public static final String SHUTDOWN = "SHUTDOWN";
        public static final String REFRESH = "REFRESH";
        public static final String CMD = "CMD";
        public static final String GRACEFUL_SHUTDOWN = "GRACEFUL_SHUTDOWN";
        public static final String INQUIRY_SYSTEM_INFO = "INQUIRY_SYSTEM_INFO";

        private final String _text;

        public Command(String pText) 
        {
            _text = pText;
        }

        public String toString() 
        {
            return _text;
        }
    }

    /**
     * the state shared by server monitor (soicontrol).
     */
    public static class Status 
    {
        /**
         * Each text starts a line of the status file, followed by the time the status was entered
         * or last refreshed.
         */
        static final String STARTING = "STARTING";
        static final String RUNNING = "RUNNING";
        static final String REFRESHING = "REFRESHING";
        static final String TERMINATING = "TERMINATING";
        static final String SHUTTING_DOWN = "SHUTTING_DOWN";
        static final String DOWN = "DOWN";
        static final String TERMINATED = "TERMINATED";
        static final String ABORTED = "ABORTED";
        static final String GETTING_SYSTEM_INFO = "GETTING_SYSTEM_INFO";

        /**
         * SimpleDateFormat is not thread-safe, so this shared instance is only used inside
         * synchronized (FORMATTER); it yields day/month/year followed by 24-hour time to the
         * second.
         */
        static final Format FORMATTER = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

        private final String _text;
        private String _timestamp;

        public Status(String pText) 
        {
            setTimeStamp();
            _text = pText;
        }

        public String getText() 
        {
            return _text;
        }

        /**
         * Called on creation, when the same status is added again, and by writeStatusFile for
         * RUNNING, so the time shows when the state was last confirmed.
         */
        public final void setTimeStamp() 
        {
            Date lDate = new Date();
            synchronized (FORMATTER) 
            {
                _timestamp = FORMATTER.format(lDate);
            }
        }

        public String toString() 
        {
            StringBuilder ret = new StringBuilder(_text).append(' ');
            ret.append(_timestamp);
            return ret.toString();
        }
        /**
         * Appends into the caller's buffer so StatusHistory.toString builds the whole history in
         * one StringBuilder; the text matches toString().
         */
        protected StringBuilder toString(StringBuilder pBuffer)
        {
        	pBuffer.append(_text).append(' ');
        	pBuffer.append(_timestamp);
        	return pBuffer;
        }
    }

    /**
     * Ordered list of the states the server went through; it starts with STARTING and entries are
     * never removed, so getLastStatus always finds an element.
     */
    public static class StatusHistory 
    {
        public StatusHistory() {
            _hist.add(new Status(Status.STARTING));
        }

        public String toString() 
        {
            StringBuilder ret = new StringBuilder();
            int lSize = _hist.size();
            for (int i = 0; i < lSize; i++) 
            {
                _hist.get(i).toString(ret).append('\n');
            }
            return ret.toString();
        }


        /**
         * Consecutive duplicates collapse into one entry: adding RUNNING, RUNNING, REFRESHING
         * yields two new entries, the RUNNING one carrying the time of the second call.
         */
        public void addStatus(String pText) 
		{
            Status st = getLastStatus();
            if (!pText.equals(st.getText())) 
            {
                _hist.add(new Status(pText));
            } 
            else 
                {
                st.setTimeStamp();
            }
        }

        protected Status getLastStatus() 
        {
            return _hist.get(_hist.size() - 1);
        }

        /**
         * Field initializers run before the constructor body, so the list exists when the
         * constructor adds STARTING even though it is declared below it.
         */
        private final List<Status> _hist = Collections.synchronizedList(new ArrayList<>());
    }

    private static final Logger SYSTEM_LOGGER = Logger.getLogger("SystemLog");

    private final String _pid;

    private final String _host;

    private int _port;

    private final String _name;

    private String _proc;

    private int _sleepTime;

    private int _shutdownGracePeriod;
    
    /**
     * Raw text of the control-file line last read; clearCommand resets it to null after each pass,
     * and the shutdown hook compares it with DOWN.
     */
    String _lastCommand;

    private final StatusHistory _history;

    /**
     * readCtrlFileAndFireCommand replaces this on each call, while clearCommand only sets it when
     * it is still null.
     */
    private File _ctrlFile;

    /**
     * Set by shutdown, terminate and abort; run checks it after each completed pass and then
     * returns.
     */
    private boolean _shutdownFlag;

    /**
     * Listeners are registered per upper-cased command name, which is the property name
     * fireCommand fires.
     */
    private final PropertyChangeSupport _changes = new PropertyChangeSupport(this);

    private static volatile ServerController _instance;

    //keys looked up as environment variable or system property
    private static final String PID = "PID";

    private static final String PROC = "BSCS_PROC";

    private static final String LOG_DIR = "BSCS_LOG";
    
    private static final String NAME = "SOISRV_NAME";

    private static final String HOST = "SOISRV_HOST";

    private static final String PORT = "SOISRV_PORT";

    private static final String SLEEPTIME = "SLEEPTIME";

    private static final String SHUTDOWN_GRACE_PERIOD = "SHUTDOWN_GRACE_PERIOD";

    private static final String SHUTDOWN_GRACE_PERIOD_DEFAULT_VALUE = "15";

    private static final String  SHUTDOWN_GRACE_PERIOD_PATH = "/FUNC_FRMWK_SRV/ServerController/ShutdownGracePeriod";

    /**
     * Fallback keys tried by the constructor when the primary HOST, PORT and SLEEPTIME keys yield
     * nothing.
     */
    private static final String HOST_DEFAULT = "HOSTNAME";

    private static final String PORT_DEFAULT = "UID";

    private static final String SLEEPTIME_DEFAULT = "BSCS_SRV_POLL_TIME";

    /**
     * Poll interval in seconds used when no setting is found or the found one does not parse.
     */
    private static final String SLEEPTIME_DEFAULT_VALUE = "1";

    private String getSetting(String pKey) 
    {
        return getSetting(pKey, null);
    }

    /**
     * Looks the key up as an environment variable first, then as a system property, and returns
     * pDefault, possibly null, when neither is set.
     */
    private String getSetting(String pKey, String pDefault) 
    {
        String lResult = System.getenv(pKey);
        if (lResult == null) 
        {
            lResult = System.getProperty(pKey);
        }
        if (lResult == null) 
        {
            lResult = pDefault;
        }
        return lResult;
    }

    /**
     * Does nothing once the singleton exists, so a later call with another name keeps the first
     * configuration.
     */
    public static void init(String pName) throws ComponentException
    {
    	if (null == ServerController._instance) 
    	{
            Properties ctrlProp = new Properties();
            
			// read host and port from ORB
            String host = System.getProperty("org.omg.CORBA.ORBInitialHost");
            String port = System.getProperty("org.omg.CORBA.ORBInitialPort");

			// parse ORB naming service if neccessary
            if (null == host || host.length() == 0 || null == port || port.length() == 0) 
            {
                // Used when the ORB initial host or port is missing or empty: start from localhost
                // and port 0 and refine them from the name-service reference if one is set.
                String initRef = System.getProperty("ORBInitRef.NameService");
                host = "localhost";
                port = "0";
				
                if (initRef != null) 
				{
                    // For "corbaloc::h:2809", host is the text between "::" and the last colon,
                    // and port is the text after the last colon, up to an object key "/...", if any.
                    if (initRef.indexOf("::") >= 0) 
					{
                        // form corbaloc::host:port
                        host = initRef.substring(initRef.indexOf("::") + 2, initRef.lastIndexOf(':'));
                        int keyStart = initRef.indexOf('/', initRef.lastIndexOf(':'));
                        port = initRef.substring(initRef.lastIndexOf(':') + 1, keyStart > 0 ? keyStart : initRef.length());
                    } 
					else 
						if (initRef.indexOf('/') > 0)
					{
                        // form corbaloc:iiop:host:port/...
                        host = initRef.substring(initRef.indexOf(':') + 6, initRef.lastIndexOf(':'));
                        // For "corbaloc:iiop:h:2809/NameService" the host starts six characters
                        // past the first colon, skipping ":iiop:", giving "h", and the port runs
                        // from the last colon to the first slash, giving "2809".
                        port = initRef.substring(initRef.lastIndexOf(':') + 1, initRef.indexOf('/'));
                    } 
					else
                    {
                        // Any other form keeps localhost and port 0, which then appear in the
                        // directory name built by getDir.
                        SYSTEM_LOGGER.warning("Unknown syntax for 'ORBInitRef.NameService': " + initRef);
                    }
                }
            }
            // Host and port pass through StringUtils.replaceVariables with the process environment
            // before being stored.
            ctrlProp.setProperty(HOST, StringUtils.replaceVariables(host, System.getenv()));
            ctrlProp.setProperty(PORT, StringUtils.replaceVariables(port, System.getenv()));
            String soiRoot = null;
            // With a registry value R, the server name becomes R, a file separator and pName, so
            // the control directory gains an extra level; without the entry the name is pName
            // alone.
            RegistryEntry soiRootEntry = Registry.getInstance().getEntry("/FUNC_FRMWK_SRV/SOINamingRoot");
            if (soiRootEntry == null) 
            {
                soiRoot = "";
            } 
            else 
            {
                soiRoot = soiRootEntry.getValue() + java.io.File.separator;
            }
            ctrlProp.setProperty(NAME, soiRoot + pName);
            final String POLLTIME_PATH = "/FUNC_FRMWK_SRV/ServerController/SrvCtrlPollTime";
            RegistryEntry polltimeEntry = Registry.getInstance().getEntry(POLLTIME_PATH);
            // SLEEPTIME is only set from the registry; without it the constructor falls back to
            // BSCS_SRV_POLL_TIME and then to 1 second.
            if (polltimeEntry != null) 
            {
                ctrlProp.setProperty(SLEEPTIME, polltimeEntry.getValue());
            }
            setShutdownGracePeriodProperty(ctrlProp);
            ServerController._instance = new ServerController(ctrlProp);
		}
    }

    /**
     * Copies the registry grace period, if configured, into the properties; parsing and the
     * default of 15 happen in setShutdownGracePeriodValue.
     */
    private static void setShutdownGracePeriodProperty(Properties pProperties)
    {
        RegistryEntry gracePeriodEntry = Registry.getInstance().getEntry(SHUTDOWN_GRACE_PERIOD_PATH);
        if (gracePeriodEntry != null)
        {
            pProperties.setProperty(SHUTDOWN_GRACE_PERIOD, gracePeriodEntry.getValue());
        }
    }

    /**
     * Callers must have run init first; otherwise this throws a RuntimeException.
     */
    public static ServerController getInstance() 
    {
        if (null == ServerController._instance) 
        {
            throw new RuntimeException("ServerController is not yet initialized.");
        }
        return ServerController._instance;
    }

    /**
     * Returns the process pid from a property map.
     */
    public String getPID() 
    {
        return _pid;
    }

    private ServerController(Properties pProp)
    {
        // BSCS_PROC is used as is; when it is unset or empty, proc is appended to BSCS_LOG or,
        // lacking that, to the parent of the temp directory.
        _proc = getSetting(PROC);
        if (null == _proc || _proc.length() == 0) 
        {
            if(null!=getSetting(LOG_DIR)){
               _proc = getSetting(LOG_DIR);
            }
            else{
                _proc = System.getProperty("java.io.tmpdir") + File.separator + "..";
            }
    	        _proc = _proc+ File.separator + "proc" ;
        }
        // PID and NAME come only from the passed properties, with fixed defaults when absent.
        _pid = pProp.getProperty(PID, "12345");
        _name = pProp.getProperty(NAME, "");
        _host = pProp.getProperty(HOST, getSetting(HOST, getSetting(HOST_DEFAULT)));
        // A port that is not a decimal int is replaced by 12345.
        String port = pProp.getProperty(PORT, getSetting(PORT, getSetting(PORT_DEFAULT, "")));
        try {
            _port = Integer.parseInt(port);
        } catch (NumberFormatException ex1) 
        {
            _port = 12345;
        }
        _history = new StatusHistory();
        
        // parseUnsignedInt rejects a leading minus, so a value like -5 or a non-number falls back
        // to 1 second.
        String sleepTime = pProp.getProperty(SLEEPTIME, getSetting(SLEEPTIME_DEFAULT, SLEEPTIME_DEFAULT_VALUE));
        try {
            _sleepTime = Integer.parseUnsignedInt(sleepTime);
        } catch (NumberFormatException ex1) {
            // default value if getting exception
            _sleepTime = Integer.parseUnsignedInt(SLEEPTIME_DEFAULT_VALUE);
        }

        setShutdownGracePeriodValue(pProp);

    }

    /**
     * A registry value that is not an unsigned int is logged as a warning and replaced by 15.
     */
    private void setShutdownGracePeriodValue(Properties pProperties)
    {
        String shutdownGracePeriod = pProperties.getProperty(SHUTDOWN_GRACE_PERIOD,
                SHUTDOWN_GRACE_PERIOD_DEFAULT_VALUE);
        try
        {
            _shutdownGracePeriod = Integer.parseUnsignedInt(shutdownGracePeriod);
        }
        catch (NumberFormatException ex)
        {
            SYSTEM_LOGGER.log(Level.WARNING, "Inappropriate value configuration at " + SHUTDOWN_GRACE_PERIOD_PATH
                    + " using default value.");
            // default value if getting exception
            _shutdownGracePeriod = Integer.parseUnsignedInt(SHUTDOWN_GRACE_PERIOD_DEFAULT_VALUE);
        }
        
    }

    protected String getLastCommand()
	{
		return _lastCommand;
	}

	public int getSleepTime()
	{
		return _sleepTime;
	}

    public int getShutdownGracePeriod() 
    {
        return _shutdownGracePeriod;
    }

	/**
	 * Truncates the control file so the monitor sees the commands were handled, and resets
	 * _lastCommand; it creates a missing file and logs I/O failures instead of throwing, so run
	 * keeps going.
	 */
	public synchronized void clearCommand(String pFile)
	{
		PrintStream prnt = null;
		_lastCommand = null;
		try 
		{
			if(null == _ctrlFile)
			{
				_ctrlFile = new File(pFile);
			}
	        // A failed creation is only logged; opening the FileOutputStream then fails with an
	        // IOException, which is logged too.
	        if(!_ctrlFile.exists()
	        		&& !_ctrlFile.createNewFile())
	        {
	        	SYSTEM_LOGGER.log(Level.WARNING,"Unable to clearfile "+_ctrlFile.getAbsolutePath()+
	        			" : Creation of file failed. Please check access rights." );
	        }
			// Opening without append truncates the file to zero length; printing the empty string
			// writes nothing more.
			prnt = new PrintStream(new FileOutputStream(_ctrlFile));
			prnt.print("");
		} catch (IOException e)
		{
			SYSTEM_LOGGER.log(Level.WARNING,"io exception while clearing file "+
					_ctrlFile.getAbsolutePath()+" : "+e.getMessage(),e);
		}
		finally
		{
			if (null != prnt)
			{
				prnt.close();
			}
		}
	}

    /**
     * Synchronized with clearCommand on the controller. A missing file is created empty and
     * nothing is fired; if creation fails the RuntimeException reaches run, which aborts.
     */
    protected synchronized void readCtrlFileAndFireCommand(String pFile) throws IOException 
    {
        _ctrlFile = new File(pFile);
        if (!_ctrlFile.exists()) 
        {
            if(!_ctrlFile.createNewFile())
            {
        	    throw new RuntimeException("file: '" + _ctrlFile + "' can not be created");
            }
        } 
        else
        {
            BufferedReader rd = null;
            try
            {
                rd = new BufferedReader(new FileReader(_ctrlFile));
                // Each line is one command, fired in file order, until ready() reports no more
                // input.
                while (rd.ready())
                {
                    _lastCommand = rd.readLine();
                    try
                    {
                        // Listeners run synchronously on the controller thread here, so a slow
                        // handler delays the next poll.
                        fireCommand(_lastCommand);
                    }
                    catch (RuntimeException e)
                    {
                        // a failing command is logged; the controller goes on with the next one
                        SYSTEM_LOGGER.log(Level.WARNING, "command '" + _lastCommand + "' failed: " + e, e);
                    }
                }
            } 
            finally 
            {
                if (null != rd)
                {
                    rd.close();
                }
            }
        }
    }

	/**
	 * Overwrites the status file with the full history; a RUNNING last status gets a fresh
	 * timestamp first, so its time advances on every pass while running. I/O errors are logged,
	 * not thrown.
	 */
	protected void writeStatusFile(String pFile)
	{
		PrintStream statusPrnt = null;
		try {
            File statusFile = new File(pFile);
            statusPrnt = new PrintStream(new FileOutputStream(statusFile));
            Status st = _history.getLastStatus();
            if (Status.RUNNING.equals(st.getText()))
            	{
            	st.setTimeStamp();
            	}
            // History lines already end in a newline, and println adds one more at the end.
            statusPrnt.println(_history.toString());
	} 
		catch (IOException e) 
		{
            SYSTEM_LOGGER.log(Level.WARNING,"io exception while writing file "+
                    pFile+" : "+e.getMessage(),e);
        } 
		finally 
		{
            if (null != statusPrnt) 
            	statusPrnt.close();
        }
	}

    /**
     * Creates missing parent directories too; a failure throws a RuntimeException, which run
     * treats as fatal and aborts.
     */
    protected void createDirectory(String pDir) 
    {
        File dirFile = new File(pDir);
        if (!dirFile.exists()) 
        {
            if(!dirFile.mkdirs())
            {
                throw new RuntimeException("directory: '" + pDir + "' can not be created");
            }
        }
    }

    public void setStatus(String pText)
	{
		_history.addStatus(pText);
	}
    
    /**
     * Example: proc P, host h, port 2809 and name srv give P/h_2809/srv.
     */
    protected String getDir()
    {
    	return  _proc 
    			+ File.separator 
				+ _host 
				+ "_" 
				+ _port 
				+ File.separator
				+ _name;
    }

    /**
     * Splits the trimmed line at its first whitespace character, since the reluctant pattern
     * matches a single one, into a command name and the rest. For "cmd systemLog INFO" the CMD
     * listeners get the new value "systemLog INFO"; a single word gives null. The old value is
     * null, so the event always fires; a name with no listener has no effect.
     */
    public void fireCommand(String pCommand) 
	{
        if (!NullConversion.isNull(pCommand))
        {
            String[] controllerAndSMCmd = CMD_PATTERN.split(pCommand.trim(), 2);
            if (controllerAndSMCmd.length > 0)
            {
                String serverMonitorCommand = (controllerAndSMCmd.length > 1) ?
                        controllerAndSMCmd[1] : null;
                _changes.firePropertyChange(controllerAndSMCmd[0].toUpperCase(Locale.ENGLISH), null,
                        serverMonitorCommand);
            }
        }
    }

	@Override
	public void run()
	{
		// Counts consecutive I/O failures; reset after each fully successful pass.
		int error_counter = 0;
		// Becomes true after the first successful pass; before that any I/O failure aborts.
		boolean first_ok = false;
		// The first pass only empties the control file, discarding any commands already in it, so
		// commands are read from the second pass on.
		boolean firstFlag = true;
		String dir = getDir();// 	<proc>/<host>_<port>/<name>
		String lControlFile = dir + File.separator + "control";
		String lStatusFile = dir + File.separator + "status";
		if (SYSTEM_LOGGER.isLoggable(Level.INFO)) {
		    SYSTEM_LOGGER.info("control file: " + dir + File.separator + "control");
		    SYSTEM_LOGGER.info("status  file: " + dir + File.separator + "status");
        }

		while (true)
		{
			try
			{
				// Checked on every pass, so the directory is recreated if it is removed meanwhile.
				createDirectory(dir);
				//One time clearing of control file.
				if(firstFlag)
				{
					clearCommand(lControlFile);
					firstFlag=false;
				}
				else
				{
					readCtrlFileAndFireCommand(lControlFile);
				}
				// Emptied after reading so each command line is fired only once.
				clearCommand(lControlFile);
				writeStatusFile(lStatusFile);
				//got so far --> obviously ok again
				error_counter = 0;
				first_ok = true;
				//after processing the desired command:
				if (_shutdownFlag) 
					return;
				// The poll interval is in seconds; an interrupt during the sleep is handled as a
				// shutdown request below.
				Thread.sleep(1000L * _sleepTime);
				continue;
			}
			//io/file exception: disk full, I/O error, etc.
			catch (IOException e)
			{
				if (first_ok || 0 == error_counter)
					SYSTEM_LOGGER.log(Level.WARNING,"io exception while reading and writing file "+
							lStatusFile+" in directory"+dir+" : "+e.getMessage(),e);
				//don't stop normal function if there was a sporadic exception
				error_counter++;
				// After a success, up to 5 consecutive I/O failures are tolerated. The sixth, or
				// any failure before the first success, aborts. It then writes ABORTED
				// if it can, and exits.
				if (first_ok && error_counter <= 5) 
					continue;
				abort();
				writeStatusFile(lStatusFile);
				return;
			}
			//array index out of bounds exception
			catch (ArrayIndexOutOfBoundsException e)
			{
				// Logged and retried without counting toward the I/O failure limit.
				SYSTEM_LOGGER.log(Level.WARNING,"unexpected error while reading and writing file "+
						lStatusFile+" in directory"+dir+" : "+e.getMessage(),e);
				continue;
			}
			//sleep interrupted - shutdown immediately
			catch (InterruptedException e)
			{
				// shutdown() records DOWN and sets the flag; the loop then runs one more pass,
				// writing the status file, and returns.
				shutdown();
				continue;
			}
			catch (Throwable t)
			{
				// Any other error, including a RuntimeException from createDirectory or
				// control-file creation, aborts; the status file is not rewritten here but by the
				// shutdown hook if startController installed one.
				SYSTEM_LOGGER.log(Level.WARNING, "unexpected error while reading and writing file "+
    						lStatusFile+" in directory"+dir+" : "+t.getMessage(),t);
				abort();
			}
			return;
		}
	}

	/**
	 * shutdown, terminate and abort each record a final status and set the flag, so run returns
	 * after finishing its current pass.
	 */
	public void shutdown() 
	{
        setStatus(Status.DOWN);
        _shutdownFlag = true;
    }

    public void terminate() 
	{
        setStatus(Status.TERMINATED);
        _shutdownFlag = true;
    }

    public void abort() 
	{
        setStatus(Status.ABORTED);
        _shutdownFlag = true;
    }

    public String getStatus()
	{
        return _history.getLastStatus().getText();
    }

    /**
     * Falls back to INFO when SOISensor reports no level; the handlers send this name back to the
     * monitor to restore the level after forcing INFO.
     */
    private static String getEffectiveLevelName()
    {
        // SYSTEM_LOGGER is the same "SystemLog" logger whose level SOISensor reports.
        Level lLevel = SOISensor.effectiveLevel();
        return lLevel != null ? lLevel.getName() : Level.INFO.getName();
    }

    /**
     * The listener still receives a TERMINATE event with null values right away, and is then
     * registered as usual under the upper-cased name.
     */
    public void addCommandListener(String pCommand, PropertyChangeListener pListener) 
	{
        if (Command.TERMINATE.equals(pCommand) && Status.TERMINATING.equals(_history.getLastStatus().getText())) 
        {
            // if termination of server is initiated, it's too late for registering listener
            // because
            // of discarded event
            PropertyChangeSupport lTemporarySupport = new PropertyChangeSupport(this);
            // trigger additional listener registration
            lTemporarySupport.addPropertyChangeListener(pListener);
            lTemporarySupport.firePropertyChange(Command.TERMINATE, null, null);
        }
        _changes.addPropertyChangeListener(pCommand.toUpperCase(Locale.ENGLISH), pListener);
    }

    public void removeCommandListener(String pCommand, PropertyChangeListener pListener) 
	{
        // Removes the listener registered for the command name, upper-cased as in
        // addCommandListener.
        _changes.removePropertyChangeListener(pCommand.toUpperCase(Locale.ENGLISH), pListener);
    }

    public Thread startController() 
	{
		// The thread runs the singleton and starts before the listeners below are added; since its
		// first pass only empties the control file, commands are fired from the second pass on.
		Thread th = new Thread(ServerController.getInstance(), "LHS ServerController");
		System.out.println("start the controller thread..");
		th.start();

        addCommandListener(Command.REFRESH, new PropertyChangeListener()
		{
            @Override
            public void propertyChange(PropertyChangeEvent pEvt) 
            {
                if (SYSTEM_LOGGER.isLoggable(Level.INFO)) {
                    SYSTEM_LOGGER.info(COMMAND_RECEIPT_MESSAGE+pEvt.getPropertyName());
                }
                setStatus(Status.REFRESHING);
            }
        });

        addCommandListener(Command.INQUIRY_SYSTEM_INFO, new PropertyChangeListener()
        {
        	@Override
        	public void propertyChange(PropertyChangeEvent pEvt)
        	{
        	    String monCommand = "system_info";
        		Monitor mon = new Monitor();
                // The status stays GETTING_SYSTEM_INFO while the monitor output is collected and
                // logged, and returns to RUNNING at the end.
                setStatus(Status.GETTING_SYSTEM_INFO);
                String newLine = System.getProperty(LINE_SEPARATOR);
                StringBuilder logString = new StringBuilder(6000);
                // The level in effect, inherited if not set directly, is kept for restoring.
                String logLevel = getEffectiveLevelName();
                logString.append(newLine);
                logString.append(COMMAND_RECEIPT_MESSAGE).append(pEvt.getPropertyName());
                logString.append(newLine);
                logString.append(mon.command(monCommand));
                // When INFO is not loggable, the monitor is sent systemLog INFO before logging and
                // then systemLog with the saved level name; the replies to both are appended to
                // the text.
                if (!SYSTEM_LOGGER.isLoggable(Level.INFO))
                {
                    logString.append(mon.command("systemLog INFO"));
                    SYSTEM_LOGGER.log(Level.INFO,logString.toString());
                    logString.append(mon.command("systemLog " + logLevel));
                }
                else
                {
                    SYSTEM_LOGGER.log(Level.INFO,logString.toString());
                }

				SYSTEM_LOGGER.info(logString.toString());
        		setStatus(Status.RUNNING);
        	}
        });

        // TERMINATE records TERMINATING, while SHUTDOWN and GRACEFUL_SHUTDOWN both record
        // SHUTTING_DOWN; none of these sets the stop flag, so run keeps polling until shutdown,
        // terminate or abort is called.
        addCommandListener(Command.TERMINATE, pEvent -> handleShutdown(pEvent, Status.TERMINATING));

        addCommandListener(Command.SHUTDOWN, pEvent -> handleShutdown(pEvent, Status.SHUTTING_DOWN));

        addCommandListener(Command.GRACEFUL_SHUTDOWN, pEvent -> handleShutdown(pEvent, Status.SHUTTING_DOWN));

        addCommandListener(Command.CMD,new PropertyChangeListener()
        {
        	@Override
        	public void propertyChange(PropertyChangeEvent pEvt)
        	{
        		// A CMD line with nothing after the name only sets RUNNING.
        		if (pEvt != null && pEvt.getNewValue() != null && !((String) pEvt.getNewValue()).isEmpty())
        		{
        			String serverMonitorCommand = (String) pEvt.getNewValue();
	        		Monitor monitor = new Monitor();
	        		String newLine = System.getProperty(LINE_SEPARATOR);
	        		StringBuilder logString = new StringBuilder(6000);
					logString.append(newLine);
					logString.append(COMMAND_RECEIPT_MESSAGE)
							.append(pEvt.getPropertyName() + " " + serverMonitorCommand);
					logString.append(newLine);

        			// The rest of the line goes to the monitor unchanged, and its reply is logged
        			// with the same INFO handling as the system-info listener.
        			logString.append(monitor.command(serverMonitorCommand));
	        		CMD_PATTERN.split(serverMonitorCommand.toUpperCase(Locale.ENGLISH).trim());
	        		String logLevel = getEffectiveLevelName();
	        		if (!SYSTEM_LOGGER.isLoggable(Level.INFO))
	        		{
						logString.append(monitor.command("systemLog INFO"));
						SYSTEM_LOGGER.log(Level.INFO,logString.toString());
						logString.append(monitor.command("systemLog " + logLevel));
	                }
	                else
	                {
	                    SYSTEM_LOGGER.log(Level.INFO,logString.toString());
	                }
        		}
        		setStatus(Status.RUNNING);
        	}
        });
        
        // Runs on JVM exit: records DOWN unless the last control line read was exactly DOWN, then
        // recreates the directory and writes a final status file, swallowing any error.
        Runtime.getRuntime().addShutdownHook(new Thread()
        {
        	@Override
        	public void run()
        	{
        		if (SYSTEM_LOGGER.isLoggable(Level.INFO))
        		{
					SYSTEM_LOGGER.info("closing controller thread");
        		}
        		if (!Status.DOWN.equals(_lastCommand))
        		{
					shutdown();
        		}
        		try
        		{
        			String dir = getDir();
        			createDirectory(dir);
        			writeStatusFile(dir + File.separator + "status");
        		}
        		catch (Throwable e)
        		{
		
        		}
        	}
        });
		
        return th;
    }


    /**
     * The previous status is read before the new one is set; if the server was still STARTING,
     * BasicServer.exitServer(0) is called at once.
     */
    private void handleShutdown(PropertyChangeEvent pEvent, String pNewStatus)
    {
        if (SYSTEM_LOGGER.isLoggable(Level.INFO))
        {
            SYSTEM_LOGGER.info(COMMAND_RECEIPT_MESSAGE + pEvent.getPropertyName());
        }
        String currentStatus = getStatus();
        setStatus(pNewStatus);

        //Shutdown server immediately if it has not yet completely started up
        if (Status.STARTING.equals(currentStatus))
        {
            SYSTEM_LOGGER.info(COMMAND_RECEIPT_MESSAGE + pEvent.getPropertyName() + " during server start-up");
            BasicServer.getInstance().exitServer(0);
        }
    }
}
