package com.garravan.kemro.kvs.util;

import com.ibm.log4j.Category;
import com.garravan.kemro.jni.NativeFileUtils;
import com.garravan.kemro.kv.dialog.KvProgressMonitor;
import com.garravan.util.AbstractFileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Implementation of AbstractFileUtils for KVS.
 */
public class KvsFileUtils extends AbstractFileUtils {

	// Max length of filename
	private static final int MAX_LENGTH_FILENAME = 40;

	private static final Category CAT = Category.getInstance(KvsFileUtils.class.getName());

	public KvsFileUtils() {
		super();
	}

	/**
	 * Get free space of the file system containing the given file
	 * 
	 * @return long number of free bytes
	 */
	public long getFreeSpace(File root) throws java.io.IOException {
		return NativeFileUtils.getFreeSpace(root);
	}

	public long getFreeSpace(String paths) throws java.io.IOException {
		return NativeFileUtils.getFreeSpace(paths);
	}

	/**
	 * Creates the named directory. Returns null
	 * in case of any error.
	 * 
	 * @param path
	 *            the name of the new directory to create.
	 */
	public File newDirectory(String path) {

		File f = new File(path);
		// mkdir creates only the last level. A missing parent or an existing entry gives null.
		boolean ok = f.mkdir();

		if (ok) {
			return f;
		} else
			return null;
	}

	/**
	 * Rename a file after checking that the new name does not exist yet. Returns null in case of any
	 * error.
	 * 
	 * @param f
	 *            is the file to rename.
	 * @param to
	 *            is the new filename.
	 */
	public File renameFile(File f, String to) {

		File newFile = new File(to);

		// An existing target is refused rather than overwritten.
		if (newFile.exists()) {
			return null;
		}

		if (f.renameTo(newFile))
			return newFile;
		else
			return null;
	}

	/**
	 * Copy an array of files to the given directory.
	 * 
	 * @param infiles
	 *            the source files to copy.
	 * @param toDir
	 *            the destination directory
	 *            for the copy.
	 * 
	 * @return a File Array with the destination copied files, or null on error.
	 */
	public File[] copyFile(Object[] infiles, String toDir) {

		// Every element must be a File, or the cast fails and the whole result is null. toDir is
		// joined directly with the name, so it needs a trailing separator: "/a/" + "x.txt" gives
		// "/a/x.txt".
		File[] outFiles = new File[infiles.length];

		try {

			for (int i = 0; i < infiles.length; i++) {

				outFiles[i] = new File(toDir + ((File) infiles[i]).getName());

				// A file that would be copied onto itself is skipped but is still listed in the
				// result.
				if (!outFiles[i].equals(infiles[i])) // file is not the same
				{
					FileInputStream fi = new FileInputStream((File) infiles[i]);
					FileOutputStream fo;
					try {
						fo = new FileOutputStream(outFiles[i]);
					} catch (java.io.IOException oe) {
						fi.close();
						throw oe;
					}

					try {
						// Copy
						int bb = 1;
						byte[] b = new byte[256];

						// read returns -1 at the end, which stops the loop; bb starts at 1 only to
						// enter it.
						while (bb > 0) {
							bb = fi.read(b);

							if (bb != -1) fo.write(b, 0, bb);
						}
					} catch (java.io.FileNotFoundException e1) {
						CAT.kebaDebug("", e1);
					} catch (java.lang.SecurityException e) {
						CAT.kebaDebug("", e); // in case of permision or route problem
					} finally {
						fi.close();
						fo.close();
					}
				}
			}
		} catch (java.lang.Exception e) {
			// Any failure, even after some files were copied, drops the whole list. Files already
			// written stay on disk.
			outFiles = null;
		}

		return outFiles;
	}

	/** Method to copy file.
	 * throws IOException if the file could not be copied
	 * 
	 * @param f1 the source file
	 * @param f2 the destination file
	 */
	public static void copyFile(File f1, File f2) throws java.io.IOException {
		copyFile(f1,f2,null);
	}

	public static void copyFile(File f1, File f2, KvProgressMonitor progressMonitor) throws java.io.IOException {
		// Opening the same path for output would truncate the source before it is read, so this is
		// rejected up front.
		if (f1.equals(f2)) throw new IOException("Cannot copy file with itself");
		IOException ioEx = null;
		FileInputStream fr = null;
		FileOutputStream fw = null;
		byte[] buf = new byte[256];

		int i = 0;

		try {
			fr = new FileInputStream(f1);
			fw = new FileOutputStream(f2);

			i = fr.read(buf);
			while (i != -1) {
				fw.write(buf, 0, i);
				// Progress advances by the number of bytes written in each step.
				if (progressMonitor != null) progressMonitor.advance(i);
				i = fr.read(buf);
			}
		} catch (IOException ex) {
			// The copy error is held until both streams are closed and is then rethrown. Errors on
			// close are only logged.
			ioEx = ex;
		} finally {
			if (fr != null)
				try {
					fr.close();
				} catch (Exception ex) {
					CAT.kebaDebug("", ex);
				}
			if (fw != null)
				try {
					fw.close();
				} catch (Exception ex) {
					CAT.kebaDebug("", ex);
				}
		}

		if (ioEx != null) throw ioEx;
	}

	/**
	 * Check a filename for illegal chars in the name.
	 * <p>
	 * With the Mem card filesystem some char are not allowed.
	 * Also is is not allowed at the frist or last char to have
	 * a '.'
	 * 
	 * @param inString
	 *            the filename to check
	 * @return true is filename is ok
	 */
	public static boolean checkFilename(String inString) {
		char c;
		// Allowed are 1 to 40 characters of ASCII letters, digits, '.', '+', '-' and '_', with no
		// '.' first or last. For example, "a.b" passes, while ".a", "a." and "a b" fail.
		if (inString.length() > MAX_LENGTH_FILENAME || inString.length() <= 0) return false;
		if ((inString.charAt(0) == '.') || (inString.charAt(inString.length() - 1) == '.')) return false;
		for (int i = 0; i < inString.length(); i++) {
			c = inString.charAt(i);
			if ((c < '0' || c > '9') && (c < 'a' || c > 'z') && (c < 'A' || c > 'Z')
					&& c != '.' && c != '+' && c != '-' && c != '_' && c != '.') return false;
		}
		return true;
	}

	/**
	 * Returns the summed size of the copied files in bytes, as an int. monitor must be non-null
	 * whenever src contains a file.
	 */
	public static int copyDir(File src, File dst, KvProgressMonitor monitor) throws java.io.IOException {
		int count = 0;

		// An already existing dst is reused.
		dst.mkdir();

		File[] src_arr = listFiles(src);
		if (src_arr == null) throw new IOException("Cannot list directory " + src);
		for (int n = 0; n < src_arr.length; n++) {
			File f2 = new File(dst, src_arr[n].getName());
			if (src_arr[n].isDirectory()) {
				count += copyDir(src_arr[n], f2, monitor);
			} else {
				monitor.setNote(src_arr[n].getName());
				count += (int) src_arr[n].length();
				copyFile(src_arr[n], f2, monitor);

			}
		}
		return count;
	}

	protected static File[] listFiles(File dir) {
		// Returns null for a non-directory or when the listing cannot be read, so callers must
		// check for null.
		if (!dir.isDirectory()) { return null; }

		String[] file_sv = dir.list();
		if (file_sv == null) { return null; }

		File[] file_arr = new File[file_sv.length];
		for (int n = 0; n < file_arr.length; n++) {
			file_arr[n] = new File(dir, file_sv[n]);
		}
		return file_arr;

	}

	public boolean isRoot(File path) {
		String parent = path.getParent();
		// A path counts as root when it has no parent or sits directly under "/" or "/net". For
		// example, "/net/host" is a root and "/net/host/dir" is not.
		return (parent == null || parent.equals("/") || parent.equals("/net"));

	}

	/**
	 * Method getSharedInstance.
	 * @return AbstractFileUtils
	 */
	public static AbstractFileUtils getSharedInstance() {
		// m_instance is inherited; if it is already set, it is returned as is.
		if (m_instance == null) m_instance = new KvsFileUtils();
		return m_instance;
	}
}
