package com.garravan.kemro.kv.input.touch;

/**
 * This class implements all the Buttons to the numberkeyboard
 */
public class KvNumKeybButton extends KvKeybButton {
	public KvNumKeybButton(int idx, KvKeybButtonPanel keyboardPanel) {
		super(idx, keyboardPanel);
	}


   /**
    * returns the label character of the button
    * @return character on button
    */
   public char getChar() {
      // Only indices 0 to 9 index numCharSet. Any other index yields '?' instead of an
      // out-of-range access.
      if (idx < 10 && idx > -1)
         return KvKeybButtonText.numCharSet[idx];
      else
         return '?';
   }
}
