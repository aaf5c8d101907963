/*
 * Loads the touch keyboard's localized key characters and special-button labels from the
 * inputPanelTx resource bundle into three public static arrays that keyboard code reads.
 * changeButtonTexts builds fresh arrays in locals: digits come from CHAR_NUM, the 49 three-mode
 * character rows from CHAR_NORM, CHAR_SHIFT and CHAR_ALT, and the labels from single keys plus the
 * default locale's decimal separator. It then assigns all three fields at the end. It runs once
 * from the static initializer when the class loads, and it can be called again to reload the
 * texts.
 */
package com.garravan.kemro.kv.input.touch;

import com.ibm.log4j.Category;
import com.garravan.util.MultiResourceBundle;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class KvKeybButtonText implements KvKeybButtonConst
{
  /**
   * One row per character key; column 0 holds the normal character, 1 the shifted one and 2 the
   * alt one, and each row has exactly three columns.
   */
  public static char [] [] charSet;

  /**
   * Indexed by digit value, so entry i is the character shown on the key for digit i.
   */
  public static char [] numCharSet;

  /**
   * Holds 82 entries after a successful load, and 82 entries of "?" after a failed one.
   */
  public static String [] specialButtonLabels;

  /**
   * Reads the bundle in two independent try blocks. A failure while reading digits leaves the
   * character and label tables unaffected, while any failure in the second block replaces every
   * character and label with '?'.
   */
  public static void changeButtonTexts()
  {
    // Fresh arrays on every call, so nothing from an earlier language carries over. They are
    // filled in these locals and published whole at the end, as keyboards read them meanwhile.
    char [] [] charSet = new char [49] [3];
    char [] numCharSet = new char [10];
    String [] specialButtonLabels = null;
    try
    {
      // Any exception from this lookup lands in the catch below, which only logs at debug level
      // and goes on to the character keys.
      String numChars = MultiResourceBundle.getStringResource(
      "com.garravan.kemro.kv.input.touch.text.inputPanelTx", "CHAR_NUM");
      for (int i = 0; i < 10; i++)
      {
        // A '?' in the resource, or a string shorter than ten, falls back to the plain digit; for
        // "0?2" index 1 becomes '1' and indices 3 to 9 become '3' to '9'.
        if (i < numChars.length() && numChars.charAt(i) != '?')
          numCharSet[i] = numChars.charAt(i);
        else
          numCharSet[i] = Character.forDigit(i, 10);
      }
    }
    catch (Exception e)
    {
      CAT.kebaDebug("", e);
    }
    try
    {
      String normChars = MultiResourceBundle.getStringResource(
        "com.garravan.kemro.kv.input.touch.text.inputPanelTx", "CHAR_NORM");
      String shiftChars = MultiResourceBundle.getStringResource(
        "com.garravan.kemro.kv.input.touch.text.inputPanelTx", "CHAR_SHIFT");
      String altChars = MultiResourceBundle.getStringResource(
        "com.garravan.kemro.kv.input.touch.text.inputPanelTx", "CHAR_ALT");
      for (int i = 0; i < charSet.length; i++)
      {
        // Blank first, so a resource string shorter than 49 leaves the remaining keys of that mode
        // blank; with CHAR_SHIFT of length 47, rows 47 and 48 get ' ' in column 1.
        charSet[i][0] = charSet[i][1] = charSet[i][2] = ' ';
        if (i < normChars.length())
          charSet[i][0] = normChars.charAt(i);
        if (i < shiftChars.length())
          charSet[i][1] = shiftChars.charAt(i);
        if (i < altChars.length())
          charSet[i][2] = altChars.charAt(i);
      }

      // Indices of the special button labels
      specialButtonLabels = new String[82];
      // Slots are not filled in index order (11, 23 and 76 to 81 come later), but once this block
      // completes every index from 0 to 81 has been assigned.
      specialButtonLabels[0] = MultiResourceBundle.getStringResource(
      "com.garravan.kemro.kv.input.touch.text.inputPanelTx", "BACK");
      specialButtonLabels[1] = MultiResourceBundle.getStringResource(
      "com.garravan.kemro.kv.input.touch.text.inputPanelTx", "TAB");
      specialButtonLabels[2] = MultiResourceBundle.getStringResource(
      "com.garravan.kemro.kv.input.touch.text.inputPanelTx", "DEL");
      specialButtonLabels[3] = MultiResourceBundle.getStringResource(
      "com.garravan.kemro.kv.input.touch.text.inputPanelTx", "CAPS");

      specialButtonLabels[4] = MultiResourceBundle.getStringResource(
      "com.garravan.kemro.kv.input.touch.text.inputPanelTx", "ENTER");
      specialButtonLabels[5] = MultiResourceBundle.getStringResource(
      "com.garravan.kemro.kv.input.touch.text.inputPanelTx", "SHIFT");
      specialButtonLabels[6] = MultiResourceBundle.getStringResource(
      "com.garravan.kemro.kv.input.touch.text.inputPanelTx", "CTRL");
      specialButtonLabels[7] = MultiResourceBundle.getStringResource(
      "com.garravan.kemro.kv.input.touch.text.inputPanelTx", "ALT");


      specialButtonLabels[8] = MultiResourceBundle.getStringResource(
      "com.garravan.kemro.kv.input.touch.text.inputPanelTx", "OK");
      specialButtonLabels[9] = MultiResourceBundle.getStringResource(
      "com.garravan.kemro.kv.input.touch.text.inputPanelTx", "CANCEL");
      specialButtonLabels[10] = MultiResourceBundle.getStringResource(
      "com.garravan.kemro.kv.input.touch.text.inputPanelTx", "HELP");

      specialButtonLabels[12] = MultiResourceBundle.getStringResource(
      "com.garravan.kemro.kv.input.touch.text.inputPanelTx", "PASTE");

      specialButtonLabels[13] = MultiResourceBundle.getStringResource(
      "com.garravan.kemro.kv.input.touch.text.inputPanelTx", "INC");
      specialButtonLabels[14] = MultiResourceBundle.getStringResource(
      "com.garravan.kemro.kv.input.touch.text.inputPanelTx", "DEC");
      // The decimal-point key is not read from the bundle; it follows the JVM default locale, e.g.
      // '.' under Locale.US.
      DecimalFormatSymbols dfSymbols = new DecimalFormatSymbols(Locale
        .getDefault());
      char sep = dfSymbols.getDecimalSeparator();
      // Concatenating with the empty string turns the char into a one-character String.
      specialButtonLabels[15] = sep+"";
      specialButtonLabels[16] = MultiResourceBundle.getStringResource(
      "com.garravan.kemro.kv.input.touch.text.inputPanelTx", "CHANGE_SIGN");

      specialButtonLabels[17] = MultiResourceBundle.getStringResource(
      "com.garravan.kemro.kv.input.touch.text.inputPanelTx", "SELECTALL");
      specialButtonLabels[18] = MultiResourceBundle.getStringResource(
      "com.garravan.kemro.kv.input.touch.text.inputPanelTx", "UP");
      specialButtonLabels[19] = MultiResourceBundle.getStringResource(
      "com.garravan.kemro.kv.input.touch.text.inputPanelTx", "DOWN");
      specialButtonLabels[20] = MultiResourceBundle.getStringResource(
      "com.garravan.kemro.kv.input.touch.text.inputPanelTx", "LEFT");
      specialButtonLabels[21] = MultiResourceBundle.getStringResource(
      "com.garravan.kemro.kv.input.touch.text.inputPanelTx", "RIGHT");
      specialButtonLabels[22] = MultiResourceBundle.getStringResource(
      "com.garravan.kemro.kv.input.touch.text.inputPanelTx", "SELECT");

      specialButtonLabels[11] = MultiResourceBundle.getStringResource(
      "com.garravan.kemro.kv.input.touch.text.inputPanelTx", "COPY");

      specialButtonLabels[24] = MultiResourceBundle.getStringResource(
      "com.garravan.kemro.kv.input.touch.text.inputPanelTx", "INC1");
      specialButtonLabels[25] = MultiResourceBundle.getStringResource(
      "com.garravan.kemro.kv.input.touch.text.inputPanelTx", "DEC1");
      specialButtonLabels[26] = MultiResourceBundle.getStringResource(
      "com.garravan.kemro.kv.input.touch.text.inputPanelTx", "INC10");
      specialButtonLabels[27] = MultiResourceBundle.getStringResource(
      "com.garravan.kemro.kv.input.touch.text.inputPanelTx", "DEC10");

      specialButtonLabels[28] = MultiResourceBundle.getStringResource(
      "com.garravan.kemro.kv.input.touch.text.inputPanelTx", "DAY");
      specialButtonLabels[29] = MultiResourceBundle.getStringResource(
      "com.garravan.kemro.kv.input.touch.text.inputPanelTx", "MONTH");
      specialButtonLabels[30] = MultiResourceBundle.getStringResource(
      "com.garravan.kemro.kv.input.touch.text.inputPanelTx", "YEAR");
      specialButtonLabels[31] = MultiResourceBundle.getStringResource(
      "com.garravan.kemro.kv.input.touch.text.inputPanelTx", "HOUR");
      specialButtonLabels[32] = MultiResourceBundle.getStringResource(
      "com.garravan.kemro.kv.input.touch.text.inputPanelTx", "MINUTE");
      specialButtonLabels[33] = MultiResourceBundle.getStringResource(
      "com.garravan.kemro.kv.input.touch.text.inputPanelTx", "SECOND");

      specialButtonLabels[34] = MultiResourceBundle.getStringResource(
      "com.garravan.kemro.kv.input.touch.text.inputPanelTx", "DIGITAL_IO");
      specialButtonLabels[35] = MultiResourceBundle.getStringResource(
      "com.garravan.kemro.kv.input.touch.text.inputPanelTx", "SET_ON");
      specialButtonLabels[36] = MultiResourceBundle.getStringResource(
      "com.garravan.kemro.kv.input.touch.text.inputPanelTx", "SET_OFF");
      specialButtonLabels[37] = MultiResourceBundle.getStringResource(
      "com.garravan.kemro.kv.input.touch.text.inputPanelTx", "FORCE_ON");
      specialButtonLabels[38] = MultiResourceBundle.getStringResource(
      "com.garravan.kemro.kv.input.touch.text.inputPanelTx", "FORCE_OFF");
      specialButtonLabels[39] = MultiResourceBundle
        .getStringResource("com.garravan.kemro.kv.input.touch.text.inputPanelTx",
        "FORCE_CLEAR");

      specialButtonLabels[40] = MultiResourceBundle
      .getStringResource("com.garravan.kemro.kv.input.touch.text.inputPanelTx",
      "ACTUAL_VALUE");
      specialButtonLabels[41] = MultiResourceBundle.getStringResource(
        "com.garravan.kemro.kv.input.touch.text.inputPanelTx", "FORCE_VALUE");
      specialButtonLabels[42] = MultiResourceBundle
      .getStringResource("com.garravan.kemro.kv.input.touch.text.inputPanelTx",
      "FORCE_ACTIVATED");
      specialButtonLabels[43] = MultiResourceBundle.getStringResource(
      "com.garravan.kemro.kv.input.touch.text.inputPanelTx", "CLIPBOARD");

      specialButtonLabels[23] = MultiResourceBundle.getStringResource(
      "com.garravan.kemro.kv.input.touch.text.inputPanelTx", "EXTENDED");
      specialButtonLabels[76] = MultiResourceBundle.getStringResource(
      "com.garravan.kemro.kv.input.touch.text.inputPanelTx", "BIT_TAB1");
      specialButtonLabels[77] = MultiResourceBundle.getStringResource(
      "com.garravan.kemro.kv.input.touch.text.inputPanelTx", "BIT_TAB2");
      specialButtonLabels[79] = MultiResourceBundle.getStringResource(
      "com.garravan.kemro.kv.input.touch.text.inputPanelTx", "DEC_MODE");
      specialButtonLabels[81] = MultiResourceBundle.getStringResource(
      "com.garravan.kemro.kv.input.touch.text.inputPanelTx", "HEX_MODE");
      specialButtonLabels[80] = MultiResourceBundle.getStringResource(
      "com.garravan.kemro.kv.input.touch.text.inputPanelTx", "BIN_MODE");
      // BIT_0 to BIT_31 fill slots 44 to 75, so i = 31 writes index 75, just below BIT_TAB1 at 76.
      for (int i = 0; i <= 31; i++)
      {
        specialButtonLabels[44 + i] = MultiResourceBundle.getStringResource(
        "com.garravan.kemro.kv.input.touch.text.inputPanelTx", "BIT_" + i);
      }
      specialButtonLabels[78] = MultiResourceBundle.getStringResource(
      "com.garravan.kemro.kv.input.touch.text.inputPanelTx", "BINARY_FORMAT");

    }
    catch (Exception e)
    {
      // A missing key or any other exception here discards everything read in this block,
      // including character rows that were already filled.
      System.err.println("Error in resource file com.garravan.kemro.kv.input.touch.text.inputPanelTx"+": "+e.toString());
      CAT.error("Error in resource file", e);
      // Every mode of every key becomes '?', so a bad bundle shows visibly instead of leaving a
      // partly translated keyboard.
      for (int i = 0; i < charSet.length; i++)
      {
        charSet[i][0] = charSet[i][1] = charSet[i][2] = '?';
      }
      // A new array replaces the one being filled, so labels loaded before the failure do not
      // survive; numCharSet keeps the values from the first block.
      specialButtonLabels = new String[82];
      for (int i = 0; i < specialButtonLabels.length; i++)
      {
        specialButtonLabels[i] = "?";
      }
    }
    // The fields are assigned only after both blocks finish. Readers therefore never see a
    // half-filled array through these fields, although code that kept a reference to the previous
    // array keeps the old texts.
    KvKeybButtonText.charSet = charSet;
    KvKeybButtonText.numCharSet = numCharSet;
    KvKeybButtonText.specialButtonLabels = specialButtonLabels;
  }
  /**
   * Declared before the static block, so it is already set when changeButtonTexts logs during
   * class initialization; static initializers run in textual order.
   */
  private static final Category CAT = Category.getInstance(KvKeybButtonText.class.getName());
  static {
    // Fills the tables when the class is first loaded, so the fields are non-null before any
    // keyboard reads them.
    changeButtonTexts();
  }

}
