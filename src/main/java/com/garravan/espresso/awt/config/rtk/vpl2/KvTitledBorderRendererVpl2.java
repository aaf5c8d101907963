package com.garravan.espresso.awt.config.rtk.vpl2;

import com.garravan.espresso.awt.config.rtk.vpl.KvTitledBorderRendererVpl;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.LinearGradientPainter;

/**
 * Titled border of the second visual style: as the first, with a title bar of the styled height
 * and gradient painters for the title bar (painter1), the bottom bar (painter2) and the frame
 * header (painter3), which the subclasses paint with.
 */
public class KvTitledBorderRendererVpl2 extends KvTitledBorderRendererVpl
{
  protected LinearGradientPainter painter1 = new LinearGradientPainter( KvConstants.COL_BG_STRUCTURED, KvConstants.COL_BG_WIDGET );
  protected LinearGradientPainter painter2 = new LinearGradientPainter( KvConstants.COL_BG_WIDGET, KvConstants.COL_BG_STRUCTURED );
  protected LinearGradientPainter painter3 = new LinearGradientPainter( KvConstants.COL_BG_SELECTED, KvConstants.COL_BG_STRUCTURED );

  public int getTitleBarHeight()
  {
    return KvConstants.TITLED_BORDER_HEIGHT;
  }
}
