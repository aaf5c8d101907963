/*
 * Integration tests that start an in-process Controller on the port mapper port once for the class
 * and reach it over loopback in two ways: through RPC clients whose program numbers come from the
 * server manager, and through the shared HMI and catalog services. start must run before any test.
 * stop closes the services before it closes the controller. Every test shares that one controller
 * and its data, so tests that raise alarms or force outputs undo those changes before they end.
 * Initial values the tests check, such as counter reading 0, come from that shared data.
 */
package stubs.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garravan.kemro.plc.alarm.HmiAlarm;
import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.catalog.KCatDigData;
import com.garravan.kemro.plc.infolog.AbstractKemroEntry;
import com.garravan.kemro.plc.network.KSystemTask;
import com.garravan.kemro.plc.network.SvId;
import com.garravan.kemro.plc.network.SvNetworkClient;
import com.garravan.kemro.plc.network.TaskNetworkClient;
import com.garravan.kemro.plc.network.rpc.RPCFileHandleRet_1;
import com.garravan.kemro.plc.network.rpc.RPCFileOpenMode;
import com.garravan.kemro.plc.network.rpc.RPCFileOpenParam_1;
import com.garravan.kemro.plc.network.rpc.RPCFileReadParam_1;
import com.garravan.kemro.plc.network.rpc.RPCFileWriteParam_1;
import com.garravan.kemro.plc.network.rpc.RPCIdentifyParam;
import com.garravan.kemro.plc.network.rpc.RPCIecBasicTypes;
import com.garravan.kemro.plc.network.rpc.RPCIecValue;
import com.garravan.kemro.plc.network.rpc.RPCLoginRet_1;
import com.garravan.kemro.plc.network.rpc.RPCLogin_1;
import com.garravan.kemro.plc.network.rpc.RPCRequestParam;
import com.garravan.kemro.plc.network.rpc.RPCRequestRC;
import com.garravan.kemro.plc.network.rpc.RPCSaAlarmStatus;
import com.garravan.kemro.plc.network.rpc.RPCServerMan;
import com.garravan.kemro.plc.network.rpc.RPCServerType;
import com.garravan.kemro.plc.network.rpc.RPCString;
import com.garravan.kemro.plc.network.rpc.RPCSvClient;
import com.garravan.kemro.plc.network.rpc.RPCSvGroupDef_1;
import com.garravan.kemro.plc.network.rpc.RPCSvIdRet_1;
import com.garravan.kemro.plc.network.rpc.RPCSvValue_1;
import com.garravan.kemro.plc.network.rpc.RPCSystemClient;
import com.garravan.kemro.plc.network.rpc.RPCUserResult;
import com.garravan.kemro.plc.network.rpc.RpcNetworkClientFactory;
import com.garravan.kemro.plc.service.HmiAlarmService;
import com.garravan.kemro.plc.service.HmiApService;
import com.garravan.kemro.plc.service.HmiIOService;
import com.garravan.kemro.plc.service.HmiInfologService;
import com.garravan.kemro.plc.service.HmiService;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.serviceclient.network.UosService;
import com.garravan.kemro.serviceclient.network.catalog.DirInfo;
import com.garravan.kemro.serviceclient.network.catalog.RpcCatalogClient;
import com.garravan.kemro.serviceclient.network.message.Msg;
import com.garravan.kemro.serviceclient.network.message.RpcAlarmClient;

import java.io.IOException;
import java.net.BindException;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The stand-in driven through the project's controller services (HmiVariableService, HmiIOService,
 * HmiAlarmService, HmiInfologService, which connect to the {@code hostname} setting, localhost)
 * and its own RPC clients: each server is got from the server manager, and its program's port
 * from the port mapper on 111 (the port RPCClient asks). The services run in browse mode, as a
 * tool without an application user manager does.
 */
public class ControllerTest {

    /**
     * Loopback name that every RPC client in this class connects to.
     */
    private static final String HOST = "localhost";
    /**
     * Created once in start and shared by all tests; it stays null when the bind fails, which stop
     * checks.
     */
    private static Controller s_controller;

    @BeforeClass
    public static void start() throws IOException {
        try {
            // No data file is passed, so the paths and initial values the tests expect come from
            // what ControllerData builds from null.
            s_controller = new Controller(new ControllerData(null), 111, 0);
        } catch (BindException e) {
            // If port 111 is taken or can't be bound, the assumption failure skips every test of
            // the class instead of failing them.
            Assume.assumeNoException("port mapper port 111 can't be bound", e);
        }
        // Applies to every service the tests get afterwards; stop turns it off again so later test
        // classes in the same JVM see the default.
        HmiService.setBrowseMode(true);
    }

    @AfterClass
    public static void stop() throws IOException {
        // Services close first, so their connections end while the controller still answers.
        HmiService.closeAllServices();
        HmiService.setBrowseMode(false);
        // Null when start could not bind the port.
        if (s_controller != null)
            s_controller.close();
    }

    /**
     * The program the server manager hands out for the server type.
     */
    private static int requestServer(int type) throws Exception {
        // A fresh server-manager connection for each call; the finally closes it even when the
        // assertion below fails.
        RPCServerMan manager = new RPCServerMan(HOST);
        try {
            RPCIdentifyParam identify = new RPCIdentifyParam();
            identify.UserName = "user";
            identify.Info = "";
            identify.StationName = "station";
            RPCRequestParam request = new RPCRequestParam();
            request.ServerType = type;
            // The request must carry the UserID that identify_1 returns, so identify comes first.
            request.UserID = manager.identify_1(identify).UserID;
            RPCRequestRC rc = manager.requestserver_1(request);
            // A false ReturnCode fails the calling test here, before an unusable program number is
            // passed on.
            assertTrue(rc.ReturnCode);
            return rc.ServerDesc.Prog;
        } finally {
            manager.close();
        }
    }

    @Test
    public void writtenVariableIsReadBackAndPolledOnce() throws Exception {
        // Asks the manager for a variable server program, and the client then finds that program's
        // port through the port mapper.
        RPCSvClient sv = new RPCSvClient(HOST, requestServer(RPCServerType.eVariable), 1);
        try {
            RPCString path = new RPCString();
            path.name = "APPL.Main.speed";
            // The test requires result 0 before it uses id.id, the handle that every later call
            // takes.
            RPCSvIdRet_1 id = sv.getItemId_1(path);
            assertEquals(0, id.result);

            RPCSvGroupDef_1 def = new RPCSvGroupDef_1();
            def.name = "test";
            def.id = new com.garravan.kemro.plc.network.rpc.RPCSvId_1[] { id.id };
            // A group of one variable: the first changed-values read reports it once, and a read
            // right after reports nothing because nothing changed in between.
            int group = sv.newGroup_1(def);
            assertEquals(1, sv.readChangedGroupValues_1(group).ret.length);
            assertEquals(0, sv.readChangedGroupValues_1(group).ret.length);

            RPCSvValue_1 value = new RPCSvValue_1();
            value.id = id.id;
            value.value = new RPCIecValue();
            // The declared type INT matches the variable, so the write returns 0.
            value.value.type.value = RPCIecBasicTypes.eIecInt;
            value.value.intValue = 1234;
            assertEquals(0, sv.writeValue_1(value));
            assertEquals(1234, sv.readValue_1(id.id).value.value.intValue);
            // The write marked the variable changed, so the group reports it again, now with 1234.
            assertEquals(1234, sv.readChangedGroupValues_1(group).ret[0].value.value.intValue);

            // Same id with a STRING value: the server rejects it with 3 and keeps 1234, as the
            // next read shows.
            value.value.type.value = RPCIecBasicTypes.eIecString;
            value.value.stringValue = "wrong type";
            assertEquals(3, sv.writeValue_1(value)); // SV_INVALID_VALUE
            assertEquals(1234, sv.readValue_1(id.id).value.value.intValue);
        } finally {
            sv.close();
        }
    }

    @Test
    public void loginChecksPasswordAndFilesAreReadBack() throws Exception {
        RPCSystemClient system = new RPCSystemClient(HOST, requestServer(RPCServerType.eSystem), 1);
        try {
            RPCLogin_1 login = new RPCLogin_1();
            login.name = "operator";
            login.password = "wrong".getBytes("UTF-8");
            // The password goes as UTF-8 bytes; a wrong one yields USER_INVALID_PASSWORD instead
            // of a login.
            assertEquals(RPCUserResult.USER_INVALID_PASSWORD, system.login_1(login).result);
            login.password = "operator".getBytes("UTF-8");
            RPCLoginRet_1 ret = system.login_1(login);
            assertEquals(RPCUserResult.USER_OK, ret.result);
            // The session looked up by loginID carries the user's name.
            assertEquals("operator", system.getSession_1(ret.loginID).session.name);
            assertEquals(RPCUserResult.USER_OK, system.logout_1(ret.loginID));
            // A second logout of the same ID reports USER_NOT_LOGGED_IN, which shows the first one
            // ended the session.
            assertEquals(RPCUserResult.USER_NOT_LOGGED_IN, system.logout_1(ret.loginID));

            // One file name, opened first for writing and then for reading, to check that the
            // bytes were kept.
            RPCFileOpenParam_1 open = new RPCFileOpenParam_1();
            open.fileName = "/test.txt";
            open.openMode = RPCFileOpenMode.FILE_WRITE;
            RPCFileHandleRet_1 handle = system.fileOpen_1(open);
            RPCFileWriteParam_1 write = new RPCFileWriteParam_1();
            write.fileHandle = handle.handle;
            write.data = "hello".getBytes("UTF-8");
            // byteCount tells the server how much of data to write: all five bytes.
            write.byteCount = write.data.length;
            assertEquals(0, system.fileWrite_1(write));
            // The write handle is closed before the same file is opened again for reading.
            system.fileClose_1(handle.handle);
            open.openMode = RPCFileOpenMode.FILE_READ;
            handle = system.fileOpen_1(open);
            RPCFileReadParam_1 read = new RPCFileReadParam_1();
            read.fileHandle = handle.handle;
            // Asks for 100 bytes: the first read returns only the five in the file, and the next
            // one returns -1.
            read.byteCount = 100;
            assertArrayEquals(write.data, system.fileRead_1(read).data);
            assertEquals(-1, system.fileRead_1(read).result); // FILE_EOF
            system.fileClose_1(handle.handle);
        } finally {
            system.close();
        }
    }

    @Test
    public void variableServiceWritesAndReadsBack() throws Exception {
        HmiVariableService service = HmiVariableService.getService();
        KVariable counter = service.getVariable("APPL.Main.counter");
        // Read before the write, so the 0 checked is the initial value; the -77 that follows
        // checks that a negative INT passes both ways.
        service.readValue(counter);
        assertEquals(new Integer(0), counter.getValue());
        service.writeValue(counter, new Integer(-77));
        service.readValue(counter);
        assertEquals(new Integer(-77), counter.getValue());
    }

    @Test
    public void ioServiceListsModulesAndForcesAChannel() throws Exception {
        HmiIOService io = HmiIOService.getService();
        // The child entries under IO; the one at index 2 is the DO16 module.
        Vector modules = io.getSubItems(0, "IO");
        // the five modules and the IO component's version
        assertEquals(6, modules.size());
        assertEquals("IO.DO16", ((KCatBaseObj) modules.elementAt(2)).getFullPath());

        // DO3 starts unforced. Force state and activation are set on the local object and reach
        // the controller only through writeIOItem.
        KCatDigData out = (KCatDigData) io.getIOItem(0, "IO.DO16.DO3");
        assertFalse(out.isForceActive());
        out.setForceState(true);
        out.activateForce();
        io.writeIOItem(out);
        // Fetched again, so the checks see the controller's state and not the local object.
        out = (KCatDigData) io.getIOItem(0, "IO.DO16.DO3");
        assertTrue(out.isForceActive());
        // The forced value true is also what the output now reads.
        assertTrue(out.getValue());

        // unforceAll returns 1 here, for the single forced channel; afterwards DO3 is unforced and
        // reads false again.
        assertEquals(1, io.unforceAll(0));
        out = (KCatDigData) io.getIOItem(0, "IO.DO16.DO3");
        assertFalse(out.isForceActive());
        assertFalse(out.getValue());
    }

    /**
     * Writes the BOOL variable at the path; the variable server's result code.
     */
    private static int setBool(RPCSvClient sv, String path, boolean on) throws Exception {
        // The id is looked up by path on every call.
        RPCString name = new RPCString();
        name.name = path;
        RPCSvValue_1 value = new RPCSvValue_1();
        value.id = sv.getItemId_1(name).id;
        value.value = new RPCIecValue();
        // BOOL must match the variable's type; the server rejects a mismatched type, as the STRING
        // write above shows.
        value.value.type.value = RPCIecBasicTypes.eIecBool;
        value.value.boolValue = on;
        return sv.writeValue_1(value);
    }

    @Test
    public void alarmServiceListsTheAlarmOfAVariableAndAcknowledgesIt() throws Exception {
        HmiVariableService variables = HmiVariableService.getService();
        HmiAlarmService alarms = HmiAlarmService.getService();
        // Writing TRUE to doorOpen raises the "Door open" alarm, so readPendingAlarms then lists
        // exactly that one.
        KVariable door = variables.getVariable("APPL.Main.doorOpen");
        variables.writeValue(door, Boolean.TRUE);
        try {
            HmiAlarm[] pending = alarms.readPendingAlarms();
            assertEquals(1, pending.length);
            assertEquals("Door open", pending[0].getSaAlarm().getName());
            assertEquals(RPCSaAlarmStatus.ALARM_ACTIVATED, pending[0].getState());

            // The acknowledged alarm stays pending while the door is open; only its state changes
            // to ALARM_ACKED.
            pending[0].confirmAlarm();
            assertEquals(RPCSaAlarmStatus.ALARM_ACKED, alarms.readPendingAlarms()[0].getState());
        } finally {
            // The door is closed again even when a check fails, so other tests find no pending
            // alarm.
            variables.writeValue(door, Boolean.FALSE);
        }
        // Acknowledged and no longer active, the alarm leaves the pending list.
        assertEquals(0, alarms.readPendingAlarms().length);
    }

    /**
     * The scale limits of an x/y curve: the y limits set come back as its y limits, and setting
     * them leaves the x limits alone (they went to the x axis, and the y limits read were the x
     * limits).
     */
    @Test
    public void xyCurveKeepsItsXAndYScaleLimits() throws Exception {
        // The first curve of the Press profile; pair[0] and pair[1] identify that curve in every
        // limit call.
        HmiApService ap = HmiApService.getService();
        int id = ap.getProfileId("Press");
        SvId[] pair = ap.getCurveIds(id)[0];
        // Each setter takes the upper limit and then the lower one, so x spans 0..50 and y spans
        // 10..100.
        ap.setXScaleLimits(id, pair[0], pair[1], 50, 0);
        ap.setYScaleLimits(id, pair[0], pair[1], 100, 10);
        // Row 0 holds x and row 1 holds y, each as lower then upper limit, so x comes back as [0,
        // 50] and y as [10, 100].
        double[][] limits = ap.getScaleLimits(id, pair[0], pair[1]);
        assertEquals(0, limits[0][0], 0);
        assertEquals(50, limits[0][1], 0);
        assertEquals(10, limits[1][0], 0);
        assertEquals(100, limits[1][1], 0);
    }

    @Test
    public void infologServiceListsALogin() throws Exception {
        HmiInfologService infolog = HmiInfologService.getService();
        // Counted before the login, so the new entries start at index before, whatever earlier
        // tests logged.
        int before = infolog.getAllEntries().size();
        RPCSystemClient system = new RPCSystemClient(HOST, requestServer(RPCServerType.eSystem), 1);
        try {
            RPCLogin_1 login = new RPCLogin_1();
            login.name = "service";
            login.password = "service".getBytes("UTF-8");
            // One login and its logout, which add two entries in that order.
            system.logout_1(system.login_1(login).loginID);
        } finally {
            system.close();
        }
        Vector entries = infolog.getAllEntries();
        assertEquals(before + 2, entries.size());
        // The login entry's text names the user and the user's level.
        assertEquals("login: user service logged in, level 3", entries.elementAt(before).toString());
        // the controller sends the time in microseconds, which the client turns into a Date
        long age = System.currentTimeMillis() - ((AbstractKemroEntry) entries.elementAt(before)).getTimeStamp().getTime();
        // An age from 0 to 60 s holds only if the timestamp was scaled correctly; a time off by a
        // factor of 1000 would land far outside that range.
        assertTrue("entry time " + age + " ms ago", age >= 0 && age < 60000);
        // indexOf returns a negative value only when the text lacks "logged out".
        assertFalse(entries.elementAt(before + 1).toString().indexOf("logged out") < 0);
    }

    @Test
    public void uosCatalogReadsAndWritesValuesOfADirectory() throws Exception {
        RpcCatalogClient uos = UosService.getInstance().getCatalogClient(HOST);
        // Directories are found by name under the root handle, and their handle addresses the
        // value reads and writes.
        DirInfo system = uos.uosDirGet(uos.uosCatGetRoot(), "System");
        assertEquals("1.0.0", uos.uosDirReadString(system.getHdl(), "firmwareVersion").getValue());
        DirInfo module = uos.uosDirGet(uos.uosCatGetRoot(), "IO.DI16");
        // writeAccess of IO.DI16 accepts the write, which returns true, and reads back 0.
        assertTrue(uos.uosDirWriteInt(module.getHdl(), "writeAccess", 0));
        assertEquals(0, uos.uosDirReadInt(module.getHdl(), "writeAccess").getValue());
        // An unknown directory yields handle 0 rather than an exception.
        assertEquals(0, uos.uosDirGet(uos.uosCatGetRoot(), "IO.none").getHdl());
    }

    @Test
    public void uosMessageBufferShowsAndQuitsAnAlarm() throws Exception {
        RPCSvClient sv = new RPCSvClient(HOST, requestServer(RPCServerType.eVariable), 1);
        try {
            RpcAlarmClient messages = UosService.getInstance().getMessageClient(HOST);
            // The Alarms buffer is looked up by descriptor name under the catalog root; buffer is
            // its handle.
            int buffer = messages.uosDescLookupHdl(messages.uosCatGetRoot(), "UOS.MSGBUFFER.Alarms");
            // Setting overTemp raises the message read below.
            setBool(sv, "APPL.Main.overTemp", true);

            Msg msg = messages.uosMsgBufferGetFirst(buffer, 0);
            assertEquals("Temperature too high", messages.uosMsgGetString(msg.getMsgData()));
            assertEquals(1, msg.getState()); // may be confirmed
            // The quit is addressed by the message number's class id, component number and number.
            assertTrue(messages.uosMsgQuit(msg.getMsgNr().m_ClassId, msg.getMsgNr().m_CompNr, 0, msg.getMsgNr().m_Nr));
            // With the cause cleared and the message quit, the buffer is empty and GetFirst
            // returns null.
            setBool(sv, "APPL.Main.overTemp", false);
            assertNull(messages.uosMsgBufferGetFirst(buffer, 0));
        } finally {
            sv.close();
        }
    }

    /**
     * The variable client of an RPC connection hands on the retain change count the server sends
     * (the stand-in has no retain variables: 0).
     */
    @Test
    public void variableClientOfTheRpcFactoryGetsTheRetainChangeCount() throws Throwable {
        SvNetworkClient client = new RpcNetworkClientFactory().createSvNetworkClient();
        // Disconnected in the finally, so a failed check doesn't leave the connection open.
        client.connect(HOST, "");
        try {
            // The count arrives as a string.
            assertEquals("0", client.getRetainChangeCount());
        } finally {
            client.disconnect();
        }
    }

    /**
     * The task client of an RPC connection (the performance and IO monitors' task service) lists
     * the controller's tasks: here the threads of the stand-in, this test's among them.
     */
    @Test
    public void taskClientOfTheRpcFactoryListsTheTasks() throws Throwable {
        TaskNetworkClient client = new RpcNetworkClientFactory().createTaskNetworkClient();
        client.connect(HOST, "");
        try {
            KSystemTask[] tasks = client.getSystemTasks(0);
            boolean found = false;
            // found is ORed over all tasks, so any single matching name passes.
            for (int i = 0; i < tasks.length; i++)
                found |= tasks[i].getTaskname().equals(Thread.currentThread().getName());
            assertTrue(found);
            // No application tasks and one CPU are reported.
            assertEquals(0, client.getApplTasks(0).length);
            assertEquals(1, client.getCpuCount());
            // the resets the performance monitor makes on every show
            client.resetApplTasks(0);
            client.resetSystemTasks(0);
        } finally {
            client.disconnect();
        }
    }
}
