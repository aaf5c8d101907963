/*
 * Panel showing a header title beside a status bitmap for a card. The bitmap starts with the image
 * for state 0. When the object is a KCatHardwareObj, the bitmap switches to its current state and
 * follows later changes through valueChanged. Other objects, or null, keep the state 0 image and
 * are not listened to.
 */
package com.garravan.kemro.kvs.diag.iomon.compview;

import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.diag.iomon.util.IOMonUtil;
import com.garravan.kemro.kvs.widgets.KvsBitmap;
import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.catalog.KCatHardwareObj;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;

import rentaria.awt.borders.LineBorder;

import java.awt.FlowLayout;

public class IOMonComponentCard extends KvPanel implements ValueChangedListener {
	private KvsBitmap bitmap = new KvsBitmap();

	private KvLabel header = new KvLabel();

	public IOMonComponentCard(KCatBaseObj cardObj, String title) {
		super();
		setLayout(new FlowLayout());
		setBorder(new LineBorder());
		header.setJustification(2);
		header.setText(title);
		add(header);
		add(bitmap);
		updateState(0);
		if (cardObj != null && cardObj instanceof KCatHardwareObj) {
			updateState(((KCatHardwareObj) cardObj).getState());
			cardObj.addListener(this);
		}
	}

	public void valueChanged(ValueChangedEvent e) {
		// The cast holds because the constructor registers this listener only on hardware objects.
		updateState(((KCatHardwareObj) e.getSource()).getState());
	}

	private void updateState(int state) {
		bitmap.setImageBundle(IOMonUtil.getStatusImage(state));
	}
}
