package com.garravan.kemro.kvs.teach.basic.framework.widgets;

import com.garravan.kemro.kv.widgets.KvPanel;

import java.awt.Dimension;

/**
 * Widget container used to group various widgets into one panel.
 *
 */
public class KvtbPanel extends KvPanel {

	/**
	 * Rounds the preferred size down to whole characters.
	 */
	public Dimension getPreferredSize() {
		int width = 8;
		int height = 16;
		Dimension dim = super.getPreferredSize();
		// Rounds down to 8 by 16 pixel cells, e.g. 100 x 50 becomes 96 x 48.
		dim.width = dim.width / width * width;
		dim.height = dim.height / height * height;
		return dim;
	}
}
