package com.garravan.kemro.plc.network;

/**
 * The user logged in when no one else is; it can't be changed or deleted.
 */
public class DefaultUser extends AbstractUser {

    public DefaultUser() {
        super("DefaultUser");
        setDeleteable(false);
    }

    public int getType() {
        return DEFAULT_USER;
    }
}
