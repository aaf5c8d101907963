/*
 * Panel hosting the IO tree table. It builds a root named "IO", the model, the table, a scroll
 * pane and localized headers whose count and widths follow IOMonUtil.DISPLAY_UNIT. IO cards arrive
 * through addIOCard as model groups. Changes to visibility, filter and long description are
 * applied to the node tree between writeBegin and writeFinish, then announced with
 * fireContentsChanged. Showing the panel runs the model's onShow and then reapplies the filter.
 */
package com.garravan.kemro.kvs.diag.iomon.treeview;

import com.garravan.kemro.kv.menu.MenuController;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.kemro.kvs.control.KvsMask;
import com.garravan.kemro.kvs.diag.iomon.util.IDetailView;
import com.garravan.kemro.kvs.diag.iomon.util.IOMonFilter;
import com.garravan.kemro.kvs.diag.iomon.util.IOMonUtil;
import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.util.MultiResourceBundle;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Locale;
import java.util.Vector;

public class IOMonTreeViewMask extends KvPanel implements ComponentListener, IDetailView
{
  private IOMonTreeTable             m_table;
  private IOMonTreeTableModel        m_model;
  static final String BASE_NAME = "com.garravan.kemro.kvs.diag.iomon.text.ioMonTx";
  static final String[] headerKeys = { "printTabName", "printTabShortName", "lblActualValue", "lblForceValue", "printTabUnit" };
  static final String[] headerKeys2 = { "printTabName", "printTabShortName", "lblActualValue", "lblForceValue" };

  private boolean                    m_enableFilter;
  private IOMonTreeTableNode         root;
  private IOMonFilter                m_filter;
  private boolean                    m_sholLongDesc;
  private MenuController             m_menuController;

  public IOMonTreeViewMask(KvsMask kvsMask)
  {

    setLayout(new BorderLayout());

    m_table = new IOMonTreeTable();

    // setText ignores its model argument, so the root can be built before the model exists.
    root = new IOMonTreeTableNode((IOMonTreeTableModel)null);
    m_model = new IOMonTreeTableModel(root);
    root.setText("IO", m_model);
    m_table.setModel(m_model);

    // scroll pane

    KvScrollPanel scrollPanel = kvsMask.createScrollPane();
    scrollPanel.setView(m_table);
    m_table.setScrollPane(scrollPanel);
    scrollPanel.addAncestorListener(scrollPanel);

    int[] widths = null;
    if (IOMonUtil.DISPLAY_UNIT)
    {
      // Both width sets sum to 100, one entry per header key.
      widths = new int[] { 39, 39, 10, 6, 6 };
      m_table.setColumnWidths(widths, true);
     
      m_table.setHeader(MultiResourceBundle.getStringArray(BASE_NAME, headerKeys));
    }
    else
    {
      widths = new int[] { 40, 44, 10, 6};
      m_table.setColumnWidths(widths, true);
      m_table.setHeader(MultiResourceBundle.getStringArray(BASE_NAME, headerKeys2));
    }
    m_table.setHeaderRenderedAsRow(true);
    addComponentListener(this);

    add(scrollPanel, BorderLayout.CENTER);

  }

  public void connectionLost()
  {
    m_model.connectionLost();
    // A fresh root replaces the old tree, so cards added later start from an empty view.
    root = new IOMonTreeTableNode((IOMonTreeTableModel)null);
    m_model.setRoot(root);
    root.setText("IO", m_model);
  }

  public void addIOCard(KCatBaseObj ioCardObj, Vector archVect)
  {
    m_model.addGroup(archVect, ioCardObj, m_sholLongDesc);
  }

  public void selectIOCard(KCatBaseObj ioCardObj, boolean selected)
  {
    m_model.setNodeVisible(ioCardObj, selected);
    // The filter is rerun only when the card already has a group node.
    if (m_model.getNodeForGroup(ioCardObj) != null)
    {
      updateFilter();
    }
  }

  public void onShow()
  {
    m_model.onShow();
    // The rows of a group are made on its first show, after the filter last ran.
    updateFilter();
  }

  public void enableFilter(boolean enable)
  {
    m_enableFilter = enable;
    updateFilter();
  }

  public void setFilter(IOMonFilter filter)
  {
    m_filter = filter;
    updateFilter();
  }

  /**
   * writeFinish sits in finally so the model is released even if filtering throws. The change
   * event and relayout follow only after the write is finished.
   */
  private void updateFilter()
  {
    m_model.writeBegin();
    try
    {
      root.filterChildNodes(m_filter, m_enableFilter);
    }
    finally
    {
      m_model.writeFinish();
    }
    m_model.fireContentsChanged();
    m_table.invalidate();
    m_table.getParent().validate();
  }

  public void componentHidden(ComponentEvent arg0)
  {
  }

  public void componentMoved(ComponentEvent arg0)
  {
  }

  public void componentResized(ComponentEvent arg0)
  {
  }

  public void componentShown(ComponentEvent arg0)
  {
    onShow();
  }

  public void changeLocale(Locale locale)
  {
    // Node texts are refreshed first, then the headers are reloaded from the bundle for the new
    // locale.
    root.changeLocale();
    if (IOMonUtil.DISPLAY_UNIT)
    {
      m_table.setHeader(MultiResourceBundle.getStringArray(BASE_NAME, headerKeys));
    }
    else
    {
      m_table.setHeader(MultiResourceBundle.getStringArray(BASE_NAME, headerKeys2));
    }
    
  }

  public IOMonFilter getFilter()
  {
    return m_filter;
  }

  public void showShortDescription(ActionEvent e)
  {
    // Any command other than btnShowShortDescription selects the long description.
    showLongDescription(!(e.getActionCommand().equals("btnShowShortDescription")));
  }

  public void showLongDescription(boolean value)
  {
    // Stored so that groups added later through addIOCard start with the same setting.
    m_sholLongDesc = value;
    m_model.writeBegin();
    try
    {
      root.showLongDescription(value);
    }
    finally
    {
      m_model.writeFinish();
    }
    m_model.fireContentsChanged();
  }

  public String getViewName()
  {
    return "treeview"; // NOI18N
  }

  public void setMenuController(MenuController menuController)
  {
    m_menuController = menuController;
  }

  public void setActive(boolean active)
  {
    if (active)
    {
      m_menuController.enableMenu("btnShowShortDescription"); // NOI18N
    }
    else
    {
      m_menuController.disableMenu("btnShowShortDescription"); // NOI18N
    }
  }

  public void setForceEnabled(boolean enabled)
  {
    m_model.setForceEnabled(enabled);
  }

  public void reconnect()
  {
    
  }

public KvPanel getViewPanel()
{
  return this;
}

public void valuesChanged()
{
  // Refreshes only while the panel is on screen, passing a null event.
  if (isShowing())
    m_model.valueChanged(null);
  
}
}
