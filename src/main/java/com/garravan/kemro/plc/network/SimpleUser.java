package com.garravan.kemro.plc.network;

/**
 * A user of the user management with the levels, unit and language set for it.
 */
public class SimpleUser extends AbstractUser {

    /**
     * A new user starts at the lowest level the user dialogs' level lists hold, 1.
     */
    public SimpleUser() {
        setUserLevelLocal(1);
        setUserLevelRemote(1);
    }

    public SimpleUser(String name) {
        super(name);
    }

    public int getType() {
        return SIMPLE_USER;
    }
}
