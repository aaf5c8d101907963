/*
 * Declares three painting calls for a text field's border, background and selection fill, each
 * taking the component, Graphics and a color.
 */
package com.garravan.espresso.awt.config.rtk;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

public interface KvTextFieldBackgroundRendererInterface {

	public void drawFieldBorder(Component c, Graphics g, Color color);
		
	public void drawFieldBackground(Component c, Graphics g, Color color);
	
	public void drawSelectedFieldBackground(Component c, Graphics g, Color color);
}
