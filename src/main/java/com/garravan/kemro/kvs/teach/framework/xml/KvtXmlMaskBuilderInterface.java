/*
 * KvtXmlMaskDefHandler calls createMaskDef and finishMaskDef at the start and end of each MASKDEF
 * element; createMaskItem and finishMaskItem form the matching pair for items.
 */
package com.garravan.kemro.kvs.teach.framework.xml;

public interface KvtXmlMaskBuilderInterface extends KvtXmlBuilderInterface
{
	public KvtXmlMaskFactory.MaskDef createMaskDef(KvtXmlMaskDef maskDef, int line) throws KvtXmlException;
	public void finishMaskDef() throws KvtXmlException;

	public KvtXmlMaskFactory.MaskItem createMaskItem(KvtXmlMaskItem def, int line) throws KvtXmlException;
	public void finishMaskItem(KvtXmlMaskFactory.MaskItem item) throws KvtXmlException;
	
}
