package com.garravan.kemro.kvs.teach.basic.framework.widgets;

import com.garravan.kemro.kv.widgets.list.KvListModelInterface;
import com.garravan.kemro.kvs.teach.basic.framework.widgets.item.KvtbActionItem;
import com.garravan.kemro.kvs.teach.basic.framework.widgets.item.KvtbBooleanItem;
import com.garravan.kemro.kvs.teach.basic.framework.widgets.item.KvtbDateFieldItem;
import com.garravan.kemro.kvs.teach.basic.framework.widgets.item.KvtbNumFieldItem;
import com.garravan.kemro.kvs.teach.basic.framework.widgets.item.KvtbSelectListItem;
import com.garravan.kemro.kvs.teach.basic.framework.widgets.item.KvtbTextFieldItem;
import com.garravan.kemro.kvs.teach.framework.widgets.KvtObjectItemConverter;
import com.garravan.kemro.kvs.teach.framework.widgets.item.KvtBooleanItem;
import com.garravan.kemro.kvs.teach.framework.widgets.item.KvtIconicItem;

import rentaria.awt.item.Item;

import java.awt.Image;
import java.awt.event.ActionListener;
import java.util.Date;

/**
 * Makro for the KvtObjectItemConverter
 */
public class KvtbObjectItemConverter extends KvtObjectItemConverter {
	
	/**
	 * The empty text
	 */
	private static final String EMPTY_TEXT_KVTB = "";	
	
	/**
	 * Constructs an item for the given value.
	 * Is the value a list model, model is expected not to be null
	 * and the value has to be part of the model.
	 * 
	 * @param 	value 		The object for which the item is constructed. 
	 * @param 	isEditable 	true if the item can contain a editor, false otherwise. 
	 * @param 	model 		The data model in case the value is list.				
	 * @param 	isMultiLine 	true if the item can contain multiple lines, false otherwise. 
	 * @return 	Item 		The item.
	 */
	public static Item getItemForTvb(Object value, boolean isEditable, Object model, boolean isMultiLine) {
		// image
		if(value instanceof Image) {
			// Images are checked before the model, so an image never becomes a list item.
			return KvtObjectItemConverter.getItemFor(value, isEditable, model);
		}
		// list
		else if(model instanceof KvListModelInterface) {
			// With a list model, the value type does not matter: the item is a select list if
			// editable, otherwise its text.
			if(isEditable) {
				return new KvtbSelectListItem((KvListModelInterface)model, value);
			} else {
				return new KvtbTextFieldItem(value == null ? EMPTY_TEXT_KVTB : value.toString(), isEditable, isMultiLine);
			}
		}
		// number
		else if(value instanceof Number) {
			return new KvtbNumFieldItem(value, isEditable, isMultiLine);
		}
		// string
		else if(value instanceof String) {
			return new KvtbTextFieldItem(value, isEditable, isMultiLine);
		}
		// date
		else if(value instanceof Date) {
			return new KvtbDateFieldItem(value, isEditable); 
		}
		// action
		else if(value instanceof ActionListener) {
			return new KvtbActionItem(value, isEditable);
		}
		// boolean
		else if(value instanceof Boolean) {
			return new KvtbBooleanItem(value, isEditable);
		}
		// any value
		else if(value != null) {
			// Other types are shown as text and are never editable, whatever isEditable says.
			return new KvtbTextFieldItem(value.toString(), false, isMultiLine);
		}
		// null value
		else {
			// A null value gives an empty text item that cannot be edited.
			return new KvtbTextFieldItem(EMPTY_TEXT_KVTB, false, isMultiLine);
		}
	}
	
	/**
	 * Sets the value 
	 * 
	 * @param 	item 	The previous value
	 * @param 	value 	The object for which the item is constructed. 
	 * @param 	isEditable 	true if the item can contain a editor, false otherwise. 
	 * @param 	isMultiLine 	true if the item can contain multiple lines, false otherwise. 
	 * @return 	Item The item.
	 */
	public static Item setValueTvb(Item item, Object value, boolean isEditable, boolean isMultiLine) {
		// Without a model, an existing select list item is never reused and is replaced.
		return setValueTvb(item, value, isEditable, null, isMultiLine);
	}

	/**
	 * Sets the value 
	 * 
	 * @param 	item 	The previous value
	 * @param 	value 	The object for which the item is constructed. 
	 * @param 	isEditable 	true if the item can contain a editor, false otherwise. 
	 * @param 	model 		The data model in case the value is list.				
	 * @param 	isMultiLine 	true if the item can contain multiple lines, false otherwise. 
	 * @return 	Item The item.
	 */
	public static Item setValueTvb(Item item, Object value, boolean isEditable, Object model, boolean isMultiLine) {
		// An existing item is updated in place only when its class matches the value type and the
		// model. Otherwise a new item is built, so callers must use the returned item.
		if(item == null) {
			return getItemForTvb(value, isEditable, model, isMultiLine);
		}
		// text
		else if(item instanceof KvtbTextFieldItem && model == null && (value instanceof String || value == null)) {
			((KvtbTextFieldItem)item).setValue(value);
			((KvtbTextFieldItem)item).setEnabled(isEditable);
			// The editable state is reapplied on every call, and a null value keeps the text item.
			return item;
		}
		// number
		else if(item instanceof KvtbNumFieldItem && model == null && (value instanceof Number || value == null)) {
			((KvtbNumFieldItem)item).setValue(value);
			((KvtbNumFieldItem)item).setEnabled(isEditable);
			return item;
		}
		// boolean
		else if(item instanceof KvtBooleanItem && model == null && value instanceof Boolean) {
			// Boolean and image items are updated by the base converter.
			return KvtObjectItemConverter.setValue(item, value, isEditable, model);
		}
		// date
		else if(item instanceof KvtbDateFieldItem && model == null && value instanceof Date) {
			((KvtbDateFieldItem)item).setValue(value);
			((KvtbDateFieldItem)item).setEnabled(isEditable);
			return item;
		}
		// icon
		else if(item instanceof KvtIconicItem && model == null && value instanceof Image) {
			return KvtObjectItemConverter.setValue(item, value, isEditable, model);
		}
		// list
		else if (item instanceof KvtbSelectListItem && model instanceof KvListModelInterface) {
			// The model is replaced only when it differs by equals; the value is set afterwards,
			// so it is matched against the current model.
			if(!model.equals(((KvtbSelectListItem)item).getModel()))
				((KvtbSelectListItem)item).setModel((KvListModelInterface)model);
			((KvtbSelectListItem)item).setValue(value);
			return item;
		}
		// other value
		else {
			// An item of the wrong kind is discarded and a new one is built.
			return getItemForTvb(value, isEditable, model, isMultiLine);
		}
	}
	
}
