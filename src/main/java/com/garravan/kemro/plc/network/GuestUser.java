package com.garravan.kemro.plc.network;

/**
 * A guest, logged in under the name the controller gives it.
 */
public class GuestUser extends AbstractUser {

    public GuestUser() {
        super("guest");
    }

    public GuestUser(String name) {
        super(name);
    }

    public int getType() {
        return GUEST_USER;
    }
}
