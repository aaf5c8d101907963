package com.garravan.kemro.kvs.teach.basic.mask;

import static org.junit.Assert.assertTrue;

import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.control.KvMask;
import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvTextField;
import com.garravan.kemro.kv.widgets.list.KvList;
import com.garravan.kemro.kv.widgets.treetable.KvTreeTable;
import com.garravan.kemro.kvs.Screens;
import com.garravan.kemro.kvs.control.KvsShutDownManager;
import com.garravan.kemro.kvs.teach.basic.control.KvtbApplication;
import com.garravan.kemro.kvs.teach.basic.control.KvtbDoubleBufferPanel;
import com.garravan.kemro.kvs.teach.basic.control.KvtbGraphicsText;
import com.garravan.kemro.kvs.teach.basic.controller.iomon.KvtbIoMonitorDetailController;
import com.garravan.kemro.kvs.teach.basic.framework.base.KvtbMenu;
import com.garravan.kemro.kvs.teach.basic.framework.widgets.KvtbButton;
import com.garravan.kemro.kvs.teach.basic.framework.widgets.KvtbTable;
import com.garravan.kemro.kvs.teach.basic.framework.widgets.KvtbTreeTable;
import com.garravan.kemro.kvs.teach.basic.xmlmask.KvtbXmlDialog;
import com.garravan.kemro.kvs.teach.control.KvtIpDialogController;
import com.garravan.kemro.kvs.teach.control.KvtSelectHostDialog;
import com.garravan.kemro.kvs.teach.controller.KvtVncMaskController;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtListDisplayDialogController;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtMessageDialogController;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandItem;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlController;
import com.garravan.kemro.kvs.teach.framework.mask.KvtMask;
import com.garravan.kemro.kvs.teach.framework.model.KvtIconVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtRoutineVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtSelectionLabelModel;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.model.tree.KvtDefaultTreeModel;
import com.garravan.kemro.kvs.teach.framework.model.tree.KvtTreeNodeInterface;
import com.garravan.kemro.kvs.teach.framework.model.treetable.KvtTreeTableNodeInterface;
import com.garravan.kemro.kvs.teach.framework.util.KvtTranslation;
import com.garravan.kemro.kvs.teach.framework.widgets.KvtTreeTable;
import com.garravan.kemro.kvs.teach.model.KvtRoutineModel;
import com.garravan.kemro.kvs.teach.util.KvtHTKeySimulation;
import com.garravan.kemro.kvs.teach.util.KvtSystem;
import com.garravan.util.LanguageManager;
import com.garravan.util.UserManager;

import rentaria.datasource.list.ListDataSource;

import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.net.BindException;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.controller.Controller;
import stubs.controller.ControllerData;
import stubs.controller.TeachControlTest;

/**
 * The basic teach view as the README starts it (KvtbApplication, on the display DISPLAY names,
 * against the controller stand-in on this machine, on a fresh home folder), driven by keys as its
 * user drives it: the login dialog (a wrong password, then admin/admin), the main menu's function
 * keys, the F12 short cut, the projects tree (load the project and its program), the program
 * screen's step key and its Back from subroutine grey, the view's own IO monitor and setup screens and the logout of setup. The
 * program runs once in a JVM of its own (main below), as it reads its settings once and ends with
 * System.exit; main prints one line per job that worked.
 */
public class KvtbMainTeachViewTest {

    private static final int NO_PORT = 3;
    private static final int NOT_ENDED = 4;
    private static String s_out;
    private static int s_exit;
    private static Robot s_robot;
    private static File s_files;
    private static ControllerData s_data;

    @BeforeClass
    public static void runTheView() throws Exception {
        Assume.assumeTrue("needs a display (DISPLAY)", System.getenv("DISPLAY") != null);
        File home = Files.createTempDirectory("teachviewbasic").toFile();
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
            "-Duser.home=" + home, "-cp", System.getProperty("java.class.path"), KvtbMainTeachViewTest.class.getName())
            .redirectErrorStream(true).redirectOutput(new File(home, "out.txt")).start();
        if (!p.waitFor(4, TimeUnit.MINUTES))
            p.destroyForcibly();
        s_exit = p.waitFor();
        Assume.assumeTrue("port mapper port 111 can't be bound", s_exit != NO_PORT);
        s_out = new String(Files.readAllBytes(new File(home, "out.txt").toPath()));
    }

    private static void assertJob(String job) {
        assertTrue(job + " failed:\n" + s_out, s_out.indexOf("JOB " + job + " ok") >= 0);
    }

    @Test
    public void loginAfterAWrongPassword() {
        assertJob("login");
    }

    @Test
    public void functionKeyOpensAMainMenuScreen() {
        assertJob("mainmenu");
    }

    /** The hard key Maintenance drawn beside the view (htkeysimulation) opens the maintenance screen. */
    @Test
    public void hardKeyOpensAMainMenuScreen() {
        assertJob("hardkey");
    }

    /** F12 7 from System info opens the maintenance screen (its read-only area took the keys). */
    @Test
    public void shortCutFromSystemInfo() {
        assertJob("sysinfoshortcut");
    }

    @Test
    public void shortCutOpensAScreenByItsNumber() {
        assertJob("shortcut");
    }

    /** F12 7 from another screen opens the maintenance screen that was left on its Report page. */
    @Test
    public void shortCutOpensAScreenLeftOnAnotherPage() {
        assertJob("shortcutpage");
    }

    @Test
    public void projectTreeLoadsTheProgramThatIsStepped() {
        assertJob("step");
    }

    /** Back from subroutine is disabled on a fresh program screen (a press threw an ArrayIndexOutOfBoundsException). */
    @Test
    public void backFromSubroutineGreyWithoutACaller() {
        assertJob("backgrey");
    }

    /** The maintenance settings page names its values, the System page's keys have texts. */
    @Test
    public void maintenancePagesNameTheirValuesAndKeys() {
        assertJob("maintenance");
    }

    /**
     * The System page's Add: 300 typed into the IP dialog's first field is refused, the dialog's OK key
     * takes a click where it is drawn, the host is added.
     */
    @Test
    public void ipDialogAddsAHost() {
        assertJob("ipdialog");
    }

    /** The same address added again: the Invalid IP address box's OK takes a click where it is drawn. */
    @Test
    public void invalidIpBoxClosesByItsOkKey() {
        assertJob("invalidip");
    }

    /** The System page's Add VNC takes a click in the middle of its drawn row, the VNC host is added. */
    @Test
    public void addVncTakesAClickWhereItIsDrawn() {
        assertJob("addvnc");
    }

    /**
     * The maintenance screen's soft key Report takes a click at the top of its drawn row, its page's
     * Restart teach view, which asks to confirm, one in the middle of its drawn row, and the
     * dialog's Cancel one at the top of its drawn row.
     */
    @Test
    public void softKeyTakesAClick() {
        assertJob("reportclick");
    }

    /** The Connect dialog's OK takes a click in the middle of its drawn row. */
    @Test
    public void connectDialogOkTakesAClickWhereItIsDrawn() {
        assertJob("connectclick");
    }

    /** The program screen's New shows the statement choice's groups and help line. */
    @Test
    public void newShowsTheStatementChoice() {
        assertJob("newstatement");
    }

    /**
     * Program screen: Edit of a line, a value deleted, Ok; Edit again: the edit line shows the statement as
     * written (it showed the text it had backed up when it got the focus management).
     */
    @Test
    public void editLineShowsTheStatementAfterOk() {
        assertJob("editline");
    }

    /** Program screen: after the edit's Cancel the list moves with Down (the keys went to its scroll panel). */
    @Test
    public void listTakesTheKeysAfterAnEdit() {
        assertJob("editkeys");
    }

    /** Variables, Variable new, Ok: the page shows its tree, with the new variable, its project filter box and filter text. */
    @Test
    public void variablesPageAfterVariableNewOk() {
        assertJob("newvarok");
    }

    /** Variables, Variable new, Cancel: the page shows its tree, its project filter box and filter text as before. */
    @Test
    public void variablesPageAfterVariableNewCancel() {
        assertJob("newvarcancel");
    }

    /**
     * The dialogs take their input: Search finds WAIT, Variable rename renames newvar in Main.tid,
     * Delete all lists the variables it offers and those it deleted.
     */
    @Test
    public void dialogsTakeTheirInput() {
        assertJob("dialogs");
    }

    @Test
    public void ownScreensOpenFromTheMainMenu() {
        assertJob("ownscreens");
    }

    /** Setup, Status report, OK: the report is written into the folder the setup sends (/harddisk0/). */
    @Test
    public void statusReportOfTheSetupScreen() {
        assertJob("statusreport");
    }

    /** Setup, Restart control, OK: the service request reaches the controller. */
    @Test
    public void restartControlReachesTheController() {
        assertJob("restartcontrol");
    }

    /** IO monitor, a module checked, Detail, Unforce all: the page shows its rows again. */
    @Test
    public void ioDetailShowsItsRowsAfterUnforceAll() {
        assertJob("unforceall");
    }

    /** Back on the IO monitor from Detail with a module checked, Down, Info, OK: the cursor stays on its row. */
    @Test
    public void ioMonitorInfoKeepsTheRowMovedTo() {
        assertJob("iomonitorinfo");
    }

    @Test
    public void logoutOnTheSetupScreen() {
        assertJob("logout");
    }

    /**
     * Administrator's maintenance Admin page: operator's row and Delete take a click in the middle of
     * their drawn rows, the confirmation's Ok removes operator from the controller.
     */
    @Test
    public void adminPageDeletesAUser() {
        assertJob("userdelete");
    }

    /** Setup's Login of a user with local level 9 and remote level 8 on this (local) station: level 9. */
    @Test
    public void loginTakesTheLocalLevel() {
        assertJob("locallevel");
    }

    /**
     * The lost controller, as the system service tells it to the shut down manager with the shipped
     * Shutdownmode=reconnect, ends the basic view for a supervisor to start it again.
     */
    @Test
    public void lostControllerEndsTheView() {
        assertTrue("the view did not end (" + s_exit + "):\n" + s_out, s_exit == 0);
    }

    public static void main(String[] args) throws Exception {
        try {
            // the sample project as seeded, in a files folder of its own (other tests edit theirs)
            String data = TeachControlTest.dataFile("teachviewbasic", new String[0]);
            s_files = new File(data).getParentFile();
            s_data = new ControllerData(data);
            new Controller(s_data, 111, 0);
        } catch (BindException e) {
            System.exit(NO_PORT);
        }
        s_robot = new Robot();
        KvtbApplication.main(new String[0]);
        try {
            runJobs();
        } catch (Throwable e) {
            e.printStackTrace(System.out);
        }
        KvsShutDownManager.getInstance().shutDown();
        Thread.sleep(30000);
        System.exit(NOT_ENDED);
    }

    /**
     * Clicks the dialog's OK in the middle of the cell row it is drawn in (the basic view draws a
     * component in the row its top edge falls in) until the dialog closes; returns the OK key.
     */
    private static Component clickOkInItsRow(Component dialog) throws Exception {
        Component ok = ((KvDialog) dialog).getOkButton();
        Point d = dialog.getLocationOnScreen();
        Point o = ok.getLocationOnScreen();
        Screens.clickToClose(dialog, o.x + ok.getWidth() / 2 - d.x, o.y / 16 * 16 + 8 - d.y);
        return ok;
    }

    /** Clicks the component in the middle of the cell row it is drawn in (the row its top edge falls in). */
    private static void clickInItsRow(Component c) throws Exception {
        Screens.click(c, c.getWidth() / 2, c.getLocationOnScreen().y / 16 * 16 + 8 - c.getLocationOnScreen().y);
    }

    /** The cell (column, row) of the view's text grid the component's top left corner lies in. */
    private static Point cell(Component c) {
        Component panel = c;
        while (!(panel instanceof KvtbDoubleBufferPanel))
            panel = panel.getParent();
        Point p = c.getLocationOnScreen();
        Point o = panel.getLocationOnScreen();
        return new Point((p.x - o.x) / 8, (p.y - o.y) / 16);
    }

    /** The characters the view has drawn in the row of its text grid. */
    private static String drawn(final int row) throws Exception {
        final StringBuilder text = new StringBuilder();
        Screens.onScreen(new Runnable() {
            public void run() {
                try {
                    Field cells = KvtbDoubleBufferPanel.class.getDeclaredField("offScreenCharImage");
                    Field width = KvtbDoubleBufferPanel.class.getDeclaredField("offScreenCharImageWidth");
                    cells.setAccessible(true);
                    width.setAccessible(true);
                    int w = width.getInt(null);
                    for (int i = row * w; i < (row + 1) * w; i++)
                        text.append(((char[][]) cells.get(null))[i][0]);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        return text.toString();
    }

    private static void runJobs() throws Exception {
        // the login dialog opens once the view has loaded its dialogs
        for (int i = 0; i < 600 && KvToolkit.getOpenModalCount() == 0; i++)
            Thread.sleep(100);
        Thread.sleep(2000);
        // user box: Enter edits it, Enter takes the first user (admin), Down to the password
        keys(KeyEvent.VK_ENTER, KeyEvent.VK_ENTER, KeyEvent.VK_DOWN);
        type("wrong");
        keys(KeyEvent.VK_ENTER);
        ctrl(KeyEvent.VK_F1);
        Thread.sleep(2000);
        boolean message = KvToolkit.getOpenModalCount() > 0;
        ctrl(KeyEvent.VK_F1);
        Thread.sleep(1000);
        keys(KeyEvent.VK_ENTER, KeyEvent.VK_ENTER, KeyEvent.VK_DOWN);
        type("admin");
        keys(KeyEvent.VK_ENTER);
        ctrl(KeyEvent.VK_F1);
        for (int i = 0; i < 600 && !"Main.menu.project".equals(shown()); i++)
            Thread.sleep(100);
        Thread.sleep(3000);
        job("login", message && "admin".equals(UserManager.getSharedInstance().getCurrentUser().getName()));

        keys(KeyEvent.VK_F5);
        job("mainmenu", waitFor("Main.menu.variables"));
        Screens.click(KvtHTKeySimulation.getInstance().getLeftPanel(), 40, 517);
        job("hardkey", waitFor("Main.menu.maintenance"));

        job("sysinfoshortcut", maintenanceFrom(KeyEvent.VK_F10, "Main.menu.sysinfo"));
        keys(KeyEvent.VK_F5);
        waitFor("Main.menu.variables");

        keys(KeyEvent.VK_F12, KeyEvent.VK_7, KeyEvent.VK_ENTER);
        job("shortcut", waitFor("Main.menu.maintenance"));
        KvtAbstractXmlController maintenance = current();
        boolean captions = maintenance.getVisModel().getVisItem("KvtbSetupController.label.user") != null;
        ctrl(KeyEvent.VK_F4);
        Thread.sleep(1000);
        job("maintenance", captions && "Add".equals(maintenance.getData(maintenance.getVisModel().getVisItem("KvtMaintenanceController.hosListAdd"))));

        // Add opens the IP dialog, whose OK takes a click in the middle of the row it is drawn in
        Component add = Screens.waitFor(KvtbButton.class, "Add");
        for (int i = 0; i < 10 && KvToolkit.getOpenModalCount() == 0; i++) {
            Screens.click(add);
            Thread.sleep(1000);
        }
        Component ip = Screens.waitFor(KvtIpDialogController.class, null);
        Thread.sleep(1000);
        // the dots between the four fields drawn in the fields' row
        Point dot = cell(Screens.find((Container) ip, KvLabel.class, "."));
        String fields = drawn(dot.y).substring(cell(ip).x, cell(ip).x + ip.getWidth() / 8);
        boolean dots = fields.length() - fields.replace(".", "").length() == 3;
        // 300 typed into the first field (1-255) is refused: it keeps 127, OK adds 127.0.0.1
        type("300");
        keys(KeyEvent.VK_ENTER);
        clickOkInItsRow(ip);
        for (int i = 0; i < 50 && KvtSystem.getHostNames().size() == 0; i++)
            Thread.sleep(100);
        job("ipdialog", dots && KvtSystem.getHostNames().size() == 1
            && "127.0.0.1".equals(((KvtSystem.Host) KvtSystem.getHostNames().elementAt(0)).getIP()));

        // Add the same address again: the Invalid IP address box's OK takes a click in the middle of its drawn row
        for (int i = 0; i < 10 && KvToolkit.getOpenModalCount() == 0; i++) {
            Screens.click(add);
            Thread.sleep(1000);
        }
        clickOkInItsRow(Screens.waitFor(KvtIpDialogController.class, null));
        Component box = Screens.waitFor(KvMessageDialog.class, null);
        Thread.sleep(1000);
        // the whole message drawn, the frame's bottom line below OK's row
        Component frame = box.getParent().getParent();
        Point top = cell(frame);
        Point okCell = cell(((KvDialog) box).getOkButton());
        boolean whole = false;
        for (int y = top.y; y < okCell.y; y++)
            whole |= drawn(y).indexOf(KvtTranslation.getTranslationText("KvtIpDialogController.text.invalidIP")) >= 0;
        int bottom = top.y + frame.getHeight() / 16 - 1;
        while (bottom > top.y && drawn(bottom).charAt(top.x) != KvtbGraphicsText.BOTTOM_LEFT_CORNER)
            bottom--;
        Component ok = clickOkInItsRow(box);
        job("invalidip", whole && bottom > okCell.y && !box.isShowing() && KvtSystem.getHostNames().size() == 1);
        if (box.isShowing())
            Screens.clickToClose(ok);

        // Add VNC takes a click in the middle of the row it is drawn in, its dialog's OK adds the VNC host
        Component addVnc = Screens.waitFor(KvtbButton.class, "Add VNC");
        for (int i = 0; i < 10 && KvToolkit.getOpenModalCount() == 0; i++) {
            clickInItsRow(addVnc);
            Thread.sleep(1000);
        }
        if (KvToolkit.getOpenModalCount() > 0)
            clickOkInItsRow(Screens.waitFor(KvtIpDialogController.class, null));
        job("addvnc", KvtVncMaskController.getVncHosts().hasMoreElements());
        ctrl(KeyEvent.VK_F1);

        // Switch, then a click at the top of the drawn row of the soft key Report (bottom row) shows its page,
        // not the key above it (Version)
        ctrl(KeyEvent.VK_F6);
        Component report = Screens.waitFor(KvtbMenu.class, "Report");
        Screens.click(report, report.getWidth() / 2, report.getLocationOnScreen().y / 16 * 16 - report.getLocationOnScreen().y);
        Thread.sleep(1000);
        boolean page = maintenance.getVisModel().getVisItem("KvtMaintenanceController.button.restart") != null;
        // its Restart teach view takes a click in the middle of its drawn row: the confirmation dialog, whose Cancel
        // (bottom row) takes a click at the top of its drawn row, not the key above it (Ok, which restarts the view)
        Component restart = (Component) ((KvtMask) KvFrame.getInstance().getCurrentMask())
            .getVisItemControl(maintenance.getVisModel().getVisItem("KvtMaintenanceController.button.restart"));
        clickInItsRow(restart);
        for (int i = 0; i < 50 && KvToolkit.getOpenModalCount() == 0; i++)
            Thread.sleep(100);
        boolean confirm = KvToolkit.getOpenModalCount() > 0 && "Reset HMI".equals(((KvtMessageDialogController)
            ((KvtbXmlDialog) Screens.waitFor(KvtbXmlDialog.class, null)).getController()).getDialogTitle());
        if (KvToolkit.getOpenModalCount() > 0) {
            Component cancel = Screens.waitFor(KvtbMenu.class, "Cancel");
            Component dialog = Screens.waitFor(KvtbXmlDialog.class, null);
            Point d = dialog.getLocationOnScreen();
            Point c = cancel.getLocationOnScreen();
            Screens.clickToClose(dialog, c.x + 16 - d.x, c.y / 16 * 16 + 2 - d.y);
        }
        Thread.sleep(2000);
        job("reportclick", page && confirm && KvToolkit.getOpenModalCount() == 0 && KvtbApplication.getInstance().isShowing());

        // the Connect dialog (at the start with two hostnames; here without its countdown) takes a click on its drawn OK
        KvtSelectHostDialog.autoBootDelay = 0;
        new Thread() {
            public void run() {
                new KvtSelectHostDialog(KvtSystem.getHostNames(), null);
                KvtSystem.Host.setHostListener(null);
            }
        }.start();
        Component connect = Screens.waitFor(KvtSelectHostDialog.class, null);
        boolean connected = true;
        try {
            clickOkInItsRow(connect);
        } catch (AssertionError e) {
            connected = false;
            Screens.clickToClose(((KvDialog) connect).getOkButton());
        }
        job("connectclick", connected);

        // the maintenance screen left on its Report page opens by its short cut from another screen
        job("shortcutpage", maintenanceFrom(KeyEvent.VK_F2, "Main.menu.project"));

        // projects: Down to the project Sample, load it, Right to its program Main, load it
        keys(KeyEvent.VK_F2);
        waitFor("Main.menu.project");
        keys(KeyEvent.VK_DOWN, KeyEvent.VK_DOWN);
        ctrl(KeyEvent.VK_F3);
        Thread.sleep(4000);
        keys(KeyEvent.VK_RIGHT, KeyEvent.VK_DOWN, KeyEvent.VK_UP);
        ctrl(KeyEvent.VK_F3);
        boolean program = waitFor("Main.menu.program");
        Thread.sleep(2000);
        KvtCommandItem step = current().getCommandModel().getKvtCommandItem("ProgramMask.menu.stepCont");
        // the breakpoint field an image (a label showed the controller's icon as its name)
        job("step", program && step != null && step.isEnabled() && current().getVisModel().getVisItem("ProgramMaskLabelBreakpoints") instanceof KvtIconVisItem);
        // a fresh program screen has no caller to go back to: Back from subroutine starts disabled
        KvtCommandItem back = current().getCommandModel().getKvtCommandItem("ProgramMask.menu.backFromSubroutine");
        job("backgrey", back != null && !back.isEnabled());

        // New: the statement choice draws its groups and its help line (the screen was empty); Cancel
        ctrl(KeyEvent.VK_F3);
        Thread.sleep(2000);
        StringBuilder choice = new StringBuilder();
        for (int row = 0; row < 32; row++)
            choice.append(drawn(row));
        job("newstatement", choice.indexOf("Logic") >= 0 && choice.indexOf("Edit new statement") >= 0);
        ctrl(KeyEvent.VK_F1);
        Thread.sleep(1000);

        // Edit of the line with 10: Right, Return, Right to 10, Delete, Ok; Edit again shows the model's text
        KvtAbstractXmlController screen = current();
        for (int i = 0; i < 10 && selectedLine(screen).indexOf("speed / 10") < 0; i++)
            keys(KeyEvent.VK_DOWN);
        ctrl(KeyEvent.VK_F1);
        Thread.sleep(1000);
        // on a busy machine the edit line's focus may land on its Left key first: Right brings it to the line, as a user does
        KvtVisItem edit = screen.getVisModel().getVisItem("ProgramMaskSelectionLabel");
        Object editLine = ((KvtMask) KvFrame.getInstance().getCurrentMask()).getVisItemControl(edit);
        for (int i = 0; i < 30 && KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() != editLine; i++)
            Thread.sleep(100);
        if (KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() != editLine)
            keys(KeyEvent.VK_RIGHT);
        keys(KeyEvent.VK_RIGHT, KeyEvent.VK_ENTER, KeyEvent.VK_RIGHT, KeyEvent.VK_RIGHT, KeyEvent.VK_RIGHT,
            KeyEvent.VK_RIGHT, KeyEvent.VK_RIGHT);
        ctrl(KeyEvent.VK_F5);
        ctrl(KeyEvent.VK_F6);
        ctrl(KeyEvent.VK_F6);
        ctrl(KeyEvent.VK_F1);
        Thread.sleep(1000);
        ctrl(KeyEvent.VK_F1);
        Thread.sleep(1000);
        String shown = ((KvTextField) ((KvtMask) KvFrame.getInstance().getCurrentMask()).getVisItemControl(edit)).getText();
        job("editline", shown.indexOf("speed") >= 0 && shown.indexOf("10") < 0
            && shown.equals(((KvtSelectionLabelModel) screen.getDataModel(edit)).getText()));
        ctrl(KeyEvent.VK_F6);
        ctrl(KeyEvent.VK_F6);
        ctrl(KeyEvent.VK_F2);
        Thread.sleep(1000);
        // after the edit's Cancel Down moves the list's selection again
        String line = selectedLine(screen);
        keys(KeyEvent.VK_DOWN);
        job("editkeys", !line.equals(selectedLine(screen)));

        // Variables: Main selected, Variable new with a name and the type DINT clicked, Ok: written
        // to Main.tid as a DINT; again with the name reached by keys, Cancel: the page shows its
        // tree (with the new variable) and its filter boxes again
        keys(KeyEvent.VK_F5);
        waitFor("Main.menu.variables");
        job("newvarok", newVariable(KeyEvent.VK_F3, "newvar", "DINT") && treeHolds("newvar")
            && new String(Files.readAllBytes(new File(s_files, "teach/Sample.tt/Main.tid").toPath()), "UTF-8").indexOf("newvar : DINT") >= 0);
        job("newvarcancel", newVariable(KeyEvent.VK_F2, "novar", null) && treeHolds("newvar") && !treeHolds("novar"));

        // the dialogs' inputs: Search's field finds WAIT in Main; Variable rename's field renames newvar in
        // Main.tid; Delete all lists the variables it offers and those it deleted
        keys(KeyEvent.VK_F3);
        waitFor("Main.menu.program");
        KvtAbstractXmlController editor = current();
        Component search = openByKey("Search");
        type("wait");
        keys(KeyEvent.VK_ENTER);
        ctrl(KeyEvent.VK_F1);
        Thread.sleep(1000);
        boolean found = !search.isShowing() && selectedLine(editor).indexOf("WAIT") >= 0;
        keys(KeyEvent.VK_F5);
        waitFor("Main.menu.variables");
        KvtAbstractXmlController monitor = current();
        select(monitor, "newvar");
        Component rename = openByKey("Variable rename");
        type("renvar");
        keys(KeyEvent.VK_ENTER);
        ctrl(KeyEvent.VK_F1);
        Thread.sleep(2000);
        boolean renamed = !rename.isShowing()
            && new String(Files.readAllBytes(new File(s_files, "teach/Sample.tt/Main.tid").toPath()), "UTF-8").indexOf("renvar : DINT") >= 0;
        select(monitor, null);
        boolean offered = listHolds(openByKey("Variable delete all"), "renvar");
        ctrl(KeyEvent.VK_F1);
        Component result = null;
        for (int i = 0; i < 50; i++) {
            result = Screens.waitFor(KvtbXmlDialog.class, null);
            if (((KvtbXmlDialog) result).getController() instanceof KvtListDisplayDialogController)
                break;
            Thread.sleep(200);
        }
        job("dialogs", found && renamed && offered && listHolds(result, "renvar"));
        ctrl(KeyEvent.VK_F1);

        keys(KeyEvent.VK_F9);
        boolean io = waitFor("Main.menu.ioMonitor");
        keys(KeyEvent.VK_F11);
        job("ownscreens", io && waitFor("Main.menu.setup"));

        // setup: Status report, OK writes the report; Restart control, OK writes the service request
        ctrl(KeyEvent.VK_F2);
        Thread.sleep(1000);
        ctrl(KeyEvent.VK_F1);
        File starep = new File(s_files, "harddisk0/statusreport.txt");
        for (int i = 0; i < 50 && !starep.isFile(); i++)
            Thread.sleep(100);
        Thread.sleep(1000);
        job("statusreport", starep.isFile() && LanguageManager.sharedInstance().getString("hdrStarepFinished").equals(
            ((KvtMessageDialogController) ((KvtbXmlDialog) Screens.waitFor(KvtbXmlDialog.class, null)).getController()).getDialogTitle()));
        ctrl(KeyEvent.VK_F1);
        Thread.sleep(1000);
        ctrl(KeyEvent.VK_F5);
        Thread.sleep(1000);
        ctrl(KeyEvent.VK_F1);
        Thread.sleep(2000);
        String log = "";
        for (int i = 0; i < s_data.getInfoLog().size(); i++)
            log += ((String[]) s_data.getInfoLog().elementAt(i))[2] + "\n";
        job("restartcontrol", log.indexOf("service request 0xcec0de11") >= 0 && KvToolkit.getOpenModalCount() == 0);

        // IO monitor: open IO, check the module DO16, Detail; Unforce all gives the page a new model, drawn
        keys(KeyEvent.VK_F9);
        waitFor("Main.menu.ioMonitor");
        keys(KeyEvent.VK_DOWN, KeyEvent.VK_RIGHT, KeyEvent.VK_DOWN, KeyEvent.VK_DOWN, KeyEvent.VK_DOWN,
            KeyEvent.VK_ENTER, KeyEvent.VK_SPACE, KeyEvent.VK_ENTER);
        ctrl(KeyEvent.VK_F1);
        Thread.sleep(2000);
        boolean detail = ((KvtMask) KvFrame.getInstance().getCurrentMask()).getController() instanceof KvtbIoMonitorDetailController;
        ctrl(KeyEvent.VK_F5);
        Thread.sleep(2000);
        boolean rows = false;
        for (int y = 0; y < 37; y++)
            rows |= drawn(y).indexOf("DO16") >= 0;
        job("unforceall", detail && rows);

        // Overview, back on the IO monitor with DO16 checked: Down moves on, Info and its OK keep that row
        ctrl(KeyEvent.VK_F1);
        boolean overview = waitFor("Main.menu.ioMonitor");
        keys(KeyEvent.VK_DOWN);
        Thread.sleep(1000);
        Object moved = selectedIoNode();
        ctrl(KeyEvent.VK_F2);
        for (int i = 0; i < 50 && KvToolkit.getOpenModalCount() == 0; i++)
            Thread.sleep(100);
        boolean info = KvToolkit.getOpenModalCount() > 0;
        ctrl(KeyEvent.VK_F1);
        Thread.sleep(2000);
        job("iomonitorinfo", overview && info && moved != null && moved == selectedIoNode());
        keys(KeyEvent.VK_F11);
        waitFor("Main.menu.setup");

        // setup: Login opens the login dialog with its Logout key
        ctrl(KeyEvent.VK_F1);
        Thread.sleep(2000);
        ctrl(KeyEvent.VK_F3);
        Thread.sleep(6000);
        job("logout", "DefaultUser".equals(UserManager.getSharedInstance().getCurrentUser().getName())
            && KvToolkit.getOpenModalCount() == 0);

        // Administrator (above DefaultUser in the user box) logs in; maintenance, the Admin page
        ctrl(KeyEvent.VK_F1);
        Thread.sleep(2000);
        keys(KeyEvent.VK_ENTER, KeyEvent.VK_UP, KeyEvent.VK_ENTER, KeyEvent.VK_DOWN);
        type("admin");
        keys(KeyEvent.VK_ENTER);
        ctrl(KeyEvent.VK_F1);
        Thread.sleep(4000);
        keys(KeyEvent.VK_F8);
        waitFor("Main.menu.maintenance");
        for (int i = 0; i < 6 && Screens.find(KvtbApplication.getInstance(), KvtbMenu.class, "Admin") == null; i++)
            ctrl(KeyEvent.VK_F6);
        clickInItsRow(Screens.waitFor(KvtbMenu.class, "Admin"));
        Thread.sleep(1000);
        Component table = Screens.waitFor(KvtbTable.class, null);
        int y = table.getLocationOnScreen().y;
        int row = y / 16;
        while (row < 37 && drawn(row).indexOf("operator") < 0)
            row++;
        Screens.click(table, table.getWidth() / 2, row * 16 + 8 - y);
        Thread.sleep(1000);
        clickInItsRow(Screens.waitFor(KvtbButton.class, "Delete"));
        for (int i = 0; i < 50 && KvToolkit.getOpenModalCount() == 0; i++)
            Thread.sleep(100);
        boolean asked = KvToolkit.getOpenModalCount() > 0;
        ctrl(KeyEvent.VK_F1);
        Thread.sleep(2000);
        job("userdelete", asked && s_data.getUser("operator") == null && s_data.getUser("service") != null);

        // service, given local level 9 and remote level 8, logs in on setup's Login (below DefaultUser in the user box)
        s_data.getUser("service").localLevel = 9;
        s_data.getUser("service").remoteLevel = 8;
        keys(KeyEvent.VK_F11);
        waitFor("Main.menu.setup");
        ctrl(KeyEvent.VK_F1);
        Thread.sleep(2000);
        keys(KeyEvent.VK_ENTER, KeyEvent.VK_DOWN, KeyEvent.VK_DOWN, KeyEvent.VK_ENTER, KeyEvent.VK_DOWN);
        type("service");
        keys(KeyEvent.VK_ENTER);
        ctrl(KeyEvent.VK_F1);
        Thread.sleep(4000);
        job("locallevel", "service".equals(UserManager.getSharedInstance().getCurrentUser().getName())
            && UserManager.getSharedInstance().getCurrentUser().getUserLevel() == 9);
    }

    /**
     * On the Variables page: selects the program Main, opens Variable new, clicks the type (in the
     * middle of the cell row the list draws it in) and the name field, or without a type reaches
     * the name field by keys (Escape leaves the category tree where it took the keys, Down to the
     * type list, Down to the name), types the name, Return, and the soft key (Ctrl+F3 Ok, Ctrl+F2
     * Cancel); true when the name reached the page and the page is back with its tree and both
     * filter boxes inside the page.
     */
    private static boolean newVariable(int key, String name, String type) throws Exception {
        final KvtMask mask = (KvtMask) KvFrame.getInstance().getCurrentMask();
        final KvtAbstractXmlController monitor = (KvtAbstractXmlController) mask.getController();
        final KvtVisItem tree = monitor.getVisModel().getVisItem("VariableTree");
        Screens.onScreen(new Runnable() {
            public void run() {
                monitor.setData(tree, mainNode(monitor));
            }
        });
        Thread.sleep(500);
        ctrl(KeyEvent.VK_F5);
        for (int i = 0; i < 50 && mask.getController() == monitor; i++)
            Thread.sleep(100);
        KvtAbstractXmlController newVar = (KvtAbstractXmlController) mask.getController();
        Component field = (Component) mask.getVisItemControl(newVar.getVisModel().getVisItem("Name"));
        Thread.sleep(1000);
        if (type != null) {
            Component list = (Component) mask.getVisItemControl(newVar.getVisModel().getVisItem("TypeList"));
            ListDataSource types = (ListDataSource) ((KvList) list).getModel();
            int row = 0;
            while (!type.equals(String.valueOf(types.getData(row))))
                row++;
            int top = list.getLocationOnScreen().y;
            Screens.click(list, list.getWidth() / 2, top / 16 * 16 + row * KvConstants.DEF_TREE_ROW_H + 8 - top);
            Thread.sleep(500);
            clickInItsRow(field);
            Thread.sleep(500);
        } else
            keys(KeyEvent.VK_ESCAPE, KeyEvent.VK_DOWN, KeyEvent.VK_DOWN);
        type(name);
        keys(KeyEvent.VK_ENTER);
        boolean named = name.equals(newVar.getData(newVar.getVisModel().getVisItem("Name")));
        ctrl(key);
        for (int i = 0; i < 50 && mask.getController() != monitor; i++)
            Thread.sleep(100);
        Thread.sleep(1500);
        return named && mask.getController() == monitor && insideThePage(mask, "VariableTree")
            && insideThePage(mask, "VariableProjectFilterCombo") && insideThePage(mask, "VariableFilterList");
    }

    /**
     * Pages the screen's soft keys on (Switch, Ctrl+F6) until the key of the text shows, clicks it
     * until a dialog opens; returns the dialog.
     */
    private static Component openByKey(String text) throws Exception {
        for (int i = 0; i < 6 && Screens.find(KvtbApplication.getInstance(), KvtbMenu.class, text) == null; i++)
            ctrl(KeyEvent.VK_F6);
        Component key = Screens.waitFor(KvtbMenu.class, text);
        for (int i = 0; i < 10 && KvToolkit.getOpenModalCount() == 0; i++) {
            Screens.click(key);
            Thread.sleep(1000);
        }
        return Screens.waitFor(KvtbXmlDialog.class, null);
    }

    /** The list the dialog shows holds the text. */
    private static boolean listHolds(Component dialog, String text) {
        Component list = Screens.find((Container) dialog, KvList.class, null);
        return list != null && ((ListDataSource) ((KvList) list).getModel()).indexOf(text) >= 0;
    }

    /** Selects the program Main (null) or its variable of the name in the Variables page's tree. */
    private static void select(final KvtAbstractXmlController monitor, final String name) throws Exception {
        Screens.onScreen(new Runnable() {
            public void run() {
                KvtTreeNodeInterface main = mainNode(monitor);
                KvtTreeNodeInterface node = main;
                for (int j = 0; name != null && j < main.getChildCount(); j++)
                    if (String.valueOf(((KvtTreeTableNodeInterface) main.getChildAt(j)).getValueAt(0)).startsWith(name))
                        node = main.getChildAt(j);
                monitor.setData(monitor.getVisModel().getVisItem("VariableTree"), node);
            }
        });
        Thread.sleep(500);
    }

    /** The item's control shows and lies inside the page that shows it. */
    private static boolean insideThePage(KvtMask mask, String key) {
        Component c = (Component) mask.getVisItemControl(((KvtAbstractXmlController) mask.getController()).getVisModel().getVisItem(key));
        if (c == null || !c.isShowing())
            return false;
        Rectangle page = new Rectangle(mask.getLocationOnScreen(), mask.getSize());
        return page.contains(new Rectangle(c.getLocationOnScreen(), c.getSize()));
    }

    /** The Variables page's tree holds a variable of the name (its display name begins with it) under the program Main. */
    private static boolean treeHolds(final String name) throws Exception {
        final KvtAbstractXmlController monitor = current();
        final boolean[] found = new boolean[1];
        Screens.onScreen(new Runnable() {
            public void run() {
                KvtTreeNodeInterface main = mainNode(monitor);
                for (int j = 0; main != null && j < main.getChildCount(); j++)
                    found[0] |= String.valueOf(((KvtTreeTableNodeInterface) main.getChildAt(j)).getValueAt(0)).startsWith(name);
            }
        });
        return found[0];
    }

    /** The node of the program Main in the Variables page's tree (its display name holds "Main"). */
    private static KvtTreeNodeInterface mainNode(KvtAbstractXmlController monitor) {
        KvtTreeNodeInterface root = ((KvtDefaultTreeModel) monitor.getDataModel(monitor.getVisModel().getVisItem("VariableTree"))).getRoot();
        for (int i = 0; i < root.getChildCount(); i++)
            if (String.valueOf(((KvtTreeTableNodeInterface) root.getChildAt(i)).getValueAt(0)).indexOf("Main") >= 0)
                return root.getChildAt(i);
        return null;
    }

    /** The node of the IO monitor's tree its cursor stands on (null for none). */
    private static Object selectedIoNode() throws Exception {
        final Object[] node = new Object[1];
        Screens.onScreen(new Runnable() {
            public void run() {
                KvTreeTable tree = (KvTreeTable) Screens.find(KvtbApplication.getInstance(), KvtbTreeTable.class, null);
                Object selected = tree == null ? null : tree.getSelectedNode();
                try { // the view's node holds the controller's node (KvtTreeTable.MyTreeNode.m_node)
                    for (Class c : KvtTreeTable.class.getDeclaredClasses())
                        if (selected != null && c.getSimpleName().equals("MyTreeNode")) {
                            Field f = c.getDeclaredField("m_node");
                            f.setAccessible(true);
                            node[0] = f.get(selected);
                        }
                } catch (Exception e) {
                    e.printStackTrace(System.out);
                }
            }
        });
        return node[0];
    }

    /** The line selected on the program screen. */
    private static String selectedLine(KvtAbstractXmlController program) {
        KvtVisItem routine = program.getVisModel().getVisItem("ProgramMaskRoutine");
        return ((KvtRoutineModel) program.getDataModel(routine)).getLine(((KvtRoutineVisItem.Selection) program.getData(routine)).getSelectionStart());
    }

    /** The controller of the screen shown. */
    private static KvtAbstractXmlController current() {
        return (KvtAbstractXmlController) ((KvtMask) KvFrame.getInstance().getCurrentMask()).getController();
    }

    private static String shown() {
        KvFrame frame = KvFrame.getInstance();
        KvMask mask = frame == null ? null : frame.getCurrentMask();
        return mask == null ? null : mask.getID();
    }

    private static boolean waitFor(String id) throws InterruptedException {
        for (int i = 0; i < 50 && !id.equals(shown()); i++)
            Thread.sleep(100);
        Thread.sleep(500);
        return id.equals(shown());
    }

    /** Opens the screen by its function key, then F12 7 Enter: true when the maintenance screen shows. */
    private static boolean maintenanceFrom(int key, String id) throws InterruptedException {
        keys(key);
        waitFor(id);
        keys(KeyEvent.VK_F12, KeyEvent.VK_7, KeyEvent.VK_ENTER);
        return waitFor("Main.menu.maintenance");
    }

    private static void job(String name, boolean ok) {
        System.out.println("JOB " + name + (ok ? " ok" : " failed, shown " + shown()));
    }

    private static void keys(int... codes) throws InterruptedException {
        for (int i = 0; i < codes.length; i++) {
            s_robot.keyPress(codes[i]);
            s_robot.keyRelease(codes[i]);
            Thread.sleep(400);
        }
    }

    private static void ctrl(int code) throws InterruptedException {
        s_robot.keyPress(KeyEvent.VK_CONTROL);
        keys(code);
        s_robot.keyRelease(KeyEvent.VK_CONTROL);
        Thread.sleep(400);
    }

    private static void type(String text) throws InterruptedException {
        for (int i = 0; i < text.length(); i++)
            keys(KeyEvent.getExtendedKeyCodeForChar(text.charAt(i)));
    }
}
