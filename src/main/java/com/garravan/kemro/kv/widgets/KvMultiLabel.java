package com.garravan.kemro.kv.widgets;

import com.garravan.espresso.awt.layout.KvVerticalFlowLayout;
import com.garravan.kemro.kv.util.KvConstants;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Image;
import java.util.StringTokenizer;

/** Multi line label.
 Used to show notices (not only).
 For new line string ';' delimiter is used.

 Container for the rows and optional bitmap.
*/
public class KvMultiLabel extends KvPanel implements KvConstants
{

  // Attributes -----------------------------------------------------------
  /**
   * Used to separate active text rows.
   */
  public static final char DELIMITER = ';';

  /**
   * Created only when a non-null icon is given.
   */
  protected KvLabel       bitmap    = null;
  protected String        longText  = null;
  protected KvPanel       rowPan    = null;
  private int    nofRows;
  
  private int    justification = 0;
  protected Font font = DEF_LABEL_FONT;

  // Methods --------------------------------------------------------------

  /** Constructor for the multi line text display
  */
  public KvMultiLabel() 
  {
    // An empty string produces no rows.
    this( "" );
  }
  
  /** Constructor for the multi line text display
   */
  public KvMultiLabel
  ( 
    String text 
  )
  {
    this( text, null, BorderLayout.WEST );
  }   
  
  /** Constructor for the multi line text display
      with bitmap support.
  */
  public KvMultiLabel
  ( 
    String text   
  , Image  bilbo
  , Object bilboConstraint 
  )
  {

    // The 10-pixel gaps separate the bitmap from the rows.
    super( new BorderLayout( 10, 10 ) );
    
    rowPan = new KvPanel();
    rowPan.setLayout( new KvVerticalFlowLayout( 1
          , 0, 0, true, false ) );
    
    longText = text;
    setIcon(bilbo, bilboConstraint);
    
    add( rowPan, BorderLayout.CENTER );
    
    parseText( longText );
    
    setForeground( DEF_LABEL_FONT_COL );
    
  }

  public void setIcon(Image icon, Object bilboConstraint) {
      if (icon != null) {
        bitmap = new KvLabel();
        bitmap.setIcon( icon );
        bitmap.setJustification( 34 );
      
        add( bitmap, bilboConstraint );
      }
  }

  /** set the panel label text;
      use ';' delimiter for new lines.
  */
  public void setText
  ( 
    String text 
  )
  {
    longText = text;
    parseText( longText );
  }


  public void setFont
  ( 
    Font font 
  )
  {
    this.font = font;
    super.setFont( font );
    // The cast relies on every row component being a KvLabel, which holds while only parseText
    // adds rows.
    for(int z = 0; z < rowPan.getComponentCount(); z++) 
    {
      ((KvLabel) rowPan.getComponent( z )).setFont( font );
    }
  }
  
  /** Defines the justification of the text within
  the label. Given values are valid for all rows!
  @param align the justification to set
  */
  public void setJustification(int align) 
  {
    // Stored so rows created later by parseText receive it.
    justification = align;
    for(int i = 0; i < rowPan.getComponentCount(); i++) 
    {
      ((KvLabel) rowPan.getComponent( i )).setJustification( align );
    }
    invalidate();
    repaint();
  }



  // PROTECTED METHODS ----------------------------------------------------
  
  /** Parser for text which might include more than one line.
      Here, we can determine, if we have more than one line,
      use ';' delimiter for new lines.
  */
  protected void parseText
  (
    String txt
  )
  {
    nofRows = 1;

    // Null text keeps the existing rows.
    if( txt  ==null ) 
    {
      return;
    }
    else 
    {
      rowPan.removeAll();
    }

    // Split in StringTokens
    StringTokenizer st = new StringTokenizer( txt, DELIMITER+"\n\r" );
  
    // Parsing
    while( st.hasMoreTokens() ) 
    {
      String row = st.nextToken();
      rowPan.add( getNewLabel( row ) );
      nofRows++;
    }
    
    rowPan.invalidate();
    validate();
    repaint();
    
  }

  public void setForeground(Color fg)
  {
    super.setForeground(fg);
    Component components[] = rowPan.getComponents();
    for ( int i = 0; i < components.length; i++ )
    {
      components[i].setForeground( fg );
    }
  }
  
  private KvLabel getNewLabel ( String text )
  {
    KvLabel label = new KvLabel(text);
    label.setFont( font );
    // New rows take the label's current font, colour and justification.
    label.setForeground( this.getForeground() );
    label.setJustification( justification );
    return label;
  }


  
}
