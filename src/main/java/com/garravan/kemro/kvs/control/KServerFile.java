package com.garravan.kemro.kvs.control;

import com.garravan.kemro.plc.network.FileInfo;
import com.garravan.kemro.plc.service.HmiSystemService;

import java.io.File;
import java.io.IOException;

/**
 * File on the KServer. The path passed at construction is returned as
 * absolute and canonical path; a file without FileInfo is a directory, if the server has it.
 */
public class KServerFile extends File {
	
	private FileInfo m_fileInfo;
	private String m_path;
	
	public String getParent() {
		// Parent is m_path up to its last '/'. For example "/a/b" gives "/a", while "/a" or a path
		// without '/' gives null.
		int i = m_path.lastIndexOf('/');
		if (i > 0) {
			return m_path.substring(0, i);
		}
		
		return null;
	}
	
	public KServerFile(String path, String name, FileInfo fi) {
		// The File part is built from the name alone. getName uses it, but the path methods return
		// m_path.
		super(name);
		m_fileInfo = fi;
		m_path = path;
	}
	
	/** only explicitely set directories would have null fileInfo. */
	public boolean isDirectory() {
		return (m_fileInfo == null) && exists();
	}
	
	/** only existing files would be created from fileInfo; a directory exists if the server lists it. */
	public boolean exists() {
		return (m_fileInfo != null) || (HmiSystemService.getService().getAbsDirInfo(m_path) != null);
	}
	
	public File getAbsoluteFile() {
		return new KServerFile(m_path, this.getName(), m_fileInfo);
	}
	
	/**
	 * make sure to just have a single valid canonical path. No "." or ".." or
	 * symbolic links
	 */
	public File getCanonicalFile() throws IOException {
		return new KServerFile(m_path, this.getName(), m_fileInfo);
	}
	
	public int hashCode() {
		return (m_path.hashCode() + (m_fileInfo == null ? 0 : m_fileInfo.hashCode()));
	}
	
	public boolean equals(Object o) {
		if (this != o) {
			if (o != null && o instanceof KServerFile) {
				
				KServerFile itsFile = (KServerFile) o;
				// Paths and FileInfo must both match, so a directory equals only a directory with the
				// same path.
				return (this.m_path.equals(itsFile.m_path) && (this.m_fileInfo == null ? itsFile.m_fileInfo == null : this.m_fileInfo.equals(itsFile.m_fileInfo)));
			} else
				return false;
		} else
			return true;
	}
	
	public String getCanonicalPath() throws IOException {
		return m_path;
	}
	
	/**
	 * The stored path is returned as is. No resolution against a working directory takes place.
	 */
	public String getAbsolutePath() {
		return m_path;
	}
}
