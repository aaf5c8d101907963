/*
 * List entry that pairs a data object with display text, a key and a colour that starts as white.
 */
package com.garravan.kemro.kvs.base.controlls;

import java.awt.Color;

public class ListNode {
	private Object m_data;	

	private Color m_color;

	private String m_text;
	
	private String m_key;

	public ListNode(Object data, String key, String text){
		this.m_data = data;
		this.m_text = text;
		m_color = Color.white;
		m_key = key;
	}

	public Object getData(){
		return m_data;
	}

	public void setData(Object data){
		this.m_data = data;
	}

	public String toString(){
		return m_text;
	}
	
	/**
	 * Equality and the hash use only m_data, so nodes with different text or keys can be equal; a
	 * null m_data makes both methods throw NullPointerException.
	 */
	public boolean equals(Object o){
		if(this == o)
			return true;

		if ( o instanceof ListNode ) {
			return m_data.equals(((ListNode)o).m_data);
		}
		return false;
	}
	
	public int hashCode(){
		return m_data.hashCode()*17;
	}

	public Color getColor() {
		return m_color;
	}

	public void setColor(Color color) {
		m_color = color;
	}

	protected String getKey() {
		return m_key;
	}

}
