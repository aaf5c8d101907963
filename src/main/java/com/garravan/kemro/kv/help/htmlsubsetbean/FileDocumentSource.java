/*
 * Serves documents and images from a directory on disk, finding each file by appending its name to
 * the absolute base path. Text files are read whole through FileReader, which uses the platform
 * default charset. Images come from the AWT toolkit and are scaled when a width or height is
 * given. Each lookup reports a hit or a miss through the inherited fire methods, and a document
 * that cannot be read yields an empty string instead of an exception.
 */
package com.garravan.kemro.kv.help.htmlsubsetbean;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileDocumentSource extends AbstractDocumentSource {
	private String documentBase;

	/**
	 * @param documentBase The directory the documents and images are loaded from.
	 */
	public FileDocumentSource(String documentBase) throws IOException {
		File tmpDirectory = new File(documentBase);
		// The trailing separator lets names be appended directly: base "help" becomes
		// "<cwd>/help/", so "a.htm" resolves to "<cwd>/help/a.htm".
		this.documentBase = tmpDirectory.getAbsolutePath() + File.separator;
	}

	public String getDocument(String documentName) {
		String documentContents;
		try {
			documentContents = loadFile(new File(documentBase + documentName));
			fireDocumentRequested(this,documentName);
		} catch (IOException e) {
			fireDocumentNotFound(this,documentName);
			// returns an empty string
			documentContents = "";
		}
		return documentContents;
	}

	/*
	 * loads a textfile of arbitrary size.
	 */
	private String loadFile(File file) throws IOException, FileNotFoundException {
		InputStreamReader inputStream = new FileReader(file);
		int size = (int)file.length();
		char[] buffer = new char[size];
		// the file length is in bytes, so fewer characters may be read
		int length = 0;
		int count;
		// Loops because read may return fewer characters than asked for, and stops at the byte
		// length or at end of stream; multi-byte encodings leave length below size.
		while (length < size && (count = inputStream.read(buffer, length, size - length)) != -1) {
			length += count;
		}
		inputStream.close();
		return new String(buffer, 0, length);
	}

	public Image getImage(String imageName, int width, int height) {
		Image result;
		
		File imageFile = new File(documentBase+imageName);
		
		if (imageFile.exists()) {
			String absoluteImageFile = imageFile.getAbsolutePath();
			result = Toolkit.getDefaultToolkit().getImage(absoluteImageFile);

			if(result == null) {
				fireImageNotFound(this,imageName);				
			} else {
				result = checkForScaledImage(result,width,height);
				fireImageRequested(this,imageName);
			}
		} else {
			result = null;
			fireImageNotFound(this,imageName);
		}
		return result;
	}
}
