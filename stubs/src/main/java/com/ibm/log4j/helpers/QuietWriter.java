// Stand-in for com.ibm.log4j.helpers.QuietWriter of the early IBM log4j, which no registry serves:
// org.apache.log4j.helpers.QuietWriter, which reports write errors once instead of throwing them.
package com.ibm.log4j.helpers;

import java.io.Writer;

import org.apache.log4j.helpers.OnlyOnceErrorHandler;

public class QuietWriter extends org.apache.log4j.helpers.QuietWriter {

  public QuietWriter(Writer writer) {
    super(writer, new OnlyOnceErrorHandler());
  }
}
