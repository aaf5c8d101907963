package com.garravan.kemro.plc.network;

/**
 * The administrator of the user management; it always has admin rights.
 */
public class Administrator extends AbstractUser {

    public Administrator() {
        super("Administrator");
        setAdmin(true);
    }

    public int getType() {
        return ADMINISTRATOR;
    }
}
