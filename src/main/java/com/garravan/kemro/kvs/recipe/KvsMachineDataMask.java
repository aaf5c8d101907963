/*
 * Shows six buttons that load and save three XML data files (machine data, mold lintab and flow
 * lintab), each through its own KvsRecipeManager. The constructor first picks one folder for all
 * three files. That is a fixed harddisk path when SystemInfo reports HW_OF; otherwise it is
 * derived from where the class file was loaded. Each button's listener calls load or save on its
 * manager, prints the outcome and logs any exception at debug level rather than passing it on.
 * changeLocale then replaces the placeholder English texts with resource strings.
 */
package com.garravan.kemro.kvs.recipe;

import com.ibm.log4j.Category;
import com.garravan.kemro.jni.SystemInfo;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.control.KvsMask;
import com.garravan.kemro.kvs.recipe.manager.KvsRecipeManager;
import com.garravan.kemro.kvs.widgets.KvsActionButton;
import com.garravan.util.MultiResourceBundle;

import rentaria.awt.layout.VFlowLayout;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.util.Locale;

public class KvsMachineDataMask extends KvsMask {

    /**
     * Resource bundle base name; changeLocale looks up every title and button text under it.
     */
    static String RESOURCE = "com.garravan.kemro.kvs.recipe.text.kvsMachineDataMaskTx";
    private static final Category CATEGORY = Category.getInstance(KvsMachineDataMask.class.getName());
    private KvsRecipeManager rcpMgr;
    private KvsRecipeManager rcpMgrMoldLintab;
    private KvsRecipeManager rcpMgrFlowLintab;
    /**
     * Folder for all three data files. It stays at this value only on HW_OF hardware; otherwise
     * the constructor overwrites it before any manager is created.
     */
    private String PATH = "/harddisk1/machinedata";
    private static final String FILENAME = "machinedata.xml";
    private static final String FILENAMEMOLDLINTAB = "moldlintab.xml";
    private static final String FILENAMEFLOWLINTAB = "flowlintab.xml";

    KvsActionButton loadButton = new KvsActionButton();
    KvsActionButton saveButton = new KvsActionButton();
    KvsActionButton loadButtonMoldLintab = new KvsActionButton();
    KvsActionButton saveButtonMoldLintab = new KvsActionButton();
    KvsActionButton loadButtonFlowLintab = new KvsActionButton();
    KvsActionButton saveButtonFlowLintab = new KvsActionButton();

    public KvsMachineDataMask() throws Exception {
        // on other hardware the data lies next to the class files
        if (SystemInfo.getHWType() != SystemInfo.HW_OF) {
            PATH = KvsMachineDataMask.class.getResource("KvsMachineDataMask.class").getFile();
            // Keeps the part of the class file location in front of the package path. For example,
            // "/opt/app/classes/com/garravan/kemro/kvs/recipe/KvsMachineDataMask.class" becomes
            // "/opt/app/classes". If the package path is not found, indexOf gives -1, substring
            // throws and the constructor fails.
            PATH = PATH.substring(0, PATH.indexOf("/com/garravan/kemro/kvs/recipe/KvsMachineDataMask"));
            // From a jar ("file:/opt/app/app.jar!") the data lies in the jar's folder, "/opt/app".
            if (PATH.endsWith("!")) PATH = PATH.substring(PATH.indexOf(':') + 1, PATH.lastIndexOf('/'));
        }
        
        setTitle("Machine Data");
        setShortTitle("Mach.Data");
        setLayout(new BorderLayout());

        // container for all elements in this mask
        Container container = new KvPanel(new VFlowLayout(0, 5, 5));
        add(container, BorderLayout.WEST);

        // The managers must be built after PATH is final, since each one takes it as both load and
        // save path. setRecipeName gives each one its fixed file name, which the save buttons rely
        // on because save() is called without a name.
        rcpMgr = new KvsRecipeManager("MachineData", "VG_MachineData", false, null);
        rcpMgr.setLoadPath(PATH);
        rcpMgr.setSavePath(PATH);
        rcpMgr.setRecipeName(FILENAME, false);
        
        rcpMgrMoldLintab = new KvsRecipeManager("MoldLintabData", "VG_MoldLintab", false, null);
        rcpMgrMoldLintab.setLoadPath(PATH);
        rcpMgrMoldLintab.setSavePath(PATH);
        rcpMgrMoldLintab.setRecipeName(FILENAMEMOLDLINTAB, false);
      
        rcpMgrFlowLintab = new KvsRecipeManager("FlowLintabData", "VG_FlowLintab", false, null);
        rcpMgrFlowLintab.setLoadPath(PATH);
        rcpMgrFlowLintab.setSavePath(PATH);
        rcpMgrFlowLintab.setRecipeName(FILENAMEFLOWLINTAB, false);

        // These English texts stay only at design time; at run time changeLocale at the end of the
        // constructor replaces them from the resource bundle.
        loadButton.setText("load Mach.Data");
        saveButton.setText("save Mach.Data");
        loadButtonMoldLintab.setText("load Mold Lintab");
        saveButtonMoldLintab.setText("save Mold Lintab");
        loadButtonFlowLintab.setText("load Flow Lintab");
        saveButtonFlowLintab.setText("save Flow Lintab");

        loadButton.setBackground(KvConstants.APP_BG);
        saveButton.setBackground(KvConstants.APP_BG);
        loadButtonMoldLintab.setBackground(KvConstants.APP_BG);
        saveButtonMoldLintab.setBackground(KvConstants.APP_BG);
        loadButtonFlowLintab.setBackground(KvConstants.APP_BG);
        saveButtonFlowLintab.setBackground(KvConstants.APP_BG);

        // load passes the file name again with the same false flag used in setRecipeName. A
        // failure prints "NOT loaded" and goes to the debug log; the exception never leaves the
        // listener, and no dialog is shown.
        loadButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                try {
                    rcpMgr.load(FILENAME, false);
                    System.out.println("machine data loaded");
                } catch (Exception e) {
                    System.out.println("machine data NOT loaded");
                    CATEGORY.debug(null, e);
                }
            }
        });

        // save() writes through the manager's configured path and name; errors are handled as for
        // loading, only printed and logged.
        saveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                try {
                    rcpMgr.save();
                    System.out.println("machine data saved");
                } catch (Exception e) {
                    System.out.println("machine data NOT saved");
                    CATEGORY.debug(null, e);
                }
            }
        });
        
        // The mold lintab pair works like the machine data pair, but on its own manager and file.
        loadButtonMoldLintab.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                try {
                    rcpMgrMoldLintab.load(FILENAMEMOLDLINTAB, false);
                    System.out.println("mold lintab loaded");
                } catch (Exception e) {
                    System.out.println("mold lintab not loaded");
                    CATEGORY.debug(null, e);
                }
            }
        });

        saveButtonMoldLintab.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                try {
                    rcpMgrMoldLintab.save();
                    System.out.println("mold lintab saved");
                } catch (Exception e) {
                    System.out.println("mold lintab NOT saved");
                    CATEGORY.debug(null, e);
                }
            }
        });
        
        // The flow lintab pair follows the same pattern with rcpMgrFlowLintab and flowlintab.xml.
        loadButtonFlowLintab.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                try {
                    rcpMgrFlowLintab.load(FILENAMEFLOWLINTAB, false);
                    System.out.println("flow lintab loaded");
                } catch (Exception e) {
                    System.out.println("flow lintab not loaded");
                    CATEGORY.debug(null, e);
                }
            }
        });

        saveButtonFlowLintab.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                try {
                    rcpMgrFlowLintab.save();
                    System.out.println("flow lintab saved");
                } catch (Exception e) {
                    System.out.println("flow lintab NOT saved");
                    CATEGORY.debug(null, e);
                }
            }
        });

        // The order of these adds sets the order of the buttons in the panel: each load button
        // comes just before its save button.
        container.add(loadButton);
        container.add(saveButton);
        container.add(loadButtonMoldLintab);
        container.add(saveButtonMoldLintab);
        container.add(loadButtonFlowLintab);
        container.add(saveButtonFlowLintab);

        setDisplayLevel(10);

        // In a GUI builder the placeholder texts are kept; otherwise texts come from the bundle
        // for the default locale.
        if (!Beans.isDesignTime())
        {
            changeLocale(Locale.getDefault());
        }
    }

    @Override
    public void changeLocale(Locale l) {
        // The Locale argument is not used; each text is looked up only by bundle name and key, so
        // all six button keys must exist in the bundle.
        setTitle(MultiResourceBundle.getStringResource(RESOURCE,"MachineData.setTitle"));
        setShortTitle(MultiResourceBundle.getStringResource(RESOURCE,"MachineData.setShortTitle"));
        
        loadButton.setText(MultiResourceBundle.getStringResource(RESOURCE,"loadButton.setText"));
        saveButton.setText(MultiResourceBundle.getStringResource(RESOURCE,"saveButton.setText"));
        loadButtonMoldLintab.setText(MultiResourceBundle.getStringResource(RESOURCE,"loadButtonMoldLintab.setText"));
        saveButtonMoldLintab.setText(MultiResourceBundle.getStringResource(RESOURCE,"saveButtonMoldLintab.setText"));
        loadButtonFlowLintab.setText(MultiResourceBundle.getStringResource(RESOURCE,"loadButtonFlowLintab.setText"));
        saveButtonFlowLintab.setText(MultiResourceBundle.getStringResource(RESOURCE,"saveButtonFlowLintab.setText"));
    }
}
