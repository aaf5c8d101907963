/*
 * Declares user management over the network: log a user in and out, add, remove and modify users,
 * and look up one user by name, the current users or all users. Each operation is abstract and
 * declares NetworkException and IOException. setDebug copies three switches into protected fields
 * that start false.
 */
package com.garravan.kemro.plc.network;

import java.io.IOException;

public abstract class UserNetworkClient extends NetworkClient {
    protected boolean debugConnection = false;
    protected boolean debugCalls = false;
    protected boolean debugNegativeResults = false;


    /*
     * UserGrpMgt
     */
    public abstract void login(final AbstractUser user) throws NetworkException, IOException;
    public abstract void logout(final AbstractUser user) throws NetworkException, IOException;
    public abstract void addUser(final AbstractUser user) throws NetworkException, IOException;
    public abstract void removeUser(final AbstractUser user) throws NetworkException, IOException;
    public abstract void modifyUser(final AbstractUser user) throws NetworkException, IOException;
    public abstract AbstractUser getUser(String name) throws NetworkException, IOException;
    public abstract AbstractUser[] getCurrentUsers() throws NetworkException, IOException;
    public abstract AbstractUser[] getUsers() throws NetworkException, IOException;

    /**
     * Only the connection, calls and negative-result switches are read; the SV-items and
     * properties-file switches are ignored.
     */
    public void setDebug(final NetworkClientDebug debug) {
        this.debugConnection = debug.connectionEnabled();
        this.debugCalls = debug.callsEnabled();
        this.debugNegativeResults = debug.negativeResultsEnabled();
    }
}
