// Stand-in for com.ibm.log4j.helpers.Converter of the early IBM log4j, which no registry serves:
// converts option values, handing on to org.apache.log4j.helpers.OptionConverter.
package com.ibm.log4j.helpers;

import org.apache.log4j.helpers.OptionConverter;

public class Converter {

  /** True for "true", false for "false" (in any case), else the default. */
  public static boolean toBoolean(String value, boolean dEfault) {
    return OptionConverter.toBoolean(value, dEfault);
  }

  /** A size such as "200KB", "1MB" or "1000", else the default. */
  public static long toFileSize(String value, long dEfault) {
    return OptionConverter.toFileSize(value, dEfault);
  }
}
