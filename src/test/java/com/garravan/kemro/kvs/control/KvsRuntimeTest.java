package com.garravan.kemro.kvs.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.control.KvMask;
import com.garravan.kemro.kv.dialog.KvDialogRecorderInterface;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.help.KvHelpBroker;
import com.garravan.kemro.kv.help.htmlsubsetbean.CachedImageDocumentSource;
import com.garravan.kemro.kv.help.htmlsubsetbean.DocumentDisplayListener;
import com.garravan.kemro.kv.help.htmlsubsetbean.ResourceDocumentSource;
import com.garravan.kemro.kv.help.pagerenderer.PageRendererComponent;
import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kvs.diag.varmon.VarMon;
import com.garravan.kemro.kvs.explorer.MountDialog;
import com.garravan.kemro.plc.network.RemoteDeviceInfo;
import com.garravan.kemro.plc.service.HmiSystemService;
import com.garravan.kemro.plc.service.MountStateListener;
import com.garravan.kemro.kv.widgets.KvPopupMenu;
import com.garravan.kemro.kv.widgets.std.KvTextFieldStd;
import com.garravan.kemro.kv.widgets.table.KvTable;
import com.garravan.kemro.kv.input.touch.KvAlfanumKeybButtonPanel;
import com.garravan.kemro.kv.input.touch.KvKeybButtonText;
import com.garravan.kemro.kv.input.touch.KvEncryptedAlfanumKeybButtonPanel;
import com.garravan.kemro.kv.input.touch.KvNumKeybButtonPanel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.widgets.KvsMaskChangeButton;
import com.garravan.kemro.kvs.widgets.KvsNumField;
import com.garravan.kemro.kvs.widgets.KvsTextField;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.kv.widgets.KvPopupComboListBox;
import com.garravan.kemro.kv.widgets.std.KvNumFieldStd;
import com.garravan.kemro.kv.widgets.std.KvPassFieldStd;
import com.garravan.kemro.kvs.Screens;
import com.garravan.kemro.kvs.diag.clickrecorder.ClickRecorderEdeSwingApp;
import com.garravan.kemro.kvs.infolog.InfologMask;
import com.garravan.kemro.kvs.diag.clickrecorder.RecorderUtils;
import com.garravan.kemro.kvs.diag.iomon.IOMonHwTreeTable;
import com.garravan.kemro.kvs.diag.iomon.compview.IOMonComponent;
import com.garravan.kemro.kvs.diag.iomon.compview.IOMonComponentAIO;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.kvs.print.PrintService;
import com.garravan.kemro.kvs.print.PrinterSettings;
import com.garravan.kemro.kv.widgets.KvTabPanel;
import com.garravan.kemro.kv.widgets.tree.KvTree;
import com.garravan.kemro.kvs.diag.base.iodialogs.IoSIODialog;
import com.garravan.espresso.awt.item.KvTextItem;
import com.garravan.kemro.plc.catalog.KCatAnalogData;
import com.garravan.kemro.plc.catalog.KCatSInt32Obj;
import com.garravan.kemro.plc.service.HmiIOService;
import com.garravan.kemro.kvs.widgets.KvsSpecFuncButton;
import com.garravan.kemro.plc.service.HmiService;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.controller.Controller;
import stubs.controller.ControllerData;
import stubs.controller.TeachControlTest;

/**
 * The KVS runtime with its example project, started by the click recorder (-r) as the README
 * starts it, on the stand-in and a fresh home folder, logged in through its login dialog: the
 * clicks recorded, printing, the soft keys of a mask, the help viewer, the keyboards of the fields.
 */
public class KvsRuntimeTest {

    private static Controller s_controller;
    private static File s_clicks;
    private static File s_shots;
    /** The error box of a wrong password showed before the login dialog opened again. */
    private static boolean s_wrongPasswordTold;

    @BeforeClass
    public static void start() throws Exception {
        // a fresh home folder whose settings name the project's help map
        File home = Files.createTempDirectory("home").toFile();
        System.setProperty("user.home", home.getPath());
        Files.write(new File(home, "hmi.dat").toPath(), "helpmap=helptest.helpmap\n".getBytes("UTF-8"));
        try {
            // a password the click recorder's keys (a, c, f, m, s, t) leave alone
            s_controller = new Controller(new ControllerData(TeachControlTest.dataFile("runtime",
                new String[] { "user.admin", "1234:16" })), 111, 0);
        } catch (BindException e) {
            Assume.assumeNoException("port mapper port 111 can't be bound", e);
        }
        s_clicks = File.createTempFile("clicks", ".txt");
        s_shots = Files.createTempDirectory("screenshots").toFile();
        ClickRecorderEdeSwingApp.main(new String[] { "com.garravan.kemro.kvs.control.KvsApplication",
            "-r", s_clicks.getPath(), s_shots.getPath() + File.separator });
        login();
    }

    /**
     * Logs in as admin on the login dialog: the user chosen, the password typed on the keyboard
     * that the password field opens.
     */
    private static void login() throws Exception {
        enter("9999");
        try {
            Component box = Screens.waitFor(KvMessageDialog.class, null);
            s_wrongPasswordTold = true;
            Screens.clickToClose(Screens.find((Container) box, KvButton.class, "OK"));
        } catch (AssertionError e) { // not told
        }
        Thread.sleep(1000); // the login dialog opened again
        enter("1234");
        Screens.waitFor(KvsSpecFuncButton.class, null); // the example project's frame
        Thread.sleep(1000);
    }

    /**
     * Enters admin with the password in the login dialog and presses OK.
     */
    private static void enter(String password) throws Exception {
        chooseFirst(); // admin
        Screens.click(Screens.waitFor(KvPassFieldStd.class, null));
        Component keys = Screens.waitFor(KvEncryptedAlfanumKeybButtonPanel.class, null);
        Screens.type(keys, password);
        Screens.clickToClose(keys, keys.getWidth() * 5 / 6, keys.getHeight() - 20); // its Ok key
        Screens.click(Screens.waitFor(KvButton.class, "OK"));
    }

    /**
     * Chooses the first entry of the list box that shows.
     */
    private static void chooseFirst() throws Exception {
        final KvPopupComboListBox box = (KvPopupComboListBox) Screens.waitFor(KvPopupComboListBox.class, null);
        Screens.click(box);
        Screens.waitFor(new Callable() {
            public Object call() {
                return Boolean.valueOf(box.getPopupList().isShowing());
            }
        });
        Screens.click(box.getPopupList(), 20, 8);
    }

    @AfterClass
    public static void stop() throws Exception {
        Screens.closeAll();
        HmiService.closeAllServices();
        if (s_controller != null)
            s_controller.close();
    }

    /**
     * The click recorder wrote the login's clicks with the classes clicked.
     */
    @Test
    public void loginClicksAreRecorded() throws Exception {
        String text = new String(Files.readAllBytes(s_clicks.toPath()), "UTF-8");
        assertTrue(text, text.indexOf("|KvPassFieldStd") > 0);
        assertTrue(text, text.indexOf("|KvButton") > 0);
    }

    /**
     * Opens the system mask of the button at the index in the example project's row.
     */
    private static KvMask openMask(int index) throws Exception {
        Container row = Screens.waitFor(KvsSpecFuncButton.class, null).getParent();
        Screens.click(row.getComponent(index));
        final String name = ((KvsSpecFuncButton) row.getComponent(index)).getMask();
        return (KvMask) Screens.waitFor(new Callable() {
            public Object call() {
                KvMask mask = KvFrame.getInstance().getCurrentMask();
                return mask != null && mask.getClass().getName().equals(name) ? mask : null;
            }
        });
    }

    /**
     * A wrong password in the login dialog is told at once in the user manager's error box, before
     * the dialog opens again (it showed only after the next good login).
     */
    @Test
    public void wrongPasswordIsToldAtOnce() {
        assertTrue(s_wrongPasswordTold);
    }

    /**
     * A note of the user manager (a refused login, a lost write access) shows at once and its
     * caller waits until it is closed (a refused login's showed only after the next good login).
     */
    @Test
    public void refusedLoginIsToldAtOnce() throws Exception {
        Thread refused = new Thread() {
            public void run() {
                ((KvsUserManager) KvsUserManager.getSharedInstance()).showInfoMsg(0, "operator");
            }
        };
        refused.start();
        Component box = Screens.waitFor(KvMessageDialog.class, null);
        assertTrue(refused.isAlive());
        Screens.clickToClose(Screens.find((Container) box, KvButton.class, "OK"));
        refused.join(10000);
        assertFalse(refused.isAlive());
    }

    /**
     * The example frame's buttons each show the name of their mask; Back returns to the mask
     * shown before and opens the list of the masks shown before, each entry named.
     */
    @Test
    public void exampleButtonsAreNamedAndBackReturns() throws Exception {
        Container row = Screens.waitFor(KvsSpecFuncButton.class, null).getParent();
        for (int i = 0; i < row.getComponentCount() - 1; i++)
            assertTrue(((KvsSpecFuncButton) row.getComponent(i)).getText().length() > 0);
        final KvMask first = openMask(0);
        openMask(1);
        Screens.click(Screens.waitFor(KvButton.class, "Back"));
        Screens.waitFor(new Callable() {
            public Object call() {
                return Boolean.valueOf(KvFrame.getInstance().getCurrentMask() == first);
            }
        });
        Container list = (Container) Screens.waitFor(KvPopupMenu.class, null);
        assertTrue(Screens.find(list, KvsMaskChangeButton.class, first.getShortTitle()) != null);
    }

    /**
     * The info log's filter set up with a text to find applies at OK, at once: no entry holds
     * "zzz" (it applied only with the next entry, here the one that storing the filter adds).
     */
    @Test
    public void infologFilterAppliesAtOk() throws Exception {
        final InfologMask mask = (InfologMask) openMask(1);
        Screens.click(Screens.waitFor(Component.class, "Filter setup"));
        Screens.waitFor(KvButton.class, "Clear all"); // the toggle showed no text
        Screens.click(Screens.waitFor(KvTextFieldStd.class, "")); // Find
        final Component keys = Screens.waitFor(KvAlfanumKeybButtonPanel.class, null);
        Screens.type(keys, "zzz");
        Screens.clickToClose(keys, keys.getWidth() * 5 / 6, keys.getHeight() - 20); // its Ok key
        Screens.waitFor(new Callable() {
            public Object call() {
                return Boolean.valueOf(!keys.isShowing());
            }
        });
        final int[] rows = new int[1];
        Screens.onScreen(new Runnable() {
            public void run() { // what OK does, and the list then
                mask.getPressedOption(0);
                rows[0] = ((KvTable) Screens.find(mask, KvTable.class, null)).getModel().getRowCount();
            }
        });
        Screens.clickToClose(Screens.waitFor(KvButton.class, "OK"));
        assertEquals(0, rows[0]);
    }

    /**
     * The PostScript file the print job manager writes in the folder, once written up to its %%EOF.
     */
    private static String printed(final File dir, final String name) throws Exception {
        return (String) Screens.waitFor(new Callable() {
            public Object call() throws Exception {
                File f = new File(dir, name);
                String ps = f.exists() ? new String(Files.readAllBytes(f.toPath()), "ISO-8859-1") : "";
                return ps.trim().endsWith("%%EOF") ? ps : null;
            }
        });
    }

    /**
     * The click recorder mask, opened from the example frame, leaves the recorder the folder of its
     * command line (it set the folder of its setting over it).
     */
    @Test
    public void clickRecorderMaskKeepsTheCommandLinesFolder() throws Exception {
        openMask(12);
        assertEquals(s_shots.getPath() + File.separator, RecorderUtils.getLogDir());
    }

    /**
     * Stop of the click recorder mask ends the recording of dialogs too (the clicks in a dialog
     * opened after Stop were still written).
     */
    @Test
    public void clickRecorderStopEndsTheDialogsRecording() throws Exception {
        openMask(12);
        Screens.click(Screens.waitFor(Component.class, "Record"));
        Thread.sleep(500);
        Screens.click(Screens.waitFor(Component.class, "Stop"));
        Thread.sleep(500);
        assertNull(KvDialogRecorderInterface.getInstance());
    }

    /**
     * The keyboards' labels stay whole while a language change rebuilds them (the keyboards built
     * at the start, as the login changed the language, met a missing label and were left unbuilt).
     */
    @Test
    public void keyboardLabelsStayWholeWhileTheLanguageChanges() throws Exception {
        Thread login = new Thread() {
            public void run() {
                for (int i = 0; i < 200; i++)
                    KvKeybButtonText.changeButtonTexts(); // what a language change runs
            }
        };
        login.start();
        while (login.isAlive())
            assertNotNull(KvKeybButtonText.specialButtonLabels[78]);
    }

    /**
     * The IO monitor's Info of a module names its rows (they showed their text keys).
     */
    @Test
    public void ioMonitorInfoNamesItsRows() throws Exception {
        openMask(5);
        Screens.click(Screens.waitFor(IOMonHwTreeTable.class, null), 100, 46); // a module (the second row, DO16)
        Screens.click(Screens.waitFor(Component.class, "Info"));
        try {
            Screens.waitFor(Component.class, "Print number");
        } finally {
            Screens.clickToClose(Screens.waitFor(KvButton.class, "OK"));
        }
    }

    /**
     * The IO monitor's filter dialog gives its Clear all room for its icon and text (it read "Cl...").
     */
    @Test
    public void ioMonitorFilterShowsItsButtonsWhole() throws Exception {
        Screens.click(Screens.find(openMask(5), Component.class, "Setup"));
        KvButton clear = (KvButton) Screens.waitFor(KvButton.class, "Clear all");
        try {
            assertTrue(clear.getWidth() >= clear.getImage().getWidth(null)
                + clear.getFontMetrics(clear.getFont()).stringWidth("Clear all"));
        } finally {
            Screens.clickToClose(Screens.waitFor(KvButton.class, "Cancel"));
        }
    }

    /**
     * The IO monitor's Detail view follows the controller's values (its fields kept those read
     * when it was built): AO4 ticked, AO0 written by a second client is told to AO0's field.
     */
    @Test
    public void ioMonitorDetailFollows() throws Exception {
        final Component detail = Screens.find(openMask(5), Component.class, "Detail");
        final Component table = Screens.waitFor(IOMonHwTreeTable.class, null);
        clickUntil(table, table.getWidth() - 30, 112, new Callable() { // AO4's tick
            public Object call() {
                return Boolean.valueOf(detail.isEnabled());
            }
        });
        Screens.click(detail);
        final KCatAnalogData shown = (KCatAnalogData)
            ((IOMonComponent) Screens.waitFor(IOMonComponentAIO.class, null)).getModel(); // AO0
        final float[] told = new float[1];
        shown.addListener(new ValueChangedListener() { // as the field listens
            public void valueChanged(ValueChangedEvent e) {
                told[0] = shown.getValue();
            }
        });
        HmiIOService service = HmiIOService.getService();
        KCatAnalogData written = (KCatAnalogData) service.getIOItem(0, "IO.AO4.AO0");
        try {
            written.setValue(2.5f);
            service.writeIOItem(written);
            for (int i = 0; i < 100 && told[0] != 2.5f; i++)
                Thread.sleep(100);
            assertEquals(2.5f, told[0], 0);
        } finally {
            written.setValue(0);
            service.writeIOItem(written);
            Screens.click(Screens.waitFor(Component.class, "Overview"));
            clickUntil(table, table.getWidth() - 30, 112, new Callable() {
                public Object call() {
                    return Boolean.valueOf(!detail.isEnabled());
                }
            });
        }
    }

    /**
     * The print dialog's mask print (the alarm mask, the info log's protocol) to PostScript files,
     * each mask drawn as an image on its page, and its hardcopy of the screen to a PNG file.
     */
    @Test
    public void printsMasksAndHardcopy() throws Exception {
        File dir = Files.createTempDirectory("print").toFile();
        PrinterSettings settings = PrintService.getService().getPrinterSettings();
        settings.setImageDir(dir);
        settings.setPrintToFile(true);
        settings.setImageType("application/postscript");
        String[] names = { "alarms", "protocol" };
        for (int i = 0; i < names.length; i++) {
            settings.setImageFileName(names[i]);
            openMask(i);
            PrintAction.getInstance().getMaskPrintAction().print(false);
            assertTrue(names[i], printed(dir, names[i] + "-1_1.ps").indexOf(" colorimage") > 0);
        }
        settings.setImageType("image/png");
        settings.setImageFileName("hardcopy");
        PrintAction.getInstance().getFramePrintAction().print(false);
        final File file = new File(dir, "hardcopy-1.png");
        BufferedImage png = (BufferedImage) Screens.waitFor(new Callable() {
            public Object call() {
                try {
                    return ImageIO.read(file);
                } catch (IOException e) { // not there or not written whole yet
                    return null;
                }
            }
        });
        assertEquals(KvFrame.getInstance().getSize(), new Dimension(png.getWidth(), png.getHeight()));
    }

    /**
     * The soft keys of the alarm mask, as its MENUDEF in kv/menu/menu.xml gives them, with their
     * texts.
     */
    @Test
    public void alarmMaskShowsItsSoftKeys() throws Exception {
        openMask(0);
        String[] keys = { "Confirm", "Confirm all", "Setup", "Help" };
        for (int i = 0; i < keys.length; i++)
            Screens.waitFor(Component.class, keys[i]);
    }

    /**
     * The help viewer on the project's help map: a help id's page, a link on it followed, a missing
     * page with an anchor falling back to the default page (the viewer kept the page before), a page
     * naming its charset without quotes (loading it failed), an unknown id falling back to the
     * default page.
     */
    @Test
    public void helpViewerShowsPagesOfTheHelpMap() throws Exception {
        final Vector shown = new Vector();
        KvHelpBroker broker = (KvHelpBroker) KvHelpBroker.getInstance();
        broker.getHelpViewer().addDocumentDisplayListener(new DocumentDisplayListener() {
            public void documentDisplayed(String name, String contents) {
                shown.addElement(name);
            }
        });
        broker.showHelp("alarmHelp");
        waitShown(shown, "helptest/alarm.html");
        Screens.click(Screens.waitFor(PageRendererComponent.class, null), 50, 18); // the link
        waitShown(shown, "helptest/more.html");
        broker.showHelp("goneHelp"); // its page missing, with an anchor
        waitShown(shown, "helptest/start.html");
        broker.showHelp("utfHelp"); // its charset named without quotes
        waitShown(shown, "helptest/utf.html");
        broker.showHelp("noSuchHelp");
        waitShown(shown, "helptest/start.html");
        Screens.click(Screens.waitFor(KvButton.class, "Exit"));
    }

    /**
     * A help page's image asked for at its natural size after a scaled copy of it was cached
     * comes at its natural size, 16 x 16 (the scaled copy was given).
     */
    @Test
    public void helpImageComesAtItsNaturalSizeAfterAScaledCopy() {
        CachedImageDocumentSource images = new CachedImageDocumentSource(
            new ResourceDocumentSource("/com/garravan/kemro/kv/help/htmlsubsetbean/resources"));
        new ImageIcon(images.getImage("next.gif", 8, 8)); // waits until it is drawn
        Image natural = new ImageIcon(images.getImage("next.gif", -1, -1)).getImage();
        assertEquals(16, natural.getWidth(null));
        assertEquals(16, natural.getHeight(null));
    }

    private static void waitShown(final Vector shown, final String name) throws Exception {
        Screens.waitFor(new Callable() {
            public Object call() {
                return Boolean.valueOf(!shown.isEmpty() && shown.lastElement().equals(name));
            }

            public String toString() {
                return name + " after " + shown;
            }
        });
    }

    /**
     * The SIO monitor's counters follow what its interface sends (they kept their values from the
     * start): COM1 sends the 9 characters written to its variable.
     */
    @Test
    public void sioCountersFollowTheInterface() throws Exception {
        openMask(6);
        chooseFirst(); // COM1
        Thread.sleep(1000);
        HmiVariableService service = HmiVariableService.getService();
        service.writeValue(service.getVariable("APPL.Sio.com1Send"), "hello sio");
        Screens.waitFor(KvNumFieldStd.class, "9"); // Sent
    }

    /**
     * Clicks the place (x, y) of the component, its middle for -1, until the condition holds (a
     * click before the component was drawn where it shows is lost).
     */
    private static void clickUntil(Component c, int x, int y, Callable condition) throws Exception {
        for (int i = 0; i < 10; i++) {
            Screens.click(c, x < 0 ? c.getWidth() / 2 : x, y < 0 ? c.getHeight() / 2 : y);
            for (int j = 0; j < 30; j++) {
                if (Boolean.TRUE.equals(condition.call()))
                    return;
                Thread.sleep(100);
            }
        }
        throw new AssertionError("no effect of the click: " + condition);
    }

    /**
     * Selects the tab of the index by a click on its header.
     */
    private static void selectTab(final KvTabPanel tabs, final int index) throws Exception {
        int[] lengths = tabs.getTabLengths(tabs);
        int x = lengths[index] / 2;
        for (int i = 0; i < index; i++)
            x += lengths[i];
        clickUntil(tabs, x, 10, new Callable() {
            public Object call() {
                return Boolean.valueOf(tabs.getSelectedIndex() == index);
            }
        });
    }

    /**
     * Clicks the showing key with the text until it shows the other text (a toggle).
     */
    private static void toggle(String key, final String other) throws Exception {
        final Component c = Screens.waitFor(Component.class, key);
        clickUntil(c, -1, -1, new Callable() {
            public Object call() throws Exception {
                return Boolean.valueOf(other.equals(c.getClass().getMethod("getText").invoke(c)));
            }
        });
    }

    /**
     * The component of the class that shows in any window (a dialog), or null.
     */
    private static Container showing(Class type) {
        java.awt.Window[] windows = java.awt.Window.getWindows();
        for (int i = 0; i < windows.length; i++) {
            Component c = windows[i].isShowing() ? Screens.find(windows[i], type, null) : null;
            if (c != null)
                return (Container) c;
        }
        return null;
    }

    /**
     * The text of the cell of the table that shows, or null while it has no such row.
     */
    private static String cell(int row, int column) {
        KvTable table = (KvTable) showing(KvTable.class);
        return table != null && table.getModel().getRowCount() > row
            ? ((KvTextItem) table.getModel().getValueAt(row, column)).getName() : null;
    }

    /**
     * The SIO monitor's CAN tab follows the bus's counters (they kept the values read when the
     * mask was built): Start resets CAN0's counters in the stand-in, its Sent column shows 0.
     */
    @Test
    public void canCountersFollowTheBus() throws Exception {
        openMask(6);
        KvTabPanel tabs = (KvTabPanel) Screens.waitFor(KvTabPanel.class, null);
        selectTab(tabs, 1); // CAN
        try {
            Screens.waitFor(KvTable.class, null);
            assertEquals("1200", cell(0, 2));
            toggle("Start", "Stop");
            Screens.waitFor(new Callable() {
                public Object call() throws Exception {
                    return Boolean.valueOf("0".equals(cell(0, 2)));
                }
            });
        } finally {
            toggle("Stop", "Start");
            selectTab(tabs, 0);
        }
    }

    /**
     * The system information's dialog of a serial interface follows its counters (they kept
     * their values from its opening): COM3 sends the 3 characters written to its variable.
     */
    @Test
    public void sioDialogCountersFollowTheInterface() throws Exception {
        openMask(8);
        Screens.waitFor(KvTree.class, null);
        clickUntil(KvFrame.getInstance(), 142, 222, new Callable() { // COM3 in the tree
            public Object call() {
                return Boolean.valueOf(showing(IoSIODialog.class) != null);
            }
        });
        final Container dialog = showing(IoSIODialog.class);
        try {
            assertEquals("COM3", ((IoSIODialog) dialog).getTitle());
            HmiVariableService service = HmiVariableService.getService();
            service.writeValue(service.getVariable("APPL.Sio.com3Send"), "abc");
            Screens.waitFor(new Callable() {
                public Object call() {
                    return Screens.find(dialog, Component.class, "3"); // Characters sent
                }
            });
        } finally {
            Screens.clickToClose(Screens.find(dialog, KvButton.class, "OK"));
        }
    }

    /**
     * Shows the performance monitor's Teach control tab and writes the value to the catalog node:
     * its label (or the interpreter's Active % in the table) follows, from the value before; then
     * leaves the monitor, its question answered.
     */
    private static void perfMonFollows(String node, int value, final boolean table) throws Exception {
        openMask(7);
        selectTab((KvTabPanel) Screens.waitFor(KvTabPanel.class, null), 2);
        try {
            HmiIOService service = HmiIOService.getService();
            KCatSInt32Obj item = (KCatSInt32Obj) service.getIOItem(0, node);
            waitShown(String.valueOf(item.getValue()), table);
            item.setValue(value);
            service.writeIOItem(item);
            waitShown(String.valueOf(value), table);
        } finally {
            Container row = Screens.waitFor(KvsSpecFuncButton.class, null).getParent();
            clickUntil(row.getComponent(0), -1, -1, new Callable() {
                public Object call() {
                    return Boolean.valueOf(showing(KvMessageDialog.class) != null);
                }
            });
            Screens.clickToClose(Screens.find(showing(KvMessageDialog.class), KvButton.class, "Yes"));
        }
    }

    private static void waitShown(final String shown, final boolean table) throws Exception {
        Screens.waitFor(new Callable() {
            public Object call() throws Exception {
                return Boolean.valueOf(table ? shown.equals(cell(0, 2))
                    : Screens.find(KvFrame.getInstance(), Component.class, shown) != null);
            }
        });
    }

    /**
     * The performance monitor's teach control cycle time follows the controller's (it kept the
     * value read when the tab was built).
     */
    @Test
    public void perfMonCycleTimeFollows() throws Exception {
        perfMonFollows("TC.INFO.performance.cycleTime", 25, false);
    }

    /**
     * The performance monitor's teach control table follows the tasks' shares (it kept the values
     * read when the tab was built): the interpreter's Active %.
     */
    @Test
    public void perfMonTeachControlTableFollows() throws Exception {
        perfMonFollows("TC.INFO.performance.interpreter.timeActiveRate", 33, true);
    }

    /**
     * The variable's value in the stand-in once it is the one expected, or the last read after
     * 10 s.
     */
    private static Object value(String name, final Object expected) throws Exception {
        final HmiVariableService service = HmiVariableService.getService();
        final KVariable variable = service.getVariable(name);
        for (int i = 0; i < 50; i++) {
            service.readValue(variable);
            if (expected.equals(variable.getValue()))
                break;
            Thread.sleep(200);
        }
        return variable.getValue();
    }

    /**
     * A text field and a number field of a mask, bound to variables of the stand-in: the text
     * typed on the keyboard (added to the value shown) is written, a number typed past the
     * variable's digits on the number pad is capped.
     */
    @Test
    public void keyboardsWriteTheFieldsVariables() throws Exception {
        final KvMask mask = openMask(0);
        final KvsTextField text = new KvsTextField();
        final KvsNumField number = new KvsNumField();
        Screens.onScreen(new Runnable() {
            public void run() {
                text.setVariable("APPL.Main.text");
                number.setVariable("APPL.Main.speed");
                KvPanel fields = new KvPanel(new GridLayout(1, 2));
                fields.add(text);
                fields.add(number);
                mask.add(fields, BorderLayout.NORTH);
                mask.validate();
            }
        });
        Screens.click(text);
        Component keys = Screens.waitFor(KvAlfanumKeybButtonPanel.class, null);
        Screens.type(keys, "hello world");
        Screens.clickToClose(keys, keys.getWidth() * 5 / 6, keys.getHeight() - 20); // its Ok key
        Screens.click(number);
        keys = Screens.waitFor(KvNumKeybButtonPanel.class, null);
        Screens.type(keys, "1234567");
        Screens.clickToClose(keys, keys.getWidth() * 3 / 4, keys.getHeight() - 10); // its Ok key
        // the INT's five digits of 1234567 taken
        assertEquals(new Integer(12345), value("APPL.Main.speed", new Integer(12345)));
        assertEquals("readyhello world", value("APPL.Main.text", "readyhello world"));
    }

    /**
     * Fails unless the component shows on the screen what it draws when drawn again (a change it
     * was not repainted for stays on the screen).
     */
    private static void assertDrawn(final Component c) throws Exception {
        int[] shown = shot(c);
        Screens.onScreen(new Runnable() {
            public void run() {
                c.repaint();
            }
        });
        assertTrue(Arrays.equals(shown, shot(c)));
    }

    private static int[] shot(Component c) throws Exception {
        Thread.sleep(1000);
        Point p = c.getLocationOnScreen();
        BufferedImage image = new Robot().createScreenCapture(new Rectangle(p.x, p.y, c.getWidth(), c.getHeight()));
        return image.getRGB(0, 0, c.getWidth(), c.getHeight(), null, 0, c.getWidth());
    }

    /**
     * The explorer's mount dialog shows the state a mount and an unmount end in at once (it kept
     * the state before until it was opened again), and its Unmount key enabled or grey with it.
     */
    @Test
    public void mountDialogShowsTheStateAtOnce() throws Exception {
        openMask(2);
        Screens.click(Screens.waitFor(Component.class, "Mount"));
        final MountDialog dialog = (MountDialog) Screens.waitFor(MountDialog.class, null);
        MountStateListener told = new MountStateListener() { // the dialog told the end
            public void stateChanged(int state) {}
            public void finished() {
                dialog.finished();
            }
        };
        HmiSystemService service = HmiSystemService.getService();
        RemoteDeviceInfo info = service.getMountDeviceInfo("netdrive0").getDriveInfo();
        info.setDriveName("srv");
        info.setUserName("bob");
        service.mountDevice(info, told);
        assertDrawn(Screens.waitFor(KvLabel.class, "mounted"));
        assertDrawn(Screens.find(dialog, KvButton.class, "Unmount"));
        service.disMountDevice("netdrive0", told);
        assertDrawn(Screens.waitFor(KvLabel.class, "not mounted"));
        assertDrawn(Screens.find(dialog, KvButton.class, "Unmount"));
        Screens.clickToClose(Screens.find(dialog, KvButton.class, "Cancel"));
    }

    /**
     * The variable monitor's group box shows no group at once when its last group is deleted (it
     * kept the deleted name until the mask showed again).
     */
    @Test
    public void deletedGroupLeavesTheGroupBox() throws Exception {
        VarMon mask = (VarMon) openMask(4);
        Screens.click(Screens.waitFor(Component.class, "Group"));
        Screens.click(Screens.waitFor(Component.class, "New group"));
        Screens.click(Screens.waitFor(KvTextFieldStd.class, ""));
        Component keys = Screens.waitFor(KvAlfanumKeybButtonPanel.class, null);
        Screens.type(keys, "blue");
        Screens.clickToClose(keys, keys.getWidth() * 5 / 6, keys.getHeight() - 20); // its Ok key
        Screens.clickToClose(Screens.waitFor(KvButton.class, "OK"));
        Screens.click(Screens.waitFor(Component.class, "Group"));
        Screens.click(Screens.waitFor(Component.class, "Delete group"));
        Screens.clickToClose(Screens.waitFor(KvButton.class, "Yes"));
        assertDrawn(mask.getSelectionBox());
    }

    /**
     * A typed path that the controller doesn't hold is no existing folder (every path was one).
     */
    @Test
    public void serverFileOfAMissingPath() throws Exception {
        KServerFileSystemView view = new KServerFileSystemView();
        assertFalse(view.createFileObject("/harddisk0/missing").exists());
        assertFalse(view.createFileObject("/harddisk0/missing").isDirectory());
        assertTrue(view.createFileObject("/harddisk0").isDirectory());
    }
}
