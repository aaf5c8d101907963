/*
 * Renders a panel's AWT children into an off-screen image while keeping a parallel character grid,
 * then redraws that grid as a fixed 8×16 pixel cell display and publishes the visible characters
 * and their attributes to a UOS catalog directory. On each update or paint, the image and grid are
 * built or grown to the panel's size, the children paint through a KvtbGraphics wrapper that is
 * given both, CharPanel copies the clipped cells and draws every visible cell, and the resulting
 * bytes are written over RPC. The buffers, the catalog client and handle, and the one cursor
 * thread are static, so all instances share them. The cursor thread flips the blink state every
 * 500 ms and asks for a repaint of just the cursor cell.
 */
package com.garravan.kemro.kvs.teach.basic.control;

import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kvs.teach.util.KvtSystem;
import com.garravan.kemro.serviceclient.network.UosService;
import com.garravan.kemro.serviceclient.network.catalog.DirInfo;
import com.garravan.kemro.serviceclient.network.catalog.RpcCatalogClient;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Rectangle;

public class KvtbDoubleBufferPanel extends Panel {
	/**
	 * Cell size in pixels for grid math and drawing; the 14 pt font is drawn inside the 16 px row.
	 */
	private static final int CHAR_WIDTH = 8;
	private static final int CHAR_HEIGHT = 16;
	private static final int FONT_HEIGHT = 14;
	private static Image offScreenImage;
	/**
	 * Per cell, [0] holds the character and [1] holds flag bits, where drawChars reads value 1 as
	 * inverse and value 2 as cursor.
	 */
	private static char[][] offScreenCharImage;
	private static int offScreenCharImageWidth;
	private static int offScreenCharImageHeight;
	private static Frame frame;
	private static CharPanel charPanel;
	private static CursorThread cursor;

	/**
	 * Directory handle found by initUOS; it is only used while m_catClient is non-null.
	 */
	private static int m_dirInfoHandle;
	private static RpcCatalogClient m_catClient;
	static byte[] buffer;

	/**
	 * initUOS runs for every instance and overwrites the shared client, but the cursor thread is
	 * created only once.
	 */
	public KvtbDoubleBufferPanel() {
		super();
		initUOS();
		if (cursor == null) {
			cursor = new CursorThread();
		}
	}

	/**
	 * Tries the SIO suffixes 0 to 9 and stops at the first one whose directory resolves; if none
	 * do, m_catClient ends null and writeUOSEntry writes nothing.
	 */
	private void initUOS() {
		for(int i = 0;i < 10;i++) {
			if(initUOS("IO.ONBOARD.SIO:" + i + ".HTSTD")) {
				return;
			}
		}
	}
	
	public void paint(Graphics g) {
		int w = getWidth();
		int h = getHeight();

		if (offScreenImage == null) {
			// Detach the cursor before the grid and CharPanel may be replaced, so the thread never
			// toggles a stale panel.
			cursor.setCharPanel(null);

			offScreenImage = createImage(w, h);
			// createImage yields null while the panel is not displayable; nothing is drawn and the
			// next paint retries.
			if (offScreenImage == null) {
			    return;
			}
			
			// Ceiling division so a partial cell still gets a column, e.g. 645 px wide gives
			// (645+7)/8 = 81 columns.
			offScreenCharImageWidth  = (w + CHAR_WIDTH  - 1) / CHAR_WIDTH;
			offScreenCharImageHeight = (h + CHAR_HEIGHT - 1) / CHAR_HEIGHT;
			offScreenCharImage       = new char[offScreenCharImageWidth * offScreenCharImageHeight][2];
			
			clear(offScreenCharImage);

			if (frame != null) { frame.hide(); frame = null; }
			
			// Centers the default application area in the grid, e.g. 100 columns against 640 px
			// (80 columns) gives an offset of 10 per side; max(0, …) keeps it from going negative
			// on small panels.
			int offsetW = Math.max(0, (offScreenCharImageWidth  - (KvConstants.DEFAULT_APPL_SIZE.width + CHAR_WIDTH - 1) / CHAR_WIDTH) / 2);
			int offsetH = Math.max(0, (offScreenCharImageHeight - (KvConstants.DEFAULT_APPL_SIZE.height + CHAR_HEIGHT - 1) / CHAR_HEIGHT) / 2);
			charPanel = new CharPanel(this, offScreenCharImageWidth, offScreenCharImageHeight, offsetW, offsetH);
		}
		else {
			cursor.setCharPanel(null);

			int newWidth  = offScreenImage.getWidth(this);
			int newHeight = offScreenImage.getHeight(this);
			
			// Buffers only grow, never shrink, so after a shrink the grid can be larger than the
			// panel.
			if (newWidth < w || newHeight < h) {
				newWidth  = Math.max(newWidth, w);
				newHeight = Math.max(newHeight, h);
				
				offScreenImage.flush();
				offScreenImage = createImage(newWidth, newHeight);
				
				offScreenCharImageWidth  = (newWidth  + CHAR_WIDTH  - 1) / CHAR_WIDTH;
				offScreenCharImageHeight = (newHeight + CHAR_HEIGHT - 1) / CHAR_HEIGHT;
				offScreenCharImage       = new char[offScreenCharImageWidth * offScreenCharImageHeight][2];
				
				clear(offScreenCharImage);

				if (frame != null) { frame.hide(); frame = null; }
				
				int offsetW = Math.max(0, (offScreenCharImageWidth  - (KvConstants.DEFAULT_APPL_SIZE.width + CHAR_WIDTH - 1) / CHAR_WIDTH) / 2);
				int offsetH = Math.max(0, (offScreenCharImageHeight - (KvConstants.DEFAULT_APPL_SIZE.height + CHAR_HEIGHT - 1) / CHAR_HEIGHT) / 2);
				charPanel = new CharPanel(this, offScreenCharImageWidth, offScreenCharImageHeight, offsetW, offsetH);
			}
		}
		
		Rectangle r = g.getClipBounds(); 
		
		// An empty clip paints nothing and leaves the cursor detached until a real paint.
		if (0 < r.width && 0 < r.height) {
			Graphics offGraphics = offScreenImage.getGraphics();
			if (offGraphics != null) {
				cursor.setCharPanel(charPanel);

				try {
					KvtbGraphics kmiGraphics = new KvtbGraphics(
						offGraphics, 
						offScreenCharImage, 
						offScreenCharImageWidth,
						offScreenCharImageHeight,
						CHAR_WIDTH,
						CHAR_HEIGHT
					);

					kmiGraphics.setClip(r);

					kmiGraphics.clearRect(r.x, r.y, r.width, r.height);

					kmiGraphics.setColor(g.getColor());

					kmiGraphics.setFont(g.getFont());

					// Container.paint draws the lightweight children into the wrapper rather than
					// the screen.
					super.paint(kmiGraphics);

					charPanel.drawChars(r.x, r.y, r.width, r.height);
					// drawChars copies only the clipped cells, but charPanel.paint redraws every
					// visible cell, so the clip is widened to the whole panel first.
					g.setClip(0, 0, w, h);
					charPanel.paint(g);
					kmiGraphics.dispose();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Blanks each cell to a space with no flags.
	 */
	private void clear(char buffer[][]) {
		for (int i = 0; i < buffer.length; ++i) {
			buffer[i][0] = ' ';
			buffer[i][1] = 0;
		}
	}
	
	/**
	 * Overrides the default update so the background is not cleared before paint, which redraws
	 * every cell anyway.
	 */
	public void update(Graphics g) {
		paint(g);
	}

	/**
	 * Used here only as a renderer: the outer panel calls drawChars and paint directly with its
	 * own Graphics.
	 */
	private static class CharPanel extends Panel {
		private final Color BG_COLOR     = Color.white;
		private final Color FG_COLOR     = Color.black;
		private final Color BRIGHT       = new Color(240, 240, 240);
		private final Color DARK         = new Color( 35,  35,  35);
		
		private Font f;

		private int bufferWidth;
		private int bufferHeight;

		private int offsetWidth;
		private int offsetHeight;

		private char[] buffer;
		private boolean[] inverse;
	
		/**
		 * One byte per visible cell, row-major without the offset margins; these are the arrays
		 * sent to the catalog.
		 */
		private byte[] display;
		private byte[] attributes;

		/**
		 * Index into the full grid, or -1 when no cursor is known.
		 */
		private int  cursorPos;
		private boolean cursorOnOff;
		
		private Dimension dim;
		private Panel m_parent;

		private CharPanel(
			Panel pParent,
			int   bufferWidth,
			int   bufferHeight,
			int   offsetWidth,
			int   offsetHeight
		) {
			m_parent = pParent;
			f      = new Font("Courier New", Font.BOLD, FONT_HEIGHT);
			
			buffer  = new char[bufferWidth * bufferHeight];
			inverse = new boolean[bufferWidth * bufferHeight];
		
			this.bufferWidth   = bufferWidth;
			this.bufferHeight  = bufferHeight;
			this.offsetWidth   = offsetWidth;
			this.offsetHeight  = offsetHeight;

			// Visible cells only, e.g. a 100×40 grid with offsets 10 and 5 gives 80×30 = 2400.
			int size = (bufferWidth - 2 * offsetWidth) * (bufferHeight - 2 * offsetHeight);
			
			display    = new byte[size];
			attributes = new byte[size];

			dim = new Dimension(
				(bufferWidth - 2 * offsetWidth) * CHAR_WIDTH, 
				(bufferHeight - 2 * offsetHeight) * CHAR_HEIGHT
			);			 

			cursorPos = -1;
					
		}				
	
		public Dimension getPreferredSize() {
			return dim;
		}
		
		/**
		 * Converts the pixel rectangle to a cell range (start rounded down, extent rounded up,
		 * clamped to the grid) and copies those cells' characters and inverse flags from the
		 * shared grid.
		 */
		private synchronized void drawChars(int x, int y, int w, int h) {
			int cx = x / CHAR_WIDTH;
			int cy = y / CHAR_HEIGHT;
			int cw = (w + CHAR_WIDTH - 1) / CHAR_WIDTH;
			int ch = (h + CHAR_HEIGHT - 1) / CHAR_HEIGHT;
			int maxW = Math.min(bufferWidth, cx + cw);
			int maxH = Math.min(bufferHeight, cy + ch);

			int newCursorPos = -1;

			for (int iy = cy; iy < maxH; ++iy) {
				int offset = iy * bufferWidth;
				for (int ix = cx; ix < maxW; ++ix) {
				    buffer  [offset + ix] = offScreenCharImage[offset + ix][0];
				    inverse [offset + ix] = (offScreenCharImage[offset + ix][1] & 1) != 0;

					if ((offScreenCharImage[offset + ix][1] & 2) != 0) {
						newCursorPos = offset + ix;
				    }
				}
			}
			
			// Keeps the old cursor unless none is known, one was found in this region, or the old
			// one lies in the region's row-major span, e.g. width 100, cells (2,3) size 4×2 spans
			// 302…405, where a redraw without flag 2 clears it.
			if (cursorPos == -1 || newCursorPos != -1 || cy * bufferWidth + cx <= cursorPos && cursorPos <= (cy + ch - 1) * bufferWidth + cx + cw - 1) {
				cursorPos = newCursorPos;
			}
		}

		private synchronized void toggleCursor() {
			cursorOnOff = !cursorOnOff;
			
			// Adjusts by the offsets because paint draws the visible area from the panel origin;
			// the repaint comes back through update and paint with a one-cell clip.
			if (0 <= cursorPos) {
				int iy = cursorPos / bufferWidth;
				int ix = cursorPos - iy * bufferWidth; 
				
				m_parent.repaint((ix - offsetWidth) * CHAR_WIDTH, (iy - offsetHeight) * CHAR_HEIGHT, CHAR_WIDTH, CHAR_HEIGHT);	
			}
		}
			
		public void paint(Graphics g) {												
			synchronized (this) {
				g.setFont(f);
				FontMetrics fm = g.getFontMetrics();
				// Rows are drawn a cell (CHAR_HEIGHT) apart, where the components lie.
				int fh = CHAR_HEIGHT;
				int fa = fm.getAscent();
				int cw = CHAR_WIDTH;     
							
				// Indexed by visible column so drawChars can draw one character per cell from it.
				char[] line = new char[bufferWidth];

				Color bg          = BG_COLOR;
				Color fg          = FG_COLOR;
				
				Color grid        = BRIGHT;
				Color gridInverse = DARK;
											
				for (int iy = offsetHeight; iy < bufferHeight - offsetHeight; ++iy) {
				    int offset = iy * bufferWidth;
					for (int ix = offsetWidth; ix < bufferWidth - offsetWidth; ++ix) {
						line[ix - offsetWidth] = buffer[offset + ix];
				
						char c = buffer[offset + ix];

						// map to the display's character codes
						switch (c) {
						case 0x7e : c = 0xf7; break;
						case 0x2551 : c = 0xba; break;
						case 0x2550 : c = 0xcd; break;
						case 0x2554 : c = 0xc9; break;
						case 0x2557 : c = 0xbb; break;
						case 0x255a : c = 0xc8; break;
						case 0x255d : c = 0xbc; break;
						case 0x00c4 : c = 0x008e; break; // Ä
						case 0x00d6 : c = 0x0099; break; // Ö
						case 0x00dc : c = 0x009a; break; // Ü
						case 0x00df : c = 0x00e1; break; // ß
						case 0x00e4 : c = 0x0084; break; // ä
						case 0x00f6 : c = 0x0094; break; // ö
						case 0x00fc : c = 0x0081; break; // ü
						default : ;
						}
									
						display[(iy - offsetHeight) * (bufferWidth - 2 * offsetWidth) + ix - offsetWidth] = (byte)(c & 0xff);

						// While the blink is on, the cursor cell swaps foreground/background and
						// grid colors, so an inverse cell under the cursor shows normal.
						if (cursorPos == offset + ix && cursorOnOff) {
							bg          = FG_COLOR;
							fg          = BG_COLOR;

							grid        = DARK;
							gridInverse = BRIGHT;
						}
						else {
							bg          = BG_COLOR;
							fg          = FG_COLOR;

							grid        = BRIGHT;
							gridInverse = DARK;
						}
											
						// Inverse cells fill with the foreground color and take dark grid lines on
						// their right and bottom edges; the text color is then the background.
						if (inverse[offset + ix]) {
							attributes[(iy - offsetHeight) * (bufferWidth - 2 * offsetWidth) + ix - offsetWidth] = 1;
		
							g.setColor(fg);
							g.fillRect((ix - offsetWidth) * cw, (iy - offsetHeight) * fh, cw, fh);
							
							g.setColor(gridInverse);
							g.drawLine((ix - offsetWidth + 1) * cw - 1, (iy - offsetHeight) * fh, (ix - offsetWidth + 1) * cw - 1, (iy - offsetHeight + 1) * fh);
							g.drawLine((ix - offsetWidth) * cw, (iy - offsetHeight + 1) * fh - 1, (ix - offsetWidth + 1) * cw, (iy - offsetHeight + 1) * fh - 1);
							
							g.setColor(bg);
						}
						else {
							attributes[(iy - offsetHeight) * (bufferWidth - 2 * offsetWidth) + ix - offsetWidth] = 0;

							g.setColor(bg);
							g.fillRect((ix - offsetWidth) * cw, (iy - offsetHeight) * fh, cw, fh);
		
							g.setColor(grid);
							g.drawLine((ix - offsetWidth + 1) * cw - 1, (iy - offsetHeight) * fh, (ix - offsetWidth + 1) * cw - 1, (iy - offsetHeight + 1) * fh);	
							g.drawLine((ix - offsetWidth) * cw, (iy - offsetHeight + 1) * fh - 1, (ix - offsetWidth + 1) * cw, (iy - offsetHeight + 1) * fh - 1);	
						
							g.setColor(fg);
						}
						
						// Attribute 8 and the '_' for a blank mark the cursor in the sent bytes
						// whatever the blink state; the drawn glyph stays unchanged.
						if (offset + ix == cursorPos) {
							int ic = (iy - offsetHeight) * (bufferWidth - 2 * offsetWidth) + ix - offsetWidth;
						
							attributes[ic] |= 8;
							if (display[ic] == ' ') display[ic] = '_';
						}
								
						// Baseline is the row top plus the font ascent minus one.
						g.drawChars(line, ix - offsetWidth, 1, (ix - offsetWidth) * cw, (iy - offsetHeight) * fh + fa - 1);
					}
				}

			// Sent on every full redraw, including blink repaints, while the panel lock is held.
			writeUOSEntry("DISPLATTRMEM", attributes, "DISPLMEM", display);
			}
		}
	}
	
   /**
    * Returns true only when the catalog client exists and the path resolves to a non-zero handle;
    * otherwise the client is cleared.
    */
   private static boolean initUOS(String hwPath) {
         try {
         String host = KvtSystem.getHostName();
         UosService uosService = UosService.getInstance();
         m_catClient = uosService.getCatalogClient(host);
         if(m_catClient == null) {
            return false;
         }        
         int rootHdl = m_catClient.uosCatGetRoot();
         DirInfo m_dirInfo = m_catClient.uosDirGet(rootHdl, hwPath);
         m_dirInfoHandle = m_dirInfo.getHdl();
         if(m_dirInfoHandle != 0) { // m_dirInfo is valid
            return true;
         }
         m_dirInfo = null;
         m_catClient = null;
         return false;
      } catch (Exception ex) {
         ex.printStackTrace();
         m_catClient = null;
		 return false;
      }

   }
   
	/**
	 * Attributes are written before characters; failures are printed and not rethrown so painting
	 * continues.
	 */
	private static void writeUOSEntry(String keyAttr, byte[] valueAttr, String key, byte[] value) {
		try {
			if(m_catClient != null) {
				m_catClient.uosDirSetValue(m_dirInfoHandle,valueAttr.length, keyAttr, valueAttr);
				m_catClient.uosDirSetValue(m_dirInfoHandle,value.length, key, value);
			}
		} catch (Exception ex) {
			System.out.println("Exception in KvtbDoubleBufferPanel " + ex.toString());
		}
		
	}
	
	/**
	 * Starts itself on construction and loops forever; with a 500 ms sleep one blink on/off cycle
	 * takes a second.
	 */
	private static class CursorThread extends Thread {
		/**
		 * Volatile so a panel set from the AWT thread is seen by this thread.
		 */
		private volatile CharPanel panel;
		
		private CursorThread() {
			this.start();
		}
		
		public void setCharPanel(CharPanel panel) {
			this.panel = panel;						
		}

		public void run() {
			while (true) {
				// Read once so a concurrent setCharPanel(null) cannot cause a null dereference
				// between the check and the call.
				CharPanel p = panel;
				if (p != null) {
					synchronized(p) {
						p.toggleCursor();
					}
				}
				try {
					Thread.sleep(500);
				}
				catch (InterruptedException ie) {
				}
			}
			
		}
	}
}
