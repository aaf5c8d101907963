package com.garravan.kemro.plc.infolog;

/**
 * Gives the long text of a variable for the info log, when the screens show variables by their
 * texts rather than their names.
 */
public interface ILogTextFactory
{
	/**
	 * The long text of the named variable, or null when there is none.
	 */
	public String getLongText(String varName);
}
