package com.garravan.kemro.kvs.modem;

import com.ibm.log4j.Category;
import com.garravan.kemro.jni.I2cDevice;
import com.garravan.kemro.jni.NativeModemControl;
import com.garravan.kemro.jni.PPPInfo;
import com.garravan.kemro.jni.PPPState;
import com.garravan.util.Config;

import java.io.IOException;

public class ModemService
{

	private static final Category CAT = Category.getInstance(ModemService.class.getName());
	public static final String CR = "\r";
	
	private static ModemService m_service = null;

	private ModemDevice m_device;
	private ModemSequences m_sequences;
	private NativeModemControl m_control;
	private String m_deviceName = null;


	/**
	 * Created lazily on the first call; every later call returns the same object.
	 */
	public static ModemService getInstance()
	{
		if (m_service == null)
		{
			m_service = new ModemService();
		}

		return m_service;
	}

	/**
	 * Open Modem Connection over the i2c bus.
	 */
	public boolean openModemConnection()
	{
		if (!isOpenConnection())
		{
			// The name is looked up once and cached: the "ModemDeviceName" setting first, then the
			// USB modem name the native control reports. Later reopens reuse it.
			if (m_deviceName == null)
			{
				m_deviceName = Config.getStringProperty("ModemDeviceName", null);

				if (m_deviceName == null)
				{
					m_deviceName = m_control.getUsbModemName();

					if (m_deviceName == null)
					{
						// Neither configured nor detected, so nothing is opened.
						return false;
					}
				}
			}

			m_device = new ModemDevice(this, m_deviceName);

			try
			{
				m_device.open();
			}
			catch (IOException e)
			{
				e.printStackTrace();
				// Clearing the device keeps isOpenConnection() false after a failed open.
				m_device = null;
				return false;
			}
		}

		return true;
	}

	/**
	 * Std. Constructor for a new modem service.
	 */
	ModemService()
	{
		m_deviceName = null;
		buffer = new StringBuffer();
		m_control = new NativeModemControl();
	}

	StringBuffer buffer = new StringBuffer();

	/**
	 * Is modem connection open.
	 */
	public boolean isOpenConnection()
	{
		return m_device != null && m_device.isOpen();
	}

	/**
	 * Test if Modem is connected to the device. Uses the native interface
	 *
	 * @return true if a device name is known or the native interface reports a modem
	 */
	public boolean isModemConnected()
	{
		// Once a name is cached, the native interface is not asked again.
		if (m_deviceName != null)
			return true;

		return m_control.getUsbModemName() != null;
	}

	/**
	 * Set up a connection over PPP.
	 * @param pin
	 * @param puk
	 * @return result of the native call
	 */
	public int pppInit(String pin, String puk)
	{
		return m_control.pppInit(m_device.getDeviceName(), pin, puk);
	}

	public int pppInit(String pin, String puk, String upName, boolean defroute)
	{
		return m_control.pppInit(m_device.getDeviceName(), pin, puk, upName,
				defroute);
	}

	/**
	 * Get PPP State.
	 * @return the current PPP state
	 */
	public PPPState getPPPState()
	{
		return m_control.getPPPState();
	}

	/**
	 * Get PPP info statistics.
	 * @return the PPP info
	 */
	public PPPInfo getPPPInfo()
	{
		return m_control.getPPPInfo();
	}

	/**
	 * Send a new command over the modem connection.
	 * @param Command  Buffer will be flushed when the command has been written
	 * @return the modem's reply, or null if the connection is not open
	 * @throws IOException
	 */
	public String sendCmd(String Command) throws IOException
	{
		return sendCmd(Command, true);
	}

	public String sendCmd(String Command, boolean readResult) throws IOException
	{
		String ret = null;

		if (isOpenConnection())
		{
			// "+++" is sent bare; every other command is terminated with CR.
			if (!Command.equals("+++"))
			Command += CR;

			byte[] buffer = Command.getBytes();

			m_device.write(buffer, 0, buffer.length);
			flush();

			if (readResult)
				ret = readModemResult();
		}

		return ret;
	}

	/**
	 * Try to close I2CDevice
	 */
	public void closeModemConntection()
	{
		if (isOpenConnection())
		{
			try
			{
				m_device.close();
			}
			catch (IOException e)
			{
				CAT.kebaDebug("", e);
			}
		}

		// The reference is dropped even if close failed, so the next open builds a new device.
		m_device = null;
	}

	public static void main(String[] args)
	{
		Integer.parseInt(new String(new byte[]
		{ 0, 0 }));
	}

	/**
	 * Read the results from the modem returns a string with the results e.g.
	 * "OK" "CONNECTED..."
	 */
	public String readModemResult() throws IOException
	{
		StringBuffer controlString = new StringBuffer();

		if (m_device == null)
			return null;

		// Polls once per second for at most 300 passes (300 x 1000 ms, about 5 minutes), then
		// returns "-1" if no byte has arrived.
		int readCount = 0;
		
		while (true)			
		{
			if (readCount == 300)
				return "-1";

			synchronized (this)
			{
				try
				{
					// wait() releases the monitor, and a notify on this object ends it early. Each
					// pass still counts toward the limit.
					this.wait(1000);
				}
				catch (InterruptedException e1)
				{
					CAT.kebaDebug("", e1);
				}
			}

			// The device may be cleared by closeModemConntection() while waiting; that ends the
			// read with null.
			if (m_device == null)
				return null;

			if (m_device.getReceivedByteCnt() > 0)
				break;

			readCount++;
		}

		while (m_device != null)
		{
			int read = m_device.read();

			// CR ends a reply and LF is skipped. Empty lines are ignored, so "\r\nOK\r\n" yields
			// "OK".
			if (read == CR.getBytes()[0])
			{
				if (controlString.length() == 0)
					continue;

				return controlString.toString();
			}
			else if (read == '\n' || read == 13 || read == 10)
			{
				continue;
			}
			else
			{
				controlString.append((char) read);
			}
		}

		return null;
	}

	/**
	 * @return Returns the m_sequences.
	 */
	public ModemSequences getSequences()
	{
		return m_sequences;
	}

	/**
	 * @param sequences The m_sequences to set.
	 */
	public void setSequences(ModemSequences sequences)
	{
		m_sequences = sequences;
	}

	/**
	 * Disconnect from a connection established by the
	 * 	<code>pppInit</code>-method
	 */
	public void pppDelete()
	{
		m_control.pppDelete();
	}

	/**
	 * Cancel pending reads and writes on the device.
	 */
	public void quitRead()
	{
		if (isOpenConnection())
			m_device.cancelReadWrite();

	}

	/**
	 * Flush out buffer
	 */
	public void flush()
	{
		if (isOpenConnection())
		{
			m_device.flush();
		}
	}

	/**
	 * Return number of buffered characters.
	 *
	 * @return number of received bytes, -1 if the device is not open
	 */
	public int getReceivedBufferCnt()
	{
		// -1 tells a closed device apart from an empty buffer.
		if (m_device == null || !m_device.isOpen())
			return -1;

		return m_device.getReceivedByteCnt();
	}

	/**
	 * Modem device on top of the I2C device.
	 */
	static class ModemDevice extends I2cDevice
	{

		private final ModemService modemService;

		ModemDevice(ModemService service, String name)
		{
			super(name);
			this.modemService = service;
		}

		public String getDeviceName()
		{
			return name;
		}

		public int read() throws IOException
		{
			return super.read();
		}

		public void write(byte[] data, int offset, int length) throws IOException
		{
			super.write(data, offset, length);
		}
	}
}
