package com.garravan.kemro.kvs.teach.foundation.implementation;

import com.garravan.kemro.kvs.teach.framework.util.KvtFileAccessFactory;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.util.KvtSystem;
import com.garravan.kemro.plc.network.DirInfo;
import com.garravan.kemro.plc.network.FileHandle;
import com.garravan.kemro.plc.network.FileInfo;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.service.HmiSystemService;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * This class is an adaptor to the implementation of KvtFileAccess for TeachTalk.
 * With this implementation, file operations on the local file system and on the
 * HMI system can be performed. 
 *
 * @see com.garravan.kemro.kvs.teach.framework.util.KvtFileAccessFactory.KvtFileAccess
 */
public class KvtFileAccessViewStd implements KvtFileAccessFactory.KvtFileAccess
{
	/**
	 * The HMI-side separator is cached in a static field on first use and then shared by all
	 * instances.
	 */
	private static String m_fileseparator = null;

	/**
	 * This class is an implementation of the KvtFileInfo Interface for VIEW.<br>
     * Simple wrapping of the FileInfo class<br>
     * <br>
	 */
	public static class KvtFileInfoViewStd implements KvtFileAccessFactory.KvtFileInfo
	{
		FileInfo m_file;
		
		/**
		 * Constructs a KEMRO WEB Object wrapping the ViewStd FileInfo Class.
		 *
		 * @param f ViewStd FileInfo class.
		 */
		public KvtFileInfoViewStd (FileInfo f)
		{
			m_file = f;
		}

		/**
		 * For details please regard the VIEW-Documentation about FileInfo class.
		 */
		public Date getDate()
		{
			return m_file.getDate();
		}

		/**
		 * For details please regard the VIEW-Documentation about FileInfo class.
		 */
		public String getName()
		{
			return m_file.getName();
		}

		/**
		 * For details please regard the VIEW-Documentation about FileInfo class.
		 */
		public int getSize()
		{
			return m_file.getSize();
		}
	}
	

	/**
	 * This class is an adaptor to the implementation of KvtDirInfo for VIEW.<br>
     * Simple wrapping of the DirInfo class<br>
     * <br>
	 */
	public static class KvtDirInfoViewStd implements KvtFileAccessFactory.KvtDirInfo
	{
		
		private DirInfo m_dir;

		/**
		 * For details please regard the VIEW-Documentation about DirInfo class.
		 * @see com.garravan.kemro.plc.network.DirInfo
		 */
		public int getFileInfoCount()
		{
			// A wrapper with no DirInfo or file list reports 0 entries.
			return (isValid() ? m_dir.getFileInfo().size() : 0);
		}

		/**
		 * For details please regard the VIEW-Documentation about DirInfo class.
		 * @see com.garravan.kemro.plc.network.DirInfo
		 */
		public com.garravan.kemro.kvs.teach.framework.util.KvtFileAccessFactory.KvtFileInfo getFileInfoAt(int pos)
		{
			// The index is not range-checked; callers loop up to getFileInfoCount.
			return new KvtFileInfoViewStd((FileInfo) m_dir.getFileInfo().elementAt(pos));
		}
		
		/**
		 * Constructs a KEMRO WEB Object wrapping the ViewStd DirInfo Class.
		 * @param d ViewStd DirInfo class.
		 */
		public KvtDirInfoViewStd(DirInfo d)
		{
			m_dir = d;
		}

		public boolean isValid()
		{
			return (m_dir != null && m_dir.getFileInfo() != null);
		}
	}

	
	/**
	 * Implementation of KvtDirInfo for VIEW - PC.
	 *
 	 */
	public static class KvtDirInfoLocal implements KvtFileAccessFactory.KvtDirInfo
	{
		private File dir;
		private String[] list;

		/**
		 * list is filled only for an existing directory. Otherwise getFileInfoCount returns 0.
		 */
		private KvtDirInfoLocal(File dir)
		{
			this.dir = dir;
			if(isValid())
			{
				this.list = dir.list();
			}
		}

		public int getFileInfoCount()
		{
			return (list != null ? list.length : 0);
		}

		public KvtFileAccessFactory.KvtFileInfo getFileInfoAt(int pos)
		{
			return new KvtFileInfoLocal(
				new File(dir.getAbsolutePath() + File.separator + list[pos]));
		}
		
		public boolean isValid()
		{
			return (dir != null && dir.isDirectory() && dir.exists());
		}
	}

	/**
	 * This class is an implementation of the KvtFileInfo Interface for VIEW - PC.
	 *
	 */
	public static class KvtFileInfoLocal implements KvtFileAccessFactory.KvtFileInfo
	{
		File m_file;

		/**
		 * Constructor for KvtFileInfoLocal.
		 */
		public KvtFileInfoLocal(File f)
		{
			m_file = f;
		}

		public Date getDate()
		{
			return new Date(m_file.lastModified());
		}

		public String getName()
		{
			return m_file.getName();
		}

		public int getSize()
		{
			return (int) m_file.length();
		}
	}
	
	/**
	 * Implementation of FileHandle for VIEW.
	 *
	 * @see com.garravan.kemro.plc.network.FileHandle
	 * @see com.garravan.kemro.kvs.teach.framework.util.KvtFileAccessFactory.KvtFileHandle
	 */
	public static class KvtFileHandleViewStd implements KvtFileAccessFactory.KvtFileHandle
	{

		private FileHandle m_fileHandle;
		private HmiSystemService m_hmiservice;

		/**
		 * Default constructor for KvtFileHandleViewStd.
		 *
		 * @param serv Representation of HmiSystem.
		 * @param f Representation of file on the hmisystem.
		 */
		public KvtFileHandleViewStd(HmiSystemService serv, FileHandle f) 
		{
			m_fileHandle = f;
			m_hmiservice = serv;
		}

		/**
		 * Closes access to the file.
		 *
		 * @return True, if the file was closed, False if no service is available or closing failed. 
		 */
		public boolean close()
		{
			// This closes through the currently registered service, not the one passed to the
			// constructor.
			HmiSystemService service = HmiSystemService.getService();	

			if(service != null)
			{
				try
				{
					service.fileClose(m_fileHandle);
					return true;
				}
				catch (NetworkException e)
				{
					KvtLogger.warn(this, "fileClose", e);
					return false;
				}
				catch (IOException e)
				{
					KvtLogger.warn(this, "fileClose", e);
					return false;
				}
			}
			
			return false;
		}

		/**
		 * Reads the whole file into a byte array.<p>
		 * Please note that there is a restriction of maximum data size to read:<p>
		 * - A maximum of 256 packets can be read from the control<br>
		 * - A maximum of about 16256 bytes per packet can be read<p>
		 * This results in a maximum size of about 4 Mb that can be read!
		 *
		 * @return Byte array containing the data of the file read, null on error.
		 */
		public byte[] read()
		{
			try
			{
				// Chunks are at most 16256 bytes and there are at most 256 of them, giving
				// 4,161,536 bytes. The loop ends at the first chunk shorter than 16256.
				byte[][] data = new byte[256][];
				int index = -1;
				int c = 0;

				do
				{
					index++;
					try
					{
						data[index] = m_hmiservice.fileRead(m_fileHandle, 16256);
						// A network error with reason 1 counts as end of file.
						c = data[index].length;
					}
					catch(EOFException eof)
					{
						data[index] = new byte[0];
						c = 0;
					}
					catch(NetworkException e)
					{
				      	// reason 1: treated as end of file
				      	if (e.getReason() == 1)
					  	{
  				    		data[index] = new byte[0];
						    c = 0;
				  	  	}
				  	  	else
				  	  	{
				  	  		KvtLogger.warn(this, "read", e);
				  	  		return null;
				  	  	}
					}
				}while (c == 16256 && index + 1 < 256);

				if(c == -1)
				{
					c = 0;
				}

				// For a 40000-byte file: chunks 16256, 16256 and 7488 give index 2 and c 7488, so
				// 2*16256+7488 = 40000. A size that is an exact multiple of 16256 ends with one
				// extra empty chunk.
				byte[] result = new byte[index * 16256 + c];
				for (int i = 0; i < index; i++)
				{
					System.arraycopy(data[i], 0, result, i * 16256, 16256);
				}
				System.arraycopy(data[index], 0, result, index * 16256, c);
				return result;
			}
			catch (IOException e)
			{
				KvtLogger.warn(this, "read", e);
			}
			return null;
		}


		/**
		 * Reads a specfied number of bytes from the current position into a byte array.
		 *
		 * @param bsize The number of bytes to read.
		 * @return null on an error, a valid byte array on success.
		 */
		public byte[] read(int bsize)
		{
			try
			{
				// End of file gives an empty array, whereas an error gives null. Callers can
				// therefore tell the two apart.
				return m_hmiservice.fileRead(m_fileHandle, bsize);
			}
			catch(EOFException eof)
			{
				return new byte[0];
			}
			catch(NetworkException e)
			{
				// reason 1: treated as end of file
				if (e.getReason() == 1)
				{
      				return new byte[0];
				}
				KvtLogger.warn(this, "read", e);
			}
			catch (IOException e)
			{
				KvtLogger.warn(this, "read", e);
			}
			return null;
		}

		/**
		 * Write an array of bytes to the opened file.
		 *
		 * @param data Byte-array to write.
		 * @return True (ok), False (not ok)
		 */
		public boolean write(byte data[])
		{
			try
			{
				// Failures are printed rather than logged and reported as false.
				m_hmiservice.fileWrite(m_fileHandle, data);
				return true;
			}
			catch(NetworkException e)
			{
				e.printStackTrace();
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
			return false;
		}

		protected FileHandle getHandle()
		{
			return m_fileHandle;
		}

	}

	/**
	 * Implementation of KvtFileHandle for VIEW - Emulator (PC).
	 *
	 *
	 */
	public static class KvtFileHandleLocal implements KvtFileAccessFactory.KvtFileHandle
	{
		private FileInputStream in;
		private FileOutputStream out;

		/**
		 * Default constructor for KvtFileHandleLocal (VIEW - PC). 
		 * @param file Abstract path to the file (absolute path).
		 * @param mode Parameter specifies the mode of the file (1 read / 2 write / 3 append).
		 * @exception FileNotFoundException
		 */
		public KvtFileHandleLocal (File file, int mode) throws FileNotFoundException
		{
			// Mode 2 truncates the file and mode 3 appends to it. Any other mode leaves both
			// streams null.
			if(mode == 1)
			{
				in = new FileInputStream(file);
			}
			else if(mode == 2)
			{
				out = new FileOutputStream(file.getAbsolutePath(), false);
			}
			else if(mode == 3)
			{
				out = new FileOutputStream(file.getAbsolutePath(), true);
			}
		}


		/**
		 * Close the file represented as fileinputstream or fileoutputstream dependent on file access mode specified in constructor.
		 *
		 * @return True (ok), False (not ok)
		 */
		public boolean close()
		{
			try
			{
				// Streams are set to null after closing, so a repeated close returns true without
				// doing anything.
				if(in != null)
				{
					in.close();
					in = null;
				}
				if(out != null)
				{
					out.close();
					out = null;
				}
				return true;
			}
			catch (IOException e)
			{
				KvtLogger.warn(this, "close", e);
			}
			return false;
		}

		/**
		 *  Reads the whole file into a byte array.
		 *
		 *  @return Byte-array containing the data read from the file, null on error.
		 */
		public byte[] read()
		{
			try
			{
				byte[][] data = new byte[256][];
				int index = -1;
				int c = 0;

				do
				{
					index++;
					data[index] = new byte[16256];
					// The stream returns -1 at end of file; that case is mapped to 0 below.
					c = in.read(data[index]);
				}
				while (c == 16256 && index + 1 < 256);

				if(c == -1)
				{
					c = 0;
				}

				byte[] result = new byte[index * 16256 + c];
				for (int i = 0; i < index; i++)
				{
					System.arraycopy(data[i], 0, result, i * 16256, 16256);
				}
				System.arraycopy(data[index], 0, result, index * 16256, c);
				return result;
			}
			catch (IOException e)
			{
				KvtLogger.warn(this, "read", e);
			}
			return null;
		}

		/**
		 * Reads a specfied number of bytes from the current position into a byte array.
		 * @param bsize The number of bytes to read.
		 * @return null on an error, a valid byte array on success.
		 */
		public byte[] read(int bsize)
		{
			try
			{
				byte[] b = new byte[bsize];
				int c = in.read(b);

				// A short read is copied into an array of the actual length. End of file gives an
				// empty array.
				if(bsize == c)
				{
					return b;
				}
				else
				{
					if(c == -1)
					{
						c = 0;
					}
					byte[] b1 = new byte[c];
					System.arraycopy(b, 0, b1, 0, c);
					return b1;
				}
			}
			catch (IOException e)
			{
				KvtLogger.warn(this, "read", e);
			}
			return null;
		}

		/**
		 * Write data to target file. If the file, specified in constructor did not exist, it is created.
		 *
		 * @param data Bytes to write.
		 * @return True (ok), False (not ok)
		 */
		public boolean write(byte data[])
		{
			try
			{
				out.write(data);
				return true;
			}
			catch (IOException e)
			{
				KvtLogger.warn(this, "write", e);
			}
			return false;
		}
	}


	/**
	 * Compile a new path with current file-separators and correct it.
	 * If the initial path is relative, the path given to KVS/TeachTalk is combined with the relative path.
	 * 
	 * @param relativePath The path to change to absolute path (file separators are valid).
	 * @return Absolute path specified by path.
	 */
	public String getAbsolutePath(String relativePath)
	{
		// Both paths lose their trailing separator, so relativePath must begin with the separator
		// for the final concatenation to be correct.
		relativePath = correctPath(relativePath, false);
		String root = correctPath(KvtSystem.getTeachTalkLocalPath(), false);
		String separator = getFileSeparator(false);
		String back = separator + ".."; 
				
		int count = 0;
		int beg = 0;
		// Only the leading "<sep>.." parts of the path are counted and dropped. The step of 3
		// assumes a single-character separator.
		int index = relativePath.indexOf(back, beg);
		while(index == beg && beg < relativePath.length())
		{
			count++;
			beg = index + 3;
			index = relativePath.indexOf(back, beg);
		}

		if(0 < count)
		{
			// removing the leading ".." parts
			relativePath = relativePath.substring(beg);

			// relative path
			int end = root.length();
			// Each counted ".." strips one trailing segment from root. For example, root
			// "/app/teach" with "/../data" gives end 4, root "/app" and the result "/app/data".
			while(0 < count && 0 < end)
			{
				count--;
				end = root.lastIndexOf(separator, end - 1);
			}
			if(0 <= end)
			{
				root = root.substring(0, end);
			}
			else
			{
				// path with drive letter: return it without leading separators
				if(relativePath.indexOf(":") > 0)
				{
					// If ".." climbs past the root and the remainder has a drive letter, that
					// remainder is used as an absolute path.
					while(relativePath.startsWith(separator))
					{
						relativePath = relativePath.substring(separator.length());
					}
					return relativePath;
				}
				else if(count == 0 && end == -1)
				{
					// relative path not changed, all "../" were removed.
					return relativePath;
				}
			}
		}

		return root + relativePath;
	}

	/**
	 * Returns the system directory separator - "/" or "\" - for the given file type.
	 * (Local file if true)
	 *
	 * @param local True (local file), False (hmi-system file).
	 * @return String directory separator for the given file type.
	 */
	public String getFileSeparator(boolean local)
	{
		if(local)
		{
			return File.separator;
		} 
		else
		{
			if(m_fileseparator == null)
			{
				String localPath = KvtSystem.getTeachTalkLocalPath();
				// A ':' as the second character, as in "c:\...", marks a drive path and selects
				// the backslash. A null path selects "/".
				if (localPath != null && localPath.length() > 1 && localPath.toLowerCase().charAt(1) == ':')
				{
					m_fileseparator = "\\";
				}
				else
				{
					m_fileseparator = "/"; 
				}
			}
			return m_fileseparator;
		}
	}

	/**
	 * Checks a given path for a wrong set of file separators and returns a corrected path name.
	 *
	 * @param path Path to be corrected.
	 * @param local Local file if true.
	 * @return Corrected path string.
	 */
	public String correctPath(String path, boolean local)
	{
		// A null or empty path is returned as is.
		if (path == null || path.length() == 0)
		{
			return path;
		}

		String sep = getFileSeparator(local);

		if (sep.equals("\\"))
		{
			path = path.replace('/', '\\');
		}
		else if (sep.equals("/"))
		{
			path = path.replace('\\', '/');
		}

		// Exactly one trailing separator is removed, so a path consisting only of "/" becomes
		// empty.
		if(path.endsWith(sep))
		{
			path = path.substring(0, path.length() - 1);
		}

		// remove doubled directory separators (the first two characters are kept).
		String doubleSep = sep + sep;
		// The search starts at index 2 so that a leading doubled separator is kept. For example,
		// "c:/a//b/" with "\" becomes "c:\a\b".
		int index = path.indexOf(doubleSep, 2);

		while (0 <= index)
		{
			path = path.substring(0, index) +
				path.substring(index+1, path.length());

			index = path.indexOf(doubleSep, 2);
		}
		return path;
	}


	/**
	 * Returns the dirinfos with the file separator for the given file type.
	 *
	 * @param path Complete path including the file separator.
	 * @param local Local file if true.
	 * @return KvtDirInfo file info of given directory.
	 */
	public KvtFileAccessFactory.KvtDirInfo getDirInfo(String path, boolean local)
	{
		path = correctPath(path, local);
		
		if(local)
		{
			// correctPath has stripped the separator from "c:\". It is re-added so the File refers
			// to the drive root rather than a bare drive letter.
			if(path.endsWith(":"))
			{
				path = path + File.separator;
			}
			// The local branch always returns an object; a missing directory reports 0 entries.
			return new KvtDirInfoLocal(new File(path));
		}
		else
		{
			HmiSystemService service = HmiSystemService.getService();	

			if(service != null)
			{
				// A null DirInfo is wrapped as well and reports 0 entries.
				DirInfo d = service.getAbsDirInfo(path);	
				KvtFileAccessFactory.KvtDirInfo dir = new KvtDirInfoViewStd(d);
				return dir;
			}
		}
		return null;
	}

	/**
	 * Creates the specified directory at the given path with the file separator for the given file type.
	 *
	 * @param path Path to created directory.
	 * @param local Local file if true.
	 * @return True (directory created), False (directory not created)
	 */
	public boolean createDirectory(String path, boolean local)
	{
		path = correctPath(path, local);

		if(local)
		{
			File dir = new File(path);
			try
			{
				// This returns false if the directory already exists.
				return dir.mkdirs();
			}
			catch(Exception e)
			{
				KvtLogger.warn(this, "Exception in createDirectory " + path, e);
				return false;
			}
		}
		else
		{
			HmiSystemService service = HmiSystemService.getService();	

			if(service != null)
			{
				try
				{
					//important: the path must start with the separator "/" !!!
					if(!path.startsWith("/"))
					{
						path = "/" + path;
					}
					
					// Failures are logged and reported as false.
					service.createDir(path);
				}
				catch (NetworkException e)
				{
					KvtLogger.warn(this, "Exception in createDirectory " + path, e);
					return false;
				}
				catch (IOException e)
				{
					KvtLogger.warn(this, "Exception in createDirectory " + path, e);
					return false;
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Deletes a file represented by the given path.
	 *
	 * @param path Existing Path to a file.
	 * @param local True (local file), False (hmi-system file).
	 * @return True (file deleted), False (file not deleted).
	 */
	public boolean deleteFile(String path, boolean local)
	{
		path = correctPath(path, local);

		if(local)
		{
			File f = new File(path);

			try
			{
				return f.delete();
			}
			catch(Exception e)
			{
				KvtLogger.warn(this, "Exception in deleteFile " + path, e);
				return false;
			}
		}
		else
		{
			HmiSystemService service = HmiSystemService.getService();	

			if(service != null)
			{
				try
				{
					// Unlike createDirectory, no leading "/" is enforced here.
					return service.deleteFile(path);
				}
				catch (NetworkException e)
				{
					KvtLogger.warn(this, "Exception in deleteFile " + path, e);
					return false;
				}
				catch (IOException e)
				{
					KvtLogger.warn(this, "Exception in deleteFile " + path, e);
					return false;
				}
			}
		}
		return false;
	}
	
	/**
	 * Close a file represented by a KvtFileHandle.
	 * In HMISystem the file is represented by a VIEW filehandler. On local file system the file Streams are closed.
	 *
	 * @param file File to close.
	 * @return True (file closed), False (file not closed).
	 */
	public boolean fileClose(KvtFileAccessFactory.KvtFileHandle file)
	{
		// The handle must not be null.
		return file.close();
	}

	/**
	 * Open a file with a specified access mode.
	 *
	 * @param path Path to the file.
	 * @param mode The access mode of the file: 1 READ / 2 WRITE / 3 APPEND
	 * @param local True (local file), False (hmi-system file).
	 * @return KvtFileHandle
	 */
	public KvtFileAccessFactory.KvtFileHandle fileOpen(String path, int mode, boolean local)
	{
		path = correctPath(path, local);
			
		if(local)
		{
		    try
			{						
				// An unknown mode gives a handle with no streams.
				return new KvtFileHandleLocal(new File(path), mode);
		    }
			catch (Exception e)
			{
				KvtLogger.warn(this, "can't open file " + path);
				return null;
		    }
	    }
		else
		{
			HmiSystemService service = HmiSystemService.getService();	
			
			if(service != null)
			{
				int vmode = -1;
				
				// Modes are passed through unchanged. Any other value reaches the service as -1.
				switch(mode)
				{
					case 1: // read
						vmode = 1;
						break;
					case 2: // write
						vmode = 2;
						break;
					case 3: // append
						vmode = 3;
						break;
				}

				try
				{
					// Every failure to open is logged and ends in null.
					return new KvtFileHandleViewStd(service, service.fileOpen(path, vmode));
				}
				catch (NetworkException e)
				{
					KvtLogger.warn(this, "can't open file " + path);
				}
				catch (IOException e)
				{
					KvtLogger.warn(this, "can't open file " + path);
				}
				catch (Exception e)
				{
					KvtLogger.warn(this, "can't open file " + path);
				}
			}
	    }
			    
		return null;
			   
	}
}
