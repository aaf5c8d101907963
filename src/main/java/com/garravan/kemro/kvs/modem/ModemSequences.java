package com.garravan.kemro.kvs.modem;

import com.garravan.kemro.plc.service.HmiSystemService;
import com.sun.xml.tree.ElementNode;
import com.sun.xml.tree.XmlDocument;

import org.w3c.dom.NodeList;

/******************************************************************/
/**
 * 
 * Enthaelt alle Sequenzen fuer Init, Dialing und Quit eines Modems
 * 
 */
public class ModemSequences {

	// ---------------------------------------------------------------------
	// private members
	// ---------------------------------------------------------------------

	/**
	 * Init Sequence for Modem 
	 */
	private String m_initSequence = "";

	/** 
	 * Dial Sequence for Modem 
	 */
	private String m_dialSequence = "";

	/**
	 * Quit Sequence for Modem
	 */
	private String m_quitSequence = "";

	// ---------------------------------------------------------------------
	// public methods
	// ---------------------------------------------------------------------
	
	/** 
	 * gets the dialsequence
	 * 
	 * @return  Returns the m_dialSequence.
	 */
	public String getDialSequence () {
		return m_dialSequence;
	}
	
	/** 
	 * gets init sequence 
	 * 
	 * @return Returns the m_initSequence.
	 */
	public String getInitSequence () {
		return m_initSequence;
	}

	/** 
	 * gets the quit sequence
	 *
	 * @return Returns the m_quitSequence.
	 */
	public String getQuitSequence () {
		return m_quitSequence;
	}
	
	/**
	 * sets the dial sequence
	 * 
	 * @param dialSequence The m_dialSequence to set.
	 */
	public void setDialSequence (final String dialSequence) {
		this.m_dialSequence = dialSequence;
	}
	
	/**
	 * sets the init sequence
	 * 
	 * @param initSequence The m_initSequence to set.
	 */
	public void setInitSequence (final String initSequence) {
		this.m_initSequence = initSequence;
	}
	
	/**
	 * sets the quit sequence
	 * @param quitSequence The  m_quitSequence to set.
	 */
	public void setQuitSequence (final String quitSequence) {
		this.m_quitSequence = quitSequence;
	}
	
	/**
	 * vergleicht ModemSequences mit von dieser Klasse
	 * @param b die zu vergleichenden Sequenzen
	 * @return true, wenn alle Sequenzen gleich sind
	 */
	public boolean compare (final ModemSequences b) {
		
		// Throws NullPointerException if b is null or a sequence here is null, since the setters
		// accept null.
		return (m_initSequence.equals(b.getInitSequence()) 
				&& m_dialSequence.equals(b.getDialSequence()) 
				&& m_quitSequence.equals(b.getQuitSequence())); 
	}
	
	/**
	 * save
	 *
	 */
	public boolean save () {
		// Stores the sequences as XML under the key "ModemSeq". Any exception is reported as
		// false.
		try {
			HmiSystemService sys = HmiSystemService.getService();
			sys.writeDataWidthKey("ModemSeq", getXml());
			return true;
		} catch (Exception ex) {
			return false;
		}
	}
	
	/**
	 * load
	 *
	 */
	public boolean load () {
		// Any exception, including malformed stored data, gives false. Sequences read before the
		// failure keep their new values.
		try {
			HmiSystemService sys = HmiSystemService.getService();
			setXml(sys.readData("ModemSeq"));
			return true;
		} catch (Exception ex) {
			return false;
		}
	}
	
	/**
	 * setzt die xml Daten in die Sequenzen
	 */
	private void setXml (final XmlDocument doc) {
		
		// Expects the document's first child to be the MODEMSEQ element. Unknown child names are
		// skipped, and for a repeated tag the last one wins. A tag with no text makes
		// getFirstChild null and throws, which load reports as false.
		ElementNode root = (ElementNode)doc.getFirstChild();
		
		NodeList list = root.getChildNodes();
		for (int j = 0 ; j < list.getLength(); j++) {
			if (list.item(j).getNodeName().equals("INIT"))
					m_initSequence = list.item(j).getFirstChild().getNodeValue();
			else if (list.item(j).getNodeName().equals("DIAL"))
					m_dialSequence = list.item(j).getFirstChild().getNodeValue();
			else if (list.item(j).getNodeName().equals("QUIT"))
					m_quitSequence = list.item(j).getFirstChild().getNodeValue();
		}
	}
	
	/**
	 *  gibt die XML Struktur von den Sequenzen zurueck
	 *  
	 * @return XmlDocument mit diesen Sequenzen
	 */
	private XmlDocument getXml () {
		// Writes INIT, DIAL and QUIT under MODEMSEQ. setXml matches by name, so the order is free.
		XmlDocument doc = new XmlDocument();
		ElementNode mainNode = (ElementNode)doc.createElement("MODEMSEQ");
		doc.appendChild(mainNode);
		ElementNode initNode = (ElementNode)doc.createElement("INIT");
		initNode.appendChild(doc.createTextNode(m_initSequence));
		mainNode.appendChild(initNode);
		ElementNode dialNode = (ElementNode)doc.createElement("DIAL");
		dialNode.appendChild(doc.createTextNode(m_dialSequence));
		mainNode.appendChild(dialNode); 
		ElementNode quitNode = (ElementNode)doc.createElement("QUIT");
		quitNode.appendChild(doc.createTextNode(m_quitSequence));
		mainNode.appendChild(quitNode);
		
		return doc;
	}
	
	public boolean isConfigured () {
		// All three sequences are required, and whitespace-only text counts as unset.
		return m_dialSequence != null && !m_dialSequence.trim().equals("") &&
			   m_initSequence != null && !m_initSequence.trim().equals("") &&
			   m_quitSequence != null && !m_quitSequence.trim().equals(""); 
	}
}
