package stubs.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.dir.KDirEntry;
import com.garravan.kemro.teach.dfl.compilerError.KCompilerErrorList;
import com.garravan.kemro.teach.dfl.edit.KEditor;
import com.garravan.kemro.teach.dfl.execution.KExecUnitNode;
import com.garravan.kemro.teach.dfl.execution.KExecUnitRoutine;
import com.garravan.kemro.teach.dfl.structural.KStructAdministratorListener;
import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.dfl.structural.KStructProgram;
import com.garravan.kemro.teach.dfl.structural.KStructProject;
import com.garravan.kemro.teach.dfl.structural.type.KStructType;
import com.garravan.kemro.teach.dfl.structural.var.KStructVar;
import com.garravan.kemro.serviceclient.network.UosService;
import com.garravan.kemro.serviceclient.network.catalog.RpcCatalogClient;
import com.garravan.kemro.teach.network.TcConnectionManager;
import com.garravan.kemro.teach.network.sysrpc.TcSysRpcClient;
import com.garravan.kemro.teach.network.sysrpc.TcSysRpcConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The teach control of the stand-in driven through KTcDfl over the connection TcConnectionManager
 * opens, on a copy of the sample project in a folder of the test's own.
 */
public class TeachControlTest {

    private static Controller s_controller;
    private static File s_files;

    /**
     * The stand-in's data file with the files (and so the teach folder) in a new folder and the
     * given changes.
     */
    public static String dataFile(String name, String[] changes) throws IOException {
        Properties props = new Properties();
        InputStream in = ControllerData.class.getResourceAsStream(ControllerData.RESOURCE);
        try {
            props.load(in);
        } finally {
            in.close();
        }
        s_files = Files.createTempDirectory(name).toFile();
        props.setProperty("files", s_files.getAbsolutePath());
        for (int i = 0; i < changes.length; i += 2)
            props.setProperty(changes[i], changes[i + 1]);
        File file = new File(s_files, "controller.properties");
        OutputStream out = new FileOutputStream(file);
        try {
            props.store(out, null);
        } finally {
            out.close();
        }
        return file.getAbsolutePath();
    }

    @BeforeClass
    public static void start() throws IOException {
        try {
            s_controller = new Controller(new ControllerData(dataFile("teach", new String[0])), 111, 0);
        } catch (BindException e) {
            Assume.assumeNoException("port mapper port 111 can't be bound", e);
        }
    }

    @AfterClass
    public static void stop() throws IOException {
        if (s_controller != null)
            s_controller.close();
    }

    @Test
    public void editsAndStepsAProgramOfTheSampleProject() throws Exception {
        KTcDfl dfl = new KTcDfl(TcConnectionManager.openClient());
        try {
            KDirEntry sample = dfl.directory.getProject("Sample");
            assertNotNull("projects: " + dfl.directory.getAllProjects(), sample);
            assertTrue(dfl.structure.buildProject(sample.getDirEntryPath()));
            KStructProject project = dfl.structure.getKStructProject("Sample");
            KStructProgram main = (KStructProgram) project.programs.getChild("Main");
            assertNotNull(main.getUnNamedRoutine());

            KEditor editor = dfl.editor.getKEditor(main);
            assertEquals(13, editor.getTextRange(main).getLineCount());
            assertEquals("counter := 0;", editor.getLine(1));
            assertTrue(editor.removeText(1, 1));
            assertTrue(editor.insertText(1, "counter := 5;\n"));
            assertEquals("counter := 5;", editor.getLine(1));
            dfl.editor.dismissKEditor(editor);
            String text = new String(Files.readAllBytes(new File(s_files, "teach/Sample.tt/Main.tip").toPath()), "UTF-8");
            assertTrue(text, text.indexOf("\ncounter := 5;\n") > 0);

            assertTrue(dfl.execution.loadProgram(main));
            KExecUnitRoutine unit = (KExecUnitRoutine) dfl.execution.getExecUnitNode(main.getUnNamedRoutine());
            assertEquals(1, unit.getMainFlowLine());
            assertTrue(dfl.execution.step(unit, 0));
            assertEquals(2, unit.getMainFlowLine());
            assertTrue(dfl.execution.step(unit, 0));
            assertEquals(3, unit.getMainFlowLine());
            assertEquals(new Integer(5), dfl.variable.createKStructVarWrapper("_system._global.Sample.Main.counter").readActualValue(null));
        } finally {
            dfl.close();
        }
    }

    /** A program of the global project loads and steps (the load was refused). */
    @Test
    public void loadsAndStepsAProgramOfTheGlobalProject() throws Exception {
        KTcDfl dfl = new KTcDfl(TcConnectionManager.openClient());
        try {
            KStructProgram p = (KStructProgram) dfl.structure.addProgramInc(dfl.structure.getKStructProject("_global"), "Gstep");
            assertNotNull(dfl.structure.addVariableInc(p, "n", (KStructType) dfl.structure.getKStructNode("DINT"), false));
            KEditor editor = dfl.editor.getKEditor(p);
            assertTrue(editor.insertText(0, "n := n + 1;\n"));
            dfl.editor.dismissKEditor(editor);
            assertTrue(dfl.execution.loadProgram(p));
            assertTrue(dfl.execution.step((KExecUnitRoutine) dfl.execution.getExecUnitNode(p.getUnNamedRoutine()), 0));
            assertEquals(new Integer(1), dfl.variable.createKStructVarWrapper("_system._global.Gstep.n").readActualValue(null));
        } finally {
            dfl.close();
        }
    }

    /**
     * The global project stays built: a program of it is refused Rename as one of
     * a built project, destroy is refused, and build keeps the one _global (it built one below it).
     */
    @Test
    public void globalProjectStaysBuilt() throws Exception {
        KTcDfl dfl = new KTcDfl(TcConnectionManager.openClient());
        try {
            KStructProject global = dfl.structure.getKStructProject("_global");
            KStructProgram p = (KStructProgram) dfl.structure.addProgramInc(global, "Hotel");
            assertNull(dfl.directory.renameProgram(new KDirEntry("Hotel", p.getDirEntryPath(), KDirEntry.KIND_PROGRAM), "India"));
            assertFalse(dfl.structure.destroyProject(global.getDirEntryPath()));
            assertTrue(dfl.structure.buildProject(global.getDirEntryPath()));
            assertNull(dfl.structure.getKStructNode("_system._global._global"));
        } finally {
            dfl.close();
        }
    }

    /**
     * A program pasted into the global project (copied there, then the project built) loads
     * (the build read nothing, so the copy had no program until a restart).
     */
    @Test
    public void programPastedIntoTheGlobalProjectLoads() throws Exception {
        KTcDfl dfl = new KTcDfl(TcConnectionManager.openClient());
        try {
            KStructProject global = dfl.structure.getKStructProject("_global");
            KDirEntry positions = new KDirEntry("Positions", dfl.directory.getProject("Sample").getDirEntryPath() + "/Positions.tip", KDirEntry.KIND_PROGRAM);
            assertNotNull(dfl.directory.copyProgram(positions, new KDirEntry("_global", global.getDirEntryPath(), KDirEntry.KIND_PROJECT), "Pasted"));
            assertTrue(dfl.structure.buildProject(global.getDirEntryPath()));
            KStructProgram p = (KStructProgram) dfl.structure.getKStructNode("_system._global.Pasted");
            assertNotNull(p);
            assertTrue(dfl.execution.loadProgram(p));
        } finally {
            dfl.close();
        }
    }

    /**
     * The robot data name the program stepped after one that ran to its end (they
     * kept naming the ended one, stopped).
     */
    @Test
    public void robotDataNameTheProgramStartedAfterOneThatEnded() throws Exception {
        KTcDfl dfl = new KTcDfl(TcConnectionManager.openClient());
        try {
            com.garravan.kemro.teach.dfl.structural.KStructScope global = (com.garravan.kemro.teach.dfl.structural.KStructScope) dfl.structure.getKStructProject("_global");
            while (global.projects.getChildCount() > 0) // the other tests' routines go with their projects
                assertTrue(dfl.structure.destroyProject(global.projects.getChild(0).getDirEntryPath()));
            assertTrue(dfl.structure.buildProject(dfl.directory.getProject("Sample").getDirEntryPath()));
            KStructProject project = dfl.structure.getKStructProject("Sample");
            KStructProgram main = (KStructProgram) project.programs.getChild("Main");
            KStructProgram positions = (KStructProgram) project.programs.getChild("Positions");
            assertTrue(dfl.execution.loadProgram(main));
            KExecUnitRoutine unit = (KExecUnitRoutine) dfl.execution.getExecUnitNode(main.getUnNamedRoutine());
            assertTrue(dfl.execution.start(unit));
            for (int i = 0; i < 100 && unit.getExecutionState() != KExecUnitNode.STATE_STOPPED; i++) {
                Thread.sleep(50);
                dfl.execution.update();
            }
            assertTrue(dfl.execution.loadProgram(positions));
            assertTrue(dfl.execution.step((KExecUnitRoutine) dfl.execution.getExecUnitNode(positions.getUnNamedRoutine()), 0));
            Thread.sleep(4 * TeachControl.TICK);
            assertEquals("Sample.Positions", dfl.variable.createKStructVarWrapper("_system.gRcData.progName").readActualValue(null));
            assertEquals(new Integer(3), dfl.variable.createKStructVarWrapper("_system.gRcData.progState").readActualValue(null));
        } finally {
            dfl.close();
        }
    }

    /**
     * A new project with the program P of the text and the variables n (DINT) and s (STRING).
     */
    private static KStructProgram program(KTcDfl dfl, String name, String text) {
        KDirEntry project = dfl.directory.createProject(name);
        assertNotNull(dfl.directory.createProgram(project, "P"));
        assertTrue(dfl.structure.buildProject(project.getDirEntryPath()));
        KStructProgram p = (KStructProgram) dfl.structure.getKStructProject(name).programs.getChild("P");
        assertNotNull(dfl.structure.addVariableInc(p, "n", (KStructType) dfl.structure.getKStructNode("DINT"), false));
        assertNotNull(dfl.structure.addVariableInc(p, "s", (KStructType) dfl.structure.getKStructNode("STRING"), false));
        KEditor editor = dfl.editor.getKEditor(p);
        assertTrue(editor.insertText(0, text));
        dfl.editor.dismissKEditor(editor);
        return p;
    }

    @Test
    public void runsBranchesAndLoopsToTheEnd() throws Exception {
        KTcDfl dfl = new KTcDfl(TcConnectionManager.openClient());
        try {
            KStructProgram p = program(dfl, "Loops", "n := 0;\nLOOP 4 DO\n  IF n = 1 THEN\n    s := s + 'a';\n"
                + "  ELSIF n = 2 THEN\n    s := s + 'b';\n  ELSE\n    s := s + 'c';\n  END_IF;\n  n := n + 1;\n"
                + "END_LOOP;\nWHILE n < 7 DO\n  n := n + 1;\nEND_WHILE;\n");
            assertTrue(dfl.execution.loadProgram(p));
            KExecUnitRoutine unit = (KExecUnitRoutine) dfl.execution.getExecUnitNode(p.getUnNamedRoutine());
            assertTrue(dfl.execution.start(unit));
            for (int i = 0; i < 100 && unit.getExecutionState() != KExecUnitNode.STATE_STOPPED; i++) {
                Thread.sleep(50);
                dfl.execution.update();
            }
            assertEquals(0, unit.getMainFlowLine()); // ended, it stands on its first statement again
            assertEquals("cabc", dfl.variable.createKStructVarWrapper("_system._global.Loops.P.s").readActualValue(null));
            assertEquals(new Integer(7), dfl.variable.createKStructVarWrapper("_system._global.Loops.P.n").readActualValue(null));
        } finally {
            dfl.close();
        }
    }

    /**
     * An edit's Ok sets the instruction pointer on the line the stepped program stands on: the run
     * goes on with its loop's counter (a new one left the loop after the next pass).
     */
    @Test
    public void settingThePointerWhereItStandsKeepsTheLoop() throws Exception {
        KTcDfl dfl = new KTcDfl(TcConnectionManager.openClient());
        try {
            KStructProgram p = program(dfl, "Stepped", "n := 0;\nLOOP 3 DO\n  n := n + 1;\nEND_LOOP;\n");
            assertTrue(dfl.execution.loadProgram(p));
            KExecUnitRoutine unit = (KExecUnitRoutine) dfl.execution.getExecUnitNode(p.getUnNamedRoutine());
            for (int i = 0; i < 4; i++)
                assertTrue(dfl.execution.step(unit, 0));
            assertEquals(2, unit.getMainFlowLine()); // in the loop's second pass
            assertTrue(dfl.execution.setInstructionPointer(unit, 2));
            for (int i = 0; i < 10 && unit.getMainFlowLine() != 0; i++)
                assertTrue(dfl.execution.step(unit, 0));
            assertEquals(new Integer(3), dfl.variable.createKStructVarWrapper("_system._global.Stepped.P.n").readActualValue(null));
        } finally {
            dfl.close();
        }
    }

    /**
     * A line inserted above the line a stopped program stands on: the counter
     * stays on its statement, as the breakpoints move with their lines (it stood on the new line).
     */
    @Test
    public void lineInsertedAboveTheCounterLeavesItOnItsStatement() throws Exception {
        KTcDfl dfl = new KTcDfl(TcConnectionManager.openClient());
        try {
            KStructProgram p = program(dfl, "Above", "n := 0;\nn := n + 1;\n");
            KEditor editor = dfl.editor.getKEditor(p);
            assertTrue(dfl.execution.loadProgram(p));
            KExecUnitRoutine unit = (KExecUnitRoutine) dfl.execution.getExecUnitNode(p.getUnNamedRoutine());
            assertTrue(dfl.execution.step(unit, 0));
            assertTrue(editor.insertText(1, "s := 'a';\n"));
            // a line replaced (removed and inserted) above it, and its own
            assertTrue(editor.removeText(0, 1) && editor.insertText(0, "n := 2;\n"));
            assertTrue(editor.removeText(2, 1) && editor.insertText(2, "n := n + 2;\n"));
            dfl.editor.dismissKEditor(editor);
            dfl.execution.update();
            assertEquals(2, unit.getMainFlowLine());
        } finally {
            dfl.close();
        }
    }

    /**
     * A new empty program's first line: loaded, it stood on no line, so the view
     * kept it "Program not loaded" after the first statement was added; it now stands on it.
     */
    @Test
    public void firstLineOfALoadedEmptyProgramTakesTheCounter() throws Exception {
        KTcDfl dfl = new KTcDfl(TcConnectionManager.openClient());
        try {
            KEditor editor = dfl.editor.getKEditor(program(dfl, "Empty", "n := 1;\n"));
            KStructProgram p = (KStructProgram) editor.getProgram();
            try {
                assertTrue(editor.removeText(0, 1));
                assertTrue(dfl.execution.loadProgram(p));
                assertTrue(editor.insertText(0, "WHILE TRUE DO\nEND_WHILE;\n"));
            } finally {
                dfl.editor.dismissKEditor(editor);
            }
            dfl.execution.update();
            assertEquals(0, ((KExecUnitRoutine) dfl.execution.getExecUnitNode(p.getUnNamedRoutine())).getMainFlowLine());
        } finally {
            dfl.close();
        }
    }

    /**
     * A variable named by a line added after the build: the teach control marks
     * it referenced at once, so a client reading the tree (here one that connects) finds it used
     * (the mark waited for the next build).
     */
    @Test
    public void lineAddedAfterTheBuildMarksItsVariableReferenced() throws Exception {
        KTcDfl dfl = new KTcDfl(TcConnectionManager.openClient());
        KTcDfl reader = null;
        try {
            program(dfl, "Used", "s := 'a';\n");
            reader = new KTcDfl(TcConnectionManager.openClient());
            assertTrue(reader.variable.createKStructVarWrapper("_system._global.Used.P.s").isReferenced());
        } finally {
            dfl.close();
            if (reader != null)
                reader.close();
        }
    }

    @Test
    public void reportsTheLinesItCantRead() throws Exception {
        KTcDfl dfl = new KTcDfl(TcConnectionManager.openClient());
        try {
            program(dfl, "Faults", "n := 1;\nx := 2;\nEND_IF;\nIF n > THEN\n");
            KStructProject project = dfl.structure.getKStructProject("Faults");
            assertTrue(dfl.error.checkCompilerError(project));
            KCompilerErrorList errors = dfl.error.getCompilerErrorList(project);
            assertEquals(3, errors.getCompilerErrorCount());
            for (int i = 0; i < 3; i++) {
                assertEquals(i + 1, errors.getCompilerError(i).getRow());
                assertEquals("/Faults.tt/P.tip", errors.getCompilerError(i).getDirEntryPath());
            }
        } finally {
            dfl.close();
        }
    }

    /**
     * The variables screen's Delete builds and destroys each unbuilt project: the structure tells
     * the project inserted and removed below _global and keeps the nodes it had (it told a changed
     * root, on which the state line reset the operation mode and the screen dropped the variable
     * its confirm box asked about).
     */
    @Test
    public void buildingAProjectTellsItsInsertion() throws Exception {
        KTcDfl dfl = new KTcDfl(TcConnectionManager.openClient());
        try {
            assertTrue(dfl.structure.buildProject(dfl.directory.getProject("Sample").getDirEntryPath()));
            KStructNode counter = dfl.structure.getKStructNode("_system._global.Sample.Main.counter");
            final Vector calls = new Vector();
            dfl.structure.addStructAdministratorListener(new KStructAdministratorListener() {
                public void nodeInserted(KStructNode parent, KStructNode node) { calls.addElement("inserted " + parent + " " + node); }
                public void nodeRemoved(KStructNode parent, KStructNode node) { calls.addElement("removed " + parent + " " + node); }
                public void treeChanged(KStructNode parent) { calls.addElement("changed " + parent); }
            });
            KDirEntry unbuilt = dfl.directory.createProject("Unbuilt");
            assertNotNull(dfl.directory.createProgram(unbuilt, "P"));
            assertTrue(dfl.structure.buildProject(unbuilt.getDirEntryPath()));
            assertTrue(dfl.structure.destroyProject(unbuilt.getDirEntryPath()));
            assertEquals(Arrays.asList(new Object[] { "inserted _global Unbuilt", "removed _global Unbuilt" }), calls);
            assertSame(counter, dfl.structure.getKStructNode("_system._global.Sample.Main.counter"));
        } finally {
            dfl.close();
        }
    }

    /**
     * Check used: a variable a statement of a built program names is referenced (Main's counter,
     * on three lines; Positions' pick in a call), one none names isn't; a _global variable named
     * only by another project counts while that project is built (the check of the unbuilt
     * projects builds and destroys each).
     */
    @Test
    public void variablesNamedByStatementsAreReferenced() throws Exception {
        KTcDfl dfl = new KTcDfl(TcConnectionManager.openClient());
        try {
            assertTrue(dfl.structure.buildProject(dfl.directory.getProject("Sample").getDirEntryPath()));
            assertTrue(((KStructVar) dfl.structure.getKStructNode("_system._global.Sample.Main.counter")).isReferenced());
            assertTrue(((KStructVar) dfl.structure.getKStructNode("_system._global.Sample.Positions.pick")).isReferenced());
            KStructType dint = (KStructType) dfl.structure.getKStructNode("DINT");
            KStructVar shared = dfl.structure.addVariableInc(dfl.structure.getKStructProject("_global"), "shared", dint, false);
            assertFalse(shared.isReferenced());
            String user = program(dfl, "User", "shared := 1;\n").getKStructProject().getDirEntryPath();
            assertTrue(dfl.structure.destroyProject(user));
            assertFalse(shared.isReferenced());
            assertTrue(dfl.structure.buildProject(user));
            assertTrue(shared.isReferenced());
        } finally {
            dfl.close();
        }
    }

    /**
     * A variable moved into a project is declared by the project's _globalvars program, as one
     * made there is (it kept its program's, and the variables screen left it out of the project).
     */
    @Test
    public void variableMovedIntoAProjectIsDeclaredByGlobalvars() throws Exception {
        KTcDfl dfl = new KTcDfl(TcConnectionManager.openClient());
        try {
            KStructProgram p = program(dfl, "Moves", "s := 'x';\n");
            KStructNode moved = (KStructNode) dfl.structure.moveVariableInc((KStructVar) dfl.structure.getKStructNode("_system._global.Moves.P.n"),
                (KStructNode) p.getKStructProject());
            assertEquals("_globalvars", moved.getTcStructuralNode().getDeclarationNode().getName());
        } finally {
            dfl.close();
        }
    }

    /**
     * A variable is moved only where each program that names it still sees it: into a program
     * beside its own it is refused (its program would name an unknown variable), into its project
     * it moves.
     */
    @Test
    public void moveKeepsAVariableInSightOfItsProgram() throws Exception {
        KTcDfl dfl = new KTcDfl(TcConnectionManager.openClient());
        try {
            KStructProgram p = program(dfl, "Sights", "n := 1;\n");
            KStructVar n = (KStructVar) dfl.structure.getKStructNode("_system._global.Sights.P.n");
            assertNull(dfl.structure.moveVariableInc(n, dfl.structure.addProgramInc(p.getKStructProject(), "Q")));
            assertNotNull(dfl.structure.moveVariableInc(n, (KStructNode) p.getKStructProject()));
        } finally {
            dfl.close();
        }
    }

    /**
     * A second controller of two kinematics: the robot data names both (it named one, 'Robot'), and
     * the kinematic written to the catalog's Application.RC.focusedKinematic is the selected robot.
     */
    @Test
    public void robotDataFollowsTheCatalogsKinematics() throws Exception {
        File files = s_files;
        System.setProperty("stubs.controller.address", "127.0.0.2");
        Controller robots = new Controller(new ControllerData(dataFile("robots", new String[] {
            "catalog.MC.KINEMATIC:0.name", "STRING:Arm", "catalog.MC.KINEMATIC:1.name", "STRING:Gantry" })), 111, 0);
        System.clearProperty("stubs.controller.address");
        s_files = files;
        KTcDfl dfl = new KTcDfl(new TcSysRpcClient(new TcSysRpcConnection("127.0.0.2")));
        try {
            assertEquals("Gantry", dfl.variable.createKStructVarWrapper("_system.gRcData.robotName[1]").readActualValue(null));
            RpcCatalogClient catalog = UosService.getInstance().getCatalogClient("127.0.0.2");
            catalog.uosDirWriteInt(catalog.uosDirGet(catalog.uosCatGetRoot(), "Application.RC").getHdl(), "focusedKinematic", 1);
            assertEquals(new Integer(1), dfl.variable.createKStructVarWrapper("_system.gRcData.selectedRobot").readActualValue(null));
        } finally {
            dfl.close();
            robots.close();
        }
    }

    /**
     * A program's attributes are kept by its path: set (as New project sets External visible before
     * it destroys the project again), they are there when the project is built again.
     */
    @Test
    public void programAttributesOutliveARebuild() throws Exception {
        KTcDfl dfl = new KTcDfl(TcConnectionManager.openClient());
        try {
            KDirEntry project = dfl.directory.createProject("Kept");
            assertNotNull(dfl.directory.createProgram(project, "P"));
            assertTrue(dfl.structure.buildProject(project.getDirEntryPath()));
            assertTrue(dfl.structure.getKStructProject("Kept").programs.getChild("P").setAttribute("externally_visible", null));
            assertTrue(dfl.structure.destroyProject(project.getDirEntryPath()));
            assertTrue(dfl.structure.buildProject(project.getDirEntryPath()));
            assertTrue(dfl.structure.getKStructProject("Kept").programs.getChild("P").containsAttribute("externally_visible"));
        } finally {
            dfl.close();
        }
    }

    /** A STRING value holding "//" is read whole from its data file again (cut there). */
    @Test
    public void stringValueWithSlashesReadsWhole() throws Exception {
        KTcDfl dfl = new KTcDfl(TcConnectionManager.openClient());
        try {
            program(dfl, "Slashes", "n := 1;\n");
            com.garravan.kemro.teach.dfl.value.KStructVarWrapper s = dfl.variable.createKStructVarWrapper("_system._global.Slashes.P.s");
            assertTrue(s.setActualValue("Gate 2//left"));
            assertTrue(s.writeBackSaveValue());
            assertTrue(dfl.structure.buildProject(dfl.directory.getProject("Slashes").getDirEntryPath()));
            assertEquals("Gate 2//left", dfl.variable.createKStructVarWrapper("_system._global.Slashes.P.s").readActualValue(null));
        } finally {
            dfl.close();
        }
    }

    /**
     * Rename refuses a variable a statement names (its program would name one that is gone; the
     * rename dialog shows the refusal) and renames one none names.
     */
    @Test
    public void renameRefusesAReferencedVariable() throws Exception {
        KTcDfl dfl = new KTcDfl(TcConnectionManager.openClient());
        try {
            program(dfl, "Renames", "n := 1;\n");
            assertNull(dfl.structure.renameVariableInc((KStructVar) dfl.structure.getKStructNode("_system._global.Renames.P.n"), "m"));
            assertNotNull(dfl.structure.renameVariableInc((KStructVar) dfl.structure.getKStructNode("_system._global.Renames.P.s"), "t"));
        } finally {
            dfl.close();
        }
    }

    /**
     * Delete refuses a variable a statement names (named after the variable was read, as by a new
     * statement) and deletes one none names.
     */
    @Test
    public void removeRefusesAReferencedVariable() throws Exception {
        KTcDfl dfl = new KTcDfl(TcConnectionManager.openClient());
        try {
            program(dfl, "Removes", "n := 1;\n");
            assertFalse(dfl.structure.removeVariableInc((KStructVar) dfl.structure.getKStructNode("_system._global.Removes.P.n")));
            assertTrue(dfl.structure.removeVariableInc((KStructVar) dfl.structure.getKStructNode("_system._global.Removes.P.s")));
        } finally {
            dfl.close();
        }
    }

    /**
     * Paste of a position: the copy takes the value of a structured variable of its type.
     */
    @Test
    public void copiesAPositionsValue() throws Exception {
        KTcDfl dfl = new KTcDfl(TcConnectionManager.openClient());
        try {
            assertTrue(dfl.structure.buildProject(dfl.directory.getProject("Sample").getDirEntryPath()));
            KStructNode positions = dfl.structure.getKStructProject("Sample").programs.getChild("Positions");
            assertNotNull(dfl.structure.addVariableInc(positions, "pick_copy", (KStructType) dfl.structure.getKStructNode("_system.AXISPOS"), false));
            assertTrue(dfl.variable.createKStructVarWrapper("_system._global.Sample.Positions.pick_copy")
                .setActualValue(dfl.variable.createKStructVarWrapper("_system._global.Sample.Positions.pick")));
            assertEquals(new Float(250), dfl.variable.createKStructVarWrapper("_system._global.Sample.Positions.pick_copy.a1").readActualValue(null));
        } finally {
            dfl.close();
        }
    }

    /**
     * A variable of the system or the global project has the path of its scope (the variables
     * screen reads the robot data's path when one is selected).
     */
    @Test
    public void systemAndGlobalVariablesHaveTheirScopesPath() throws Exception {
        KTcDfl dfl = new KTcDfl(TcConnectionManager.openClient());
        try {
            assertEquals("/_SYSTEM.TT", dfl.structure.getKStructNode("_system.gMotorData").getDirEntryPath());
            KStructProject global = dfl.structure.getKStructProject("_global");
            KStructNode v = dfl.structure.addVariableInc(global, "pathed", (KStructType) dfl.structure.getKStructNode("DINT"), false);
            assertEquals(global.getDirEntryPath(), v.getDirEntryPath());
        } finally {
            dfl.close();
        }
    }

    /** _system gives the STRING constant KAIROVersion, which the teach view writes as a program's first line. */
    @Test
    public void systemGivesTheKairoVersion() throws Exception {
        KTcDfl dfl = new KTcDfl(TcConnectionManager.openClient());
        try {
            assertEquals("2.0", ((com.garravan.kemro.teach.dfl.structural.constant.KStructConstString) dfl.structure.getKStructNode("_system.KAIROVersion")).getInitValue());
        } finally {
            dfl.close();
        }
    }

    /**
     * Loads the program and runs the given number of steps of it.
     */
    private static void step(KTcDfl dfl, KStructProgram p, int steps) {
        assertTrue(dfl.execution.loadProgram(p));
        KExecUnitRoutine unit = (KExecUnitRoutine) dfl.execution.getExecUnitNode(p.getUnNamedRoutine());
        for (int i = 0; i < steps; i++)
            assertTrue(dfl.execution.step(unit, 0));
    }

    /**
     * A component named below a program's variable ("pos.a2", as the chooser writes it) is set and
     * read by assignments (an unknown variable: the project built with errors).
     */
    @Test
    public void assignsAComponentBelowAVariablesName() throws Exception {
        KTcDfl dfl = new KTcDfl(TcConnectionManager.openClient());
        try {
            KStructProgram p = program(dfl, "Components", "pos.a2 := 7;\nn := pos.a2 + 1;\n");
            assertNotNull(dfl.structure.addVariableInc(p, "pos", (KStructType) dfl.structure.getKStructNode("_system.AXISPOS"), false));
            step(dfl, p, 2);
            assertEquals(new Integer(8), dfl.variable.createKStructVarWrapper("_system._global.Components.P.n").readActualValue(null));
        } finally {
            dfl.close();
        }
    }

    /**
     * An assignment of a position variable to another copies its memory (the run stopped: "the
     * value doesn't fit").
     */
    @Test
    public void assignsAPositionToAnother() throws Exception {
        KTcDfl dfl = new KTcDfl(TcConnectionManager.openClient());
        try {
            KStructProgram p = program(dfl, "Assigns", "to := from;\n");
            KStructType axispos = (KStructType) dfl.structure.getKStructNode("_system.AXISPOS");
            assertNotNull(dfl.structure.addVariableInc(p, "from", axispos, false));
            assertNotNull(dfl.structure.addVariableInc(p, "to", axispos, false));
            assertTrue(dfl.variable.createKStructVarWrapper("_system._global.Assigns.P.from.a1").setActualValue(new Float(250)));
            step(dfl, p, 1);
            assertEquals(new Float(250), dfl.variable.createKStructVarWrapper("_system._global.Assigns.P.to.a1").readActualValue(null));
        } finally {
            dfl.close();
        }
    }

    /**
     * A movement's DO part (as the Do key writes it) is done with the movement (it was read as the
     * target "PTP(home) DO n" of an assignment: an unknown variable).
     */
    @Test
    public void runsTheDoPartOfAMovement() throws Exception {
        KTcDfl dfl = new KTcDfl(TcConnectionManager.openClient());
        try {
            KStructProgram p = program(dfl, "DoParts", "PTP(home) DO n := 7;\n");
            step(dfl, p, 1);
            assertEquals(new Integer(7), dfl.variable.createKStructVarWrapper("_system._global.DoParts.P.n").readActualValue(null));
        } finally {
            dfl.close();
        }
    }

    /**
     * A hex literal (16#10, the DWORD literal the build writes) is read in its base (the line
     * failed at "#10" and was passed over).
     */
    @Test
    public void readsAHexLiteral() throws Exception {
        KTcDfl dfl = new KTcDfl(TcConnectionManager.openClient());
        try {
            step(dfl, program(dfl, "Literals", "n := 16#10 + 1;\n"), 1);
            assertEquals(new Integer(17), dfl.variable.createKStructVarWrapper("_system._global.Literals.P.n").readActualValue(null));
        } finally {
            dfl.close();
        }
    }
}
