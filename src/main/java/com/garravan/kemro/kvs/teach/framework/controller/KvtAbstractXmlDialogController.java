/*
 * Dialog form of the XML controller, which adds a title taken from the mask definition's
 * translated title key.
 */
package com.garravan.kemro.kvs.teach.framework.controller;

import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlMaskFactory;

/**
 * Implementation of an xml dialog controller class.<br>
 *
 */
public abstract class KvtAbstractXmlDialogController
	extends KvtAbstractXmlController
	implements KvtDialogControllerInterface
	{

	protected KvtAbstractXmlDialogController() {
    	}

	protected KvtAbstractXmlDialogController(String menuResource, String textResource) {
		super(menuResource, textResource);
    	}

	protected KvtAbstractXmlDialogController(String menuResource) {
		super(menuResource);
    	}

  /**
   * Gets the title for the dialog
   * @return title of dialog
   */
	public String getDialogTitle() {
	  // When the definition or its title key is missing, the problem is logged and an empty string
	  // is returned instead of a title.
	  final KvtXmlMaskFactory.MaskDef m = getMaskDef();
	  if (m != null) {
	    if ( m.xmlDef.titleKey != null) {
			  return getTranslationText( m.xmlDef.titleKey);
	    }
	  	else {
	  	  KvtLogger.error(getClass(),"no dialog title key found");
	  	  }
	  }
	  else {
	    KvtLogger.error(getClass(),"mask definition not found");
	    }

		return "";
    }
	}
