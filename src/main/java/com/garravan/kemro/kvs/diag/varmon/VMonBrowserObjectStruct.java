package com.garravan.kemro.kvs.diag.varmon;

import com.garravan.kemro.kv.widgets.tree.KvDefaultTreeDataModel;
import com.garravan.kemro.plc.network.SvItem;
import com.garravan.util.ImageLoader;

import java.awt.Image;

/**
 * A tree object that represents a structure.
 */
public class VMonBrowserObjectStruct extends VMonBrowserObject {

	/**
	 * Graphic representation for this container.
	 */
	private static final Image icon =
                ImageLoader.loadStdIcon("iconStruct.gif");

	/**
	 * Creates a node for the given struct item.
	 * @param model the model to create the node for
	 * @param item the struct item
	 */
	public VMonBrowserObjectStruct(KvDefaultTreeDataModel model, SvItem item) {
		// Starts with the placeholder child, as the other container nodes here do.
		super(model, item.getName(), icon);
		addDummyNode();
	}
}
