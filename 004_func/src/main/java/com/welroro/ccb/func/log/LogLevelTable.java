/*
 * Builds a fixed list that pairs each Log4j2 level with the name of the java.util.logging level it
 * translates to. The same list is used to parse a user-supplied level name from either column and
 * to render the pairs as a two-column ASCII table. The constructor flag picks which list is built:
 * pure Log4j2 leaves out the CONFIG and FINEST levels, and the other table includes them.
 */
package com.welroro.ccb.func.log;

import com.github.freva.asciitable.AsciiTable;
import com.github.freva.asciitable.Column;
import com.github.freva.asciitable.ColumnData;
import com.github.freva.asciitable.HorizontalAlign;

import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.apache.commons.lang3.tuple.Pair;
import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.jul.LevelTranslator;

public class LogLevelTable {

    private static final String COLUMN_TITLE_LOG4J_LEVEL = "Log4J2 Level";
    private static final String COLUMN_TITLE_JUL_LEVEL = "Standard Level";
    /**
     * Ordered from OFF down to ALL and unmodifiable, so parsing and the printed table always see
     * the same pairs in the same order.
     */
    private final List<Pair<Level, String>> _logLevelsTable;

    public LogLevelTable(boolean pIsPureLog4j2) {
        List<Level> levels;
        if (pIsPureLog4j2) {
            levels = Arrays.asList(
                    Level.OFF, Level.FATAL, Level.ERROR, Level.WARN, Level.INFO, Level.DEBUG, Level.TRACE, Level.ALL);
        } else {
            levels = Arrays.asList(
                    Level.OFF, Level.FATAL, Level.ERROR, Level.WARN, Level.INFO, LevelTranslator.CONFIG, Level.DEBUG, Level.TRACE, LevelTranslator.FINEST, Level.ALL);
        }
        // Each second element comes from LevelTranslator, so the standard-name column shows
        // exactly what the bridge maps each Log4j2 level to.
        _logLevelsTable = levels.stream().map(pLog4jLevel ->
                Pair.of(pLog4jLevel, LevelTranslator.toJavaLevel(pLog4jLevel).getName())).collect(Collectors.toUnmodifiableList());
    }

    /**
     * Matches case-insensitively against the Log4j2 name or the standard name; when several pairs
     * match, as when two Log4j2 levels translate to the same standard name, the pair with the
     * highest intLevel (the most verbose one) is returned. Names found in neither column throw
     * IllegalArgumentException, which setLogLevel catches.
     */
    public Level parseLevel(String pName) {
        return _logLevelsTable.stream()
                .filter(isPairIdentifiableBy(pName))
                .sorted((pair1, pair2) -> pair2.getKey().intLevel() - pair1.getKey().intLevel())
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException(String.format("Unknown level name: \"%s\"", pName)))
                .getKey();
    }

    /**
     * Log4j2 names are right-aligned and standard names left-aligned, so the two columns meet at
     * the middle border; rows keep the constructor's order and have no separators between them.
     */
    public String buildAsciiTable() {
        ColumnData<Pair<Level, String>> columnLog4jLevel = new Column().header(COLUMN_TITLE_LOG4J_LEVEL)
                .headerAlign(HorizontalAlign.CENTER)
                .dataAlign(HorizontalAlign.RIGHT).with((pair) -> pair.getKey().name());
        ColumnData<Pair<Level, String>> columnJULLevel = new Column().header(COLUMN_TITLE_JUL_LEVEL)
                .headerAlign(HorizontalAlign.CENTER)
                .dataAlign(HorizontalAlign.LEFT).with(Pair::getValue);
        List<ColumnData<Pair<Level, String>>> logLevelsTableColumns = Arrays.asList(columnLog4jLevel, columnJULLevel);
        return AsciiTable.getTable(AsciiTable.BASIC_ASCII_NO_DATA_SEPARATORS, _logLevelsTable, logLevelsTableColumns);
    }


    /**
     * The predicate is true when the name equals either element of the pair, ignoring case; a null
     * name matches nothing because equalsIgnoreCase returns false for null.
     */
    private static Predicate<? super Pair<Level, String>> isPairIdentifiableBy(String pLevelName) {
        return pair -> pair.getKey().name().equalsIgnoreCase(pLevelName) || pair.getValue().equalsIgnoreCase(pLevelName);
    }
}
