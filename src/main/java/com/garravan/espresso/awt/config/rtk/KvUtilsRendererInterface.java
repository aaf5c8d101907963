/*
 * Declares one method for painting an arrow into a graphics context, given its position, component
 * size, state flags, direction and a shadow flag.
 */
package com.garravan.espresso.awt.config.rtk;

import java.awt.Graphics;

//---------------------------------------------------------------------------------------------------------------------
public interface KvUtilsRendererInterface
{
   public void drawArrow(Graphics g, int x, int y, int compSize, long state, int direction, boolean shadowed);
}
//---------------------------------------------------------------------------------------------------------------------
