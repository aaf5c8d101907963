package com.garravan.kemro.kv.control;

import com.garravan.util.KChangeListener;

/**
 * <code>DriveListener</code> is a special 'KChangeListener' for specific updates
 * from a specific Drive.
 *
 */
public interface DriveListener extends KChangeListener {

}
