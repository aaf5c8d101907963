package com.garravan.kemro.kvs.teach.xmlmask;

import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlBuilderInterface;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlConstant;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlException;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlHandlerInterface;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlMaskItem;

import java.util.Stack;

import org.xml.sax.Attributes;

/**
 * xml strip definition element handler class.
 *
 * The element-handler translates a STRIPDEF element into a strip definition
 * created by the mask builder.
 *
 * Implements <tt>KvtXmlHandlerInterface</tt>.
 *
 */
public class KvtUserXmlMaskStripDefHandler
    implements KvtXmlHandlerInterface 
{
    /**
     * elements start function.
     *
     * <ul>
     *   <li>create new item object</li>
     *   <li>read all element attributes</li>
     *   <li>create the strip definition by the builder</li>
     *   <li>push on the stack</li>
     * </ul>
     *
     * @param    name        the current elements name.
     * @param    attr        the current elements attributes.
     * @param    line        the line number within the xml.
     * @param    builder     SAX KvtXmlItemBuilderInterface.
     */
    public void startElement( String                  name,
                              Attributes              attr,
                              int                     line,
                              KvtXmlBuilderInterface  builder 
                            ) throws KvtXmlException
    {
        // Each element gets a plain KvtXmlMaskItem. The builder turns it into a strip definition
        // at level 0, and that definition is pushed.
        KvtXmlMaskItem item     = new KvtXmlMaskItem();
        String         temp;

        // Item Type
        item.type              = name;

        // Labels
        item.text              = attr.getValue("key");

        // Dimensions
        temp                   = attr.getValue("rows");     
        // A missing attribute gives -1. Non-numeric text throws NumberFormatException from
        // parseInt, not KvtXmlException. The same applies to columns, width and height.
        item.contentRows       = (temp != null) ? Integer.parseInt(temp) : -1;

        // Layout Information
        item.layout            = attr.getValue("layout");

        temp                   = attr.getValue("columns");  
        item.contentColumns    = (temp != null) ? Integer.parseInt(temp) : -1;

        temp                   = attr.getValue("width");    
        item.width             = (temp != null) ? Integer.parseInt(temp) : -1;

        temp                   = attr.getValue("height");   
        item.height            = (temp != null) ? Integer.parseInt(temp) : -1;

        // Layout Constraints
        item.halign            = attr.getValue("halign");
        item.valign            = attr.getValue("valign");

        temp                   = attr.getValue("top");      
        // Vertical values (top, bottom, gapy) use gapScaleY; horizontal ones (left, right, gapx)
        // use gapScaleX.
        item.insetTop          = KvtXmlConstant.gapScaleY(temp);

        temp                   = attr.getValue("bottom");   
        item.insetBottom       = KvtXmlConstant.gapScaleY(temp);

        temp                   = attr.getValue("left");     
        item.insetLeft         = KvtXmlConstant.gapScaleX(temp);

        temp                   = attr.getValue("right");
        item.insetRight        = KvtXmlConstant.gapScaleX(temp);

        temp                   = attr.getValue("gapx");
        item.gapX              = KvtXmlConstant.gapScaleX(temp);

        temp                   = attr.getValue("gapy");
        item.gapY              = KvtXmlConstant.gapScaleY(temp);

        // Create Element
        stack.push(((KvtUserXmlMaskBuilderInterface)builder).createStripDefinition( item, 0, line ));

    } // startElement


    /**
     * elements end function.
     *
     * pops the strip definition and lets the builder finish it.
     *
     * @param    name        the current elements name.
     * @param    builder     SAX KvtXmlItemBuilderInterface.
     *
     * @see KvtXmlItemHandlerInterface#endElement(String,KvtXmlItemBuilderInterface)
     */
    public void endElement( String                  name, 
                            KvtXmlBuilderInterface  builder 
                          ) throws KvtXmlException
    {
        // remove from stack
        Object item = stack.pop();

        ((KvtUserXmlMaskBuilderInterface)builder).finishStripDefinition( item );
        
    } // endElement

    /**
    * Reset
     *
     * @see KvtXmlItemHandlerInterface#reset()
    */
    public void reset( )
    {
       // Empties the stack, so definitions left open by an aborted parse do not pair with end tags
       // of the next document. Nested STRIPDEF elements push in order and are finished in reverse.
       stack.setSize( 0 );
    }

    //----------------------------------------------------------------------
    // private fields
    //----------------------------------------------------------------------

    /**
     * handle stack.
     *
     * holds the strip definitions of the currently open elements.
     */
    private Stack   stack = new Stack();

}
