/*
 * Log4j pattern converter, registered as a plugin under the keys "slp" and "serverLogPattern",
 * that renders each log event as a header line, then a level and message line, then the stack
 * trace when there is one. The header holds ">>" with the timestamp, "T" with the thread id, and
 * the source class and method. Between the thread id and the source, when a service context is
 * current, it adds the execution id, principal name and transaction id; each gets its own prefix
 * and is left out when absent. All output is built in a local builder and appended to the caller's
 * buffer in one step at the end.
 */
package com.welroro.ccb.sfw.utilities;

import com.welroro.ccb.func.ect.SystemException;
import com.welroro.ccb.sfw.application.ServiceContext;
import com.welroro.ccb.sfw.application.ServiceObjectImpl;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.apache.commons.lang3.time.DateFormatUtils;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.config.plugins.Plugin;
import org.apache.logging.log4j.core.pattern.ConverterKeys;
import org.apache.logging.log4j.core.pattern.LogEventPatternConverter;

@Plugin(name = "serverLogPattern", category = "Converter")
@ConverterKeys({"slp", "serverLogPattern"})
public final class ServerLogPattern extends LogEventPatternConverter {

    // Milliseconds follow a comma, and Z writes the numeric zone offset, such as +0100.
    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss,SSSZ";//$NON-NLS-1$
    private static final String TRANSACTION_CONTEXT_ID_PREFIX = "TX"; //$NON-NLS-1$
    private static final String PRINCIPAL_NAME_PREFIX = "UN:"; //$NON-NLS-1$
    private static final String SERVICE_OBJ_EXEC_ID_PREFIX = "SOE:"; //$NON-NLS-1$
    private static final String COMMAND_PREFIX = ">>"; //$NON-NLS-1$
    private static final char THREAD_ID_PREFIX = 'T';

    // Read once per instance, so both lines of every entry end with the platform separator.
    private final String _lineSeparator = System.getProperty("line.separator"); //$NON-NLS-1$

    /**
     * Constructor.
     * @param pOptions an array of options, may be {@code null}
     */
    protected ServerLogPattern(final String[] pOptions) {
        // The options are ignored; only the converter name and style are passed up.
        super("ServerLogPattern", "serverLogPattern");//$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Creates a new instance of the converter.
     * @param pOptions options, may be null.
     * @return instance of ServerLogPattern
     */
    public static ServerLogPattern newInstance(final String[] pOptions) {
        return new ServerLogPattern(pOptions);
    }

    /**
     * <p>
     * Formats the log event with timestamp, thread, context ids, source, level, message and stack trace.
     * </p>
     * {@inheritDoc}
     */
    @Override
    public void format(final LogEvent pEvent, final StringBuilder pToAppendTo) {

        final StringBuilder builder = new StringBuilder();
        // DateFormatUtils formats in the JVM's default time zone.
        final String formatted = DateFormatUtils.format(pEvent.getTimeMillis(), DATE_FORMAT);

        // Timestamp & command prefix
        builder.append(COMMAND_PREFIX).append(formatted).append(' ');

        // Message
        final String message = pEvent.getMessage().getFormattedMessage();

        // Thread ID
        builder.append(THREAD_ID_PREFIX).append(pEvent.getThreadId()).append(' ');
        
        // have end to end ids for request and user for traceability
        final ServiceContext serviceContext = ServiceContext.getCurrentNoException();

        // With no current context, all three context tokens are skipped; the rest of the entry is
        // unchanged.
        if(serviceContext != null) {
	        final String serviceObjectEventExecutionId = getEventExecutionId(serviceContext);
	        if (serviceObjectEventExecutionId != null) {
	        	builder.append(SERVICE_OBJ_EXEC_ID_PREFIX).append(serviceObjectEventExecutionId).append(' ');
	        }
        
	        // Principal
	        final String principalName = serviceContext.getPrincipalName();
	        // isNull treats both null and an empty string as absent, so "" writes no UN: token.
	        if (!NullConversion.isNull(principalName)) {
	        	builder.append(PRINCIPAL_NAME_PREFIX).append(principalName).append(' ');
	        }
	
	        // Transaction Context Id
	        final int lTxId = getTransactionContextId(serviceContext);
	        // The transaction id is compared against the sentinel returned on failure; a genuine
	        // hash code equal to Integer.MIN_VALUE is therefore also omitted.
	        if(lTxId != NullConversion.INT_NULL_VALUE) {
	        	builder.append(TRANSACTION_CONTEXT_ID_PREFIX).append(lTxId).append(' ');
	        }
        }
        
        // add class and method info
        final StackTraceElement source = pEvent.getSource();
        // Without a source location, the logger name takes the place of class and method.
        if (source != null) {
            builder.append(source.getClassName());
            builder.append(' ');
            builder.append(source.getMethodName());
        } else {
            builder.append(pEvent.getLoggerName());
        }
        builder.append(_lineSeparator);

        // Level & Message
        builder.append(pEvent.getLevel().name());
        builder.append(": ");
        builder.append(message);
        builder.append(_lineSeparator);

        // Throwable
        if (pEvent.getThrown() != null) {
            final StringWriter stringWriter = new StringWriter();
            // Try-with-resources closes the writer. If printing fails, the throwable's localized
            // message and the error text are written instead.
            try (final PrintWriter printWriter = new PrintWriter(stringWriter)) {
                pEvent.getThrown().printStackTrace(printWriter);
                printWriter.flush();
                builder.append(stringWriter.toString());
            } catch (final Exception ex) {
                builder.append(pEvent.getThrown().getLocalizedMessage())
                    .append(" Error during stack trace generation")//$NON-NLS-1$
                    .append(ex.getLocalizedMessage());
            }
        }

        pToAppendTo.append(builder);
    }
    
    // Returns null when the context has no parent, so the SOE: token is then dropped.
    protected String getEventExecutionId(final ServiceContext pServiceContext) {
    	ServiceObjectImpl serviceAccessor = pServiceContext.getParent();
    	if(serviceAccessor != null) {
    		return serviceAccessor.getEventExecutionId();
    	}
    	return null;
    }

    // The id is the transaction context's hash code. A SystemException is mapped to INT_NULL_VALUE
    // so that formatting still completes.
    protected int getTransactionContextId(final ServiceContext pServiceContext) {
    	try {
    		return pServiceContext.getTransactionContext().hashCode();
    	} catch (SystemException e) {
    		return NullConversion.INT_NULL_VALUE;
    	}
    }

}
