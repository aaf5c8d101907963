/*
 * Tree-table model that leaves the tree structure to its superclass and passes cell reads and
 * writes through to the node. Each write first turns the value into a renderable item. Strings
 * become fixed-height text items, image bundles become iconic items, and items are stored as they
 * are. Editability is always false, and the range and per-cell data-model queries always return
 * null.
 */
package com.garravan.kemro.kv.widgets.treetable;

import com.garravan.espresso.awt.item.KvTextItem;
import com.garravan.kemro.kv.widgets.tree.KvDefaultTreeDataModel;

import rentaria.awt.item.IconicItem;
import rentaria.awt.item.Item;
import rentaria.image.ImageBundle;

public class KvDefaultTreeTableModel extends KvDefaultTreeDataModel implements KvTreeTableModelInterface {
  public KvDefaultTreeTableModel(KvTreeTableNodeInterface root) {
    super(root);
  }

  public boolean isEditable(KvTreeTableNodeInterface node, int column) {
    return false;
  }

  public Object getValueAt(KvTreeTableNodeInterface node, int column) {
    return node.getValueAt(column);
  }

  public void setValueAt(KvTreeTableNodeInterface node, int column, Object aValue) {
    Item renderableData = null;

    if (aValue instanceof String) {
      KvTextItem ti = 
        new KvTextItem(aValue.toString());
      ti.setFixHeight(true);
      renderableData = ti;
    }
    else if (aValue instanceof ImageBundle)
      renderableData = 
        new IconicItem((ImageBundle)aValue, null);
    else if (aValue instanceof Item)
      renderableData = (Item)aValue;
    else {
      // A null value also ends up here, because instanceof is false for null, so the cell keeps
      // its old value.
      System.out.println("Unsupported datatype in treetable");
      return;
    }

    node.setValueAt(column, renderableData);
  }

  public Number getLowerRange(KvTreeTableNodeInterface node, int column) {
    return null;
  }

  public Number getUpperRange(KvTreeTableNodeInterface node, int column) {
    return null;
  }

  public Object getDataModel(KvTreeTableNodeInterface node, int column) {
    return null;
  }
}
