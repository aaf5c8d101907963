/*
 * Holds one installed firmware version string and its numeric type, which maps to the key used to
 * look up the matching reference version.
 */
package com.garravan.kemro.plc.fwu;

/**
 * SwVersionEntry is the basic container
 * realizing firmware information during the update process.
 */

public class SwVersionEntry
{
	public static final String COM_FPGA_KEY = "ComFpga";
	public static final String IOBOARD_FPGA_KEY = "IoBoardFpga";
	public static final String PANEL_KEY = "PanelController";

	public static final String APPL_FW_KEY = "ApplFw";
	public static final String ANALOGFW_KEY = "AnalogFw";
	public static final String BOOTSYS_KEY = "Bootsys";
	public static final String BIOS_KEY = "Bios";
	public static final String FW_KEY = "Fw";
	public static final String FPGA_KEY = "Fpga";

	protected String m_value;
	/**
	 * Defaults to 0, so an entry whose type is never set reports the Fw key.
	 */
	private int m_versionType;

	public String getVersion()
	{
		return m_value;
	}

	public void setVersion( String e )
	{
		m_value = e;
	}

	public String getVersionKey()
	{
		String key = null;
		// Types 0 to 8 map to keys and any other type gives null. FwUpdateableElement changes type
		// 5 to 8 when a generic Fpga reference exists, so that entry's key becomes Fpga instead of
		// ComFpga.
		switch ( m_versionType )
		{
			case 0:
				key = FW_KEY;
				break;
			case 1:
				key = BIOS_KEY;
				break;
			case 2:
				key = BOOTSYS_KEY;
				break;
			case 3:
				key = ANALOGFW_KEY;
				break;
			case 4:
				key = APPL_FW_KEY;
				break;
			case 5:
				key = COM_FPGA_KEY;
				break;
			case 6:
				key = IOBOARD_FPGA_KEY;
				break;
			case 7:
				key = PANEL_KEY;
				break;
			case 8:
				key = FPGA_KEY;
				break;
		}
		return key;
	}

	public void setVersionType( int type )
	{
		m_versionType = type;
	}

	public int getVersionType()
	{
		return m_versionType;
	}
}
