package com.garravan.kemro.plc.network;

/**
 * A full entry of the variable tree. Each kind of entry is its own subclass and reports its own
 * item type.
 */
public abstract class SvItem extends SvAbstractItem {
}
