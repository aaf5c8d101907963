/*
 * Stand-in for the user administration of the robot/machine controller on its SDR side (not
 * rebuilt here): SDR services 3100-3125, the counterpart of
 * com.garravan.kemro.plc.network.sdr.AadSdr.AadSdr.
 */
package stubs.controller;

import com.garravan.jrpc.rpc.XDR;
import com.garravan.jrpc.rpc.XDRBool;
import com.garravan.jrpc.rpc.XDRInt;
import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRBool;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInt;
import com.garravan.kemro.plc.network.rpc.RPCIdOpaque_1;
import com.garravan.kemro.plc.network.rpc.RPCIdString_1;
import com.garravan.kemro.plc.network.rpc.RPCIdUser_1;
import com.garravan.kemro.plc.network.rpc.RPCLoginAck_1;
import com.garravan.kemro.plc.network.rpc.RPCLoginRequestsRet_1;
import com.garravan.kemro.plc.network.rpc.RPCLoginRet_1;
import com.garravan.kemro.plc.network.rpc.RPCLogin_1;
import com.garravan.kemro.plc.network.rpc.RPCLogout_1;
import com.garravan.kemro.plc.network.rpc.RPCSessionRet_1;
import com.garravan.kemro.plc.network.rpc.RPCSessionsRet_1;
import com.garravan.kemro.plc.network.rpc.RPCString;
import com.garravan.kemro.plc.network.rpc.RPCStringArrayRet;
import com.garravan.kemro.plc.network.rpc.RPCSysStatusRet_1;
import com.garravan.kemro.plc.network.rpc.RPCTempLogin_1;
import com.garravan.kemro.plc.network.rpc.RPCUserConfigRet_1;
import com.garravan.kemro.plc.network.rpc.RPCUserPassword_1;
import com.garravan.kemro.plc.network.rpc.RPCUserResult;
import com.garravan.kemro.plc.network.rpc.RPCUserRet_1;
import com.garravan.kemro.plc.network.rpc.RPCWriteAccessRet_1;
import com.garravan.kemro.plc.network.sdr.AadSdr.SDRIdOpaque_1;
import com.garravan.kemro.plc.network.sdr.AadSdr.SDRIdString_1;
import com.garravan.kemro.plc.network.sdr.AadSdr.SDRIdUser_1;
import com.garravan.kemro.plc.network.sdr.AadSdr.SDRLoginAck_1;
import com.garravan.kemro.plc.network.sdr.AadSdr.SDRLoginRequestsRet_1;
import com.garravan.kemro.plc.network.sdr.AadSdr.SDRLoginRequestsRet_2;
import com.garravan.kemro.plc.network.sdr.AadSdr.SDRLoginRet_1;
import com.garravan.kemro.plc.network.sdr.AadSdr.SDRLogin_1;
import com.garravan.kemro.plc.network.sdr.AadSdr.SDRLogout_1;
import com.garravan.kemro.plc.network.sdr.AadSdr.SDRSessionByPosRet_1;
import com.garravan.kemro.plc.network.sdr.AadSdr.SDRSessionRet_1;
import com.garravan.kemro.plc.network.sdr.AadSdr.SDRSessionsRet_1;
import com.garravan.kemro.plc.network.sdr.AadSdr.SDRSysStatusRet_1;
import com.garravan.kemro.plc.network.sdr.AadSdr.SDRSysStatusRet_2;
import com.garravan.kemro.plc.network.sdr.AadSdr.SDRTempLogin_1;
import com.garravan.kemro.plc.network.sdr.AadSdr.SDRUserConfigRet_1;
import com.garravan.kemro.plc.network.sdr.AadSdr.SDRUserNameArrRet_1;
import com.garravan.kemro.plc.network.sdr.AadSdr.SDRUserNameByPosRet_1;
import com.garravan.kemro.plc.network.sdr.AadSdr.SDRUserName_1;
import com.garravan.kemro.plc.network.sdr.AadSdr.SDRUserPassword_1;
import com.garravan.kemro.plc.network.sdr.AadSdr.SDRUserRet_1;
import com.garravan.kemro.plc.network.sdr.AadSdr.SDRWriteAccessRet_1;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The users, logins and sessions of the system server (program 8000) over SDR: each service runs
 * the system server's procedure in this process, so a login over SDR is a session of the same
 * controller and shows in its info log. The SDR message classes of the user administration hold
 * the fields of their RPC counterparts under the same names (strings as StringBuffer, enumerations
 * as objects with a value, arrays with a count, the RPC "override" as "cancelWriteAccess", a
 * string argument's "name" as "userName"), so
 * they are copied field by field. Each SDR connection is a station of its own: a login asking for
 * the write access that another station holds waits as a login request, as over RPC.
 */
public class AadServer extends SdrServer.Service {

    /**
     * service, system server procedure, SDR argument, RPC argument, RPC result, SDR result of the
     * services that copy their messages as they are
     */
    private static final Object[][] SERVICES = {
        { new Integer(3101), new Integer(701), SDRInt.class, XDRInt.class, RPCSysStatusRet_1.class, SDRSysStatusRet_1.class },
        { new Integer(3103), new Integer(703), SDRUserName_1.class, RPCString.class, RPCUserRet_1.class, SDRUserRet_1.class },
        { new Integer(3104), new Integer(704), null, null, RPCUserConfigRet_1.class, SDRUserConfigRet_1.class },
        { new Integer(3105), new Integer(705), SDRUserPassword_1.class, RPCUserPassword_1.class, XDRBool.class, SDRBool.class },
        { new Integer(3106), new Integer(706), null, null, RPCSessionsRet_1.class, SDRSessionsRet_1.class },
        { new Integer(3107), new Integer(707), SDRInt.class, XDRInt.class, RPCSessionRet_1.class, SDRSessionRet_1.class },
        { new Integer(3108), new Integer(708), null, null, RPCWriteAccessRet_1.class, SDRWriteAccessRet_1.class },
        { new Integer(3109), new Integer(709), SDRLogin_1.class, RPCLogin_1.class, RPCLoginRet_1.class, SDRLoginRet_1.class },
        { new Integer(3110), new Integer(721), SDRTempLogin_1.class, RPCTempLogin_1.class, RPCLoginRet_1.class, SDRLoginRet_1.class },
        { new Integer(3111), new Integer(710), SDRInt.class, XDRInt.class, XDRInt.class, SDRInt.class },
        { new Integer(3112), new Integer(711), SDRInt.class, XDRInt.class, XDRInt.class, null },
        { new Integer(3113), new Integer(712), SDRIdOpaque_1.class, RPCIdOpaque_1.class, XDRInt.class, SDRInt.class },
        { new Integer(3114), new Integer(713), SDRInt.class, XDRInt.class, XDRInt.class, SDRInt.class },
        { new Integer(3115), new Integer(720), SDRLogout_1.class, RPCLogout_1.class, XDRInt.class, SDRInt.class },
        { new Integer(3116), new Integer(714), SDRInt.class, XDRInt.class, RPCLoginRequestsRet_1.class, SDRLoginRequestsRet_1.class },
        { new Integer(3117), new Integer(715), SDRLoginAck_1.class, RPCLoginAck_1.class, null, null },
        { new Integer(3118), new Integer(716), SDRIdUser_1.class, RPCIdUser_1.class, XDRInt.class, SDRInt.class },
        { new Integer(3119), new Integer(717), SDRIdString_1.class, RPCIdString_1.class, XDRInt.class, SDRInt.class },
        { new Integer(3120), new Integer(718), SDRIdUser_1.class, RPCIdUser_1.class, XDRInt.class, SDRInt.class },
        { new Integer(3121), new Integer(719), SDRIdString_1.class, RPCIdString_1.class, XDRInt.class, SDRInt.class },
        { new Integer(3122), new Integer(701), SDRInt.class, XDRInt.class, RPCSysStatusRet_1.class, SDRSysStatusRet_2.class },
        { new Integer(3123), new Integer(714), SDRInt.class, XDRInt.class, RPCLoginRequestsRet_1.class, SDRLoginRequestsRet_2.class },
    };

    private RpcProgram m_system;

    public AadServer(RpcProgram system) {
        m_system = system;
    }

    public int[] getServices() {
        int[] services = new int[26];
        for (int i = 0; i < services.length; i++)
            services[i] = 3100 + i;
        return services;
    }

    public SDR call(int service, byte[] body) throws SDRException, IOException {
        switch (service) {
            case 3100: { // aadIsLocalStation
                SDRBool ret = new SDRBool();
                ret.m_value = ((XDRBool) m_system.call(700, null, new XDRBool())).value;
                return ret;
            }
            case 3102: { // aadGetUserNames
                RPCStringArrayRet names = userNames();
                SDRUserNameArrRet_1 ret = new SDRUserNameArrRet_1();
                ret.result.value = names.result;
                ret.moreUsers = names.field.length > SDRUserNameArrRet_1.cMaxLen_field;
                ret.field_count = ret.moreUsers ? 0 : names.field.length;
                ret.field = new SDRUserName_1[ret.field_count];
                for (int i = 0; i < ret.field_count; i++) {
                    ret.field[i] = new SDRUserName_1();
                    ret.field[i].userName = new StringBuffer(names.field[i].name);
                }
                return ret;
            }
            case 3124: { // aadGetUserNameByPos: the handle is the position of the next name, -1 after the last
                int pos = ((SDRInt) read(new SDRInt(), body)).m_value;
                RPCStringArrayRet names = userNames();
                SDRUserNameByPosRet_1 ret = new SDRUserNameByPosRet_1();
                ret.cnt = names.field.length;
                ret.result.value = pos >= 0 && pos < names.field.length ? RPCUserResult.USER_OK : RPCUserResult.USER_INTERNAL_ERROR;
                ret.name = new StringBuffer(ret.result.value == RPCUserResult.USER_OK ? names.field[pos].name : "");
                ret.handle = pos >= 0 && pos + 1 < names.field.length ? pos + 1 : -1;
                return ret;
            }
            case 3125: { // aadGetSessionByPos, in the same way
                int pos = ((SDRInt) read(new SDRInt(), body)).m_value;
                RPCSessionsRet_1 sessions = (RPCSessionsRet_1) m_system.call(706, null, new RPCSessionsRet_1());
                SDRSessionByPosRet_1 ret = new SDRSessionByPosRet_1();
                boolean found = pos >= 0 && pos < sessions.sessions.length;
                ret.result.value = found ? RPCUserResult.USER_OK : RPCUserResult.USER_INTERNAL_ERROR;
                if (found)
                    copy(sessions.sessions[pos], ret.session);
                ret.handle = found && pos + 1 < sessions.sessions.length ? pos + 1 : -1;
                return ret;
            }
            default:
                for (int i = 0; i < SERVICES.length; i++) {
                    if (((Integer) SERVICES[i][0]).intValue() == service)
                        return run(SERVICES[i], body);
                }
                throw new SDRException(SdrServer.NOT_AVAILABLE);
        }
    }

    private RPCStringArrayRet userNames() throws IOException {
        return (RPCStringArrayRet) m_system.call(702, null, new RPCStringArrayRet());
    }

    /**
     * Copies the SDR argument into the RPC one, runs the procedure and copies its result into the
     * SDR result.
     */
    private SDR run(Object[] s, byte[] body) throws SDRException, IOException {
        XDR arg = null;
        if (s[2] != null) {
            SDR sdrArg = read((SDR) create((Class) s[2]), body);
            arg = (XDR) create((Class) s[3]);
            copy(sdrArg, arg);
        }
        XDR ret = m_system.call(((Integer) s[1]).intValue(), arg, s[4] == null ? null : (XDR) create((Class) s[4]));
        if (s[5] == null)
            return null;
        SDR sdrRet = (SDR) create((Class) s[5]);
        copy(ret, sdrRet);
        return sdrRet;
    }

    private static Object create(Class c) {
        try {
            return c.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("no " + c.getName() + ": " + e);
        }
    }

    /**
     * The field of c that holds the value named name, under its own name or its other one.
     */
    private static Field field(Class c, String name) {
        String[][] aliases = { { "override", "cancelWriteAccess" }, { "value", "m_value" }, { "name", "userName" } };
        try {
            return c.getField(name);
        } catch (NoSuchFieldException e) {
            for (int i = 0; i < aliases.length; i++) {
                for (int j = 0; j < 2; j++) {
                    if (aliases[i][j].equals(name)) {
                        try {
                            return c.getField(aliases[i][1 - j]);
                        } catch (NoSuchFieldException e2) {
                            return null;
                        }
                    }
                }
            }
            return null;
        }
    }

    /**
     * Copies the public fields of from into the fields of to that hold the same value; an array
     * field of to left without one becomes empty.
     */
    static void copy(Object from, Object to) {
        try {
            Field[] fields = to.getClass().getFields();
            for (int i = 0; i < fields.length; i++) {
                Field f = fields[i];
                if (Modifier.isStatic(f.getModifiers()))
                    continue;
                if (f.getName().endsWith("_count")) {
                    Field array = field(from.getClass(), f.getName().substring(0, f.getName().length() - 6));
                    Object a = array == null ? null : array.get(from);
                    if (a != null && a.getClass().isArray())
                        f.setInt(to, Array.getLength(a));
                    continue;
                }
                Field source = field(from.getClass(), f.getName());
                Object value = source == null ? null : source.get(from);
                if (value == null) {
                    if (f.getType().isArray() && f.get(to) == null)
                        f.set(to, Array.newInstance(f.getType().getComponentType(), 0));
                    else if (f.getType() == StringBuffer.class && f.get(to) == null)
                        f.set(to, new StringBuffer());
                    continue;
                }
                f.set(to, convert(value, f.getType(), f.get(to), count(from, source)));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e.toString());
        }
    }

    /**
     * The count that goes with an SDR array field, -1 when there is none.
     */
    private static int count(Object from, Field array) throws IllegalAccessException {
        if (!array.getType().isArray())
            return -1;
        Field count = field(from.getClass(), array.getName() + "_count");
        return count == null ? -1 : count.getInt(from);
    }

    /**
     * The value as a value of the type; old is the value the target held.
     */
    private static Object convert(Object value, Class type, Object old, int count) {
        if (type.isInstance(value) && (type.isPrimitive() || !type.isArray() || type.getComponentType().isPrimitive())) {
            if (count < 0 || !type.isArray() || count >= Array.getLength(value))
                return value;
            Object cut = Array.newInstance(type.getComponentType(), count);
            System.arraycopy(value, 0, cut, 0, count);
            return cut;
        }
        if (type == String.class)
            return value.toString();
        if (type == StringBuffer.class)
            return new StringBuffer(value.toString());
        if (type.isPrimitive())
            return unwrap(value);
        if (type.isArray()) {
            int n = count >= 0 ? Math.min(count, Array.getLength(value)) : Array.getLength(value);
            Object array = Array.newInstance(type.getComponentType(), n);
            for (int i = 0; i < n; i++)
                Array.set(array, i, convert(Array.get(value, i), type.getComponentType(), null, -1));
            return array;
        }
        Object target = old != null ? old : create(type);
        if (value instanceof Integer) {
            Field f = field(type, "value");
            try {
                f.setInt(target, ((Integer) value).intValue());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e.toString());
            }
        } else {
            copy(value, target);
        }
        return target;
    }

    /**
     * The primitive value a value holds itself or in its field "value".
     */
    private static Object unwrap(Object value) {
        if (value instanceof Number || value instanceof Boolean)
            return value;
        try {
            return field(value.getClass(), "value").get(value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e.toString());
        }
    }
}
