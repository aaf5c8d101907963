/*
 * Reuses the tree renderer's painting for tree tables; the only change is that the constructor
 * turns line drawing on or off by the separate tree-table default.
 */
package com.garravan.espresso.awt.config.rtk;

import com.garravan.kemro.kv.util.KvConstants;

//---------------------------------------------------------------------------------------------------------------------

public class KvTreeTableRendererProfessional extends    KvTreeRendererProfessional
                                             implements KvTreeTableRendererInterface
{
   public KvTreeTableRendererProfessional()
   {
      setDrawLines(KvConstants.DRAW_TREE_TABLE_LINES);
   }
}
//---------------------------------------------------------------------------------------------------------------------
