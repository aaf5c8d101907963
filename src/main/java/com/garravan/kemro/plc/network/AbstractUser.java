package com.garravan.kemro.plc.network;

import com.garravan.kemro.plc.infolog.InfoLogFilter;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Locale;

/**
 * A user of the controller's user management: name, password, the levels granted at the local
 * panel and from remote stations, unit system, language and the info-log settings. The kind of
 * user is told by getType: 0 guest, 1 simple user, 2 administrator, 3 the default user (the one
 * logged in when no one else is). login, loginTemp, logout and modify go through the system
 * client of the HmiSystemService; the login id and state it reports are kept here.
 */
public abstract class AbstractUser {

    public static final int GUEST_USER = 0;
    public static final int SIMPLE_USER = 1;
    public static final int ADMINISTRATOR = 2;
    public static final int DEFAULT_USER = 3;

    /** units: 0 ISO, 1 imperial, 2 ISO relative, 3 imperial relative */
    private static final String[] UNITS = { "ISO", "IMP", "ISOREL", "IMPREL" };

    private String m_name = "";
    private byte[] m_password = new byte[0];
    private int m_userLevel;
    private int m_userLevelLocal;
    private int m_userLevelRemote;
    private int m_unit;
    private Locale m_locale = Locale.getDefault();
    private boolean m_admin;
    private boolean m_deleteable = true;
    private int m_functionMask;
    private String m_textPattern = "";
    private boolean[] m_selectedClasses = new boolean[0];
    private Date m_beginDate;
    private Date m_endDate;
    private int m_iLogVisColumns;
    /** A user without a stored filter of its own sees every info-log entry. */
    private InfoLogFilter m_infoLogFilter = new InfoLogFilter();
    private int m_loginId;
    private int m_loginState;
    private UserSession m_session;

    protected AbstractUser() {
    }

    protected AbstractUser(String name) {
        m_name = name;
    }

    /**
     * The kind of user, see the constants.
     */
    public abstract int getType();

    /**
     * Reads a user as writeExternal wrote it (a user card in raw format): the type decides the
     * class.
     */
    public static AbstractUser createUser(DataInputStream in) throws IOException {
        int type = in.readInt();
        AbstractUser user;
        switch (type) {
            case GUEST_USER:
                user = new GuestUser();
                break;
            case SIMPLE_USER:
                user = new SimpleUser();
                break;
            case ADMINISTRATOR:
                user = new Administrator();
                break;
            case DEFAULT_USER:
                user = new DefaultUser();
                break;
            default:
                throw new IOException("unknown user type: " + type);
        }
        user.m_name = in.readUTF();
        byte[] password = new byte[in.readInt()];
        in.readFully(password);
        user.m_password = password;
        user.m_userLevelLocal = in.readInt();
        user.m_userLevelRemote = in.readInt();
        user.m_unit = in.readInt();
        user.m_locale = new Locale(in.readUTF(), in.readUTF(), in.readUTF());
        user.m_admin = in.readBoolean();
        return user;
    }

    /**
     * Writes the type, name, password, levels, unit, locale and admin flag.
     */
    public void writeExternal(DataOutputStream out) throws IOException {
        out.writeInt(getType());
        out.writeUTF(m_name);
        out.writeInt(m_password.length);
        out.write(m_password);
        out.writeInt(m_userLevelLocal);
        out.writeInt(m_userLevelRemote);
        out.writeInt(m_unit);
        out.writeUTF(m_locale.getLanguage());
        out.writeUTF(m_locale.getCountry());
        out.writeUTF(m_locale.getVariant());
        out.writeBoolean(m_admin);
        out.flush();
    }

    /**
     * Logs this user in; the client sets the login id and state.
     */
    public void login(SystemNetworkClient client, boolean localLevel, boolean override, boolean writeAccess)
        throws NetworkException, IOException {
        client.login(this, localLevel, override, writeAccess);
    }

    /**
     * Logs this user in for this login only, with the attributes held here.
     */
    public void loginTemp(SystemNetworkClient client, boolean localLevel, boolean override, boolean writeAccess)
        throws NetworkException, IOException {
        client.loginTempUser(this, localLevel, override, writeAccess);
    }

    public void logout(SystemNetworkClient client) throws NetworkException, IOException {
        client.logout(this);
    }

    /**
     * Stores the attributes of this user on the controller, as the user logged in with loginId.
     */
    public void modify(SystemNetworkClient client, int loginId) throws NetworkException, IOException {
        client.modifyUser(loginId, this);
    }

    public String getName() {
        return m_name;
    }

    public void setName(String name) {
        m_name = name;
    }

    public String getPassword() {
        try {
            return new String(m_password, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new String(m_password);
        }
    }

    public byte[] getPasswordBytes() {
        return m_password;
    }

    public void setPassword(String password) {
        try {
            m_password = password.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            m_password = password.getBytes();
        }
    }

    public void setPassword(byte[] password) {
        m_password = password;
    }

    /**
     * The level of the current login; the session the controller reports sets it.
     */
    public int getUserLevel() {
        return m_userLevel;
    }

    public void setUserLevel(int level) {
        m_userLevel = level;
    }

    public int getUserLevelLocal() {
        return m_userLevelLocal;
    }

    public void setUserLevelLocal(int level) {
        m_userLevelLocal = level;
    }

    public int getUserLevelRemote() {
        return m_userLevelRemote;
    }

    public void setUserLevelRemote(int level) {
        m_userLevelRemote = level;
    }

    public int getUnit() {
        return m_unit;
    }

    public void setUnit(int unit) {
        m_unit = unit;
    }

    /**
     * ISO, IMP, ISOREL or IMPREL; the number itself for any other unit.
     */
    public String getUnitString() {
        if (m_unit >= 0 && m_unit < UNITS.length)
            return UNITS[m_unit];
        return Integer.toString(m_unit);
    }

    public Locale getLocale() {
        return m_locale;
    }

    public void setLocale(Locale locale) {
        m_locale = locale;
    }

    public boolean isAdmin() {
        return m_admin;
    }

    public void setAdmin(boolean admin) {
        m_admin = admin;
    }

    public boolean isDeleteable() {
        return m_deleteable;
    }

    public void setDeleteable(boolean deleteable) {
        m_deleteable = deleteable;
    }

    public int getFunctionMask() {
        return m_functionMask;
    }

    public void setFunctionMask(int functionMask) {
        m_functionMask = functionMask;
    }

    public String getTextPattern() {
        return m_textPattern;
    }

    public void setTextPattern(String textPattern) {
        m_textPattern = textPattern;
    }

    public boolean[] getSelectedClasses() {
        return m_selectedClasses;
    }

    public void setSelectedClasses(boolean[] selectedClasses) {
        m_selectedClasses = selectedClasses;
    }

    /**
     * The first day the user may log in, or null for no limit.
     */
    public Date getBeginDate() {
        return m_beginDate;
    }

    public void setBeginDate(Date beginDate) {
        m_beginDate = beginDate;
    }

    /**
     * The last day the user may log in, or null for no limit.
     */
    public Date getEndDate() {
        return m_endDate;
    }

    public void setEndDate(Date endDate) {
        m_endDate = endDate;
    }

    /**
     * The info-log columns hidden for this user, one bit per column.
     */
    public int getILogVisColumns() {
        return m_iLogVisColumns;
    }

    public void setILogVisColumns(int columns) {
        m_iLogVisColumns = columns;
    }

    public InfoLogFilter getInfoLogFilter() {
        return m_infoLogFilter;
    }

    public void setInfoLogFilter(InfoLogFilter filter) {
        m_infoLogFilter = filter;
    }

    public int getLoginId() {
        return m_loginId;
    }

    public void setLoginId(int loginId) {
        m_loginId = loginId;
    }

    /**
     * 0 granted, 1 pending, 2 denied.
     */
    public int getLoginState() {
        return m_loginState;
    }

    public void setLoginState(int loginState) {
        m_loginState = loginState;
    }

    /**
     * The session the controller reports for the login of this user, or null.
     */
    public UserSession getSession() {
        return m_session;
    }

    /**
     * Takes the level and write access of the session as those of the current login.
     */
    public void setSession(UserSession session) {
        m_session = session;
        if (session != null)
            m_userLevel = session.getLevel();
    }

    /**
     * Whether the session of the current login may write.
     */
    public boolean hasWritePermission() {
        return m_session != null && m_session.getWriteAccess();
    }

    /**
     * Users are the same when kind and name are, the case of the name aside.
     */
    public boolean equals(Object o) {
        if (!(o instanceof AbstractUser))
            return false;
        AbstractUser u = (AbstractUser) o;
        return u.getType() == getType() && m_name != null && m_name.equalsIgnoreCase(u.m_name);
    }

    public int hashCode() {
        return m_name == null ? getType() : m_name.toLowerCase().hashCode() + getType();
    }

    public String toString() {
        return m_name;
    }
}
