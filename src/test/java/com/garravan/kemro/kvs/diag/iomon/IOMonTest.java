package com.garravan.kemro.kvs.diag.iomon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garravan.espresso.awt.item.KvTextItem;
import com.garravan.kemro.kv.menu.MenuAction;
import com.garravan.kemro.kvs.KvsRuntime;
import com.garravan.kemro.kvs.Screens;
import com.garravan.kemro.kvs.diag.iomon.compview.IOMonContainer;
import com.garravan.kemro.kvs.diag.iomon.treeview.IOMonTreeTable;
import com.garravan.kemro.kvs.diag.iomon.treeview.IOMonTreeTableModel;
import com.garravan.kemro.kvs.diag.iomon.treeview.IOMonTreeTableNode;
import com.garravan.kemro.kvs.diag.iomon.util.DigDelegator;
import com.garravan.kemro.kvs.diag.iomon.util.IOMonFilter;
import com.garravan.kemro.kvs.diag.iomon.util.IOMonUnit;
import com.garravan.kemro.kvs.diag.iomon.util.IOMonUtil;
import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.catalog.KCatBaseObjTree;
import com.garravan.kemro.plc.network.AbstractUser;
import com.garravan.kemro.plc.service.HmiSystemService;
import com.garravan.util.Config;
import com.garravan.util.ImageLoader;
import com.garravan.util.UserManager;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.image.PixelGrabber;
import java.lang.reflect.Field;
import java.util.Hashtable;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The IO monitor's Detail and Tree view on the stand-in.
 */
public class IOMonTest extends KvsRuntime {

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
            showDetail(mask, window, new KCatBaseObj[] { di16, ai4 });
            Screens.onScreen(new Runnable() {
                public void run() {
                    shown[0] = ((IOMonContainer) Screens.find(mask, IOMonContainer.class, null)).getContainerNode();
                    ((ViewController) mask.m_viewController).showTreeview(null);
                }
            });
            Screens.onScreen(new Runnable() { // after the tree's show event
                public void run() {
                    shown[1] = new Integer(tree(mask).getNodeForGroup(di16).getChildCount());
                    shown[2] = new Integer(tree(mask).getNodeForGroup(ai4).getChildCount());
                }
            });
        } finally {
            window.dispose();
            Config.writeBooleanProperty("ioFilterOn", false);
            Config.writeIntProperty("ioFilter", 255);
        }
        assertEquals(ai4, shown[0]); // the first card showing
        assertEquals(new Integer(0), shown[1]);
        assertEquals(new Integer(4), shown[2]);
    }

    /**
     * The Tree view's description key switches the rows between the text factory's short and long
     * texts (it only ever chose the short ones): a factory whose long texts differ, as the setting
     * IoTextFactory names one.
     */
    @Test
    public void descriptionKeySwitchesTheTexts() throws Exception {
        Field factory = IOMonUtil.class.getDeclaredField("m_factory");
        factory.setAccessible(true);
        Object shipped = factory.get(null);
        factory.set(null, new IOMonTextFactory() {
            public String createLvDetailDescription(KCatBaseObj obj) {
                return "long " + super.createLvDetailDescription(obj);
            }
        });
        final IOMon mask = new IOMon();
        final Frame window = new Frame();
        final KCatBaseObj ai4 = find(KvsBrowseCat.getBufferedTree(), "AI4");
        final String[] texts = new String[2];
        try {
            showDetail(mask, window, new KCatBaseObj[] { ai4 });
            Screens.onScreen(new Runnable() {
                public void run() {
                    ((ViewController) mask.m_viewController).showTreeview(null);
                }
            });
            for (int i = 0; i < texts.length; i++) {
                final int press = i;
                Screens.onScreen(new Runnable() { // after the tree's show event
                    public void run() {
                        MenuAction key = mask.m_viewController.m_menuController.getMenuBar().getMenuAction("btnShowShortDescription");
                        key.actionPerformed(new ActionEvent(key, ActionEvent.ACTION_PERFORMED, key.getActionCommand()));
                    }
                });
                Screens.onScreen(new Runnable() { // after the key's event
                    public void run() {
                        IOMonTreeTableNode ai0 = (IOMonTreeTableNode) tree(mask).getNodeForGroup(ai4).getFirstChild();
                        texts[press] = ((KvTextItem) ((Object[]) ai0.getRenderableData())[1]).getName();
                    }
                });
            }
        } finally {
            window.dispose();
            factory.set(null, shipped);
        }
        assertEquals("AI0", texts[0]); // the short text, as before the first press
        assertEquals("long AI0", texts[1]);
    }

    /**
     * The five state icons of a digital channel (off, on, forced off, forced on, error) tell the
     * states apart, each in a colour of its own (all five were one transparent placeholder).
     */
    @Test
    public void digitalStateIconsDiffer() throws Exception {
        String[] names = { "dioset0.gif", "dioset1.gif", "dioforced0.gif", "dioforced1.gif", "dioerror.gif" };
        Hashtable colours = new Hashtable();
        for (int i = 0; i < names.length; i++) {
            int[] pixel = new int[1];
            new PixelGrabber(ImageLoader.loadStdIcon(names[i]), 8, 8, 1, 1, pixel, 0, 1).grabPixels();
            colours.put(new Integer(pixel[0]), names[i]);
        }
        assertEquals(5, colours.size());
    }

    /**
     * A 32 bit integer channel shows its value to the digit, as its data-endpoint unit formats it
     * (above 2^24 the scaling ran in float and showed 16777217 as 16777216).
     */
    @Test
    public void integerValuesShowExactly() {
        assertEquals("16777217", new IOMonUnit(10, 0, 1, "", null).formatValue(16777217));
    }

    /**
     * The IO monitor's input level, set before a delegator reads it, as in hmi.dat.
     */
    @BeforeClass
    public static void inputLevel() {
        Config.writeIntProperty("InputLevel.com.garravan.kemro.kvs.diag.iomon.IOMon", 3);
    }

    /**
     * Forcing follows the IO monitor's input level: a user of level 2 with write permission may not
     * force at level 3 (the level was read under another name, and 1 let him).
     */
    @Test
    public void forcingFollowsTheInputLevel() throws Exception {
        AbstractUser operator = HmiSystemService.getService().getUserAttribs("operator");
        operator.setPassword("operator");
        assertTrue(UserManager.getSharedInstance().login(operator, null, true, false, true, null, null));
        DigDelegator delegator = DigDelegator.getInstance();
        delegator.setWriteAccess(true);
        assertFalse(delegator.isForceAllowed());
    }

    /**
     * Shows the mask in the window as the runtime's frame shows it, ticks the cards in the
     * overview and shows Detail (on the screen's thread; the cards show on their event after it).
     */
    private static void showDetail(final IOMon mask, final Frame window, final KCatBaseObj[] cards) throws Exception {
        Screens.onScreen(new Runnable() {
            public void run() {
                mask.completeMask();
                window.add(mask);
                window.setSize(800, 600);
                window.setVisible(true);
                mask.onShow();
                for (int i = 0; i < cards.length; i++)
                    mask.m_viewController.selectIOCard(cards[i], true);
                mask.showDetail(null);
            }
        });
    }

    /** The Tree view's rows. */
    private static IOMonTreeTableModel tree(IOMon mask) {
        return (IOMonTreeTableModel) ((IOMonTreeTable) Screens.find(mask, IOMonTreeTable.class, null)).getModel();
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
