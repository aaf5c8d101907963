/*
 * Defines the file-access contracts and holds one process-wide KvtFileAccess in a static field.
 * KvtFileAccess opens files and lists directories, yielding KvtFileHandle and KvtDirInfo objects,
 * and each KvtDirInfo gives KvtFileInfo entries by index. getImplementation returns null until
 * setImplementation has been called, and each later call replaces the stored implementation.
 */
package com.garravan.kemro.kvs.teach.framework.util;

import java.util.Date;

public class KvtFileAccessFactory
{
	public interface KvtFileAccess
	{
		int OPEN_MODE_READ   = 1;
		int OPEN_MODE_WRITE  = 2;
		int OPEN_MODE_APPEND = 3;
		int READ_WRITE_BUFFER_SIZE = 16256;

		KvtDirInfo getDirInfo(String  path, 
							  boolean logical);

		KvtFileHandle fileOpen(String  fileName, 
							   int     mode, 
							   boolean logical);

		boolean createDirectory(String  path, 
								boolean logical);

		boolean deleteFile(String  path, 
						   boolean logical);

		boolean fileClose(KvtFileHandle handle);

		String getAbsolutePath(String fileName);

		String getFileSeparator(boolean logical);
		
		String correctPath (String path, boolean logical);
	}


	public interface KvtFileHandle
	{
		byte [] read();

		byte [] read(int size);

		boolean write(byte [] data);

		boolean close();
	}


	public interface KvtDirInfo
	{
		int getFileInfoCount();

		KvtFileInfo getFileInfoAt(int index);

		boolean isValid();
	}


	public interface KvtFileInfo
	{
		String getName();

		Date getDate();

		int getSize();
	}


	private static KvtFileAccess m_implementation;

	public static void setImplementation(KvtFileAccess implementationClass)
	{
		m_implementation = implementationClass;
	}


	public static KvtFileAccess getImplementation()
	{
		return m_implementation;
	}

}
