/*
 * Holds one child layout for each border region; the fields stay null until a path fills that
 * region, and the gaps text goes to the superclass.
 */
package com.garravan.kemro.kvs.teach.framework.model;

public class KvtLayoutTypeBorder extends KvtLayoutType
{
	public KvtLayoutType childCenter;
	public KvtLayoutType childNorth;
	public KvtLayoutType childSouth;
	public KvtLayoutType childWest;
	public KvtLayoutType childEast;
	
	public KvtLayoutTypeBorder (String gaps)
	{
		super (gaps);
	}
}
