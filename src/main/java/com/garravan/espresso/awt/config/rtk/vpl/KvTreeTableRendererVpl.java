package com.garravan.espresso.awt.config.rtk.vpl;

import com.garravan.espresso.awt.config.rtk.KvTreeTableRendererInterface;
import com.garravan.kemro.kv.util.KvConstants;

/**
 *	Tree renderer for tree tables; draws lines according to DRAW_TREE_TABLE_LINES
 */
public class KvTreeTableRendererVpl extends KvTreeRendererVpl implements KvTreeTableRendererInterface
{
	
	public KvTreeTableRendererVpl()
	{
		// Field initialisers run before this, so this value replaces DRAW_TREE_LINES.
		setDrawLines(KvConstants.DRAW_TREE_TABLE_LINES);
	}

}
