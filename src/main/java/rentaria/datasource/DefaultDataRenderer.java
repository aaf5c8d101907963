package rentaria.datasource;

import rentaria.awt.item.Item;
import rentaria.awt.item.TextItem;

/** 
 * Default data renderer class.
 */
public class DefaultDataRenderer implements DataRenderer {
	
	/**
	 * Created lazily and reused, so every call returns this same item renamed. Transient, so it is
	 * recreated on first use after deserialization.
	 */
	transient Item m_renderer;

	/**
	 * Default constructor.
	 */
	public DefaultDataRenderer() {
		this(null);
	}

	/**
	 * Constructor that accepts an item object.
	 *
	 * @param renderer The default item object.
	 */
	public DefaultDataRenderer(Item renderer) {
		m_renderer = renderer;
	}
	
	/** 
	 * Returns the Item object of given data.
	 *
	 * @param data The data to be represented.
	 * @return     An Item object.
	 */
	public Item getItemForData(Object data) {
		// Null data is shown as "(null)"; Item data is returned as is.
		String s = "(null)";
		
		if (data != null) {			
			// check if data is Item.
			if (data instanceof Item)
				return (Item)data;

			// check if data is String.
			if (data instanceof String) {
				s = (String)data;
			} else
				s = data.toString();		
		}
		
		if (m_renderer == null)
			m_renderer = new TextItem();
		m_renderer.setName(s);
		return m_renderer;
	}

} // class DefaultDataRenderer.
