/*
 * Modal dialog that lets the user pick a destination recipe path from a path select box filled
 * from the recipe path configuration. The dialog is its own dialog-info handler, so the option of
 * the pressed button is stored in result and read back with getValue. The selected path index is
 * tracked from the box's action events and read with getSelectionIndex. The caller reads both
 * values after showDialog returns.
 */
package com.garravan.kemro.kvs.recipe.framework;

import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.dialog.KvDialogInfoInterface;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.recipe.manager.KvsRecipeCfg;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class KvsCopyDialog extends KvDialog implements KvDialogInfoInterface
{
    private KvPanel            dlgPanel = new KvPanel();
    private PathSelectBox      destPath = new PathSelectBox();
    /**
     * Stays 0, the first configured path, if the box never fires an action event.
     */
    private int                pathIndex = 0;
    private int                result;

    public KvsCopyDialog(String title, String okButtText, String cancelButtText, final KvsRecipeCfg cfg)
    {
        super(title);
        setDialogInfoInterface(this);
        getOkButton().setText(okButtText);
        getCancelButton().setText(cancelButtText);
        dlgPanel.setPreferredSize(new Dimension(250,80));
        add(dlgPanel);
        destPath.setPreferredSize(new Dimension(200, 30));
        destPath.setConfig(cfg);
        dlgPanel.add(destPath);
        // Each selection event overwrites pathIndex, so only the last choice counts.
        destPath.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                pathIndex = ((PathSelectBox) e.getSource()).getSelectedIndex();
            }
        });
    }

    public int getSelectionIndex()
    {
        return pathIndex;
    }

    /**
     * Records the pressed option and returns true for every option. The framework's Copy treats an
     * option of 1 as cancel.
     */
    public boolean getPressedOption(int option)
    {
        this.result = option;
        return true;
    }

    public int getValue()
    {
        return this.result;
    }
}
