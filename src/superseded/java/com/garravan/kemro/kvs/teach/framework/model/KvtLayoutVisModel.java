/*
 * Builds a tree of layout nodes from dot-separated paths, one path per item, and keeps each item
 * that reaches a leaf in the inherited m_visItems list. addItem splits the path and passes the
 * tokens to the recursive addLayoutType. That method reads a layout keyword, consumes the position
 * tokens of that layout, finds or creates the node at that position, and recurses on the remaining
 * tokens until none are left, where the item becomes a leaf. m_parent holds the root between
 * calls, so each path after the first descends into the same tree. setParentLayout and the
 * one-argument addItem replace that root.
 */
package com.garravan.kemro.kvs.teach.framework.model;

import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;

import java.awt.Dimension;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Visualization model which arranges its graphical items (e.g. label fields
 * etc.) in a tree of layout types built from dot separated layout paths.
 * 
 * 
 */
public class KvtLayoutVisModel extends KvtVisModel {
    /**
     * Root of the layout tree. It is null until the first path or setParentLayout supplies it;
     * when it is null, the top keyword of the next path creates it.
     */
    private KvtLayoutType m_parent;

    public static final String TOKEN_BORDER = "Border";
    public static final String TOKEN_GRID = "Grid";
    public static final String TOKEN_BAG = "Bag";
    public static final String TOKEN_LIST = "List";
    public static final String TOKEN_FLOW = "Flow";
    public static final String TOKEN_GROUP = "Group";

    public static final String TOKEN_CENTER = "Center";
    public static final String TOKEN_NORTH = "North";
    public static final String TOKEN_SOUTH = "South";
    public static final String TOKEN_WEST = "West";
    public static final String TOKEN_EAST = "East";

    /**
     * Marks where property text starts inside a segment, as in "Grid(gaps=4,4)"; everything after
     * it goes to the new layout's constructor.
     */
    public final static String TOKEN_PROPERTIES = "(";

    public final static String TOKEN_GAPS = "gaps=";
    public final static String TOKEN_INSETS = "insets=";
    public final static String TOKEN_ALIGN = "align=";

    public final static String TOKEN_HALIGN_LEFT = "left";
    public final static String TOKEN_HALIGN_RIGHT = "right";
    public final static String TOKEN_HALIGN_CENTER = "center";
    public final static String TOKEN_HALIGN_STRETCH = "stretch";

    public final static String TOKEN_VALIGN_TOP = "top";
    public final static String TOKEN_VALIGN_CENTER = "center";
    public final static String TOKEN_VALIGN_BOTTOM = "bottom";
    public final static String TOKEN_VALIGN_STRETCH = "stretch";

    /**
     * Only stored and returned by this class; nothing shown here computes it.
     */
    private Dimension m_preferredSize;

    public Dimension getPreferredSize() {
        return m_preferredSize;
    }

    public void setPreferredSize(Dimension preferredSize) {
        m_preferredSize = preferredSize;
    }

    public KvtLayoutType getRoot() {
        return m_parent;
    }

    /**
     * Path separator. The whole path is split on it first, so property text inside a segment
     * cannot contain a dot.
     */
    public final static String POINT = ".";

    /**
     * The path is split at dots, and empty segments are dropped. For example
     * "Border.North.Grid.0.1" places the item at row 0, column 1 of a grid in the north region.
     * The root is replaced by whatever the top level returns, unless that is null.
     */
    public void addItem(KvtVisItem visItem, String layoutPath) {
        StringTokenizer tokenizer = new StringTokenizer(layoutPath, POINT);
        Vector tokens = new Vector();
        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            tokens.addElement(token);
        }
        // Passing the current root lets later paths reuse nodes made by earlier ones; for a
        // container root the same instance comes back.
        KvtLayoutType root = addLayoutType(m_parent, visItem, tokens, 0);
        // An empty path, or one made only of dots, yields a leaf for the item, which then becomes
        // the whole root and drops the earlier tree.
        if (root != null) {
            m_parent = root;
        }
    }

    /**
     * For "Grid(gaps=4,4)" this returns "gaps=4,4)", everything after the first "(" including the
     * closing parenthesis; it returns null when the segment has no "(".
     */
    private String getLayoutString(String token) {
        int pos = token.toLowerCase().indexOf(TOKEN_PROPERTIES);
        if (pos >= 0) {
            return token.substring(pos + TOKEN_PROPERTIES.length());
        } else {
            return null;
        }
    }

    /**
     * Returns the keyword before the first "(", for example "Grid"; it is called only after
     * getLayoutString found one.
     */
    private String getTokenString(String token) {
        int pos = token.toLowerCase().indexOf(TOKEN_PROPERTIES);
        if (pos >= 0) {
            return token.substring(0, pos);
        } else {
            return token;
        }
    }

    private KvtLayoutType addLayoutType(KvtLayoutType curLayoutType, KvtVisItem visItem, Vector tokens, int index) {
        KvtLayoutType childLayout;
        // Base case: all tokens are used up, so the item is recorded and wrapped as a leaf.
        // Border, Grid, Bag, Flow and List store this leaf only in an empty slot. An occupied slot
        // keeps its old child, while the item still stays in m_visItems.
        if (index >= tokens.size()) {
            m_visItems.addElement(visItem);
            return new KvtLayoutTypeVisItem(visItem);
        }

        String token = (String) tokens.elementAt(index);
        String layoutString = getLayoutString(token);
        if (layoutString != null) {
            token = getTokenString(token);
        }

        if (token.equalsIgnoreCase(TOKEN_BORDER)) {
            KvtLayoutTypeBorder borderLayout;
            // A node is created only when the position is empty; an existing one is cast instead.
            // Every path must therefore use the same keyword at the same position, or the cast
            // throws ClassCastException. The same rule holds for every layout kind below.
            if (curLayoutType == null) {
                curLayoutType = borderLayout = new KvtLayoutTypeBorder(layoutString);
            }
            else {
                borderLayout = (KvtLayoutTypeBorder)curLayoutType;
            }
            // A region name must follow "Border", or elementAt throws. A name that matches none of
            // the five regions adds nothing, records no item, and still returns this node.
            String constraint = (String) tokens.elementAt(index + 1);
            if (constraint.equalsIgnoreCase(TOKEN_NORTH)) {
                childLayout = borderLayout.childNorth;
                if (childLayout == null) {
                    // For "Border.North.Grid.0.1" with North empty, recursion from index 2 creates
                    // the grid and stores it here; a null result from an invalid keyword leaves
                    // the region null.
                    borderLayout.childNorth = childLayout = addLayoutType(borderLayout.childNorth, visItem, tokens, index + 2);
                }
                else {
                    // The existing child is changed in place by the recursion; the value returned
                    // is not stored.
                    childLayout = addLayoutType(borderLayout.childNorth, visItem, tokens, index + 2);
                }
            }
            else if (constraint.equalsIgnoreCase(TOKEN_EAST)) {
                childLayout = borderLayout.childEast;
                if (childLayout == null) {
                    borderLayout.childEast = childLayout = addLayoutType(borderLayout.childEast, visItem, tokens, index + 2);
                }
                else {
                    childLayout = addLayoutType(borderLayout.childEast, visItem, tokens, index + 2);
                }
            }
            else if (constraint.equalsIgnoreCase(TOKEN_SOUTH)) {
                childLayout = borderLayout.childSouth;
                if (childLayout == null) {
                    borderLayout.childSouth = childLayout = addLayoutType(borderLayout.childSouth, visItem, tokens, index + 2);
                }
                else {
                    childLayout = addLayoutType(borderLayout.childSouth, visItem, tokens, index + 2);
                }
            }
            else if (constraint.equalsIgnoreCase(TOKEN_WEST)) {
                childLayout = borderLayout.childWest;
                if (childLayout == null) {
                    borderLayout.childWest = childLayout = addLayoutType(borderLayout.childWest, visItem, tokens, index + 2);
                }
                else {
                    childLayout = addLayoutType(borderLayout.childWest, visItem, tokens, index + 2);
                }
            }
            else if (constraint.equalsIgnoreCase(TOKEN_CENTER)) {
                childLayout = borderLayout.childCenter;
                if (childLayout == null) {
                    borderLayout.childCenter = childLayout = addLayoutType(borderLayout.childCenter, visItem, tokens, index + 2);
                }
                else {
                    childLayout = addLayoutType(borderLayout.childCenter, visItem, tokens, index + 2);
                }
            }
            return curLayoutType;
        }
        else if (token.equalsIgnoreCase(TOKEN_GRID)) {
            KvtLayoutTypeGrid gridLayout;
            if (curLayoutType == null) {
                curLayoutType = gridLayout = new KvtLayoutTypeGrid(layoutString);
            }
            else {
                gridLayout = (KvtLayoutTypeGrid)curLayoutType;
            }
            int col, row;
            // Row comes before column in the path, but getLayoutElement and addLayoutElement take
            // the column first; "Grid.0.1" means row 0, column 1.
            token = (String) tokens.elementAt(index + 1);
            // parseInt throws NumberFormatException for a non-numeric index, and a missing index
            // makes elementAt throw.
            row = Integer.parseInt(token);
            token = (String) tokens.elementAt(index + 2);
            col = Integer.parseInt(token);

            childLayout = gridLayout.getLayoutElement(col, row);
            if (childLayout == null) {
                gridLayout.addLayoutElement(col, row, childLayout = addLayoutType(childLayout, visItem, tokens, index + 3));
            }
            else {
                addLayoutType(childLayout, visItem, tokens, index + 3);
            }
            return curLayoutType;
        }
        else if (token.equalsIgnoreCase(TOKEN_BAG)) {
            KvtLayoutTypeGridBag gridBagLayout;
            if (curLayoutType == null) {
                curLayoutType = gridBagLayout = new KvtLayoutTypeGridBag(layoutString);
            }
            else {
                gridBagLayout = (KvtLayoutTypeGridBag)curLayoutType;
            }
            int col, row;
            token = (String) tokens.elementAt(index + 1);
            row = Integer.parseInt(token);
            token = (String) tokens.elementAt(index + 2);
            col = Integer.parseInt(token);

            int rowSpan, cols;
            // Bag takes four numbers after the keyword: row, column, row span and column count.
            // "Bag.2.0.1.3" places the child at row 2, column 0, spanning 1 row and 3 columns, and
            // recursion resumes at index + 5.
            token = (String) tokens.elementAt(index + 3);
            rowSpan = Integer.parseInt(token);
            token = (String) tokens.elementAt(index + 4);
            cols = Integer.parseInt(token);

            // The cell is looked up by position only, so a later path through an existing cell
            // does not change its spans.
            childLayout = gridBagLayout.getLayoutElement(col, row);

            if (childLayout == null) {
                gridBagLayout.addLayoutElement(col, row, cols, rowSpan, childLayout = addLayoutType(childLayout, visItem, tokens, index + 5));
            }
            else {
            	addLayoutType(childLayout, visItem, tokens, index + 5);
            }
            return curLayoutType;
        }
        else if (token.equalsIgnoreCase(TOKEN_FLOW)) {
            KvtLayoutTypeFlow flowLayout;
            if (curLayoutType == null) {
                curLayoutType = flowLayout = new KvtLayoutTypeFlow(layoutString);
            }
            else {
                flowLayout = (KvtLayoutTypeFlow)curLayoutType;
            }
            int listIndex;
            token = (String) tokens.elementAt(index + 1);
            listIndex = Integer.parseInt(token);

            // Flow and List take a single position index, so recursion resumes at index + 2.
            childLayout = flowLayout.getLayoutElement(listIndex);
            if (childLayout == null) {
            	flowLayout.addLayoutElement(listIndex, childLayout = addLayoutType(childLayout, visItem, tokens, index + 2));
            }
            else  {
            	addLayoutType(childLayout, visItem, tokens, index + 2);
            }
            return curLayoutType;
        }
        else if (token.equalsIgnoreCase(TOKEN_LIST)) {
            KvtLayoutTypeList listLayout;
            if (curLayoutType == null) {
                curLayoutType = listLayout = new KvtLayoutTypeList(layoutString);
            }
            else {
                listLayout = (KvtLayoutTypeList)curLayoutType;
            }
            int listIndex;
            token = (String) tokens.elementAt(index + 1);
            listIndex = Integer.parseInt(token);

            childLayout = listLayout.getLayoutElement(listIndex);
            if (childLayout == null) {
            	listLayout.addLayoutElement(listIndex, childLayout = addLayoutType(childLayout, visItem, tokens, index + 2));
            }
            else {
            	addLayoutType(childLayout, visItem, tokens, index + 2);
            }
            return curLayoutType;
        }
        else if (token.equalsIgnoreCase(TOKEN_GROUP)) {
            KvtLayoutTypeGroup groupLayout;
            if (curLayoutType == null) {
                curLayoutType = groupLayout = new KvtLayoutTypeGroup(layoutString);
            }
            else {
                groupLayout = (KvtLayoutTypeGroup)curLayoutType;
            }

            // A group takes no position tokens, so recursion resumes at index + 1, and the group
            // holds at most one child layout.
            childLayout = groupLayout.getChildLayout();
            if (childLayout == null) {
                // When the rest of the path is empty, for example when "Group" is the last
                // segment, the item becomes the group's own item instead of a child layout.
                if ((childLayout = addLayoutType(childLayout, visItem, tokens, index + 1)) instanceof KvtLayoutTypeVisItem) {
                	groupLayout.setGroupVisItem(visItem);
                }
                else {
                	groupLayout.setChildLayout(childLayout);
                }
            }
            else {
            	// Even with a child already present, a path that ends right after "Group" still
            	// passes this item to setGroupVisItem.
            	if ((addLayoutType(childLayout, visItem, tokens, index + 1)) instanceof KvtLayoutTypeVisItem) {
            		groupLayout.setGroupVisItem(visItem);
            	}
            }
            return curLayoutType;
        }
        else {
            // The item is not recorded, and null goes back to the caller; at the top level the
            // existing root is kept.
            KvtLogger.error(this, "token '" + token + "' is invalid");
            return (null);
        }
    }

    /**
     * Replaces the root outright. Later paths descend into it, so its type must match their first
     * keyword.
     */
    public void setParentLayout (KvtLayoutType layout) {
    	m_parent = layout;
    }
 
    /**
     * Makes this single item the whole root and drops any tree built so far, while items recorded
     * earlier stay in m_visItems.
     */
    public void addItem(KvtVisItem visItem) {
        m_visItems.addElement(visItem);
        m_parent = new KvtLayoutTypeVisItem (visItem);
    }   
}
