package com.garravan.kemro.kvs.chart;

import com.garravan.kemro.kvs.chart.event.LabelModelEvent;
import com.garravan.kemro.kvs.chart.event.LabelModelListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

/**
 * KvsRuler ist ein Lineal für Darstellung von Kurven. Es zeichnet eine Ableseskala für Raster- und Grenzwert-
 * linien (linke, rechte, obere und untere Seite).
 * 
 */
public class KvsRuler extends Component implements LabelModelListener, AdjustmentListener {

	/**
	 * One of the LABEL_* constants; any other value makes paintLabel draw nothing.
	 */
	protected int m_type = 0;
	protected KvsScale m_scale;
	protected KvsAbstractChartLabelModel m_labelModel;
	protected Font m_font;
	protected Color m_lineColor = Color.black;
	protected Color m_labelColor = Color.black;
	protected Insets m_inset = new Insets(0, 0, 0, 0);
	public static final int LABEL_UP = 0;
	public static final int LABEL_DOWN = 1;
	public static final int LABEL_LEFT = 2;
	public static final int LABEL_RIGHT = 3;
	
	/**
	 * When true, paint draws even while the ruler is hidden or not on screen, so it can be printed
	 * outside a visible window.
	 */
	protected boolean m_print;
	
	/**
	 * Konstruktor des KvsRulers.Der Rulertyp wird übergeben.<br>
	 * <br>
	 * LABEL_UP = 0<br>
	 * LABEL_DOWN = 1<br>
	 * LABEL_LEFT = 2<br>
	 * LABEL_RIGHT = 3
	 * 
	 * @param type Typ, Position der Skala
	 */
	public KvsRuler(int type) {
		m_type = type;
		m_font = new Font("Dialog", Font.PLAIN, 12);
	}

	/**
	 * Übergibt eine Scale. (Calculationspart für Umrechnung von Wert zu Pixel)
	 * 
	 * @param scale Scale, Calculationspart
	 */
	public void setScale(KvsScale scale) {
		
		m_scale = scale;
	}

	/**
	 * Übergibt das Labelmodel für das KvsRuler.
	 * 
	 * @param labelModel KvsAbstractLabelModel, Modell für Labels am Ruler
	 */
	public void setLabelModel(KvsAbstractChartLabelModel labelModel) {
		
		// Unregisters from the previous model so that model no longer triggers repaints of this
		// ruler.
		if (m_labelModel != null) {
			
			m_labelModel.removeModelListener(this);
		}
		
		m_labelModel = labelModel;
		// The new model must not be null, because it is registered as a listener straight away.
		m_labelModel.addModelListener(this);
	}

	/**
	 * Setzt den Font.
	 * 
	 * @param font Font
	 */
	public void setFont(Font font) {
		m_font = font;
	}

	/**
	 * Setzt die Linienfarbe.
	 * 
	 * @param c Farbe
	 */
	public void setLineColor(Color c) {
		m_lineColor = c;
	}

	/**
	 * Setzt die Labelfarbe.
	 * 
	 * @param c Farbe
	 */
	public void setLableColor(Color c) {
		m_labelColor = c;
	}

	/**
	 * Setzt den Rulertyp.
	 * 
	 * @param type Typ, Position des Rulers
	 */
	public void setType(int type) {
		m_type = type;
	}

	/**
	 * Setzt die bevorzugte Breite.
	 * 
	 * @param width Breite
	 */
	public void setPreferredWidth(int width) {
		// Keeps the current preferred height and replaces only the width; it reads through the
		// overridden getPreferredSize.
		Dimension d = getPreferredSize();
		setPreferredSize(new Dimension(width, d.height));
	}
	
	/**
	 * Setzt die bevorzugte Hoehe.
	 * 
	 * @param height Hoehe
	 */
	public void setPreferredHeight(int height) {
		Dimension d = getPreferredSize();
		setPreferredSize(new Dimension(d.width, height));
	}

	/**
	 * Setzt den Inset zwischen Label und Kurve.
	 * 
	 * @param inset Inset
	 */
	public void setInset(Insets inset) {
		m_inset = inset;
	}

	/**
	 * return Scale
	 * 
	 * @return Scale, Calculationspart 
	 */
	public KvsScale getScale() {
		return m_scale;
	}

	/**
	 * return LabelModel
	 * 
	 * @return KvsAbstractLabelModel, Labelmodel 
	 */
	public KvsAbstractChartLabelModel getLabelModel() {
		return m_labelModel;
	}

	/**
	 * return Font
	 * 
	 * @return Font Font
	 */
	public Font getFont() {
		return m_font;
	}

	/**
	 * return LineColor
	 * 
	 * @return Color, Liniencolor
	 */
	public Color getLineColor() {
		return m_lineColor;
	}

	/**
	 * return LableColor
	 * 
	 * @return Color, Lablecolor
	 */
	public Color getLabelColor() {
		return m_labelColor;
	}

	/**
	 * return RulerType
	 * 
	 * @return int, RulerType
	 */
	public int getType() {
		return m_type;
	}

	/**
	 * Zeichen das Lineal.
	 * 
	 * @param g Graphics
	 */
	public void paint(Graphics g) {

		super.paint(g);
		
		// Without printing, an invisible or unshown ruler skips all drawing.
		if (!m_print && (!isVisible() || !isShowing())) {
			
			return;
		}
		
		// Font setzen
		if (m_font != null) {
			
			g.setFont(m_font);
		}
		
		paintLabels(g);
	}

	/**
	 * Zeichnet die Labels.
	 * 
	 * @param g Graphics
	 */
	protected void paintLabels(Graphics g) {
		
		g.setColor(m_labelColor);
		
		// The label colour is set even if there is no model; without a model nothing more is
		// drawn.
		if (m_labelModel == null) {
			
			return;
		}
		
		// m_scale must be set once a label model exists, and tickSpace must not be zero. Example:
		// resolution 101 and tickSpace 10 give count 10; start 0 and end 50 then give tickLength
		// 5, one label value every 5 units.
		double count = (double) (m_scale.getResolution() - 1) / m_scale.getTickSpace();
		double tickSpace = m_scale.getTickSpace();
		double tickLength = (m_scale.getEndValue() - m_scale.getStartValue()) / count;
		g.setFont(m_font);
		FontMetrics fm = g.getFontMetrics();
		String strPrev = null;
		
		// Inset
		g.translate(m_inset.left, m_inset.top);
	
		double tick = 0;
		
		Dimension size = getSize();
		
		// Runs from 0 up to and including count, so both the first and the last tick get labels.
		// m_gridStep must be at least 1; with 0, i stays at 0 and the loop never ends.
		for (int i = 0; i <= count; i += m_gridStep) {
		
			// Anzahl der Label am Ruler
			for (int j = 0; j < m_labelModel.getLineCount(); j++) {
				
				// Zähle nächste gültige Position von Tick
				tick += tickSpace;
				
				// The label key is the tick position i * tickSpace. j selects the label line, and
				// each line gets its own label at this tick.
				String str = m_labelModel.getLabelAt(j, (i * tickSpace));			
				
				if (str != null) {
									
					paintLabel(g, tickLength, fm, str, size, i, j);
				}
			}
		}
		
		// Inset
		g.translate( -m_inset.left, -m_inset.top);
	}

	/**
	 * Zeichnet ein Label.
	 * 
	 * @param g Graphics
	 * @param tickLength double, Wertabstand zwischen zwei Labels
	 * @param fm FontMetrics
	 * @param str String, Text des Labels 
	 * @param size Dimension
	 * @param i int, z-te Wert den Labels
	 * @param j int, z-te Wert den Linie
	 */
	protected void paintLabel(Graphics g, double tickLength, FontMetrics fm, String str, Dimension size, int i, int j) {
		
		// Horizontal rulers place the first label starting at its tick, the last one ending at its
		// tick, and centre all the others. The pixel range is the width without insets minus 1.
		// Example: width 200 with insets 10 and 10 gives 179.
		switch(m_type) {
			
			case LABEL_UP: // erster und letzter Label => nicht mittig
			
				if (i == 0) { 			
				
					// For LABEL_UP every line j is drawn on the same baseline, the bottom edge
					// minus the bottom inset.
					g.drawString(str, m_scale.convertValueToGridValue(m_scale.getStartValue() + (tickLength * i), m_scale.getStartValue(), m_scale.getEndValue(), 
									(size.width - m_inset.left - m_inset.right - 1)), size.height - m_inset.bottom);				
				} else {
				
					// Only an exact match with the full value range counts as the last label,
					// which is then shifted left by its whole width.
					if ((i * tickLength) == (m_scale.getEndValue() - m_scale.getStartValue())) {
						
						g.drawString(str, m_scale.convertValueToGridValue(m_scale.getStartValue() + (tickLength * i), m_scale.getStartValue(), m_scale.getEndValue(), 
										(size.width - m_inset.left - m_inset.right - 1)) - fm.stringWidth(str), size.height - m_inset.bottom);				
					} else {
						
						g.drawString(str, m_scale.convertValueToGridValue(m_scale.getStartValue() + (tickLength * i), m_scale.getStartValue(), m_scale.getEndValue(), 
										(size.width - m_inset.left - m_inset.right - 1))  - (fm.stringWidth(str) / 2), size.height - m_inset.bottom);				
					}
				}
				
				break;
				
			case LABEL_DOWN:
				
				if (i == 0) { 			
				
					// For LABEL_DOWN line j gets baseline (j + 1) * font height below the top
					// inset, so the lines stack downward.
					g.drawString(str, m_scale.convertValueToGridValue(m_scale.getStartValue() + (tickLength * i), m_scale.getStartValue(), m_scale.getEndValue(), 
									(size.width - m_inset.left - m_inset.right - 1)), ((j + 1) * fm.getHeight()) + m_inset.top);				
				} else {
				
					if ((i * tickLength) == (m_scale.getEndValue() - m_scale.getStartValue())) {
						
						g.drawString(str, m_scale.convertValueToGridValue(m_scale.getStartValue() + (tickLength * i), m_scale.getStartValue(), m_scale.getEndValue(), 
										(size.width - m_inset.left - m_inset.right - 1)) - fm.stringWidth(str), ((j + 1) * fm.getHeight()) + m_inset.top);				
					} else {
						
						g.drawString(str, m_scale.convertValueToGridValue(m_scale.getStartValue() + (tickLength * i), m_scale.getStartValue(), m_scale.getEndValue(), 
										(size.width - m_inset.left - m_inset.right - 1))  - (fm.stringWidth(str) / 2), ((j + 1) * fm.getHeight()) + m_inset.top);				
					}
				}
				
				break;
			
			case LABEL_LEFT:
				
				// Right-aligned against the right inset. Adding (ascent - descent) / 2 centres the
				// text on the tick; for example, ascent 12 and descent 3 add 4 pixels.
				g.drawString(str, size.width - fm.stringWidth(str) - m_inset.right, m_scale.convertValueToGridValue(m_scale.getStartValue() + (tickLength * i), m_scale.getStartValue(), 
						m_scale.getEndValue(), (size.height - m_inset.top - m_inset.bottom - 1))  + (fm.getAscent() - fm.getDescent())/2);				
				
				break;
				
			case LABEL_RIGHT:
				
				// Left-aligned at the left inset, with the same vertical centring as LABEL_LEFT.
				g.drawString(str, m_inset.left, m_scale.convertValueToGridValue(m_scale.getStartValue() + (tickLength * i), m_scale.getStartValue(), 
						m_scale.getEndValue(), (size.height - m_inset.top - m_inset.bottom - 1))  + (fm.getAscent() - fm.getDescent())/2);				
				break;
		}
	}

	Rectangle rect = new Rectangle();

	/**
	 * Alle Änderung die am LabelModel gemacht wurden werden in MVC gehandelt.
	 * Die Änderung wird über LabelModelEvent gemeldet.
	 * 
	 * @param evt LabelModelEvent
	 */
	public void modelChanged(LabelModelEvent evt) {
		
		// A ruler with no parent ignores model changes. Once it has a parent, every event ends in
		// a repaint, and m_scale must already be set.
		if (getParent() == null) { 
			
			return;
		}
		
		if (evt.getStart() == m_scale.getStartValue() && evt.getEnd() >= m_scale.getEndValue()) { 			
						
			repaint();
			return;
		} else {			
			
			repaint();
		}
	}

	/**
	 * Beim Drucken wird ständig gezeichnet. Ein JComponent.setDoubleBuffered(false) wirkt nur im Paint()
	 * und nicht im Print(). Schalten den DoubleBuffer mit diesen Flag un.
	 * 
	 * @param enable Schalter PrinterConfig
	 */
	public void setPrint(boolean enable) {
		
		m_print = enable;
	}

	/**
	 * return PreferedSize.
	 * 
	 * @return Dimension PreferredSize
	 */
	public Dimension getPreferredSize() {
		
		// A size set through setPreferredSize overrides the size Component computes; passing null
		// switches back to it.
		if (m_prefSize != null) {
			
			return m_prefSize;
		}
		
		return super.getPreferredSize();
	}

	/**
	 * Setzt PreferredSize.
	 * 
	 * @param prefSize PreferredSize
	 */
	public void setPreferredSize(Dimension prefSize) {
		
		m_prefSize = prefSize;
	}

	/**
	 * Liefert Insets zurück.
	 * 
	 * @return Insets
	 */
	public Insets getInset() {
		
		return m_inset;
	}

	/**
	 * Für X-Achse. Keine Aktion.
	 * 
	 * @param e AdjustmentEvent
 	 */
	public void adjustmentValueChanged(AdjustmentEvent e) {
	
    }
	
	/**
	 * Setzt die Location.
	 */
	public void setLocation(int x, int y) {
		
		super.setLocation(x, y);
	}
	
	/**
	 * Setzt die Location.
	 */
	public void setLocation(Point p) {
		super.setLocation(p);
	}
	
	/**
	 * Number of ticks between two labels; 1 labels every tick and 2 labels every second one.
	 */
	private int m_gridStep = 1;
	/**
	* Setzt den Labelstep.
	*/
	public void setGridLabelStep(int gridStep) {
		
		m_gridStep = gridStep;
	}
	private Dimension m_prefSize;
}
