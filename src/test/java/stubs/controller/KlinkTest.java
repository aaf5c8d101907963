/*
 * Runs the same controller over the klink connection type. The class starts it once with a data
 * file that sets doorOpen TRUE, so the door alarm is pending from the start. Each test selects the
 * connection through a system property (the message service has its own) and turns on browse mode
 * where it uses HMI services. Each test undoes those settings and closes the services in a
 * finally, so later tests see the defaults. Several results arrive after a delay, so tests poll up
 * to 50 times at 100 ms, five seconds in all, before they check.
 */
package stubs.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.garravan.kemro.plc.catalog.KCatCanBus;
import com.garravan.kemro.plc.catalog.KCatReadable;
import com.garravan.kemro.plc.network.SaAlarmInfo;
import com.garravan.kemro.plc.network.StaRepStateExt;
import com.garravan.kemro.plc.network.rpc.RPCIecValue;
import com.garravan.kemro.plc.network.sdr.SdrSaNetworkClient;
import com.garravan.kemro.plc.network.sdr.SdrSvNetworkClient;
import com.garravan.kemro.plc.service.HmiAlarmService;
import com.garravan.kemro.plc.service.HmiIOService;
import com.garravan.kemro.plc.service.HmiService;
import com.garravan.kemro.plc.service.HmiSystemService;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.serviceclient.alarm.KMessage;
import com.garravan.kemro.serviceclient.alarm.KMessageBuffer;
import com.garravan.kemro.serviceclient.alarm.KMessageService;
import com.garravan.util.Config;

import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The stand-in over klink (SDR): its messages listed by the klink message client over the report
 * system, and a variable read and written by the variable service with ConnectionType=klink.
 */
public class KlinkTest {

    /**
     * Created once and shared; null when port 111 can't be bound.
     */
    private static Controller s_controller;

    @BeforeClass
    public static void start() throws IOException {
        try {
            // The data file TeachControlTest.dataFile builds from this key and value makes
            // doorOpen a TRUE BOOL, so the door alarm is pending from the start.
            s_controller = new Controller(new ControllerData(TeachControlTest.dataFile("klink",
                new String[] { "var.APPL.Main.doorOpen", "BOOL:TRUE" })), 111, 0);
        } catch (BindException e) {
            // Skips every test of the class when the port can't be bound.
            Assume.assumeNoException("port mapper port 111 can't be bound", e);
        }
    }

    @AfterClass
    public static void stop() throws IOException {
        // Closes any services that a failed test left open before the controller goes.
        HmiService.closeAllServices();
        if (s_controller != null)
            s_controller.close();
    }

    @Test
    public void listsThePendingAlarmUntilItIsGone() throws Exception {
        // The message service takes its connection type from this property; the finally removes
        // it.
        System.setProperty(KMessageService.CONNECTION_TYPE_PROP, "klink");
        // The controller's own variable, so the test changes and restores it directly rather than
        // over the network.
        Variable door = s_controller.getData().getVariable("APPL.Main.doorOpen");
        RPCIecValue open = door.getValue();
        try {
            assertTrue(KMessageService.connect("localhost", 5000));
            KMessageBuffer buffer = KMessageService.getMessageBuffer(RepSysServer.CLASS_ALARM, true);
            assertNotNull(buffer);
            // Waits up to 5 s for the pending alarm to reach the buffer.
            for (int i = 0; i < 50 && buffer.getMessages().isEmpty(); i++)
                Thread.sleep(100);
            assertEquals(1, buffer.getMessages().size());
            KMessage msg = (KMessage) buffer.getMessages().elementAt(0);
            assertEquals("Door open", msg.getMessageText());
            assertTrue(msg.confirmAllowed());
            RPCIecValue closed = door.getValue();
            closed.boolValue = false;
            // The door is closed before quitting, so the alarm's cause is gone when it is quit.
            s_controller.getData().writeValue(door, closed);
            assertTrue(buffer.quitAllMessages());
            // Polled until the buffer empties, again up to 5 s.
            for (int i = 0; i < 50 && !buffer.getMessages().isEmpty(); i++)
                Thread.sleep(100);
            assertEquals(0, buffer.getMessages().size()); // no end mark listed as a message
        } finally {
            // Restores the door's value so that other tests find the alarm pending.
            s_controller.getData().writeValue(door, open);
            KMessageService.close();
            System.getProperties().remove(KMessageService.CONNECTION_TYPE_PROP);
        }
    }

    @Test
    public void variableServiceReadsAndWritesOverKlink() throws Exception {
        // Set before getService creates the service; the instanceof check confirms an SDR client
        // was chosen.
        System.setProperty("ConnectionType", "klink");
        HmiService.setBrowseMode(true);
        try {
            HmiVariableService service = HmiVariableService.getService();
            assertTrue(service.getNetworkClient() instanceof SdrSvNetworkClient);
            KVariable counter = service.getVariable("APPL.Main.counter");
            service.readValue(counter);
            // counter starts at 0 in this controller's data; the -77 written is then read back
            // over SDR.
            assertEquals(new Integer(0), counter.getValue());
            service.writeValue(counter, new Integer(-77));
            service.readValue(counter);
            assertEquals(new Integer(-77), counter.getValue());
        } finally {
            // Services closed, browse mode off and the property removed, so the next test starts
            // from the defaults.
            HmiService.closeAllServices();
            HmiService.setBrowseMode(false);
            System.getProperties().remove("ConnectionType");
        }
    }

    @Test
    public void ioServiceResetsAndSwitchesTheBusStatisticsOverKlink() throws Exception {
        System.setProperty("ConnectionType", "klink");
        HmiService.setBrowseMode(true);
        try {
            HmiIOService service = HmiIOService.getService();
            service.resetStatistics(0);
            // After the reset, the sent-message counter of CAN0 reads 0.
            assertEquals(0, ((KCatCanBus) service.getIOItem(0, "IO.CPU0.CAN0")).getCounterSent());
            // The statistic is switched on and then off, and each switch is checked by reading the
            // active flag back.
            service.startBusStatistic(0);
            assertTrue(service.isBusStatisticActive(0));
            service.stopBusStatistic(0);
            assertFalse(service.isBusStatisticActive(0));
        } finally {
            HmiService.closeAllServices();
            HmiService.setBrowseMode(false);
            System.getProperties().remove("ConnectionType");
        }
    }

    @Test
    public void ioServiceReadsAModulesValuesTwiceOverKlink() throws Exception {
        System.setProperty("ConnectionType", "klink");
        HmiService.setBrowseMode(true);
        try {
            HmiIOService service = HmiIOService.getService();
            Vector items = service.getSubItems(0, "IO.DI16");
            KCatReadable[] values = new KCatReadable[items.size()];
            items.copyInto(values);
            // Reads every child of IO.DI16 in one call.
            service.readValues(0, values);
            service.readValues(0, values); // the second read decodes into the pooled answers of the first
        } finally {
            HmiService.closeAllServices();
            HmiService.setBrowseMode(false);
            System.getProperties().remove("ConnectionType");
        }
    }

    @Test
    public void statusReportIsWrittenOverKlink() throws Exception {
        System.setProperty("ConnectionType", "klink");
        HmiService.setBrowseMode(true);
        try {
            HmiSystemService service = HmiSystemService.getService();
            // The controller runs in this JVM, so the full report file name from the state can be
            // checked on the local disk.
            assertEquals(0, service.startStatusReport(""));
            StaRepStateExt state = service.getStatusReportStateExt();
            assertEquals(0, state.getState());
            assertTrue(new File(state.getFullStaRepFilename()).isFile());
        } finally {
            HmiService.closeAllServices();
            HmiService.setBrowseMode(false);
            System.getProperties().remove("ConnectionType");
        }
    }

    @Test
    public void alarmServiceDropsTheAlarmsGoneOverKlink() throws Exception {
        System.setProperty("ConnectionType", "klink");
        // Put into Config for the alarm service and removed again in the finally.
        Config.getProperties().put("SaRepSys2", "1");
        HmiService.setBrowseMode(true);
        HmiVariableService variables = HmiVariableService.getService();
        KVariable door = variables.getVariable("APPL.Main.doorOpen");
        try {
            HmiAlarmService alarms = HmiAlarmService.getService();
            // Starts the alarm view; pending alarms arrive after a delay, hence the polling.
            alarms.activateAlarmView();
            for (int i = 0; i < 50 && alarms.getPendingAlarms().length == 0; i++)
                Thread.sleep(100);
            // The door alarm from the data file.
            assertEquals(1, alarms.getPendingAlarms().length);
            // Closing the door makes the alarm gone (state 1), but it stays listed until it is
            // acknowledged.
            variables.writeValue(door, Boolean.FALSE);
            for (int i = 0; i < 50 && alarms.getPendingAlarms()[0].getState() != 1; i++)
                Thread.sleep(100);
            assertEquals(1, alarms.getPendingAlarms()[0].getState()); // gone, not acknowledged
            alarms.ackAlarm(alarms.getPendingAlarms()[0].getSaAlarm()); // gone: no alarm pending
            for (int i = 0; i < 50 && alarms.getPendingAlarms().length > 0; i++)
                Thread.sleep(100);
            assertEquals(0, alarms.getPendingAlarms().length);
        } finally {
            // Door set back to TRUE, as the data file had it, for the tests that follow.
            variables.writeValue(door, Boolean.TRUE);
            HmiService.closeAllServices();
            HmiService.setBrowseMode(false);
            Config.getProperties().remove("SaRepSys2");
            System.getProperties().remove("ConnectionType");
        }
    }

    @Test
    public void alarmInfoCountsTheOnePendingAlarmOverKlink() throws Throwable {
        // Set before the client is built and connected.
        Config.getProperties().put("SaRepSys2", "1");
        SdrSaNetworkClient sa = new SdrSaNetworkClient();
        try {
            sa.connect("localhost", "");
            SaAlarmInfo info = sa.getAlarmInfo();
            // getAlarmInfo gives null until the information arrives, so it is polled for up to 5
            // s.
            for (int i = 0; i < 50 && info == null; i++) {
                Thread.sleep(100);
                info = sa.getAlarmInfo();
            }
            assertEquals(1, info.getPendingAlarmCount()); // the door alarm alone
        } finally {
            sa.disconnect();
            Config.getProperties().remove("SaRepSys2");
        }
    }
}
