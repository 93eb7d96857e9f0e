package com.welroro.ccb.func.inl;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * JBC class for specifying the handler to call in case of parse errors.
 */
public class ParseSummaryErrorHandler
    implements ErrorHandler
{
    /** the 'what' id: {@value} */
    public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/util/java/com/welroro/ccb/func/inl/ParseSummaryErrorHandler.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";


    /** Summarized entries. */
    protected List<String> _summary = new ArrayList<String>();

    /** INL Logger used to report exceptions */
    protected static final Logger LOG = Logger.getLogger( "SystemLog" );


    /**
     * Specifies the handler used in case of warnings during a parsing.
     * 
     * @param pExc the exception to handle
     * @throws SAXException
     */
    public void warning( SAXParseException pExc )
        throws SAXException
    {
        // All three levels only record the problem and never throw, so parsing continues past
        // errors; even fatal errors are recorded here.
        addReportEntry( "warning", pExc );
    }


    /**
     * Specifies the handler used in case of errors during a parsing.
     * 
     * @param pExc the exception to handle
     * @throws SAXException
     */
    public void error( SAXParseException pExc )
        throws SAXException
    {
        addReportEntry( "error", pExc );
    }


    /**
     * Specifies the handler used in case of fatal errors during a parsing.
     * 
     * @param pExc the exception to handle
     * @throws SAXException
     */
    public void fatalError( SAXParseException pExc )
        throws SAXException
    {
        addReportEntry( "fatal error", pExc );
    }


    /**
     * Adds the message to the list of summarized entries.
     * 
     * @param pMessageType definining the kind of message to report.
     * @param pExc the exception to handle.
     */
    protected void addReportEntry( String pMessageType, SAXParseException pExc )
    {
        String lSystemId = pExc.getSystemId();
    
        // Line and column are 1 based
        int line = pExc.getLineNumber();
        int column = pExc.getColumnNumber();
            
        // The line and column come from the parser and are -1 when unknown.
        String msg = pMessageType + ": " + pExc.getMessage()
                   + ": " + lSystemId + " @ line " + line + ", col " + column;
            
        // Synchronized to keep the messages in the order they were reported
        synchronized( _summary )
        {
            _summary.add( msg );
        }
    }


    /**
     * Displays the accumulated (saved) parser error messages
     * of this handler as one message.
     * 
     * Displays at fine level
     */
    public void display()
    {
        // The lists are built only when FINE logging is enabled, so the summary stays in memory
        // until clear is called.
        if( LOG.isLoggable( Level.FINE ) )
        {
           StringBuilder message = new StringBuilder();
           synchronized( _summary )
           {
                // An empty summary logs nothing, not an empty message.
                if( _summary.isEmpty() )
                { 
                    return;
                }
                
                int size = _summary.size();
                for( int i = 0; i < size; i++ )
                {
                   message.append( _summary.get( i ) );
                   message.append( '\n' );
                }
           }
           LOG.fine( message.toString() );
        }
    }


    /**
     * Reports the accumulated (saved) parser error messages
     * of this handler, one entry each, at info level.
     */
    public void report()
    {
        // Entries are not removed after reporting; call clear to reset between parses.
        if( LOG.isLoggable( Level.INFO ) )
        {
            synchronized( _summary )
            {
                if( _summary.isEmpty() )
                { 
                    return;
                }
    
                int size = _summary.size();
                for( int i = 0; i < size; i++ )
                {
                    // Logging happens while the lock is held, so concurrent handler callbacks wait
                    // until the report is finished.
                    LOG.info( _summary.get( i ) );
                }
            }
        }
    }


    /**
     * This method just clears the internal stack of parse exceptions.
     * 
     */
    public void clear()
    {
        synchronized( _summary )
        {
            _summary.clear();
        }
    }
}
