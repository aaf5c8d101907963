/*
 * Empty marker type passed to element handlers, which cast it to a concrete builder.
 */
package com.garravan.kemro.kvs.teach.framework.xml;

public interface KvtXmlBuilderInterface {

}
