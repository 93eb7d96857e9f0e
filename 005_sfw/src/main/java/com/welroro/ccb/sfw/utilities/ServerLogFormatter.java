package com.welroro.ccb.sfw.utilities;

import com.welroro.ccb.func.ect.SystemException;
import com.welroro.ccb.sfw.application.ServiceContext;
import com.welroro.ccb.sfw.application.ServiceObjectImpl;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

/**
 * This class is used to apply content required by CCB to
 * server side traces.
 */
public class ServerLogFormatter extends SimpleFormatter 
{
	public final static String	WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/sfw/utilities/ServerLogFormatter.java, , 4.31.37, 4.31.37, @@4.31.37, 17-Jun-2021";
	private final String _lineSeparator = System.getProperty("line.separator");
	/**
	 * The pattern yields a line start such as ">>2024-01-31T09:05:07,042+0100 ", with the zone
	 * offset and a trailing space before the thread id.
	 */
	private final SimpleDateFormatThreadSafe _simpleDateFormat = new SimpleDateFormatThreadSafe(">>yyyy-MM-dd'T'HH:mm:ss,SSSZ ");
	
	/**
	 * Format the given LogRecord.
	 * @param record the log record to be formatted.
	 * @return a formatted log record
	 */
	@Override
	public String format(LogRecord record) 
	{
		StringBuilder sb = new StringBuilder();
		Date date = new Date( record.getMillis());
		
		sb.append(_simpleDateFormat.formatDate(date));
		
		// The message is formatted after the date is taken and before the context is fetched.
		
		String message = formatMessage(record);
		
		sb.append('T').append(record.getThreadID()).append(' ');
		// Context is optional: without a current ServiceContext the SOE, UN and TX fields are all
		// omitted.
		ServiceContext lCurrentNoException = ServiceContextHelper.getCurrentNoException();
		
		if(lCurrentNoException != null)
		{
			String serviceObjectEventExecutionId = getEventExecutionId(lCurrentNoException);
			
			if (serviceObjectEventExecutionId != null ) 
			{
					sb.append("SOE:").append(serviceObjectEventExecutionId).append(' ');
			} 
			
			String principalName = lCurrentNoException.getPrincipalName();
			
			// Both null and whatever NullConversion treats as null suppress the UN field.
			if (! NullConversion.isNull( principalName )) 
			{
				sb.append("UN:").append( principalName ).append(' ');
			}
			
			int lTxId = getTransactionContextId(lCurrentNoException);
			
			// Integer.MIN_VALUE is the marker for "no transaction context", so a context whose
			// hashCode is exactly that value is also left out.
			if ( lTxId != Integer.MIN_VALUE) 
			{
				sb.append("TX").append(lTxId).append(' ');
			}
		}
		
		// Source of the record
		
		if (record.getSourceClassName() != null) 
		{
				sb.append(record.getSourceClassName());
		} 
		else 
		{
			sb.append(record.getLoggerName());
		}
		
		if (record.getSourceMethodName() != null) 
		{
				sb.append(' ');
				sb.append(record.getSourceMethodName());
		}
		
		// The header line ends here; the level and message always go on the second line.
		sb.append(_lineSeparator);
		sb.append(record.getLevel().getLocalizedName());
		sb.append(": ");
		sb.append(message);
		sb.append(_lineSeparator);
		
		if (record.getThrown() != null) 
		{
			try 
			{
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				record.getThrown().printStackTrace(pw);
				pw.close();
				sb.append(sw);
			} 
			catch (Exception ex) 
			{
				// If printing the stack trace fails, the thrown message and the failure message
				// are logged instead, so the record is still written.
				sb.append(record.getThrown().getLocalizedMessage()).append(" Error during stack trace generation")
						.append(ex.getLocalizedMessage());
			}
		}
		
		return sb.toString();
	}
	
	protected String getEventExecutionId(ServiceContext pContext) 
	{
		ServiceObjectImpl lServiceAccessor = pContext.getParent();
		
		if (lServiceAccessor != null) 
		{
			return lServiceAccessor.getEventExecutionId();
		}
		
		return null;
	}
	
	protected int getTransactionContextId(ServiceContext pServiceContext) 
	{
		try 
		{
			// The hash code only tells transaction contexts apart within the trace; it is not a
			// stable identifier.
			return pServiceContext.getTransactionContext().hashCode();
		} 
		catch (SystemException e) 
		{
			return Integer.MIN_VALUE;
		}
	}
		
	/**
	 * Gives access to the current ServiceContext, which can be null.
	 */
	protected static class ServiceContextHelper extends ServiceContext
	{
		static String getUserName()
		{
			ServiceContext lCurrentNoException = getCurrentNoException();
			
			if (lCurrentNoException != null) 
			{
					return lCurrentNoException.getPrincipalName();
			}
			
			// Returned when no ServiceContext is current; a current context may still give a null
			// principal name.
			return "_unset_";
		}

		/**
		 * Returns current user service context if any
		 * @return Returns current user service context if any
		 */
		public static ServiceContext getCurrentNoException()
		{
			return ServiceContext.getCurrentNoException();
		}
	}
	
	protected class SimpleDateFormatThreadSafe extends SimpleDateFormat
	{
		private static final long serialVersionUID = 5448371898056188202L;
		private ThreadLocal<SimpleDateFormat> _simpleDateFormatHolder;
		
		/**
		 * Constructor using super implementation
		 * @param pPattern The pattern to be used
		 */
		public SimpleDateFormatThreadSafe(final String pPattern)
		{
			super(pPattern);
			
			_simpleDateFormatHolder = new ThreadLocal<SimpleDateFormat>()
			{
				@Override
				protected SimpleDateFormat initialValue() 
				{
					return new SimpleDateFormat(pPattern);
				}
			};
		}
		
		/**
		 * Delegate to the SimpleDateFormat instance associated to the current thread 
		 * @param pDate The date to be formated 
		 * @return The formated date
		 */
		public String formatDate(Date pDate)
		{
			// Each thread formats with its own SimpleDateFormat, because one shared instance is
			// not safe to use from several threads at once; the inherited superclass state is
			// never used for formatting.
			return _simpleDateFormatHolder.get().format(pDate);
		}
	}
}
