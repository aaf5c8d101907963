// Part of the stand-in for the fendato.report engine, which no registry serves: a Graphics2D that
// keeps what is drawn on a page, with the state it was drawn in, so that a Java 2D printer job can
// draw the page as often as it asks for it.
package fendato.report.internal;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Paint;
import java.awt.PrintGraphics;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Path2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.text.AttributedCharacterIterator;
import java.util.Map;
import java.util.Vector;

public class RecordingGraphics extends Graphics2D implements PrintGraphics {
  private static final int DRAW = 0, FILL = 1, TEXT = 2, CHARS = 3, GLYPHS = 4, IMAGE = 5, IMAGE_XFORM = 6,
      IMAGE_OP = 7, RENDERED = 8, RENDERABLE = 9;

  /** The drawing state; a changed state is a new object, so the recorded ones stay as they were. */
  private static class State implements Cloneable {
    AffineTransform transform = new AffineTransform();
    /** In page coordinates; null for none. */
    Shape clip;
    Paint paint = Color.black;
    Color color = Color.black;
    Color background = Color.white;
    Color xor;
    Font font = new Font("Dialog", Font.PLAIN, 12);
    Stroke stroke = new java.awt.BasicStroke();
    Composite composite = java.awt.AlphaComposite.SrcOver;
    RenderingHints hints = new RenderingHints(null);

    State copy() {
      try {
        State s = (State) clone();
        s.transform = new AffineTransform(transform);
        s.hints = (RenderingHints) hints.clone();
        return s;
      } catch (CloneNotSupportedException e) {
        throw new InternalError(e.toString());
      }
    }
  }

  private static class Op {
    int kind;
    State state;
    Object what;
    Object with;
    float x, y;
    int[] box;
  }

  private static final Graphics2D s_measure = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();

  private Vector m_ops;
  private State m_state;
  private PrintJob m_job;

  /** A page of job; what is drawn is kept until replay. */
  public RecordingGraphics(PrintJob job) {
    this(job, new Vector(), new State());
  }

  private RecordingGraphics(PrintJob job, Vector ops, State state) {
    m_job = job;
    m_ops = ops;
    m_state = state;
  }

  /** Draws everything kept, in order, on g. */
  public void replay(Graphics2D g) {
    AffineTransform base = g.getTransform();
    Shape baseClip = g.getClip();
    for (int i = 0; i < m_ops.size(); i++) {
      Op op = (Op) m_ops.elementAt(i);
      Graphics2D t = (Graphics2D) g.create();
      try {
        State s = op.state;
        t.setTransform(base);
        t.setClip(baseClip);
        if (s.clip != null) {
          t.clip(s.clip);
        }
        t.transform(s.transform);
        t.setRenderingHints(s.hints);
        t.setComposite(s.composite);
        t.setPaint(s.paint);
        if (s.xor != null) {
          t.setXORMode(s.xor);
        }
        t.setBackground(s.background);
        t.setStroke(s.stroke);
        t.setFont(s.font);
        replay(t, op);
      } finally {
        t.dispose();
      }
    }
  }

  private static void replay(Graphics2D t, Op op) {
    int[] b = op.box;
    switch (op.kind) {
    case DRAW:
      t.draw((Shape) op.what);
      break;
    case FILL:
      if (op.with != null) {
        t.setPaint((Color) op.with);
      }
      t.fill((Shape) op.what);
      break;
    case TEXT:
      t.drawString((String) op.what, op.x, op.y);
      break;
    case CHARS:
      t.drawString((AttributedCharacterIterator) op.what, op.x, op.y);
      break;
    case GLYPHS:
      t.drawGlyphVector((GlyphVector) op.what, op.x, op.y);
      break;
    case IMAGE:
      t.drawImage((Image) op.what, b[0], b[1], b[2], b[3], b[4], b[5], b[6], b[7], (Color) op.with, null);
      break;
    case IMAGE_XFORM:
      t.drawImage((Image) op.what, (AffineTransform) op.with, null);
      break;
    case IMAGE_OP:
      t.drawImage((BufferedImage) op.what, (BufferedImageOp) op.with, (int) op.x, (int) op.y);
      break;
    case RENDERED:
      t.drawRenderedImage((RenderedImage) op.what, (AffineTransform) op.with);
      break;
    default:
      t.drawRenderableImage((RenderableImage) op.what, (AffineTransform) op.with);
    }
  }

  private Op record(int kind, Object what, Object with, float x, float y) {
    Op op = new Op();
    op.kind = kind;
    op.state = m_state;
    op.what = what;
    op.with = with;
    op.x = x;
    op.y = y;
    m_ops.addElement(op);
    return op;
  }

  /** The state to change: a copy, as the current one may be kept by recorded drawing. */
  private State change() {
    m_state = m_state.copy();
    return m_state;
  }

  public PrintJob getPrintJob() {
    return m_job;
  }

  public Graphics create() {
    return new RecordingGraphics(m_job, m_ops, m_state);
  }

  /**
   * Graphics.dispose releases the context, which is not to be used afterwards; this stub releases
   * nothing, and a copy from create shares the op list, so anything drawn through a disposed copy
   * is still recorded and replayed.
   */
  public void dispose() {
  }

  // shapes

  public void draw(Shape s) {
    record(DRAW, new Path2D.Double(s), null, 0, 0);
  }

  public void fill(Shape s) {
    record(FILL, new Path2D.Double(s), null, 0, 0);
  }

  public void drawLine(int x1, int y1, int x2, int y2) {
    draw(new Line2D.Float(x1, y1, x2, y2));
  }

  public void fillRect(int x, int y, int width, int height) {
    fill(new Rectangle(x, y, width, height));
  }

  public void clearRect(int x, int y, int width, int height) {
    record(FILL, new Rectangle(x, y, width, height), m_state.background, 0, 0);
  }

  public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
    draw(new RoundRectangle2D.Float(x, y, width, height, arcWidth, arcHeight));
  }

  public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
    fill(new RoundRectangle2D.Float(x, y, width, height, arcWidth, arcHeight));
  }

  public void drawOval(int x, int y, int width, int height) {
    draw(new Ellipse2D.Float(x, y, width, height));
  }

  public void fillOval(int x, int y, int width, int height) {
    fill(new Ellipse2D.Float(x, y, width, height));
  }

  public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
    draw(new Arc2D.Float(x, y, width, height, startAngle, arcAngle, Arc2D.OPEN));
  }

  public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
    fill(new Arc2D.Float(x, y, width, height, startAngle, arcAngle, Arc2D.PIE));
  }

  public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) {
    if (nPoints > 0) {
      Path2D.Float p = new Path2D.Float();
      p.moveTo(xPoints[0], yPoints[0]);
      for (int i = 1; i < nPoints; i++) {
        p.lineTo(xPoints[i], yPoints[i]);
      }
      draw(p);
    }
  }

  public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) {
    draw(new java.awt.Polygon(xPoints, yPoints, nPoints));
  }

  public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
    fill(new java.awt.Polygon(xPoints, yPoints, nPoints));
  }

  /** A printed page can't be read back, so nothing is copied. */
  public void copyArea(int x, int y, int width, int height, int dx, int dy) {
  }

  // text

  public void drawString(String str, int x, int y) {
    drawString(str, (float) x, (float) y);
  }

  public void drawString(String str, float x, float y) {
    record(TEXT, str, null, x, y);
  }

  public void drawString(AttributedCharacterIterator iterator, int x, int y) {
    drawString(iterator, (float) x, (float) y);
  }

  public void drawString(AttributedCharacterIterator iterator, float x, float y) {
    record(CHARS, iterator, null, x, y);
  }

  public void drawGlyphVector(GlyphVector g, float x, float y) {
    record(GLYPHS, g, null, x, y);
  }

  // images

  public boolean drawImage(Image img, int x, int y, ImageObserver observer) {
    return drawImage(img, x, y, null, observer);
  }

  public boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer) {
    int w = img.getWidth(null);
    int h = img.getHeight(null);
    if (w < 0 || h < 0) {
      return false;
    }
    return drawImage(img, x, y, x + w, y + h, 0, 0, w, h, bgcolor, observer);
  }

  public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer) {
    return drawImage(img, x, y, width, height, null, observer);
  }

  public boolean drawImage(Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver observer) {
    int w = img.getWidth(null);
    int h = img.getHeight(null);
    if (w < 0 || h < 0) {
      return false;
    }
    return drawImage(img, x, y, x + width, y + height, 0, 0, w, h, bgcolor, observer);
  }

  public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2,
                           ImageObserver observer) {
    return drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, null, observer);
  }

  public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2,
                           Color bgcolor, ImageObserver observer) {
    record(IMAGE, img, bgcolor, 0, 0).box = new int[] { dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2 };
    // Graphics.drawImage returns false while the image is still loading and later notifies the
    // observer; this stub keeps a reference to the image, always returns true here and never calls
    // the observer.
    return true;
  }

  public boolean drawImage(Image img, AffineTransform xform, ImageObserver obs) {
    record(IMAGE_XFORM, img, new AffineTransform(xform), 0, 0);
    return true;
  }

  public void drawImage(BufferedImage img, BufferedImageOp op, int x, int y) {
    record(IMAGE_OP, img, op, x, y);
  }

  public void drawRenderedImage(RenderedImage img, AffineTransform xform) {
    record(RENDERED, img, new AffineTransform(xform), 0, 0);
  }

  public void drawRenderableImage(RenderableImage img, AffineTransform xform) {
    record(RENDERABLE, img, new AffineTransform(xform), 0, 0);
  }

  // state

  public boolean hit(Rectangle rect, Shape s, boolean onStroke) {
    // Graphics2D.hit also takes the clip into account; this stub tests only the shape (stroked
    // when onStroke is set) under the current transform, so a shape outside the clip can still
    // count as a hit.
    if (onStroke) {
      s = m_state.stroke.createStrokedShape(s);
    }
    return m_state.transform.createTransformedShape(s).intersects(rect);
  }

  public GraphicsConfiguration getDeviceConfiguration() {
    return s_measure.getDeviceConfiguration();
  }

  public FontMetrics getFontMetrics(Font f) {
    synchronized (s_measure) {
      return s_measure.getFontMetrics(f);
    }
  }

  public FontRenderContext getFontRenderContext() {
    return new FontRenderContext(new AffineTransform(m_state.transform),
                                 RenderingHints.VALUE_TEXT_ANTIALIAS_ON.equals(m_state.hints.get(RenderingHints.KEY_TEXT_ANTIALIASING)),
                                 RenderingHints.VALUE_FRACTIONALMETRICS_ON.equals(m_state.hints.get(RenderingHints.KEY_FRACTIONALMETRICS)));
  }

  public Color getColor() {
    return m_state.color;
  }

  public void setColor(Color c) {
    if (c != null) {
      change().color = c;
      m_state.paint = c;
    }
  }

  public Paint getPaint() {
    return m_state.paint;
  }

  public void setPaint(Paint paint) {
    if (paint != null) {
      change().paint = paint;
      if (paint instanceof Color) {
        m_state.color = (Color) paint;
      }
    }
  }

  public void setPaintMode() {
    change().xor = null;
  }

  public void setXORMode(Color c) {
    change().xor = c;
  }

  public Font getFont() {
    return m_state.font;
  }

  public void setFont(Font font) {
    if (font != null) {
      change().font = font;
    }
  }

  public Color getBackground() {
    return m_state.background;
  }

  public void setBackground(Color color) {
    change().background = color;
  }

  public Stroke getStroke() {
    return m_state.stroke;
  }

  public void setStroke(Stroke s) {
    change().stroke = s;
  }

  public Composite getComposite() {
    return m_state.composite;
  }

  public void setComposite(Composite comp) {
    change().composite = comp;
  }

  public void setRenderingHint(RenderingHints.Key hintKey, Object hintValue) {
    change().hints.put(hintKey, hintValue);
  }

  public Object getRenderingHint(RenderingHints.Key hintKey) {
    return m_state.hints.get(hintKey);
  }

  public void setRenderingHints(Map hints) {
    change().hints = new RenderingHints(null);
    m_state.hints.putAll(hints);
  }

  public void addRenderingHints(Map hints) {
    change().hints.putAll(hints);
  }

  public RenderingHints getRenderingHints() {
    return (RenderingHints) m_state.hints.clone();
  }

  // transform

  public void translate(int x, int y) {
    change().transform.translate(x, y);
  }

  public void translate(double tx, double ty) {
    change().transform.translate(tx, ty);
  }

  public void rotate(double theta) {
    change().transform.rotate(theta);
  }

  public void rotate(double theta, double x, double y) {
    change().transform.rotate(theta, x, y);
  }

  public void scale(double sx, double sy) {
    change().transform.scale(sx, sy);
  }

  public void shear(double shx, double shy) {
    change().transform.shear(shx, shy);
  }

  public void transform(AffineTransform tx) {
    change().transform.concatenate(tx);
  }

  public void setTransform(AffineTransform tx) {
    change().transform = new AffineTransform(tx);
  }

  public AffineTransform getTransform() {
    return new AffineTransform(m_state.transform);
  }

  // clip, kept in page coordinates

  public Shape getClip() {
    if (m_state.clip == null) {
      return null;
    }
    try {
      return m_state.transform.createInverse().createTransformedShape(m_state.clip);
    } catch (NoninvertibleTransformException e) {
      return null;
    }
  }

  public Rectangle getClipBounds() {
    Shape c = getClip();
    return c == null ? null : c.getBounds();
  }

  public void setClip(Shape clip) {
    change().clip = clip == null ? null : m_state.transform.createTransformedShape(clip);
  }

  public void setClip(int x, int y, int width, int height) {
    setClip(new Rectangle(x, y, width, height));
  }

  public void clip(Shape s) {
    if (s == null) {
      return;
    }
    Shape t = m_state.transform.createTransformedShape(s);
    if (m_state.clip == null) {
      change().clip = t;
    } else {
      Area a = new Area(m_state.clip);
      a.intersect(new Area(t));
      change().clip = a;
    }
  }

  public void clipRect(int x, int y, int width, int height) {
    clip(new Rectangle(x, y, width, height));
  }
}
