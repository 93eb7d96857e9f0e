/*
 * Turns trace-log commands into server tracing settings and a filter of regular expressions keyed
 * by attribute name. applyTraceLogCommand checks a list of items and joins them into one command
 * string. setTraceLogCommand normalizes that string and dispatches on it: OFF clears the filters
 * and switches tracing off, ALL or INFO clear the filters and set that level, and a FILTER command
 * is parsed by setTracingFilter into _traceFilterPatternMap. isFilterMatch then reads that map to
 * decide whether an SVLObject passes. Callers share the one instance returned by getInstance, so
 * the map is shared state, and setTraceLogCommand is synchronized.
 */
package com.welroro.ccb.sfw.application;

import com.welroro.ccb.common.soi.SVLObject;
import com.welroro.ccb.sfw.utilities.NullConversion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TraceLogHelper {
	private static final String TRACELOG_USAGE_ERR_MSG = "Use ALL or INFO or OFF or FILTER <filter name 1>:<filter regex value 1>|<filter name n>:<filter regex value n>";
	private static final String BAD_FORMAT_MSG = "Bad format: ";
	private static final String FILTER = "FILTER";
	private static final String COLON = ":";
	private static final String FILTER_SEPARATOR = "|";
	private static final Logger _log = Logger.getLogger("SystemLog");
	private static final int NUMBER_PAIR_ITEMS = 2;
	private static final String SPACE = " ";
	private static TraceLogHelper _instance = new TraceLogHelper();

	/**
	 * Maps an attribute name to the case-insensitive patterns its value may match; an empty map
	 * means no filter is active, which is what isFilterEnabled reports.
	 */
	protected Map<String, List<Pattern>> _traceFilterPatternMap = new HashMap<String, List<Pattern>>();

	public static TraceLogHelper getInstance() {
		return _instance;
	}

	public boolean isFilterEnabled() {
		if (_traceFilterPatternMap != null && !_traceFilterPatternMap.isEmpty()) {
			return true;
		}
		return false;
	}

	/**
	 * Returns true at the first pattern that matches the whole string form of a set attribute's
	 * value; attributes not set on pIn are skipped, and an empty map gives false. For example,
	 * with NAME:ab.* the values abc and ABC match but xabc does not, because matches() needs the
	 * full value.
	 */
	public boolean isFilterMatch(SVLObject pIn) {
		for (Map.Entry<String, List<Pattern>> entry : _traceFilterPatternMap.entrySet()) {
			String attributeName = entry.getKey();
			List<Pattern> filterValues = entry.getValue();
			if (pIn.isAttributeSet(attributeName)) {
				for (Pattern patternObject : filterValues) {
					Matcher matcherObject = patternObject.matcher(String.valueOf(pIn.getValue(attributeName)));
					if (matcherObject.matches()) {
						return true;
					}
				}
			}
		}
		return false;
	}

	protected void resetTracingFilter() {
		_traceFilterPatternMap.clear();
	}

	protected void setTracingFilter(String pTraceFilter) {
		try {
			boolean isValidFilterPattern = false;
			// The limit of 2 keeps everything after the first space in command[1], so regex text
			// may itself contain spaces. A command with no space yields one element, command[1]
			// throws, and the catch block clears the filters and logs it.
			String[] command = pTraceFilter.split(SPACE, NUMBER_PAIR_ITEMS);
			if (command != null) {
				// The separator is quoted because a bare | is regex alternation with empty
				// branches and would split between every character.
				String[] filterTokens = command[1].split(Pattern.quote(FILTER_SEPARATOR));
				// The map is cleared only for a FILTER command; any other first word leaves
				// isValidFilterPattern false, so enableTraceLogger clears the map and logs
				// instead. The loop stops at the first item without a colon, and the items added
				// before it are then dropped by that same reset.
				if (command[0].equalsIgnoreCase(FILTER) && filterTokens != null) {
					resetTracingFilter();
					for (String filterText : filterTokens) {
						isValidFilterPattern = fillTraceFilterPattern(filterText);
						if (!isValidFilterPattern) {
							break;
						}
					}
				}
			}
			enableTraceLogger(isValidFilterPattern, pTraceFilter);
		} catch (Exception e) {
			// A missing argument or a PatternSyntaxException from Pattern.compile lands here, so a
			// failed command does not leave part of a filter in place.
			resetTracingFilter();
			_log.log(Level.SEVERE, "ERROR" + e, e);
		}

	}

	/**
	 * Only a fully parsed filter turns tracing on; otherwise the map is emptied and both the bad
	 * command and the usage text are logged.
	 */
	private void enableTraceLogger(boolean pIsValidFilterPattern, String pTraceFilter) {
		if (pIsValidFilterPattern) {
			BasicServer.setIsTracingEnabled(true);
		} else {
			resetTracingFilter();
			_log.log(Level.SEVERE, BAD_FORMAT_MSG + pTraceFilter + "\n");
			_log.log(Level.SEVERE, TRACELOG_USAGE_ERR_MSG);
		}
	}

	/**
	 * Splits at the first colon only, so the regex may itself contain colons: TIME:10:.* gives key
	 * TIME and pattern 10:.*. A repeated key adds its pattern to the same list, and any of those
	 * patterns may match. Text with no colon returns false.
	 */
	private boolean fillTraceFilterPattern(String pFilterText) {
		if (pFilterText.contains(COLON)) {
			String[] filterKeyValue = pFilterText.split(COLON, NUMBER_PAIR_ITEMS);
			if (filterKeyValue != null) {
				if (!_traceFilterPatternMap.containsKey(filterKeyValue[0])) {
					_traceFilterPatternMap.put(filterKeyValue[0], new ArrayList<Pattern>());
				}
				_traceFilterPatternMap.get(filterKeyValue[0]).add(Pattern.compile(filterKeyValue[1], Pattern.CASE_INSENSITIVE));
				return true;
			}
		}
		return false;
	}

	/**
	 * Rebuilds the command text from the map; for example, key A with patterns x and y gives
	 * FILTER A:x|A:y. The order follows HashMap iteration, and an empty map gives FILTER followed
	 * by a space.
	 */
	public String printFilterLog() {
		String tmpString = FILTER + SPACE;
		for (String filterKey : _traceFilterPatternMap.keySet()) {
			for (Pattern filterPatternValue : _traceFilterPatternMap.get(filterKey)) {
				tmpString += filterKey + COLON + filterPatternValue.pattern() + FILTER_SEPARATOR;
			}
		}
		if (tmpString.endsWith(FILTER_SEPARATOR)) {
			tmpString = tmpString.substring(0, tmpString.length() - 1);
		}
		return tmpString;
	}

	/**
	 * Entry point for a command given as separate items: nothing is applied unless
	 * isValidCommandItems accepts the whole list.
	 */
	public void applyTraceLogCommand(List<String> pCommandItems) {
		if (!isValidCommandItems(pCommandItems)) {
			_log.warning("Trace log command items completely ignored!");
			return;
		}
		setTraceLogCommand(buildTraceLogCommand(pCommandItems));
	}

	private boolean isValidCommandItems(List<String> pCommandItems) {
		if (NullConversion.isNull(pCommandItems)) {
			_log.warning("No trace log command item specified!");
			return false;
		}

		// A keyword such as ALL, INFO or OFF, in any case, is accepted only as the sole item;
		// otherwise every item must be a key:value filter.
		if (containsSingleTraceLogCommandCaseInsensitive(pCommandItems)) {
			if (pCommandItems.size() > 1) {
				_log.warning("Multiple command items may not contain any of the commands ALL/all INFO/info or OFF/off!");
				return false;
			} else {
				return true;
			}
		} else {
			for (String filterItem : pCommandItems) {
				if (!isValidFilterItem(filterItem)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * A | in the key or value is refused because buildTraceLogCommand joins items with |, and
	 * setTracingFilter would then split the item in two.
	 */
	private boolean isValidFilterItem(String pFilterItem) {
		if (!pFilterItem.contains(COLON)) {
			_log.warning("Trace log filter item does not contain key/value separator");
			return false;
		}

		String[] filterEntry = pFilterItem.split(COLON, NUMBER_PAIR_ITEMS);
		String filterKey = filterEntry[0];
		String filterValue = filterEntry[1];

		if (NullConversion.isNull(filterKey) || NullConversion.isNull(filterValue)) {
			_log.warning("Missing key or value in filter item");
			return false;
		}

		if (filterKey.contains(FILTER_SEPARATOR) || filterValue.contains(FILTER_SEPARATOR)) {
			_log.warning("Filter item contains invalid character");
			return false;
		}
		return true;
	}

	/**
	 * A keyword is returned as given, keeping its case; filter items become one FILTER command, so
	 * A:1 and B:2 give FILTER A:1|B:2.
	 */
	private String buildTraceLogCommand(List<String> pCommandItems) {
		StringBuilder builder = new StringBuilder();

		String firstCondition = pCommandItems.get(0);
		if (isSingleTracelogCommandCaseInsensitive(firstCondition)) {
			return builder.append(firstCondition).toString();
		}

		builder.append(FILTER).append(SPACE);
		for (String filterItem : pCommandItems) {
			builder.append(filterItem).append(FILTER_SEPARATOR);
		}

		// Drops the separator appended after the last item; validated items hold no |, so the last
		// | is that trailing one.
		builder.delete(builder.lastIndexOf(FILTER_SEPARATOR), builder.length());
		return builder.toString();
	}

	protected synchronized void setTraceLogCommand(String pCommand) {
		// Case is normalized first so that the exact equals checks below see upper-case keywords.
		String command = convertTracelogCommandToUpperCase(pCommand);
		if (!isValidTraceLogCommand(command)) {
			_log.warning(BAD_FORMAT_MSG + command + "\n");
			_log.warning(TRACELOG_USAGE_ERR_MSG);
			return;
		}
		if (Level.OFF.getName().equals(command)) {
			resetTracingFilter();
			BasicServer.setIsTracingEnabled(false);
		} else if (Level.ALL.getName().equals(command) || Level.INFO.getName().equals(command)) {
			resetTracingFilter();
			// Level.parse turns the normalized name into the matching java.util.logging level.
			BasicServer.setTraceLevel(Level.parse(command));
			BasicServer.setIsTracingEnabled(true);
		} else {
			// After a bad filter, setTracingFilter has already cleared the map, so tracing is
			// only switched on when filters are in place.
			setTracingFilter(command);
			if (isFilterEnabled()) {
				BasicServer.setIsTracingEnabled(true);
			}
		}

	}

	/**
	 * Only all-lower-case keywords are upper-cased, and only a leading lower-case filter is
	 * rewritten; a mixed-case form such as Info stays as it is and then fails
	 * isValidTraceLogCommand.
	 */
	private String convertTracelogCommandToUpperCase(String pCommand) {
		if (isSingleTraceLogCommandLowerCase(pCommand)) {
			return pCommand.toUpperCase();
		} else if (pCommand.startsWith(FILTER.toLowerCase())) {
			return pCommand.replaceFirst(FILTER.toLowerCase(), FILTER);
		}
		return pCommand;
	}

	private boolean containsSingleTraceLogCommandCaseInsensitive(List<String> pCommandItems) {
		for (String commandItem : pCommandItems) {
			if (isSingleTracelogCommandCaseInsensitive(commandItem)) {
				return true;
			}
		}
		return false;
	}

	private boolean isSingleTracelogCommandCaseInsensitive(String pCommand) {
		return Level.ALL.getName().equalsIgnoreCase(pCommand) || Level.OFF.getName().equalsIgnoreCase(pCommand) || Level.INFO.getName().equalsIgnoreCase(pCommand);
	}

	private boolean isSingleTraceLogCommandLowerCase(String pCommand) {
		return Level.OFF.getName().toLowerCase().equals(pCommand) || Level.ALL.getName().toLowerCase().equals(pCommand) || Level.INFO.getName().toLowerCase().equals(pCommand);
	}

	private boolean isSingleTraceLogCommandUppercase(String pCommand) {
		return Level.OFF.getName().equals(pCommand) || Level.ALL.getName().equals(pCommand) || Level.INFO.getName().equals(pCommand);
	}

	/**
	 * Accepts an upper-case keyword or anything starting with FILTER; the rest of a FILTER command
	 * is checked later by setTracingFilter.
	 */
	private boolean isValidTraceLogCommand(String pCommand) {
		return (!NullConversion.isNull(pCommand) && (isSingleTraceLogCommandUppercase(pCommand) || pCommand.startsWith(FILTER)));
	}
}
