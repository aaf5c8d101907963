package com.garravan.kemro.plc.catalog;

import com.garravan.kemro.plc.network.CatalogBaseObj;
import com.garravan.kemro.plc.network.CatalogBoschAxisParam;

/**
 * Objekt das Bosch Axis Parameter enthaelt.
 *
 */
public class KCatBoschParam extends KCatAbstractParam
{
    /**
     * Only m_paramTyp travels in the raw byte layout. Comma position, data type, data length and
     * the data array are exchanged only through the catalog objects.
     */
    private char     m_paramTyp;
    private int      m_commaPos;
    private int      m_dataType;
    private int      m_dataLength;
    private int[]    m_dataArray;

    /**
     * Liefert die Daten dieses Objektes als Array.
     * @return Daten als byte[].
     */
    public byte[] getRawData()
    {
        byte []bData = super.getRawData();
        if (bData == null)
        {
            // The default layout holds index, subindex, channel, error and data as 4-byte fields
            // at offsets 0, 4, 8, 12 and 16, plus the param type as a 4-byte word at offset 20.
            // That gives 6*4 = 24 bytes.
            bData = new byte[6 * 4];
        }

        extractBytes(m_index, bData, 0);
        extractBytes(m_subIndex, bData, 4);
        extractBytes(m_channel, bData, 4*2);
        extractBytes(m_error, bData, 4*3);
        extractBytes(m_data, bData, 4*4);
        extractBytes(m_paramTyp,bData, 4*5);

        return bData;
    }

    /**
     * Setzt die Daten dieses Objektes.
     * Klasse muss identisch zur ServerDatenklasse aufgebaut sein.
     * @param rawData Daten als byte[].
     */
    public void setRawData(byte[] rawData)
    {
        super.setRawData(rawData);
        // Reading needs at least 24 bytes, because paramTyp is taken as a full 4-byte word at
        // offset 20. A shorter array leaves every field unchanged.
        if (rawData.length < 4 * 6)
        {
            return;
        }
        m_index = swapBytes(rawData, 0);
        m_subIndex = swapBytes(rawData, 4);
        m_channel = swapBytes(rawData, 8);
        m_error = swapBytes(rawData, 12);
        m_data = swapBytes(rawData, 16);
        // Narrowing to char keeps only the low 16 bits of the word.
        m_paramTyp = (char)swapBytes(rawData,20);
    }

    /**
     * Stellt Daten fuer Testzwecke in einem String dar.
     * @return Daten als String.
     */
    public String print()
    {
        StringBuffer sb = new StringBuffer();

        sb.append(super.print());

        sb.append("index: ").append(m_index).append("\n");
        sb.append("subindex: ").append(m_subIndex).append("\n");
        sb.append("channel: ").append(m_channel).append("\n");
        sb.append("error: ").append(m_error).append("\n");
        sb.append("data: ").append(m_data).append("\n");
        sb.append("paramTyp: ").append(m_paramTyp);

        return sb.toString();
    }

    /**
     * Liefert den Datentyp des Parameters.
     * @return char.
     */
    public char getParamTyp()
    {
        return m_paramTyp;
    }

    /**
     * Setzt den Datentyp des Parameters.
     * @param paramTyp Datentyp des Parameters.
     */
    public void setParamTyp(char paramTyp)
    {
      m_paramTyp = paramTyp;
    }

  /**
   * Liefert den Wert der Kommaposition.
   * @return int.
   */
  public int getCommaPos() {
    return m_commaPos;
  }

  /**
   * Setzt den Wert der Kommaposition.
   * @param commaPos int.
   */
  public void setCommaPos(int commaPos) {
    m_commaPos = commaPos;
  }


  /**
   * Liefert den Wert fuer den Datentyp.
   * @return int.
   */
  public int getDataType() {
    return m_dataType;
  }

  /**
   * Setzt den Wert fuer den Datentyp.
   * @param dataType int.
   */
  public void setDataType(int dataType) {
    m_dataType = dataType;
  }

  /**
   * Liefert den Wert fuer die Datenlaenge.
   * @return int.
   */
  public int getDataLength() {
    return m_dataLength;
  }

  /**
   * Setzt den Wert fuer die Datenlaenge.
   * @param dataLength int.
   */
  public void setDataLength(int dataLength) {
    m_dataLength = dataLength;
  }


  /**
   * Liefert die Daten als int-Array.
   * @return int[].
   */
  public int[] getDataArray() {
    return m_dataArray;
  }

  /**
   * Setzt die Daten im int-Array.
   * @param data int[].
   */
  public void setDataArray(int data[]) {
    // The reference is stored as given. Later changes to the caller's array show up here and in
    // getCatalogData.
    m_dataArray = data;
  }




    /**
     * Liefert ein Objekt das fuer eine Uebertragung ueber das Visualisierungsnetzwerk
     * verwendet wird.
     * @return Objekt
     */
    public CatalogBaseObj getCatalogData()
    {
        CatalogBoschAxisParam cie = (CatalogBoschAxisParam)super.getCatalogData();
        // The base class may return null, and a fresh object is then filled.
        if (cie == null)
        {
            cie = new CatalogBoschAxisParam();
        }
        
        cie.setChannel( getChannel() );
        cie.setData( getData() );
        cie.setError( getError() );
        cie.setIndex( getIndex() );
        cie.setSubIndex( getSubIndex() );
        cie.setParamTyp(getParamTyp() );
        cie.setCommaPos(getCommaPos());
        cie.setDataLength(getDataLength());
        cie.setDataType(getDataType());
        // setData receives both the scalar data value and the data array.
        cie.setData(getDataArray());
        
        return cie;
    }

    /**
     * Wert aus einem Catalogobjekt setzen.
     * Wird nach Update aufgerufen.
     * @param obj Catalogobjekt aus Netwerk
     * @return true (Objekt wurde akzeptiert), false (Objekt existiert nicht mehr).
     */
    public boolean setCatalogData(CatalogBaseObj obj)
    {
        // The argument must be a CatalogBoschAxisParam. Only the Bosch-specific fields are set
        // here. The base class then handles the object and decides the return value.
        CatalogBoschAxisParam catObj = (CatalogBoschAxisParam)obj;
        
        setParamTyp( catObj.getParamTyp() );
        setCommaPos( catObj.getCommaPos());
        setDataLength( catObj.getDataLength());
        setDataType(catObj.getDataType());
        setDataArray(catObj.getDataArray());
        
        return super.setCatalogData(obj);
    }
}
