/*
 * Builds a thread name that tags the current thread with a service object event, its execution id
 * and, when a service execution context is present, the command name plus selected input
 * attributes. getNewThreadName starts from the current name and appends each piece through the
 * inherited append helpers. Which attributes appear is decided by the static map in
 * ServiceObjectThreadNameModifierProperties. Structured inputs go through a converter bean fetched
 * once and shared by all instances, and nested NvElementI tables are walked recursively with a
 * bracketed row index such as [0][2] for each level.
 */
package com.welroro.ccb.sfw.logging.thread;

import com.welroro.ccb.common.soi.SVLObject;
import com.welroro.ccb.func.log.thread.AbstractThreadNameModifier;
import com.welroro.ccb.func.spring.ApplicationContextHolder;
import com.welroro.ccb.sfw.application.MutableServiceExecutionContext;
import com.welroro.ccb.sfw.application.ServiceObjectImpl;
import com.welroro.ccb.sfw.remoting.soi.NvElementConverter;
import com.welroro.ccb.soi.types.NvElementI;

import java.util.Map;
import java.util.Set;

/**
 * The class is responsible for generating a logging thread name.
 * 
 */
public class ServiceObjectThreadNameModifier extends AbstractThreadNameModifier {

    /**
     * The following define the event type of the service object.
     * 
     */
    public static enum EventType {
        /**
         * Command execution event type.
         */
        EXECUTE("SO EXECUTE"),
        /**
         * Command validation event type.
         */
        VALIDATE("SO VALIDATE"),
        /**
         * Commit event type.
         */
        COMMIT("SO COMMIT"),
        /**
         * Rollback event type.
         */
        ROLLBACK("SO ROLLBACK");

        /**
         * Text handed to appendBegin as the start of the section this modifier adds to the thread
         * name.
         */
        private String _displayValue;

        private EventType(String pDisplayValue) {
            _displayValue = pDisplayValue;
        }

        /**
         * Gets the display value of the type.
         * 
         * @return the type display value
         */
        public String getDisplayValue() {
            return _displayValue;
        }
    }

    private static final String COMMAND = "Command";
    /**
     * Used both as a key in the attribute map, where it means every input attribute, and as an
     * entry in a command set, where it means every command.
     */
    private static final String ALL_WILDCARD = "*";
    private static final String SO_EVENT_ID = "SOEventId";

    private ServiceObjectImpl _serviceObjectImpl;
    /**
     * Null when built with the event-type constructor, which makes getNewThreadName skip the
     * command name and input attributes.
     */
    private MutableServiceExecutionContext _serviceExecutionContext;
    private EventType _eventType;

    // Lazy loaded
    private static NvElementConverter _nvElementConverter;

    /**
     * Construct the SO thread name modifier for a command execution. The event type is {@link EventType#EXECUTE}.
     * 
     * @param pServiceObjectImpl the SO instance currently processing a command
     * @param pServiceExecutionContext the current service execution context
     */
    public ServiceObjectThreadNameModifier(ServiceObjectImpl pServiceObjectImpl,
            MutableServiceExecutionContext pServiceExecutionContext) {
        _serviceObjectImpl = pServiceObjectImpl;
        _serviceExecutionContext = pServiceExecutionContext;
        _eventType = EventType.EXECUTE;
    }

    /**
     * Construct the SO thread name modifier for the given event type, without a service execution context.
     * 
     * @param pServiceObjectImpl the SO instance currently processing a command
     * @param pEventType the event type shown in the thread name
     */
    public ServiceObjectThreadNameModifier(ServiceObjectImpl pServiceObjectImpl, EventType pEventType) {
        _serviceObjectImpl = pServiceObjectImpl;
        _eventType = pEventType;
    }

    @Override
    protected String getNewThreadName(String pCurrentThreadName) {
        // The builder is seeded with the current name, so the result extends that name rather than
        // replacing it.
        StringBuilder stringBuilder = new StringBuilder(pCurrentThreadName);

        appendBegin(stringBuilder, _eventType.getDisplayValue());

        appendValue(stringBuilder, SO_EVENT_ID, _serviceObjectImpl.getEventExecutionId(), false);

        // Some SOI events have no service execution context
        if (_serviceExecutionContext != null) {
            String commandName = _serviceExecutionContext.getCommandName();
            appendValue(stringBuilder, COMMAND, commandName);
            appendConfiguredInputAttributes(stringBuilder, commandName, _serviceExecutionContext);
        }

        return stringBuilder.toString();
    }

    private void appendConfiguredInputAttributes(StringBuilder pStringBuilder, String pCommandName,
            MutableServiceExecutionContext pServiceExecutionContext) {
        // Null until the properties setter has run; in that case nothing from the input is
        // appended.
        final Map<String, Set<String>> inputAttributesToDisplay = ServiceObjectThreadNameModifierProperties.getInputAttributesToDisplay();

        if (inputAttributesToDisplay != null) {
            // Looks up the attribute named "*"; if its command set holds this command or "*",
            // every input attribute is shown without checking each name. Example: {"*": {"Foo"}}
            // shows all inputs for command Foo only.
            final boolean displayAllAttributes = isDisplayAttribute(pCommandName, inputAttributesToDisplay, ALL_WILDCARD);
            final NvElementI[] nvElementInputs = pServiceExecutionContext.getNvElementInput();

            // NvElementI input takes precedence; the SVLObject input is read only when there is no
            // NvElementI array.
            if (nvElementInputs != null) {
                for (NvElementI nvElement : nvElementInputs) {
                    if (displayAllAttributes ||
                            isDisplayAttribute(pCommandName, inputAttributesToDisplay, nvElement.name)) {
                        appendNvElementIValue(pStringBuilder, nvElement, null);
                    }
                }
            } else {
                final SVLObject svlObjectInput = pServiceExecutionContext.getSVLObjectInput();

                for (Map.Entry<String, Object> inputEntry : svlObjectInput.entrySet()) {
                    if (displayAllAttributes ||
                            isDisplayAttribute(pCommandName, inputAttributesToDisplay, inputEntry.getKey())) {
                        appendValue(pStringBuilder, inputEntry.getKey(), inputEntry.getValue());
                    }
                }
            }
        }
    }

    private void appendNvElementIValue(StringBuilder pStringBuilder, NvElementI pNvElement,
            StringBuilder pIndex) {
        // The raw value is converted first so that a nested table can be recognised as
        // NvElementI[][].
        final Object object = getNVElementConverter().retrieveValueFromAny(pNvElement.value);

        if (object instanceof NvElementI[][]) {
            NvElementI[][] nvElementListList = (NvElementI[][]) object;

            // An empty table appends nothing, not even the attribute name.
            if (nvElementListList.length > 0) {
                appendNvElementIPrefix(pStringBuilder, pIndex);
                pStringBuilder.append(pNvElement.name);

                for (int i = 0; i < nvElementListList.length; i++) {
                    final NvElementI[] nvElementList = nvElementListList[i];
                    // Each row gets its own index string built from the parent's, for example
                    // parent [1] and row 2 give [1][2], so every element of that row carries the
                    // same prefix.
                    final StringBuilder index = appendNvElementIIndex(pIndex, i);

                    for (NvElementI nvElement : nvElementList) {
                        appendNvElementIValue(pStringBuilder, nvElement, index);
                    }
                }
            }
        } else {
            // Top-level elements get "; " as a separator, while nested ones get a space and their
            // row index instead, for example " [0]" before a child of the first row.
            appendNvElementIPrefix(pStringBuilder, pIndex);
            appendValue(pStringBuilder, pNvElement.name, object, false);
        }
    }

    // Produces (and returns) embedded indexes of form [x][y]...[z]
    protected StringBuilder appendNvElementIIndex(StringBuilder pIndexStringBuilder, int pCurrentIndex) {
        // A fresh builder is returned, so the parent index passed in is never changed and can be
        // reused for the next sibling row.
        StringBuilder index = new StringBuilder();

        if (pIndexStringBuilder != null) {
            index.append(pIndexStringBuilder);
        }

        index.append('[').append(pCurrentIndex).append(']');

        return index;
    }

    protected void appendNvElementIPrefix(StringBuilder pStringBuilder, StringBuilder pIndex) {
        if (pIndex != null) {
            pStringBuilder.append(' ').append(pIndex);
        } else {
            pStringBuilder.append("; ");
        }
    }

    private boolean isDisplayAttribute(String pCommandName, Map<String, Set<String>> pInputAttributesToDisplay,
            String pAttributeName) {
        // The map is keyed by attribute name and holds the commands for which that attribute is
        // shown; an attribute with no entry is never shown.
        final Set<String> commandsToDisplay = pInputAttributesToDisplay.get(pAttributeName);

        if (commandsToDisplay != null) {
            return commandsToDisplay.contains(ALL_WILDCARD) || commandsToDisplay.contains(pCommandName);
        } else {
            return false;
        }
    }

    private static NvElementConverter getNVElementConverter() {
        // Resolved from the Spring application context on first use, then kept in the static field
        // for every instance.
        if (_nvElementConverter == null) {
            // Lazy load
            _nvElementConverter = (NvElementConverter) ApplicationContextHolder.getApplicationContext().getBean("nvElementConverter");
        }

        return _nvElementConverter;
    }
}
