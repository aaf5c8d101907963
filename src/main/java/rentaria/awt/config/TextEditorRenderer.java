package rentaria.awt.config;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Rendering support for text.
 */
public interface TextEditorRenderer extends Renderer {
    /**
     * Flag constant for a selected input method, below a hierarchy
     * of values for the state of the input method.
     */
    final static long IM_SELECTED = 1<<28;

    /**
     * Flag constant for a raw subfield of input method, below a hierarchy
     * of values for the state of the input method.
     */
    final static int IM_RAW = 1<<29;

    /**
     * Flag constant for a converted subfield of input method, below a
     * hierarchy of values for the state of the input method.
     */
    final static int IM_CONVERTED = 1<<30;
    
    /**
     * Flag constant for a committed subfield of the input method, below a
     * hierarchy of values for the state of the input method.
     */
    final static long IM_COMMITTED = 1L<<31;

    /**
     * Draw characters with the given background.
     *
     * @param gr the graphics to use for drawing
     * @param c an array of characters
     * @param w the offset into c
     * @param len a number less than <code>c.length-w</code>
     * @param bnd the bounds to draw in
     * @param cf the foreground color
     * @param cb the background color
     * @param stt the rendering state
     */
    public void drawChars                (Graphics gr,
                                          char[] c, int  w, int len,
                                          Rectangle bnd, 
                                          Color cf, Color cb, 
                                          long stt);    

    /**
     * Draw the text cursor.
     *
     * @param gr the graphics to use for drawing
     * @param ovr whether overwrite mode is active
     * @param bnd the bounds of the cursor
     * @param stt the rendering state
     */
    public void drawCursor               (Graphics gr,
                                          boolean ovr, 
                                          Rectangle bnd, 
                                          long stt);    
}
