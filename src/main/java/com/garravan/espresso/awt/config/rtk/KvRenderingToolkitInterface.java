/*
 * Extends the base rendering toolkit with accessors for the application's own renderers: the tree
 * table, text field background, getActValueRenderer, utilities, default data, titled and etched
 * border, and analog bar progress renderers. It also supplies the toolkit constants, a mask
 * border, a tree renderer chosen by an int mode, and calculateComboBoxPopup, which turns a
 * component, location and size into popup bounds.
 */
package com.garravan.espresso.awt.config.rtk;

import com.garravan.espresso.datasource.KvDefaultDataRenderer;
import com.garravan.kemro.kv.util.KvAbstractRTKConstants;
import com.garravan.kemro.kvs.widgets.KvsAnalogBar;
import com.garravan.kemro.kvs.widgets.rtk.KvsAnalogBarProgressRenderer;

import rentaria.awt.Border;
import rentaria.awt.config.RenderingToolkit;
import rentaria.awt.config.TreeRenderer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

public interface KvRenderingToolkitInterface
    extends RenderingToolkit {

  //-- rendering for trees
  public TreeRenderer getSpecificTreeRenderer(int mode);

  //-- rendered types
  KvTreeTableRendererInterface getTreeTableRenderer();

  KvTextFieldBackgroundRendererInterface getTextFieldBackgoundRenderer();

  public KvUtilsRendererInterface getUtilsRenderer();

  public KvDefaultDataRenderer getDefaultDataRender();

  Rectangle calculateComboBoxPopup(Component c, Point loc, Dimension size);
  KvTextFieldBackgroundRendererInterface getActValueRenderer();

  KvAbstractRTKConstants getRTKConstants();

  Border getMaskBorder();

  KvTitledBorderRendererInterface getTitledBorderRenderer();

  KvEtchedBorderRendererInterface getEtchedBorderRenderer();

  KvsAnalogBarProgressRenderer getKvsAnalogBarProgressRenderer(KvsAnalogBar panel);
}
