package com.garravan.kemro.kvs.diag.siomon;

import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

/*****************************************************************************
 * Stellt den Trace-Bereich der SIO-Monitor Maske dar.
 ****************************************************************************/
public class SioTracePanel extends KvPanel {
  private Dimension totalDim;
  private boolean timestampActive = false,
        hexMode = true;
  private Font m_font;
  private int lineHeight,
        totalHeight,
        posVerticalLine,
        chrCnt,
        columns,
        rows,
        maxDataCnt,
        actDataCnt;

  private String[] txt = new String[3];
  private int putIdx,
        getIdx;
  /**
   * data, state and timestamp have the same length, model.getMaxCnt(); rows*columns is capped to
   * it.
   */
  private byte[] data,state;   /* Daten im Circ-Buffer und deren Empfangs / Sende - Status */
  private short[] timestamp;     /* Daten für Zeit Stempel            */

  private FontMetrics fm;

  private SioModel model;
  private KvScrollPanel scrollPane;

  // Zustandsinformation
  private static final byte STATE_BUFFER_OVERFLOW = 0x02;
  private static final byte MASK_UART_ERRORS      = (byte)0x6C;
  private static final byte STATE_TRANSMIT        = (byte)0x01;

  public SioTracePanel(SioModel aModel) {
    super();

    model = aModel;
    scrollPane = new KvScrollPanel(new KvPanel());
    m_font = new Font("Courier", Font.PLAIN, 12);
    fm = getFontMetrics(m_font);

    maxDataCnt = model.getMaxCnt();
    // model.getData fills these arrays with at most rows*columns entries on every paint.
    data = new byte[maxDataCnt];
    state = new byte[maxDataCnt];
    timestamp = new short[maxDataCnt];

    lineHeight = fm.getHeight() + 4;      // 4 Pixel Abstand zwischen den Zeilen

    // changeLocale fills txt before any label width is measured; calculateVerticalLine reads all
    // three entries.
    changeLocale();
    calculateVerticalLine();
  }
  /**************************************************************************
   * Berechnet die Grösse des Panels.
   * Die Grösse ist abhängig von der Grösse des ScrollPanels und es muss stehts
   * mindesteis den sichtbaren Bereich füllen.  <br>
   ***************************************************************************/
  public Dimension getPreferredSize() {
    // Before layout the viewport can report 0; the parent's size is used instead. Only the height
    // is replaced by totalHeight. paint relies on totalDim being set here.
    totalDim = scrollPane.getViewPortSize();

    if (totalDim.height == 0)
      totalDim.height = getParent().getSize().height;
    if (totalDim.width == 0)
      totalDim.width = getParent().getSize().width;

    calculateDimension();
    totalDim.height = totalHeight;

    return totalDim;
  }
  /****************************************************************************
   * Berechnet die Grösse des Bereichs für die Daten.
   ****************************************************************************/
  private void calculateDimension() {
    // Anzahl maximal darstellbarer Zeichen
    chrCnt = (totalDim.width - (posVerticalLine+4)) / fm.charWidth('m');
    // Example: width 600, posVerticalLine 83, 'm' width 7 gives 513 / 7 = 73 characters. That is
    // 24 hex columns (3 characters per byte) or 14 columns with timestamps (5 each).
    if (chrCnt <= 0) chrCnt = 1;
    // Anzahl der Spalten
    if (timestampActive) columns = chrCnt / 5;
    else if (hexMode) columns = chrCnt / 3;
    else columns = chrCnt;

    if (columns <= 0) columns = 1;
    // Anzahl der Zeilen
    rows = ((model.getActCnt()-1) / columns) + 1;
    if (rows <= 0) rows = 1;

    int height = scrollPane.getViewPortSize().height;
    // Each row takes 2 text lines, or 3 with timestamps, so the grid is at least as tall as the
    // visible area.
    int maxRows = height / lineHeight / 2;     // Anzahl sichtbarer Zeilen
    if (timestampActive) maxRows = height / lineHeight / 3;
    if (maxRows > rows) rows = maxRows;

    // The grid never holds more cells than the buffers: with maxDataCnt 512 and 24 columns, rows
    // is at most 21.
    if ((rows * columns) > maxDataCnt) rows = maxDataCnt / columns;
    // Gesamthöhe berechnen
    int totlines;
    if (timestampActive) totlines = 3*rows;
    else totlines = 2*rows;

    totalHeight = totlines * lineHeight;
    if (totalHeight < height) totalHeight = height;
  }
  /**
   * Zeitstempel-Anzeige setzen.
   * @param active true = Zeitstempel anzeigen
   */
  void setTimestampActive(boolean active) {
    timestampActive = active;
  }
  /**
   * Darstellungsmodus setzen.
   * @param mode true = Hex, false = Char
   */
  void setDisplayModeHex(boolean mode) {
    hexMode = mode;
  }
  /**
   * Aktualisiert die Beschriftungen.
   */
  public void changeLocale() {
    // the first line of a row shows the characters sent (STATE_TRANSMIT), the second those received
    txt[0] = SioMon.getString("txtTransmit");
    txt[1] = SioMon.getString("txtReceive");
    txt[2] = SioMon.getString("txtTimestamp");
    calculateVerticalLine();
  }
  /******************************************************************************
   * Breite der vertikalen Linie berechnen.
   * Diese ist abhängig von der übergebenen Zeichenkette.
   ******************************************************************************/
  private void calculateVerticalLine() {
    /*Breite der Strings berechnen, um Linie richtig positionieren zu können*/
    int maxWidth = 0;

    for (int i=0;i<txt.length;i++) {
      int w = fm.stringWidth(txt[i]);
      if (w > maxWidth) maxWidth = w;
    }
    posVerticalLine = maxWidth + 3;
  }
  /****************************************************************************
   * Berechnet die Y-Koordinate der Daten-Zeile aus der Zeilen-Nr.
   *
   ***************************************************************************/
  private int lineToY(int line) {
    // Line numbers start at 1. The baseline sits 4 pixels above the line boundary, and
    // paintMainLayout adds the 4 back to draw separators on the boundary itself.
    return (line * lineHeight) - 4;
  }
  /****************************************************************************
   * Überladene Funktion zur Darstellung der Infos.
   *
   ***************************************************************************/
  public void paint(Graphics g) {
    super.paint(g);

    // This is recomputed on every paint because the model's byte count may have changed since the
    // last layout.
    calculateDimension();
    g.setColor(Color.black);
    /* Hauptlayout zeichnen */
    paintMainLayout(g);
    g.setColor(Color.black);
    /* Trace- und Communication Log Daten ausgeben */
    paintData(g);
  }
  /*****************************************************************************
   *  Zeichnet Daten.
   *****************************************************************************/
  private void paintData(Graphics g) {
    int lineNo,
        extraLines,
        pos = 0;

    /* Daten aus Circ-Buffer an Trace-Format anpassen */
    actDataCnt = model.getData(data,state,timestamp,rows*columns);

    lineNo = 1;
    if (timestampActive) extraLines = 3;
    else extraLines = 2;

    g.setFont(m_font);
    // The do-while always paints at least one line; paintLine draws nothing when actDataCnt is 0.
    do {
      paintLine(g,pos,lineNo);
      lineNo += extraLines;
      pos += columns;
    } while (pos < actDataCnt);
  }
  /*****************************************************************************
   *  Eine Zeile der Daten zeichnen.
   *****************************************************************************/
  private void paintLine(Graphics g,int from,int line) {
    int posStartDataY = lineToY(line),
        posNextDataY = lineToY(line+1),
        posTimestampY = lineToY(line+2);

    char[] chr = new char[1];
    int colpos;
    int col,to,cw,width;
    String s;


    col = 0;
    to = columns;
    width = (totalDim.width - (posVerticalLine+4));
    // Column pitch is the data width divided evenly. Cells start 3 pixels right of the vertical
    // line.
    cw = width / columns;
    colpos = posVerticalLine + 3;
/* Daten ausgeben -----------------------------------------------------     */
    while ((from < actDataCnt) && (col < to)) {
      /* Fehler und Pufferueberlauf rot markieren */
      if ((state[from] & (MASK_UART_ERRORS | STATE_BUFFER_OVERFLOW)) != 0) g.setColor(Color.red);
      else g.setColor(Color.black);

      if (hexMode) {
        // & 0xFF turns the signed byte into 0..255, so (byte)0xA5 prints "a5" instead of a
        // negative value. Single digits are padded, e.g. "0f".
        s = Integer.toHexString(data[from] & 0xFF);
        if (s.length() == 1) s = '0' + s;
        /* Gesendet - Empfangen unterscheiden */
        if ((state[from] & STATE_TRANSMIT) == 0) g.drawString(s,colpos,posNextDataY);
        else g.drawString(s,colpos,posStartDataY);
      }
      else {
        // Bytes are signed, so values from 0x80 upward are negative and fail this test; they are
        // shown as '*' like control characters.
        if ((data[from] >= 0x20) && (data[from] <= 0x7F)) chr[0] = (char)data[from];
        else chr[0] = '*';
        if ((state[from] & STATE_TRANSMIT) == 0) g.drawChars(chr,0,1,colpos,posNextDataY);
        else g.drawChars(chr,0,1,colpos,posStartDataY);
      }
      if (timestampActive) {
        // Only values from 0 to 9999 are printed as numbers; negative or larger values show
        // ">10s".
        if ((timestamp[from] < 10000) && (timestamp[from] >= 0)) s = Integer.toString(timestamp[from]);
        else s = ">10s";
        g.drawString(s,colpos,posTimestampY);
      }
      from++;
      col++;
      colpos += cw;
    }
  }
  /*****************************************************************************
   *  Zeichnet Linien, Grenzen der Felder usw.
   *
   *****************************************************************************/
  private void paintMainLayout(Graphics g) {
    int line,
        vert_l,
        lineNo,
        extraLines;

/* Hintergrund weiss machen / Rahmen zeichnen ------------------------------ */
    line = 0;
    g.setColor(Color.white);
    g.fillRect(0,0,totalDim.width,totalDim.height);

    g.setColor(Color.black);
    g.drawRect(1,1,totalDim.width -2,totalDim.height-2);
    vert_l = posVerticalLine;
    g.drawLine(vert_l,1,vert_l,totalDim.height- 2);
    /* Linien zeichnen */
    if (timestampActive) extraLines = 3;
    else extraLines = 2;
    // A separator is drawn below every block of 2 or 3 lines, one per row.
    for (int i=0;i<rows;i++) {
      line += extraLines;
      int y = lineToY(line);
      y += 4;
      g.drawLine(1,y,totalDim.width-2,y);
    }
    /* Beschriftung */
    g.setFont(m_font);
    lineNo = 1;
    for (int i=0;i<rows;i++) {
      // Labels repeat for every row. txt[2] is only drawn when timestamps add a third line.
      for (int j=0;j< extraLines;j++) {
        line = lineToY(lineNo);
        lineNo++;
        g.drawString(txt[j],3,line);
      }
    }
  }
  /**
   * Setzt die übergeordnete ScrollPane.
   */
  public void setScrollPane(KvScrollPanel kvScrollPane) {
    scrollPane = kvScrollPane;
  }
}
