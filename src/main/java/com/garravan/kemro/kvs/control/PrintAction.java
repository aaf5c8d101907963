package com.garravan.kemro.kvs.control;

import com.garravan.kemro.jni.NativeMemInfo;
import com.garravan.kemro.kv.control.KvAbstractAction;
import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.control.KvMask;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.dialog.KvTreeSelectionDialog;
import com.garravan.kemro.kv.widgets.tree.KvDefaultTreeDataModel;
import com.garravan.kemro.kv.widgets.tree.KvDefaultTreeNode;
import com.garravan.kemro.kvs.print.PrintDiag;
import com.garravan.kemro.kvs.print.PrintService;
import com.garravan.kemro.kvs.print.PrinterSettingsEvent;
import com.garravan.kemro.kvs.print.PrinterSettingsListener;
import com.garravan.util.Config;
import com.garravan.util.ImageLoader;
import com.garravan.util.LanguageChangedEvent;
import com.garravan.util.LanguageChangedListener;
import com.garravan.util.LanguageManager;
import com.garravan.util.TreeSort;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.util.Enumeration;

/**
 * Action that will open a dialog and further print an active KvFrame-Container
 * or different KvsMasks, that are children in the Container, or the entire
 * Container (complete window).
 *
 * @see KvsFrame
 * @see KvsMask
 */
public class PrintAction extends KvAbstractAction
                         implements LanguageChangedListener,
                                    PrinterSettingsListener {

    /**
     * The print source interface to be implemented by the class that provides
     * access to the printable masks
     */
    public interface MaskSoure {
       Enumeration getMasks();
    }

    /**
     * Base class of the print actions offered in the print dialog
     */
    public abstract class Action extends KvAbstractAction {

        public abstract void print(boolean withText);
        public abstract boolean canPrintText();

        /**
         * Firing the action directly always prints without text.
         */
        public void actionPerformed(ActionEvent e) {
            print(false);
        }

        /**
         * The Name value serves as the list label, the frame print title and the selection dialog
         * title. It becomes "null" while unset.
         */
        public String toString() {
            return String.valueOf(getValue("Name"));
        }
    }

    private class DefaultMaskSource implements MaskSoure{
       public Enumeration getMasks() {
          // The masks are re-read and sorted on every call, so masks added to the frame show up on
          // the next print.
          return TreeSort.sortEnumeration(frame.getAllMasks()).elements();
       }
    }


    private class FramePrintAction extends Action {

        public void print(boolean printText) {
            // Frame print has no text option, so asking for text throws instead of being ignored.
            if (printText)
                throw new IllegalArgumentException("Cannot print text");
            if (enoughMem())
                PrintService.getService().printFrame(frame, toString());
        }

        public boolean canPrintText() {
            return false;
        }
    }


    /**
     * The action for minimal configuration of the mask-print
     */
    private class MaskPrintAction extends Action {

        public void print(boolean printText) {
            if (enoughMem()) {
                KvsMask mask = (KvsMask)frame.getCurrentMask();
                // Nothing is printed when the frame has no current mask.
                if (mask != null)
                    PrintService.getService().printMask(mask, printText);
            }
        }

        public boolean canPrintText() {
            return true;
        }
    }


    /**
     * The action for minimal configuration of the selection list of
     * masks to print
     */
    private class SelMaskPrintAction extends Action {
        private Object[] lastSelection;

        public void print(boolean printText) {
            if (enoughMem()) {
                // New Tree directed to the selection Dlg
                KvDefaultTreeNode root = new KvDefaultTreeNode();
                KvDefaultTreeDataModel model = new KvDefaultTreeDataModel(root);
                KvDefaultTreeNode node;
                KvsMask mask;

                // Add to the select-tree all masks that are printable
                for (Enumeration it = maskSource.getMasks(); it.hasMoreElements();) {
                    mask = (KvsMask)it.nextElement();
                    if (maskIsPrintable(mask)) {
                        KvDefaultTreeNode maskNode = new KvDefaultTreeNode();
                        maskNode.setData(mask, model);
                        root.add(maskNode, model);

                        // Add to the current tree node all Views that allow print
                        Enumeration views = mask.getViews();
                        KvMask.View view;

                        // Add all the Views to the dialog
                        while (views.hasMoreElements()) {
                            view = (KvMask.View)views.nextElement();

                            // Add only Views that are not the First, to not have doublications of masks in the tree
                            if (view.getComponent() != mask) {
                                node = new KvDefaultTreeNode();
                                node.setData(view, model);
                                maskNode.add(node, model);
                            }
                        }
                    }
                }

                // Open mask selection dialog
                KvTreeSelectionDialog dlg = new KvTreeSelectionDialog(toString(), model, "print.maskSelect");
                if (lastSelection != null)
                    dlg.setSelectedObjects(lastSelection);
                dlg.showDialog();

                // If OK was pressed then print the selected masks/views
                if (dlg.isOption(0)) {
                    // The selection is kept even when it is null and is restored as the
                    // preselection the next time the dialog opens.
                    Object selected[] = lastSelection = dlg.getSelectedComponents();

                    if (selected != null) {
                        // Complete masks that are relavant for printing
                        for (int i = selected.length - 1; i >= 0; i--) {
                            if (selected[i] instanceof KvsMask)
                                ((KvsMask)selected[i]).completeMask();
                        }
                        // Print masks
                        PrintService.getService().printMasks(selected, null, printText);
                    }
                }
            }
        }

        public boolean canPrintText() {
            return true;
        }
    }


    /**
     * Action for minimal operation to configure the Proint
     */
    private class ConfigPrinterAction extends KvAbstractAction {

        public void actionPerformed(ActionEvent e) {
            PrintService.getService().showConfigureDialog();
        }

        public String toString() {
            return String.valueOf(getValue("Name"));
        }
    }


    protected KvsFrame frame;
    protected Action   framePrintAction;
    protected Action   maskPrintAction;
    protected Action   selMaskPrintAction;
    protected KvAbstractAction    configureAction;
    protected static PrintAction instance;
    protected boolean            dialogVisible;
    protected MaskSoure maskSource = new DefaultMaskSource();


    protected PrintAction() {
        // The frame must be a KvsFrame, otherwise the cast throws ClassCastException.
        this.frame = (KvsFrame)KvFrame.getInstance();
        framePrintAction     = new FramePrintAction();
        maskPrintAction      = new MaskPrintAction();
        selMaskPrintAction   = new SelMaskPrintAction();
        configureAction      = new ConfigPrinterAction();

        PrintService pSrv = PrintService.getService();
        pSrv.addPrinterSettingsListener(this);

        frame.getLanguageManager().addLanguageChangedListener(this);
        // Needs all four actions already created, because languageChanged() and
        // updateActionStates() both dereference them.
        languageChanged();

        updateActionStates(pSrv.onlyHardcopySupported(),
                           pSrv.isServiceConfigured());

    }

    /**
     * The source is used only by the selection print and must not be null, since its getMasks() is
     * called there.
     */
    public void setMaskSource (MaskSoure src) {
       maskSource = src;
    }


    /**
     * Every print path checks this first. When memory is short, the user sees an error dialog and
     * nothing is printed.
     */
    private boolean enoughMem() {
        boolean enoughMem = NativeMemInfo.isEnoughMemAvailable();
        if (!enoughMem) {
            LanguageManager langMgr = frame.getLanguageManager();
            KvMessageDialog.showErrorMessage(langMgr.getStringResource("printMemErrorTxt"),
                                       langMgr.getStringResource("memErrorTitle"),
                                       true, null);
        }
        return enoughMem;
    }


    // PrinterSettingsListener API

    // Called when the settings for the print-service have changed
    public void settingsChanged(PrinterSettingsEvent evt) {
        updateActionStates(evt.onlyHardCopyEnabled(), evt.isPrintingEnabled());
    }

    /**
     * Return the Action that lets the user select the masks to print
     * @return the Action for the selected masks print
     * @see KvAbstractAction, Action
     */
    public Action getMaskSelPrintAction() {
        return selMaskPrintAction;
    }

    /**
     * Return the Action that will print the currently selected mask,
     * once fired
     * @return the Action for the mask print
     * @see KvAbstractAction, Action
     */
    public Action getMaskPrintAction() {
        return maskPrintAction;
    }

    /**
     * Return the Action that will print the complete frame,
     * once fired
     * @return the Action for the frame print
     * @see KvAbstractAction, Action
     */
    public Action getFramePrintAction() {
        return framePrintAction;
    }

    /**
     * Return the KvAbstractAction that opens the printer configuration
     * @return the Action for the printer configuration
     * @see KvAbstractAction
     */
    public KvAbstractAction getConfigureAction() {
        return configureAction;
    }


    /**
     * Print action performed
     */
    public void actionPerformed(ActionEvent evt) {
        // Re-entry guard: a second trigger while the print dialog is open returns at once. The
        // finally block clears the flag even if building the dialog or printing throws.
        if(dialogVisible) return;
        dialogVisible = true;
        Image setupIcon;
        try {
            Action list[] = {framePrintAction, maskPrintAction, selMaskPrintAction};
            setupIcon = ImageLoader.loadStdIcon("setup32.gif");

            PrintDiag dialog = new PrintDiag(list, configureAction,
                                     frame.getLanguageManager().getStringResource("printDiagTitle"),
                                     "", "", setupIcon);
            dialog.pack();
            dialog.showDialog();
            Action action = dialog.getSelectedAction();
            // The chosen action may have been disabled by a settings change while the dialog was
            // shown, so only an action that is still enabled prints.
            if (action != null && action.isEnabled())
                action.print(dialog.isPrintText());
        } finally {
            dialogVisible = false;
        }
    }


    // LanguageChangedListener API
    public void languageChanged(LanguageChangedEvent evt) {
        languageChanged();
    }


    // "Protected"
    protected void updateActionStates(boolean onlyHardcopy, boolean printingEnabled) {
        // Frame print depends only on printingEnabled. In hardcopy-only mode both mask actions
        // stay disabled whatever printingEnabled is.
        framePrintAction.setEnabled(printingEnabled);
        if (onlyHardcopy) {
            selMaskPrintAction.setEnabled(false);
            maskPrintAction.setEnabled(false);
        } else {
            selMaskPrintAction.setEnabled(printingEnabled);
            maskPrintAction.setEnabled(printingEnabled);
        }
    }


    protected void languageChanged() {
        LanguageManager mgr = frame.getLanguageManager();
        configureAction.  putValue("Name", mgr.getStringResource("configPrinterLabel"));
        framePrintAction. putValue("Name", mgr.getStringResource("hardcopyLabel"));
        maskPrintAction.  putValue("Name", mgr.getStringResource("maskPrintLabel"));
        selMaskPrintAction.putValue("Name", mgr.getStringResource("selMaskPrintLabel"));

    }


    /**
     * Return the PrintAction-instance
     * @return return the PrintAction
     * @see PrintAction
     */
    public static PrintAction getInstance() {
        // Created lazily. The constructor registers listeners with the print service and the
        // language manager, so this happens once per instance.
        if (instance == null) {
            instance = new PrintAction();
        }
        return instance;
    }



    /**
     * Checks whether a mask has "printable" set or not.
     *
     * @param mask the mask to check
     * @return true if mask has "printable" set and a configuration
     *    property entry (Printable.<id>) does not define otherwise.
     */
    private boolean maskIsPrintable(KvsMask mask) {
        boolean isPrintable = mask.isPrintable();

        // check the configuration for a property entry
        String property = "Printable." + mask.getID();
        // The Printable.<id> entry overrides the mask's own flag only when it is present. If it is
        // absent, mask.isPrintable() stands.
        if (Config.getProperties().getProperty(property) != null)
            isPrintable = Config.getBooleanProperty(property);

        return isPrintable;
    }

}
