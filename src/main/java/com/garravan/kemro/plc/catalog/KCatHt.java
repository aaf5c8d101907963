/*
 * Holds the state of one handheld terminal catalog entry: its type, key and LED counts and arrays,
 * override, handwheel and six space coordinates. setCatalogData is the only method that fills
 * these fields, copying them from a CatalogHTData, and the getters then return them as stored. Raw
 * data and the returned catalog data object are handled by the base class alone, and the variant
 * is 64 for every terminal.
 */
package com.garravan.kemro.plc.catalog;

import com.garravan.kemro.plc.network.CatalogBaseObj;
import com.garravan.kemro.plc.network.CatalogHTData;

/**
 * Catalog object for a handheld terminal.
 */

public class KCatHt extends KCatEndpoint {

  /**
   * Terminal type codes that m_htType can hold; this class itself never compares against them.
   */
  public static final int HT_UNKNOWN	= 0;
  public static final int HT2		= 1;
  public static final int HTSTD_4x20	= 2;
  public static final int HTSTD_8x20	= 3;
  public static final int HT_C30E   	= 4;
  public static final int HT_T30   	= 5;
  public static final int HT_T40   	= 6;
  public static final int HT_KVC   	= 10;
  
  private int m_htType;
  private int m_nrKeys;
  private int m_nrLeds;
  private int m_keys[];
  private int m_leds[];
  private float m_override;
  private int m_handwheel;
  private float m_spaceCoordX;
  private float m_spaceCoordY;
  private float m_spaceCoordZ;
  private float m_spaceCoordA;
  private float m_spaceCoordB;
  private float m_spaceCoordC;

  public KCatHt() {
    super();
	// Sets the catalog type code for this class to 19.
	type = 19;
  }

  	public int getHandwheel() {
		return m_handwheel;
	}
    
  	public int getHtType() {
		return m_htType;
	}
    
  	/**
  	 * Returns the stored array itself, not a copy, so changes made by the caller show up here. It
  	 * is null before the first setCatalogData.
  	 */
  	public int[] getKeys() {
		return m_keys;
	}

  	public int[] getLeds() {
		return m_leds;
	}

  	public int getNrKeys() {
		return m_nrKeys;
	}

  	public int getNrLeds() {
		return m_nrLeds;
	}

  	public float getOverride() {
		return m_override;
	}

  	public float getSpaceCoordA() {
		return m_spaceCoordA;
	}
    
  	public float getSpaceCoordB() {
		return m_spaceCoordB;
	}

  	public float getSpaceCoordC() {
		return m_spaceCoordC;
	}

  	public float getSpaceCoordX() {
		return m_spaceCoordX;
	}

  	public float getSpaceCoordY() {
		return m_spaceCoordY;
	}

  	public float getSpaceCoordZ() {
		return m_spaceCoordZ;
	}

    // @see com.garravan.kemro.plc.catalog.KCatBaseObj#getCatalogData()
    public CatalogBaseObj getCatalogData() {
        // Uses the base class object when it exists, which must then be a CatalogHTData, or else a
        // new empty one. None of the terminal fields are written into it.
        CatalogHTData catHtData = (CatalogHTData) super.getCatalogData();
        if (catHtData == null) {
            catHtData = new CatalogHTData();
        }
        return catHtData;
    }
    
    // @see com.garravan.kemro.plc.catalog.KCatBaseObj#getRawData()
    public byte[] getRawData() {
        // Pure delegation to the base class; this class decodes no raw bytes of its own.
        return super.getRawData();
    }

    // @see com.garravan.kemro.plc.catalog.KCatBaseObj#setCatalogData(CatalogBaseObj)
    public boolean setCatalogData(CatalogBaseObj data) {
        // Precondition: data must be a CatalogHTData, otherwise the cast throws ClassCastException
        // before any field changes. The return value comes from the base class, not from whether
        // these fields changed.
        CatalogHTData htData = (CatalogHTData)data;
        
        m_handwheel = htData.getHandwheel();
        m_htType = htData.getHTType();
        
        m_keys = htData.getKeys();
        m_leds = htData.getLeds();
        
        m_nrKeys = htData.getNrKeys();
        m_nrLeds = htData.getNrLeds();
        m_override = htData.getOverride();
        
        m_spaceCoordA = htData.getSpaceCoordA();
        m_spaceCoordB = htData.getSpaceCoordB();
        m_spaceCoordC = htData.getSpaceCoordC();
        
        m_spaceCoordX = htData.getSpaceCoordX();
        m_spaceCoordY = htData.getSpaceCoordY();
        m_spaceCoordZ = htData.getSpaceCoordZ();
        
        return super.setCatalogData(data);
    }
    
    // @see com.garravan.kemro.plc.catalog.KCatBaseObj#setRawData(byte[])
    public void setRawData(byte data[]) {
        super.setRawData(data);
    }
    
    // @see com.garravan.kemro.plc.catalog.KCatBaseObj#print()
    public String print() {
        // Adds one line per terminal field after the base text; the key and LED arrays are not
        // printed.
        String buffer = super.print();
        
        buffer += "\n handwheel: " + m_handwheel;
        buffer += "\n httype: " + m_htType;
        buffer += "\n nrKey: " + m_nrKeys;
        buffer += "\n nrLeds: " + m_nrLeds;
        buffer += "\n override: " + m_override;
        buffer += "\n spaceCordA: " + m_spaceCoordA;
        buffer += "\n spaceCordB: " + m_spaceCoordB;
        buffer += "\n spaceCordC: " + m_spaceCoordC;
        buffer += "\n spaceCordX: " + m_spaceCoordX;
        buffer += "\n spaceCordY: " + m_spaceCoordY;
        buffer += "\n spaceCordZ: " + m_spaceCoordZ;
        
        return buffer;
    }
  
    // @see com.garravan.kemro.plc.catalog.KCatBaseObj#getVariant()
    public int getVariant() {
        // Returns variant 64 whatever the terminal type.
        return 64;
    }

}// KCatHt
