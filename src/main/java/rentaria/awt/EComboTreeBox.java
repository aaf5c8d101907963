/*
 * Builds a combo box whose popup content is an ETreeBox inside an EWrapPanel, created through the
 * superclass's createContentComponent hook. The value, data source, selection state, size and
 * focus are all delegated to that tree box. Node collapsing is switched off right after
 * construction, so the popup's tree cannot be folded. A TreeNode value is unwrapped to its
 * renderable data before the tree's renderer maps it to an Item.
 */
package rentaria.awt;

import rentaria.awt.guidef.ComboBoxDef;
import rentaria.awt.item.Item;
import rentaria.datasource.DataSource;
import rentaria.datasource.selection.SelectionState;
import rentaria.datasource.tree.TreeDataSource;
import rentaria.datasource.tree.TreeNode;

import java.awt.Component;
import java.awt.Dimension;

/**
 * A combo box whose popup contains an <code>ETreeBox</code>.
 */
public class EComboTreeBox extends ComboBoxDef {
	/**
	 * Has no initializer on purpose: it is assigned during the superclass constructor, and an
	 * initializer would reset it to null once that constructor returns.
	 */
	ETreeBox m_treebox;
	
	public EComboTreeBox () {
		// The cast selects the TreeDataSource constructor and starts the box with no source.
		this ((TreeDataSource) null);
	}
	
	public EComboTreeBox (TreeDataSource source) {
		super (source);
		// Depends on m_treebox already existing, so the superclass constructor must have called
		// createContentComponent before returning.
		m_treebox.setNodeCollapseEnabled (false);
	}
	
	/**
	 * Returns the <code>ETreeBox</code> instance contained
	 * in this <code>EComboTreeBox</code>
	 */
	public ETreeBox getTreeBox () {
		return m_treebox;
	}
	
	/**
	 *	Returns the <code>TreeDataSource</code> for the
	 *	<code>EComboTreeBox</code>.
	 */
	 public TreeDataSource getTreeDataSource() {
		return m_treebox.getTreeDataSource();
	 }
	 
	 /**
	  * Sets the <code>TreeDataSource</code> for the <code>EComboTreeBox</code>.
	  */
	 public void setTreeDataSource(TreeDataSource source) {
		m_treebox.setTreeDataSource(source);
	 }
	 
	 protected Dimension getMaxItemSize() {
        // The popup is sized from the widest and tallest node as measured by the tree box against
        // this component.
        return m_treebox.getMaxNodeSize (this);
     }
    
	protected void popupOpened() {
    	// Keyboard input goes to the tree as soon as the popup opens.
    	m_treebox.requestFocus();
	}
	
	protected Item getValueAsItem() {
		Item item = null;
		// A null value yields a null Item, without calling the renderer.
		Object value = getValue();
		
		if (value != null)
		{
			if (value instanceof TreeNode)
				value = ((TreeNode) value).getRenderableData();
			
			item = m_treebox.getDataRenderer().getItemForData (value);
		}
		
		return item;
	}
	
	protected Component createContentComponent (Object datasource) {
		TreeDataSource source = null;
		
		// Any argument that is not a TreeDataSource, null included, gives a tree box without a
		// source.
		if (datasource instanceof TreeDataSource)
			source = (TreeDataSource)datasource;
			
		m_treebox = new ETreeBox (source);
		// The superclass's item listener is attached, so a selection made in the tree reaches the
		// combo box.
		m_treebox.addItemListener (getItemListener());
		return new EWrapPanel (m_treebox, true);
	}
	
	protected KalosComponent getFocusingControl () {
		return m_treebox;
	}
	
	protected DataSource getDataSource () {
		return m_treebox.getTreeDataSource();
	}
	
	protected SelectionState getSelectionState () {
		return m_treebox.getSelectionState();
	}

	
} // EComboTreeBox
