/*
 * Loads HTML help pages as strings, and images, by resolving each name under a document base,
 * either from the classpath or from a semicolon-separated list of zip files, depending on the
 * help-file-path flag. Each lookup reports its outcome through the inherited requested and
 * not-found events. Text is decoded with the charset named in the page's own head; a first pass
 * over the stream finds that charset, and a fresh stream is then read with it. Zip lookups try the
 * files in order and stop at the first one that holds a non-empty entry.
 */
package com.garravan.kemro.kv.help.htmlsubsetbean;

import com.ibm.log4j.Category;
import com.garravan.util.ImageIcon1;

import java.awt.Image;
import java.awt.MediaTracker;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class ResourceDocumentSource extends AbstractDocumentSource {

    private static Category CAT = Category.getInstance(
        ResourceDocumentSource.class.getName());

    /**
     * Always kept with a trailing slash, so getDocument and the image loaders can append names
     * directly.
     */
    String documentBase;
    String helpFilePath;
    /**
     * Set true by the constructor only for a non-empty help file path, unless enableHelpFilePath
     * changes it; it chooses the zip source over the classpath for both documents and images.
     */
    private boolean helpFilePathEnabled = false;
    /**
     * Load status of the latest image decode attempt from a zip entry.
     */
    transient int loadStatus = 0;

    public ResourceDocumentSource(String documentBase) {
	this(documentBase, null);
    }

    public ResourceDocumentSource(String documentBase, String helpFilePath) {
        this.documentBase = new StringBuffer().append(documentBase).append("/").toString();
	this.helpFilePath = helpFilePath;
	if (helpFilePath != null && helpFilePath.length() > 0) {
	    helpFilePathEnabled = true;
	}
    }

    public void setDocumentBase(String documentBase) {
        this.documentBase = new StringBuffer().append(documentBase).append("/").toString();
    }

    public void enableHelpFilePath(boolean enable) {
        helpFilePathEnabled = enable;
    }

    public boolean isHelpFilePathEnabled() {
        return helpFilePathEnabled;
    }

    public String getDocument(String name) {
        String ret;
        String fullname = new StringBuffer().append(documentBase).append(name).toString();
        if (helpFilePathEnabled) {
	    ret = loadFromHelppath(helpFilePath, fullname, name);
	} else {
	    ret = loadFromClasspath(fullname, name);
	}
	return ret;
    }

    /**
     * Reads the stream as ISO-8859-1 in 64-char chunks until the stream ends or "</head>" appears
     * past the first character. It then takes the text between "charset=" and the next double
     * quote, e.g. content="text/html; charset=UTF-8" yields UTF-8. When it finishes normally it
     * closes the stream, so callers must reopen it before reading.
     */
    private String getCharset(InputStream is) {
        String result = "";
        String s = "";
        if (is == null) {
            return result;
        }
        int bufferLength = 64;
        char[] buffer = new char[bufferLength];
        StringBuffer htmlContent = new StringBuffer();
        try {
            InputStreamReader reader = new InputStreamReader(is, "ISO-8859-1");
            int length = reader.read(buffer, 0, buffer.length);
            int head = -1;
            while (length != -1 && head < 1) {
                htmlContent.append(buffer, 0, length);
                length = reader.read(buffer, 0, buffer.length);
                s = htmlContent.toString();
                head = s.indexOf("</head>"); // only read up to </head>
            }
            reader.close();
            int start = s.indexOf("charset=");
            if (start != -1) {
                int end = s.indexOf(34, start + 8);
                if (end != -1) {
                    result = s.substring(start + 8, end);
                }
            }
        } catch (IOException ioe) {
            CAT.error("The charset of the HTML file couldn't be read.");
            return result;
        }
        return result;
    }

    /**
     * Reads the whole resource in 1000-char chunks with the detected charset, falling back to the
     * platform default when that name is not supported. A missing resource or a read error fires
     * document-not-found and returns an empty string.
     */
    private String loadFromClasspath(String fn, String name) {
        char[] buffer = new char[1000];
        StringBuffer helpContent = new StringBuffer();
        String charset = "";
        String result = "";

        InputStream inStream = getClass().getResourceAsStream(fn);

        // if doc not found, empty page will be returned
        if (inStream == null) {
   	    fireDocumentNotFound(this, name);
	    return result;
	}

	try {
	    charset = getCharset(inStream);
	    // getCharset has already consumed and closed the first stream, so the full read needs a
	    // new one.
	    inStream = getClass().getResourceAsStream(fn); // reopen
            InputStreamReader reader = null;
            try {
                reader = new InputStreamReader(inStream, charset);
            } catch (UnsupportedEncodingException use) {
                reader = new InputStreamReader(inStream);
            }
	    int length = reader.read(buffer, 0, buffer.length);
	    while (length != -1) {
		helpContent.append(buffer, 0, length);
		length = reader.read(buffer, 0, buffer.length);
	    }
	    reader.close();
	    result = helpContent.toString();
	} catch (IOException e) {
            fireDocumentNotFound(this, name);
            return result;
	}

	fireDocumentRequested(this, name);
	return result;
    }

    /**
     * Searches the zip files named in helpFilePath in order, and an entry counts only if its
     * recorded size is positive. Lines are joined again with '\n', so every line, the last
     * included, ends in a line feed whatever the file used.
     */
    private String loadFromHelppath(String helpFilePath, String fn, String name) {
	StringBuffer helpContent = new StringBuffer();
	String result = "";

	boolean fileFound = false;

	if (fn.startsWith("/")) { // → zip doc has relative path
	    fn = fn.substring(1);
	}

	StringTokenizer stringTokenizer = new StringTokenizer(helpFilePath, ";");
	String[] helpFiles = new String[stringTokenizer.countTokens()];
	int counter = 0;
	while (stringTokenizer.hasMoreTokens()) {
	    helpFiles[counter] = stringTokenizer.nextToken();
	    counter++;
	}

	for (int i=0; i<helpFiles.length && !fileFound; i++) {
	    ZipFile zipFile = null;
	    try {
		zipFile = new ZipFile(helpFiles[i]);
		ZipEntry helpEntry = zipFile.getEntry(fn);
		if (helpEntry != null && helpEntry.getSize() > 0) {
		    String charset = getCharset(zipFile.getInputStream(helpEntry));
                    InputStreamReader reader = null;
                    try {
                        reader = new InputStreamReader(zipFile.getInputStream(helpEntry), charset);
                    } catch (UnsupportedEncodingException use) {
                        reader = new InputStreamReader(zipFile.getInputStream(helpEntry));
                    }
		    BufferedReader bufferedReader = new BufferedReader(reader);
		    // Each line is appended followed by a line feed.
		    String s = bufferedReader.readLine();
		    while (s != null) {
			helpContent.append(s).append('\n');
			s = bufferedReader.readLine();
		    }
		    bufferedReader.close();
		    zipFile.close();
		    fileFound = true;
		    result = helpContent.toString();
		    fireDocumentRequested(this, name);
		}
	    } catch (ZipException ze) {
		CAT.warn(ze.getMessage());
	    } catch (FileNotFoundException fe) {
		CAT.warn(fe.getMessage());
	    } catch (IOException io) {
		CAT.warn(io.getMessage());
	        // if doc not found, empty page will be returned
                fireDocumentNotFound(this, name);
		return result;
	    } finally {
		closeZip(zipFile);
	    }
	}

	// Reached when no listed file holds the entry, which includes an empty path list; the caller
	// then gets an empty string.
	if (!fileFound) {
	    fireDocumentNotFound(this, name);
	}

	return result;
    }


    public Image getImage(String name, int width, int height) {
        if (helpFilePathEnabled) {
            return getImageFromHelppath(name, width, height);
        } else {
            return getImageFromClasspath(name, width, height);
        }
    }

    /**
     * Tries up to three times to decode the image from its URL and keeps the first attempt whose
     * status is COMPLETE. If none completes, img stays null but still goes to checkForScaledImage
     * and is reported as requested; only a missing URL gives not-found and null.
     */
    protected Image getImageFromClasspath(String name, int width, int height) {
	String fn = new StringBuffer().append(documentBase).append(name).toString();
	URL url = getClass().getResource(fn);
        Image result = null;

        // if image not found, null value will be returned
        if (url == null) {
            fireImageNotFound(this, name);
            return null;
        }

        Image img = null;
	ImageIcon1 imageIcon = null;
        int counter = 0;
	while (counter < 3) {
            counter++;
	    imageIcon = new ImageIcon1(url);
            if (imageIcon.getImageLoadStatus() == MediaTracker.COMPLETE) {
                img = imageIcon.getImage();
                break;
            }
	}

	result = checkForScaledImage(img, width, height);
        fireImageRequested(this, name);
	return result;
    }


    /**
     * Uses the same zip search as loadFromHelppath, but reads the entry into a byte array in
     * 2048-byte chunks and decodes it from memory in up to three attempts. The first matching
     * entry ends the search, and its image is returned through checkForScaledImage.
     */
    protected Image getImageFromHelppath(String name, int width, int height) {
	String fn = new StringBuffer().append(documentBase).append(name).toString();
	Image result = null;

	boolean fileFound = false;

	if (fn.startsWith("/")) { // → zip doc has relative path
	    fn = fn.substring(1);
	}

	StringTokenizer stringTokenizer = new StringTokenizer(helpFilePath, ";");
	String[] helpFiles = new String[stringTokenizer.countTokens()];
	int i = 0;
	while (stringTokenizer.hasMoreTokens()) {
	    helpFiles[i] = stringTokenizer.nextToken();
	    i++;
	}

	for (i=0; i<helpFiles.length && !fileFound; i++) {
	    ZipFile zipFile = null;
	    try {
		zipFile = new ZipFile(helpFiles[i]);
		ZipEntry helpEntry = zipFile.getEntry(fn);
		if (helpEntry != null && helpEntry.getSize() > 0) {
		    InputStream inputStream = zipFile.getInputStream(helpEntry);
		    byte[] buf = new byte[2048];
		    ByteArrayOutputStream baos = new ByteArrayOutputStream();
		    int bytesread = inputStream.read(buf);
		    while (bytesread >= 0) {
			baos.write(buf, 0, bytesread);
			bytesread = inputStream.read(buf);
		    }
		    baos.flush();
                    byte[] imageData = baos.toByteArray();
                    ImageIcon1 ic = null;
                    int counter = 0;
		    while (counter < 3) {
                        counter++;
                        ic = new ImageIcon1(imageData);
                        // Holds the status of the latest attempt; after the third attempt the
                        // image is used even if it never completed.
                        loadStatus = ic.getImageLoadStatus();
                        if (loadStatus == MediaTracker.COMPLETE) break;
		    }
                    Image img = null;
		    if (ic != null) {
			img = ic.getImage();
			baos.close();
			inputStream.close();
			zipFile.close();
			fileFound = true;
                        result = checkForScaledImage(img, width, height);
                        fireImageRequested(this, name);
                        return result;
		    } else {
                        fireImageNotFound(this, name);
			return null;
		    }

		}
	    } catch (ZipException ze) {
		CAT.warn(ze.getMessage());
	    } catch (FileNotFoundException fe) {
		CAT.warn(fe.getMessage());
	    } catch (IOException io) {
		CAT.warn(io.getMessage());
                // if image not found, null value will be returned
                fireImageNotFound(this, name);
		return null;
	    } finally {
		closeZip(zipFile);
	    }
	}

        if (!fileFound) {
	    fireImageNotFound(this, name);
	}

	return null;
    }

    /**
     * Closes without throwing and logs any failure, so finally blocks can call it for a zip that
     * was already closed on success or was never opened (null).
     */
    private static void closeZip(ZipFile zipFile) {
        if (zipFile != null) {
            try {
                zipFile.close();
            } catch (IOException e) {
                CAT.warn(e.getMessage());
            }
        }
    }
}
