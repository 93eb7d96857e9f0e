/*
 * Sets up the connection and statement owner logs once the server has registered in the naming
 * service. Both logs are started at that point if the "DBConnectionOwnerLog" logger level is ALL.
 * The handler also registers a "dbconnectionlog" monitor command. That command switches the level
 * between ALL and OFF, starting or stopping both logs on the transition, or prints both logs
 * through the logger.
 */
package com.welroro.ccb.sfw.application;

import com.welroro.ccb.func.log.LoggingExtension;
import com.welroro.ccb.sfw.application.event.ServerEvent;

import java.util.Locale;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.springframework.context.ApplicationListener;

/**
 * A class to register DBConnection and DBStatement owner log related stuff on server startup
 * and handle related events.
 *
 */
public class DBConnectionOwnerLogServerHandler
    implements ApplicationListener<ServerEvent>
{
    /** Name of the DB connection owner logger */
    private static final String DB_CONNECTION_OWNER_LOG = "DBConnectionOwnerLog";
    
    private FileHandler _fileHandler;
    protected Logger _dbConnectionOwnerLogger;

    /**
     * Init connection and statement owner log writers and handle enabling/disabling them on fly via monitor
     */
    protected void initialize()
    {
        initializeDBEntityOwnerLogGenerator();
        registerServerMonitorCommand();
    }

    /**
     * Init connection and statement owner log writers.
     */
    private void initializeDBEntityOwnerLogGenerator()
    {
        // This assignment is what makes write usable, so initialize must run before any print
        // command is handled.
        _dbConnectionOwnerLogger = Logger.getLogger(DB_CONNECTION_OWNER_LOG);
        // Only the exact level ALL counts as enabled, so a level such as FINE leaves both owner
        // logs unstarted.
        if(isDBConnectionOwnerLogEnabled())
        {
	        DelegatingConnection.getDBConnectionOwnerLogInstance().start();
	        DelegatingStatement.getDBStatementOwnerLogInstance().start();
        }
    }
    
    private void registerServerMonitorCommand()
    {
        ServerMonitor.getInstance().addMonitorListener("dbconnectionlog", "Change database connection owner log options", pEvt ->
        {
            String strParam = (String)pEvt.getNewValue();
            // Only "all" and "off" are accepted in any case, and they are upper-cased with a fixed
            // locale before Level.parse. The result therefore maps to the standard Level.ALL or
            // Level.OFF constants that setDBConnectionOwnerLogLevel compares by identity.
            if("ALL".equalsIgnoreCase(strParam))
            {
                setDBConnectionOwnerLogLevel(Level.parse(strParam.toUpperCase(Locale.ENGLISH)));
            }
            else if("OFF".equalsIgnoreCase(strParam))
            {
                setDBConnectionOwnerLogLevel(Level.parse(strParam.toUpperCase(Locale.ENGLISH)));
            }
            else if ("print".equalsIgnoreCase(strParam))
            {
                //print connection owner log
                write(DelegatingConnection.getDBConnectionOwnerLogInstance().getLog());
                // Both logs pass through write, so nothing is printed unless the level is
                // currently ALL.
                write(DelegatingStatement.getDBStatementOwnerLogInstance().getLog());
            }
            else
            {
                // Any other parameter, including null-free unknown text, only prints the usage to
                // standard output and changes nothing.
                System.out.println("Bad format: " + strParam);
                System.out.println("Usage: dbconnectionlog all or dbconnectionlog off");
            }
        });
    }

    public void write(String pLog)
    {
        if(isDBConnectionOwnerLogEnabled())
            _dbConnectionOwnerLogger.log(Level.ALL, pLog);
    }

    public boolean isDBConnectionOwnerLogEnabled()
    {
        return Level.ALL.equals(LoggingExtension.getJulLogLevel(DB_CONNECTION_OWNER_LOG));
    }
    
    public void setDBConnectionOwnerLogLevel(Level pNewLevel)
    {
        Level oldValue = LoggingExtension.getJulLogLevel(DB_CONNECTION_OWNER_LOG);
        
        LoggingExtension.setLogLevel(DB_CONNECTION_OWNER_LOG, pNewLevel.getName());
        
        // Starting or stopping happens only on the exact transitions OFF to ALL and ALL to OFF.
        // Setting ALL while already ALL, or moving from FINE to ALL, changes the level but does
        // not call start.
        if(oldValue == Level.OFF && pNewLevel == Level.ALL)
        {
            DelegatingConnection.getDBConnectionOwnerLogInstance().start();
            DelegatingStatement.getDBStatementOwnerLogInstance().start();
        }
        else if(oldValue == Level.ALL && pNewLevel == Level.OFF)
        {
            DelegatingConnection.getDBConnectionOwnerLogInstance().stop();
            DelegatingStatement.getDBStatementOwnerLogInstance().stop();
        }
    }

    @Override
    public void onApplicationEvent(ServerEvent pEvent)
    {
        // All other server events are ignored, so initialization happens only in reaction to this
        // one event.
        if(ServerEvent.AfterRegistractionInNamingServiceEvent == pEvent)
        {
            initialize();
        }
    }
}
