package com.garravan.kemro.kvs.modem;

import com.garravan.util.MultiResourceBundle;

/******************************************************************/
/**
 * 
 * Modem result codes and their text resources.
 * 
 */
public class ModemResultCode
{
  public static final int OK = 0; // these correspond to
  // Hayes modem result codes
  public static final int CONNECT = 1;
  public static final int RING = 2;
  public static final int NO_CARRIER = 3;
  public static final int ERROR = 4;

  public static final int NO_DIALTONE = 6;
  public static final int BUSY = 7;
  public static final int NO_ANSWER = 8;

  /**
   * Codes are not ordered by speed: 300 bps is 40, 64000 bps is 19.
   */
  public static final int CONNECT_300 = 40;
  public static final int CONNECT_2400 = 10;
  public static final int CONNECT_4800 = 11;
  public static final int CONNECT_7200 = 24;
  public static final int CONNECT_9600 = 12;
  public static final int CONNECT_12000 = 25;
  public static final int CONNECT_14400 = 13;
  public static final int CONNECT_16800 = 86;
  public static final int CONNECT_19200 = 14;
  public static final int CONNECT_21600 = 55;
  public static final int CONNECT_24000 = 56;
  public static final int CONNECT_26400 = 57;
  public static final int CONNECT_28800 = 58;
  public static final int CONNECT_31200 = 59;
  public static final int CONNECT_33600 = 60;
  public static final int CONNECT_64000 = 19;

  /**
   * Codes 88 to 90 count as failures in isNegativeResult.
   */
  public static final int DELAYED = 88;
  public static final int BLACKLISTED = 89;
  public static final int BLACKLIST_FULL = 90;

  static final String BASE_NAME = "com.garravan.kemro.kvs.modem.text.modemTx";

  /**
   * Codes without a key get the general_error text with the number appended, e.g. 5 gives that
   * text followed by "5".
   */
  public static String getResultString(final int resultCode)
  {
    String key = getResultKey(resultCode);
    if (key != null) {
      return MultiResourceBundle.getStringResource(ModemResultCode.class.getName(),
                                                   BASE_NAME,
                                                   key);
    } else {
      return MultiResourceBundle.getStringResource(ModemResultCode.class.getName(),
                                                   BASE_NAME,
                                                   "general_error")
          + resultCode;
    }
  }

  /**
   * Returns the resource key, or null for unlisted codes such as 5, 9 or -1; getResultString
   * relies on that null to pick its fallback. Every key returned must exist in the BASE_NAME
   * bundle.
   */
  public static String getResultKey(final int resultCode)
  {
    switch (resultCode) {

      default:
        return null;
      // res-code 0 - Success
      case OK:
        return "Success";

      // res-code 1 - Connect
      case CONNECT:
        return "Connected";

      case RING:
        return "RING_TONE";

      // res-code 40 - Connect 300 BPS
      case CONNECT_300:
        return "Connection_at_300";

      // res-code 3 - NO Carrier
      case NO_CARRIER:
        return "lost_carrier";

      // res-code 4 - Error
      case ERROR:
        return "Error";

      // res-code 10 - Connection at 2400 BPS
      case CONNECT_2400:
        return "Connection_at_2400";

      // res-code 11 - Connection at 4800 BPS
      case CONNECT_4800:
        return "Connection_at_4800";

      // res-code 12 - Connection at 9600 BPS
      case CONNECT_9600:
        return "Connection_at_9600";

      // res-code 13 - Connection at 14400 BPS
      case CONNECT_14400:
        return "Connection_at_14400";

      // res-code 14 - Connection at 19200 BPS
      case CONNECT_19200:
        return "Connection_at_19200";

      // res-code 19 - Connection at 64000 BPS
      case CONNECT_64000:
        return "Connection_at_64000";

      // res-code 24 - Connection at 7200 BPS
      case CONNECT_7200:
        return "Connection_at_7200";

      // res-code 25 - Connection at 12000 BPS
      case CONNECT_12000:
        return "Connection_at_12000";

      // res-code 55 - Connection at 21600 BPS
      case CONNECT_21600:
        return "Connection_at_21600";

      // res-code 56 - Connection at 24000 BPS
      case CONNECT_24000:
        return "Connection_at_24000";

      // res-code 57 - Connection at 26400 BPS
      case CONNECT_26400:
        return "Connection_at_26400";

      // res-code 58 - Connection at 28800 BPS
      case CONNECT_28800:
        return "Connection_at_28800";

      // res-code 59 - Connection at 31200 BPS
      case CONNECT_31200:
        return "Connection_at_31200";

      // res-code 60 - Connection at 33600 BPS
      case CONNECT_33600:
        return "Connection_at_33600";

      // res-code 86 - Connection at 16800 BPS
      case CONNECT_16800:
        return "Connection_at_16800";

      // rescode 6 - No Dialtone
      case NO_DIALTONE:
        return "no_dialtone";

      // res-code 7 - Busy
      case BUSY:
        return "busy";

      // res-code 8 - No Answer
      case NO_ANSWER:
        return "no_answer";

      case DELAYED:
        return "delayed";
      case BLACKLISTED:
        return "blacklisted";
      case BLACKLIST_FULL:
        return "blacklist_full";
    }
  }

  /**
   * True only for failure codes. OK, CONNECT codes, RING and unknown codes, -1 included, return
   * false, so callers check -1 separately.
   */
  public static boolean isNegativeResult(final int resultCode)
  {
    switch (resultCode) {
      default:
        return false;
      case NO_DIALTONE:
      case NO_ANSWER:
      case ERROR:
      case BUSY:
      case NO_CARRIER:

      case DELAYED:
      case BLACKLISTED:
      case BLACKLIST_FULL:
        return true;
    }
  }

}
