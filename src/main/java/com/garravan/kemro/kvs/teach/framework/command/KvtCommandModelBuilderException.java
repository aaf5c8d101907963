package com.garravan.kemro.kvs.teach.framework.command;

/**
 * Thrown if KCommandItem cannot be built.
 */
public class KvtCommandModelBuilderException extends RuntimeException
{

   /**
    * @param filename Name of the file
    * @param key Name of the element
    * @param desc Description
    */
   public KvtCommandModelBuilderException( String filename, String key, String desc )
   {
      super();
      m_reason = desc;
      m_fileName = filename;
      m_elementName = key;
   }
   
   /**
    * For file "a.xml", element "M1" and reason "bad" this gives "a.xml: M1 - bad". A null element
    * drops the "M1 - " part.
    */
   public String toString(){
	   return  m_fileName + ": " +
	   ( m_elementName==null? "" : m_elementName + " - " ) +
	   m_reason;	   
   }

   /**
    * Reason, file name and element name
    */
   public String m_reason;
   public String m_fileName;
   public String m_elementName;
}
