package com.garravan.kemro.kvs.teach.xmlmask;

import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlHandlerInterface;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlMaskContentHandler;

import org.xml.sax.Locator;

/**
 * xml content handler class.
 *
 * The content handler class manages the handler for each xml element.
 *
 * Derived from <tt>KvtXmlMaskContentHandler</tt>.
 * <em>Overload methods prepare() and createMaskItemHandler()
 * from KvtXmlMaskContentHandler.</em>
 */
public class KvtUserXmlContentHandler extends KvtXmlMaskContentHandler {

    // additional handler
    private static final String HANDLER_TREE = "VAR";
    private static final String HANDLER_NODE = "NODETEXT";

    private static final String HANDLER_STRIPDEF = "STRIPDEF";
    private static final String HANDLER_SYMBOL = "SYMBOL";

    /**
     * Constructor.
     *
     * @param locator document locator
     */
    public KvtUserXmlContentHandler(Locator locator) {

        super(locator);
    }

    /**
     * Prepare handler.
     *
     * Register the xml element handler in the internal
     * handler map running by KvtXmlContentHandler.startDocument().
     *
     * Refer handler.syntax.xml for syntax.
     */
    public void prepare() {

        // The base handlers are registered first; the user-specific element handlers are added
        // after them.
        super.prepare();
        // register additional handler
        addHandler(HANDLER_STRIPDEF, new KvtUserXmlMaskStripDefHandler());
        addHandler(HANDLER_SYMBOL, new KvtUserXmlVarSymbolElementHandler());

        // VAR and NODETEXT use the same handler class, each with its own instance.
        addHandler(HANDLER_TREE, new KvtUserXmlVarTreeElementHandler());
        addHandler(HANDLER_NODE, new KvtUserXmlVarTreeElementHandler());
    }

    /**
     * Create mask item handler
     *
     * Creates the custom mask handler.
     *
     * @return custom xml mask handler
     */
    protected KvtXmlHandlerInterface createMaskItemHandler() {

        // Mask items are handled by KvtUserXmlMaskItemHandler, which creates KvtUserXmlMaskItem so
        // the user field enabledAttributeSet can be set.
        return new KvtUserXmlMaskItemHandler();
    }

}
