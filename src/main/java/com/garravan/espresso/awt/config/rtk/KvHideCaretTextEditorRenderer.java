package com.garravan.espresso.awt.config.rtk;

import com.garravan.kemro.kv.util.KvToolkit;

import rentaria.awt.config.TextEditorRenderer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Implementation of a TextEditorRenderer that doesn't show the caret
 */
public class KvHideCaretTextEditorRenderer
    implements TextEditorRenderer {

  /**
   * Creates a new KvHideCaretTextEditorRenderer
   */
  public KvHideCaretTextEditorRenderer() {
  }

  /** Draws the text of an editor by delegating to the text editor renderer
     of the current rendering toolkit.
      @param g drawing values containing origin, clip, close path, screen
        height, width, and color.
      @param chars text to draw.
      @param start start index of text to draw.
      @param length length of text to draw.
      @param cellRect cell to paint the text by offsetting.
      @param background background color of text editor.
      @param foreground foreground color of text editor.
      @param attr attribute flag constants.
   */
  public void drawChars(Graphics g, char[] chars, int start, int length,
                        Rectangle cellRect,
                        Color background, Color foreground, long attr) {

    // The current toolkit's renderer is looked up on every call, so text looks like other editors'
    // text and only the caret differs. There is no null check on the returned renderers.
    KvToolkit.getRenderingToolkit().getTextEditorRenderer()
        .drawChars(g, chars, start, length,
                   cellRect,
                   background, foreground, attr);
  }

  /** Draws nothing, so the cursor of the editor stays hidden.
      @param g drawing values containing origin, clip, close path, screen
        height, width, and color.
      @param on flag signaling to draw the cursor.
      @param cellRect cell to paint the cursor by offsetting.
      @param attr attribute flag constants.
   */
  public void drawCursor(Graphics g, boolean on, Rectangle cellRect,
                         long attr) {
  }
}
