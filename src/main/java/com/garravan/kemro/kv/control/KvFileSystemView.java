/*
 * Static helpers for listing directories and for building the restricted set of roots shown to the
 * user, plus thin instance wrappers around them and around KvUtilities.getRoots. Listing a path
 * that is not a directory returns null and shows an error dialog. RootFile lets a root carry a
 * display label in place of its file name.
 */
package com.garravan.kemro.kv.control;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kv.util.KvUtilities;
import com.garravan.util.MultiResourceBundle;
import com.garravan.util.Utilities;

import java.io.File;
import java.io.FilenameFilter;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

public class KvFileSystemView
{






	/**
	 * A File whose getName returns the label set through setDescription, or the normal name when
	 * no label is set.
	 */
	public static class RootFile extends File {

		String description;

		public RootFile(File theDirectory) {
			super(theDirectory, "");
		}

		public RootFile(String theDirectory) {
			super(theDirectory);
		}

		public String getName() {

			if ( description != null ) {
				return description;
			}
			else {
				return super.getName();
			}
		}

		public void setDescription(String descriptionText) {
			this.description = descriptionText;
		}

	}

	protected final static Category CAT = Category
			.getInstance(KvFileSystemView.class.getName());

	private final static char DELIM = KvConstants.FILE_DELIMITER;




	/**
	 * Returns null for a null or non-directory parent and shows the error dialog on the calling
	 * thread. Otherwise it returns the raw names from list, which can itself be null.
	 */
	public static String[] getChildren(File parent, FilenameFilter aFilter) {

		String files[] = null;

		if (parent != null && parent.isDirectory()) {
			if (aFilter != null) {
				files = parent.list(aFilter);
			}
			else {
				files = parent.list();
			}
		}
		else {
			KvMessageDialog.showErrorMessage(MultiResourceBundle.getStringResource(
					"com.garravan.kemro.kv.control.text.controlTx", "invalidPath"),
					MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx",
					"noDir"), true, null);
		}

		return files;

	}

	/**
	 * Like getChildren, but returns File objects and shows its error dialog later through the
	 * event queue, so it can be called from any thread. A null from list yields null with no
	 * dialog.
	 */
	public static File[] getChildrenFiles(File parent, FilenameFilter filter) {
		File[] files = null;
		String[] fileNames = null;
		if (parent != null && parent.isDirectory()) {
			if (filter != null) {
				fileNames = parent.list(filter);
			}
			else {
				fileNames = parent.list();
			}
			if (fileNames != null) {
				files = new File[fileNames.length];
				for ( int i = 0; i < fileNames.length; i++ ) {
					String parentFileName = parent.getPath();
					// A DELIM is added only when the path does not already end with one, so a
					// parent path ending in DELIM does not get a second one.
					if (parentFileName.length() > 0 && parentFileName.charAt(parentFileName.length() - 1) != DELIM) {
						parentFileName += DELIM;
					}
					files[i] = new File(parentFileName + fileNames[i]);
				}
			}
		}
		else {
			Utilities.invokeLater(new Runnable() {
				public void run() {
					KvMessageDialog.showErrorMessage(MultiResourceBundle.getStringResource(
							"com.garravan.kemro.kv.control.text.controlTx", "invalidPath"),
							MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx",
							"noDir"), true, null);
				}
				// Describes the queued task whenever the runnable is printed.
				public String toString() {
					return "  invoker: "+KvFileSystemView.class.getName() + ".getChildrenFiles(...)  ";
				}
			});
		}
		return files;
	}

	public File[] getRestrictedRootDirs(String roots, String labelBundle) {

		return getRestrictedRoots(roots, labelBundle);

	}


	/**
	 * roots is a ';'-separated list of "path|label" entries with an optional label. Returns null,
	 * not an empty array, when no root was parsed.
	 */
	static public File[] getRestrictedRoots(String roots, String labelBundle) {

		File ret[] = null;

		ResourceBundle resourceFile = null;

		Vector restrictedRoots = new Vector();

		if (roots != null) {
				  
			// For example, "/a|usb;/b" gives two roots, the first named "usb" or its value in the
			// labelBundle.
			StringTokenizer st = new StringTokenizer(roots, ";");

			if (labelBundle != null) {
				// A missing bundle is only logged; labels then stay as written.
				try {
					resourceFile = ResourceBundle.getBundle(labelBundle);
				}
				catch (MissingResourceException e) {
					CAT.debug(null, e);
				}
			}

			while (st.hasMoreTokens()) {

				String curToken = st.nextToken();

				StringTokenizer tk = new StringTokenizer(curToken, "|");

				try {

					File currentFile = new File(tk.nextToken().trim());

					// The root is added before its label is read, so a failing label lookup still
					// keeps the root, just without a description.
					KvFileSystemView.RootFile currentRootFile = new KvFileSystemView.RootFile(currentFile.getPath());
					restrictedRoots.addElement(currentRootFile);

					if (tk.hasMoreTokens()) {
						String descriptionLabel = tk.nextToken().trim();

						if (resourceFile != null) {

							try {
								// The label text is used as the key. If the bundle lacks that key,
								// the raw text stays as the label.
								descriptionLabel = resourceFile.getString(descriptionLabel);
							}
							catch (MissingResourceException e) {
								CAT.debug(null, e);
							}
						}

						currentRootFile.setDescription(descriptionLabel);
					}

				}
				catch (Exception e) {
					// Any other failure while parsing one entry is logged at debug level, and only
					// that entry is lost.
					CAT.debug(null, e);

				}

			}
		}

		if (!restrictedRoots.isEmpty()) {

			ret = new File[restrictedRoots.size()];

			restrictedRoots.copyInto(ret);
		}

		return ret;
	}

	public File[] getChildFiles(File parent, FilenameFilter filter) {
		
		return getChildrenFiles(parent, filter);
	}


	private static void printFileNames(File[] files) {

		for ( int i = 0; i < files.length; i++ ) {
			KvToolkit.out("File[" + i + "] " + files[i].getPath());
		}

	}

	public File[] getRoots() {
		
		return KvUtilities.getRoots();
	}

	public File createFileObject(File parent, String fileName) {

		return new File(parent, fileName);

	}

}
