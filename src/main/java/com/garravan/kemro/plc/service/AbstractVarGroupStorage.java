/*
 * Base for storages that save a named variable group to an XML file and load values back from one.
 * It keeps the listener list, plus the path, filename and parsed document that subclasses share
 * between their save, load and getXmlDocument steps. Subclasses decide which extra variables and
 * groups are saved alongside the named group.
 */
package com.garravan.kemro.plc.service;

import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.util.EventListenerList;
import com.sun.xml.tree.XmlDocument;

import java.io.IOException;
import java.util.Vector;

public abstract class AbstractVarGroupStorage implements VarGroupStorage {

	private EventListenerList listenerList;

	protected String path;

	protected String filename;

	protected XmlDocument doc;

	protected AbstractVarGroupStorage() {
		listenerList = new EventListenerList();
	}

	protected AbstractVarGroupStorage(String path) {
		this.path = path;
		listenerList = new EventListenerList();
	}

	/**
	 * Variables saved in addition to the named group; subclasses may return null when there are
	 * none.
	 */
	public abstract KVariable[] getAdditionalVars();

	public abstract Vector[] getAdditionalVarGroups();

	/**
	 * Parses the file named by path and filename; subclasses keep the result in doc.
	 */
	protected abstract XmlDocument getXmlDocument()
			throws IOException;

	public abstract void save(String path, String filename, String groupname)
			throws Exception, IOException, UnwrittenVarException;

	public abstract void save(String filename, String groupname)
			throws Exception, IOException, UnwrittenVarException;

	public abstract void load(String filename) throws IOException,
			UnwrittenVarException;

	public abstract void load(String path, String filename) throws IOException,
			UnwrittenVarException;
}
