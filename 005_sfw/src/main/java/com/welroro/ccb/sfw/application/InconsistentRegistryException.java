package com.welroro.ccb.sfw.application;

/**
 * Exception to be thrown when the service layer registry is not correct.
 */
public class InconsistentRegistryException extends Exception {
    public static final String WHAT_ID =
        "@(#)lhsj_main/bscs/batch/src/func/frmwk/srv/java/com/welroro/ccb/"
                + "sfw/application/InconsistentRegistryException.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

    /**
     * Values of reason; reason starts at -1, so an instance built any other way reports neither
     * case.
     */
    final static int MISSING_COMMAND = 0;
    final static int MISSING_IMPLEMENTATION = 1;

    /**
     * Long text lists the two usual causes so operators can check the CDF directory and the
     * service layer version description.
     */
    static final String MISSING_COMMAND_MESSAGE = "Trying to register implementation object for undefined command. \n"
            + "The reason may be one of the following:\n"
            + "\ta. no CDF was read for that command with the given command version\n"
            + "\tb. the service layer version does not support this command in this version\n"
            + "Please check if a CDF describing the command in the given version "
            + "is contained in the CDF directory.\n"
            + "For case b. check the service layer version description in the SOI directory. "
            + "The command must be listed\n" + "there in the requested version. "
            + "Otherwise it is not considered part of the service layer version.\n";
    static final String MISSING_IMPLEMENTATION_MESSAGE = "Command without implementation.";

    private int reason = -1;
    private String[][] commandsWithoutImpl = null;
    private String[] missingCommand = null;

    /**
     * Private so instances come only from the factory methods, which always set reason and the
     * matching detail.
     */
    private InconsistentRegistryException(String message) {
        super(message);
    }

    /**
     * Creates a <code>InconsistentRegistryException</code> for missing command components (CDF, command class).
     * 
     * @param p_missingCommand the missing command or <code>null</code>
     * @return The exception with details on the missing command.
     */
    public static InconsistentRegistryException createForMissingCommand(String... p_missingCommand) {
        InconsistentRegistryException exc = new InconsistentRegistryException(MISSING_COMMAND_MESSAGE);
        // The varargs array is kept as passed; toString expects name at index 0 and version at
        // index 1.
        exc.missingCommand = p_missingCommand;
        exc.reason = MISSING_COMMAND;
        return exc;
    }

    /**
     * Creates a <code>InconsistentRegistryException</code> for missing command implementations.
     * 
     * @param p_commands the missing command implementations (must not be <code>null</code>)
     * @return the exception with details on the missing implementation
     */
    public static InconsistentRegistryException createForMissingImplementation(String[][] p_commands) {
        InconsistentRegistryException exc = new InconsistentRegistryException(MISSING_IMPLEMENTATION_MESSAGE);
        // Each inner array holds the command name at index 0 and version at index 1.
        exc.commandsWithoutImpl = p_commands;
        exc.reason = MISSING_IMPLEMENTATION;
        return exc;
    }

    /**
     * Returns the missing command
     * 
     * @return the missing command (name and version)
     */
    public String[] getMissingCommand() {
        return missingCommand;
    }

    /**
     * Returns the missing implementations
     * 
     * @return the missing implementations
     */
    public String[][] getMissingImplementations() {
        return commandsWithoutImpl;
    }

    /**
     * Returns whether the missing command has been the reason of the validation exception.
     * 
     * @return <code>true</code> if the missing command has been the reason of the validation exception, otherwise
     *         <code>false</code>.
     */
    public boolean isMissingCommand() {
        return reason == MISSING_COMMAND;
    }

    /**
     * Returns whether the missing implementations has been the reason of the validation exception.
     * 
     * @return <code>true</code> if the missing implementations has been the reason of the validation exception,
     *         otherwise <code>false</code>.
     */
    public boolean isMissingImplementations() {
        return reason == MISSING_IMPLEMENTATION;
    }

    /**
     * Returns error message
     */
    @Override
    public String toString() {
        StringBuilder l_buf = new StringBuilder();
        l_buf.append(getMessage());
        l_buf.append("\n\n");

        // Detail line is skipped when the array is null or holds fewer than two entries, to avoid
        // an index error.
        if (isMissingCommand() && getMissingCommand() != null && getMissingCommand().length >= 2) {
            l_buf.append("Command ");
            l_buf.append(getMissingCommand()[0]);
            l_buf.append(" version ");
            l_buf.append(getMissingCommand()[1]);
            l_buf.append(" is missing.\n");
        }

        if (isMissingImplementations()) {
            String[][] l_missingImpls = getMissingImplementations();
            // A null array is tolerated, but each inner array must hold at least two entries or
            // indexing fails.
            for (int i = 0; l_missingImpls != null && i < l_missingImpls.length; i++) {
                l_buf.append("Command ");
                l_buf.append(l_missingImpls[i][0]);
                l_buf.append(" version ");
                l_buf.append(l_missingImpls[i][1]);
                l_buf.append(" has no iplementation.\n");
            }
        }
        return l_buf.toString();
    }
}
