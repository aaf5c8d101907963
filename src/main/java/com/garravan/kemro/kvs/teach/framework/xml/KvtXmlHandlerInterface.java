package com.garravan.kemro.kvs.teach.framework.xml;

import org.xml.sax.Attributes;

public interface KvtXmlHandlerInterface
{

	/**
	 * Called for each opening tag of a registered name. nLine is the parser's current line, and
	 * builder is whatever was last set, possibly null.
	 */
	public void startElement(
            String qName,
            Attributes atts,
            int nLine,
            KvtXmlBuilderInterface builder)
        throws KvtXmlException;

    /**
     * Receive notification of the end of an element.
     * @param qName the name of the element
     *
     * @exception KvtXmlException if a handler for the element throws an exception
     */
    public void endElement(
            String qName,
            KvtXmlBuilderInterface builder)
        throws KvtXmlException;

    /**
     * resets the state of the instance
     *
     */
   public void reset();
}
