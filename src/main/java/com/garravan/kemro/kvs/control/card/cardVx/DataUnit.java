package com.garravan.kemro.kvs.control.card.cardVx;

import com.ibm.log4j.Category;
import com.garravan.kemro.kvs.control.CardService;
import com.garravan.kemro.kvs.control.CardServiceDataUnit;
import com.garravan.kemro.plc.network.AbstractUser;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DataUnit implements CardServiceDataUnit
{

	private static Category CAT = Category.getInstance(DataUnit.class.getName());

	public static final int SIZE_OF_LENGTH_FLD = 4;
	public static final int USER_INFO_SIZE = 1000;
	private static final int maxSize = USER_INFO_SIZE - SIZE_OF_LENGTH_FLD;
	private static SimCardDevice raFile = new SimCardDevice("/SIMCard");
	public static final int ID_SIZE = 4;
	public static final int ID = 15052002;

	private static int OFFSET = ID_SIZE + SIZE_OF_LENGTH_FLD;

	protected CardInputStream is;
	protected CardOutputStream os;
	private boolean valid;

	private CardService m_cardService;

	/** Creates on DataUnit the CardService must be given to create the
	 * DataUnit. */
	public DataUnit(CardService cardService, int cardSize) throws IOException
	{
		// the user info must fit on the card
		if (ID_SIZE + DataUnit.USER_INFO_SIZE > cardSize)
		{
			StringBuffer msg = new StringBuffer();
			msg.append("Invalid offset-size pair: offset = ");
			msg.append(ID_SIZE);
			msg.append(", size = ");
			msg.append(DataUnit.USER_INFO_SIZE);
			msg.append(", card-size = ");
			msg.append(cardSize);
			throw new IOException(msg.toString());
		}
		m_cardService = cardService;
		valid = true;
	}

	/** Loads user from I2C device.
	 * @return The loaded user.
	 * @throws IOException I2C exception. */
	public AbstractUser load() throws IOException
	{
		if (isValid())
		{
			DataInputStream dis = new DataInputStream(is);
			return AbstractUser.createUser(dis);
		} 
		else
		{
			return null;
		}
	}

	/** Stores user to I2C device.
	 * @param user AbstractUser to save.
	 * @throws IOException I2C exception. */
	public void store(AbstractUser user, boolean flush) throws IOException
	{
		DataOutputStream dos = new DataOutputStream(os);
		user.writeExternal(dos);
		dos.close();
	}

	public void invalidate()
	{
		valid = false;
	}

	private int readSize() throws IOException
	{
		raFile.seek(OFFSET - SIZE_OF_LENGTH_FLD);
		return raFile.readInt();
	}

	private void checkValid() throws IOException
	{
		if (!valid)
			throw new IOException("DataUnit was invalidated!");
	}

	/* (non-Javadoc)
	 * @see
	 * com.garravan.kemro.kvs.control.CardServiceDataUnit#open()
	 */
	public void open() throws IOException
	{
		raFile.open();
		is = new CardInputStream(this);
		os = new CardOutputStream(this);
	}

	/* (non-Javadoc)
	 * @see
	 * com.garravan.kemro.kvs.control.CardServiceDataUnit#close()
	 */
	public void close()
	{
		try
		{
			raFile.close();
			is = null;
			os = null;
		} 
		catch (Exception e)
		{
			CAT.debug(e);
		}
	}

	/* (non-Javadoc)
	 * @see
	 * com.garravan.kemro.kvs.control.CardServiceDataUnit#format()
	 */
	public void format()
	{
		try
		{
			raFile.seek(0);
			raFile.writeInt(ID); // write the ID
			// now the length = 0
			raFile.seek(ID_SIZE);
			raFile.writeInt(0);
			
			raFile.seek(USER_INFO_SIZE+ID_SIZE);
			raFile.writeInt(0);
		} 
		catch (IOException e)
		{
		}
	}

	/* (non-Javadoc)
	 * @see
	 * com.garravan.kemro.kvs.control.CardServiceDataUnit#isValid()
	 */
	public boolean isValid() throws IOException
	{
		// the first four bytes are the ID
		raFile.seek(0);
		int idCmp = raFile.readInt();
		if (idCmp != ID)
		{
			if (!m_cardService.fireCardNeedsFormating())
				return false;
			else
				// formats the card
				format();
		}
		return true;
	}

	static class CardOutputStream extends OutputStream
	{
		int size;

		int pos;

		final private DataUnit dataUnit;

		private boolean sizeChanged;

		CardOutputStream(DataUnit dataUnit)
		{
			this.dataUnit = dataUnit;
			pos = 0;
			try
			{
				// safe the size of file
				size = dataUnit.readSize();
			} 
			catch (IOException e)
			{
				size = 0;
			}
		}

		public void write(int b) throws IOException
		{
			dataUnit.checkValid();
			checkPos(pos);
			raFile.seek(pos + OFFSET);
			raFile.write(b);
			pos++;
		}

		/** Seeks stream to byte position in I2C device. */
		public void seek(int pos) throws IOException
		{
			dataUnit.checkValid();
			if (pos >= maxSize || pos < 0)
				throw new IOException("Invalid Position");
			this.pos = pos;
		}

		/** Writes bytes to I2C device starting at stream pos.
		 * @param buffer buffer with data to write.
		 * @param off offset in buffer.
		 * @param size number of bytes to write. */
		public void write(byte[] buffer, int off, int size) throws IOException
		{
			dataUnit.checkValid();
			if (size == 0)
				return;
			checkPos(pos + size - 1);
			raFile.seek(pos + OFFSET);
			raFile.write(buffer, off, size);
			pos += size;
		}

		/** Writes the changed size to the I2C device. @see OutputStream#flush() */
		public void flush() throws IOException
		{
			dataUnit.checkValid();
			if (sizeChanged)
			{
				raFile.seek(OFFSET - SIZE_OF_LENGTH_FLD);
				raFile.writeInt(size);
			}
		}

		private void checkPos(int pos) throws IOException
		{
			if (pos >= maxSize || pos < 0)
				throw new IOException("Invalid Position: " + pos);
			if (pos >= size)
			{
				size = pos + 1;
				sizeChanged = true;
			}
		}
	}

	static class CardInputStream extends InputStream
	{
		private int size;

		private int pos;

		final private DataUnit dataUnit;

		CardInputStream(DataUnit dataUnit)
		{
			this.dataUnit = dataUnit;

			try
			{
				// safe the size of file
				size = dataUnit.readSize();
			} 
			catch (IOException e)
			{
				size = 0;
			}
			pos = 0;
		}

		public int read() throws IOException
		{
			dataUnit.checkValid();
			if (pos >= size)
				return -1;
			raFile.seek(pos + OFFSET);
			int b = raFile.read();
			pos++;
			return b;
		}
		
		public int read(byte[] buffer, int off, int len) throws IOException {
			dataUnit.checkValid();
			int toRead = Math.min(len, size-pos);
			
            if (toRead <= 0) 
                return -1;
            raFile.seek(pos + OFFSET);
            int read = raFile.read(buffer, off, toRead);
            this.pos += read;
            
            return read;
		}
		
		/** Seeks stream to byte position in I2C device. @param pos Offset in
		 * bytes.
		 * @exception IOException pos invalid -> not in address range. */
		public void seek(int pos) throws IOException
		{
			dataUnit.checkValid();
			if (pos >= maxSize || pos < 0)
				throw new IOException("Invalid Position");
			this.pos = pos;
		}
	}
	
	public void setSafetyKey(int key)
	{
	}
}
