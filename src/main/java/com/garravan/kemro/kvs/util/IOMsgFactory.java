package com.garravan.kemro.kvs.util;

import com.garravan.kemro.jni.SystemInfo;

/**
 * Creates the IO message generator matching the operating system.
 */
public class IOMsgFactory {
	
	private static IOMsgInterface instance;
	
	public static IOMsgInterface getIOMsgGenerator() {
		// Created on the first call and then shared, so the OS type is checked only once.
		if (instance == null) {
			if (SystemInfo.getOSType() == SystemInfo.OS_VX_WORKS) {
				instance = new VxwIOMsgGenerator();
			} else {
				instance = new DefaultIOMsgGenerator();
			}
		}
		return instance;
	}
}
