package com.garravan.kemro.kvs.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garravan.kemro.kv.widgets.table.KvDefaultTableModel;

import fendato.report.Size;
import fendato.report.StylePage;

import java.awt.Dimension;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Prints a table through the print service into PostScript files, as the printer settings do for
 * print-to-file, and reads the printed texts back from them.
 */
public class PrintTableTest
{
  @Rule
  public TemporaryFolder m_dir = new TemporaryFolder();

  @Test
  public void tableRowsArePrinted() throws Exception
  {
    PrintService service = PrintService.getService();
    PrinterSettings settings = service.getPrinterSettings();
    settings.setImageType( "application/postscript" );
    settings.setImageDir( m_dir.getRoot() );
    settings.setImageFileName( "table" );
    settings.setPrintToFile( true );

    // more rows than one page holds
    KvDefaultTableModel model = new KvDefaultTableModel( new String[] { "Axis", "Position" } );
    for( int i = 1; i <= 80; i++ )
      model.addRow( new Object[] { "Axis" + i, i + ".25 mm" } );
    service.printTableVirtual( model, null, "Positions" );

    String text = waitForPrintedText( 2 );
    assertTrue( text, text.indexOf( "|Axis|" ) >= 0 );
    assertTrue( text, text.indexOf( "|Position|" ) >= 0 );
    for( int i = 1; i <= 80; i++ ) {
      assertTrue( "row " + i, text.indexOf( "|Axis" + i + "|" ) >= 0 );
      assertTrue( "row " + i, text.indexOf( "|" + i + ".25 mm|" ) >= 0 );
    }
  }

  /**
   * stopIt ends a manager that waits for a job with its queue empty.
   */
  @Test
  public void stopItEndsTheWaitingManager() throws Exception
  {
    final PrintJobManager manager = new PrintJobManager();
    while( manager.getState() != Thread.State.WAITING )
      Thread.sleep( 20 );
    Thread stopper = new Thread( new Runnable() {
      public void run() {
        manager.stopIt();
      }
    } );
    stopper.setDaemon( true );
    stopper.start();
    stopper.join( 5000 );
    assertFalse( stopper.isAlive() );
    assertFalse( manager.isAlive() );
  }

  /**
   * After an error on a job deleted while it printed, the next job prints its second page (the
   * error stayed set, so that page was taken for a failed one and dropped after a pause).
   */
  @Test
  public void errorOnADeletedJobIsNotKept() throws Exception
  {
    PrintJobManager manager = new PrintJobManager();
    Vector printed = new Vector();
    manager.addJob( new PageJob( printed, true, 1 ) );
    manager.addJob( new PageJob( printed, false, 1 ) );
    for( int i = 0; i < 100 && printed.size() < 2; i++ )
      Thread.sleep( 100 );
    manager.stopIt();
    assertEquals( "[1, 2]", printed.toString() );
  }

  /** A job of two pages that notes the pages it prints; one to be deleted fails on printing. */
  static class PageJob extends KPrintJob
  {
    private Vector m_printed;
    private boolean m_deleted;
    private boolean m_failing;

    PageJob( Vector printed, boolean failing, int page )
    {
      m_printed = printed;
      m_failing = failing;
      pageIndex = page;
    }

    protected void print() throws Exception
    {
      m_deleted = m_failing;
      if( m_failing )
        throw new PrintException( 1 );
      m_printed.addElement( Integer.valueOf( pageIndex ) );
    }

    public boolean isDeleted() { return m_deleted; }
    public boolean hasMorePages() { return pageIndex == 1; }
    public KPrintJob internalJobForNextPage() { return new PageJob( m_printed, false, 2 ); }
    public KPrintJob jobForNextPage() { return null; }
    public int getResolution() { return 72; }
    public Dimension getDimension() { return null; }
    public Object getPrintJob() { return null; }
    public Size getSize() { return null; }
    protected int printSheet( KPrintJob job, StylePage page, int offset ) { return 0; }
  }

  /**
   * Waits until the print job manager has written the pages and returns the strings drawn on
   * them, each between bars.
   */
  private String waitForPrintedText( int pages ) throws Exception
  {
    long end = System.currentTimeMillis() + 30000;
    while( System.currentTimeMillis() < end ) {
      File[] files = m_dir.getRoot().listFiles();
      StringBuffer text = new StringBuffer( "|" );
      int done = 0;
      for( int i = 0; i < files.length; i++ ) {
        String ps = read( files[i] );
        if( files[i].getName().endsWith( ".ps" ) && ps.trim().endsWith( "%%EOF" ) ) {
          done++;
          // the PostScript writer draws each string as <hex> width x y S
          Matcher m = Pattern.compile( "<([0-9a-fA-F]*)>[^<>\\n]* S\\n" ).matcher( ps );
          while( m.find() )
            text.append( decodeHex( m.group( 1 ) ) ).append( '|' );
        }
      }
      if( done >= pages )
        return text.toString();
      Thread.sleep( 200 );
    }
    throw new AssertionError( "no " + pages + " printed pages in " + m_dir.getRoot() );
  }

  private static String read( File f ) throws IOException
  {
    InputStream in = new FileInputStream( f );
    try {
      return new String( in.readAllBytes(), "ISO-8859-1" );
    } finally {
      in.close();
    }
  }

  private static String decodeHex( String hex )
  {
    StringBuffer s = new StringBuffer();
    for( int i = 0; i + 1 < hex.length(); i += 2 )
      s.append( (char) Integer.parseInt( hex.substring( i, i + 2 ), 16 ) );
    return s.toString();
  }
}
