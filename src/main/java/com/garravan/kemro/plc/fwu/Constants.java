/*
 * Name suffixes and the reference root item used to build firmware update catalog item paths.
 */
package com.garravan.kemro.plc.fwu;

public final class Constants 
{
	static final String ACCEPTED_FLAG = ".accepted";
	static final String POST         = ".Post";
	static final String VERSION      = ".version";
	static final String POST_VERSION = POST + VERSION;
	static final String FWU_REF = "FwuRef";
}
