/*
 * Mutable holder for a print job's name and deleted flag.
 */
package com.garravan.kemro.kvs.print;

public final class PrintJobProperties {
	public String name;
	public boolean deleted;
}
