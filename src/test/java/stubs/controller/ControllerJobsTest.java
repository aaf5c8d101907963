package stubs.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.garravan.kemro.kvs.util.KvsLanguageUnitChanger;
import com.garravan.kemro.plc.catalog.KCatSIOObject;
import com.garravan.kemro.plc.network.AbstractUser;
import com.garravan.kemro.plc.network.LoginRequest;
import com.garravan.kemro.plc.network.SystemNetworkClient;
import com.garravan.kemro.plc.network.rpc.RpcNetworkClientFactory;
import com.garravan.kemro.plc.event.SIODataChangedEvent;
import com.garravan.kemro.plc.event.SioDataListener;
import com.garravan.kemro.plc.service.HmiIOService;
import com.garravan.kemro.plc.service.HmiSioService;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KUnit;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.util.KChangeEvent;
import com.garravan.util.UserManager;

import java.io.IOException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs built on the stand-in's data, through the services the programs use: the serial
 * interfaces (HmiSioService traces the characters an interface sends, HmiIOService reads its
 * counters), the units of variables (HmiVariableService), the login requests of a second station
 * (the system client of each station, as the UserManager uses it).
 */
public class ControllerJobsTest {

    @BeforeClass
    public static void start() throws IOException {
        ControllerTest.start();
    }

    @AfterClass
    public static void stop() throws IOException {
        ControllerTest.stop();
    }

    /**
     * COM1 sends what is written to its variable to COM2 (same line settings), COM3 sends at
     * another baud rate to COM1, which counts those characters as bad.
     */
    @Test
    public void monitorTracesSentCharactersAndCountersCount() throws Exception {
        HmiIOService io = HmiIOService.getService();
        HmiVariableService variables = HmiVariableService.getService();
        KCatSIOObject com1 = (KCatSIOObject) io.getIOItem(0, "IO.CPU0.COM1");
        final StringBuffer traced = new StringBuffer();
        HmiSioService sio = HmiSioService.getService();
        sio.addListener(SioDataListener.class, new SioDataListener() {
            public void stateChanged(KChangeEvent e) {
                SIODataChangedEvent data = (SIODataChangedEvent) e;
                synchronized (traced) {
                    for (int i = 0; i < data.getCharacters().length; i++)
                        traced.append((char) data.getCharacters()[i]).append(data.getStates()[i]);
                    traced.notifyAll();
                }
            }
        });
        sio.setCpuId(0);
        sio.startMonitoring(512, com1);
        assertEquals(com1.getNodePos(), sio.getMonitoredSIOObj().getNodePos());

        variables.writeValue(variables.getVariable("APPL.Sio.com1Send"), "AT");
        variables.writeValue(variables.getVariable("APPL.Sio.com3Send"), "ok");
        synchronized (traced) {
            for (long end = System.currentTimeMillis() + 5000; traced.length() < 8 && System.currentTimeMillis() < end;)
                traced.wait(100);
        }
        sio.stopMonitoring();
        // A1 T1: sent; o4 k4: received with a framing error
        assertEquals("A1T1o4k4", traced.toString());

        com1 = (KCatSIOObject) io.readIOItem(com1);
        assertEquals(2, com1.getCounterSent());
        assertEquals(2, com1.getCounterReceived());
        assertEquals(2, com1.getBadReceiveCnt());
        KCatSIOObject com2 = (KCatSIOObject) io.getIOItem(0, "IO.CPU0.COM2");
        assertEquals(2, com2.getCounterReceived());
        assertEquals(0, com2.getBadReceiveCnt());
        assertEquals(9600, com2.getBaudrateReceive());
    }

    /**
     * A length in mm shows in inches in the imperial unit mode; a variable without unit keeps
     * its value.
     */
    @Test
    public void unitSwitchShowsConvertedValues() throws Exception {
        HmiVariableService variables = HmiVariableService.getService();
        KVariable position = variables.getVariable("APPL.Main.position");
        KVariable counter = variables.getVariable("APPL.Main.counter");
        variables.readValue(position);
        variables.writeValue(counter, new Integer(127));
        variables.readValue(counter);
        assertEquals(12.5, Double.parseDouble(position.getStringValue()), 0.001);
        assertEquals("mm", position.getUnit().getUnitText());
        KvsLanguageUnitChanger.getSharedInstance(); // as the KVS runtime starts it
        variables.setUnitMode(KUnit.IMPERIAL);
        try {
            assertEquals("in", position.getUnit().getUnitText());
            assertEquals(0.492, Double.parseDouble(position.getStringValue()), 0.001);
            assertEquals("127", counter.getStringValue());
        } finally {
            variables.setUnitMode(KUnit.ISO);
        }
    }

    private static SystemNetworkClient station() throws Throwable {
        SystemNetworkClient client = new RpcNetworkClientFactory().createSystemNetworkClient();
        client.connect("localhost", "");
        return client;
    }

    private static AbstractUser login(SystemNetworkClient station, String name) throws Exception {
        AbstractUser user = station.getUserAttribs(name);
        user.setPassword(name);
        return station.login(user, true, false, true);
    }

    /**
     * A login asking for the write access another station holds waits until that station grants
     * it (and loses the write access) or refuses it.
     */
    @Test
    public void loginOfASecondStationWaitsForTheFirst() throws Throwable {
        SystemNetworkClient first = station();
        SystemNetworkClient second = station();
        try {
            AbstractUser admin = login(first, "admin");
            assertEquals(UserManager.LOGIN_GRANTED, admin.getLoginState());
            AbstractUser operator = login(second, "operator");
            assertEquals(UserManager.LOGIN_PENDING, second.getLoginState(operator.getLoginId()));
            LoginRequest[] requests = first.getSystemState(admin.getLoginId()).getRequests();
            assertEquals(1, requests.length);
            assertEquals("operator", requests[0].getName());

            first.ackLoginRequest(admin.getLoginId(), requests[0].getRequestID(), true);
            assertEquals(UserManager.LOGIN_GRANTED, second.getLoginState(operator.getLoginId()));
            assertFalse(first.getSystemState(admin.getLoginId()).getSession().getWriteAccess());

            AbstractUser service = login(first, "service");
            assertEquals(UserManager.LOGIN_PENDING, service.getLoginState());
            second.ackLoginRequest(operator.getLoginId(), second.getLoginRequest(operator.getLoginId())[0].getRequestID(), false);
            assertEquals(UserManager.LOGIN_DENIED, first.getLoginState(service.getLoginId()));
            assertEquals(0, second.getLoginRequest(operator.getLoginId()).length);
            first.logout(admin);
            second.logout(operator);
        } finally {
            first.disconnect();
            second.disconnect();
        }
    }
}
