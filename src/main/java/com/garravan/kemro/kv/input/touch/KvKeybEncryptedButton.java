/*
 * A keyboard button whose character is taken from KvKeybEncryptedButtonText.charSet rather than
 * the plain table, using the button's idx and the canvas's current mode. Its label is that single
 * character, and an out-of-range index or mode yields '?'.
 */
package com.garravan.kemro.kv.input.touch;

import com.ibm.log4j.Category;

/**
 * Konkertifizierung von KvKeybButton fuer verschluesselte Texte
 * 
 */
public class KvKeybEncryptedButton extends KvKeybButton
{
  public KvKeybEncryptedButton(int i, KvKeybButtonPanel panel)
  {
    super(i, panel);
  }


  public char getChar()
  {
    try
    {
      return KvKeybEncryptedButtonText.charSet[idx][buttonCanvas.getMode()];
    }
    catch (ArrayIndexOutOfBoundsException e)
    {
      CAT_ENCR_BUTTON.error("Problem with locale view2Tx.properties\n"+ e.toString());
      return '?';
    }
  }


  public String getLabel()
  {
    return String.valueOf(getChar());
  }

  private static Category CAT_ENCR_BUTTON = Category.getInstance(KvKeybEncryptedButton.class.getName());

}
