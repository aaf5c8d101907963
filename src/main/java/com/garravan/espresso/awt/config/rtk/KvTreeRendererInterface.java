/*
 * Extends TreeRenderer with settable line drawing, marker size, tree indent and tree gap.
 */
package com.garravan.espresso.awt.config.rtk;

import rentaria.awt.config.TreeRenderer;

public interface KvTreeRendererInterface extends TreeRenderer {
	boolean isDrawLines();

	void setDrawLines(boolean drawLines);

	public void setMarkerSize(int size);

	public int getMarkerSize();

	public void setTreeIndent(int indent);

	public int getTreeIndent();

	public void setTreeGap(int gap);

	public int getTreeGap();
}
