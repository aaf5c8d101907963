// Stand-in for com.sun.xml.tree.ParseContext of Sun's Java XML library, which no registry serves:
// the parse under way, handed to the parse hooks of ElementNode (XmlDocumentBuilder is one).
package com.sun.xml.tree;

public interface ParseContext {
}
