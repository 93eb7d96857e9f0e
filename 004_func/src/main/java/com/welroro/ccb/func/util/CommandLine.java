package com.welroro.ccb.func.util;

import com.welroro.ccb.func.ect.ComponentException;

import java.util.Properties;

/**
 * command line parser
 * 
 * 
 */
public class CommandLine {
	public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/util/java/com/welroro/ccb/func/util/CommandLine.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

	/**
	 * A message key, not display text. The missing key name is passed as the message argument.
	 */
	public static final String ERR_MAND_MISSING 	= "FUNC_UTIL.id0590";
	
	protected Properties _internalProps = new Properties();
	
	private CommandLine() {
	}
	
	/**
	 * second constructor with list input.
	 * @param pArgs input
	 */
	public CommandLine(String... pArgs) {
		this();
		convertArguments(pArgs);
	}
	
	/**
	 * Convert arguments
	 * @param args input
	 */
	protected final void convertArguments(String... args)
	{
		String key;
		String value;
		int i = 0;
		
        if (args.length == 0) {
            return; // nothing to do for empty arg list
        }
		// Pairs each key with the next token unless that token starts with "-", in which case the
		// key is stored as a flag with an empty value. For example, "-a 1 -b -c" gives a=1, b="",
		// c="".
		while (i+1 < args.length) {
			key = args[i];
			value = args[i+1];
			// A negative number used as a value is taken as the next key, so "-n -5" stores n=""
			// and -5="".
			if (!value.startsWith("-")) {
				_internalProps.setProperty(key, value);
				i += 2;
			}
			else {
				_internalProps.setProperty(key, "");
				i += 1;
			}
		}
		
        // A last token left without a partner becomes a flag with an empty value.
        if (args.length > i) {
            _internalProps.setProperty(args[i], ""); // key without value
        }
	}
	
	// API
	
	public Properties getProperties() {
		return _internalProps;
	}
	
	public String getMandatoryArg(String pKey) throws ComponentException {
		String result = getArgNoExc(pKey);
		// An empty string from a flag counts as present. Only an absent key throws.
		if (result == null) {
			throw new ComponentException(ERR_MAND_MISSING, pKey);
		}
		return result;
	}

	/**
	 * @param pKey key to be used
	 * @return the property
	 */
	public String getArgNoExc(String pKey) {
	    return _internalProps.getProperty(pKey);
	}
	
	/*
	 * Getting optional argument
	 */
	public String getOptionalArg(String pKey, String pDefault) {
		return _internalProps.getProperty(pKey, pDefault);
	}

}
