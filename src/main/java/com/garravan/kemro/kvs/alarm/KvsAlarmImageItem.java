package com.garravan.kemro.kvs.alarm;

import rentaria.awt.item.ImageItem;

import java.awt.Image;

/**
 * Klasse um die Anzeige eines Bildes in Tabellen(Listen) 
 * Jedes Bild ist an einer Klasse gebunden
 *
 */
public class KvsAlarmImageItem extends ImageItem {
	private Integer alarmClass;
	private int alarmState;
	/**
	 * @param image
	 * @param alarmClass
	 */
	public KvsAlarmImageItem(Image image, Integer alarmClass) {
		super(image);
		this.alarmClass=alarmClass;		
	}
	/**
	 * Each constructor sets only one of alarmClass or alarmState; the other stays null or 0.
	 */
	public KvsAlarmImageItem(Image image, int aState) {
		super(image);
		alarmState = aState;		
	}
	public Integer getAlarmClass() {
		return alarmClass;
	}
	/**
	 * @return int
	 */
	public int getAlarmState() {
		return alarmState;
	}

}
