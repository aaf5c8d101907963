package com.garravan.kemro.kvs.teach.framework.widgets;

import com.garravan.espresso.awt.config.rtk.KvTreeTableRendererInterface;
import com.garravan.kemro.kv.util.KvConstants;

/**
 * Tree renderer used for tree tables.
 */
public class KvtTreeTableRenderer extends KvtTreeRenderer implements
        KvTreeTableRendererInterface {

    /**
     * Creates a new KvtTreeTableRenderer object.
     */
    public KvtTreeTableRenderer() {
        // Tree tables use their own line setting, passed through setDrawLines so the superclass
        // gets it as well.
        setDrawLines(KvConstants.DRAW_TREE_TABLE_LINES);
    }
}
