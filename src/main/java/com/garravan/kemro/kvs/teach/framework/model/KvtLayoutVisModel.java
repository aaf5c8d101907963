package com.garravan.kemro.kvs.teach.framework.model;

import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;

import java.awt.Dimension;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 *	This class handles a mixed list of KEMRO Dynamic VisItems and KEMRO Dynamic layouts.
 *      central part of the Dynamic Dialoge configurator.
 */
public class KvtLayoutVisModel extends KvtVisModel {

	/**
	 * Root of the layout tree. Each addItem call replaces it with the non-null tree returned from
	 * the recursive build, so it starts null and is created by the first path.
	 */
	private KvtLayoutType m_parent;

	// tokens
	public static final String TOKEN_BORDER = "Border";
	public static final String TOKEN_GRID   = "Grid";
	public static final String TOKEN_BAG    = "Bag";
	public static final String TOKEN_LIST   = "List";
	public static final String TOKEN_FLOW   = "Flow";
	public static final String TOKEN_GROUP  = "Group";
	public static final String TOKEN_PROPERTIES = "(";
	public static final String TOKEN_GAPS   = "gaps=";
	public static final String TOKEN_INSETS = "insets=";
	public static final String TOKEN_ALIGN  = "align=";
	public static final String TOKEN_HALIGN_LEFT    = "left";
	public static final String TOKEN_HALIGN_RIGHT   = "right";
	public static final String TOKEN_HALIGN_CENTER  = "center";
	public static final String TOKEN_HALIGN_STRETCH = "stretch";
	public static final String TOKEN_VALIGN_TOP     = "top";
	public static final String TOKEN_VALIGN_CENTER  = "center";
	public static final String TOKEN_VALIGN_BOTTOM  = "bottom";
	public static final String TOKEN_VALIGN_STRETCH = "stretch";

	private Dimension m_preferredSize;

	public Dimension getPreferredSize() {
		return m_preferredSize;
	}

	public void setPreferredSize(Dimension size) {
		m_preferredSize = size;
	}

	public KvtLayoutType getRoot() {
		return m_parent;
	}

	/**
	 * Separator between path segments. For example, "Grid.0.1" splits into "Grid", "0" and "1".
	 */
	public static final String POINT = ".";

	/**
	 * Adds an item by a given path string
	 *
	 * @param item     item to add
	 * @param layout   path where the item will be added
	 */
	public void addItem(KvtVisItem item, String layout) {
		// StringTokenizer drops empty segments, so "Grid..0.1" gives the same tokens as
		// "Grid.0.1". An empty path makes the item itself the root.
		StringTokenizer st = new StringTokenizer(layout, POINT);
		Vector tokenVec = new Vector();
		String token;
		while (st.hasMoreTokens()) {
			token = st.nextToken();
			tokenVec.addElement(token);
		}
		// An unknown layout token makes the recursion return null, and the existing root is kept.
		KvtLayoutType root = addLayoutType(m_parent, item, tokenVec, 0);
		if (root != null)
			m_parent = root;
	}

	/**
	 * Returns the string in brackets of a string that looks like TOKEN(layout).
	 */
	private String getLayoutString(String token) {
		// Everything after the first "(" is returned, closing bracket included. For example,
		// "Grid(gaps=2)" gives "gaps=2)". Lower-casing does not move the index of "(".
		int iLeftBra = token.toLowerCase().indexOf(TOKEN_PROPERTIES);
		if (iLeftBra >= 0) {
			return token.substring(iLeftBra + TOKEN_PROPERTIES.length());
		}
		return null; // no layout string
	}

	/**
	 * Returns the token by stripping the layout string. */
	private String getTokenString(String token) {
		// Counterpart of getLayoutString. For example, "Grid(gaps=2)" gives "Grid".
		int iLeftBra = token.toLowerCase().indexOf(TOKEN_PROPERTIES);
		if (iLeftBra >= 0) {
			return token.substring(0, iLeftBra);
		}
		return token;
	}

	/**
	 * adds an item by a given token vector to a layout and returns the rootlayout .
	 *
	 * @return       the root layout
     */
	private KvtLayoutType addLayoutType(KvtLayoutType parent, KvtVisItem visItem, Vector tokenVec, int tokenIndex) {

		// The path is used up, so the item becomes a leaf. It is also appended to m_visItems here,
		// once for each time a path reaches its end.
		if (tokenIndex >= tokenVec.size()) {
			 m_visItems.addElement(visItem);
			 return new KvtLayoutTypeVisItem(visItem);
		}

		// get token and layout string (if applicable)
		String token = (String) tokenVec.elementAt(tokenIndex);
		// The properties only take effect when this call creates the layout. A layout that already
		// exists keeps its own.
		String layoutString = getLayoutString(token);
		if (layoutString != null)
			token = getTokenString(token);

		if (token.equalsIgnoreCase(TOKEN_BORDER)) {
			// add Border Layout
			KvtLayoutTypeBorder border;
			if (parent == null) {
				border = new KvtLayoutTypeBorder(layoutString);
				parent = border;
			} else {
				// A non-null parent must match the named type. A path that names a different
				// layout at an already built level throws ClassCastException.
				border = (KvtLayoutTypeBorder) parent;
			}
			// which position?
			String position = (String) tokenVec.elementAt(tokenIndex + 1);
			// A position token must follow "Border", or Vector.elementAt throws. The position may
			// hold one layout or an Enumeration of layouts, and each of them receives the item.
			Object child = border.getChild(position);
			// may we have to create multiple border layout items? (an empty position gets its first)
			if (child == null || child instanceof KvtLayoutType) {
				setMultipleBorderLayoutElements((KvtLayoutType) child, border, position, visItem, tokenVec, tokenIndex + 2);
			} else if (child instanceof Enumeration) {
				Enumeration e = (Enumeration) child;
				while (e.hasMoreElements()) {
					Object subChild = e.nextElement();
					if (subChild instanceof KvtLayoutType) {
						setMultipleBorderLayoutElements((KvtLayoutType) subChild, border, position, visItem, tokenVec, tokenIndex + 2);
					}
				}
			}

		} else if (token.equalsIgnoreCase(TOKEN_GRID)) {
			// add Grid Layout
			KvtLayoutTypeGrid grid;
			if (parent == null) {
				grid = new KvtLayoutTypeGrid(layoutString);
				parent = grid;
			} else {
				grid = (KvtLayoutTypeGrid) parent;
			}
			// which row and column? (2 tokens)
			token = (String) tokenVec.elementAt(tokenIndex + 1);
			// Paths give the row before the column, but the grid methods take the column first.
			// For example, "Grid.2.5" means row 2, column 5. A non-numeric token throws
			// NumberFormatException.
			int row = Integer.parseInt(token);
			token = (String) tokenVec.elementAt(tokenIndex + 2);
			int column = Integer.parseInt(token);
			KvtLayoutType child = grid.getLayoutElement(column, row);
			// A new cell is built from the rest of the path and then stored. An existing cell is
			// extended in place, so its return value is not needed.
			if (child == null) {
				child = addLayoutType(child, visItem, tokenVec, tokenIndex+3);
				grid.addLayoutElement(column, row, child);
			} else {
				addLayoutType(child, visItem, tokenVec, tokenIndex+3);
			}

		} else if (token.equalsIgnoreCase(TOKEN_BAG)) {
			// add Grid Bag Layout
			KvtLayoutTypeGridBag bag;
			if (parent == null) {
				bag = new KvtLayoutTypeGridBag(layoutString);
				parent = bag;
			} else {
				bag = (KvtLayoutTypeGridBag) parent;
			}
			// which row and column? (2 tokens)
			token = (String) tokenVec.elementAt(tokenIndex + 1);
			int row = Integer.parseInt(token);
			token = (String) tokenVec.elementAt(tokenIndex + 2);
			int column = Integer.parseInt(token);
			// (width and height)
			token = (String) tokenVec.elementAt(tokenIndex + 3);
			// The path order is Bag.row.column.width.height, but addLayoutElement takes height
			// before width. The size only counts when the cell is first created.
			int width = Integer.parseInt(token);
			token = (String) tokenVec.elementAt(tokenIndex + 4);
			int height = Integer.parseInt(token);
			KvtLayoutType child = bag.getLayoutElement(column, row);
			if (child == null) {
				child = addLayoutType(child, visItem, tokenVec, tokenIndex+5);
				bag.addLayoutElement(column, row, height, width, child);
			} else {
				addLayoutType(child, visItem, tokenVec, tokenIndex+5);
			}

		} else if (token.equalsIgnoreCase(TOKEN_FLOW)) {
			// add Flow Layout
			KvtLayoutTypeFlow flow;
			if (parent == null) {
				flow = new KvtLayoutTypeFlow(layoutString);
				parent = flow;
			} else {
				flow = (KvtLayoutTypeFlow) parent;
			}
			// which index? (1 token)
			token = (String) tokenVec.elementAt(tokenIndex + 1);
			// One index token follows "Flow". The rest of the path, from tokenIndex + 2 on,
			// describes the content at that index.
			int index = Integer.parseInt(token);
			KvtLayoutType child = flow.getLayoutElement(index);
			if (child == null) {
				child = addLayoutType(child, visItem, tokenVec, tokenIndex+2);
				flow.addLayoutElement(index, child);
			} else {
				addLayoutType(child, visItem, tokenVec, tokenIndex+2);
			}

		} else if (token.equalsIgnoreCase(TOKEN_LIST)) {
			// add List Layout
			KvtLayoutTypeList list;
			if (parent == null) {
				list = new KvtLayoutTypeList(layoutString);
				parent = list;
			} else {
				list = (KvtLayoutTypeList) parent;
			}
			// which index? (1 token)
			token = (String) tokenVec.elementAt(tokenIndex + 1);
			// Same scheme as Flow: one index token, then the content path.
			int index = Integer.parseInt(token);
			KvtLayoutType child = list.getLayoutElement(index);
			if (child == null) {
				child = addLayoutType(child, visItem, tokenVec, tokenIndex+2);
				list.addLayoutElement(index, child);
			} else {
				addLayoutType(child, visItem, tokenVec, tokenIndex+2);
			}

		} else if (token.equalsIgnoreCase(TOKEN_GROUP)) {
			// add Group Layout
			KvtLayoutTypeGroup group;
			if (parent == null) {
				group = new KvtLayoutTypeGroup(layoutString);
				parent = group;
			} else {
				group = (KvtLayoutTypeGroup) parent;
			}
			// get the child layout of the group
			KvtLayoutType child = group.getChildLayout();
			if (child == null) {
				child = addLayoutType(child, visItem, tokenVec, tokenIndex+1);
				// When the path ends right after "Group", the item becomes the group's own vis
				// item rather than its child layout.
				if (child instanceof KvtLayoutTypeVisItem)
					group.setGroupVisItem(visItem); // the VisItem belongs to the group
				else
					group.setChildLayout(child);
			} else {
				child = addLayoutType(child, visItem, tokenVec, tokenIndex+1);
				if (child instanceof KvtLayoutTypeVisItem)
					group.setGroupVisItem(visItem); // the VisItem belongs to the group
			}

		} else {
			// Stops the whole build for this path. The caller receives null instead of the parent.
			KvtLogger.error(this, "token '"+token+"' is invalid");
			return null;
		}

		// This is the parent passed in, or the layout created here when it was null.
		return parent;

	}

	/**
	 * Helper method to create and add a new layouttype to the given ancestor layouttype.
	 *
	 * @param childLayout The layout type to fill.
	 */
	private void setMultipleBorderLayoutElements(KvtLayoutType childLayout, KvtLayoutTypeBorder parentLayout, String parentPosition,
				KvtVisItem visItem, Vector tokenVec, int tokenIndex) {
		// The border only stores the layout when it was created here. An existing layout is filled
		// in place.
		if (childLayout == null) {
			childLayout = addLayoutType(null, visItem, tokenVec, tokenIndex);
			parentLayout.addChild(childLayout, parentPosition);
		} else {
			childLayout = addLayoutType(childLayout, visItem, tokenVec, tokenIndex);
		}
	}

	/**
	 * This method sets the root layout .
	 * if you have more than one layout, this is the "top" layout.
	 *
	 * @param layout       the new layout.
	 */
	public void setParentLayout(KvtLayoutType layout) {
		// This replaces the whole tree. m_visItems is left unchanged.
		m_parent = layout;
	}

	/**
	 * Adds a vectoritem
	 *
	 * @param item    item to add
	 */
	public void addItem(KvtVisItem item) {
		 // The item becomes the entire tree and discards any previous root. Earlier items stay in
		 // m_visItems.
		 m_visItems.addElement(item);
		 m_parent = new KvtLayoutTypeVisItem(item);
	}
}
