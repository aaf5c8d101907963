/*
 * Extends BaseBorderRenderer with painting a titled border, reporting its thickness and title bar
 * height, and drawing the title item with a hover state.
 */
package com.garravan.espresso.awt.config.rtk;

import rentaria.awt.config.BaseBorderRenderer;
import rentaria.awt.item.Item;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

public interface KvTitledBorderRendererInterface extends BaseBorderRenderer {
	
	void drawTitledBorder (Graphics g, Rectangle r, long flags, int extent);
	
	int getTitledBorderThickness ();
	
	int getTitleBarHeight();
	
	void drawTitle (Graphics g, Rectangle clip, boolean hover, Item label, Component context);
}
