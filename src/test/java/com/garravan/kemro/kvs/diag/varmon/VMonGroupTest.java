package com.garravan.kemro.kvs.diag.varmon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.control.VisibilityChangeEvent;
import com.garravan.kemro.kv.menu.MenuAction;
import com.garravan.kemro.kv.widgets.KvTabPanel;
import com.garravan.kemro.kv.widgets.table.KvTable;
import com.garravan.kemro.kvs.KvsRuntime;
import com.garravan.kemro.kvs.Screens;
import com.garravan.kemro.kvs.widgets.item.KvsNumFieldItem;
import com.garravan.kemro.plc.network.AbstractUser;
import com.garravan.kemro.plc.network.rpc.RPCIecValue;
import com.garravan.kemro.plc.service.HmiSystemService;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.util.UserManager;

import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.Vector;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;

import stubs.controller.ControllerData;
import stubs.controller.Variable;

/**
 * The variable monitor's groups and search on the stand-in.
 */
public class VMonGroupTest extends KvsRuntime {

    /**
     * Logs in admin, as the runtime's login does (the monitor's keys need level 1).
     */
    @BeforeClass
    public static void login() throws Exception {
        AbstractUser admin = HmiSystemService.getService().getUserAttribs("admin");
        admin.setPassword("admin");
        assertTrue(UserManager.getSharedInstance().login(admin, null, true, false, true, null, null));
    }

    /**
     * An active group's variables are polled: a value changed by another program shows.
     */
    @Test
    public void showsValuesChangedOutside() throws Exception {
        HmiVariableService service = HmiVariableService.getService();
        service.startUpdate(); // as KvsApplication starts it
        final KVariable speed = service.getVariable("APPL.Main.speed");
        Vector vars = new Vector();
        vars.addElement(speed);
        VMonGroup group = new VMonGroup("outside");
        group.addVars(vars);
        group.activate();
        // written on the controller, not by this program
        ControllerData data = s_controller.getData();
        Variable outside = data.getVariable("APPL.Main.speed");
        RPCIecValue value = outside.getValue();
        value.intValue = 321;
        data.writeValue(outside, value);
        Screens.waitFor(new Callable() {
            public Object call() {
                return Boolean.valueOf(new Integer(321).equals(speed.getValue()));
            }
        });
    }

    /**
     * A group read from its file keeps following outside writes once the Variables tree made the
     * variable (it held a temporary one of the same id, which the poll no longer told).
     */
    @Test
    public void loadedGroupFollowsAfterTheTree() throws Exception {
        HmiVariableService service = HmiVariableService.getService();
        service.startUpdate();
        VMonGroupList list = new VMonGroupList();
        list.createGroupDir();
        VMonGroup saved = new VMonGroup("t45");
        Vector vars = new Vector();
        vars.addElement(service.getTempVariable("APPL.Main.counter", null, false)); // kept nowhere
        saved.addVars(vars);
        list.writeGroup(saved);
        VMonGroup group = new VMonGroup("t45");
        list.readGroup(group);
        list.deleteGroup("t45");
        service.getVariable("APPL.Main.counter"); // as the tree opens it
        group.activate();
        final KVariable counter = (KVariable) group.getAllVars().elementAt(0);
        followsCounterWrittenOutside(counter, 45);
    }

    /**
     * A variable inserted from the search into a group keeps following outside writes once the
     * Variables tree made the variable (Insert took a temporary one of the same id).
     */
    @Test
    public void insertedFromSearchFollowsAfterTheTree() throws Exception {
        HmiVariableService service = HmiVariableService.getService();
        service.startUpdate();
        VMonGroupList list = new VMonGroupList();
        list.createGroupDir();
        list.writeGroup(new VMonGroup("t45s"));
        final VarMon mask = new VarMon();
        final Frame window = new Frame();
        Screens.onScreen(new Runnable() {
            public void run() {
                showInWindow(mask, window);
                mask.selectGroup("t45s");
                mask.startSearch(new Object[] { "APPL", "counter", null, null, null, null });
            }
        });
        searchEnded(mask);
        final KVariable[] counter = new KVariable[1];
        Screens.onScreen(new Runnable() {
            public void run() {
                Container hits = (Container) Screens.find(mask, VMonSearchMask.class, null);
                ((KvTable) Screens.find(hits, KvTable.class, null)).setSelectionInterval(0, 0);
                MenuAction insert = mask.m_menuBar.getMenuAction("searchinsert");
                insert.actionPerformed(new ActionEvent(insert, ActionEvent.ACTION_PERFORMED, "searchinsert"));
            }
        });
        Screens.onScreen(new Runnable() { // after the key's event
            public void run() {
                ((KvTabPanel) Screens.find(mask, KvTabPanel.class, null)).setSelectedIndex(1); // Group
                VMonTable table = (VMonTable) Screens.find(mask, VMonTable.class, null);
                counter[0] = ((KvsNumFieldItem) ((VMonTableModel) table.getModel()).getRowAt(0)[1]).getVariable();
                window.dispose();
            }
        });
        list.deleteGroup("t45s");
        service.getVariable("APPL.Main.counter"); // as the tree opens it
        followsCounterWrittenOutside(counter[0], 46);
    }

    /**
     * After a lost connection and a reconnect the variable monitor holds its header, tabs and
     * soft keys once (the old ones stayed, the soft keys drawn over each other).
     */
    @Test
    public void rebuildsOnceAfterAReconnect() throws Exception {
        final VarMon mask = new VarMon();
        final int[] count = new int[2];
        Screens.onScreen(new Runnable() {
            public void run() {
                mask.completeMask();
                mask.onShow(); // as the frame shows it
                count[0] = mask.getComponentCount();
                mask.connectionLost();
                mask.reconnect();
                count[1] = mask.getComponentCount();
            }
        });
        assertEquals(3, count[0]);
        assertEquals(3, count[1]);
    }

    /**
     * A login after a lost connection reaches no torn-down tree panel (its userChanged threw a
     * NullPointerException out of the login).
     */
    @Test
    public void loginAfterConnectionLost() throws Exception {
        final VarMon mask = new VarMon();
        Screens.onScreen(new Runnable() {
            public void run() {
                mask.completeMask();
                mask.onShow();
                mask.connectionLost();
            }
        });
        login();
    }

    /**
     * After a reconnect the variable monitor on the screen lists the saved groups at once (its
     * group box stayed empty until another mask showed and this one again), and a group's values
     * can be entered again (the rebuilt panels were not told the user's level, and each value of a
     * group chosen stayed grey).
     */
    @Test
    public void groupsAndValuesAfterAReconnect() throws Exception {
        VMonGroupList list = new VMonGroupList();
        list.createGroupDir();
        VMonGroup group = new VMonGroup("t44");
        Vector vars = new Vector();
        vars.addElement(HmiVariableService.getService().getVariable("APPL.Main.speed"));
        group.addVars(vars);
        list.writeGroup(group);
        AbstractUser admin = UserManager.getSharedInstance().getCurrentUser();
        KvFrame.getInstance().fireVisibilityChanged(new VisibilityChangeEvent(admin, admin.getUserLevel(),
            admin.getName(), admin.hasWritePermission())); // as the runtime's frame hears the login
        final VarMon mask = new VarMon();
        final Frame window = new Frame();
        final Object[] value = new Object[1];
        final int[] index = new int[1];
        Screens.onScreen(new Runnable() {
            public void run() {
                showInWindow(mask, window);
                mask.connectionLost();
                mask.reconnect();
                index[0] = mask.getSelectionBox().getModel().indexOf("t44");
                window.validate();
                mask.selectGroup("t44");
                ((KvTabPanel) Screens.find(mask, KvTabPanel.class, null)).setSelectedIndex(1); // Group
                VMonTable table = (VMonTable) Screens.find(mask, VMonTable.class, null);
                value[0] = ((VMonTableModel) table.getModel()).getRowAt(0)[1];
                window.dispose();
            }
        });
        list.deleteGroup("t44");
        assertTrue(index[0] >= 0);
        assertTrue(((KvsNumFieldItem) value[0]).getNumField().isEnabled());
    }

    /**
     * The search mask's Cancel can be pressed while a search runs (it was grey then); a search
     * stopped by it leaves it as Continue, a search that ends by itself leaves it grey.
     */
    @Test
    public void searchCanBeCancelled() throws Exception {
        final VarMon mask = new VarMon();
        final boolean[] enabled = new boolean[2];
        Screens.onScreen(new Runnable() {
            public void run() {
                mask.completeMask();
                mask.onShow();
                mask.startSearch(new Object[] { "APPL", "speed", null, null, null, null });
                enabled[0] = press(mask, "cancelButtonText"); // its end is told on this thread later
            }
        });
        searchEnded(mask);
        Screens.onScreen(new Runnable() {
            public void run() {
                enabled[1] = press(mask, "btnSearchContinue");
            }
        });
        assertTrue(enabled[0]);
        assertTrue(enabled[1]);
        searchEnded(mask);
        assertFalse(mask.m_menuBar.getMenuAction("cancelButtonText").isEnabled());
    }

    /**
     * A search started after a cancelled one shows its key as Cancel, and a press stops it (the key
     * stayed Continue and a press started a second search on the same root).
     */
    @Test
    public void newSearchAfterACancelCanBeCancelled() throws Exception {
        final VarMon mask = new VarMon();
        Screens.onScreen(new Runnable() {
            public void run() {
                mask.completeMask();
                mask.onShow();
                mask.startSearch(new Object[] { "APPL", "speed", null, null, null, null });
                press(mask, "cancelButtonText");
            }
        });
        searchEnded(mask);
        Screens.onScreen(new Runnable() {
            public void run() {
                mask.startSearch(new Object[] { "APPL", "speed", null, null, null, null });
                press(mask, "cancelButtonText");
            }
        });
        searchEnded(mask);
        assertEquals("btnSearchContinue", mask.m_menuBar.getMenuAction("cancelButtonText").getActionCommand());
    }

    /**
     * The Group key of the Group tab enables its Save group when a group is chosen (it was not
     * routed to the mask, and Save group stayed grey as another tab's Group key left it).
     */
    @Test
    public void groupTabsGroupKeyEnablesSave() throws Exception {
        VMonGroupList list = new VMonGroupList();
        list.createGroupDir();
        list.writeGroup(new VMonGroup("t69"));
        final VarMon mask = new VarMon();
        final Frame window = new Frame();
        final boolean[] enabled = new boolean[1];
        Screens.onScreen(new Runnable() {
            public void run() {
                showInWindow(mask, window);
                mask.selectGroup("t69");
                mask.m_menuController.disableMenu("tablesave"); // as left while no group was on file
                ((KvTabPanel) Screens.find(mask, KvTabPanel.class, null)).setSelectedIndex(1); // Group
                MenuAction group = mask.m_menuBar.getMenuAction("tablebtnGroup");
                group.actionPerformed(new ActionEvent(group, ActionEvent.ACTION_PERFORMED, "tablebtnGroup"));
            }
        });
        Screens.onScreen(new Runnable() { // after the key's event
            public void run() {
                enabled[0] = mask.m_menuBar.getMenuAction("tablesave").isUserEnabled(); // as the mask sets it
                window.dispose();
            }
        });
        list.deleteGroup("t69");
        assertTrue(enabled[0]);
    }

    /**
     * The value fields of the variables taken out of the monitor's table, one by one and all at
     * once, leave their variables (they stayed bound and followed them).
     */
    @Test
    public void removedVariablesLeaveTheirFields() throws Exception {
        HmiVariableService service = HmiVariableService.getService();
        KVariable speed = service.getVariable("APPL.Main.speed");
        Vector vars = new Vector();
        vars.addElement(speed);
        vars.addElement(service.getVariable("APPL.Main.counter"));
        VMonTableModel model = new VMonTableModel(new Vector(), new String[] { "n", "v", "u" }, null);
        model.addGroup(vars, 0);
        KvsNumFieldItem first = (KvsNumFieldItem) model.getRowAt(0)[1];
        KvsNumFieldItem second = (KvsNumFieldItem) model.getRowAt(1)[1];
        model.removeVariable(speed);
        assertNull(first.getVariable());
        model.removeAll();
        assertNull(second.getVariable());
    }

    /** Whether the search mask's key of the command is enabled; pressed. */
    /**
     * Writes n into APPL.Main.counter on the controller, not by this program, and waits until the
     * variable shows it.
     */
    private static void followsCounterWrittenOutside(final KVariable counter, final int n) throws Exception {
        ControllerData data = s_controller.getData();
        Variable outside = data.getVariable("APPL.Main.counter");
        RPCIecValue value = outside.getValue();
        value.dIntValue = n;
        data.writeValue(outside, value);
        Screens.waitFor(new Callable() {
            public Object call() {
                return Boolean.valueOf(String.valueOf(n).equals(String.valueOf(counter.getValue())));
            }
        });
    }

    /**
     * Shows the mask in the window as the runtime's frame shows it (on the screen's thread).
     */
    private static void showInWindow(VarMon mask, Frame window) {
        mask.completeMask();
        window.add(mask);
        window.setSize(800, 600);
        window.setVisible(true);
        mask.onShow();
    }

    private static boolean press(VarMon mask, String command) {
        MenuAction key = mask.m_menuBar.getMenuAction("cancelButtonText");
        assertEquals(command, key.getActionCommand());
        boolean enabled = key.isEnabled();
        key.actionPerformed(new ActionEvent(key, ActionEvent.ACTION_PERFORMED, command));
        return enabled;
    }

    private static void searchEnded(final VarMon mask) throws Exception {
        Screens.waitFor(new Callable() {
            public Object call() {
                return Boolean.valueOf(!mask.getSearchActive());
            }
        });
    }
}
