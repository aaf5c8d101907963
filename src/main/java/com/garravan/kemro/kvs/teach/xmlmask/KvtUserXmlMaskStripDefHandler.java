/*
 * Turns each strip-definition element of a mask XML into a strip definition object built by the
 * mask builder. The open definitions are kept on a stack, so nested elements close in reverse
 * order. startElement reads layout attributes into a KvtXmlMaskItem, asks the builder to create
 * the definition and pushes the result. endElement pops the most recent definition and hands it
 * back to the builder to finish. reset empties the stack between parses.
 */
package com.garravan.kemro.kvs.teach.xmlmask;

import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlBuilderInterface;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlException;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlHandlerInterface;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlMaskItem;

import java.util.Stack;

import org.xml.sax.Attributes;

public class KvtUserXmlMaskStripDefHandler implements KvtXmlHandlerInterface
{
    /**
     * Holds the open strip definitions, innermost on top; one push per start element and one pop
     * per end element keep it balanced.
     */
    private Stack stack;
    
    public KvtUserXmlMaskStripDefHandler()
    {
        super();
        stack = new Stack();
    }
    
    public void startElement(String name, Attributes attr, int line, KvtXmlBuilderInterface factory)
    throws KvtXmlException
    {
        KvtXmlMaskItem item = new KvtXmlMaskItem();
        item.type = name;
        item.text = attr.getValue("key");

        String temp = attr.getValue("rows");
        // Row, column, width and height default to -1 when absent, while insets and gaps default
        // to 0. A present but non-numeric value makes Integer.parseInt throw
        // NumberFormatException, which is not a KvtXmlException.
        item.contentRows = (temp != null) ? Integer.parseInt(temp) : -1;
        item.layout = attr.getValue("layout");
        temp = attr.getValue("columns");
        item.contentColumns = (temp != null) ? Integer.parseInt(temp) : -1;
        temp = attr.getValue("width");
        item.width = (temp != null) ? Integer.parseInt(temp) : -1;
        temp = attr.getValue("height");
        item.height = (temp != null) ? Integer.parseInt(temp) : -1;
        item.halign = attr.getValue("halign");
        item.valign = attr.getValue("valign");

        temp = attr.getValue("top");
        item.insetTop = (temp != null) ? Integer.parseInt(temp) : 0;
        temp = attr.getValue("bottom");
        item.insetBottom = (temp != null) ? Integer.parseInt(temp) : 0;
        temp = attr.getValue("left");
        item.insetLeft = (temp != null) ? Integer.parseInt(temp) : 0;
        temp = attr.getValue("right");
        item.insetRight = (temp != null) ? Integer.parseInt(temp) : 0;

        temp = attr.getValue("gapx");
        item.gapX = (temp != null) ? Integer.parseInt(temp) : 0;

        temp = attr.getValue("gapy");
        item.gapY = (temp != null) ? Integer.parseInt(temp) : 0;

        // The factory must be a KvtUserXmlMaskBuilderInterface, or this cast throws
        // ClassCastException.
        stack.push(((KvtUserXmlMaskBuilderInterface)factory).createStripDefinition(item, 0, line));        
    }

    public void endElement(String name, KvtXmlBuilderInterface factory)
    throws KvtXmlException
    {
        // An end element with no matching start finds the stack empty, and pop then throws
        // EmptyStackException.
        Object item = stack.pop();
        ((KvtUserXmlMaskBuilderInterface)factory).finishStripDefinition(item);
    }
    
    
    public void reset()
    {
        // Drops any definitions left open by an aborted parse, so the next document starts with an
        // empty stack.
        stack.setSize(0);
    }

}
