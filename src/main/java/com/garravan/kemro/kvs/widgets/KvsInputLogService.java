/*
 * Keeps a process-wide switch for a user input log and writes entries to the USERLOG log4j
 * category. Nothing is written while the switch is off. writeLog(String) builds each entry as a
 * localized medium date-time stamp, the current mask ID and the input text. writeLog(KVariable)
 * defers this to a later run through Utilities.invokeLater. It checks the switch once when
 * queuing, and the String overload checks it again when the task runs.
 */
package com.garravan.kemro.kvs.widgets;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.plc.service.HmiSystemService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.util.LanguageManager;
import com.garravan.util.Utilities;

import java.text.DateFormat;
import java.util.Date;

public final class KvsInputLogService {
  /**
   * Static and unsynchronized, so one setLogged call turns logging on or off for every caller in
   * the JVM.
   */
  private static boolean inputLog = false;  
  private static Category USERLOG = Category.getInstance("USERLOG");

  /**
   * Enables or disables the input log
   */
  public static void setLogged(boolean l)
  {
    inputLog = l;
  }
  
  public static boolean isLogged()
  {
    return inputLog;
  }
  
  /**
   * Only log if logging
   */
  public static void log(Object obj)
  {
    // Entries go out at error level. Whether they reach any output depends on how the USERLOG
    // category is configured.
    if(inputLog) USERLOG.error(obj);
  }
    
  /**
   * Writes the actual user input to the input log
   */
  public static void writeLog(String userInput)
  {
    KvFrame kvf = KvFrame.getInstance();
    // A null input or a missing KvFrame instance skips the entry silently instead of throwing.
    if(inputLog && userInput!=null && kvf!=null)
    {
     try
     {
      String maskName = kvf.getCurrentMask().getID();
      Date date = HmiSystemService.getService().getDateTime();
      // fall back to the local time if the service has no date
      if (date == null) {
        date = new Date();
      }
      DateFormat dtFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM,
                             LanguageManager.sharedInstance().getDateLanguage().getLocale());
      String timeStamp = dtFormat.format(date);
      log(timeStamp+" "+maskName+" "+userInput+"\n");
     }
     catch(Exception e)
     {
      // Any failure while building the entry, from the mask lookup, the date service or the
      // formatter, is only logged at debug level, so the input entry is lost without notice.
      Category.getInstance(com.garravan.kemro.kvs.widgets.KvsInputLogService.class.getName()).debug(null, e);
     }
    }
  }
  
  /**
   * Output for KVariable.
   */
  public static void writeLog(final KVariable var)
  {
    if (inputLog) {
      Utilities.invokeLater(new Runnable() {
        public void run() {
          // The name and value are read when the queued task runs, not when writeLog is called. A
          // value changed in between is logged with its newer value.
          writeLog(var.getName() + " " + var.getStringValue());
        }
        
        public String toString() {
          return "  invoker: " + KvsInputLogService.class.getName() + ".writeLog(...)  ";
        }
      });      
    }
  }

//-------------------------------------------
}
