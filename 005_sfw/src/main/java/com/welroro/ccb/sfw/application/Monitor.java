/*
 * Runs a server monitor command and returns, as a string, everything the command printed to
 * standard output.
 */
package com.welroro.ccb.sfw.application;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class Monitor implements MonitorMBean {

  public Monitor() {
  }


  @Override
  public String command(String pCommand) {
    PrintStream lOutput = System.out;
    // Locking the original System.out serializes concurrent command calls around the global stdout
    // swap, and the finally block restores stdout even if dispatch throws.
    synchronized (lOutput) {
      ByteArrayOutputStream lByteArrayOutputStream = new ByteArrayOutputStream();
      synchronized (lByteArrayOutputStream) {
        // capture everything the dispatched command prints
        System.setOut(new PrintStream(lByteArrayOutputStream));
        try {
          ServerMonitor.getInstance().dispatch(pCommand);
        } finally {
          System.setOut(lOutput);
        }
        return lByteArrayOutputStream.toString();
      }
    }
  }
}
