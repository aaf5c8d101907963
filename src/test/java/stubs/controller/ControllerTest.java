package stubs.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import com.garravan.kemro.plc.network.rpc.RPCServerMan;
import com.garravan.kemro.plc.network.rpc.RPCServerType;
import com.garravan.kemro.plc.network.rpc.RPCString;
import com.garravan.kemro.plc.network.rpc.RPCSvGroupDef_1;
import com.garravan.kemro.plc.network.rpc.RPCSvIdRet_1;
import com.garravan.kemro.plc.network.rpc.RPCSvValue_1;
import com.garravan.kemro.plc.network.rpc.RPCSvClient;
import com.garravan.kemro.plc.network.rpc.RPCSystemClient;
import com.garravan.kemro.plc.network.rpc.RPCUserResult;

import java.io.IOException;
import java.net.BindException;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The stand-in driven through the project's own RPC clients: each server is got from the server
 * manager, and its program's port from the port mapper on 111 (the port RPCClient asks).
 */
public class ControllerTest {

    private static final String HOST = "localhost";
    private static Controller s_controller;

    @BeforeClass
    public static void start() throws IOException {
        try {
            s_controller = new Controller(new ControllerData(null), 111, 0);
        } catch (BindException e) {
            Assume.assumeNoException("port mapper port 111 can't be bound", e);
        }
    }

    @AfterClass
    public static void stop() throws IOException {
        if (s_controller != null)
            s_controller.close();
    }

    /**
     * The program the server manager hands out for the server type.
     */
    private static int requestServer(int type) throws Exception {
        RPCServerMan manager = new RPCServerMan(HOST);
        try {
            RPCIdentifyParam identify = new RPCIdentifyParam();
            identify.UserName = "user";
            identify.Info = "";
            identify.StationName = "station";
            RPCRequestParam request = new RPCRequestParam();
            request.ServerType = type;
            request.UserID = manager.identify_1(identify).UserID;
            RPCRequestRC rc = manager.requestserver_1(request);
            assertTrue(rc.ReturnCode);
            return rc.ServerDesc.Prog;
        } finally {
            manager.close();
        }
    }

    @Test
    public void writtenVariableIsReadBackAndPolledOnce() throws Exception {
        RPCSvClient sv = new RPCSvClient(HOST, requestServer(RPCServerType.eVariable), 1);
        try {
            RPCString path = new RPCString();
            path.name = "APPL.Main.speed";
            RPCSvIdRet_1 id = sv.getItemId_1(path);
            assertEquals(0, id.result);

            RPCSvGroupDef_1 def = new RPCSvGroupDef_1();
            def.name = "test";
            def.id = new com.garravan.kemro.plc.network.rpc.RPCSvId_1[] { id.id };
            int group = sv.newGroup_1(def);
            assertEquals(1, sv.readChangedGroupValues_1(group).ret.length);
            assertEquals(0, sv.readChangedGroupValues_1(group).ret.length);

            RPCSvValue_1 value = new RPCSvValue_1();
            value.id = id.id;
            value.value = new RPCIecValue();
            value.value.type.value = RPCIecBasicTypes.eIecInt;
            value.value.intValue = 1234;
            assertEquals(0, sv.writeValue_1(value));
            assertEquals(1234, sv.readValue_1(id.id).value.value.intValue);
            assertEquals(1234, sv.readChangedGroupValues_1(group).ret[0].value.value.intValue);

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
            assertEquals(RPCUserResult.USER_INVALID_PASSWORD, system.login_1(login).result);
            login.password = "operator".getBytes("UTF-8");
            RPCLoginRet_1 ret = system.login_1(login);
            assertEquals(RPCUserResult.USER_OK, ret.result);
            assertEquals("operator", system.getSession_1(ret.loginID).session.name);
            assertEquals(RPCUserResult.USER_OK, system.logout_1(ret.loginID));
            assertEquals(RPCUserResult.USER_NOT_LOGGED_IN, system.logout_1(ret.loginID));

            RPCFileOpenParam_1 open = new RPCFileOpenParam_1();
            open.fileName = "/test.txt";
            open.openMode = RPCFileOpenMode.FILE_WRITE;
            RPCFileHandleRet_1 handle = system.fileOpen_1(open);
            RPCFileWriteParam_1 write = new RPCFileWriteParam_1();
            write.fileHandle = handle.handle;
            write.data = "hello".getBytes("UTF-8");
            write.byteCount = write.data.length;
            assertEquals(0, system.fileWrite_1(write));
            system.fileClose_1(handle.handle);
            open.openMode = RPCFileOpenMode.FILE_READ;
            handle = system.fileOpen_1(open);
            RPCFileReadParam_1 read = new RPCFileReadParam_1();
            read.fileHandle = handle.handle;
            read.byteCount = 100;
            assertArrayEquals(write.data, system.fileRead_1(read).data);
            assertEquals(-1, system.fileRead_1(read).result); // FILE_EOF
            system.fileClose_1(handle.handle);
        } finally {
            system.close();
        }
    }
}
