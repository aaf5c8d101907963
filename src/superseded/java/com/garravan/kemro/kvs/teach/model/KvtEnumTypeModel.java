/*
 * Builds a list model holding the keys of an enumeration type's constants, leaving out keys the
 * type's hide table rejects. It then converts between list index, key and each constant's integer
 * init value: an index goes to a key and then a value, and a value goes to a key and then an
 * index. Key and value searches scan every constant, hidden or not.
 */
package com.garravan.kemro.kvs.teach.model;

import com.garravan.kemro.kv.widgets.list.KvDefaultListModel;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.dfl.structural.KStructNodeVector;
import com.garravan.kemro.teach.dfl.structural.constant.KStructConstEnum;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeEnum;

public class KvtEnumTypeModel extends KvDefaultListModel
{
	private static final String	EMPTY_STRING = "";
	private KStructTypeEnum		m_type;


	public KvtEnumTypeModel( KStructTypeEnum type )
	{
		super();
		m_type = type;
		KStructNode enumNode;
		KStructNodeVector enumStructVector = m_type.constants;
		// A null table means nothing is hidden, so every key is added.
		KvtHideTable hideTable = KvtHideTable.checkType( type );

		for ( int i = 0; i < enumStructVector.getChildCount(); i++ )
		{
			enumNode = ( KStructConstEnum )enumStructVector.getChild( i );

			String key = enumNode.getKey();

			// only list constants that are not hidden for this type
			if ( hideTable == null || hideTable.displayElement( key ) )
			{
				addData( key );
			}
		}
	}


	public Integer getEnumValueForIndex( Integer index )
	{
		if ( index == null )
		{
			return null;
		}
		else
		{
			// The list entry at the index is read as a key and then resolved to its value.
			return getEnumValueForString( ( String )getData( index ) );
		}
	}


	public Integer getEnumIndexForValue( Integer enumValue )
	{
		if ( enumValue == null )
		{
			return null;
		}
		else
		{
			// An unmatched value yields the empty string from getEnumString, and that string is
			// what gets looked up in the list.
			return new Integer( getIndexOf( getEnumString( enumValue ) ) );
		}
	}


	public String getEnumString( Integer enumInitValue )
	{

		int initValue;
		KStructConstEnum enumNode;
		KStructNodeVector enumStructVector = m_type.constants;

		for ( int i = 0; i < enumStructVector.getChildCount(); i++ )
		{
			enumNode = ( KStructConstEnum )enumStructVector.getChild( i );
			// Each constant's init value must be an Integer, and enumInitValue must be non-null,
			// or this line throws.
			initValue = ( ( Integer )enumNode.getInitValue() ).intValue();
			if ( initValue == enumInitValue.intValue() )
			{
				return enumNode.getKey();
			}
		}

		KvtLogger.info( this, "Value '" + enumInitValue + "' + of enumeration '" + m_type.toString()
				+ "' is invalid" );
		return EMPTY_STRING;
	}


	public Integer getEnumValueForString( String enumString )
	{
		String enumStr;
		KStructConstEnum enumNode;
		KStructNodeVector enumStructVector = m_type.constants;

		for ( int i = 0; i < enumStructVector.getChildCount(); i++ )
		{
			enumNode = ( KStructConstEnum )enumStructVector.getChild( i );
			enumStr = enumNode.getKey();
			// The first constant with an equal key wins; a null enumString matches nothing and
			// ends in null.
			if ( enumStr.equals( enumString ) )
			{
				return ( Integer )enumNode.getInitValue();
			}

		}

		KvtLogger.info( this, "String '" + enumString + "' not found in enumeration '" + m_type.toString()
				+ "'." );

		return null;
	}
}
