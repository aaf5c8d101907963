/*
 * Holds a display name and a changeable number as strings; toString returns the name, so lists
 * that render nodes show the name.
 */
package com.garravan.kemro.kvs.modem;

public class AddressNode {

	private String	m_number;
	private String	m_name;

	public AddressNode(String name, String number){
		m_number = number;
		m_name = name;
	}

	public String toString(){
		return m_name;
	}

	public String getName(){
		return m_name;
	}

	public String getNumber(){
		return m_number;
	}

	public void setNumber(String number){
		m_number = number;
	}


}
