package com.welroro.ccb.sfw.commandtest;

import com.welroro.ccb.sfw.remoting.soi.annotations.SOICommand;
import com.welroro.ccb.sfw.remoting.soi.annotations.SOICommandAdapter;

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
}
