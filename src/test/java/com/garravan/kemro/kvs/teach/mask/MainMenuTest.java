package com.garravan.kemro.kvs.teach.mask;

import static org.junit.Assert.assertEquals;

import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kvs.teach.control.KvtApplication;
import com.garravan.kemro.kvs.teach.controller.KvtNewVarController;
import com.garravan.kemro.kvs.teach.controller.KvtProjectController;
import com.garravan.kemro.kvs.teach.controller.KvtProgramController;
import com.garravan.kemro.kvs.teach.controller.KvtProgramControllerFactory;
import com.garravan.kemro.kvs.teach.controller.KvtTeachViewController;
import com.garravan.kemro.kvs.teach.controller.KvtTextEditorController;
import com.garravan.kemro.kvs.teach.controller.KvtVarMonitorController;
import com.garravan.kemro.kvs.teach.controller.KvtVarSelectController;
import com.garravan.kemro.kvs.teach.controller.assistant.KvtTransferAssistant;
import com.garravan.kemro.kvs.teach.data.project.KvtProject;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandItem;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministrator;
import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerManager;
import com.garravan.kemro.kvs.teach.framework.model.KvtRoutineVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.model.tree.KvtDefaultTreeNode;
import com.garravan.kemro.kvs.teach.framework.model.tree.KvtTreeNodeInterface;
import com.garravan.kemro.kvs.teach.framework.util.KvtFileAccessFactory;
import com.garravan.kemro.kvs.teach.model.KvtRoutineModel;
import com.garravan.kemro.kvs.teach.model.KvtVarTreeNode;
import com.garravan.kemro.kvs.teach.model.KvtVariableTreeTableModel;
import com.garravan.kemro.kvs.teach.util.KvtExpressionModel;
import com.garravan.kemro.kvs.teach.util.KvtSystemCommunicator;
import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.edit.KEditor;
import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.dfl.structural.KStructProgram;
import com.garravan.kemro.teach.dfl.value.KStructVarWrapper;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.BindException;
import java.nio.file.Files;
import java.util.ResourceBundle;
import java.util.concurrent.TimeUnit;

import org.junit.Assume;
import org.junit.Test;

import stubs.controller.Controller;
import stubs.controller.ControllerData;

/**
 * The teach view as the README starts it (KvtApplication with KvtMainTeachView, on the display
 * DISPLAY names, against the controller stand-in on this machine, on a fresh home folder), with
 * the stand-in's DefaultUser: a key of its main menu opens its screen; the program
 * screen's statements, the Variables screen's new variable screen and the report export's folder,
 * the values of a reloaded program's rows, Program and Edit grey after a menu rebuild,
 * the text editor on a project built with errors, the variable chooser's groups. The program runs in a JVM of its own (main below), as it reads its settings once and
 * ends with System.exit.
 */
public class MainMenuTest {

    private static final int NO_PORT = 3;

    @Test
    public void mainMenuKeyOpensItsScreen() throws Exception {
        Assume.assumeTrue("needs a display (DISPLAY)", System.getenv("DISPLAY") != null);
        File home = Files.createTempDirectory("teachview").toFile();
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
            "-Duser.home=" + home, "-cp", System.getProperty("java.class.path"), getClass().getName())
            .redirectErrorStream(true).redirectOutput(new File(home, "out.txt")).start();
        if (!p.waitFor(3, TimeUnit.MINUTES))
            p.destroyForcibly();
        int exit = p.waitFor();
        Assume.assumeTrue("port mapper port 111 can't be bound", exit != NO_PORT);
        assertEquals(new String(Files.readAllBytes(new File(home, "out.txt").toPath())), 0, exit);
    }

    public static void main(String[] args) {
        try {
            new Controller(new ControllerData(null), 111, 0);
        } catch (BindException e) {
            System.exit(NO_PORT);
        } catch (Exception e) {
            fail(e.toString());
        }
        try {
            openMaintenance();
            final KvtMainMenu program = find(KvFrame.getInstance(), "Main.menu.program");
            if (program.isEnabled())
                fail("main menu key Program enabled without a program");
            keysGreyAfterAMenuRebuild();
            insertAndUndoOnTheProgramScreen();
            newOnTheLastLine();
            backFromSubroutineFollowsTheCallers();
            deleteOfTheOnlyOperandLeavesZero();
            deleteUpToTheEofLine();
            textEditorOnAProjectWithErrors();
            programKeyFollowsTheLoadedProgram(find(KvFrame.getInstance(), "Main.menu.program"));
            reloadedProgramRowsReadTheirValues();
            variableChooserOffersTheProjectsGlobals();
            if (KvtControllerManager.getControllerByClass(KvtVarMonitorController.class, KvtNewVarController.class) == null)
                fail("Variables: no new variable screen");
            KvtFileAccessFactory.getImplementation().createDirectory("/usbmassstorage.0.1.0/statusreport", false);
            Method exists = KvtTransferAssistant.class.getDeclaredMethod("exists", String.class, boolean.class);
            exists.setAccessible(true);
            if (!Boolean.TRUE.equals(exists.invoke(KvtTransferAssistant.getInstance(), "/usbmassstorage.0.1.0/statusreport", false)))
                fail("Export report: no report folder on the USB stick");
        } catch (Exception e) {
            fail(e.toString());
        }
        System.exit(0);
    }

    private static void openMaintenance() throws Exception {
        KvtApplication.main(new String[] {KvtMainTeachView.class.getName()});
        for (int i = 0; i < 600 && !KvtMainTeachView.bootupfinished(); i++)
            Thread.sleep(100);
        final KvtMainMenu key = find(KvFrame.getInstance(), "Main.menu.maintenance");
        if (key == null)
            fail("no main menu key Maintenance");
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                ((KvtMainMenuBar) key.getParent()).updateMenuStates();
            }
        });
        if (!key.isEnabled())
            fail("main menu key Maintenance disabled");
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                key.actionPerformed(null);
            }
        });
        for (int i = 0; i < 100 && !"Main.menu.maintenance".equals(KvFrame.getInstance().getCurrentMask().getID()); i++)
            Thread.sleep(100);
        if (!"Main.menu.maintenance".equals(KvFrame.getInstance().getCurrentMask().getID()))
            fail("shown: " + KvFrame.getInstance().getCurrentMask().getID());
    }

    /**
     * A project Load builds the main menu anew (reloadMenu): without a program and without a project
     * built with errors, Program and Edit stay grey (all its items started enabled).
     */
    private static void keysGreyAfterAMenuRebuild() throws Exception {
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                KvtTeachViewController.getController().reloadMenu();
            }
        });
        final KvtMainMenu program = find(KvFrame.getInstance(), "Main.menu.program");
        final KvtMainMenu edit = find(KvFrame.getInstance(), "Main.menu.textEdit");
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                ((KvtMainMenuBar) program.getParent()).updateMenuStates();
            }
        });
        if (program.isEnabled() || edit.isEnabled())
            fail("after a menu rebuild: Program enabled " + program.isEnabled() + ", Edit enabled " + edit.isEnabled());
    }

    /**
     * The Variables screen's rows of a program reloaded (Variable new reloads it; the tree, shown anew,
     * opens it again) read their values: the old rows' variables stayed in the group, which holds a
     * variable once and read those (only the new variable showed a value).
     */
    private static void reloadedProgramRowsReadTheirValues() throws Exception {
        KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
        KvtVariableTreeTableModel model = new KvtVariableTreeTableModel("reload");
        model.setRootNode(dfl.structure.getKStructProject("Sample").programs.getChild("Main"));
        KvtVarTreeNode main = (KvtVarTreeNode) model.getRoot();
        model.treeNodeOpened(main);
        main.removeChildren();
        main.setLoaded(false);
        model.treeNodeOpened(main);
        KStructVarWrapper counter = ((KvtVarTreeNode) main.getChildAt(0)).getTTVariable();
        for (int i = 0; i < 50 && counter.getActualValue() == null; i++)
            Thread.sleep(100);
        model.deactivateVariableGroup();
        if (counter.getActualValue() == null)
            fail("Variables: the reloaded row " + counter + " read no value");
    }

    /**
     * The variable chooser in a program of Sample offers its groups: the global project's, Sample's own
     * (its globals, such as speed) and the program's (Sample's was left out: its globals could only be typed).
     */
    private static void variableChooserOffersTheProjectsGlobals() throws Exception {
        KvtVarSelectController chooser = new KvtVarSelectController();
        chooser.setScope(((KStructProgram) KvtSystemCommunicator.getTcDfl().structure.getKStructProject("Sample").programs.getChild("Main")).getUnNamedRoutine());
        Method rootNode = KvtVarSelectController.class.getDeclaredMethod("getNewRootNode", KvtVariableTreeTableModel.class);
        rootNode.setAccessible(true);
        KvtTreeNodeInterface root = (KvtTreeNodeInterface) rootNode.invoke(chooser, new KvtVariableTreeTableModel("chooser"));
        String groups = "";
        for (int i = 0; i < root.getChildCount(); i++)
            groups += " " + ((KvtDefaultTreeNode) root.getChildAt(i)).getElement();
        if (!groups.endsWith(" _global Sample Main"))
            fail("variable chooser in Main: groups" + groups);
    }

    /**
     * The program screen writes a new statement with its ';' (the stand-in's programs were user
     * nodes, whose statements lose it); Undo insert removes it again (it removed the line after);
     * a breakpoint on the line it is inserted before moves with that line.
     */
    private static void insertAndUndoOnTheProgramScreen() throws Exception {
        KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
        dfl.structure.buildProject(dfl.directory.getProject("Sample").getDirEntryPath());
        final KStructProgram main = (KStructProgram) dfl.structure.getKStructProject("Sample").programs.getChild("Main");
        final KvtProgramController screen = (KvtProgramController) KvtProgramControllerFactory.getProgramController();
        final String[] lines = new String[4];
        final Method click = KvtProgramController.class.getDeclaredMethod("clickOnEditorLine", Object.class);
        final Method routine = KvtProgramController.class.getDeclaredMethod("getRoutineModel");
        click.setAccessible(true);
        routine.setAccessible(true);
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                lines[0] = line(main, 4);
                screen.setProgram(KvtProjectAdministrator.getProject("Sample").getProgram("Main"), false);
                try {
                    click.invoke(screen, Integer.valueOf(3));
                    screen.executeCommand("ProgramMask.menu.bpSet");
                    // before the view's line 3, the file's line 4 (its first line is the hidden version line)
                    screen.insertCommand("WAIT TRUE", 3, 0);
                    // the breakpoint stays on its statement, now the view's line 4 (it stayed on the new one)
                    KvtRoutineModel model = (KvtRoutineModel) routine.invoke(screen);
                    lines[3] = model.getBreakpointCount() + " " + (model.getBreakpointAtLine(4) != null);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                lines[1] = line(main, 4);
                screen.executeCommand("ProgramMask.menu.undoDelete");
                lines[2] = line(main, 4);
            }
        });
        if (!"WAIT TRUE;".equals(lines[1].trim()) || !lines[0].equals(lines[2]))
            fail("Program: inserted " + lines[1] + ", undone " + lines[0] + " -> " + lines[2]);
        if (!"1 true".equals(lines[3]))
            fail("Program: breakpoints, one on the line after the inserted one: " + lines[3]);
    }

    /** The program screen's New on the EOF line: enabled, a statement is added after the last one (it was grey there). */
    private static void newOnTheLastLine() throws Exception {
        final KvtProgramController screen = (KvtProgramController) KvtProgramControllerFactory.getProgramController();
        final boolean[] enabled = new boolean[1];
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                clickOnLine(screen, -1);
                enabled[0] = enabled(screen, "ProgramMask.menu.new");
            }
        });
        if (!enabled[0])
            fail("Program: New grey on the EOF line");
    }

    /**
     * Back from subroutine follows the callers: enabled after Edit subroutine on a call, grey after
     * the Back that took the last caller and after the screen opened a program anew (it stayed
     * enabled there, and its press threw an ArrayIndexOutOfBoundsException).
     */
    private static void backFromSubroutineFollowsTheCallers() throws Exception {
        final KvtProgramController screen = (KvtProgramController) KvtProgramControllerFactory.getProgramController();
        final String key = "ProgramMask.menu.backFromSubroutine";
        final String[] states = new String[1];
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                screen.insertCommand("Positions()", clickOnLine(screen, -1), 0);
                clickOnLine(screen, -2);
                screen.executeCommand("ProgramMask.menu.editSubroutine");
                states[0] = "" + enabled(screen, key);
                screen.executeCommand(key);
                states[0] += " " + enabled(screen, key);
                screen.executeCommand("ProgramMask.menu.editSubroutine");
                screen.setProgram(KvtProjectAdministrator.getProject("Sample").getProgram("Main"), false);
                states[0] += " " + enabled(screen, key);
                screen.executeCommand("ProgramMask.menu.undoDelete");
            }
        });
        if (!"true false false".equals(states[0]))
            fail("Program: Back from subroutine after Edit subroutine, Back, Edit subroutine and a new open: " + states[0]);
    }

    /** Selects the program screen's line from the end (-1 the EOF line) as a click does; gives its line. */
    private static int clickOnLine(KvtProgramController screen, int fromTheEnd) {
        try {
            Method click = KvtProgramController.class.getDeclaredMethod("clickOnEditorLine", Object.class);
            Method routine = KvtProgramController.class.getDeclaredMethod("getRoutineModel");
            click.setAccessible(true);
            routine.setAccessible(true);
            int line = ((KvtRoutineModel) routine.invoke(screen)).getLineCount() + fromTheEnd;
            click.invoke(screen, Integer.valueOf(line));
            return line;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The state the screen gave its key (the stand-in's DefaultUser, without write access, sees every edit key grey). */
    private static boolean enabled(KvtProgramController screen, String key) {
        try {
            Field state = KvtCommandItem.class.getDeclaredField("m_bEnabled");
            state.setAccessible(true);
            return state.getBoolean(screen.getCommandModel().getKvtCommandItem(key));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The program screen's statement editor on `text := 'done';` (the edit pattern of an assignment):
     * Delete of the only operand puts 0 in its place, Ok writes `text := 0;` (it wrote `text :=;`).
     */
    private static void deleteOfTheOnlyOperandLeavesZero() throws Exception {
        KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
        final KStructProgram main = (KStructProgram) dfl.structure.getKStructProject("Sample").programs.getChild("Main");
        final KvtProgramController screen = (KvtProgramController) KvtProgramControllerFactory.getProgramController();
        final Method click = KvtProgramController.class.getDeclaredMethod("clickOnEditorLine", Object.class);
        final Method edit = KvtProgramController.class.getDeclaredMethod("editStatement", int.class, String.class, String.class, int.class, boolean.class);
        final Field model = KvtProgramController.class.getDeclaredField("m_exprModel");
        click.setAccessible(true);
        edit.setAccessible(true);
        model.setAccessible(true);
        final String[] written = new String[1];
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    // the view's line 6, the file's line 7
                    click.invoke(screen, Integer.valueOf(6));
                    edit.invoke(screen, Integer.valueOf(6), ResourceBundle.getBundle("com.garravan.kemro.kvs.teach.cfg.KvtProgramEditPattern").getString("6"),
                        line(main, 7).trim(), Integer.valueOf(1), Boolean.FALSE);
                    // from the variable over the expression's placeholder to its value
                    ((KvtExpressionModel) model.get(screen)).selectNext();
                    ((KvtExpressionModel) model.get(screen)).selectNext();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                screen.executeCommand("ProgramMask.menu.statementDelete");
                screen.executeCommand("ProgramMask.menu.statementOk");
                written[0] = line(main, 7);
                screen.executeCommand("ProgramMask.menu.undoDelete");
            }
        });
        if (!"text := 0;".equals(written[0].trim()))
            fail("Program: the only operand of text := 'done' deleted, Ok wrote " + written[0]);
    }

    /**
     * The program screen's Delete on the last statement selected together with the EOF line removes
     * that statement (the count taken before the EOF line was left out asked for one line more, and
     * nothing was deleted); Undo puts it back.
     */
    private static void deleteUpToTheEofLine() throws Exception {
        KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
        final KStructProgram main = (KStructProgram) dfl.structure.getKStructProject("Sample").programs.getChild("Main");
        final KvtProgramController screen = (KvtProgramController) KvtProgramControllerFactory.getProgramController();
        final Method click = KvtProgramController.class.getDeclaredMethod("clickOnEditorLine", Object.class);
        final Method routine = KvtProgramController.class.getDeclaredMethod("getRoutineModel");
        click.setAccessible(true);
        routine.setAccessible(true);
        final String[] lines = new String[3];
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    int last = clickOnLine(screen, -2);
                    int file = ((KvtRoutineModel) routine.invoke(screen)).getLineOfFile(last);
                    lines[0] = line(main, file);
                    click.invoke(screen, new KvtRoutineVisItem.Selection(last, 2));
                    screen.executeCommand("ProgramMask.menu.delete");
                    lines[1] = line(main, file);
                    screen.executeCommand("ProgramMask.menu.undoDelete");
                    lines[2] = line(main, file);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        if (lines[0] == null || lines[0].equals(lines[1]) || !lines[0].equals(lines[2]))
            fail("Program: the last statement " + lines[0] + " and the EOF line deleted: " + lines[1] + ", undone: " + lines[2]);
    }

    /**
     * The text editor opened as the project screen's Load opens it, on a project built with errors
     * (Sample's Main without its END_LOOP): the main menu's Edit is enabled the first time too (it
     * followed only later changes of the project's state); after the project is dropped and built anew
     * (Compile, as Close and Load) an insert is shown (the text model kept the dropped program while
     * the insert went into the new one); Delete removes the selected line, Undo puts it back.
     */
    private static void textEditorOnAProjectWithErrors() throws Exception {
        final KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
        final KvtProject sample = KvtProjectAdministrator.getProject("Sample");
        final KvtTextEditorController editor = (KvtTextEditorController) KvtControllerManager.getControllerByClass(KvtTextEditorController.class);
        final Method open = KvtProjectController.class.getDeclaredMethod("openTextEditor", KvtProject.class);
        final Field mode = KvtTextEditorController.class.getDeclaredField("m_editmode");
        open.setAccessible(true);
        mode.setAccessible(true);
        final String[] shown = new String[2];
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                KStructProgram main = (KStructProgram) dfl.structure.getKStructProject("Sample").programs.getChild("Main");
                KEditor edit = dfl.editor.getKEditor(main);
                edit.removeText(edit.getTextRange((KStructNode) main).getFirstLine() + 5, 1);
                dfl.editor.dismissKEditor(edit);
                KvtProjectAdministrator.destroy(sample);
                KvtProjectAdministrator.build(sample);
                try {
                    open.invoke(KvtControllerManager.getControllerByClass(KvtProjectController.class), sample);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        KvtMainMenu key = find(KvFrame.getInstance(), "Main.menu.textEdit");
        for (int i = 0; i < 50 && !key.isEnabled(); i++)
            Thread.sleep(100);
        if (!key.isEnabled())
            fail("main menu key Edit disabled with the text editor open on Sample built with errors");
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                editor.executeCommand("TextEditorMask.menu.compile");
                KvtVisItem routine = editor.getVisModel().getVisItem("TextEditorMaskRoutine");
                KvtRoutineModel model = (KvtRoutineModel) editor.getDataModel(routine);
                int line = model.getLineOfView(5);
                editor.setData(routine, new KvtRoutineVisItem.Selection(line, 1));
                try {
                    mode.setInt(editor, 2);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
                editor.setModelValue("END_LOOP;");
                shown[0] = model.getLine(line);
                // Delete removes the selected line (it removed the one above), Undo puts it back there
                String above = model.getLine(line - 1);
                editor.executeCommand("TextEditorMask.menu.delete");
                shown[1] = model.getLine(line - 1).equals(above) + " " + model.getLine(line).trim();
                editor.executeCommand("TextEditorMask.menu.undo");
                shown[1] += " " + model.getLine(line).trim();
                editor.executeCommand("TextEditorMask.menu.compile");
            }
        });
        if (!"END_LOOP;".equals(shown[0].trim()))
            fail("Edit: END_LOOP; inserted after a Compile, the editor shows " + shown[0]);
        if (!"true IF counter >= 3 THEN END_LOOP;".equals(shown[1]))
            fail("Edit: END_LOOP; selected, Delete (the line above kept, the line shown) and Undo: " + shown[1]);
    }

    /**
     * The main menu's Program key follows its command (its item in the menu of the same name): with
     * Main loaded it turns enabled (it stayed as the menu was built). The load builds the
     * menu anew (KvtXmlMaskAdministrator), so the key is looked up again while waiting.
     */
    private static void programKeyFollowsTheLoadedProgram(KvtMainMenu program) throws Exception {
        KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
        dfl.execution.loadProgram((KStructProgram) dfl.structure.getKStructProject("Sample").programs.getChild("Main"));
        for (int i = 0; i < 100 && !program.isEnabled(); i++) {
            Thread.sleep(100);
            program = find(KvFrame.getInstance(), "Main.menu.program");
        }
        if (!program.isEnabled())
            fail("main menu key Program disabled with Sample.Main loaded");
    }

    private static String line(KStructProgram program, int line) {
        KEditor editor = KvtSystemCommunicator.getTcDfl().editor.getKEditor(program);
        try {
            return editor.getLine(editor.getTextRange((KStructNode) program).getFirstLine() + line);
        } finally {
            KvtSystemCommunicator.getTcDfl().editor.dismissKEditor(editor);
        }
    }

    private static void fail(String message) {
        System.out.println(message);
        System.exit(1);
    }

    private static KvtMainMenu find(Container c, String command) {
        for (int i = 0; i < c.getComponentCount(); i++) {
            Component child = c.getComponent(i);
            if (child instanceof KvtMainMenu && command.equals(((KvtMainMenu) child).getCommandName()))
                return (KvtMainMenu) child;
            if (child instanceof Container) {
                KvtMainMenu m = find((Container) child, command);
                if (m != null)
                    return m;
            }
        }
        return null;
    }
}
