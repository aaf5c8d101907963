/*
 * Turns key messages into AWT KEY_PRESSED and KEY_RELEASED events, which it passes to
 * KvtKeyDispatcher with the main frame as their source. One shared instance registers itself as a
 * listener. When KvtSystem.isKetop() is true it listens on NativeHTKeys, and otherwise on
 * KvtHTKeySimulation. For each message, a mapping from KvtHTFunctionKeyStore is checked first, and
 * then the escape code read from the translations.
 */
package com.garravan.kemro.kvs.teach.util;

import com.garravan.kemro.jni.MessageEvent;
import com.garravan.kemro.jni.MessageEventListener;
import com.garravan.kemro.jni.NativeHTKeys;
import com.garravan.kemro.kvs.teach.framework.util.KvtKeyDispatcher;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.framework.util.KvtTranslation;

import java.awt.Frame;
import java.awt.event.KeyEvent;

public class KvtHTKeyDispatcher implements MessageEventListener
{
  private NativeHTKeys    htk;
  private int             HT_KEY_ESCAPE;
  private static Frame    m_frame;
  /**
   * The single shared instance, created on the first call to init or getKvtHTKeyDispatcher.
   */
  private static KvtHTKeyDispatcher disp;

  public static KvtHTKeyDispatcher getKvtHTKeyDispatcher()
  {
      init();
      return disp;
  }

  public static void init()
  {
      if (disp == null)
      {
          disp = new KvtHTKeyDispatcher();
      }
  }

  private KvtHTKeyDispatcher()
  {
    m_frame = KvtSystem.getMainFrame();

    if (KvtSystem.isKetop())
    {
      try
      {
        // Any Exception or Error from the native key source is logged and swallowed, so the
        // dispatcher then receives no native keys.
        htk = NativeHTKeys.getInstance();
        htk.addKeyListener( this );
      }
      catch (Exception e)
      {
        // throw away
        KvtLogger.error( this, e );
      }
      catch (Error e)
      {
        // throw away
        KvtLogger.error( this, e );
      }
    }
    else
    {
      KvtHTKeySimulation.getInstance().addMessageListener( this );
    }
    try
    {
      // If the translation is missing or is not an integer, HT_KEY_ESCAPE keeps its default of 0.
      HT_KEY_ESCAPE = Integer.parseInt( KvtTranslation.getTranslationTextFrom( "htkeys", "HT_ESCAPE", true ) );
    }
    catch (Exception e)
    {
      // throw away
    }
  }

  public void messageReceived( MessageEvent evt )
  {
    // Bit 0x80 marks a release: 0x85 gives key 0x05 released, and 0x05 gives key 0x05 pressed.
    int keyCode   = evt.getCode() & ~(0x80); // get rid of the bit of key released
    boolean keyDown = (evt.getCode() & 0x80) != (0x80);


    KvtHTFunctionKeyStore obj = KvtHTFunctionKeyStore.getKeySettingFor( keyCode );
    if (obj != null)
    {
      fireKeyEvent( obj.getKeyEvent(), keyDown, obj.getModifiers() );
    }
    else if (keyCode == HT_KEY_ESCAPE)
    {
      fireKeyEvent( KeyEvent.VK_ESCAPE, keyDown, 0 );
    }

  }

  /**
   * mode becomes the event's modifiers; the event time is the current time and the key char is 0.
   */
  private void fireKeyEvent( int keyCode, boolean down, int mode )
  {
    long ldt = System.currentTimeMillis();
    if (down)
    {
      KvtKeyDispatcher.getInstance().dispatchKeyEvent( new KeyEvent( m_frame, KeyEvent.KEY_PRESSED, ldt, mode, keyCode, (char) 0 ) );
    }
    else
    {
      KvtKeyDispatcher.getInstance().dispatchKeyEvent( new KeyEvent( m_frame, KeyEvent.KEY_RELEASED, ldt, mode, keyCode, (char) 0 ) );
    }
  }
}
