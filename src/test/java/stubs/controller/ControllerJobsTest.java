package stubs.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garravan.kemro.kvs.recorder.IRecordedData;
import com.garravan.kemro.kvs.recorder.IRecorderElemConfig;
import com.garravan.kemro.kvs.recorder.tubemonitoring.TubeRecordedData;
import com.garravan.kemro.kvs.recorder.tubemonitoring.tyrecorder.TYTubeMonitorRecorder;
import com.garravan.kemro.kvs.recorder.tubemonitoring.xyrecorder.XYTubeMonitorRecorder;
import com.garravan.kemro.kvs.recorder.tubemonitoring.xyrecorder.XYTubeRecorderElemConfig;
import com.garravan.kemro.kvs.util.KvsLanguageUnitChanger;
import com.garravan.kemro.plc.catalog.KCatSIOObject;
import com.garravan.kemro.plc.network.AbstractUser;
import com.garravan.kemro.plc.network.LoginRequest;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.network.PdMessData;
import com.garravan.kemro.plc.network.SystemNetworkClient;
import com.garravan.kemro.plc.network.rpc.RpcNetworkClientFactory;
import com.garravan.kemro.plc.event.SIODataChangedEvent;
import com.garravan.kemro.plc.event.SioDataListener;
import com.garravan.kemro.plc.service.HmiIOService;
import com.garravan.kemro.plc.service.HmiPdpService;
import com.garravan.kemro.plc.service.HmiService;
import com.garravan.kemro.plc.service.HmiSioService;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KUnit;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.util.KChangeEvent;
import com.garravan.util.UserManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs built on the stand-in's data, through the services the programs use: the serial
 * interfaces (HmiSioService traces the characters an interface sends, HmiIOService reads its
 * counters), the units of variables (HmiVariableService), the login requests of a second station
 * (the system client of each station, as the UserManager uses it), the micrograph's curves
 * (TYTubeMonitorRecorder, XYTubeMonitorRecorder), the process data (HmiPdpService), and the IO
 * catalog and serial monitor over klink.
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

    @Test
    public void monitorTracesSentCharactersAndCountersCount() throws Exception {
        traceAndCount('r');
    }

    /**
     * The same over klink (SDR): the IO service and the SIO service on the catalog's SDR services.
     */
    @Test
    public void monitorTracesAndCountsOverKlink() throws Exception {
        HmiService.closeAllServices();
        System.setProperty("ConnectionType", "klink");
        try {
            traceAndCount('k');
        } finally {
            HmiService.closeAllServices();
            System.getProperties().remove("ConnectionType");
        }
    }

    /**
     * COM1 sends what is written to its variable to COM2 (same line settings), COM3 sends at
     * another baud rate to COM1, which counts those characters as bad.
     */
    private static void traceAndCount(char tag) throws Exception {
        HmiIOService io = HmiIOService.getService();
        HmiVariableService variables = HmiVariableService.getService();
        KCatSIOObject com1 = (KCatSIOObject) io.getIOItem(0, "IO.CPU0.COM1");
        KCatSIOObject com2 = (KCatSIOObject) io.getIOItem(0, "IO.CPU0.COM2");
        int sent = com1.getCounterSent();
        int received = com1.getCounterReceived();
        int bad = com1.getBadReceiveCnt();
        int received2 = com2.getCounterReceived();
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

        variables.writeValue(variables.getVariable("APPL.Sio.com1Send"), "AT" + tag);
        variables.writeValue(variables.getVariable("APPL.Sio.com3Send"), "ok");
        synchronized (traced) {
            for (long end = System.currentTimeMillis() + 5000; traced.length() < 10 && System.currentTimeMillis() < end;)
                traced.wait(100);
        }
        sio.stopMonitoring();
        // A1 T1 r1: sent; o4 k4: received with a framing error
        assertEquals("A1T1" + tag + "1o4k4", traced.toString());

        com1 = (KCatSIOObject) io.readIOItem(com1);
        assertEquals(sent + 3, com1.getCounterSent());
        assertEquals(received + 2, com1.getCounterReceived());
        assertEquals(bad + 2, com1.getBadReceiveCnt());
        com2 = (KCatSIOObject) io.readIOItem(com2);
        assertEquals(received2 + 3, com2.getCounterReceived());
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
        variables.writeValue(position, new Float(12.5f));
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

    /**
     * The tube recorder of the data file's profile samples the variable's value into its curve,
     * takes it as reference curve, exports it (the ASCII format at the full value: it wrote 7.2,
     * cut to one decimal) and imports it back.
     */
    @Test
    public void tubeRecorderRecordsExportsAndImportsACurve() throws Exception {
        HmiVariableService variables = HmiVariableService.getService();
        variables.writeValue(variables.getVariable("APPL.Main.position"), new Float(7.25f));
        TYTubeMonitorRecorder recorder = new TYTubeMonitorRecorder("Tube");
        IRecorderElemConfig position = (IRecorderElemConfig) recorder.getRecordedDataConfig(null).elements().nextElement();
        double[] values = new double[0];
        for (long end = System.currentTimeMillis() + 5000; values.length < 3 && System.currentTimeMillis() < end;) {
            Thread.sleep(100);
            values = ((TubeRecordedData) recorder.getRecordedData(position.getId())).getYData();
        }
        assertEquals(7.25, values[2], 1e-6);

        // the curve so far as the reference curve, exported with the curves' colours, as the
        // recorder's element settings give them
        recorder.setIdealData(position.getId());
        // each setting is a profile change, on which the recorder reads its elements anew from the
        // profile (its own thread); the first read, writing the profile file, can take a colour
        // back: set the colours until the elements hold them twice in a row
        for (int held = 0, i = 0; held < 2 && i < 50; i++) {
            held++;
            for (Enumeration e = recorder.getRecordedDataConfig(null).elements(); e.hasMoreElements();) {
                IRecorderElemConfig elem = (IRecorderElemConfig) e.nextElement();
                if (elem.getColor() == null) {
                    held = 0;
                    elem.setColor(java.awt.Color.blue);
                    recorder.updateRecordedDataElemConfig(elem);
                }
            }
            Thread.sleep(300);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        recorder.exportData(out, 0, "UTF-8");
        // and in the ASCII format, whose rows stayed in its writer
        ByteArrayOutputStream ascii = new ByteArrayOutputStream();
        recorder.exportData(ascii, 1, "UTF-8");
        assertTrue(ascii.toString("UTF-8"), ascii.toString("UTF-8").indexOf("\n7.25") > 0);
        recorder.deleteIdealData(position.getId());
        assertEquals(0, recorder.getUpperIdealData(position.getId()).getYData().length);

        recorder.importData(new ByteArrayInputStream(out.toByteArray()), 0, 0, "UTF-8");
        assertEquals(7.25, recorder.getUpperIdealData(position.getId()).getYData()[2], 1e-6);
    }

    /**
     * With its reference curve deleted (there, but empty), the tube recorder's ASCII export writes
     * a cell under each column title of a row.
     */
    @Test
    public void tubeRecorderAsciiExportKeepsColumnsOfAnEmptyCurve() throws Exception {
        TYTubeMonitorRecorder recorder = new TYTubeMonitorRecorder("Tube");
        IRecorderElemConfig position = (IRecorderElemConfig) recorder.getRecordedDataConfig(null).elements().nextElement();
        for (long end = System.currentTimeMillis() + 5000; recorder.getRecordedData(position.getId()).getYData().length == 0 && System.currentTimeMillis() < end;) {
            Thread.sleep(100);
        }
        recorder.deleteIdealData(position.getId());
        ByteArrayOutputStream ascii = new ByteArrayOutputStream();
        recorder.exportData(ascii, 1, "UTF-8");
        String[] lines = ascii.toString("UTF-8").split("\n");
        int titles = 0;
        while (lines[titles].indexOf("_ref [") < 0) {
            titles++;
        }
        assertEquals(ascii.toString("UTF-8"), lines[titles].split(";", -1).length, lines[titles + 1].split(";", -1).length);
    }

    /**
     * The x/y recorder of the data file's profile records the pairs of its x and y variable; set
     * as its ideal curve, they are the element's reference curve.
     */
    @Test
    public void xyRecorderRecordsPairsOfValues() throws Exception {
        HmiVariableService variables = HmiVariableService.getService();
        variables.writeValue(variables.getVariable("APPL.Main.position"), new Float(2.5f));
        variables.writeValue(variables.getVariable("APPL.Main.speed"), new Integer(40));
        XYTubeMonitorRecorder recorder = new XYTubeMonitorRecorder("Press");
        XYTubeRecorderElemConfig pair = (XYTubeRecorderElemConfig) recorder.getRecordedDataConfig(null).elements().nextElement();
        IRecordedData data = recorder.getRecordedData(pair.getId());
        for (long end = System.currentTimeMillis() + 5000; data.getYData().length < 2 && System.currentTimeMillis() < end;) {
            Thread.sleep(100);
            data = recorder.getRecordedData(pair.getId());
        }
        assertEquals(2.5, data.getXData()[1], 1e-6);
        assertEquals(40, data.getYData()[1], 1e-6);
        assertTrue(recorder.setIdealData(pair.getId(), data));
        assertTrue(((XYTubeRecorderElemConfig) recorder.getRecordedDataConfig(null).get(pair.getId())).isRefCurveAvailable());
    }

    /**
     * A process data profile of the data file, installed and started, measures its variables
     * until its duration has passed; a second start while it runs is refused.
     */
    @Test
    public void processDataProfileMeasuresItsVariables() throws Exception {
        HmiVariableService variables = HmiVariableService.getService();
        KVariable counter = variables.getVariable("APPL.Main.counter");
        variables.writeValue(counter, new Integer(5));
        HmiPdpService pdp = HmiPdpService.getService();
        int id = pdp.installProfile("Line");
        pdp.startPdMeasure(id, true);
        try {
            pdp.startPdMeasure(id, true);
            fail("started twice");
        } catch (NetworkException e) {
            // already started
        }
        for (long end = System.currentTimeMillis() + 5000; pdp.getPdMeasStatus(id) != 0 && System.currentTimeMillis() < end;)
            Thread.sleep(100);
        assertEquals(11, pdp.getPdVarDataIndex(id, counter.getId()));
        PdMessData data = pdp.getPdVarData(id, counter.getId(), counter.getIecType(), 0, 11);
        assertEquals(11, data.getData().length);
        assertEquals(5, ((Number) data.getData()[10]).intValue());
    }

    /**
     * Reading a profile's values from the index reached so far, as a view polling for new values
     * does, gives no data while no new value has come in.
     */
    @Test
    public void processDataReadFromTheIndexReachedGivesNoData() throws Exception {
        KVariable counter = HmiVariableService.getService().getVariable("APPL.Main.counter");
        HmiPdpService pdp = HmiPdpService.getService();
        int id = pdp.installProfile("Line");
        int index = pdp.getPdVarDataIndex(id, counter.getId());
        assertNull(pdp.getPdVarData(id, counter.getId(), counter.getIecType(), index, 11));
    }
}
