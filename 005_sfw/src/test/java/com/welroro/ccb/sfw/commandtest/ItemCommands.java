/*
 * Annotated bean commands that the SOI layer exposes, each under its own name and version 1. The
 * methods keep no state and use no database, so every call returns a fresh value.
 */
package com.welroro.ccb.sfw.commandtest;

import com.welroro.ccb.sfw.remoting.soi.annotations.SOICommand;
import com.welroro.ccb.sfw.remoting.soi.annotations.SOICommandAdapter;

import java.util.List;

/**
 * Bean commands of the test application CMDTEST.
 */
@SOICommandAdapter
public class ItemCommands {

    @SOICommand(name = "ITEM.GREET", version = "1")
    public String greet(String pName) {
        return "Hello " + pName;
    }

    /** Granted to nobody. */
    @SOICommand(name = "ITEM.SECRET", version = "1")
    public String secret() {
        return "secret";
    }

    /** Rows of two fields each. */
    @SOICommand(name = "ITEM.ROWS", version = "1")
    public List<Item> rows() {
        // Both rows set only id and name, so amount stays null in each. The list from List.of
        // cannot be modified.
        Item apple = new Item();
        apple.setId(1L);
        apple.setName("apple");
        Item pear = new Item();
        pear.setId(2L);
        pear.setName("pear");
        return List.of(apple, pear);
    }
}
