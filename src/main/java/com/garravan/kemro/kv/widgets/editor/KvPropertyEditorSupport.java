package com.garravan.kemro.kv.widgets.editor;

import java.beans.PropertyEditorSupport;

/**
 * <p>Description: A custom editor for settings properties of different type.</p>
 * <p>It offers predefined tags supplied by subclasses; the selected text
 * itself is stored as value (see setAsText implementation).</p>
 *
 */
public abstract class KvPropertyEditorSupport extends PropertyEditorSupport {
  /**
   * Method <code>getTags</code>
   * @return the tags supplied by <code>getTagList</code>
   */
   public String[] getTags(){
    // Subclasses supply the tags, and getTagList is called again on every request.
    return getTagList();
   }
  /**
   * Method <code>getJavaInitializationString</code>
   * @return the property text as a quoted string literal
   */
   public String getJavaInitializationString() {
      return "\""+getAsText()+"\"";
   }
  /**
   * Method <code>setAsText</code> stores the text itself as value.
   */
   public void setAsText(String text) {
    // The text is stored as given, without checking it against the tags. setValue notifies the
    // listeners.
    setValue(text);
   }

  /**
   * Method <code>getTagList</code>
   * @return the predefined tags
   */
   protected abstract String[] getTagList();
}
