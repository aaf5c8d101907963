/*
 * Border layout description that files child layouts under five region names, matched
 * case-insensitively. A region holds null, a single child, or a Vector once a second child
 * arrives. getChild returns an Enumeration for several children and the bare child otherwise.
 * Unknown region names are ignored on add and give null on lookup.
 */
package com.garravan.kemro.kvs.teach.framework.model;

import java.util.Vector;

public class KvtLayoutTypeBorder extends KvtLayoutType {
	private Object childCenter;
private Object childNorth;
private Object childSouth;
private Object childWest;
private Object childEast;
public static final String[] KEYS = {"North", "Center", "South", "West", "East"};

public KvtLayoutTypeBorder(String gaps) {
	super(gaps);
}

public void addChild(KvtLayoutType c, String key) {
	if("Center".equalsIgnoreCase(key)) childCenter = set(c, childCenter);
	else if("East".equalsIgnoreCase(key)) childEast = set(c, childEast);
	else if("West".equalsIgnoreCase(key)) childWest = set(c, childWest);
	else if("South".equalsIgnoreCase(key)) childSouth = set(c, childSouth);
	else if("North".equalsIgnoreCase(key)) childNorth = set(c, childNorth);
}

/**
 * Adds c to the region's container; several children of one region are kept in a Vector.
 */
private Object set(KvtLayoutType c, Object container) {
	// Second child in a region: the existing child and the new one are wrapped together in a
	// Vector, and later children are appended to it.
	if(container instanceof KvtLayoutType) {
		Vector elems = new Vector(3);
		elems.addElement(container);
		elems.addElement(c);
		return elems;
	}
	else if(container instanceof Vector) {
		((Vector)container).addElement(c);
		return container;
	}
	return c;
}

/**
 * @param name java.lang.String
 * @return java.lang.Object
 */
public Object getChild(String name) {
	Object obj = getChildInternal(name);
	if(obj instanceof Vector) {
		// Several children come back as an Enumeration, so callers must test the result type
		// before casting.
		return ((Vector)obj).elements();
	}
	return obj;
}

/**
 * @param name java.lang.String
 * @return java.lang.Object
 */
private Object getChildInternal(String name) {
	if("Center".equalsIgnoreCase(name)) return childCenter;
	else if("East".equalsIgnoreCase(name)) return childEast;
	else if("West".equalsIgnoreCase(name)) return childWest;
	else if("South".equalsIgnoreCase(name)) return childSouth;
	else if("North".equalsIgnoreCase(name)) return childNorth;
	return null;
}
}
