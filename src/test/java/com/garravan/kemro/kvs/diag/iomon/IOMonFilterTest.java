package com.garravan.kemro.kvs.diag.iomon;

import static org.junit.Assert.assertEquals;

import com.garravan.kemro.kvs.KvsRuntime;
import com.garravan.kemro.kvs.Screens;
import com.garravan.kemro.kvs.diag.iomon.compview.IOMonContainer;
import com.garravan.kemro.kvs.diag.iomon.treeview.IOMonTreeTable;
import com.garravan.kemro.kvs.diag.iomon.treeview.IOMonTreeTableModel;
import com.garravan.kemro.kvs.diag.iomon.util.IOMonFilter;
import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.catalog.KCatBaseObjTree;
import com.garravan.util.Config;

import java.awt.Frame;

import org.junit.Test;

/**
 * The IO monitor's filter on the cards' first show.
 */
public class IOMonFilterTest extends KvsRuntime {

    /**
     * With the filter stored on and the digital inputs filtered out, the DI16 card ticked with AI4
     * shows none of its channels the first time, neither in Detail nor in the Tree view (both
     * showed all its channels until the filter was switched off and on again).
     */
    @Test
    public void filterHoldsOnTheFirstShow() throws Exception {
        Config.writeBooleanProperty("ioFilterOn", true);
        Config.writeIntProperty("ioFilter", 255 & ~(1 << IOMonFilter.FILTER_DIG_IN));
        final IOMon mask = new IOMon();
        final Frame window = new Frame();
        final KCatBaseObj di16 = find(KvsBrowseCat.getBufferedTree(), "DI16");
        final KCatBaseObj ai4 = find(KvsBrowseCat.getBufferedTree(), "AI4");
        final Object[] shown = new Object[3];
        try {
            Screens.onScreen(new Runnable() {
                public void run() {
                    mask.completeMask();
                    window.add(mask);
                    window.setSize(800, 600);
                    window.setVisible(true);
                    mask.onShow();
                    mask.m_viewController.selectIOCard(di16, true); // ticked in the overview
                    mask.m_viewController.selectIOCard(ai4, true);
                    mask.showDetail(null);
                }
            });
            Screens.onScreen(new Runnable() { // after the cards' show event
                public void run() {
                    shown[0] = ((IOMonContainer) Screens.find(mask, IOMonContainer.class, null)).getContainerNode();
                    ((ViewController) mask.m_viewController).showTreeview(null);
                }
            });
            Screens.onScreen(new Runnable() { // after the tree's show event
                public void run() {
                    IOMonTreeTable tree = (IOMonTreeTable) Screens.find(mask, IOMonTreeTable.class, null);
                    IOMonTreeTableModel model = (IOMonTreeTableModel) tree.getModel();
                    shown[1] = new Integer(model.getNodeForGroup(di16).getChildCount());
                    shown[2] = new Integer(model.getNodeForGroup(ai4).getChildCount());
                    window.dispose();
                }
            });
        } finally {
            Config.writeBooleanProperty("ioFilterOn", false);
            Config.writeIntProperty("ioFilter", 255);
        }
        assertEquals(ai4, shown[0]); // the first card showing
        assertEquals(new Integer(0), shown[1]);
        assertEquals(new Integer(4), shown[2]);
    }

    /** The catalog object of the name below the node. */
    private static KCatBaseObj find(KCatBaseObjTree node, String name) {
        if (node.getData() != null && name.equals(node.getData().getName()))
            return node.getData();
        KCatBaseObjTree[] children = node.getChildren();
        for (int i = 0; children != null && i < children.length; i++) {
            KCatBaseObj found = find(children[i], name);
            if (found != null)
                return found;
        }
        return null;
    }
}
