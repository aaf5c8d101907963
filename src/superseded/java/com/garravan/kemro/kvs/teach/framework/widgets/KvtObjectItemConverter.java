/*
 * Builds and refreshes the cell item that displays a value. getItemFor picks a new item class by
 * checking the value in a fixed order: images first, then whether a list model is given, then
 * number, string, date, TypeButton, boolean and ActionListener, with plain text as the fallback.
 * setValue refills an existing item when its class fits the value and the model, and otherwise
 * builds a new one through getItemFor. TypeButton wraps a value that is to be shown as a button
 * item.
 */
package com.garravan.kemro.kvs.teach.framework.widgets;

import com.garravan.kemro.kv.widgets.list.KvListModelInterface;
import com.garravan.kemro.kvs.teach.framework.widgets.item.KvtActionItem;
import com.garravan.kemro.kvs.teach.framework.widgets.item.KvtBooleanItem;
import com.garravan.kemro.kvs.teach.framework.widgets.item.KvtButtonItem;
import com.garravan.kemro.kvs.teach.framework.widgets.item.KvtDateFieldItem;
import com.garravan.kemro.kvs.teach.framework.widgets.item.KvtIconicItem;
import com.garravan.kemro.kvs.teach.framework.widgets.item.KvtNumFieldItem;
import com.garravan.kemro.kvs.teach.framework.widgets.item.KvtSelectListItem;
import com.garravan.kemro.kvs.teach.framework.widgets.item.KvtTextFieldItem;

import rentaria.awt.item.Item;

import java.awt.Image;
import java.awt.event.ActionListener;
import java.util.Date;

public class KvtObjectItemConverter {
    
    private static final String EMPTY_TEXT = "";
    
    /**
     * Liefert ein neues tem, dessen Wert und Inhalt basierend auf dem übergebenen Objekt
     * initialisiert wird.
     * @param value Der Inhalt bzw. Wert des Items.
     * @param isEditable <code>true<code>, wenn das <code>Item<code> ediierbar sein soll.
     * @return Das Item
     */
    public static Item getItemFor(Object value, boolean isEditable) {
        return getItemFor(value, isEditable, null);
    }
    
    /**
     * Order decides the result. An Image wins even when a list model is given, and the model is
     * checked before the value type. For example, 5 without a model gives a number item, but 5
     * with a list model and editable gives a select list. Unmatched non-null values become
     * read-only text from toString, and null becomes read-only empty text.
     */
    public static Item getItemFor(Object value, boolean isEditable, Object dataModel) {
        if (value instanceof Image) {
            KvtIconicItem item = new KvtIconicItem((Image) value);
            item.setCentered(true);
            return item;
        } 
        
        if (dataModel instanceof KvListModelInterface) {
            if (isEditable) {
                return new KvtSelectListItem((KvListModelInterface) dataModel, value);
            }
            // Reached only when not editable. A null value passes null text here, not the empty
            // text used below.
            return new KvtTextFieldItem(value != null ? value.toString() : null, isEditable);
        }
        
        if (value instanceof Number) {
            return new KvtNumFieldItem(value, isEditable); 
        } 
        
        if (value instanceof String) {
            return new KvtTextFieldItem(value, isEditable);
        } 
        
        if (value instanceof Date) {
            return new KvtDateFieldItem(value, isEditable);
        }
        
        if (value instanceof KvtObjectItemConverter.TypeButton) {
            return new KvtButtonItem(value, isEditable);
        }
        
        if (value instanceof Boolean) {
            return new KvtBooleanItem(value, isEditable);
        }
        
        if (value instanceof ActionListener) {
            return new KvtActionItem(value, isEditable);
        }
        
        if (value != null) {
        	return new KvtTextFieldItem(value.toString(), false);
        }
        
        return new KvtTextFieldItem(EMPTY_TEXT, false);
    }
    
    /**
     * Methode zum setzen neuer Values in dem übergebenen Item.
     * Wenn das Item mit den übergebenen Parametern konform ist, wird es gesetzet,
     * ansonsten wird ein neues Item generiert und zurückgegeben.
     * @param item Das Item, dessen Werte gesetzt werden sollen.
     * @param value Der Inhalt bzw. Wert des Items.
     * @param isEditable <code>true<code>, wenn das <code>Item<code> ediierbar sein soll.
     * @return Das resultierende Item.
     * @see #getItemFor(Object, boolean)
     */
    public static Item setValue(Item item, Object value, boolean isEditable) {
        return setValue(item, value, isEditable, null);
    }
    
    /**
     * An item is reused only when its class matches the value and no model is given, except for
     * select lists, which require a list model. Only text and number items accept a null value. In
     * every other case a new item is returned, so callers must keep the returned item.
     */
    public static Item setValue(Item item, Object value, boolean isEditable, Object dataModel) {
        if (item == null) {
            return getItemFor(value, isEditable, dataModel);
        }
        
        if ((item instanceof KvtTextFieldItem) && 
            (dataModel == null) &&
            ((value instanceof String) || (value == null))) {
            ((KvtTextFieldItem) item).setValue(value);
            ((KvtTextFieldItem) item).setEnabled(isEditable);
            return item; 
        }
        
        if ((item instanceof KvtNumFieldItem) && 
            (dataModel == null) &&
            ((value instanceof Number) || (value == null))) {
            ((KvtNumFieldItem) item).setValue(value);
            ((KvtNumFieldItem) item).setEnabled(isEditable);
            return item; 
        }
             
        if ((item instanceof KvtBooleanItem) && 
            (dataModel == null) &&
            ((value instanceof Boolean))) {
            ((KvtBooleanItem) item).setValue(value);
            ((KvtBooleanItem) item).setEnabled(isEditable);
            return item; 
        }
        
        if ((item instanceof KvtDateFieldItem) && 
            (dataModel == null) &&
            ((value instanceof Date))) {
            ((KvtDateFieldItem) item).setValue(value);
            ((KvtDateFieldItem) item).setEnabled(isEditable);
            return item; 
        }        
    
        // Image items take no editability, just as getItemFor ignores it for images.
        if ((item instanceof KvtIconicItem) && 
            (dataModel == null) &&
            (value instanceof Image)) {
            ((KvtIconicItem) item).setIcon((Image) value);
            ((KvtIconicItem) item).setCentered(true);            
            return item; 
        }
        
        if ((item instanceof KvtSelectListItem) && 
             (dataModel instanceof KvListModelInterface)) {
            // The model is replaced only when it is not equal to the current one, and the value is
            // always set. isEditable is not consulted on this path.
            if (!dataModel.equals(((KvtSelectListItem) item).getModel())) {
                ((KvtSelectListItem) item).setModel((KvListModelInterface) dataModel);
            }
            ((KvtSelectListItem) item).setValue(value);
            return item;
        }
        
        return getItemFor(value, isEditable, dataModel);
    }
    
    /**
     * A marker value that getItemFor turns into a button item. Its toString returns the name it
     * was built with.
     */
    public static class TypeButton {
        
      public String text;
      
      public TypeButton(String name) {
          super();
          text = name;
      } 
      
      public String toString() {
          return text;
      }
      
    }
    
}
