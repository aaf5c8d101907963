/*
 * Turns the attributes of a MASKDEF element into a KvtXmlMaskDef, hands it to the mask builder and
 * calls finishMaskDef when the element closes. Size attributes default to -1, while insets and
 * gaps default to 0 and are scaled through KvtXmlConstant. Several attributes fall back to an
 * alternate name, and a control variable must come with an accepted type. No state is kept between
 * elements, so reset does nothing.
 */
package com.garravan.kemro.kvs.teach.framework.xml;

import com.garravan.kemro.kvs.teach.framework.util.KvtTranslation;

import org.xml.sax.Attributes;

public class KvtXmlMaskDefHandler implements KvtXmlHandlerInterface
{
	public KvtXmlMaskDefHandler()
	{
	}

	public void startElement(
		String qName,
		Attributes atts,
		int line,
		KvtXmlBuilderInterface builder)
		throws KvtXmlException
	{
		KvtXmlMaskDef def = new KvtXmlMaskDef();
		String temp;

		temp = atts.getValue("columns");
		// A non-numeric value makes Integer.parseInt throw NumberFormatException, which the base
		// content handler wraps in a SAXException like any other handler failure.
		def.columns = (temp != null) ? Integer.parseInt(temp) : -1;

		temp = atts.getValue("rows");
		def.rows = (temp != null) ? Integer.parseInt(temp) : -1;

    temp = atts.getValue("rowheight");
    def.rowheight = (temp != null) ? Integer.parseInt(temp) : -1;

		temp     = atts.getValue("width");
		def.width = (temp != null) ? Integer.parseInt(temp) : -1;

		temp   = atts.getValue("height");
		def.height = (temp != null) ? Integer.parseInt(temp) : -1;

		temp    = atts.getValue("top");
   	// Unlike the sizes, insets and gaps go through the scaling helpers, which give 0 for
   	// unparsable text instead of throwing.
   	if(temp != null)
  		def.insetTop = KvtXmlConstant.gapScaleY(temp);
  	else
  		def.insetTop = 0;

		temp    = atts.getValue("bottom");
  	if(temp != null)
  		def.insetBottom = KvtXmlConstant.gapScaleY(temp);
  	else
		def.insetBottom = 0;

		temp    = atts.getValue("left");
  	if(temp != null)
  		def.insetLeft = KvtXmlConstant.gapScaleX(temp);
  	else
  		def.insetLeft = 0;

		temp    = atts.getValue("right");
  	if(temp != null)
  		def.insetRight = KvtXmlConstant.gapScaleX(temp);
  	else
  		def.insetRight = 0;

		temp   = atts.getValue("gapx");
  	if(temp != null)
     	def.gapX = KvtXmlConstant.gapScaleX(temp);
  	else
  		def.gapX = 0;


		temp   = atts.getValue("gapy");
  	if(temp != null)
     	def.gapY = KvtXmlConstant.gapScaleY(temp);
  	else
  		def.gapY = 0;


		// textdef wins over textfile; the same def-then-file fallback applies to
		// permissiondef/permissionfile and menudef/menufile.
		def.textProp   = atts.getValue("textdef");
    if (def.textProp == null) {
      def.textProp   = atts.getValue("textfile");
    }
		def.menuKey   = atts.getValue("menukey");
   	def.maskKey    = atts.getValue("key");
    if (def.maskKey == null) {
      def.maskKey    = atts.getValue("maskkey");
    }
	def.maskShortCut    = atts.getValue("shortCut");

    // This must come after maskKey is resolved, so the menu key falls back to the key or maskkey
    // value; it stays null if neither is given.
    if (def.menuKey == null) {
    	def.menuKey = def.maskKey;
    }

		def.layout = atts.getValue("layout");
    def.permission  = atts.getValue("permissiondef");
    if (def.permission == null) {
      def.permission  = atts.getValue("permissionfile");
    }
    def.menuResource = atts.getValue("menudef");
    if (def.menuResource == null) {
     def.menuResource = atts.getValue("menufile");
    }
    def.titleKey = atts.getValue("titlekey");
     
    // 0 = unspecified, 1 = fullscreen, 2 = automatic
    def.fullscreen = 0;
    String fs = atts.getValue("fullscreen");
    // The literal is the receiver, so a missing attribute (null) is handled and the match ignores
    // case; any other value, e.g. "yes", leaves 0.
    if ("true".equalsIgnoreCase(fs)) {
    	def.fullscreen = 1;
    } else if ("auto".equalsIgnoreCase(fs)) {
    	def.fullscreen = 2;
    }
    
    def.controlvar = atts.getValue(KvtXmlConstant.MASKITEM_CONTROL_VAR);
    def.controlvartype = atts.getValue(KvtXmlConstant.MASKITEM_CONTROL_VARTYPE);
    // The type is checked only when a control variable is given, and it must be SV, TT or CAT in
    // any case. E.g. controlvar="x" with controlvartype="db" fails with the invalid-type message,
    // and with no type it fails with the missing-type message.
    if((def.controlvar != null) && ((def.controlvartype == null) || ((!def.controlvartype.equalsIgnoreCase("SV"))
    		&&  (!def.controlvartype.equalsIgnoreCase("TT")) && !def.controlvartype.equalsIgnoreCase("CAT"))))
    {
    	if(def.controlvartype!= null)
    	{
    		throw new KvtXmlException(def.controlvar, KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidVarType", def.controlvartype), line);	
    	}
    	else
    	{
    		throw new KvtXmlException(def.controlvar, KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentMissingVarType"), line);	
    	}
    }

		((KvtXmlMaskBuilderInterface)builder).createMaskDef(def, line);
	}

	/**
	 * Pairs with the createMaskDef call made when the element started.
	 */
	public void endElement(String qName, KvtXmlBuilderInterface builder)
   	throws KvtXmlException
	{
		((KvtXmlMaskBuilderInterface)builder).finishMaskDef();
	}

	public void reset()
	{
	}
}
