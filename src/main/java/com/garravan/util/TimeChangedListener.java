package com.garravan.util;

/**
 * Listener told when the system time is changed.
 */
public interface TimeChangedListener extends KChangeListener
{
}
