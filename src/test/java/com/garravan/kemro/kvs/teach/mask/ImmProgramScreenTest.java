package com.garravan.kemro.kvs.teach.mask;

import static org.junit.Assert.assertEquals;

import com.garravan.kemro.kvs.teach.control.KvtApplication;
import com.garravan.kemro.kvs.teach.controller.KvtMakroNode;
import com.garravan.kemro.kvs.teach.controller.KvtMakroSelectionController;
import com.garravan.kemro.kvs.teach.controller.KvtProgramControllerIMM;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministrator;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandItem;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandModel;
import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerManager;
import com.garravan.kemro.kvs.teach.framework.model.KvtRoutineVisItem;
import com.garravan.kemro.kvs.teach.model.KvtRoutineModel;
import com.garravan.kemro.kvs.teach.util.KvtSystemCommunicator;
import com.garravan.kemro.kvs.teach.util.KvtExpressionModel;
import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.kvs.teach.framework.model.tree.KvtDefaultTreeModel;
import com.garravan.kemro.kvs.teach.framework.model.tree.KvtTreeNodeInterface;
import com.garravan.kemro.teach.dfl.dir.KDirEntry;

import java.awt.EventQueue;
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.net.BindException;
import java.nio.file.Files;
import java.util.ResourceBundle;
import java.util.concurrent.TimeUnit;

import org.junit.Assume;
import org.junit.Test;

import stubs.controller.Controller;
import stubs.controller.ControllerData;
import stubs.controller.TeachControlTest;

/**
 * The IMM program screen as a machine maker's user menu opens it in the teach view (README start, a
 * userMenuClasses.properties naming KvtProgramControllerIMM for Main.menu.program, on the display DISPLAY
 * names, against the controller stand-in, on a fresh home folder). The program runs in a JVM of its own
 * (main below), as it reads its settings once and ends with System.exit.
 */
public class ImmProgramScreenTest {

    private static final String CONTROLLERS = "com.garravan.kemro.kvs.teach.controller.";

    @Test
    public void hideCommandsHidesTheStatementChoice() throws Exception {
        Assume.assumeTrue("needs a display (DISPLAY)", System.getenv("DISPLAY") != null);
        File home = Files.createTempDirectory("immteachview").toFile();
        // the IMM settings as the README sets them (the statement lists need newMakroEditor)
        Files.write(new File(home, "hmi.dat").toPath(), ("RenderingToolkit=com.garravan.espresso.awt.config.rtk.vpl2.KvtImmRenderingToolkit\n"
            + "IsIMMHandling=true\nnewMakroEditor=true\n").getBytes("UTF-8"));
        File menu = new File(home, "usermenu");
        menu.mkdir();
        FileWriter classes = new FileWriter(new File(menu, "userMenuClasses.properties"));
        classes.write("Main.menu.program=" + CONTROLLERS + "KvtProgramControllerIMM|" + CONTROLLERS + "KvtParameterController|"
            + CONTROLLERS + "KvtVarSelectController|" + CONTROLLERS + "KvtNewVarController|" + CONTROLLERS + "KvtMakroSelectionController\n");
        classes.close();
        File out = new File(home, "out.txt");
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-Duser.home=" + home,
            "-cp", menu + File.pathSeparator + System.getProperty("java.class.path"), getClass().getName())
            .redirectErrorStream(true).redirectOutput(out).start();
        if (!p.waitFor(3, TimeUnit.MINUTES))
            p.destroyForcibly();
        Assume.assumeTrue("port mapper port 111 can't be bound", p.waitFor() != 3);
        assertEquals(new String(Files.readAllBytes(out.toPath())), 0, p.exitValue());
    }

    /**
     * Hide commands hides the panel of the statement tree (text mode) and lists (graphic mode), Show
     * commands shows it again (the key was relabelled, the panel it looks up was missing); the statement
     * editor's Delete of the only operand of an assignment leaves 0 (it left `text :=`); Back from
     * subroutine selects the caller's CALL line again (it opened the caller at line 0), its key enabled
     * after Edit subroutine and grey after the Back that took the last caller (its press then threw);
     * Edit on a call whose DO was left empty (`PTP(home) DO;`) knows its DO (the parameter screen's Do added a second).
     * In text mode Macro, Cancel, Cancel leaves the statement tree its groups (it kept Macro's type
     * filter: only Favorites), and its "Routines of the program" follows the program opened (a deleted
     * program stayed listed).
     */
    public static void main(String[] args) throws Exception {
        try {
            String data = TeachControlTest.dataFile("immteachview", new String[0]);
            new Controller(new ControllerData(data), 111, 0);
            File main = new File(new File(data).getParentFile(), "teach/Sample.tt/Main.tip");
            Files.write(main.toPath(), new String(Files.readAllBytes(main.toPath()), "UTF-8")
                .replace("END_IF;", "END_IF;\nCALL Positions();").replace("PTP(home);", "PTP(home) DO;").getBytes("UTF-8"));
        } catch (BindException e) {
            System.exit(3);
        }
        try {
            KvtApplication.main(new String[] { KvtMainTeachView.class.getName() });
            for (int i = 0; i < 600 && !KvtMainTeachView.bootupfinished(); i++)
                Thread.sleep(100);
            final KvtProgramControllerIMM screen = (KvtProgramControllerIMM) KvtControllerManager.getControllerByClass(KvtProgramControllerIMM.class);
            final Field model = KvtProgramControllerIMM.class.getDeclaredField("m_exprModel");
            model.setAccessible(true);
            final Field routine = KvtProgramControllerIMM.class.getDeclaredField("m_routineModel");
            routine.setAccessible(true);
            final Object[] shown = new Object[9];
            EventQueue.invokeAndWait(new Runnable() {
                public void run() {
                    screen.executeCommand("ProgramMask.menu.hideCommands");
                    shown[0] = Boolean.valueOf(screen.getVisModel().getVisItem("MainPanel").isVisible());
                    screen.executeCommand("ProgramMask.menu.showCommands");
                    shown[1] = Boolean.valueOf(screen.getVisModel().getVisItem("MainPanel").isVisible());
                    // the statement editor on an assignment (its edit pattern), its value selected and deleted
                    KvtExpressionModel assignment = new KvtExpressionModel("text := 'done';",
                        ResourceBundle.getBundle("com.garravan.kemro.kvs.teach.cfg.KvtProgramEditPattern").getString("6"), null);
                    assignment.selectNext();
                    assignment.selectNext();
                    try {
                        model.set(screen, assignment);
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                    screen.executeCommand("ProgramMask.menu.statementDelete");
                    shown[2] = assignment.getTextForStatement();
                    // Main's CALL Positions() line, Edit subroutine, a line of Positions, Back from subroutine
                    KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
                    dfl.structure.buildProject(dfl.directory.getProject("Sample").getDirEntryPath());
                    screen.setProgram(KvtProjectAdministrator.getProject("Sample").getProgram("Main"), false);
                    try {
                        KvtRoutineModel lines = (KvtRoutineModel) routine.get(screen);
                        for (int i = 0; i < lines.getLineCount(); i++) {
                            if (lines.getLine(i).trim().startsWith("CALL"))
                                shown[3] = Integer.valueOf(i);
                            if (lines.getLine(i).trim().startsWith("PTP"))
                                shown[5] = Integer.valueOf(i);
                        }
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                    screen.setData(screen.getVisModel().getVisItem("ProgramMaskRoutine"), shown[3]);
                    screen.executeCommand("ProgramMask.menu.editSubroutine");
                    shown[7] = backEnabled(screen);
                    screen.setData(screen.getVisModel().getVisItem("ProgramMaskRoutine"), Integer.valueOf(1));
                    screen.executeCommand("ProgramMask.menu.backFromSubroutine");
                    shown[8] = backEnabled(screen);
                    shown[4] = Integer.valueOf(((KvtRoutineVisItem.Selection) screen.getData(
                        screen.getVisModel().getVisItem("ProgramMaskRoutine"))).getSelectionStart());
                    screen.setData(screen.getVisModel().getVisItem("ProgramMaskRoutine"), shown[5]);
                    screen.executeCommand("ProgramMask.menu.edit");
                    try {
                        shown[6] = Boolean.valueOf(((KvtExpressionModel) model.get(screen)).containsDoStatement());
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                }
            });
            System.out.println("statement choice shown after Hide commands " + shown[0] + ", after Show commands " + shown[1]
                + "; the only operand of text := 'done' deleted: " + shown[2] + "; CALL on line " + shown[3] + ", after Back line " + shown[4] + "; Back enabled after Edit subroutine " + shown[7] + ", after Back " + shown[8] + "; PTP(home) DO; edited has its DO: " + shown[6]);
            // text mode, Main: Edit, Macro (a type filter), Cancel there, Cancel the edit: the statement tree's groups
            // (Sample has a third program, Pk1, deleted below)
            KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
            KDirEntry pk1 = dfl.directory.createProgram(dfl.directory.getProject("Sample"), "Pk1");
            dfl.structure.buildProject(dfl.directory.getProject("Sample").getDirEntryPath());
            final int[] groups = new int[2];
            final String[] routines = new String[2];
            EventQueue.invokeAndWait(new Runnable() {
                public void run() {
                    screen.executeCommand("ProgramMask.menu.textMode");
                    screen.setProgram(KvtProjectAdministrator.getProject("Sample").getProgram("Main"), false);
                    groups[0] = statementGroups(screen);
                    try {
                        model.set(screen, new KvtExpressionModel("counter := 0;",
                            ResourceBundle.getBundle("com.garravan.kemro.kvs.teach.cfg.KvtProgramEditPattern").getString("6"), null));
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                    screen.executeCommand("ProgramMask.menu.replaceMakro");
                    // the statement choice shows the statements of the filter's types
                    KvtMakroSelectionController.getInstance().getTreeModel();
                    KvtMakroSelectionController.getInstance().executeCommand("General.menu.cancel");
                    screen.executeCommand("ProgramMask.menu.cancelEdit");
                    groups[1] = statementGroups(screen);
                    routines[0] = routinesOfTheProgram(screen);
                }
            });
            // the project closed, Pk1 deleted, the project built again, Positions opened: its "Routines of the program"
            dfl.structure.destroyProject(dfl.directory.getProject("Sample").getDirEntryPath());
            dfl.directory.deleteProgram(pk1);
            dfl.structure.buildProject(dfl.directory.getProject("Sample").getDirEntryPath());
            EventQueue.invokeAndWait(new Runnable() {
                public void run() {
                    screen.setProgram(KvtProjectAdministrator.getProject("Sample").getProgram("Positions"), false);
                    routines[1] = routinesOfTheProgram(screen);
                }
            });
            System.out.println("statement groups before Macro " + groups[0] + ", after Cancel, Cancel " + groups[1]
                + "; routines of the program in Main:" + routines[0] + ", in Positions after Pk1 deleted:" + routines[1]);
            System.exit(Boolean.FALSE.equals(shown[0]) && Boolean.TRUE.equals(shown[1]) && "text := 0".equals(shown[2])
                && shown[3] != null && shown[3].equals(shown[4]) && Boolean.TRUE.equals(shown[6])
                && Boolean.TRUE.equals(shown[7]) && Boolean.FALSE.equals(shown[8])
                && groups[0] > 1 && groups[1] >= groups[0] && " Main Pk1 Positions".equals(routines[0])
                && " Main Positions".equals(routines[1]) ? 0 : 1);
        } catch (Throwable e) {
            e.printStackTrace(System.out);
            System.exit(1);
        }
    }

    /** The own state of the key Back from subroutine (it followed the callers only on Edit code). */
    private static Boolean backEnabled(KvtProgramControllerIMM screen) {
        try {
            Field keys = KvtProgramControllerIMM.class.getDeclaredField("m_cmodel_default");
            keys.setAccessible(true);
            Field state = KvtCommandItem.class.getDeclaredField("m_bEnabled");
            state.setAccessible(true);
            return Boolean.valueOf(state.getBoolean(((KvtCommandModel) keys.get(screen)).getKvtCommandItem("ProgramMask.menu.backFromSubroutine")));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The groups the statement tree shows in text mode. */
    private static int statementGroups(KvtProgramControllerIMM screen) {
        KvtTreeNodeInterface root = ((KvtDefaultTreeModel) screen.getDataModel(screen.getVisModel().getVisItem("MakroTree"))).getRoot();
        int shown = 0;
        for (int i = 0; i < root.getChildCount(); i++)
            if (((KvtMakroNode) root.getChildAt(i)).isVisible())
                shown++;
        return shown;
    }

    /** The programs the statement tree's group "Routines of the program" lists in text mode. */
    private static String routinesOfTheProgram(KvtProgramControllerIMM screen) {
        KvtTreeNodeInterface root = ((KvtDefaultTreeModel) screen.getDataModel(screen.getVisModel().getVisItem("MakroTree"))).getRoot();
        String names = "";
        for (int i = 0; i < root.getChildCount(); i++)
            if ("PROGRAM".equals(((KvtMakroNode) root.getChildAt(i)).getKey()))
                for (int j = 0; j < root.getChildAt(i).getChildCount(); j++)
                    names += " " + ((KvtMakroNode) root.getChildAt(i).getChildAt(j)).getKey();
        return names;
    }
}
