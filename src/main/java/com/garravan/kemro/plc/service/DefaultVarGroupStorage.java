/*
 * Saves a named variable group to an XML file and writes values from such a file back to the
 * controller. save builds a document with an HMI_Data root and one VarGroup element per group,
 * reading current values first; load parses the file, converts each Variable's Value text and
 * writes all of them in one call. In both directions a single variable that fails does not stop
 * the others; its name is collected in errVars and reported afterwards in an
 * UnwrittenVarException.
 */
package com.garravan.kemro.plc.service;

import com.ibm.log4j.Category;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.variable.KVariable;
import com.sun.xml.tree.XmlDocument;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class DefaultVarGroupStorage extends AbstractVarGroupStorage {

	private static final String VARIABLE_TAG_NAME = "Variable";

	private static final String VARGROUP_TAG_NAME = "VarGroup";

	private static final String ROOT_TAG_NAME = "HMI_Data";

	private File file;

	/**
	 * Names of variables that failed in the last save or load; unused slots stay null.
	 */
	private String[] errVars;

	public DefaultVarGroupStorage(String path) {
		super(path);
	}

	public DefaultVarGroupStorage() {
		super();
	}

	/**
	 * this method writes the variable group to a xml-file
	 * 
	 * @param filename
	 *            filename
	 * @param vgName
	 *            name of the variable group
	 */
	public void save(String filename, String vgName) throws Exception,
			IOException, UnwrittenVarException {
		// Uses the path stored by the constructor or by the last save or load call.
		save(path, filename, vgName);
	}

	public void save(String path, String filename, String vgName)
			throws Exception, IOException, UnwrittenVarException {
		this.path = path;
		this.filename = filename;
		Element root = null;
		Exception e = null;
		UnwrittenVarException uwe = null;

		// Failures while building the root attributes are kept in e and rethrown only after the
		// file has been written.
		doc = new XmlDocument();
		try {
			root = doc.createElement(ROOT_TAG_NAME);
			doc.appendChild(root);

			Attr version = doc.createAttribute("Version");
			version.setNodeValue("1.0");
			root.setAttributeNode(version);

			Attr machineNr = doc.createAttribute("MaschinenNR.");
			machineNr.setNodeValue("XXXXXX");
			root.setAttributeNode(machineNr);

			Attr date = doc.createAttribute("Date");
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
			date.setNodeValue(dateFormat.format(HmiSystemService.getService()
					.getDateTime()));
			root.setAttributeNode(date);
		} catch (Exception ex) {
			e = ex;
		}
		// Per-variable failures do not stop the save; the file is still written with the variables
		// that succeeded.
		try {
			saveVarGroup(vgName, root);
		} catch (UnwrittenVarException ex) {
			uwe = ex;
		}
		saveDoctoFile();
		// The document is dropped and collection requested three times with short waits between
		// them, so the tree does not stay in memory.
		doc = null;
		for (int i = 0; i < 3; i++) {
			System.gc();
			synchronized (this) {
				try {
					wait(10);
				} catch (InterruptedException ex) {
				}
			}
		}
		// A variable error takes precedence over an error from the root attributes when both
		// occurred.
		if (uwe != null) {
			throw uwe;
		}
		if (e != null) {
			throw e;
		}
	}

	public void load(String filename) throws IOException,
			UnwrittenVarException {
		load(this.path, filename);
	}

	/**
	 * this method loads the variable values from a xml-file and writes them
	 * 
	 * @param path
	 * @param filename
	 */
	public void load(String path, String filename)
			                                           throws IOException,
			UnwrittenVarException {
		int i = 0;
		int k = 0;
		NodeList varNodeList = null;

		this.path = path;
		this.filename = filename;
		// Cleared so that the failure list reflects only this load.
		errVars = null;
		// A file that does not parse throws an IOException here, before any variable is written.
		getXmlDocument();
		varNodeList = doc.getElementsByTagName(VARIABLE_TAG_NAME);

		i = varNodeList.getLength();
		// The document is released while the node list obtained from it is still used below.
		doc = null;
		for (int j = 0; j < 3; j++) {
			System.gc();
			synchronized (this) {
				try {
					wait(10);
				} catch (InterruptedException ex) {
				}
			}
		}
		Vector vPldVector = new Vector();
		HmiVariableService variableService = HmiVariableService.getService();
		KVariable tempVar = null;
		String varValue = null;
		for (int j = 0; j < i; j++) {
			try {
				// getTempVariable is called with the Name attribute, a null second argument and
				// false.
				tempVar = variableService.getTempVariable(
						((Element) varNodeList.item(j))
								.getAttribute("Name"), null, false);
				Node valueNode = ((Element) varNodeList.item(j))
						.getElementsByTagName("Value").item(0).getFirstChild();
				varValue = valueNode != null ? valueNode.getNodeValue() : null;
			
				// An empty Value element is passed on as an empty string; a missing Value element
				// throws and the variable is skipped.
				if (varValue == null)
					varValue = "";
				WriteableObject wo = new WriteableObject(tempVar, tempVar
						.convertXMLtoValue(varValue));
				vPldVector.addElement(wo);

			} catch (Exception ex) {
				try {
					// The array is sized to the number of Variable elements, so k can never exceed
					// it.
					if (errVars == null)
						errVars = new String[i];
					errVars[k] = ((Element) varNodeList.item(j))
							.getAttribute("Name");
					k++;
				} catch (Exception e) {
				}
			}
		}

		// All converted values go out in one write; a failure of that write is raised as an
		// IOException.
		try {
			// A variable that failed above is absent from this array, so the other values are
			// still written.
			WriteableObject writeableObjects[] = new WriteableObject[vPldVector
					.size()];
			vPldVector.copyInto(writeableObjects);
			HmiVariableService.getService().writeValues(writeableObjects);
		} catch (Exception excep) {
			throw new IOException(excep.toString());
		}
		// The exception is raised only when a variable failed.
		if (errVars != null) {
			throw new UnwrittenVarException("Load Error", 1, errVars);
		}
	}

	/**
	 * Produces a Variable element with a Name attribute and Typ and Value children, the value
	 * converted to XML text by the variable itself.
	 */
	private Element saveVariable(KVariable var) throws Exception {
		Element el = doc.createElement(VARIABLE_TAG_NAME);
		Attr variableName = doc.createAttribute("Name");
		variableName.setNodeValue(var.getName());
		el.setAttributeNode(variableName);

		Node typ = doc.createElement("Typ");
		typ.appendChild(doc.createTextNode(var.getDataType()));
		el.appendChild(typ);

		Node value = doc.createElement("Value");
		value.appendChild(doc.createTextNode(var.convertValueToXML(var
				.getValue())));
		el.appendChild(value);

		return el;
	}

	private void saveVarGroup(String vgName, Element root)
			throws UnwrittenVarException {
		int i = 0;
		int g = 0;
		int errCount = 0;

		Vector[] vectors = null;
		Element vgroup = null;
		Attr groupName = null;

		// The named group comes first, followed by any additional groups; with two additional
		// groups, vectors has three entries.
		if (getAdditionalVarGroups() != null) {
			vectors = new Vector[getAdditionalVarGroups().length + 1];
			vectors[0] = HmiVariableService.getService().getVarGroup(vgName);
			System.arraycopy(getAdditionalVarGroups(), 0, vectors, 1,
					vectors.length - 1);
		} else {
			vectors = new Vector[1];
			vectors[0] = HmiVariableService.getService().getVarGroup(vgName);
		}
		// Sizes errVars to the total number of variables; for a group of 5 and 2 additional
		// variables, that is 7 slots.
		int count = getAdditionalVars() == null ? 0 : getAdditionalVars().length;
		for (g = 0; g < vectors.length; g++)
			count += vectors[g] == null ? 0 : vectors[g].size();
		errVars = new String[count];

		for (g = 0; g < vectors.length; g++) {
			if (vectors[g] != null) {
				vgroup = doc.createElement(VARGROUP_TAG_NAME);
				root.appendChild(vgroup);
				groupName = doc.createAttribute("Name");
				// Each group element, including the additional ones, carries the name of the
				// requested group.
				groupName.setNodeValue(vgName);
				vgroup.setAttributeNode(groupName);
				try {
					// A failed read is only logged, and the variables are then saved with whatever
					// values they hold.
					HmiVariableService.getService().readValues(vectors[g]);
				} catch (NetworkException netex) {
					Category.getInstance(getClass().getName()).kebaDebug(
							"cannot read group", netex);
				} catch (IOException ioex) {
					Category.getInstance(getClass().getName()).kebaDebug(
							"cannot read group", ioex);
				}

				for (i = 0; i < vectors[g].size(); i++) {
					try {
						vgroup.appendChild(saveVariable((KVariable) vectors[g]
								.elementAt(i)));
					} catch (Exception ex) {
						errVars[errCount] = ((KVariable) vectors[g]
								.elementAt(i)).getName();
						errCount++;
					}
				}
			}
		}
		// Additional variables go into a separate group named extending_Vars.
		if (getAdditionalVars() != null) {
			vgroup = doc.createElement(VARGROUP_TAG_NAME);
			root.appendChild(vgroup);
			groupName = doc.createAttribute("Name");
			groupName.setNodeValue("extending_Vars");
			vgroup.setAttributeNode(groupName);
			for (g = 0; g < getAdditionalVars().length; g++) {
				try {
					vgroup
							.appendChild(saveVariable(getAdditionalVars()[g]));
				} catch (Exception ex) {
					errVars[errCount] = getAdditionalVars()[g]
							.getName();
					errCount++;
				}
			}
		}
		if (errCount > 0)
			throw new UnwrittenVarException("Test", 1, errVars);
	}

	/**
	 * saves the xml information to the disc
	 */
	private void saveDoctoFile() throws IOException {
		// An existing file is deleted and replaced by the new document.
		file = new File(path + '/' + filename);
		if (file.exists()) {
			file.delete();
		}
		FileOutputStream buf = new FileOutputStream(file);
		doc.write(buf);
		buf.close();
	}

	/**
	 * Reading out the information from a xml-file
	 * 
	 * @return the parsed document; a file that cannot be parsed throws an IOException
	 */
	protected XmlDocument getXmlDocument()
			throws IOException {
		doc = new XmlDocument();
		file = new File(path + '/' + filename);
		FileInputStream buf = new FileInputStream(file);
		try {
			doc = XmlDocument
					.createXmlDocument(buf, false);
			return doc;
		} catch (SAXException ex) {
			throw new IOException(ex.toString());
		} finally {
			buf.close();
		}
	}

	/**
	 * Returning null here means only the named group is saved.
	 */
	public Vector[] getAdditionalVarGroups() {
		return null;
	}

	public KVariable[] getAdditionalVars() {
		return null;
	}

}
