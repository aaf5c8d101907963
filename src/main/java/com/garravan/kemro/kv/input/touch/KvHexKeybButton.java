package com.garravan.kemro.kv.input.touch;

/**
 * A hexadecimal digit key of the number keyboard: index 0 to 5 is A to F.
 */
public class KvHexKeybButton extends KvKeybButton {

	private static final String HEX_DIGITS = "ABCDEF";

	public KvHexKeybButton(int idx, KvKeybButtonPanel keyboardPanel) {
		super(idx, keyboardPanel);
	}

   /**
    * returns the label character of the button
    * @return character on button
    */
   public char getChar() {
      // Any index outside 0 to 5 yields '?', as the number keys do.
      if (idx < HEX_DIGITS.length() && idx > -1)
         return HEX_DIGITS.charAt(idx);
      else
         return '?';
   }
}
