package com.garravan.kemro.kvs.diag.varmon;

import static org.junit.Assert.assertEquals;

import com.garravan.kemro.kvs.KvsRuntime;
import com.garravan.kemro.kvs.Screens;
import com.garravan.kemro.plc.network.rpc.RPCIecValue;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;

import java.util.Vector;
import java.util.concurrent.Callable;

import org.junit.Test;

import stubs.controller.ControllerData;
import stubs.controller.Variable;

/**
 * The variable monitor's groups on the stand-in.
 */
public class VMonGroupTest extends KvsRuntime {

    /**
     * An active group's variables are polled: a value changed by another program shows.
     */
    @Test
    public void showsValuesChangedOutside() throws Exception {
        HmiVariableService service = HmiVariableService.getService();
        service.startUpdate(); // as KvsApplication starts it
        final KVariable speed = service.getVariable("APPL.Main.speed");
        Vector vars = new Vector();
        vars.addElement(speed);
        VMonGroup group = new VMonGroup("outside");
        group.addVars(vars);
        group.activate();
        // written on the controller, not by this program
        ControllerData data = s_controller.getData();
        Variable outside = data.getVariable("APPL.Main.speed");
        RPCIecValue value = outside.getValue();
        value.intValue = 321;
        data.writeValue(outside, value);
        Screens.waitFor(new Callable() {
            public Object call() {
                return Boolean.valueOf(new Integer(321).equals(speed.getValue()));
            }
        });
    }

    /**
     * After a lost connection and a reconnect the variable monitor holds its header, tabs and
     * soft keys once (the old ones stayed, the soft keys drawn over each other).
     */
    @Test
    public void rebuildsOnceAfterAReconnect() throws Exception {
        final VarMon mask = new VarMon();
        final int[] count = new int[2];
        Screens.onScreen(new Runnable() {
            public void run() {
                mask.completeMask();
                mask.onShow(); // as the frame shows it
                count[0] = mask.getComponentCount();
                mask.connectionLost();
                mask.reconnect();
                count[1] = mask.getComponentCount();
            }
        });
        assertEquals(3, count[0]);
        assertEquals(3, count[1]);
    }
}
