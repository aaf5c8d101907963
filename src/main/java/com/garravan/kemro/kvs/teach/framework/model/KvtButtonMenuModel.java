/*
 * Presents a list of icon elements to a button menu through one interface over either a plain
 * Vector or a KvtDefaultListModel, with each method checking the backing type at run time. Passing
 * a null list model leaves no backing store, so adds are ignored and size is 0.
 */
package com.garravan.kemro.kvs.teach.framework.model;

import com.garravan.kemro.kvs.teach.framework.model.list.KvtDefaultListModel;
import com.garravan.kemro.kvs.teach.framework.model.list.KvtListIconElementInterface;

import java.awt.Image;
import java.util.Vector;

public class KvtButtonMenuModel
{
	private Object data;

	public KvtButtonMenuModel()
	{
		data = new Vector();
	}

	public KvtButtonMenuModel(KvtDefaultListModel listModel)
	{
		data = listModel;
	}

	public void removeAllElements()
	{
		if (data instanceof KvtDefaultListModel)
			((KvtDefaultListModel) data).removeAll();
		else if (data instanceof Vector)
			((Vector) data).removeAllElements();
	}

	public void addElement(Object obj)
	{
		if (data instanceof KvtDefaultListModel)
			((KvtDefaultListModel) data).addData(obj);
		else if (data instanceof Vector)
			((Vector) data).addElement(obj);
	}

	public void addElement(Object obj, int index)
	{
		if (data instanceof KvtDefaultListModel)
			((KvtDefaultListModel) data).addData(obj, index);
		else if (data instanceof Vector)
			((Vector) data).insertElementAt(obj, index);
	}

	public int size()
	{
		if (data instanceof KvtDefaultListModel)
			return ((KvtDefaultListModel) data).getDataCount();
		else if (data instanceof Vector)
			return ((Vector) data).size();

		return 0;
	}

	public KvtListIconElementInterface elementAt(int index)
	{
		// Only the upper bound is checked here. Elements must implement
		// KvtListIconElementInterface, or the cast throws ClassCastException.
		if (index < size())
		{
			if (data instanceof KvtDefaultListModel)
				return (KvtListIconElementInterface) ((KvtDefaultListModel) data).getData(index);
			else if (data instanceof Vector)
				return (KvtListIconElementInterface) ((Vector) data).elementAt(index);
		}

		return null;
	}

	/**
	 * Past the end, getBackground and getIcon return null, while getText returns an empty string.
	 */
	public Object getBackground(int index)
	{
		if (index < size())
			return elementAt(index).getBackground();

		return null;
	}

	public Image getIcon(int index)
	{
		if (index < size())
			return elementAt(index).getIcon();

		return null;
	}

	public String getText(int index)
	{
		if (index < size())
			return elementAt(index).toString();

		return "";
	}
}
