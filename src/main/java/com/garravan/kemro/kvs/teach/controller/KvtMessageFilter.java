/*
 * Declares one check that decides whether a message with these attributes is valid.
 */
package com.garravan.kemro.kvs.teach.controller;

public interface KvtMessageFilter {

	public boolean isMessageValid(int cpuNr, int group, int msg, int severity, int type);
	
}
