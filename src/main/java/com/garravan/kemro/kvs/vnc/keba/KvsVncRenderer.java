package com.garravan.kemro.kvs.vnc.keba;

import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kvs.control.KvsApplication;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.io.IOException;

public class KvsVncRenderer {

	protected Graphics offscreenImageGraphics;
	protected Image offscreenImage;

	protected int bytesPerPixel;
	protected int bytesPerPixelSignificant;

	private MyColor mycol1 = new MyColor();
	private MyColor mycol2 = new MyColor();
	private MyColor mycol = mycol1;
	private Dimension dimension = new Dimension(0, 0);

	private byte bitsPerPixel;
	private byte depth;
	private byte bigEndianFlag;
	private byte trueColourFlag;

	private short redMax;
	private short greenMax;
	private short blueMax;
	private byte redShift;
	private byte greenShift;
	private byte blueShift;

	public KvsVncRenderer( KvsVncConnection connection ) throws IOException {

		int width = connection.readUInt16();
		int height = connection.readUInt16();

		bitsPerPixel = connection.readByte();
		depth = connection.readByte();
		bigEndianFlag = connection.readByte();
		trueColourFlag = connection.readByte();

		redMax = connection.readInt16();
		greenMax = connection.readInt16();
		blueMax = connection.readInt16();
		redShift = connection.readByte();
		greenShift = connection.readByte();
		blueShift = connection.readByte();

		connection.readBytes(3);

		bytesPerPixel = bitsPerPixel / 8;
		bytesPerPixelSignificant = depth / 8;

		// set size after reading properties
		resized(width, height);

	}

	public Dimension getPreferredSize() {
		return dimension;
	}

	private static boolean isTerminal() {
		return System.getProperty("DisplayMode", "").equalsIgnoreCase("Terminal");
	}

	/**
	 * Diese Methode wird aus dem Konstruktur nach dem erstellten Objekt
	 * "Dimension" gerufen INTERN <br>
	 * Funktioniert ein bischen wie ein Resized-Event, macht im Grunde aber mehr
	 * Arbeit weil das "offscreenImage"(Speicherobjekt) erstellt wird
	 */
	public void resized(int width, int height) {
		if (dimension.width != width || height != dimension.height) {
			dimension.width = width;
			dimension.height = height;
			if(!isTerminal()) {
				setOffscreenImage(((Container)KvsApplication.getInstance()).getComponent(0).createImage(width, height));
			}
			else {
				setOffscreenImage(((Component)KvToolkit.getRoot()).createImage(width, height));
			}
		}
	}

	/**
	 * Zeichnet die empfangene Bytefolge in das offscreenImage 
	 * INTERN
	 * @param bytes
	 *            Bytefolge
	 * @param offset
	 *            Untergrenze
	 * @param x
	 *            x Koordinate
	 * @param y
	 *            y Koordinate
	 * @param width
	 *            Breite
	 * @param height
	 *            Hoehe
	 * @return Anzahl gelesener Bytes
	 */
	public int drawBytes(byte[] bytes, int offset, int x, int y, int width, int height) {
		
		if (offset < 0 || x < 0 || y < 0 || width < 0 || height < 0
				|| (long) width * height * bytesPerPixel > (long) bytes.length - offset) {
			throw new IllegalArgumentException("Pixel data does not match rectangle size");
		}

		int i = offset;
		int lastrow = y + height;
		int startx = x;
		int lastCol = 0x00000000;
		int rawcol = 0x00000000;

		int start = y * dimension.width + x;
		int end = start + width;
		int actpos = x;

		synchronized( offscreenImageGraphics ) {
			
			for (int ly = y; ly < lastrow; ly++ ) {
				
				for ( int pixelsOffset = start; pixelsOffset < end; pixelsOffset++ ) {
					
					/** the server's pixel format: bytesPerPixel bytes, in its byte order */
					rawcol = 0;
					for (int b = 0; b < bytesPerPixel; b++) {
						rawcol |= (bytes[i++] & 0xff) << (8 * (bigEndianFlag != 0 ? bytesPerPixel - 1 - b : b));
					}

					if (rawcol != lastCol) {
						offscreenImageGraphics.setColor( getRawColor(lastCol) );
						offscreenImageGraphics.drawLine( startx, ly, actpos, ly );
						startx = actpos;
						lastCol = rawcol;
					}

					actpos++;
				}

				if (actpos != startx) {
					offscreenImageGraphics.setColor( getRawColor(rawcol) );
					offscreenImageGraphics.drawLine(startx, ly, actpos - 1, ly);
				}
				actpos = x;
				startx = x;
				lastCol = 0x00000000;
				
				start += dimension.width;
				end = start + width;
			}
		
		}

		return i - offset;
	}
	
	/**
	 * Paints the object scaled in the given graphics context
	 * 
	 * @param g
	 *            The given Graphics
	 */
	public void paint(Graphics g, int w, int h) {

		if( offscreenImage != null ) {
			synchronized(offscreenImage) {
				g.drawImage(offscreenImage, 0, 0, w, h, null);
			}
		}
	}

	/**
	 * Paints the object in the given graphics context
	 * 
	 * @param g
	 *            The given Graphics
	 */
	public void paint(Graphics g) {

		if( offscreenImage != null ) {
			synchronized(offscreenImage) {
				g.drawImage(offscreenImage, 0, 0, null);
			}
		}
	}

	/**
	 * Returns the width of the object
	 */
	public int getWidth() {
		return dimension.width;
	}

	/**
	 * Returns the height of the object
	 */
	public int getHeight() {
		return dimension.height;
	}

	/**
	 * Returns the number of BytesPerPixel of the Object via VNC
	 */
	public int getBytesPerPixel() {
		return bytesPerPixel;
	}

	/**
	 * Setzt ein Image Objekt, das zum painten benutzt wird
	 */
	public void setOffscreenImage(Image img) {
		offscreenImage = img;
		offscreenImageGraphics = offscreenImage.getGraphics();
	}

	/**
	 * Converts a raw pixel value into a color. Two color objects are used alternately.
	 * 
	 * @param rawColor
	 *            Color as it has come from the server via VNC.
	 */
	public MyColor getRawColor(int rawColor) {
	
		if( mycol == mycol1) {
			mycol = mycol2;
		}
		else {
			mycol = mycol1;
		}
		
		mycol.setRGB( ((rawColor >> redShift) & redMax) * 255 / redMax << 16 
				| ((rawColor >> greenShift) & greenMax) * 255 / greenMax << 8 
				| ((rawColor >> blueShift) & blueMax) * 255 / blueMax);
		
		return mycol;
	}

	private static class MyColor extends Color {
		public int rgb = 0;
		public MyColor() {
			super(0, 0, 0);
		}
		public int getRed() {
			return (rgb >> 16) & 0xff;
		}
		public int getGreen() {
			return (rgb >> 8) & 0xff;
		}
		public int getBlue() {
			return (rgb >> 0) & 0xff;
		}
		public int getRGB() {
			return rgb;
		}
		public void setRGB(int val){
			rgb = 0xff000000 | val;
		}
		public int hashCode() {
			return rgb;
		}
	}

}
