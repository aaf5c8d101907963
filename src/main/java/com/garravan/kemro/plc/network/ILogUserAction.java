package com.garravan.kemro.plc.network;

/**
 * Action of the user administration recorded in the info log (the action code of a user
 * management entry). The protocol classes add the wire form.
 */
public class ILogUserAction {
}
