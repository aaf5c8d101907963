package com.garravan.kemro.kvs.vnc.gnu;

import com.garravan.kemro.kvs.vnc.gnu.rfb.client.KvsVncKeyEventMessage;
import com.garravan.kemro.kvs.vnc.gnu.rfb.protocol.KvsVncMessageQueue;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Turns AWT key presses and releases into key event messages (X keysyms) on the sender queue.
 */
public class KvsVncKeyEventListener extends KeyAdapter
{
  /** AWT key codes and the X keysyms of the keys without a character */
  private static final int[][] KEYSYMS = {
    {KeyEvent.VK_BACK_SPACE, 0xff08}, {KeyEvent.VK_TAB, 0xff09}, {KeyEvent.VK_ENTER, 0xff0d},
    {KeyEvent.VK_ESCAPE, 0xff1b}, {KeyEvent.VK_INSERT, 0xff63}, {KeyEvent.VK_DELETE, 0xffff},
    {KeyEvent.VK_HOME, 0xff50}, {KeyEvent.VK_END, 0xff57}, {KeyEvent.VK_PAGE_UP, 0xff55},
    {KeyEvent.VK_PAGE_DOWN, 0xff56}, {KeyEvent.VK_LEFT, 0xff51}, {KeyEvent.VK_UP, 0xff52},
    {KeyEvent.VK_RIGHT, 0xff53}, {KeyEvent.VK_DOWN, 0xff54}, {KeyEvent.VK_SHIFT, 0xffe1},
    {KeyEvent.VK_CONTROL, 0xffe3}, {KeyEvent.VK_ALT, 0xffe9}, {KeyEvent.VK_META, 0xffe7},
    {KeyEvent.VK_F1, 0xffbe}, {KeyEvent.VK_F2, 0xffbf}, {KeyEvent.VK_F3, 0xffc0},
    {KeyEvent.VK_F4, 0xffc1}, {KeyEvent.VK_F5, 0xffc2}, {KeyEvent.VK_F6, 0xffc3},
    {KeyEvent.VK_F7, 0xffc4}, {KeyEvent.VK_F8, 0xffc5}, {KeyEvent.VK_F9, 0xffc6},
    {KeyEvent.VK_F10, 0xffc7}, {KeyEvent.VK_F11, 0xffc8}, {KeyEvent.VK_F12, 0xffc9}
  };

  private KvsVncMessageQueue m_queue;

  public KvsVncKeyEventListener(KvsVncMessageQueue queue)
  {
    m_queue = queue;
  }

  public void keyPressed(KeyEvent e)
  {
    send(e, true);
  }

  public void keyReleased(KeyEvent e)
  {
    send(e, false);
  }

  private void send(KeyEvent e, boolean down)
  {
    int keysym = toKeysym(e);
    if (keysym != 0) {
      m_queue.put(new KvsVncKeyEventMessage(down, keysym));
      e.consume();
    }
  }

  /**
   * The X keysym of the key, 0 for none: Latin-1 characters are their own keysyms, a control
   * character counts as its letter (Ctrl is sent as a key of its own).
   */
  static int toKeysym(KeyEvent e)
  {
    for (int i = 0; i < KEYSYMS.length; i++) {
      if (KEYSYMS[i][0] == e.getKeyCode()) {
        return KEYSYMS[i][1];
      }
    }
    char c = e.getKeyChar();
    if (c == KeyEvent.CHAR_UNDEFINED) {
      return 0;
    }
    if (c < 0x20) {
      return c + 0x60;
    }
    return c < 0x100 ? c : 0x01000000 | c;
  }
}
