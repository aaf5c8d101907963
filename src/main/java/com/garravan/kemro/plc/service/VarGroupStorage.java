package com.garravan.kemro.plc.service;

import java.io.IOException;

/**
 * Saves the values of a variable group into a file and loads them back.
 */
public interface VarGroupStorage {
	public void save(String filename, String groupname) throws Exception, IOException, UnwrittenVarException;

	public void load(String filename) throws IOException, UnwrittenVarException;
}
