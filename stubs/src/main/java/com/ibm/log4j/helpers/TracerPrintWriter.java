// Stand-in for com.ibm.log4j.helpers.TracerPrintWriter of the early IBM log4j, which no registry
// serves: the print writer that stack traces are printed to, writing through a QuietWriter.
package com.ibm.log4j.helpers;

import java.io.PrintWriter;

public class TracerPrintWriter extends PrintWriter {

  public TracerPrintWriter(QuietWriter qw) {
    super(qw);
  }
}
