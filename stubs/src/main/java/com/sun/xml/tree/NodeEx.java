// Stand-in for com.sun.xml.tree.NodeEx of Sun's Java XML library, which no registry serves: the
// nodes of an XmlDocument that the parse hooks of ElementNode are handed.
package com.sun.xml.tree;

import org.w3c.dom.Node;

public interface NodeEx extends Node {
}
