package com.garravan.espresso.awt.config;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.event.KeyEvent;

import org.junit.Test;

public class KvInputMapTest
{
  /** Ctrl+Left and Ctrl+Right in a text are named by their own keys (each was named by the other). */
  @Test
  public void wordKeysAreNamedByTheirKeys()
  {
    KvInputMap map = new KvInputMap();
    Component c = new Component()
    {
    };
    int left = map.getKeyMapping( new KeyEvent( c, KeyEvent.KEY_PRESSED, 0, KeyEvent.CTRL_MASK, KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED ), KvInputMap.MASK_EDIT );
    int right = map.getKeyMapping( new KeyEvent( c, KeyEvent.KEY_PRESSED, 0, KeyEvent.CTRL_MASK, KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED ), KvInputMap.MASK_EDIT );
    assertEquals( "Ctrl + Left", map.getKeyMappingNames( left, KvInputMap.MASK_EDIT )[0] );
    assertEquals( "Ctrl + Right", map.getKeyMappingNames( right, KvInputMap.MASK_EDIT )[0] );
  }
}
