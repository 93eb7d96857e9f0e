package com.welroro.ccb.sfw.application;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class Monitor {

  public Monitor() {
  }


  /**
   * Runs a monitor command and returns what it printed; System.out is swapped globally, so output
   * of other threads during the call is captured as well.
   */
  public String command(String pCommand) {
    PrintStream lOutput = System.out;
    synchronized (lOutput) {
      ByteArrayOutputStream lByteArrayOutputStream = new ByteArrayOutputStream();
      synchronized (lByteArrayOutputStream) {
        // capture everything the dispatched command prints
        System.setOut(new PrintStream(lByteArrayOutputStream));
        ServerMonitor.getInstance().dispatch(pCommand);
        final String lResult;
        lResult = lByteArrayOutputStream.toString();
        // Not in a finally block: if dispatch throws, System.out stays redirected to the buffer.
        System.setOut(lOutput);
        return lResult;
      }
    }
  }
}
