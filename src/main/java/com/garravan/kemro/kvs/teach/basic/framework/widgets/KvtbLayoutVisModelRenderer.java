/*
 * Turns a layout model into widgets drawn on an 8 by 16 pixel character grid. createComponent
 * picks a widget for each item type, buildSimpleComponent binds that widget to its item and
 * records it in m_dataElements, and buildPanel does the same for bordered group roots. The 8 by 16
 * cell sets the scroll steps and the rounding of the preferred size. Rendering wraps the base
 * renderer with a scroll panel marker and scales the root from cells to pixels while it runs. When
 * an item changes, a focused widget that has become disabled or hidden gives up focus.
 */
package com.garravan.kemro.kvs.teach.basic.framework.widgets;

import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.kemro.kvs.teach.basic.control.KvtbFocusManager;
import com.garravan.kemro.kvs.teach.basic.framework.model.KvtbHelpViewVisItem;
import com.garravan.kemro.kvs.teach.basic.framework.routine.KvtbRoutineView;
import com.garravan.kemro.kvs.teach.basic.framework.widgets.scroll.KvtbScrollPanel;
import com.garravan.kemro.kvs.teach.framework.model.KvtBoolVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtButtonVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtComboBoxVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtDateVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtGroupVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtHLineVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtIconVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtLabelVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtLayoutType;
import com.garravan.kemro.kvs.teach.framework.model.KvtLayoutTypeGroup;
import com.garravan.kemro.kvs.teach.framework.model.KvtLayoutVisModel;
import com.garravan.kemro.kvs.teach.framework.model.KvtListVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtMultiLineLabelVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtNumVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtRoutineVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtSelectionLabelVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtTableVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtTextAreaVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtTextVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtTreeTableVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtTreeVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisModel;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.framework.widgets.KvtGroup;
import com.garravan.kemro.kvs.teach.framework.widgets.KvtLayoutVisModelRenderer;
import com.garravan.kemro.kvs.teach.framework.widgets.KvtVisItemControl;

import rentaria.awt.guidef.AdjustableDef;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ComponentListener;

/**
 * LayoutVisModelRenderer for base
 */
public class KvtbLayoutVisModelRenderer 
extends KvtLayoutVisModelRenderer
implements ComponentListener {

  /**
   * Builds the widget for one item. A widget that is a KvtVisItemControl is bound to its item and
   * stored in m_dataElements under that item, so later changes to the item can reach it. If no
   * widget type matches, a label showing the item's text is used instead.
   */
  protected Component buildSimpleComponent(KvtVisItem visItem) {
    Component p = createComponent(visItem);
    if (p != null) {
      if ( p instanceof KvtVisItemControl ) { 
        // class for dataControl
        ((KvtVisItemControl)p).setVisItem(visItem);
        // A null item is still set on the control, but it is not stored, so m_dataElements never
        // gets a null key.
        if (visItem != null) {
          m_dataElements.put(visItem, p);
        }
      }  
      return p;
    }

    // createComponent returns null for a null item, because instanceof is false for null, so the
    // error branch below is reached only when the item is null.
    if (visItem != null) {
      return new KvtbLabel(visItem.toString());
    }
    KvtLogger.error( this, "buildComponent(...), visItem is null" );
    return new KvtbLabel();
  }

  /**
   * After the base handling, checks whether the change has disabled or hidden the widget that
   * holds focus. If it has, focus is moved away so it does not stay on a widget the user can no
   * longer use. The cast assumes the global focus manager is a KvtbFocusManager.
   */
  protected void visItemChanged(KvtVisItemControl visItemControl,
                                KvtChangedEvent chEvent                   ) {
    super.visItemChanged(visItemControl, chEvent);
    if (visItemControl instanceof Component) {
      Component comp = (Component)visItemControl;
      if (comp.hasFocus()) {
        if (!comp.isEnabled() || !comp.isVisible() ) {
          ((KvtbFocusManager)KvtbFocusManager.getManager()).resetFocus();
        }
      }
    }
  }

  /**
   * The first matching instanceof test wins, so if one item type extends another, its test must
   * come before its parent's or it will get the parent's widget. Returns null for a null item or
   * any type not listed, and buildSimpleComponent then falls back to a label.
   */
  protected Component createComponent(KvtVisItem visItem) {
    if (visItem instanceof KvtSelectionLabelVisItem) {
      return new KvtbSelectionLabel();
    } else if (visItem instanceof KvtTextVisItem) {
      return new KvtbTextField();
    } else if (visItem instanceof KvtTextAreaVisItem) {
      return new KvtbTextArea(true);
    } else if (visItem instanceof KvtMultiLineLabelVisItem) {
      return new KvtbMultiLineLabel();
    } else if (visItem instanceof KvtLabelVisItem) {
      return new KvtbLabel();
    } else if (visItem instanceof KvtNumVisItem) {
      return new KvtbNumField();
    } else if (visItem instanceof KvtListVisItem) {
      return new KvtbList();
    } else if (visItem instanceof KvtBoolVisItem) {
      return new KvtbCheckBox();
    } else if (visItem instanceof KvtIconVisItem) {
      return new KvtbIcon();
    } else if (visItem instanceof KvtComboBoxVisItem) {
      return new KvtbComboBox();
    } else if (visItem instanceof KvtDateVisItem) {
      return new KvtbDateField();
    } else if (visItem instanceof KvtGroupVisItem) {
      return new KvtbGroup();
    } else if (visItem instanceof KvtRoutineVisItem) {
      return new KvtbRoutineView();
    } else if (visItem instanceof KvtButtonVisItem) {
      return new KvtbButton();
    } else if (visItem instanceof KvtTableVisItem) {
      return new KvtbTable();
    } else if (visItem instanceof KvtTreeTableVisItem) {
      return new KvtbTreeTable();
    } else if (visItem instanceof KvtTreeVisItem) {
      return new KvtbTree();
    } else if (visItem instanceof KvtHLineVisItem) {
      return new KvtbHLine();
    } else if (visItem instanceof KvtbHelpViewVisItem) {
      return new KvtbHelpView();
    }
    return null;
  }

  //for scrollPanel
  protected void renderVisItems(KvtVisModel visModel) {
    // The root size is given in character cells and converted here to pixels with 8x16 cells, e.g.
    // 40 columns by 10 rows becomes 320 by 160. The root is scaled in place for this rendering,
    // and only when at least one dimension is positive; it is given back in cells after it, as a
    // mask renders its model again when it shows it again (a wizard card, a model change).
    KvtLayoutType top = ((KvtLayoutVisModel)visModel).getRoot();
    boolean cells = top != null && (top.getHeight()>0 || top.getWidth()>0);
    if (cells) {
      top.setHeight(top.getHeight() * 16);
      top.setWidth(top.getWidth() * 8);
    }
    // The static scroll panel marker is set just for the base rendering. Its reset returns a value
    // that is kept in scroll.
    KvtbScrollPanel.setFirstAsMaskRenderer();
    super.renderVisItems(visModel);
    scroll=KvtbScrollPanel.resetFirsMaskRenderer();
    if (cells) {
      top.setHeight(top.getHeight() / 16);
      top.setWidth(top.getWidth() / 8);
    }
  }
  
  /**
   * Each scroll step moves exactly one character column (8 px) or one row (16 px), so the view
   * stays on the grid.
   */
  protected KvScrollPanel createScrollPanel(Component view) {
    KvtbScrollPanel scrollPanel = new KvtbScrollPanel(true, view);
    ((AdjustableDef)((KvScrollPanel)scrollPanel).getHScrollbar()).setUnitIncrement(8);
    ((AdjustableDef)((KvScrollPanel)scrollPanel).getVScrollbar()).setUnitIncrement(16);
    return scrollPanel;
  }  
  
  /**
   * Only a group root with its border turned on gets a KvtbGroup. The layout is built into the
   * group before the insets and item are set, and the item is stored in m_dataElements as in
   * buildSimpleComponent. Every other root is left to the base renderer.
   */
  protected KvPanel buildPanel(KvtLayoutType root) {
    if (root instanceof KvtLayoutTypeGroup && ((KvtLayoutTypeGroup)root).getBorderEnabled()) {
      KvtbGroup panel = new KvtbGroup();
      buildLayout(panel, root);
      ((KvtGroup)panel).setInsets(root.getInsetTop(), root.getInsetLeft(),  root.getInsetBottom(), root.getInsetRight()); 
      KvtVisItem visItem = ((KvtLayoutTypeGroup)root).getGroupVisItem();
      ((KvtGroup)panel).setVisItem(visItem);
      if (visItem != null) {
        m_dataElements.put(visItem, panel);
      }
      return panel;
    } else {
      return super.buildPanel(root);
    }
  }
  
  /**
   * Rounds each dimension down to whole cells. For example, 203 by 50 becomes 200 by 48.
   */
  public Dimension getPreferredSize () {
    int width = 8;
    int height = 16;
    Dimension dim = super.getPreferredSize();
    dim.width = (dim.width / width) * width;
    dim.height = (dim.height / height) * height;
    return dim;
  }

}
