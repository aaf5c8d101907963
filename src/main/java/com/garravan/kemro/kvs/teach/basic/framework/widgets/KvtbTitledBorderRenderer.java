/*
 * Titled-border renderer that reserves a fixed 16-pixel title bar height but paints nothing, so
 * borders only take up the title space.
 */
package com.garravan.kemro.kvs.teach.basic.framework.widgets;

import com.garravan.espresso.awt.config.rtk.KvTitledBorderRenderer;

import java.awt.Graphics;
import java.awt.Rectangle;

public class KvtbTitledBorderRenderer extends KvTitledBorderRenderer {

public KvtbTitledBorderRenderer() {
	super();
}

public int getTitleBarHeight()
{
	return 16;
}

// Titled borders are not drawn in this look.
public void drawTitledBorder(Graphics gContext, Rectangle rect,	long flags, int iHeight) {
}
}
