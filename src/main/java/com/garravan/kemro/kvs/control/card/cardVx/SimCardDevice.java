/*
 * An I2C device opened on the file path given to it.
 */
package com.garravan.kemro.kvs.control.card.cardVx;

import com.garravan.kemro.jni.I2cDevice;

/**
 * Spezieller I2c FileDevice.
 */
class SimCardDevice extends I2cDevice
{
	SimCardDevice(String file)
	{
		super(file);
	}
}
