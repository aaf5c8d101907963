package com.garravan.kemro.kvs.alarm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.garravan.kemro.kvs.KvsRuntime;
import com.garravan.kemro.kvs.Screens;
import com.garravan.kemro.kvs.control.KvsShutDownManager;
import com.garravan.kemro.plc.alarm.HmiAlarm;
import com.garravan.kemro.plc.network.SaAlarm;
import com.garravan.kemro.plc.network.rpc.RPCIecValue;
import com.garravan.kemro.plc.service.HmiAlarmService;
import com.garravan.kemro.plc.service.HmiService;
import com.garravan.util.Config;

import java.awt.image.PixelGrabber;
import java.util.Hashtable;
import java.util.concurrent.Callable;

import org.junit.Test;

import stubs.controller.ControllerData;
import stubs.controller.Variable;

/**
 * The alarm mask on the stand-in.
 */
public class AlarmMaskTest extends KvsRuntime {

    /**
     * After a reconnect (the services closed, as KvsApplication.reconnectApp does, and the masks
     * told by the shut down manager) the mask shows the alarms of the new alarm service.
     */
    @Test
    public void showsTheAlarmsAfterAReconnect() throws Exception {
        final AlarmMask mask = new AlarmMask();
        HmiService.closeAllServices();
        KvsShutDownManager.getInstance().reconnected();
        HmiAlarmService.getService().componentShown(null); // the mask shown
        // the door opened on the controller
        ControllerData data = s_controller.getData();
        Variable door = data.getVariable("APPL.Main.doorOpen");
        RPCIecValue open = door.getValue();
        open.boolValue = true;
        data.writeValue(door, open);
        Screens.waitFor(new Callable() {
            public Object call() {
                return Boolean.valueOf(mask.tablePanes[0].getTable().getModel().getRowCount() == 1);
            }
        });
    }

    /**
     * The State column's icons (deleted, inactive, acknowledged, active) tell the states apart,
     * each in a colour of its own (all four were one transparent placeholder).
     */
    @Test
    public void stateIconsDiffer() throws Exception {
        Hashtable colours = new Hashtable();
        for (int state = 0; state < 4; state++) {
            SaAlarm saAlarm = new SaAlarm();
            saAlarm.setState(state);
            int[] pixel = new int[1];
            new PixelGrabber(new HmiAlarm(saAlarm, null).getIcon(), 8, 8, 1, 1, pixel, 0, 1).grabPixels();
            colours.put(new Integer(pixel[0]), new Integer(state));
        }
        assertEquals(4, colours.size());
    }

    /**
     * A column hidden by AlarmTableColsVisible leaves the shared column titles alone: a second
     * mask shows the titles of the first (it showed "Alarm text" where "Class" belongs).
     */
    @Test
    public void secondMaskKeepsTheColumnTitles() throws Exception {
        Config.writeProperty("AlarmTableColsVisible", "on|off|on|on|on");
        try {
            String[] first = titles(new AlarmMask());
            assertEquals(4, first.length);
            assertArrayEquals(first, titles(new AlarmMask()));
        } finally {
            Config.removeProperty("AlarmTableColsVisible");
        }
    }

    private static String[] titles(AlarmMask mask) {
        AlarmMask.AlarmSorter sorter = (AlarmMask.AlarmSorter) mask.tablePanes[0].getTable().getModel();
        return ((KvsAlarmTableModel) sorter.getModel()).getHeaderText();
    }
}
