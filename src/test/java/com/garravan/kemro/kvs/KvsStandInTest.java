package com.garravan.kemro.kvs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garravan.kemro.kv.widgets.table.KvTableSelectionEvent;
import com.garravan.kemro.kv.widgets.table.KvTableSelectionListenerInterface;
import com.garravan.kemro.kvs.control.KvsUserManager;
import com.garravan.kemro.kvs.recipe.framework.KvsRecipeTable;
import com.garravan.kemro.kvs.recipe.framework.KvsRecipeTableModel;
import com.garravan.kemro.kvs.recipe.manager.KvsRecipeManager;
import com.garravan.kemro.kvs.widgets.KvsAnalogBar;
import com.garravan.kemro.kvs.widgets.KvsCheckBox;
import com.garravan.kemro.kvs.widgets.KvsTextField;
import com.garravan.kemro.plc.network.AbstractUser;
import com.garravan.kemro.plc.network.SimpleUser;
import com.garravan.kemro.plc.service.DefaultVarGroupStorage;
import com.garravan.kemro.plc.service.HmiInfologService;
import com.garravan.kemro.plc.service.HmiService;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import rentaria.datasource.DataSource;
import rentaria.datasource.DataSourceListener;
import stubs.controller.ControllerTest;

/**
 * The KVS library's jobs against the stand-in: recipes of its variable group "Main" saved, loaded
 * back into the controller, listed, renamed and deleted by the recipe manager the recipe mask works
 * through; widgets bound to its variables show their values.
 */
public class KvsStandInTest {

    private static final String FOLDER = "target/recipes-test";

    @BeforeClass
    public static void start() throws IOException {
        ControllerTest.start();
    }

    @AfterClass
    public static void stop() throws IOException {
        ControllerTest.stop();
    }

    @Test
    public void savesLoadsListsRenamesAndDeletesRecipes() throws Exception {
        File[] old = new File(FOLDER).listFiles();
        for (int i = 0; old != null && i < old.length; i++)
            old[i].delete();
        AbstractUser admin = new SimpleUser("admin");
        admin.setPassword("admin");
        assertTrue(KvsUserManager.getSharedInstance().login(admin, null, false, false, true, null, null));
        // the manager keeps its last recipe in the home folder: here in target
        String home = System.getProperty("user.home");
        System.setProperty("user.home", "target");
        KvsRecipeManager manager;
        try {
            manager = new KvsRecipeManager("MoldData", "Main", false, null);
        } finally {
            System.setProperty("user.home", home);
        }
        manager.setLoadPath(FOLDER, false);
        manager.setSavePath(FOLDER, false);
        HmiVariableService service = HmiVariableService.getService();
        KVariable speed = service.getVariable("APPL.Main.speed");

        service.writeValue(speed, new Integer(11));
        manager.setRecipeName("alpha.xml", false);
        manager.save();
        service.writeValue(speed, new Integer(22));
        manager.setRecipeName("beta.xml", false);
        manager.save();

        manager.load("alpha.xml", false);
        service.readValue(speed);
        assertEquals(new Integer(11), speed.getValue());
        manager.load("beta.xml", false);
        service.readValue(speed);
        assertEquals(new Integer(22), speed.getValue());
        assertEquals(2, new KvsRecipeTableModel(FOLDER + "/").getRowCount());

        manager.rename("beta.xml", "gamma.xml");
        assertTrue(manager.fileExistLoad("gamma.xml"));
        manager.delete("alpha.xml");
        assertEquals(1, new KvsRecipeTableModel(FOLDER + "/").getRowCount());
        try {
            manager.load("alpha.xml", false);
            fail("a missing recipe loaded");
        } catch (Exception e) {
            assertFalse(manager.fileExistLoad("alpha.xml"));
        }
    }

    /**
     * A recipe holding an empty text (an empty Value element) loads it as "" (the element has no
     * text child, and the load stopped with an UnwrittenVarException).
     */
    @Test
    public void recipeWithAnEmptyTextLoads() throws Exception {
        new File(FOLDER).mkdirs();
        FileWriter file = new FileWriter(FOLDER + "/empty.xml");
        file.write("<HMI_Data><Variable Name=\"APPL.Main.text\"><Typ>STRING</Typ><Value/></Variable></HMI_Data>");
        file.close();
        HmiVariableService service = HmiVariableService.getService();
        KVariable text = service.getVariable("APPL.Main.text");
        service.writeValue(text, "ready");
        new DefaultVarGroupStorage(FOLDER).load("empty.xml");
        service.readValue(text);
        assertEquals("", text.getValue());
    }

    /**
     * A recipe file that is no well-formed XML fails its load (nothing was read and the load
     * returned as if it had loaded).
     */
    @Test(expected = IOException.class)
    public void recipeThatDoesNotParseFailsItsLoad() throws Exception {
        new File(FOLDER).mkdirs();
        FileWriter file = new FileWriter(FOLDER + "/broken.xml");
        file.write("<HMI_Data><Variable Name=\"APPL.Main.text\">");
        file.close();
        new DefaultVarGroupStorage(FOLDER).load("broken.xml");
    }

    /**
     * A saved recipe reaches the info log (its entry, written without a host, was not sent: the
     * null host threw in the RPC stream).
     */
    @Test
    public void savedRecipeReachesTheInfoLog() throws Exception {
        AbstractUser admin = new SimpleUser("admin");
        admin.setPassword("admin");
        assertTrue(KvsUserManager.getSharedInstance().login(admin, null, false, false, true, null, null));
        String home = System.getProperty("user.home");
        System.setProperty("user.home", "target"); // where the manager keeps its last recipe
        KvsRecipeManager manager = new KvsRecipeManager("MoldData", "Main", false, null);
        System.setProperty("user.home", home);
        manager.setSavePath(FOLDER + "-log", false);
        manager.setRecipeName("delta.xml", false);
        HmiInfologService infolog = HmiInfologService.getService();
        int before = infolog.getAllEntries().size();
        manager.save();
        Vector entries = infolog.getAllEntries();
        assertEquals(before + 1, entries.size());
        // no raw key of its medium at the end, which no text resource holds
        assertEquals("Save \"" + FOLDER + "-log/delta.xml\" (Main)", entries.lastElement().toString());
    }

    /**
     * A recipe saved to a save path other than the load path is the one the next start loads (the
     * load path was kept with its name, so the start looked for it there).
     */
    @Test
    public void nextStartLoadsTheRecipeSavedElsewhere() throws Exception {
        AbstractUser admin = new SimpleUser("admin");
        admin.setPassword("admin");
        assertTrue(KvsUserManager.getSharedInstance().login(admin, null, false, false, true, null, null));
        String home = System.getProperty("user.home");
        System.setProperty("user.home", "target"); // where the manager keeps its last recipe
        try {
            KvsRecipeManager manager = new KvsRecipeManager("MoldData", "Main", false, null);
            manager.setLoadPath(FOLDER + "-load", false);
            manager.setSavePath(FOLDER + "-save", false);
            manager.setRecipeName("epsilon.xml", false);
            manager.save();
            assertTrue(new KvsRecipeManager("MoldData", "Main", true, null).lastRecipeLoaded());
        } finally {
            System.setProperty("user.home", home);
        }
    }

    /**
     * A search finds a name once enough of its end is cut, though a shorter name is used up
     * before (the search gave up early).
     */
    @Test
    public void searchFindsALongNameBesideAShortOne() throws Exception {
        File folder = new File(FOLDER + "-search");
        folder.mkdirs();
        new File(folder, "a.xml").createNewFile();
        new File(folder, "mold_2024.xml").createNewFile();
        KvsRecipeTable table = new KvsRecipeTable();
        table.dataModel.setPath(folder.getPath() + "/");
        table.find("mold");
        assertEquals("mold_2024.xml", table.getSelection().elementAt(0));
    }

    /**
     * After a rename the recipe table is told of the rows read again (it showed the old name until
     * something repainted it), and the mask's keys, hearing of the cleared selection, see no
     * recipe selected (they saw the old name and stayed enabled).
     */
    @Test
    public void renamedRecipeIsToldAndNoneStaysSelected() throws Exception {
        File folder = new File(FOLDER + "-table");
        folder.mkdirs();
        new File(folder, "zeta.xml").delete();
        new File(folder, "beta.xml").createNewFile();
        final KvsRecipeTable table = new KvsRecipeTable();
        table.dataModel.setPath(folder.getPath() + "/");
        table.find("beta");
        final Vector told = new Vector();
        table.dataModel.addDataSourceListener(new DataSourceListener() {
            public void contentsChanged(int flags, DataSource source) {
                told.addElement("rows");
            }
            public void dataRemoved(Object data, DataSource source) {}
        });
        table.addTableSelectionListener(new KvTableSelectionListenerInterface() {
            public void valueChanged(KvTableSelectionEvent event) {
                try {
                    told.addElement(table.getSelection().elementAt(0));
                } catch (Exception e) {
                    told.addElement("none");
                }
            }
        });
        new File(folder, "beta.xml").renameTo(new File(folder, "zeta.xml"));
        table.refresh();
        assertEquals("[rows, none]", told.toString());
    }

    @Test
    public void boundWidgetsShowTheValueAtOnce() {
        KvsTextField text = new KvsTextField();
        text.setVariable("APPL.Main.text");
        assertEquals("ready", text.getText());
        KvsCheckBox box = new KvsCheckBox();
        box.setVariable("APPL.Main.enabled");
        assertTrue(box.getState());
        KvsAnalogBar bar = new KvsAnalogBar();
        bar.setMaximum(200);
        bar.setVariable("APPL.Main.position");
        assertEquals(12.5, bar.getActValue(), 0);
    }
}
