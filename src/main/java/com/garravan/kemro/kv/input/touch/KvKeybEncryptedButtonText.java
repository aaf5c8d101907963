/*
 * Loads the labels for the keyboard buttons from the inputPanelTx resource when the class is first
 * used. Three strings (normal, shift and alt) fill a 49 × 3 character table, one character per
 * button and mode. Named special-key texts fill specialButtonLabels, which
 * KvKeybEncryptedSpecialButton reads by button index. If any lookup throws, both tables are filled
 * with "?" instead. The default locale is set to English for the duration of the loading and is
 * restored afterwards, and changeButtonTexts can be called again to rebuild both tables.
 */
package com.garravan.kemro.kv.input.touch;

import com.ibm.log4j.Category;
import com.garravan.util.MultiResourceBundle;

import java.util.Locale;

/**
 * Creates the texts of the keyboard buttons.
 * 
 * @see com.garravan.kemro.kv.input.touch.KvKeybButtonText
 */
public class KvKeybEncryptedButtonText implements KvKeybButtonConst {
  /**
   * Column index into charSet for the unshifted character; SHIFT_MODE and ALT_MODE are columns 1
   * and 2.
   */
  static final int NORMAL_MODE = 0;

  static final int SHIFT_MODE = 1;

  static final int ALT_MODE = 2;

  /**
   * Indexed as charSet[button][mode], with BUTTON_CNT rows and three columns.
   */
  static char[][] charSet;

  /**
   * Indexed by special button idx; it holds 23 entries after a good load and 49 "?" entries after
   * a failed one.
   */
  static String[] specialButtonLabels;

  static final int BUTTON_CNT = 49;
  static {
    // Runs the load once, so the tables are filled before any button reads them.
    changeButtonTexts();
  }

  /**
   * changes the Keyboard Button texts
   */
  public static void changeButtonTexts() {
    Locale currentLocale = Locale.getDefault();
    // The lookups below run under an English default locale; the finally block puts back the
    // caller's locale even when loading throws.
    Locale.setDefault(Locale.ENGLISH);
    // Allocated before the try block so the fallback loop in catch always has rows to fill.
    charSet = new char[BUTTON_CNT][3];
    String propNameCharNorm = "CHAR_NORM";
    String propNameCharShift = "CHAR_SHIFT";
    String propNameCharAlt = "CHAR_ALT";
    try {

      String res_name = "com.garravan.kemro.kv.input.touch.text.inputPanelTx";
      String bundleName = KvKeybEncryptedButtonText.class.getName();
      String keys_normal = MultiResourceBundle.getStringResource(bundleName,
          res_name, propNameCharNorm);
      String keys_shift = MultiResourceBundle.getStringResource(bundleName,
          res_name, propNameCharShift);
      String keys_alt = MultiResourceBundle.getStringResource(bundleName,
          res_name, propNameCharAlt);

      // init char array containing char label symbols
      // (0 = normal; 1 = shift; 2 = alt)
      for (int i = 0; i < charSet.length; i++) {
        // Each slot starts as a space, so a resource string shorter than 49 leaves the remaining
        // buttons blank; for example, a 40-character shift string leaves rows 40 to 48 as ' ' in
        // shift mode.
        charSet[i][NORMAL_MODE] = charSet[i][SHIFT_MODE] = charSet[i][ALT_MODE] = ' ';
        if (i < keys_normal.length())
          charSet[i][NORMAL_MODE] = keys_normal.charAt(i);
        if (i < keys_shift.length())
          charSet[i][SHIFT_MODE] = keys_shift.charAt(i);
        if (i < keys_alt.length())
          charSet[i][ALT_MODE] = keys_alt.charAt(i);
      }

      // init array containing special button labels
      specialButtonLabels = new String[23];
      // Slot numbers match the special button idx; each assignment writes a distinct slot, so the
      // order of the lookups does not change the result.
      specialButtonLabels[0] = MultiResourceBundle.getStringResource(
          bundleName, res_name, "BACK");
      specialButtonLabels[1] = MultiResourceBundle.getStringResource(
          bundleName, res_name, "TAB");
      specialButtonLabels[2] = MultiResourceBundle.getStringResource(
          bundleName, res_name, "DEL");
      specialButtonLabels[3] = MultiResourceBundle.getStringResource(
          bundleName, res_name, "CAPS");
      specialButtonLabels[4] = MultiResourceBundle.getStringResource(
          bundleName, res_name, "ENTER");
      specialButtonLabels[5] = MultiResourceBundle.getStringResource(
          bundleName, res_name, "SHIFT");
      specialButtonLabels[6] = MultiResourceBundle.getStringResource(
          bundleName, res_name, "CTRL");
      specialButtonLabels[7] = MultiResourceBundle.getStringResource(
          bundleName, res_name, "ALT");
      specialButtonLabels[8] = MultiResourceBundle.getStringResource(
          bundleName, res_name, "OK");
      specialButtonLabels[9] = MultiResourceBundle.getStringResource(
          bundleName, res_name, "CANCEL");
      specialButtonLabels[10] = MultiResourceBundle.getStringResource(
          bundleName, res_name, "HELP");
      specialButtonLabels[12] = MultiResourceBundle.getStringResource(
          bundleName, res_name, "PASTE");
      specialButtonLabels[13] = MultiResourceBundle.getStringResource(
          bundleName, res_name, "INC");
      specialButtonLabels[14] = MultiResourceBundle.getStringResource(
          bundleName, res_name, "DEC");
      specialButtonLabels[15] = MultiResourceBundle.getStringResource(
          bundleName, res_name, "COMMA");
      specialButtonLabels[16] = MultiResourceBundle.getStringResource(
          bundleName, res_name, "CHANGE_SIGN");
      specialButtonLabels[17] = MultiResourceBundle.getStringResource(
          bundleName, res_name, "SELECTALL");
      specialButtonLabels[18] = MultiResourceBundle.getStringResource(
          bundleName, res_name, "UP");
      specialButtonLabels[19] = MultiResourceBundle.getStringResource(
          bundleName, res_name, "DOWN");
      specialButtonLabels[20] = MultiResourceBundle.getStringResource(
          bundleName, res_name, "LEFT");
      specialButtonLabels[21] = MultiResourceBundle.getStringResource(
          bundleName, res_name, "RIGHT");
      specialButtonLabels[22] = MultiResourceBundle.getStringResource(
          bundleName, res_name, "SELECT");
      // COPY fills slot 11, the slot left between HELP and PASTE, which makes all 23 slots set
      // after a good load.
      specialButtonLabels[11] = MultiResourceBundle.getStringResource(
          bundleName, res_name, "COPY");
    }
    catch (Exception e) {
      System.err
          .println("Error in resource file com.garravan.kemro.kv.input.touch.text.inputPanelTx: "
              + e.toString());
      // Besides printing to stderr, the error and its stack trace go to the class's log category.
      final String clazz = KvKeybEncryptedButtonText.class.getName();
      Category.getInstance(clazz).error("Error in resource file", e);

      // init normal keys with unknown char
      for (int i = 0; i < charSet.length; i++) {
        // Every character in every mode becomes '?', replacing any characters read before the
        // exception.
        charSet[i][NORMAL_MODE] = charSet[i][SHIFT_MODE] = charSet[i][ALT_MODE] = '?';
      }

      special:
      {
        // The fallback array has BUTTON_CNT (49) entries rather than 23, so any index up to 48
        // reads "?".
        specialButtonLabels = new String[BUTTON_CNT];
        for (int i = 0; i < specialButtonLabels.length; i++) {
          specialButtonLabels[i] = "?";
        }
      }
    }
    finally {
      Locale.setDefault(currentLocale);
    }
  }
}
