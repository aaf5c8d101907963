package com.garravan.kemro.plc.network;

/**
 * Id of a variable tree entry on the controller. Each protocol has its own subclass, and only ids
 * of the client that made them are understood by it.
 */
public abstract class SvId {
}
