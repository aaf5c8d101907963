package rentaria.datasource;

import rentaria.awt.item.Item;

import java.io.Serializable;

/**
 * The DataRenderer interface defines classes for
 * representing the specific object types.
 */
public interface DataRenderer extends Serializable {

	/** 
	 * Returns the Item object of given data.
	 *
	 * @param data The data to be represented.
	 * @return     An Item object.
	 */
	public Item getItemForData(Object data);
	
}
