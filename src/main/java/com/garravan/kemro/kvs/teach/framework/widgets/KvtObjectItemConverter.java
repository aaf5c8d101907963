/*
 * Builds a display or editor Item for an arbitrary value, choosing the item class from the value's
 * runtime type and from whether a list model is supplied. getItemFor always creates a new item,
 * while setValue reuses an existing item when its class still fits the value and model, updating
 * it in place, and otherwise falls back to getItemFor. Icon and image checks run before the
 * list-model check, so an image value never becomes a select list.
 */
package com.garravan.kemro.kvs.teach.framework.widgets;

import com.garravan.kemro.kv.widgets.list.KvListModelInterface;
import com.garravan.kemro.kvs.teach.framework.util.KvtTranslation;
import com.garravan.kemro.kvs.teach.framework.widgets.item.KvtActionItem;
import com.garravan.kemro.kvs.teach.framework.widgets.item.KvtBooleanItem;
import com.garravan.kemro.kvs.teach.framework.widgets.item.KvtButtonItem;
import com.garravan.kemro.kvs.teach.framework.widgets.item.KvtDateFieldItem;
import com.garravan.kemro.kvs.teach.framework.widgets.item.KvtIconicItem;
import com.garravan.kemro.kvs.teach.framework.widgets.item.KvtNumFieldItem;
import com.garravan.kemro.kvs.teach.framework.widgets.item.KvtSelectListItem;
import com.garravan.kemro.kvs.teach.framework.widgets.item.KvtTextFieldItem;
import com.garravan.kemro.kvs.teach.util.KvtIconElementInterface;

import rentaria.awt.item.Item;
import rentaria.awt.item.TextItem;

import java.awt.Image;
import java.awt.event.ActionListener;
import java.util.Date;

/**
 * KvtObjectItemConverter
 * 
 * @see Item
 */
public class KvtObjectItemConverter {
    /**
     * Used when the value is null, so a null value with no list model yields an empty read-only
     * text field rather than no item.
     */
    private static final String EMPTY_TEXT = "";
    
    /**
     * return Item for given object
     */
    public static Item getItemFor(Object obj, boolean editable) {
        // Passes no data model, so the select-list branch cannot be reached through this overload.
        return getItemFor(obj, editable, null);
    }
    /**
     * return Item for given object; a list model as dataModel gives a select list item
     */
    public static Item getItemFor(Object obj, boolean editable, Object dataModel) {
        // An icon element keeps its name from toString() and is left-aligned, while a bare Image
        // below is centered and gets no name.
        if (obj instanceof KvtIconElementInterface) {
            KvtIconicItem item = new KvtIconicItem(((KvtIconElementInterface)obj).getImage());
            ((TextItem)item).setName(obj.toString());
            ((TextItem)item).setCentered(false);
            return item;
        }
        if (obj instanceof Image) {
            KvtIconicItem item = new KvtIconicItem((Image)obj);
            ((TextItem)item).setCentered(true);
            return item;
        }
                
        // A list model takes precedence over every non-image value type: editable gives a select
        // list bound to the model with obj as its value; read-only gives a text field of the
        // translated text, and a null obj there gives a field holding null, not EMPTY_TEXT.
        if (dataModel instanceof KvListModelInterface) {
            if (editable) {
                return new KvtSelectListItem((KvListModelInterface)dataModel, obj);
            } else {
                return new KvtTextFieldItem((obj != null) ? KvtTranslation.getSourceTranslationText(obj.toString()) : null, editable);
            }
        }
        if (obj instanceof Number) {
            return new KvtNumFieldItem(obj, editable);
        }    
        if (obj instanceof String) {
            return new KvtTextFieldItem(obj, editable);
        }    
        if (obj instanceof Date) {
            return new KvtDateFieldItem(obj, editable);            
        }           
        if (obj instanceof TypeButton) {
            return new KvtButtonItem(obj, editable);
        }    
        if (obj instanceof Boolean) {
            return new KvtBooleanItem(obj, editable);
        }   
        if (obj instanceof ActionListener) {
            return new KvtActionItem(obj, editable);            
        }        
        // Any other type becomes a read-only text field of its toString(), whatever editable says.
        if (obj != null) {
            return new KvtTextFieldItem(obj.toString(), false);
        } else {
            return new KvtTextFieldItem(EMPTY_TEXT, false);
        }
    }
    /**
     * datatype
     */  
    public static class TypeButton {
        /**
         * Wrapping a label in this type is what makes getItemFor return a button item; toString()
         * returns the label.
         */
        public String text;
        public TypeButton (String name) {text = name;}
        public String toString() {return text;}   
    }
    /**
     * Set editable, and value from obj.
     * 
     * @param item
     * @param obj
     * @param editable
     * @return the updated item or a newly created one
     */
    public static Item setValue(Item item, Object obj, final boolean editable) {
        return setValue(item, obj, editable, null);
    }
    /**
     * Set editable, and value from obj.
     * 
     * @param item
     * @param obj
     * @param editable
     * @return the updated item or a newly created one
     */
    public static Item setValue(Item item, Object obj, boolean editable, Object dataModel) {
        // With no existing item there is nothing to reuse.
        if (item == null) return getItemFor(obj, editable, dataModel);
        
        // Icon
        if (item instanceof KvtIconicItem && dataModel == null && obj instanceof KvtIconElementInterface) {
            ((KvtIconicItem)item).setIcon(((KvtIconElementInterface)obj).getImage());
            // Same naming and alignment as in getItemFor, so a reused icon item matches a freshly
            // built one.
            item.setName(obj.toString());
            ((KvtIconicItem)item).setCentered(false);
            return item;
        }
    
        // TextField
        if (item instanceof KvtTextFieldItem && dataModel == null && (obj instanceof String || obj == null)) {
            ((KvtTextFieldItem)item).setValue(obj);
            ((KvtTextFieldItem)item).setEnabled(editable);
            // A text item is reused only for a String or null; for example a Number passed with a
            // text item misses every branch and gets a new number item from getItemFor.
            return item;
        }      
        // Number
        if (item instanceof KvtNumFieldItem && dataModel == null && (obj instanceof Number || obj == null)) {
            ((KvtNumFieldItem)item).setValue(obj);
            ((KvtNumFieldItem)item).setEnabled(editable);
            // Each reuse branch requires dataModel == null, so whenever a model is passed only the
            // drop-down branch or a new item remains.
            return item;
        }      
        // Boolean
        if (item instanceof KvtBooleanItem && dataModel == null && obj instanceof Boolean) {
            ((KvtBooleanItem)item).setValue(obj);
            ((KvtBooleanItem)item).setEnabled(editable);
            return item;
        }   
        // Date
        if (item instanceof KvtDateFieldItem && dataModel == null && obj instanceof Date) {
            ((KvtDateFieldItem)item).setValue(obj);
            ((KvtDateFieldItem)item).setEnabled(editable);
            return item;
        }           

        // Icon
        if (item instanceof KvtIconicItem && dataModel == null && obj instanceof Image) {
            ((KvtIconicItem)item).setIcon((Image)obj);
            ((KvtIconicItem)item).setCentered(true);
            return item;
        }
                
        // DropDown
        if (item instanceof KvtSelectListItem && dataModel instanceof KvListModelInterface) {
        	// only replace the model if it has changed
        	if (!dataModel.equals(((KvtSelectListItem) item).getModel())) {
				((KvtSelectListItem)item).setModel((KvListModelInterface)dataModel);
			}
            ((KvtSelectListItem)item).setValue(obj);
            // The model is replaced only when it is not equal to the current one; editable is not
            // applied to a reused select list.
            return item;
        }
        // No reusable match was found, for example because the value's type changed or a model
        // appeared or vanished, so callers must use the returned item, not the one they passed.
        return getItemFor(obj, editable, dataModel);
    }
}
