package com.garravan.kemro.plc.network;

/**
 * A user of the user management with the levels, unit and language set for it.
 */
public class SimpleUser extends AbstractUser {

    public SimpleUser() {
    }

    public SimpleUser(String name) {
        super(name);
    }

    public int getType() {
        return SIMPLE_USER;
    }
}
