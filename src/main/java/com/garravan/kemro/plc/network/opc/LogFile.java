package com.garravan.kemro.plc.network.opc;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.Date;

/**
 * Log of the design time server: each entry is appended to the file with the date and time in
 * front. Failures to write the file are ignored, so logging never stops the server.
 */
public class LogFile {

   private String fileName;

   public LogFile(String fileName) {
      this.fileName = fileName;
   }

   /**
    * Logs the text.
    */
   public synchronized void logTimeStamp(String text) {
      PrintWriter out = open();
      if (out == null) return;
      out.println(stamp() + " " + text);
      out.close();
   }

   /**
    * Logs where the exception came from, the exception and its stack trace.
    */
   public synchronized void logException(Exception e, String hint) {
      PrintWriter out = open();
      if (out == null) return;
      out.println(stamp() + " " + hint + ": " + e);
      e.printStackTrace(out);
      out.close();
   }

   private PrintWriter open() {
      try {
         return new PrintWriter(new FileWriter(fileName, true));
      } catch (IOException e) {
         return null;
      }
   }

   private static String stamp() {
      return DateFormat.getDateTimeInstance().format(new Date());
   }
}
