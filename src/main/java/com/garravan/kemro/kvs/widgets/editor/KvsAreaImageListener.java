/*
 * Receives selection and area-change notifications for image elements from the design panel.
 */
package com.garravan.kemro.kvs.widgets.editor;

import com.garravan.kemro.kv.widgets.KvAreaImageElem;

interface KvsAreaImageListener
{
	void areaImageSelected (KvAreaImageElem elem);
	void areaImageChanged (KvAreaImageElem elem);
}
