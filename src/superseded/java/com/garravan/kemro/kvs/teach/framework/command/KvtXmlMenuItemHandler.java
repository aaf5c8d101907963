/*
 * Turns each MENUITEM start tag into a menu item and hands it to the builder when the matching end
 * tag arrives. startElement reads the attributes, applying defaults, and creates the item through
 * the builder as a KvtXmlMenuBuilderInterface. If the builder, cast to KvtXmlCommandModelFactory,
 * has an attribute controller, it also checks the enable, visible and changed variable pairs and
 * stores them under the item key. The shared stack pairs each start with its end, and reset
 * empties it between parses.
 */
package com.garravan.kemro.kvs.teach.framework.command;

import com.garravan.kemro.kvs.teach.framework.util.KvtTranslation;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlBuilderInterface;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlException;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlHandlerInterface;

import java.util.Stack;

import org.xml.sax.Attributes;

/** This handles MENUITEM tags
* XML Syntax:
*   <MENU>
*     <MENUITEM
*          type="normal|ok|cancel|maskChange|empty|toggle"
*          key="string"
*          icon="boolean"
*          permission="string"
*          enabled="boolean"
*          maskkey="string"          (used for maskChange)
*          enablevar="string"
*          enablevartype="SV|TT"
*          visiblevar="string"
*          visiblevartype="SV|TT"
*          changedvar="string"
*          changedvartype="SV|TT">
*     </MENUITEM>
*   </MENU>
*/
public class KvtXmlMenuItemHandler implements KvtXmlHandlerInterface
{



	/**
	 * Holds one entry per open MENUITEM: the created item, or Boolean.FALSE when no item was made,
	 * so each endElement pop matches its own start tag.
	 */
	protected Stack stack = new Stack();

	/** Inherited from  KvtXmlHandlerInterface
	*/
	public void startElement(String name, Attributes attr,
							 int line, KvtXmlBuilderInterface builder) throws KvtXmlException
	{

		boolean useIcon = true; // Default is true

		String iconAttrib = attr.getValue("icon");
		if (iconAttrib != null)
		{
			// Any value other than exactly "true" turns icons off, so "TRUE" or "yes" gives false.
			useIcon = iconAttrib.equals("true");
		}
		String type = attr.getValue("type");
		String key = attr.getValue("key");

		// An absent key becomes the empty string, so item creation and the menu attribute entries
		// below always receive a non-null key.
		if (key==null)
			key = "";

		String permissionStr = attr.getValue("permission");

		String enabledStr = attr.getValue("enabled");
		// A missing enabled attribute means enabled, and the check ignores case, so "True" also
		// enables while "false" or "no" disables.
		boolean enabled = (enabledStr == null || enabledStr.equalsIgnoreCase("true"));

		Object menuItem = null;
		// A missing, blank or "normal" type all give a normal item.
		if ((type==null)||(type.trim().equals("")) || (type.equalsIgnoreCase("normal")))
		{
			menuItem = ((KvtXmlMenuBuilderInterface)builder).createMenuItem("normal", key, useIcon, enabled, permissionStr);
		}
		else     // Differentiate as required
		{
			// Lowercasing makes the plain equals checks below case-insensitive, so "Cancel" and
			// "TOGGLE" still match; a type matching none of them leaves menuItem null.
			type = type.toLowerCase();
			if (type.equalsIgnoreCase("ok"))
			{
				menuItem = ((KvtXmlMenuBuilderInterface)builder).createMenuItem("ok", key, useIcon, enabled, permissionStr);
			}
			else if (type.equals("cancel"))
			{
				menuItem = ((KvtXmlMenuBuilderInterface)builder).createMenuItem("cancel", key, useIcon, enabled, permissionStr);
			}
			else if (type.equals("empty"))
			{
				menuItem = ((KvtXmlMenuBuilderInterface)builder).createMenuItem("empty", key, useIcon, enabled, permissionStr);
			}
			else if (type.equalsIgnoreCase("maskChange"))
			{
				// Only the maskChange type reads maskkey, passing it to the builder even when it
				// is absent.
				String maskKey = attr.getValue("maskkey");
				menuItem = ((KvtXmlMenuBuilderInterface)builder).createMaskChangeMenuItem(key, maskKey, useIcon, enabled, permissionStr);
			}
			else if (type.equals("toggle"))
			{
				menuItem = ((KvtXmlMenuBuilderInterface)builder).createMenuItem("toggle", key, useIcon, enabled, permissionStr);
			}
		}

		// menu attributes in visdef
		if (((KvtXmlCommandModelFactory)builder).getAttributeController() != null)
		{

			String enablevar = attr.getValue("enablevar");
			String enablevartype = attr.getValue("enablevartype");
			// A variable is valid when it is absent or its type is SV or TT in any case; for
			// example enablevar="x" with enablevartype="tt" passes, while enablevar="x" alone
			// throws the missing-type error.
			if (enablevar==null || (enablevartype!=null && (enablevartype.equalsIgnoreCase("SV") || enablevartype.equalsIgnoreCase("TT"))))
			{
			}
			else if (enablevartype != null)
			{
				throw new KvtXmlException(
						attr.getValue("key"),
						KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidVarType", enablevartype),
						line);
			}
			else
			{
				throw new KvtXmlException(
						attr.getValue("key"),
						KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentMissingVarType"),
						line);
			}

			String visiblevar = attr.getValue("visiblevar");
			String visiblevartype = attr.getValue("visiblevartype");


			if (visiblevar==null || (visiblevartype!=null && (visiblevartype.equalsIgnoreCase("SV") || visiblevartype.equalsIgnoreCase("TT"))))
			{
			}
			else if (visiblevartype != null)
			{
				throw new KvtXmlException(
						attr.getValue("key"),
						KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidVarType", visiblevartype),
						line);
			}
			else
			{
				throw new KvtXmlException(
						attr.getValue("key"),
						KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentMissingVarType"),
						line);
			}

			String changedvar = attr.getValue("changedvar");
			String changedvartype = attr.getValue("changedvartype");

			if (changedvar==null || (changedvartype!=null && (changedvartype.equalsIgnoreCase("SV") || changedvartype.equalsIgnoreCase("TT"))))
			{
			}
			else if (changedvartype != null)
			{
				throw new KvtXmlException(
						attr.getValue("key"),
						KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidVarType", changedvartype),
						line);
			}
			else
			{
				throw new KvtXmlException(
						attr.getValue("key"),
						KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentMissingVarType"),
						line);

			}

			// After the checks above, a non-null variable always has a valid type, so each pair is
			// stored exactly when its variable was given, with the type as written.
			if (visiblevar != null && visiblevartype != null)
			{
				((KvtXmlCommandModelFactory)builder).getAttributeController().setMenuAttribute(key, "visiblevar", visiblevar);
				((KvtXmlCommandModelFactory)builder).getAttributeController().setMenuAttribute(key, "visiblevartype", visiblevartype);
			}
			if (enablevar != null && enablevartype != null)
			{
				((KvtXmlCommandModelFactory)builder).getAttributeController().setMenuAttribute(key, "enablevar", enablevar);
				((KvtXmlCommandModelFactory)builder).getAttributeController().setMenuAttribute(key, "enablevartype", enablevartype);
			}
			if (changedvar != null && changedvartype != null)
			{
				((KvtXmlCommandModelFactory)builder).getAttributeController().setMenuAttribute(key, "changedvar", changedvar);
				((KvtXmlCommandModelFactory)builder).getAttributeController().setMenuAttribute(key, "changedvartype", changedvartype);
			}
		}
		// The Boolean.FALSE marker keeps pushes and pops balanced for unknown types, and
		// endElement skips it.
		if (menuItem != null)
			stack.push(menuItem);
		else stack.push(Boolean.FALSE);
	}

	/** Inherited from KvtXmlHandlerInterface
	*/
	public void endElement(String name, KvtXmlBuilderInterface builder) throws KvtXmlException
	{
		// Pops the entry pushed by the matching startElement, which relies on start and end tags
		// arriving properly nested.
		Object o = stack.pop();
		if (!(o instanceof Boolean))
			((KvtXmlMenuBuilderInterface)builder).finishMenuItem(o);
	}

	/** Inherited from KvtXmlHandlerInterface
	*/
	public void reset()
	{
		// Dropping all entries discards items whose end tag never arrived, so a new parse starts
		// with an empty stack.
		stack.setSize(0);
	} // reset

}
