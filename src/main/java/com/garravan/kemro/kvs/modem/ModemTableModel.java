/*
 * Holds a modem phone book as a three-column table of name, number and connection-state text. Two
 * Vectors run in parallel: nodes holds the AddressNode objects and rows holds the Object[3] built
 * by createRow, and edits change both at the same index. activeConnection marks the one row whose
 * third column shows the translated state. loadAddressList and saveAddressList read and write the
 * list as XML at the path in the ModemAddresses property, and changed records edits since the last
 * load or successful save.
 */
package com.garravan.kemro.kvs.modem;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.widgets.table.KvAbstractTableModel;
import com.garravan.kemro.plc.service.HmiSystemService;
import com.garravan.util.Config;
import com.garravan.util.MultiResourceBundle;
import com.sun.xml.tree.ElementNode;
import com.sun.xml.tree.XmlDocument;

import java.util.Vector;

import org.w3c.dom.NodeList;

public class ModemTableModel extends KvAbstractTableModel
{
	private Vector nodes = new Vector();
	private Vector rows = new Vector();
	private boolean changed = false;
	private String propFile = "";

	/**
	 * Index of the row that shows the connection state, or -1 for none.
	 */
	private int activeConnection = -1;

	/**
	 * Untranslated state key, kept so changeLocale can translate it again.
	 */
	private String connectionState = "";
	private String translatedConnectionState = "";

	private static final Category CATModemTableModel = Category.getInstance(ModemTableModel.class.getName());

	public ModemTableModel()
	{
		super(new String[] { "", "", "" });
	}

	public void removeEntry(AddressNode node)
	{
		// The index is taken before removal so the matching rows entry can go too, and node must
		// be in the list. Example: with activeConnection 3, removing row 1 moves it to 2, and
		// removing row 3 sets it to -1.
		int index = nodes.indexOf(node);

		nodes.removeElement(node);
		changed = true;
		rows.removeElementAt(index);
		if (index == activeConnection)
			activeConnection = -1;
		else if (index < activeConnection)
			activeConnection--;
		fireContentsChanged();
	}

	public void replaceEntry(AddressNode oldNode, AddressNode newNode)
	{
		// The replacement takes oldNode's position, and its new row starts with an empty state
		// column.
		int index = nodes.indexOf(oldNode);

		nodes.removeElement(oldNode);
		nodes.insertElementAt(newNode, index);

		rows.removeElementAt(index);
		rows.insertElementAt(createRow(newNode), index);

		changed = true;
		fireContentsChanged();
	}

	private Object[] createRow(AddressNode node)
	{
		Object[] result = new Object[3];
		result[0] = node.getName();
		result[1] = node.getNumber();

		result[2] = "";

		return result;
	}

	public void addEntry(AddressNode node)
	{
		nodes.addElement(node);
		rows.addElement(createRow(node));

		changed = true;
		fireContentsChanged();
	}

	public int getColumnCount()
	{
		return 3;
	}

	public int getRowCount()
	{
		return nodes.size();
	}

	public Object getValueAt(int rowIndex, int columnIndex)
	{
		// Columns 0 and 1 come from the AddressNode, and column 2 from the shared state text for
		// the active row only. Other columns return the AddressNode itself, and a row index past
		// the end gives null.
		if (rowIndex < getRowCount())
		{
			AddressNode row = (AddressNode) nodes.elementAt(rowIndex);

			if (row != null)
			{
				switch (columnIndex)
				{
					case 0:
						return row.getName();
					case 1:
						return row.getNumber();
					case 2:
						if (rowIndex == activeConnection)
						{
							return translatedConnectionState;
						}
						else
						{
							return "";
						}
					default:
						return row;
				}
			}
		}

		return null;
	}

	/* (non-Javadoc)
	 * @see com.garravan.kemro.kv.widgets.table.KvAbstractTableModel#addRowAt(java.lang.Object[], int)
	 */
	public void addRowAt(Object[] row, int index)
	{
	}

	/* (non-Javadoc)
	 * @see com.garravan.kemro.kv.widgets.table.KvAbstractTableModel#addRow(java.lang.Object[])
	 */
	public void addRow(Object[] row)
	{
	}

	/* (non-Javadoc)
	 * @see com.garravan.kemro.kv.widgets.table.KvAbstractTableModel#removeRowAt(int)
	 */
	public void removeRowAt(int index)
	{
		// Removes the same index from both vectors, without firing a change or adjusting
		// activeConnection.
		nodes.removeElementAt(index);
		rows.removeElementAt(index);
	}

	/* (non-Javadoc)
	 * @see com.garravan.kemro.kv.widgets.table.KvAbstractTableModel#removeAll()
	 */
	public void removeAll()
	{
		nodes.removeAllElements();
		rows.removeAllElements();
	}

	/* (non-Javadoc)
	 * @see com.garravan.kemro.kv.widgets.table.KvAbstractTableModel#getRowAt(int)
	 */
	public Object[] getRowAt(int index)
	{
		return (Object[]) rows.elementAt(index);
	}

	/* (non-Javadoc)
	 * @see com.garravan.kemro.kv.widgets.table.KvAbstractTableModel#indexOf(java.lang.Object[])
	 */
	public int indexOf(Object[] row)
	{
		return row == null ? -1 : rows.indexOf(row);
	}

	/* (non-Javadoc)
	 * @see com.garravan.kemro.kv.widgets.table.KvAbstractTableModel#setValueAt(java.lang.Object, int, int)
	 */
	public void setValueAt(Object aValue, int rowIndex, int columnIndex)
	{
	}

	void setActiveConnection(int index)
	{
		// The old row's state cell is cleared before the index moves, so at most one row holds
		// state text; no event is fired here.
		resetConnectionState(activeConnection);
		activeConnection = index;
		setConnectionState(activeConnection);
	}

	/**
	 * Set Table entry connection state to th string set by <code>setConnectionState(String)</code> 
	 * @param row
	 */
	private void setConnectionState(int row)
	{
		if (row != -1)
		{
			Object[] objs = (Object[])rows.elementAt(row);
			objs[2] = translatedConnectionState;
		}
	}

	/**
	 * Reset connection state to ""
	 * @param row
	 */
	private void resetConnectionState(int row)
	{
		if (row != -1)
		{
			Object[] objs = (Object[])rows.elementAt(row);
			objs[2] = "";
		}
	}

	void resetActiveConnection()
	{
		clearConnectionState();
		activeConnection = -1;
	}

	void setConnectionState(String cState)
	{
		// Null counts as empty, an empty state skips the bundle lookup, and a missing translation
		// also falls back to empty.
		if (cState == null)
			cState = "";

		connectionState = cState;

		if (!connectionState.equals(""))
		{
			translatedConnectionState = MultiResourceBundle
					.getStringResource(getClass().getName(), "com.garravan.kemro.kvs.modem.text.modemTx",
							connectionState);
		}
		else
		{
			translatedConnectionState = "";
		}

		if (translatedConnectionState == null)
			translatedConnectionState = "";

		// Writes the new text into the active row's cell, then notifies the table in either
		// branch.
		setConnectionState(activeConnection);
		
		if (activeConnection != -1)
			fireContentsChanged();
		else 
			fireContentsChanged();
	}

	void clearConnectionState()
	{
		setConnectionState("");
	}

	void changeLocale()
	{
		setConnectionState(connectionState);
	}

	void loadAddressList()
	{
		ElementNode top, book;
		XmlDocument doc = null;

		// Without the property or on a read failure the current list is kept; the lists are
		// cleared only after a successful read.
		String path = Config.getStringProperty("ModemAddresses", null);

		if (path == null)
			return;

		// try to open the xml-file containing the phone book
		try
		{
			doc = HmiSystemService.getService().readDataAbsolut(path);
		}
		catch (Exception e)
		{
			return;
		}

		nodes.removeAllElements();
		rows.removeAllElements();
		activeConnection = -1;

		top = (ElementNode) doc.getFirstChild();

		// The root's propFile attribute is kept so saveAddressList can write it back.
		propFile = top.getAttribute("propFile");
		NodeList nodeList = top.getChildNodes();
		String key = null, val = null;

		// collect the ADDRESS entries of the parsed xml
		for (int i = 0; i < nodeList.getLength(); i++)
		{
			if (nodeList.item(i).getNodeName().equals("ADDRESS"))
			{
				key = ((ElementNode) nodeList.item(i)).getAttribute("key");
				val = ((ElementNode) nodeList.item(i)).getFirstChild()
						.getNodeValue();

				// An ADDRESS is used only when its key attribute and its first child's text are
				// both non-empty.
				if (!key.equals("") && !val.equals(""))
				{
					AddressNode addrNode = new AddressNode(key, val);
					nodes.addElement(addrNode);
					rows.addElement(createRow(addrNode));
				}
			}
		}

		changed = false;
		fireContentsChanged();
	}

	void saveAddressList()
	{
		ElementNode entry;
		AddressNode rec;
		XmlDocument doc1;

		String path = Config.getStringProperty("ModemAddresses", null);

		if (path == null)
			return;

		doc1 = new XmlDocument();

		// create root node
		ElementNode top = (ElementNode) doc1.createElement("BOOK");
		// Mirrors the load format: one ADDRESS per entry, with the name as key and the number as
		// text, leaving out entries with an empty name or number.
		top.setAttribute("propFile", propFile);
		doc1.appendChild(top);

		// traverse the internally managed list and write them to the xml-file
		String key, phone;
		for (int i = 0; i < nodes.size(); i++)
		{
			rec = (AddressNode) nodes.elementAt(i);
			key = rec.getName();
			phone = rec.getNumber();
			// create new node only if both fields contain data
			if (key != null && key.length() > 0 && phone != null
					&& phone.length() > 0)
			{
				entry = (ElementNode) doc1.createElement("ADDRESS");
				entry.appendChild(doc1.createTextNode(phone));
				entry.setAttribute("key", key);
				top.appendChild(entry);
			}
		}

		// store the xml-file
		try
		{
			HmiSystemService.getService().writeDataAbsolutWithKey(path, doc1);
			// changed is cleared only after a successful write; on failure it stays set and the
			// exception is logged and shown.
			changed = false;
		}
		catch (Exception e)
		{
			CATModemTableModel.kebaDebug("", e);
			KvMessageDialog.showException(e, true, null);
		}
	}

}
