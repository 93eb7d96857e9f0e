package com.welroro.ccb.cfw.cda.servicelayer.model.metadata;

/**
 * Each constant carries a fixed description string, which getDescription returns unchanged.
 */
public enum CommandTypeMetaData {

    /**
     * Read command type.
     */
    READ("read"),
    /**
     * Read list command type.
     */
    READ_LIST("readList"),
    /**
     * Write command type.
     */
    WRITE("write"),
    /**
     * Search command type.
     */
    SEARCH("search"),
    /**
     * Delete command type.
     */
    DELETE("delete"),
    /**
     * Create command type.
     */
    CREATE("create");

    /**
     * The description of the command type.
     */
    private String _description;

    /**
     * The private constructor.
     *
     * @param pDescription the description
     */
    private CommandTypeMetaData(final String pDescription) {
        _description = pDescription;
    }

    /**
     * Return the description.
     *
     * @return the description of the TypeData
     */
    public String getDescription() {
        return _description;
    }

}
