/*
 * Shows a modal list of CPUs in which the user toggles each CPU's bus statistic and resets its
 * statistics. showDialog loads the CPU names and each CPU's current statistic state into arrays
 * indexed by CPU number, then fills the list with those indices. getItemForData draws each index
 * with its name and a start or stop icon. Toggling changes only the local state until
 * getPressedOption receives option 0, which starts or stops the statistic on every CPU.
 */
package com.garravan.kemro.kvs.diag.iomon;

import com.garravan.espresso.awt.item.KvIconicItem;
import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.dialog.KvDialogInfoInterface;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kv.widgets.list.KvDefaultListModel;
import com.garravan.kemro.kv.widgets.list.KvList;
import com.garravan.kemro.kvs.diag.iomon.util.IOMonUtil;
import com.garravan.kemro.kvs.widgets.KvsButton;
import com.garravan.kemro.plc.service.HmiIOService;
import com.garravan.util.ImageLoader;
import com.garravan.util.MultiResourceBundle;

import rentaria.awt.item.Item;
import rentaria.datasource.DataRenderer;
import rentaria.image.ImageBundle;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class IOMonCpuSelectionDialog implements DataRenderer,
                                                KvDialogInfoInterface,
                                                ActionListener{

    private KvList cpuSelector;
    /**
     * One item is reused for every row, so each render overwrites its name, enabled flag and icon
     * before returning it.
     */
    private KvIconicItem item;
    /**
     * cpuNames, cpuState and cpuIds have the same length and are filled only by showDialog, so it
     * must run before rendering, actions or the pressed option.
     */
    private String[] cpuNames;
    private boolean[] cpuState;
    private Integer[] cpuIds;
    private String title;
    private ImageBundle bundleStart;
    private ImageBundle bundleStop;
    private KvsButton buttonToggle;
    private KvsButton buttonReset;

    /**
     * Constructor for the dialog.
     * @param title a title of the dialog.
     */
    public IOMonCpuSelectionDialog(String title) {
        item = new KvIconicItem();
        item.setFixHeight(true);
        cpuIds = null;
        this.title = title;
        bundleStart = KvToolkit.createImageBundle(ImageLoader.loadStdIcon(
            "pdpstart32.gif"));
        bundleStop = KvToolkit.createImageBundle(ImageLoader.loadStdIcon(
            "pdpstop32.gif"));
    }

    public void showDialog(){
        cpuNames=IOMonUtil.getCpuNames();
        HmiIOService iosrv = HmiIOService.getService();
        int numCpus = cpuNames.length;
        cpuIds = new Integer[numCpus];
        cpuState = new boolean[numCpus];
        for (int i = 0; i < numCpus; i++) {
            // The list model holds CPU indices rather than names; two CPUs give entries 0 and 1,
            // which getItemForData maps back into cpuNames and cpuState.
            cpuIds[i] = new Integer(i);
            cpuState[i] = iosrv.isBusStatisticActive(i);
        }
        cpuSelector = new KvList();
        cpuSelector.setMultipleSelect(false);
        cpuSelector.setDataRenderer(this);
        cpuSelector.setListDataSource(new KvDefaultListModel(cpuIds));
        cpuSelector.setSelectedIndex(0);
        String txtToggle = MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.diag.iomon.text.ioMonTx", "btnToggleStatistics");
        buttonToggle = new KvsButton(txtToggle);
        buttonToggle.addActionListener(this);
        String txtReset = MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.diag.iomon.text.ioMonTx", "btnResetStatistics");
        buttonReset = new KvsButton(txtReset);
        buttonReset.addActionListener(this);

        KvDialog cpuSelectDialog = new KvDialog(1, title, true);
        cpuSelectDialog.getContent().add(cpuSelector.getScrollPanel(), BorderLayout.CENTER);
        cpuSelector.getScrollPanel().setPreferredSize(350,250);
        cpuSelectDialog.setDialogInfoInterface(this);
        cpuSelectDialog.addButton(buttonToggle, 1);
        cpuSelectDialog.addButton(buttonReset, 2);
        cpuSelectDialog.pack();
        cpuSelectDialog.showDialog();
    }

    public Item getItemForData(Object data) {
        int cpu = ((Integer)data).intValue();
        // An index past the name array yields null instead of an item.
        if (cpu < cpuNames.length) {
            item.setName(cpuNames[cpu]);
            item.setEnabled(true);
            if (cpuState[cpu])
                item.setImageBundle(bundleStart);
            else
                item.setImageBundle(bundleStop);
            return item;
        }
        return null;
    }

    public boolean getPressedOption(int option) {
        // Options other than 0 return without sending anything, so toggles made in the dialog are
        // not applied.
        if (option != 0)
            return true;
        else {
            // apply the toggled statistic states to all CPUs
            HmiIOService iosrv = HmiIOService.getService();
            for (int i = 0; i < cpuState.length; i++) {
                if (cpuState[i])
                    iosrv.startBusStatistic(i);
                else
                    iosrv.stopBusStatistic(i);
            }
            return true;
        }
    }


    public void actionPerformed(ActionEvent e) {
        int idx = cpuSelector.getSelectedIndex();
        // Without a selection inside the array range, neither button does anything.
        if ((idx < 0) || (idx >= cpuState.length))
            return;

        if (e.getSource()==buttonToggle) {
            cpuState[idx] = !cpuState[idx];
            // Repainting makes getItemForData redraw the row with the flipped icon.
            cpuSelector.repaint();
        } else {
            // Any other source, which here is the reset button, resets that CPU on the service at
            // once rather than waiting for option 0.
            HmiIOService.getService().resetStatistics(idx);
        }
    }


}
