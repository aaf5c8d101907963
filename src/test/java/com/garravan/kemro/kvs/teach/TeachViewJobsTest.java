package com.garravan.kemro.kvs.teach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garravan.kemro.kv.control.KvSplashScreen;
import com.garravan.kemro.kvs.teach.controller.KvtChartController;
import com.garravan.kemro.kvs.teach.basic.controller.iomon.KvtbIoMonitorDetailController;
import com.garravan.kemro.kvs.teach.controller.KvtExecutionController;
import com.garravan.kemro.kvs.teach.controller.KvtJogPanelController;
import com.garravan.kemro.kvs.teach.controller.KvtStateLineController;
import com.garravan.kemro.kvs.teach.controller.KvtAlarmController;
import com.garravan.kemro.kvs.teach.controller.KvtMachineData;
import com.garravan.kemro.kvs.teach.controller.KvtMachineDataController;
import com.garravan.kemro.kvs.teach.controller.KvtMachineDataDetail;
import com.garravan.kemro.kvs.teach.framework.base.KvtMenu;
import com.garravan.kemro.kvs.teach.framework.base.KvtMenuItem;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandItem;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandMenu;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandModel;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandModelListener;
import com.garravan.kemro.kvs.teach.controller.KvtMaintenanceController;
import com.garravan.kemro.kvs.teach.controller.KvtNewVarController;
import com.garravan.kemro.kvs.teach.controller.KvtRobotController;
import com.garravan.kemro.kvs.teach.controller.robot.KvtRobotEntry;
import com.garravan.kemro.kvs.teach.controller.robot.KvtRobotPLCEntry;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtSelectionLabelModel;
import com.garravan.kemro.kvs.teach.framework.model.treetable.KvtDefaultTreeTableModel;
import com.garravan.kemro.kvs.teach.framework.model.treetable.KvtDefaultTreeTableNode;
import com.garravan.kemro.kvs.teach.framework.model.tree.KvtTreeModelListener;
import com.garravan.kemro.kvs.teach.framework.model.tree.KvtTreeNodeInterface;
import com.garravan.kemro.kvs.teach.controller.KvtPosMonIMM;
import com.garravan.kemro.kvs.teach.controller.KvtProjectControllerIMM;
import com.garravan.kemro.kvs.teach.controller.KvtVarMonitorControllerIMM;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtApplicationDialogController;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtNewVarDialogController;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtProjectEditDialogController;
import com.garravan.kemro.kvs.teach.framework.model.KvtNumVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtComboBoxVisItem;
import com.garravan.kemro.kvs.teach.framework.model.list.KvtDefaultListModel;
import com.garravan.kemro.kvs.teach.controller.KvtMakroNode;
import com.garravan.kemro.kvs.teach.controller.drive.KvtDrive;
import com.garravan.kemro.kvs.teach.controller.drive.KvtDriveData;
import com.garravan.kemro.kvs.teach.controller.KvtMakroSelectionController;
import com.garravan.kemro.kvs.teach.dialog.KvtControllerResponseListener;
import com.garravan.kemro.kvs.teach.framework.model.KvtButtonMenuModel;
import com.garravan.kemro.kvs.teach.util.KvtHTFunctionKeyStore;
import com.garravan.kemro.kvs.teach.util.KvtHTKeySimulation;
import com.garravan.kemro.kvs.teach.util.KvtSystem;
import com.garravan.kemro.kv.help.KvHelpBroker;
import com.garravan.kemro.kv.help.htmlsubsetbean.DocumentDisplayListener;
import com.garravan.kemro.kv.widgets.tree.KvDefaultTreeDataModel;
import com.garravan.kemro.kv.widgets.treetable.KvTreeTable;
import com.garravan.kemro.kv.widgets.treetable.KvTreeTableRowItem;
import com.garravan.kemro.kvs.teach.data.program.KvtUserTypeAdministrator;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministrator;
import com.garravan.kemro.kvs.teach.foundation.implementation.KvtFileAccessViewStd;
import com.garravan.kemro.kvs.teach.framework.command.KvtXmlCommandModelFactory;
import com.garravan.kemro.kvs.teach.framework.model.KvtDefaultVisItemFactory;
import com.garravan.kemro.kvs.teach.framework.model.KvtIconVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtLayoutTypeBorder;
import com.garravan.kemro.kvs.teach.framework.model.KvtLayoutTypeVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtLayoutVisModel;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItemFactory;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisModel;
import com.garravan.kemro.kvs.teach.framework.model.table.KvtDefaultTableModel;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlMaskFactory;
import com.garravan.kemro.kvs.teach.framework.util.KvtFileAccessFactory;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministratorListener;
import com.garravan.kemro.kvs.teach.data.project.KvtProject;
import com.garravan.kemro.kvs.teach.data.project.KvtProgram;
import com.garravan.kemro.kvs.teach.mask.KvtMainTeachView;
import com.garravan.kemro.kvs.teach.model.KvtRoutineModel;
import com.garravan.kemro.kvs.teach.widgets.KvtRoutineCanvas;
import com.garravan.kemro.kvs.teach.framework.widgets.KvtObjectItemConverter;
import com.garravan.kemro.kvs.teach.framework.widgets.item.KvtButtonItem;
import com.garravan.espresso.awt.item.KvItemInterface;
import com.garravan.espresso.awt.item.KvItemListener;
import com.garravan.kemro.kvs.teach.util.KvtMultiKinematikAdministrator;
import com.garravan.kemro.kvs.teach.util.KvtProgramVisExecAdministrator;
import com.garravan.kemro.kvs.teach.util.KvtSystemCommunicator;
import com.garravan.kemro.kvs.vnc.keba.KvsVncConnection;
import com.garravan.kemro.kvs.vnc.keba.KvsVncRenderer;
import com.garravan.kemro.plc.catalog.KCatAnalogData;
import com.garravan.kemro.plc.catalog.KCatDigData;
import com.garravan.kemro.plc.catalog.KCatIntDataObj;
import com.garravan.kemro.plc.catalog.KCatSInt32Obj;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.kvs.teach.foundation.implementation.KvtCatalogAccessGroupViewStd;
import com.garravan.kemro.kvs.teach.foundation.implementation.KvtCatalogAccessViewStd;
import com.garravan.kemro.kvs.teach.foundation.KvtCatalogAccess;
import com.garravan.kemro.plc.network.AbstractUser;
import com.garravan.kemro.plc.network.CatalogIoInt32Data;
import com.garravan.kemro.plc.network.Administrator;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.network.SimpleUser;
import com.garravan.kemro.plc.network.SystemNetworkClient;
import com.garravan.kemro.plc.network.rpc.RpcNetworkClientFactory;
import com.garravan.kemro.plc.service.HmiIOService;
import com.garravan.kemro.plc.service.HmiUserService;
import com.garravan.kemro.serviceclient.network.UosService;
import com.garravan.kemro.serviceclient.network.catalog.RpcCatalogClient;
import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.execution.KExecAdministratorListener;
import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.dfl.structural.KStructProgram;
import com.garravan.kemro.teach.dfl.structural.KStructProject;
import com.garravan.kemro.teach.dfl.structural.var.KStructVar;
import com.garravan.kemro.teach.dfl.structural.type.KStructType;
import com.garravan.kemro.teach.dfl.value.KStructVarWrapper;
import com.garravan.kemro.teach.dfl.value.KVariableGroup;
import com.garravan.kemro.teach.dfl.value.KVariableGroupListener;
import com.garravan.util.Config;

import com.garravan.kemro.jni.MessageEvent;
import com.garravan.kemro.jni.MessageEventListener;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.BindException;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.controller.Controller;
import stubs.controller.ControllerData;
import stubs.controller.TeachControlTest;

/**
 * The teach view's jobs through its own classes, against the controller stand-in
 * started in-process (port 111) on a teach folder of the test's own.
 */
public class TeachViewJobsTest {

    private static Controller s_controller;

    @BeforeClass
    public static void start() throws Exception {
        // the robot selection's controllers (before the teach view's settings are first read)
        Config.getProperties().put("hostnames", "127.0.0.1");
        try {
            s_controller = new Controller(new ControllerData(TeachControlTest.dataFile("teachview", new String[] { "io.5", "INT:INT4:1" })), 111, 0);
        } catch (BindException e) {
            Assume.assumeNoException("port mapper port 111 can't be bound", e);
        }
        KvtFileAccessFactory.setImplementation(new KvtFileAccessViewStd());
        KvtSystemCommunicator.connect("localhost", 1000, "_global");
    }

    @AfterClass
    public static void stop() throws Exception {
        KvtSystemCommunicator.close();
        if (s_controller != null)
            s_controller.close();
    }

    /** New on the program screen: the statement tree offers IF and the assignment (there was none) with their patterns. */
    @Test
    public void statementChoiceOffersTheLogicStatements() {
        KvtMakroNode logic = child(KvtMakroNode.getMacroTreeRoot(null), "Logic");
        assertTrue(child(logic, "IF").isStatement());
        assertEquals("IF #EXPR:TRUE# THEN #SELECTION:# END_IF;", child(logic, "IF").getMacroInfo());
        assertEquals("#VAR:...# := #EXPR:...#;", child(logic, "ASSIGNMENT").getMacroInfo());
    }

    private static KvtMakroNode child(KvtMakroNode node, String key) {
        for (int i = 0; i < node.getChildCount(); i++) {
            if (key.equals(((KvtMakroNode) node.getChildAt(i)).getKey()))
                return (KvtMakroNode) node.getChildAt(i);
        }
        return null;
    }

    /**
     * New, "Routines of the program": the group shows the programs of the routine's project as New
     * opens it (it was hidden until a favourites file existed); Choice of Positions gives its call
     * (the value "Sample.Positions" named no node: "Invalid makro"); the favourites file holds the
     * favourites alone (it held the programs, by name only); the list mode's groups (the IMM program
     * screen's) hold the group with the programs (they held the favourites file's entries alone).
     */
    @Test
    public void statementChoiceOffersTheProgramsOfTheProject() throws Exception {
        KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
        assertTrue(dfl.structure.buildProject(dfl.directory.getProject("Sample").getDirEntryPath()));
        KvtXmlCommandModelFactory.setDefaultMenuFile("/com/garravan/kemro/kvs/teach/menu/KvtMenu.xml");
        KvtVisItemFactory.setFactory(new KvtDefaultVisItemFactory());
        if (KvtXmlMaskFactory.getMaskDef("KvtMakroSelectionController") == null)
            KvtXmlMaskFactory.parseMaskFile(KvtMainTeachView.TEACHVIEW_MASKS);
        KStructProgram main = (KStructProgram) dfl.structure.getKStructProject("Sample").programs.getChild("Main");
        KvtMakroSelectionController choice = new KvtMakroSelectionController();
        choice.setRoutine(main.getUnNamedRoutine());
        choice.rebuildList();
        KvtMakroNode root = (KvtMakroNode) choice.getTreeModel().getRoot();
        assertTrue(child(root, "PROGRAM").isVisible());
        final Object[] chosen = new Object[1];
        choice.setListener(new KvtControllerResponseListener() {
            public boolean respond(Object chooser, Object selected) {
                chosen[0] = selected;
                return true;
            }
        });
        KvtVisItem tree = choice.getVisModel().getVisItem("MakroSelectionMaskTree");
        choice.setData(tree, child(child(root, "PROGRAM"), "Positions"));
        choice.executeOk();
        assertTrue(chosen[0] instanceof KStructProgram);
        assertEquals("Positions()", choice.getStatementToInsert());

        String dir = System.getProperty("user.dir");
        File folder = Files.createTempDirectory("favorites").toFile();
        System.setProperty("user.dir", folder.getPath());
        try {
            choice.setData(tree, child(child(root, "Logic"), "IF"));
            choice.executeCommand("MakroSelectionMask.menu.addToFav");
            choice.onHideMask();
            assertEquals("ROOT.FAVORITE = IF\n", new String(Files.readAllBytes(new File(folder, "favorites.properties").toPath()), "UTF-8"));
        } finally {
            System.setProperty("user.dir", dir);
            KvtMakroNode.reconnected();
        }

        KvtSystem.isIMMHandling = KvtMakroSelectionController.IS_NEW_CONTROLLER = true;
        try {
            choice = new KvtMakroSelectionController();
            choice.setRoutine(main.getUnNamedRoutine());
            KvtMakroNode.reset();
            KvtButtonMenuModel groups = choice.getTopLevelNodes();
            KvtMakroNode programs = (KvtMakroNode) groups.elementAt(groups.size() - 1);
            assertEquals("PROGRAM", programs.getKey());
            assertEquals("Positions", new KvtButtonMenuModel(programs.getListModel()).getText(1));
        } finally {
            KvtSystem.isIMMHandling = KvtMakroSelectionController.IS_NEW_CONTROLLER = false;
            KvtMakroNode.reset();
        }
    }

    /** New on the program screen: IF chosen, the line below the choice shows its help (it showed the generic text). */
    @Test
    public void statementChoiceShowsTheHelpOfTheChosenStatement() {
        KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
        assertTrue(dfl.structure.buildProject(dfl.directory.getProject("Sample").getDirEntryPath()));
        KvtXmlCommandModelFactory.setDefaultMenuFile("/com/garravan/kemro/kvs/teach/menu/KvtMenu.xml");
        KvtVisItemFactory.setFactory(new KvtDefaultVisItemFactory());
        if (KvtXmlMaskFactory.getMaskDef("KvtMakroSelectionController") == null)
            KvtXmlMaskFactory.parseMaskFile(KvtMainTeachView.TEACHVIEW_MASKS);
        KStructProgram main = (KStructProgram) dfl.structure.getKStructProject("Sample").programs.getChild("Main");
        KvtMakroSelectionController choice = new KvtMakroSelectionController();
        choice.setRoutine(main.getUnNamedRoutine());
        choice.rebuildList();
        KvtMakroNode root = (KvtMakroNode) choice.getTreeModel().getRoot();
        choice.setData(choice.getVisModel().getVisItem("MakroSelectionMaskTree"), child(child(root, "Logic"), "IF"));
        KvtSelectionLabelModel label = (KvtSelectionLabelModel) choice.getDataModel(choice.getVisModel().getVisItem("MakroSelectionMaskSelectionLabel"));
        assertEquals("IF condition THEN ... END_IF: the lines inside run when the condition is TRUE", label.getText());
    }

    /** The projects screen's list follows a new project without Refresh. */
    @Test
    public void projectListFollowsANewProject() throws Exception {
        final boolean[] told = new boolean[1];
        KvtProjectAdministrator.init();
        KvtProjectAdministrator.addProjectListener(new KvtProjectAdministratorListener() {
            public void projectListChanged() {
                told[0] = true;
            }
            public void projectStateChanged(KvtProject prj) {
            }
            public void programStateChanged(KvtProgram prg) {
            }
        });
        KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
        assertNotNull(dfl.directory.createProject("Cell"));
        dfl.directory.refreshProjects();
        assertTrue(told[0]);
        assertNotNull(KvtProjectAdministrator.getProject("Cell"));
    }

    /**
     * A project's state is read while another thread holds the teach control's lock: the Variables
     * screen's reconnect holds it while it waits for the project box whose writer reads the states
     * (that reader waited for the lock, and the teach view froze).
     */
    @Test
    public void projectStateIsReadWhileTheLockIsHeld() throws Exception {
        KvtProjectAdministrator.init();
        final KvtProject global = KvtProjectAdministrator.getGlobalProject();
        final int[] state = { -1 };
        Thread reader = new Thread() {
            public void run() {
                state[0] = global.getProjectState();
            }
        };
        int seen;
        synchronized (KvtSystemCommunicator.getTcDfl().getLockObject()) {
            reader.start();
            reader.join(2000);
            seen = state[0];
        }
        reader.join();
        assertEquals(global.getProjectState(), seen);
    }

    /** A program added to a built project (projects screen, New program) is listed without Refresh. */
    @Test
    public void projectListFollowsANewProgramOfABuiltProject() {
        KvtProjectAdministrator.init();
        KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
        assertTrue(dfl.structure.buildProject(dfl.directory.getProject("Sample").getDirEntryPath()));
        assertNotNull(dfl.structure.addProgramInc(dfl.structure.getKStructProject("Sample"), "Weld"));
        assertNotNull(KvtProjectAdministrator.getProject("Sample").getProgram("Weld"));
    }

    /** Login: a wrong password says so; the user administration belongs to Administrator. */
    @Test
    public void wrongPasswordSaysSoAndAdministratorAdministers() throws Throwable {
        SystemNetworkClient client = new RpcNetworkClientFactory().createSystemNetworkClient();
        client.connect("localhost", "TeachViewJobsTest");
        AbstractUser user = new SimpleUser();
        user.setName("admin");
        user.setPassword("wrong");
        try {
            client.login(user, false, false, false);
            assertTrue("logged in with a wrong password", false);
        } catch (AssertionError e) {
            throw e;
        } catch (NetworkException e) {
            assertEquals("Wrong password", e.getLocalizedMessage());
        }
        assertTrue(client.getUserAttribs("Administrator") instanceof Administrator);
    }

    /**
     * The maintenance screen's memory poll reads the raw TC.INFO values; an answer without one
     * keeps the UOS connection (its loss shut the teach view down).
     */
    @Test
    public void maintenancePollKeepsTheUosConnection() throws Exception {
        RpcCatalogClient catalog = UosService.getInstance().getCatalogClient("localhost");
        int root = catalog.uosCatGetRoot();
        int info = catalog.uosDirGet(root, "TC.INFO").getHdl();
        assertTrue(info != 0);
        catalog.uosDirGetValue(info, 56, "system", new int[8]);
        byte[] rate = catalog.uosDirGetValue(info, 56, "performance.interpreter.timeActiveRate", new int[8]).getValue();
        assertEquals(12, rate[0]);
        assertTrue(catalog == UosService.getInstance().getCatalogClient("localhost"));
    }

    /** The variables screen lists a project's variables declared by its _globalvars program. */
    @Test
    public void projectVariablesAreDeclaredByGlobalvars() {
        KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
        assertTrue(dfl.structure.buildProject(dfl.directory.getProject("Sample").getDirEntryPath()));
        KStructProject sample = dfl.structure.getKStructProject("Sample");
        KStructNode speed = sample.variables.getChild("speed");
        assertEquals("_globalvars", speed.getTcStructuralNode().getDeclarationNode().getName());
    }

    /**
     * The global project is built of its folder as a project is: its variables are declared by its
     * _globalvars program (on which the variables screen shows a change at once), and a program
     * added to it is listed with its file (New program threw: the stand-in refused it).
     */
    @Test
    public void globalProjectIsBuiltAsAProject() {
        KvtProjectAdministrator.init();
        KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
        KStructProject global = dfl.structure.getKStructProject("_global");
        KStructNode v = dfl.structure.addVariableInc(global, "gvar", (KStructType) dfl.structure.getKStructNode("DINT"), false);
        assertEquals("_globalvars", v.getTcStructuralNode().getDeclarationNode().getName());
        assertNotNull(dfl.structure.addProgramInc(global, "Gtool"));
        assertEquals("/_global.tt/Gtool.tip", KvtProjectAdministrator.getGlobalProject().getProgram("Gtool").getDirEntry().getDirEntryPath());
    }

    /**
     * A call of a program of the global project is a program call, for which the program screen
     * offers Edit subroutine (it was taken for a routine call).
     */
    @Test
    public void callOfAGlobalProgramIsAProgramCall() {
        KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
        assertTrue(dfl.structure.buildProject(dfl.directory.getProject("Sample").getDirEntryPath()));
        assertNotNull(dfl.structure.addProgramInc(dfl.structure.getKStructProject("_global"), "Gsub"));
        KStructNode main = dfl.structure.getKStructProject("Sample").programs.getChild("Main");
        assertEquals(com.garravan.kemro.kvs.teach.data.program.KvtStatementType.CALL_PROGRAM,
            com.garravan.kemro.kvs.teach.data.program.KvtStatementType.getType("Gsub();", main));
    }

    /** New variable: a program's scope finds the elementary types up its projects to the root. */
    @Test
    public void newVariableOffersTheElementaryTypes() {
        KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
        assertTrue(dfl.structure.buildProject(dfl.directory.getProject("Sample").getDirEntryPath()));
        KvtNewVarController newVar = new KvtNewVarController();
        newVar.setScopeAndType(null, dfl.structure.getKStructProject("Sample").programs.getChild("Main"), false, false, null, null);
        assertTrue(newVar.hasElements());
    }

    /**
     * A robot program's question on an INT variable with limits: the controller holds
     * _system.gRcDataDialog, through which a program asks; the view's dialog shows the program with
     * its line and the text, its number item keeps the limits, Ok writes the value and answers, Cancel
     * answers "CANCEL" (0) and writes nothing. No mask, menu or dialog data was there.
     */
    @Test
    public void applicationDialogAsksOnAnIntVariableWithLimits() {
        KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
        assertTrue(dfl.structure.buildProject(dfl.directory.getProject("Sample").getDirEntryPath()));
        assertNotNull(dfl.variable.createKStructVarWrapper("_system.gRcDataDialog.ctrlRequest"));
        KvtVisItemFactory.setFactory(new KvtDefaultVisItemFactory());
        if (KvtXmlMaskFactory.getMaskDef("KvtApplicationDialogControllerNumber") == null)
            KvtXmlMaskFactory.parseMaskFile(KvtMainTeachView.TEACHVIEW_DIALOGS);
        KvtXmlCommandModelFactory.loadXmlFile(KvtMainTeachView.TEACHVIEW_DIALOG_MENU_FILE_NAME);
        KStructVarWrapper speed = dfl.variable.createKStructVarWrapper("_system._global.Sample.speed");
        final Vector answers = new Vector();
        KvtControllerResponseListener view = new KvtControllerResponseListener() {
            public boolean respond(Object chooser, Object value) {
                answers.addElement(String.valueOf(value));
                return true;
            }
        };
        KvtApplicationDialogController ask = new KvtApplicationDialogController(view, "Message", "Sample", "Main", "How fast?", 3, speed, new Integer(1), new Integer(150));
        KvtNumVisItem number = (KvtNumVisItem) ask.getVisModel().getVisItem("ApplicationDialogVarNumber");
        assertEquals("Main (Line: 3)", ask.getData(ask.getVisModel().getVisItem("ApplicationDialogProgram")));
        assertEquals("How fast?", ask.getData(ask.getVisModel().getVisItem("ApplicationDialogDescription")));
        assertEquals(Arrays.asList(new Object[] { new Integer(1), new Integer(150) }), Arrays.asList(new Object[] { number.getMinRange(), number.getMaxRange() }));
        assertNotNull(ask.getCommandModel().getKvtCommandItem("General.menu.cancel"));
        ask.setData(number, new Integer(120));
        ask.executeCommand("General.menu.ok");
        assertEquals(new Short((short) 120), speed.readActualValue(null));
        ask = new KvtApplicationDialogController(view, "Message", "Sample", "Main", "How fast?", 3, speed, new Integer(1), new Integer(150));
        ask.setData(ask.getVisModel().getVisItem("ApplicationDialogVarNumber"), new Integer(90));
        ask.executeCommand("General.menu.cancel");
        assertEquals(new Short((short) 120), speed.readActualValue(null));
        assertEquals(Arrays.asList(new String[] { "null", "CANCEL" }), answers);
    }

    /** Variable new offers the robot position unit AXISPOS of _system (every type of _system was private). */
    @Test
    public void newVariableOffersThePositionUnit() {
        assertTrue(KvtUserTypeAdministrator.getNewVarUserTypes(false).contains("AXISPOS"));
    }

    /** Variable new of the chooser where the program screen has no Variable new screen: its dialog makes the variable (it had no mask). */
    @Test
    public void newVariableDialogMakesTheVariable() {
        KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
        assertTrue(dfl.structure.buildProject(dfl.directory.getProject("Sample").getDirEntryPath()));
        KvtVisItemFactory.setFactory(new KvtDefaultVisItemFactory());
        KvtXmlMaskFactory.parseMaskFile(KvtMainTeachView.TEACHVIEW_DIALOGS);
        KvtXmlCommandModelFactory.loadXmlFile(KvtMainTeachView.TEACHVIEW_DIALOG_MENU_FILE_NAME);
        KStructProgram positions = (KStructProgram) dfl.structure.getKStructProject("Sample").programs.getChild("Positions");
        KvtNewVarDialogController dialog = new KvtNewVarDialogController(null, positions, false, "KvtNewVarDialogController", null);
        dialog.setData(dialog.getVisModel().getVisItem("NewVarDialogName"), "drop");
        dialog.executeCommand("General.menu.ok");
        assertNotNull(positions.variables.getChild("drop"));
    }

    /**
     * Variable new of a user program with the scope "Global variable" makes the variable in _global:
     * the dialog walks from the program up to the global project, which the
     * stand-in hung beside the user projects, so it found none and made nothing.
     */
    @Test
    public void newVariableDialogMakesAGlobalVariable() {
        KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
        assertTrue(dfl.structure.buildProject(dfl.directory.getProject("Sample").getDirEntryPath()));
        KvtVisItemFactory.setFactory(new KvtDefaultVisItemFactory());
        KvtXmlMaskFactory.parseMaskFile(KvtMainTeachView.TEACHVIEW_DIALOGS);
        KvtXmlCommandModelFactory.loadXmlFile(KvtMainTeachView.TEACHVIEW_DIALOG_MENU_FILE_NAME);
        KStructProgram main = (KStructProgram) dfl.structure.getKStructProject("Sample").programs.getChild("Main");
        KvtNewVarDialogController dialog = new KvtNewVarDialogController(null, main, false, "KvtNewVarDialogController", null);
        dialog.setData(dialog.getVisModel().getVisItem("NewVarDialogScope"), new com.garravan.kemro.kvs.teach.framework.model.KvtSelection(KvtNewVarDialogController.DEST_GLOBAL - 1));
        dialog.setData(dialog.getVisModel().getVisItem("NewVarDialogName"), "gdrop");
        dialog.executeCommand("General.menu.ok");
        assertNotNull(dfl.structure.getKStructProject("_global").variables.getChild("gdrop"));
    }

    /**
     * The full view's Help (alarm screen) shows the alarm's page of the help map the shipped settings
     * name (they named none: nothing opened).
     */
    @Test
    public void alarmHelpShowsThePageOfTheShippedHelpMap() throws Exception {
        final Vector shown = new Vector();
        KvHelpBroker broker = (KvHelpBroker) KvHelpBroker.getInstance();
        broker.getHelpViewer().addDocumentDisplayListener(new DocumentDisplayListener() {
            public void documentDisplayed(String name, String contents) {
                shown.addElement(name);
            }
        });
        broker.showHelp("MSG_1_1");
        broker.showHelp("noSuchHelp"); // e.g. a keypad's Help: the empty page (the stack overflowed without it)
        assertEquals(Arrays.asList(new Object[] { "help/door-open.html", "com/garravan/kemro/kv/help/html/empty.html" }), shown);
    }

    /** The full view's alarm detail dates an alarm in the shipped date format (it took the locale's default). */
    @Test
    public void alarmDateTakesTheShippedDateFormat() {
        KvtXmlCommandModelFactory.setDefaultMenuFile("/com/garravan/kemro/kvs/teach/menu/KvtMenu.xml");
        KvtVisItemFactory.setFactory(new KvtDefaultVisItemFactory());
        if (KvtXmlMaskFactory.getMaskDef("KvtAlarmController") == null)
            KvtXmlMaskFactory.parseMaskFile(KvtMainTeachView.TEACHVIEW_MASKS);
        KvtAlarmController alarms = new KvtAlarmController();
        alarms.beforeFirstShow();
        assertEquals("1970-01-01 00:00:00", alarms.formatDate(new java.util.Date(0)));
    }

    /** A screen a user menu file names opens with its soft keys: the execution screen's End. */
    @Test
    public void userMenuScreensHaveTheirKeys() {
        KvtXmlCommandModelFactory.setDefaultMenuFile("/com/garravan/kemro/kvs/teach/menu/KvtMenu.xml");
        KvtExecutionController execution = new KvtExecutionController();
        assertNotNull(execution.getCommandModel().getKvtCommandItem("ExecutionMask.menu.kill"));
    }

    /** The VNC viewer draws a 32 bit server's pixels in their colours, one pixel per 4 bytes. */
    @Test
    public void vncRendererDecodesTheServersPixelFormat() throws Exception {
        ByteArrayOutputStream init = new ByteArrayOutputStream();
        // size 0x0 (the image is set below), 32 bits per pixel, depth 24, little endian,
        // true colour, maxima 255, shifts red 16 green 8 blue 0, 3 bytes padding
        init.write(new byte[] { 0, 0, 0, 0, 32, 24, 0, 1, 0, (byte) 255, 0, (byte) 255, 0, (byte) 255, 16, 8, 0, 0, 0, 0 });
        final InputStream server = new ByteArrayInputStream(init.toByteArray());
        Socket socket = new Socket() {
            public InputStream getInputStream() {
                return server;
            }
            public OutputStream getOutputStream() {
                return new ByteArrayOutputStream();
            }
        };
        KvsVncRenderer renderer = new KvsVncRenderer(new KvsVncConnection(socket));
        BufferedImage image = new BufferedImage(2, 1, BufferedImage.TYPE_INT_RGB);
        renderer.setOffscreenImage(image);
        // red, then blue, as B G R X
        assertEquals(8, renderer.drawBytes(new byte[] { 0, 0, (byte) 255, 0, (byte) 255, 0, 0, 0 }, 0, 0, 0, 2, 1));
        assertEquals(0xFF0000, image.getRGB(0, 0) & 0xFFFFFF);
        assertEquals(0x0000FF, image.getRGB(1, 0) & 0xFFFFFF);
    }

    /** The machine data screen lays its table out in the centre of its screen (it showed none). */
    @Test
    public void machineDataScreenShowsItsTable() {
        KvtXmlCommandModelFactory.setDefaultMenuFile("/com/garravan/kemro/kvs/teach/menu/KvtMenu.xml");
        KvtLayoutVisModel model = (KvtLayoutVisModel) new KvtMachineDataController().getVisModel();
        assertTrue(((KvtLayoutTypeBorder) model.getRoot()).getChild("Center") instanceof KvtLayoutTypeVisItem);
    }

    /**
     * Machine data (machinedata.properties of the test's class path): an entry's detail, an IO catalog path,
     * lists the sub items (it listed none); a changed value enables Save, which saves it.
     */
    @Test
    public void machineDataValueIsChangedAndSaved() throws Exception {
        KvtXmlCommandModelFactory.setDefaultMenuFile("/com/garravan/kemro/kvs/teach/menu/KvtMenu.xml");
        KvtMachineDataController machineData = new KvtMachineDataController();
        machineData.beforeFirstShow();
        KvtMachineData inputs = (KvtMachineData) KvtMachineData.getKvtMachineDataTreeRoot().getChildAt(0).getChildAt(0);
        machineData.setData(null, inputs);
        final Vector switched = new Vector();
        machineData.getCommandModel().addKCommandModelListener(new KvtCommandModelListener() {
            public void rebuildMenu() { }
            public void commandChanged(int state) { }
            public void commandChanged(KvtCommandItem command, int state) { switched.addElement(command.getCommandName()); }
        });
        Field detailTree = KvtMachineDataController.class.getDeclaredField("DETAIL_TREE");
        detailTree.setAccessible(true);
        ((KvtDefaultTreeTableModel) machineData.getDataModel((KvtVisItem) detailTree.get(machineData))).addTreeModelListener(new KvtTreeModelListener() {
            public void nodeAdded(KvtTreeNodeInterface parent, KvtTreeNodeInterface child) { }
            public void nodeRemoved(KvtTreeNodeInterface parent, KvtTreeNodeInterface child) { }
            public void nodeChanged(KvtTreeNodeInterface node) { switched.addElement(node); }
            public void nodeValueChanged(KvtTreeNodeInterface node) { }
            public void allValuesChanged() { }
            public void allChanged() { }
        });
        KvtMachineDataDetail access = (KvtMachineDataDetail) inputs.getDetail().getChildAt(2);
        assertEquals("writeAccess", access.getValueAt(0));
        access.setValueAt(1, new Integer(1));
        // Save enabled by the change, disabled by the save; the row repainted with the written value
        // and its changed marker (it kept the old value until another row was selected), and the saved one
        machineData.executeCommand("MachineDataMask.menu.save");
        assertEquals(Arrays.asList(new Object[] { "MachineDataMask.menu.save", access, access, "MachineDataMask.menu.save" }), switched);
    }

    /**
     * The program screen shows its breakpoint icon as an image (a label showed the image's name);
     * the IMM project, program and variables screens, opened by a user menu, have their items and keys (the
     * project screen's New its dialog with the template choice), the
     * IMM state line (IMM rendering) its joint positions, the IMM program screen its statement lists;
     * the state line's logo takes a screenshot for a user without write access too.
     */
    @Test
    public void maskItemsShowImagesAndTheLogoActsForEveryUser() {
        KvtXmlCommandModelFactory.setDefaultMenuFile("/com/garravan/kemro/kvs/teach/menu/KvtMenu.xml");
        KvtXmlCommandModelFactory.loadXmlFile(KvtMainTeachView.TEACHVIEW_MENU_FILE);
        KvtProjectAdministrator.init();
        KvtVisItemFactory.setFactory(new KvtDefaultVisItemFactory());
        if (KvtXmlMaskFactory.getMaskDef("KvtProgramController") == null)
            assertNotNull(KvtXmlMaskFactory.parseMaskFile(KvtMainTeachView.TEACHVIEW_MASKS));
        KvtExecutionController controller = new KvtExecutionController();
        KvtVisModel program = KvtXmlMaskFactory.createVisModel("KvtProgramController", controller, null);
        assertTrue(program.getVisItem("ProgramMaskLabelBreakpoints") instanceof KvtIconVisItem);
        KvtProjectControllerIMM imm = new KvtProjectControllerIMM();
        assertEquals("Sample", KvtProjectControllerIMM.IMM_PROJECT);
        assertTrue(imm.getVisModel().getVisItem("KvtProjectControllerIMM.ProgramImage") instanceof KvtIconVisItem);
        assertNotNull(imm.getCommandModel().getKvtCommandItem("KvtProjectControllerIMM.menu.open"));
        if (KvtXmlMaskFactory.getMaskDef("KvtProjectEditDialogController") == null)
            assertNotNull(KvtXmlMaskFactory.parseMaskFile(KvtMainTeachView.TEACHVIEW_DIALOGS));
        assertTrue(new KvtProjectEditDialogController(imm, KvtProjectAdministrator.getProject("Sample"), new KvtDefaultListModel(), "template_", false)
            .getVisModel().getVisItem("ProjectEditDialogTopRight_IMM") instanceof KvtComboBoxVisItem);
        assertNotNull(new KvtVarMonitorControllerIMM().getCommandModel().getKvtCommandItem("VarMonitorMask.menu.varRename"));
        assertNotNull(KvtXmlMaskFactory.createVisModel("KvtStateLineController_IMM_SHINI", controller, null).getVisItem("value_0"));
        assertNotNull(KvtXmlMaskFactory.createVisModel("KvtProgramControllerIMM", controller, null).getVisItem("MacroListOverview"));
        String logo = KvtXmlMaskFactory.getMaskDef("KvtStateLineController").getMaskItem("StateLineLogo").permission;
        assertTrue(!KvtXmlMaskFactory.parsePermissionString(logo, new KvtXmlMaskFactory.Permission()).writeAccessRequired);
        // the IMM program screen's statement lists (IMM handling, newMakroEditor=true): the groups and the
        // first group's statements; the statement choice's rebuild for an INT value (Macro) leaves them whole
        KvtSystem.isIMMHandling = KvtMakroSelectionController.IS_NEW_CONTROLLER = true;
        try {
            KvtButtonMenuModel groups = new KvtMakroSelectionController().getTopLevelNodes();
            KvtMakroNode.reset();
            KvtMakroNode.getMacroTreeRoot(new Vector(Collections.singleton("INT")));
            assertEquals("Logic", groups.getText(1));
            assertEquals("CALL", new KvtButtonMenuModel(((KvtMakroNode) groups.elementAt(0)).getListModel()).getText(0));
        } finally {
            KvtSystem.isIMMHandling = KvtMakroSelectionController.IS_NEW_CONTROLLER = false;
            KvtMakroNode.reset();
        }
    }

    /**
     * A mask file whose later mask is broken loads none of its masks, so the corrected file loads
     * (the first mask stayed registered and the corrected file failed on its duplicate key).
     */
    @Test
    public void maskFileLoadsAgainAfterALaterMaskFailed() throws Exception {
        KvtVisItemFactory.setFactory(new KvtDefaultVisItemFactory());
        String first = "<MASKDEF key=\"ReloadTestFirst\" columns=\"1\" rows=\"1\"><LABEL key=\"ReloadTestLabel\" col=\"1\" row=\"1\"/></MASKDEF>";
        String second = "<MASKDEF key=\"ReloadTestSecond\" columns=\"1\" rows=\"1\"><LABEL key=\"ReloadTestLabel\" col=\"1\" row=\"1\"/>";
        assertNull(KvtXmlMaskFactory.parseMaskData(("<MASKS>" + first + second + "</MASKS>").getBytes("UTF-8"), "reload.xml"));
        assertNotNull(KvtXmlMaskFactory.parseMaskData(("<MASKS>" + first + second + "</MASKDEF></MASKS>").getBytes("UTF-8"), "reload.xml"));
        assertNotNull(KvtXmlMaskFactory.getMaskDef("ReloadTestSecond"));
    }

    /** A button in a table fires its action once for one key press (it fired for the press, the typed key and the release). */
    @Test
    public void tableButtonFiresOnceForOneKeyPress() {
        KvtButtonItem item = new KvtButtonItem(new KvtObjectItemConverter.TypeButton("Go"), true);
        final Vector fired = new Vector();
        item.addKvItemListener(new KvItemListener() {
            public void valueChanged(KvItemInterface source, Object value, int row, int col) { fired.addElement(value); }
        });
        Component source = new java.awt.Canvas();
        item.sendEvent(new KeyEvent(source, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'), 0, 0, 0, 0);
        item.sendEvent(new KeyEvent(source, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, '\n'), 0, 0, 0, 0);
        item.sendEvent(new KeyEvent(source, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ENTER, '\n'), 0, 0, 0, 0);
        assertEquals(1, fired.size());
    }

    /** The reconnect notice's image ships where the teach view looks for it (none did: the notice was cut to a 16 pixel icon). */
    @Test
    public void reconnectNoticeFindsItsImage() throws Exception {
        Method splash = KvSplashScreen.class.getDeclaredMethod("getSplashImagePath");
        splash.setAccessible(true);
        assertEquals("/system/hmi/images/splash.jpg", splash.invoke(null));
    }

    /**
     * The pendant's hard keys drawn beside the teach view on a PC (the shipped SimulationSettings and its layout): a
     * press on the first main menu key sends the main menu's F2 (nothing was drawn; the menu keys had no number).
     */
    @Test
    public void hardKeySimulationSendsTheMainMenuKeys() {
        final Vector sent = new Vector();
        KvtHTKeySimulation.getInstance().addMessageListener(new MessageEventListener() {
            public void messageReceived(MessageEvent e) { sent.addElement(new Integer(e.getCode())); }
        });
        KvtHTKeySimulation.activateIfInitilized();
        Component left = KvtHTKeySimulation.getInstance().getLeftPanel();
        left.dispatchEvent(new MouseEvent(left, MouseEvent.MOUSE_PRESSED, 0, 0, 40, 90, 1, false));
        left.dispatchEvent(new MouseEvent(left, MouseEvent.MOUSE_RELEASED, 0, 0, 40, 90, 1, false));
        assertEquals(KeyEvent.VK_F2, KvtHTFunctionKeyStore.getKeySettingFor(((Integer) sent.elementAt(0)).intValue()).getKeyEvent());
    }

    /**
     * A hard key on "var1|var2" that took var2 while var1 was missing takes var1 when the variables are made anew
     * after it came (only var2 was tried again).
     */
    @Test
    public void hardKeyTriesItsFirstVariableAgain() throws Exception {
        KvtHTKeySimulation.getInstance();
        KvtHTKeySimulation.activateIfInitilized();
        KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
        KStructProject global = dfl.structure.getKStructProject("_global");
        KStructType bool = (KStructType) dfl.structure.getKStructNode("BOOL");
        KStructVar second = dfl.structure.addVariableInc(global, "htSecond", bool, false), first = null;
        try {
            Class dim = Class.forName(KvtHTKeySimulation.class.getName() + "$ButtonDim");
            Constructor make = dim.getDeclaredConstructor(new Class[] { Class.forName(KvtHTKeySimulation.class.getName() + "$SidePanel"), String.class });
            make.setAccessible(true);
            Object button = make.newInstance(new Object[] { null, "_system._global.htFirst|_system._global.htSecond" });
            Method setKey = dim.getDeclaredMethod("setKey", new Class[] { String.class });
            setKey.setAccessible(true);
            setKey.invoke(button, new Object[] { "_system._global.htFirst|_system._global.htSecond" });
            first = dfl.structure.addVariableInc(global, "htFirst", bool, false);
            Method create = dim.getDeclaredMethod("createVariable", new Class[0]);
            create.setAccessible(true);
            create.invoke(button, new Object[0]);
            Field key = dim.getDeclaredField("varKey");
            key.setAccessible(true);
            assertEquals("_system._global.htFirst", key.get(button));
        } finally {
            if (first != null)
                dfl.structure.removeVariableInc(first);
            dfl.structure.removeVariableInc(second);
        }
    }

    /**
     * The hard key layout stored after a key is defined keeps its keys' feedback markers (they were written
     * without them, so the keys lost their feedback once the layout was loaded again).
     */
    @Test
    public void hardKeyLayoutKeepsFeedbackWhenStored() throws Exception {
        Class side = Class.forName(KvtHTKeySimulation.class.getName() + "$SidePanel");
        Constructor make = side.getDeclaredConstructor(new Class[] { KvtHTKeySimulation.class, String.class });
        make.setAccessible(true);
        Object panel = make.newInstance(new Object[] { KvtHTKeySimulation.getInstance(), "l_" });
        Method add = side.getDeclaredMethod("addButton", new Class[] { String.class, String.class });
        add.setAccessible(true);
        add.invoke(panel, new Object[] { "HT_FB_SHOWN", "fb,1,2,3,4" });
        add.invoke(panel, new Object[] { "HT_FB_TOGGLED", "tfb,5,6,7,8" });
        Method write = side.getDeclaredMethod("write", new Class[] { BufferedWriter.class });
        write.setAccessible(true);
        StringWriter stored = new StringWriter();
        BufferedWriter out = new BufferedWriter(stored);
        write.invoke(panel, new Object[] { out });
        out.flush();
        assertTrue(stored.toString(), stored.toString().contains("l_HT_FB_SHOWN=fb,1,2,3,4\nl_HT_FB_TOGGLED=tfb,5,6,7,8\n"));
    }

    /**
     * The position monitor a user menu opens lists the positions of the robot's program (an empty
     * table while none is loaded), marks the selected one on the controller and teaches it the
     * robot's position; an axis value edited in its table is written.
     */
    @Test
    public void positionMonitorTeachesTheSelectedPosition() throws Exception {
        KvtPosMonIMM monitor = positionMonitor();
        assertEquals(0, ((KvtDefaultTableModel) monitor.getDataModel(null)).getRowCount());
        KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
        assertTrue(dfl.structure.buildProject(dfl.directory.getProject("Sample").getDirEntryPath()));
        assertTrue(dfl.execution.loadProgram((KStructProgram) dfl.structure.getKStructProject("Sample").programs.getChild("Positions")));
        Thread.sleep(200);
        monitor.onShowMask();
        assertEquals(2, ((KvtDefaultTableModel) monitor.getDataModel(null)).getRowCount());
        monitor.setData(null, new Object[] { new Integer(0) });
        assertEquals(dfl.variable.createMapTargetInternal("_system._global.Sample.Positions.pick"),
            dfl.variable.createKStructVarWrapper("_system.PositionMask.chosenPos").readMapTarget());
        monitor.executeCommand("General.menu.teach");
        assertEquals(new Float(420.5f), dfl.variable.createKStructVarWrapper("_system._global.Sample.Positions.pick.a1").readActualValue(null));
        ((KvtDefaultTableModel) monitor.getDataModel(null)).setValueAt(1, 3, new Float(-75));
        assertEquals(new Float(-75), dfl.variable.createKStructVarWrapper("_system._global.Sample.Positions.place.a3").readActualValue(null));
    }

    /** A tree table's rows (the robot selection's) are laid out in its columns once its model is set. */
    @Test
    public void robotSelectionRowsGetTheColumnWidths() {
        KvTreeTable table = new KvTreeTable();
        table.setColumnWidths(new int[] { 40, 60 }, false);
        table.setModel(new KvDefaultTreeDataModel());
        Object row = table.getDataRenderer().getItemForData(new Object[] { "Controller", "127.0.0.1" });
        assertEquals(40, ((KvTreeTableRowItem) row).getCellWidths(0));
    }

    /**
     * The robot selection lists the stand-in as a running controller with its robot (it read Ignore);
     * the kinematic filter of its one kinematic is _global (the transfer looked for the projects in a
     * folder of the robot).
     */
    @Test
    public void robotSelectionListsTheControllerAndItsRobot() throws Exception {
        KvtRobotController robots = new KvtRobotController();
        robots.beforeFirstShow();
        robots.onShowMask();
        KvtRobotPLCEntry plc = (KvtRobotPLCEntry) ((KvtDefaultTreeTableModel) robots.getDataModel(null)).getRoot().getChildAt(0);
        for (int i = 0; i < 100 && plc.getChildCount() == 0; i++)
            Thread.sleep(100);
        robots.onHideMask();
        assertEquals(KvtRobotPLCEntry.RUN, plc.getState());
        assertEquals("Robot", ((KvtRobotEntry) plc.getChildAt(0)).getName());
        assertEquals("_global", KvtMultiKinematikAdministrator.readKinematicFilter());
    }

    /**
     * The next robot (the robot change key without the robot selection screen), asked for after the
     * selection was reset while no robot is focused, is answered: none (it waited for good, and the
     * teach view kept ignoring its progress commands).
     */
    @Test
    public void nextRobotIsAnsweredWhileNoneIsFocused() throws Exception {
        KvtRobotEntry.resetActiveRobot();
        final Object[] next = { "none asked" };
        Thread ask = new Thread() {
            public void run() { next[0] = KvtRobotEntry.getNextActiveRobot(); }
        };
        ask.start();
        ask.join(20000);
        boolean waiting = ask.isAlive();
        ask.interrupt();
        assertFalse(waiting);
        assertNull(next[0]);
    }

    /**
     * The maintenance screen of the teach view's masks; its pages, which the screens share, are built
     * anew once the last one is dropped as the teach view does (teachviewDisconnected).
     */
    private static KvtMaintenanceController maintenanceScreen() {
        KvtVisItemFactory.setFactory(new KvtDefaultVisItemFactory());
        if (KvtXmlMaskFactory.getMaskDef("KvtMaintenanceController") == null)
            KvtXmlMaskFactory.parseMaskFile(KvtMainTeachView.TEACHVIEW_MASKS);
        return new KvtMaintenanceController();
    }

    /**
     * The maintenance screen's TC memory: the share of the pool the teach control's variables take; its
     * Sysinfo and Report pages.
     */
    @Test
    public void maintenanceShowsTheTeachControlsMemory() throws Exception {
        KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
        assertTrue(dfl.structure.buildProject(dfl.directory.getProject("Sample").getDirEntryPath()));
        KvtMaintenanceController maintenance = maintenanceScreen();
        KvtVisItem memory = new KvtVisItem(maintenance);
        memory.setKey("KvtMaintenanceController.tcMem");
        // the screen's poll thread reads it (onShowMask starts the thread, and needs the teach view's frame)
        Method poll = KvtMaintenanceController.class.getDeclaredMethod("checkTCMem");
        poll.setAccessible(true);
        poll.invoke(maintenance);
        // the variables of _system (the robot data) and of the Sample, about 30 KB, in a pool of 1 MiB
        assertEquals("3 %", maintenance.getData(memory));
        // the Sysinfo page names its time base; the Report page after it (both page 5) shows its own keys
        maintenance.executeCommand("KvtMaintenanceController.menu.sysinfo");
        assertNotNull(maintenance.getVisModel().getVisItem("KvtMaintenanceController.label.timebaseavgText"));
        maintenance.executeCommand("KvtMaintenanceController.menu.report");
        assertNotNull(maintenance.getVisModel().getVisItem("KvtMaintenanceController.button.restartPlc"));
        maintenance.teachviewDisconnected();
    }

    /**
     * The maintenance screen's teach control interpreter load (System page) follows the
     * controller's (it kept the value read when the page was first shown).
     */
    @Test
    public void maintenanceInterpreterLoadFollows() throws Exception {
        KvtMaintenanceController maintenance = maintenanceScreen();
        KvtVisItem load = new KvtVisItem(maintenance);
        load.setKey("KvtMaintenanceController.tcPerf");
        maintenance.executeCommand("KvtMaintenanceController.menu.system");
        assertEquals("12 %", maintenance.getData(load));
        HmiIOService service = HmiIOService.getService();
        KCatSInt32Obj rate = (KCatSInt32Obj) service.getIOItem(0, "TC.INFO.performance.interpreter.timeActiveRate");
        try {
            rate.setValue(33);
            service.writeIOItem(rate);
            for (int i = 0; i < 200 && !"33 %".equals(maintenance.getData(load)); i++)
                Thread.sleep(100);
            assertEquals("33 %", maintenance.getData(load));
        } finally {
            rate.setValue(12);
            service.writeIOItem(rate);
            maintenance.executeCommand("KvtMaintenanceController.menu.sysinfo");
            maintenance.teachviewDisconnected();
        }
    }

    /**
     * A value of the basic teach view's IO monitor follows the controller's (its screens kept the
     * values read when they were built): an output written by a second client is told to the
     * listener of the shown object.
     */
    @Test
    public void basicIoMonitorValueFollows() throws Exception {
        HmiIOService service = HmiIOService.getService();
        final KCatDigData shown = (KCatDigData) service.getIOItem(0, "IO.DO16.DO0");
        service.readIOItem(shown);
        assertFalse(shown.getValue());
        final boolean[] told = new boolean[1];
        shown.addListener(new ValueChangedListener() {
            public void valueChanged(ValueChangedEvent e) {
                told[0] = shown.getValue();
            }
        });
        KvtCatalogAccessGroupViewStd group = new KvtCatalogAccessGroupViewStd();
        group.addObject(shown);
        group.setRefreshTime(100);
        group.startUpdate();
        KCatDigData written = (KCatDigData) service.getIOItem(0, "IO.DO16.DO0");
        try {
            written.setValue(true);
            written.setForceState(true);
            service.writeIOItem(written);
            for (int i = 0; i < 200 && !told[0]; i++)
                Thread.sleep(100);
            assertTrue(told[0]);
        } finally {
            group.stopUpdate();
            group.free();
            written.setValue(false);
            written.setForceState(false);
            service.writeIOItem(written);
        }
    }

    /**
     * The basic IO monitor's detail tells its tree of an integer channel's new value (written by another
     * program): it compared the value with itself, so its row kept the value read when it was built.
     */
    @Test
    public void basicIoMonitorDetailIntegerValueFollows() throws Exception {
        HmiIOService service = HmiIOService.getService();
        KvtCatalogAccess.setImplementation(new KvtCatalogAccessViewStd());
        KvtbIoMonitorDetailController detail = new KvtbIoMonitorDetailController();
        detail.setSelectedNodes(new Vector(Arrays.asList(service.getItemTree(0, "IO.INT4", new int[0]))));
        final Vector told = new Vector();
        Field model = KvtbIoMonitorDetailController.class.getDeclaredField("m_model");
        model.setAccessible(true);
        ((KvtDefaultTreeTableModel) model.get(detail)).addTreeModelListener(new KvtTreeModelListener() {
            public void nodeAdded(KvtTreeNodeInterface parent, KvtTreeNodeInterface child) { }
            public void nodeRemoved(KvtTreeNodeInterface parent, KvtTreeNodeInterface child) { }
            public void nodeChanged(KvtTreeNodeInterface node) { }
            public void nodeValueChanged(KvtTreeNodeInterface node) { told.addElement(String.valueOf(((KvtDefaultTreeTableNode) node).getValueAt(1))); }
            public void allValuesChanged() { }
            public void allChanged() { }
        });
        KCatIntDataObj written = (KCatIntDataObj) service.getIOItem(0, "IO.INT4.INT0");
        CatalogIoInt32Data value = (CatalogIoInt32Data) written.getCatalogData();
        value.setValue(42);
        written.setCatalogData(value);
        service.writeIOItem(written);
        for (int i = 0; i < 100 && !told.contains("42"); i++)
            Thread.sleep(100);
        detail.setSelectedNodes(new Vector());
        assertTrue(told.contains("42"));
    }

    /**
     * The IO monitor forces a 32-bit integer channel, which the info log records, and Unforce all
     * ends its forcing, as of the digital and analog channels.
     */
    @Test
    public void unforceAllEndsTheForcingOfAnIntegerChannel() throws Exception {
        HmiIOService service = HmiIOService.getService();
        KCatIntDataObj channel = (KCatIntDataObj) service.getIOItem(0, "IO.INT4.INT0");
        channel.setForceValue(7);
        channel.activateForce();
        service.writeIOItem(channel);
        Vector log = s_controller.getData().getInfoLog();
        assertEquals("IO.INT4.INT0 forced to 7", ((String[]) log.lastElement())[2]);
        assertTrue(service.unforceAll(0) > 0);
        assertFalse(((KCatIntDataObj) service.getIOItem(0, "IO.INT4.INT0")).isForceActive());
    }

    /**
     * Force off in a forced integer channel's own dialog sends its shown (force) value unforced:
     * the channel reads its own value again (it kept the force value as its value).
     */
    @Test
    public void unforceOfAnIntegerChannelGivesItsValueBack() throws Exception {
        HmiIOService service = HmiIOService.getService();
        KCatIntDataObj channel = (KCatIntDataObj) service.getIOItem(0, "IO.INT4.INT0");
        int value = channel.getValue();
        channel.setForceValue(-4321);
        channel.activateForce();
        service.writeIOItem(channel);
        channel = (KCatIntDataObj) service.getIOItem(0, "IO.INT4.INT0");
        channel.deactivateForce();
        service.writeIOItem(channel);
        assertEquals(value, ((KCatIntDataObj) service.getIOItem(0, "IO.INT4.INT0")).getValue());
    }

    /**
     * Force off in a forced output's own dialog sends its shown (force) value unforced: a digital
     * and an analog output read their own values again (they took the force value as their value).
     */
    @Test
    public void unforceOfAnOutputGivesItsValueBack() throws Exception {
        HmiIOService service = HmiIOService.getService();
        KCatDigData out = (KCatDigData) service.getIOItem(0, "IO.DO16.DO5");
        boolean value = out.getValue();
        out.setForceState(!value);
        out.activateForce();
        service.writeIOItem(out);
        KCatAnalogData ana = (KCatAnalogData) service.getIOItem(0, "IO.AO4.AO2");
        float anaValue = ana.getValue();
        ana.setForceValue(6.25f);
        ana.activateForce();
        service.writeIOItem(ana);
        out = (KCatDigData) service.getIOItem(0, "IO.DO16.DO5");
        out.deactivateForce();
        service.writeIOItem(out);
        ana = (KCatAnalogData) service.getIOItem(0, "IO.AO4.AO2");
        ana.deactivateForce();
        service.writeIOItem(ana);
        assertEquals(value, ((KCatDigData) service.getIOItem(0, "IO.DO16.DO5")).getValue());
        assertEquals(anaValue, ((KCatAnalogData) service.getIOItem(0, "IO.AO4.AO2")).getValue(), 0);
    }

    /**
     * The drive chart's data: the selected robot's drives from their memory, each with its motor's
     * curves read through the reference of its motor data, the values of the moving drives.
     */
    @Test
    public void driveChartReadsTheDrivesOfTheSelectedRobot() throws Exception {
        KvtDriveData data = new KvtDriveData(null);
        assertEquals(2, data.getDrives().size());
        assertEquals(60, data.getIntegrationPeriodMax(), 0);
        KvtDrive drive = (KvtDrive) data.getDrives().elementAt(1);
        assertEquals("Axis 2", drive.getDriveName());
        // the curves and the first values of the moving drive (slow under load)
        for (int i = 0; i < 300 && (drive.getCharacteristics() == null || drive.getMaxPeakTorque() <= 0 || drive.getMaxActRPM() <= 0 || drive.getMotorTemp() <= 25); i++)
            Thread.sleep(100);
        assertEquals(12, drive.getMaxPeakTorque(), 0.001);
        assertEquals(6000, drive.getMaxContRPM(), 0.001);
        assertTrue(drive.getMaxActRPM() > 0 && drive.getMaxActRPM() < 6000);
        assertTrue(drive.getMotorTemp() > 25);
    }

    /**
     * A change of the controller (the robot selection's Connect closes the connection and opens another): the
     * closed one's execution units and the drive chart's drives are polled no more (hmi.log filled with errors).
     */
    @Test
    public void changeOfTheControllerEndsThePollingOfTheOldOne() throws Exception {
        int drives = threads("KVariableGroup Drive cyclic mapto"), units = threads("KExecAdministrator");
        KvtChartController chart = new KvtChartController();
        chart.beforeFirstShow();
        chart.getDataModel(null);
        KvtSystemCommunicator.getTcDfl().execution.addListener(new KExecAdministratorListener() {
            public void execUnitsRemovedAdded(Vector toRemove, Vector toInsert) { }
            public void updateState() { }
        });
        assertTrue(threads("KVariableGroup Drive cyclic mapto") > drives);
        KvtSystemCommunicator.close();
        KvtSystemCommunicator.connect("localhost", 1000, "_global");
        for (int i = 0; i < 20 && threads("KVariableGroup Drive cyclic mapto") + threads("KExecAdministrator") > drives + units; i++)
            Thread.sleep(100);
        assertEquals(drives, threads("KVariableGroup Drive cyclic mapto"));
        assertTrue(threads("KExecAdministrator") <= units);
    }

    /**
     * The drive chart made while no controller is connected gets its group on the connection that follows
     * (the read of its integration period, its first show and its hide threw on the missing group).
     */
    @Test
    public void driveChartMadeWithoutConnectionShowsAfterConnect() throws Exception {
        KvtXmlCommandModelFactory.setDefaultMenuFile("/com/garravan/kemro/kvs/teach/menu/KvtMenu.xml");
        KvtVisItemFactory.setFactory(new KvtDefaultVisItemFactory());
        if (KvtXmlMaskFactory.getMaskDef("KvtChartController") == null)
            KvtXmlMaskFactory.parseMaskFile(KvtMainTeachView.TEACHVIEW_MASKS);
        KvtSystemCommunicator.close();
        KvtChartController chart = new KvtChartController();
        KvtSystemCommunicator.connect("localhost", 1000, "_global");
        chart.beforeFirstShow();
        chart.getData(chart.getVisModel().getVisItem("KvtChartController.mask.intperiod"));
        chart.onShowMask();
        chart.onHideMask();
    }

    /**
     * An integration period entered on the drive chart after a kinematic change dropped its drive data, before
     * the view asks for its models again, is not taken (it threw a NullPointerException).
     */
    @Test
    public void driveChartIntegrationPeriodWithoutDriveData() throws Exception {
        KvtChartController chart = driveChart();
        chart.beforeFirstShow();
        chart.kinematikChanged();
        chart.setData(chart.getVisModel().getVisItem("KvtChartController.mask.intperiod"), new Float(10));
    }

    /**
     * Details on the drive chart whose drive data is there but whose chart model is not (made only while the
     * data is available) opens nothing (it threw a NullPointerException).
     */
    @Test
    public void driveChartDetailsWithoutChartModel() throws Exception {
        KvtChartController chart = driveChart();
        chart.getDataModel(chart.getVisModel().getVisItem("KvtChartController.mask.MotorSelector"));
        try {
            chart.executeCommand("KvtChartController.button.details");
        } finally {
            chart.teachviewDisconnected();
        }
    }

    private static KvtChartController driveChart() throws Exception {
        KvtXmlCommandModelFactory.setDefaultMenuFile("/com/garravan/kemro/kvs/teach/menu/KvtMenu.xml");
        KvtVisItemFactory.setFactory(new KvtDefaultVisItemFactory());
        if (KvtXmlMaskFactory.getMaskDef("KvtChartController") == null)
            KvtXmlMaskFactory.parseMaskFile(KvtMainTeachView.TEACHVIEW_MASKS);
        return new KvtChartController();
    }

    private static int threads(String name) {
        int count = 0;
        for (Iterator i = Thread.getAllStackTraces().keySet().iterator(); i.hasNext();)
            count += ((Thread) i.next()).getName().equals(name) ? 1 : 0;
        return count;
    }

    /**
     * The IMM state line's joint row: its group, released and refilled with the selected robot's
     * joints on each kinematic change, still tells the line their values (it was left with no listener).
     */
    @Test
    public void releasedStateLineGroupTellsTheJointValues() throws Exception {
        KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
        KVariableGroup group = dfl.variable.createVariableGroup("stateLine");
        final Vector heard = new Vector();
        group.addListener(new KVariableGroupListener() {
            public void changed(KStructVarWrapper variable) { heard.addElement(variable.getActualValue()); }
            public void allActualValuesUpdated() { }
        });
        group.release();
        group.add(dfl.variable.createKStructVarWrapper("_system.gRcSelectedRobotData.jointPosValue[2]"));
        group.add(dfl.variable.createKStructVarWrapper("_system.gRcSelectedRobotData.isRotJoint[2]"));
        group.activate();
        for (int i = 0; i < 50 && heard.size() < 2; i++)
            Thread.sleep(100);
        group.release();
        assertEquals(Arrays.asList(new Object[] { new Float(-95.25f), Boolean.FALSE }), heard);
    }

    /** The jog panel names its keys by the robot's jog labels (they stayed blank). */
    @Test
    public void jogPanelNamesItsKeys() throws Exception {
        KvtJogPanelController jog = new KvtJogPanelController();
        jog.beforeFirstShow();
        KvtVisItem first = jog.getVisModel().getVisItem("JogPanelKey0");
        for (int i = 0; i < 50 && "".equals(jog.getData(first)); i++)
            Thread.sleep(100);
        Object label = jog.getData(first);
        jog.teachviewDisconnected();
        assertEquals("J1", label);
    }

    /**
     * The state line shows the robot's state, mode, override with its unit and jog coordinate system
     * (it showed STP, no mode, "55.5PositionMask.label.unitPercentage" and "Jog coord sys").
     */
    @Test
    public void stateLineShowsTheRobotData() throws Exception {
        KvtXmlCommandModelFactory.setDefaultMenuFile("/com/garravan/kemro/kvs/teach/menu/KvtMenu.xml");
        KvtVisItemFactory.setFactory(new KvtDefaultVisItemFactory());
        if (KvtXmlMaskFactory.getMaskDef("KvtStateLineController") == null)
            KvtXmlMaskFactory.parseMaskFile(KvtMainTeachView.TEACHVIEW_MASKS);
        KvtStateLineController line = new KvtStateLineController();
        try { // a logged in user is told to the line at once, whose userChanged needs the view's frame
            HmiUserService.getService().addUserChangedListener(line);
        } catch (NullPointerException noFrame) { }
        line.beforeFirstShow();
        String[] items = { "StateLineRobotState", "StateLineModeName", "StateLineOverrideName", "StateLineJogCoord" };
        StringBuffer shown = new StringBuffer();
        for (int i = 0; i < 50 && !shown.toString().endsWith("%|Joint|"); i++) {
            Thread.sleep(100);
            shown.setLength(0);
            for (int k = 0; k < items.length; k++)
                shown.append(line.getData(line.getVisModel().getVisItem(items[k]))).append('|');
        }
        line.teachviewDisconnected();
        HmiUserService.getService().removeUserChangedListener(line);
        assertEquals("RDY|Auto|" + new java.text.DecimalFormat("0.0").format(55.5) + "%|Joint|", shown.toString());
    }

    /** The program screen tells the robot control the program it shows (activeProgram was undeclared: nothing was told). */
    @Test
    public void shownProgramIsToldTheRobotControl() throws Exception {
        com.garravan.kemro.kvs.control.KvsUserManager.getSharedInstance();
        KvtProgramVisExecAdministrator.init();
        KvtProgramVisExecAdministrator.setVisibleProgram("", "Sample", "Main");
        KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
        KStructVarWrapper count = dfl.variable.createKStructVarWrapper("_system.gRcData.activeProgramCnt");
        KStructVarWrapper program = dfl.variable.createKStructVarWrapper("_system.gRcData.activeProgram[0].program");
        assertEquals("1 Main", (count == null ? null : count.readActualValue(null)) + " " + (program == null ? null : program.readActualValue(null)));
        KvtProgramVisExecAdministrator.resetVisiblePrograms();
    }

    /**
     * The maintenance screen's Settings page names its values beside them (they stood bare): the user,
     * the level, the device's and the controller's address, the language, the date and the time.
     */
    @Test
    public void maintenanceSettingsNameTheirValues() {
        KvtMaintenanceController maintenance = maintenanceScreen();
        String[] values = { "user", "userLevel", "device", "host", "lang", "date", "time" };
        StringBuffer captions = new StringBuffer();
        for (int i = 0; i < values.length; i++) {
            KvtVisItem caption = maintenance.getVisModel().getVisItem("KvtMaintenanceController.label." + values[i] + "Text");
            captions.append(caption == null ? null : maintenance.getData(caption)).append('|');
        }
        maintenance.teachviewDisconnected();
        assertEquals("User|User level|Device|Controller|Language|Date|Time|", captions.toString());
    }

    /**
     * Both program screens list a key that switches to its other command (Comment on, Deactivate comment
     * on, Bp set, Bp enable; Hold while a program runs) once: the other command stood as a key of its own
     * too (a Comment off commented; after Hold two keys read Trace).
     */
    @Test
    public void programScreensListTheirSwitchingKeysOnce() {
        String[] screens = { "KvtProgramController", "KvtProgramControllerIMM" };
        String[] keys = { "commentOn", "commentOff", "deactivateCommentOn", "deactivateCommentOff", "bpSet", "bpRemove", "bpEnable", "bpDisable" };
        for (int i = 0; i < screens.length; i++) {
            KvtCommandModel menu = KvtXmlCommandModelFactory.createCommandModel(null, screens[i], "/com/garravan/kemro/kvs/teach/menu/KvtMenu.xml", "default");
            for (int k = 0; k < keys.length; k += 2) {
                assertNotNull(screens[i] + " " + keys[k], menu.getKvtCommandItem("ProgramMask.menu." + keys[k]));
                assertNull(screens[i] + " " + keys[k + 1], menu.getKvtCommandItem("ProgramMask.menu." + keys[k + 1]));
            }
            KvtCommandModel running = KvtXmlCommandModelFactory.createCommandModel(null, screens[i], "/com/garravan/kemro/kvs/teach/menu/KvtMenu.xml", "trace");
            assertNotNull(screens[i] + " hold", running.getKvtCommandItem("ProgramMask.menu.hold"));
            assertNull(screens[i] + " trace", running.getKvtCommandItem("ProgramMask.menu.trace"));
        }
    }

    /**
     * A submenu opens again with the commands visible now: one command hidden and another shown
     * (as many as before) are gone and there (the popup of the first opening stayed).
     */
    @Test
    public void submenuOpensWithTheCommandsVisibleNow() {
        com.garravan.kemro.kvs.control.KvsUserManager.getSharedInstance();
        KvtCommandModel model = KvtXmlCommandModelFactory.createCommandModel(null, "KvtProjectControllerIMM", "/com/garravan/kemro/kvs/teach/menu/KvtMenu.xml", "default");
        final KvtCommandMenu file = (KvtCommandMenu) model.getKvtCommandItem("KvtProjectControllerIMM.menu.file");
        KvtCommandItem copy = model.getKvtCommandItem("KvtProjectControllerIMM.menu.copy");
        KvtCommandItem delete = model.getKvtCommandItem("KvtProjectControllerIMM.menu.delete");
        class Menu extends KvtMenu {
            Menu() { super(file); }
            KvtMenuItem open(KvtCommandItem item) { createPopup(); return getMenuItem(item); }
        }
        Menu menu = new Menu();
        model.setCommandVisible("KvtProjectControllerIMM.menu.copy", false);
        assertNull(menu.open(copy));
        assertNotNull(menu.open(delete));
        model.setCommandVisible("KvtProjectControllerIMM.menu.copy", true);
        model.setCommandVisible("KvtProjectControllerIMM.menu.delete", false);
        assertNotNull(menu.open(copy));
        assertNull(menu.open(delete));
    }

    /**
     * Both program screens offer Free edit with the keys of the selected lines, where the code hands the
     * keyboard those lines, not among the statement editor's keys, where it hands it the selected element
     * (Ok on `text` of `text := 'done';` wrote `text := 'ok'; := 'done'`).
     */
    @Test
    public void programScreensOfferFreeEditOnTheSelectedLines() {
        String menu = "/com/garravan/kemro/kvs/teach/menu/KvtMenu.xml", key = "ProgramMask.menu.freeEdit";
        assertNotNull(KvtXmlCommandModelFactory.createCommandModel(null, "KvtProgramController", menu, "default").getKvtCommandItem(key));
        assertNotNull(KvtXmlCommandModelFactory.createCommandModel(null, "KvtProgramControllerIMM", menu, "default").getKvtCommandItem(key));
        assertNull(KvtXmlCommandModelFactory.createCommandModel(null, "KvtProgramController", menu, "edit").getKvtCommandItem(key));
        assertNull(KvtXmlCommandModelFactory.createCommandModel(null, "KvtProgramControllerIMM", menu, "edit").getKvtCommandItem(key));
    }

    /**
     * The program screen's routine view draws every breakpoint, also those set out of line order (on
     * line 6, then on line 3: only the first was drawn).
     */
    @Test
    public void routineViewDrawsBreakpointsSetOutOfOrder() {
        KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
        assertTrue(dfl.structure.buildProject(dfl.directory.getProject("Sample").getDirEntryPath()));
        KvtRoutineModel model = new KvtRoutineModel();
        model.setKStructRoutine(((KStructProgram) dfl.structure.getKStructProject("Sample").programs.getChild("Main")).getUnNamedRoutine());
        model.removeAllBreakpoints();
        // the view's lines 4 and 1, numbered 6 and 3 (the first line of the file is the hidden version line)
        model.addBreakpoint(4);
        model.addBreakpoint(1);
        KvtRoutineCanvas canvas = new KvtRoutineCanvas();
        canvas.setFont(null);
        canvas.setModel(model);
        canvas.setSize(400, 400);
        BufferedImage image = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setClip(0, 0, 400, 400);
        canvas.paint(g);
        // the red breakpoint icons in the margin, one run of red rows each
        int icons = 0;
        boolean red = false;
        for (int y = 0; y < 400; y++) {
            boolean r = false;
            for (int x = 0; x < 24; x++) {
                int c = image.getRGB(x, y);
                r |= (c >> 16 & 0xFF) > 180 && (c >> 8 & 0xFF) < 80 && (c & 0xFF) < 80;
            }
            icons += r && !red ? 1 : 0;
            red = r;
        }
        model.removeAllBreakpoints();
        assertEquals(2, icons);
    }

    /**
     * The info log offers the keys it acts on: not the alarm screen's Create report, Export report,
     * Confirm all and Confirm, which it drew enabled and did nothing on.
     */
    @Test
    public void infoLogOffersTheKeysItActsOn() {
        KvtCommandModel menu = KvtXmlCommandModelFactory.createCommandModel(null, "KvtInfoLogController", "/com/garravan/kemro/kvs/teach/menu/KvtMenu.xml", "default");
        String[] none = { "createReport", "exportReport", "confirmAll", "confirm" };
        for (int i = 0; i < none.length; i++)
            assertNull(none[i], menu.getKvtCommandItem("AlarmMask.menu." + none[i]));
        assertNotNull(menu.getKvtCommandItem("AlarmMask.menu.filter"));
    }

    /**
     * A copy error of Export or Import offers the keys its dialog acts on, Cancel, Skip and Ok (the
     * dialog asks for the menu "OkCancel", whose menu had no name: no key showed).
     */
    @Test
    public void copyErrorDialogOffersItsKeys() {
        KvtCommandModel keys = dialogKeys(new com.garravan.kemro.kvs.teach.controller.dialog.KvtFileCopyErrorDialogController(null, "Copy error", ""));
        String[] acts = { "General.menu.cancel", "FileCopyErrorDialog.menu.skip", "FileCopyErrorDialog.menu.ok" };
        for (int i = 0; i < acts.length; i++)
            assertNotNull(acts[i], keys.getKvtCommandItem(acts[i]));
        assertNull(keys.getKvtCommandItem("General.menu.ok"));
    }

    /**
     * The variables screen's check of a global variable against all projects shows its progress dialog
     * with Cancel (the dialog had no menu and didn't show).
     */
    @Test
    public void projectCheckProgressDialogOffersCancel() {
        KvtCommandModel keys = dialogKeys(new com.garravan.kemro.kvs.teach.controller.dialog.KvtProgressDialogController(null, "Check projects", ""));
        assertNotNull(keys.getKvtCommandItem("General.menu.cancel"));
    }

    /**
     * A closed dialog is told no more of its keys' changes (it stayed a listener of its controller's keys,
     * which kept it and had it update or rebuild its buttons on each change).
     */
    @Test
    public void closedDialogIsToldNoMoreOfItsKeys() {
        com.garravan.kemro.kvs.teach.controller.dialog.KvtFileCopyErrorDialogController copyError = new com.garravan.kemro.kvs.teach.controller.dialog.KvtFileCopyErrorDialogController(null, "Copy error", "");
        KvtCommandModel keys = dialogKeys(copyError);
        final Vector told = new Vector();
        com.garravan.kemro.kvs.teach.framework.mask.KvtDialog dialog = new com.garravan.kemro.kvs.teach.framework.mask.KvtDialog(copyError) {
            public void rebuildMenu() { told.addElement("rebuild"); }
            public void commandChanged(int state) { told.addElement("changed"); }
        };
        dialog.close();
        keys.fireCommandChanged(KvtCommandModelListener.CMD_STATE_ALL);
        assertEquals(0, told.size());
    }

    /** The keys of a teach view dialog, with the dialogs' menus and layouts loaded as the teach view loads them. */
    private static KvtCommandModel dialogKeys(com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlDialogController dialog) {
        KvtXmlCommandModelFactory.loadXmlFile(KvtMainTeachView.TEACHVIEW_DIALOG_MENU_FILE_NAME);
        KvtVisItemFactory.setFactory(new KvtDefaultVisItemFactory());
        if (KvtXmlMaskFactory.getMaskDef("KvtFileCopyErrorDialogController") == null)
            KvtXmlMaskFactory.parseMaskFile(KvtMainTeachView.TEACHVIEW_DIALOGS);
        return dialog.getCommandModel();
    }

    /**
     * The projects screen's Export copies the selected project from the teach control's folder on the
     * controller to the drive (here the teach pendant's own, DeviceTransferPath), and Import offers the
     * drive's projects: the stand-in named its folder by the host's path, which its file service doesn't
     * serve, and the kinematic filter of its one robot sent the transfer to a folder of the robot
     * ("There is nothing to transfer", "The transfer failed with a system error").
     */
    @Test
    public void exportCopiesTheProjectToTheDriveAndImportOffersIt() throws Exception {
        java.io.File drive = java.nio.file.Files.createTempDirectory("drive").toFile();
        Config.getProperties().put("DeviceTransferPath", drive.getAbsolutePath());
        final Vector dialogs = new Vector();
        final Vector closed = new Vector();
        com.garravan.kemro.kvs.teach.controller.KvtProjectController screen = new com.garravan.kemro.kvs.teach.controller.KvtProjectController() {
            public void fireOpenDialog(com.garravan.kemro.kvs.teach.framework.controller.KvtDialogControllerInterface dialog) {
                dialogs.addElement(dialog);
            }
            public void fireCloseController(com.garravan.kemro.kvs.teach.framework.controller.KvtDialogControllerInterface dialog) {
                closed.addElement(dialog);
            }
        };
        KvtProjectAdministrator.init();
        com.garravan.kemro.kvs.teach.controller.assistant.KvtTransferAssistant transfer = com.garravan.kemro.kvs.teach.controller.assistant.KvtTransferAssistant.getInstance();
        try {
            transfer.exportData(screen, new com.garravan.kemro.kvs.teach.controller.KvtProjectTreeTableNode(KvtProjectAdministrator.getProject("Sample"), screen) {});
            // the copy's wait dialog closes when it ends
            for (int i = 0; i < 100 && closed.isEmpty(); i++)
                Thread.sleep(100);
            assertTrue(dialogs.toString(), new java.io.File(drive, "Sample.TT/Main.tip").isFile());
            dialogs.removeAllElements();
            transfer.importData(screen, null);
            for (int i = 0; i < 100 && dialogs.isEmpty(); i++)
                Thread.sleep(100);
            assertTrue(dialogs.toString(), dialogs.lastElement() instanceof com.garravan.kemro.kvs.teach.controller.dialog.KvtSelectDialogController);
        } finally {
            transfer.abortImport();
            Config.getProperties().remove("DeviceTransferPath");
        }
    }

    /** The program information's dates are those of the program file the controller's file service lists. */
    @Test
    public void programInformationShowsTheDateOfTheControllersFile() {
        KvtProjectAdministrator.init();
        assertNotNull(KvtProjectAdministrator.getProject("Sample").getProgram("Main").getProgramModificationDate());
    }

    /**
     * The system and the global project are loaded, as on a running controller (they were built
     * alone, so the variables screen listed neither _system nor _global).
     */
    @Test
    public void systemAndGlobalProjectAreLoaded() {
        KvtProjectAdministrator.init();
        assertEquals(4, KvtProjectAdministrator.getSystemProject().getProjectState());
        assertEquals(4, KvtProjectAdministrator.getGlobalProject().getProjectState());
    }

    /**
     * Disconnect and Restart on the maintenance screen's key pages do what the Report page's buttons
     * do (they did nothing): on a PC without the disconnect program, its error dialog; the question
     * whether to restart the teach view.
     */
    @Test
    public void maintenanceKeysDoAsTheButtonsDo() {
        KvtMaintenanceController maintenance = maintenanceScreen();
        final Vector dialogs = new Vector();
        com.garravan.kemro.kvs.teach.framework.mask.KvtDialogFactory.KvtDialogFactoryInterface factory = com.garravan.kemro.kvs.teach.framework.mask.KvtDialogFactory.getDialogFactory();
        com.garravan.kemro.kvs.teach.framework.mask.KvtDialogFactory.setDialogFactory(new com.garravan.kemro.kvs.teach.framework.mask.KvtDialogFactory.KvtDialogFactoryInterface() {
            public void closeDialog(com.garravan.kemro.kvs.teach.framework.controller.KvtDialogControllerInterface dialog) {}
            public com.garravan.kemro.kvs.teach.framework.mask.KvtDialog openDialog(com.garravan.kemro.kvs.teach.framework.controller.KvtDialogControllerInterface dialog) {
                dialogs.addElement(dialog);
                return null;
            }
            public com.garravan.kemro.kvs.teach.framework.mask.KvtDialog openDialogModal(com.garravan.kemro.kvs.teach.framework.controller.KvtDialogControllerInterface dialog) {
                return openDialog(dialog);
            }
            public void closeAllOpenDialogs() {}
            public boolean isDialogOpen(com.garravan.kemro.kvs.teach.framework.controller.KvtDialogControllerInterface dialog) {
                return false;
            }
        });
        try {
            maintenance.executeCommand("KvtMaintenanceController.menu.disconnect");
            assertEquals(1, dialogs.size());
            assertEquals("Disconnect error", ((com.garravan.kemro.kvs.teach.controller.dialog.KvtMessageDialogController) dialogs.firstElement()).getDialogTitle());
            maintenance.executeCommand("KvtMaintenanceController.menu.restart");
            assertEquals(2, dialogs.size());
            assertEquals("Reset HMI", ((com.garravan.kemro.kvs.teach.controller.dialog.KvtMessageDialogController) dialogs.lastElement()).getDialogTitle());
        } finally {
            com.garravan.kemro.kvs.teach.framework.mask.KvtDialogFactory.setDialogFactory(factory);
            maintenance.teachviewDisconnected();
        }
    }

    /**
     * OK of the copy error dialog tries the failed file again and Skip copies the project's other files
     * to the drive: the copy thread reset the transfer when it stopped at the failed file, so Skip found
     * no list and nothing more arrived; OK then started the copy twice (a NullPointerException and two dialogs).
     */
    @Test
    public void copyErrorSkipCopiesTheOtherFiles() throws Exception {
        File drive = Files.createTempDirectory("drive").toFile();
        File broken = new File(s_controller.getData().getFiles(), "teach/Sample.tt/AAA.tip");
        Files.createSymbolicLink(broken.toPath(), new File(drive, "none").toPath());
        Config.getProperties().put("DeviceTransferPath", drive.getAbsolutePath());
        Vector dialogs = new Vector();
        com.garravan.kemro.kvs.teach.controller.KvtProjectController screen = screenTellingItsDialogs(dialogs);
        KvtProjectAdministrator.init();
        com.garravan.kemro.kvs.teach.controller.assistant.KvtTransferAssistant transfer = com.garravan.kemro.kvs.teach.controller.assistant.KvtTransferAssistant.getInstance();
        try {
            transfer.exportData(screen, new com.garravan.kemro.kvs.teach.controller.KvtProjectTreeTableNode(KvtProjectAdministrator.getProject("Sample"), screen) {});
            for (int i = 0; i < 100 && !dialogs.toString().contains("KvtFileCopyErrorDialogController"); i++)
                Thread.sleep(100);
            Thread.sleep(500);
            // OK tries the failed file again, and its dialog comes back once (two copies started)
            new com.garravan.kemro.kvs.teach.controller.dialog.KvtFileCopyErrorDialogController(transfer, "", "").executeCommand("FileCopyErrorDialog.menu.ok");
            String copyError = com.garravan.kemro.kvs.teach.controller.dialog.KvtFileCopyErrorDialogController.class.getName();
            for (int i = 0; i < 30 && java.util.Collections.frequency(dialogs, copyError) < 2; i++)
                Thread.sleep(100);
            Thread.sleep(500);
            assertEquals(dialogs.toString(), 2, java.util.Collections.frequency(dialogs, copyError));
            assertTrue(dialogs.toString(), transfer.setFileCopyErrorOption("SKIP"));
            for (int i = 0; i < 100 && !dialogs.contains("closed"); i++)
                Thread.sleep(100);
            assertTrue(new File(drive, "Sample.TT/Main.tip").isFile() && new File(drive, "Sample.TT/Positions.tid").isFile());
        } finally {
            broken.delete();
            Config.getProperties().remove("DeviceTransferPath");
        }
    }

    /**
     * The Network page's "Robot selection from the state line", unticked and ticked again with the
     * connected controller alone in its list, or with none, is kept on: the setting kept
     * showRobotMask=false (nothing was written).
     */
    @Test
    public void robotSelectionSettingIsTurnedOnAgain() {
        KvtMaintenanceController maintenance = maintenanceScreen();
        maintenance.executeCommand("KvtMaintenanceController.menu.network");
        KvtVisItem select = maintenance.getVisModel().getVisItem("KvtMaintenanceController.hostSelectDialog");
        Vector hosts = KvtSystem.getHostNames();
        Vector kept = new Vector(hosts);
        Object setting = Config.getProperties().get("hostnames");
        String host = HmiIOService.getService().getHostName();
        // the connected controller, as the teach view's login names it
        HmiIOService.setHostName("127.0.0.1");
        try {
            maintenance.setData(select, Boolean.FALSE);
            maintenance.setData(select, Boolean.TRUE);
            assertEquals("127.0.0.1", Config.getProperties().get("hostnames"));
            hosts.removeAllElements();
            maintenance.setData(select, Boolean.FALSE);
            maintenance.setData(select, Boolean.TRUE);
            assertEquals("", Config.getProperties().get("hostnames"));
        } finally {
            hosts.addAll(kept);
            Config.getProperties().put("hostnames", setting);
            HmiIOService.setHostName(host);
            maintenance.teachviewDisconnected();
        }
    }

    /**
     * The position monitor tells the controller that it is shown after a reconnect too (its variables
     * stayed on the closed connection: "procedure 51 failed").
     */
    @Test
    public void positionMonitorTellsTheControllerAfterAReconnect() throws Exception {
        KvtPosMonIMM monitor = positionMonitor();
        KvtSystemCommunicator.close();
        KvtSystemCommunicator.connect("localhost", 1000, "_global");
        monitor.onShowMask();
        assertEquals(Boolean.TRUE, KvtSystemCommunicator.getTcDfl().variable.createKStructVarWrapper("_system.PositionMask.controlMaskIsShown").readActualValue(null));
        monitor.onHideMask();
    }

    /** The position monitor of the teach view's masks, as a user menu opens it (before its first show). */
    private static KvtPosMonIMM positionMonitor() {
        KvtXmlCommandModelFactory.setDefaultMenuFile("/com/garravan/kemro/kvs/teach/menu/KvtMenu.xml");
        KvtVisItemFactory.setFactory(new KvtDefaultVisItemFactory());
        if (KvtXmlMaskFactory.getMaskDef("KvtPosMonIMM") == null)
            KvtXmlMaskFactory.parseMaskFile(KvtMainTeachView.TEACHVIEW_MASKS);
        KvtProjectAdministrator.init();
        KvtPosMonIMM monitor = new KvtPosMonIMM();
        monitor.beforeFirstShow();
        return monitor;
    }

    /**
     * The IMM variables screen, whose tree lists one node per type and takes no type filter, offers no
     * type filter (its Filter key and box changed only the label: every type stayed listed).
     */
    @Test
    public void immVariablesOfferNoTypeFilter() {
        KvtCommandModel menu = KvtXmlCommandModelFactory.createCommandModel(null, "KvtVarMonitorControllerIMM", "/com/garravan/kemro/kvs/teach/menu/KvtMenu.xml", "default");
        assertNull(menu.getKvtCommandItem("VarMonitorMask.menu.filter"));
        KvtVisItemFactory.setFactory(new KvtDefaultVisItemFactory());
        if (KvtXmlMaskFactory.getMaskDef("KvtVarMonitorControllerIMM") == null)
            KvtXmlMaskFactory.parseMaskFile(KvtMainTeachView.TEACHVIEW_MASKS);
        assertNull(KvtXmlMaskFactory.getMaskDef("KvtVarMonitorControllerIMM").getMaskItem("VariableFilter"));
    }

    /**
     * The alarm screen and the info log show the message group after "Filter", which their Filter key
     * sets; no drop-down beside it keeps a group of its own (the two disagreed).
     */
    @Test
    public void alarmFilterIsShownOnce() {
        KvtVisItemFactory.setFactory(new KvtDefaultVisItemFactory());
        if (KvtXmlMaskFactory.getMaskDef("KvtAlarmController") == null)
            KvtXmlMaskFactory.parseMaskFile(KvtMainTeachView.TEACHVIEW_MASKS);
        String[] masks = { "KvtAlarmController", "KvtInfoLogController" };
        for (int i = 0; i < masks.length; i++) {
            assertNotNull(KvtXmlMaskFactory.getMaskDef(masks[i]).getMaskItem("AlarmMaskFilterText"));
            assertNull(KvtXmlMaskFactory.getMaskDef(masks[i]).getMaskItem("AlarmMaskFilterCombo"));
        }
    }

    /** The Variables screen shows its type filter once, the text its Filter key sets (the drop-down beside it disagreed). */
    @Test
    public void variableFilterIsShownOnce() {
        KvtVisItemFactory.setFactory(new KvtDefaultVisItemFactory());
        if (KvtXmlMaskFactory.getMaskDef("KvtVarMonitorController") == null)
            KvtXmlMaskFactory.parseMaskFile(KvtMainTeachView.TEACHVIEW_MASKS);
        assertNotNull(KvtXmlMaskFactory.getMaskDef("KvtVarMonitorController").getMaskItem("VariableFilterList"));
        assertNull(KvtXmlMaskFactory.getMaskDef("KvtVarMonitorController").getMaskItem("VariableFilter"));
    }

    /**
     * Filter, the type already set chosen again: the filter goes off and the whole tree shows again
     * (the text read "All types" over the tree still filtered).
     */
    @Test
    public void typeFilterChosenAgainShowsAllTypes() {
        KvtXmlCommandModelFactory.setDefaultMenuFile("/com/garravan/kemro/kvs/teach/menu/KvtMenu.xml");
        KvtVisItemFactory.setFactory(new KvtDefaultVisItemFactory());
        if (KvtXmlMaskFactory.getMaskDef("KvtVarMonitorController") == null)
            KvtXmlMaskFactory.parseMaskFile(KvtMainTeachView.TEACHVIEW_MASKS);
        KvtProjectAdministrator.init();
        com.garravan.kemro.kvs.control.KvsUserManager.getSharedInstance();
        com.garravan.kemro.kvs.teach.controller.KvtVarMonitorController screen = new com.garravan.kemro.kvs.teach.controller.KvtVarMonitorController();
        screen.beforeFirstShow();
        KvtTreeNodeInterface root = ((KvtDefaultTreeTableModel) screen.getDataModel(screen.getVisModel().getVisItem("VariableTree"))).getRoot();
        KvtVisItem text = screen.getVisModel().getVisItem("VariableFilterList");
        screen.getData(text); // the shown text builds the type list, as on the screen
        int all = shownChildren(root);
        Integer bool = new Integer(KvtUserTypeAdministrator.getSortedUserTypes().indexOf("BOOL") + 1);
        screen.selectListDialogSelected(bool);
        assertTrue(shownChildren(root) < all);
        screen.selectListDialogSelected(bool);
        assertEquals("All types", screen.getData(text));
        assertEquals(all, shownChildren(root));
        screen.teachviewDisconnected();
    }

    /**
     * Check used on a variable that no statement names says it is unused after a dialog of the variables
     * screen was cancelled, e.g. the confirmation of a Delete (the cancel stayed set: no answer, -1).
     */
    @Test
    public void checkUsedAnswersAfterACancelledDialog() {
        KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
        assertTrue(dfl.structure.buildProject(dfl.directory.getProject("Sample").getDirEntryPath()));
        KvtXmlCommandModelFactory.setDefaultMenuFile("/com/garravan/kemro/kvs/teach/menu/KvtMenu.xml");
        KvtVisItemFactory.setFactory(new KvtDefaultVisItemFactory());
        KvtXmlMaskFactory.parseMaskFile(KvtMainTeachView.TEACHVIEW_DIALOGS);
        KvtXmlCommandModelFactory.loadXmlFile(KvtMainTeachView.TEACHVIEW_DIALOG_MENU_FILE_NAME);
        KStructProgram positions = (KStructProgram) dfl.structure.getKStructProject("Sample").programs.getChild("Positions");
        KvtNewVarDialogController dialog = new KvtNewVarDialogController(null, positions, false, "KvtNewVarDialogController", null);
        dialog.setData(dialog.getVisModel().getVisItem("NewVarDialogName"), "spare");
        dialog.executeCommand("General.menu.ok");
        if (KvtXmlMaskFactory.getMaskDef("KvtVarMonitorController") == null)
            KvtXmlMaskFactory.parseMaskFile(KvtMainTeachView.TEACHVIEW_MASKS);
        KvtProjectAdministrator.init();
        com.garravan.kemro.kvs.control.KvsUserManager.getSharedInstance();
        com.garravan.kemro.kvs.teach.controller.KvtVarMonitorController screen = new com.garravan.kemro.kvs.teach.controller.KvtVarMonitorController();
        screen.beforeFirstShow();
        screen.respond(null, "CANCEL");
        assertEquals(0, screen.isVariableUsed(dfl.variable.createKStructVarWrapper("_system._global.Sample.Positions.spare"), true));
        screen.teachviewDisconnected();
    }

    private static int shownChildren(KvtTreeNodeInterface node) {
        int n = 0;
        for (int i = 0; i < node.getChildCount(); i++)
            if (node.getChildAt(i).isVisible())
                n++;
        return n;
    }

    /**
     * Export teach view log (maintenance screen, Report page) copies the log that the start names by
     * its absolute path (user.home's hmi.log) to the drive: it was looked for below the working
     * folder ("No project or program").
     */
    @Test
    public void exportOfTheLogCopiesItToTheDrive() throws Exception {
        File drive = Files.createTempDirectory("drive").toFile();
        File log = new File(Files.createTempDirectory("home").toFile(), "hmi.log");
        Files.write(log.toPath(), "log".getBytes("UTF-8"));
        Config.getProperties().put("DeviceTransferPath", drive.getAbsolutePath());
        Config.getProperties().put("log4j.appender.A2.File", log.getAbsolutePath());
        Vector dialogs = new Vector();
        com.garravan.kemro.kvs.teach.controller.KvtProjectController screen = screenTellingItsDialogs(dialogs);
        try {
            com.garravan.kemro.kvs.teach.controller.assistant.KvtTransferAssistant.getInstance().exportHMILog(screen);
            for (int i = 0; i < 100 && !dialogs.contains("closed"); i++)
                Thread.sleep(100);
            assertTrue(dialogs.toString(), new File(drive, "hmi.log").isFile());
        } finally {
            Config.getProperties().remove("DeviceTransferPath");
            Config.getProperties().remove("log4j.appender.A2.File");
        }
    }

    /** A projects screen that notes the class names of the dialogs it opens, and "closed" for each it closes (the copy's wait dialog as the copy ends). */
    private static com.garravan.kemro.kvs.teach.controller.KvtProjectController screenTellingItsDialogs(final Vector dialogs) {
        return new com.garravan.kemro.kvs.teach.controller.KvtProjectController() {
            public void fireOpenDialog(com.garravan.kemro.kvs.teach.framework.controller.KvtDialogControllerInterface dialog) {
                dialogs.addElement(dialog.getClass().getName());
            }
            public void fireCloseController(com.garravan.kemro.kvs.teach.framework.controller.KvtDialogControllerInterface dialog) {
                dialogs.addElement("closed");
            }
        };
    }

    /**
     * The robot selection, shown again, keeps the robot that the robot control selected meanwhile
     * without a notice (as after Connect to a robot of the same controller): it wrote the index read
     * before back to the controller, and the state line turned back to the robot chosen first.
     */
    @Test
    public void robotSelectionKeepsTheRobotSelectedMeanwhile() throws Exception {
        KvtMultiKinematikAdministrator.init();
        KStructVarWrapper selected = KvtSystemCommunicator.getTcDfl().variable.createKStructVarWrapper("_system.gRcData.selectedRobot");
        assertEquals(0, KvtMultiKinematikAdministrator.getKinematicIndex());
        try {
            assertTrue(selected.setActualValue(new Long(-1)));
            // as each show of the robot selection does
            new KvtRobotController().kinematikChanged();
            assertEquals(-1, ((Number) selected.readActualValue(null)).intValue());
        } finally {
            selected.setActualValue(new Long(0));
        }
    }

    /**
     * A program's message by text number: the dialog texts ttDialogTx are read
     * from the controller's library folder (the box stayed empty, the stand-in's files had none).
     */
    @Test
    public void programMessageByNumberReadsTheControllersDialogTexts() {
        assertEquals("Door open: close it", com.garravan.kemro.kvs.teach.util.KvtControlConfig.getTextValues("ttDialogTx").getString("Application.msg.2"));
    }
}
