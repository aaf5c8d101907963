/*
 * Represents a titled group in the variable tree, whose display text is a key translated through a
 * property file taken from its parent. Parsing sets it up in steps: startParse copies the parent's
 * propFile, doneChild keeps only VarElement children whose variable was found, and doneParse
 * settles the key.
 */
package com.garravan.kemro.kvs.base.controlls.xml;

import com.garravan.kemro.plc.variable.KSvTextGenerator;
import com.garravan.util.MultiResourceBundle;
import com.sun.xml.tree.NodeEx;
import com.sun.xml.tree.ParseContext;

import org.w3c.dom.DOMException;

public class TitleElement extends BaseElement {
    /**
     * Serves as both display text and key until doneParse or setKey replaces it.
     */
    protected java.lang.String key = "?"; // per default
    
    
    /**
     * Constructor for TitleElement
     */
    public TitleElement(KSvTextGenerator textGen) {
        super(textGen);
    }

    public TitleElement()      
    {
            super(null);
    }

    /** Translate the Title */
    public String toString()
    {
        if (propFile != null)
            return MultiResourceBundle.getStringResource(propFile, key);
        else
            return key;
    }


        /** remove the child of this node */
                public void doneChild(NodeEx child, ParseContext pc)
                throws DOMException
                {
                    // A VarElement whose variable lookup failed reports isError and is dropped
                    // here; the other VarElements stay.
                    if (child instanceof VarElement)
                    {
                        VarElement ve = (VarElement)child;
                        if (ve.isError())
                        {
                            //its no valid child!!
                            removeChild(ve);
                        }                   
                    }
                    else
                    {
                        //children other than variables are not kept
                        removeChild(child);
                    }       
                }

        public void doneParse(ParseContext context)
        {    
            key = getAttribute("key");
            // DOM getAttribute gives an empty string for an absent attribute, so a missing or
            // empty key falls back to the tag name; for example, an element SPEED without a key
            // gets the key SPEED.
            if (key.length() == 0)
            {
                key = getNodeName();
            }
        }
    
        public void startParse(ParseContext context)
        {        
            // Takes the parent's property file instead of reading a propfile attribute as
            // BaseElement does; under a parent that is not a BaseElement, propFile stays unset and
            // toString shows the raw key.
            if (getParentNode() instanceof BaseElement) {
                propFile = ((BaseElement) getParentNode()).getPropFile();
            }
        }
        
        /**
         * Sets the key.
         * @param key The key to set
         */
        public void setKey(String key)
        {
            this.key = key;
        }

    public boolean isGroupElement() {
        return true;
    }

    public Object getData() {
        return null;
    }

    public String getKey() {
        return key;
    }
    
    

}
