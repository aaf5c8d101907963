package rentaria.awt.item;

import rentaria.image.ImageUtils;
import rentaria.util.Utils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

/**
 *  A {@link TextItem} implementation which supports placing
 *  of a single {@link Image} above, below, left of or right
 *  of the text.
 */

public class ImageItem
extends TextItem
implements ImageItemConstants {

/*-----------------------------------------------------------------------------------------------
 |    Class Constants
 +----------------------------------------------------------------------------------------------*/
	static final int POS_MASK = 0x0F00; // Image position bits of m_flags.

/*---------------------------------------------------------------------------
 |    Object variables.
 +--------------------------------------------------------------------------*/
	private Image m_img;
	private Image m_disabledImage;          	
	private int m_gap;

/*---------------------------------------------------------------------------
 |    Constructor - establish item with passed image/label and settings
 +--------------------------------------------------------------------------*/
	public ImageItem(Image img,
			String label,
			int gap,
			int imgPos) {

		super(label);

		m_img = img;
		m_gap = gap;
		// Out-of-range positions fall back to LEFT_MIDDLE instead of being silently dropped by
		// setImagePosition.
		if((imgPos <0) || (imgPos>11)) {

			imgPos = LEFT_MIDDLE;        // default for an invalid position
		}

		setImagePosition(imgPos);
	}
/*---------------------------------------------------------------------------*/
	public ImageItem(Image img) {

		this(img, null, 4, LEFT_MIDDLE);
	}
/*---------------------------------------------------------------------------*/
	public ImageItem() {

		this(null, null, 4, LEFT_MIDDLE);
	}
/*---------------------------------------------------------------------------*/
	public ImageItem(Image img,
			String label) {

		this(img, label, 4, LEFT_MIDDLE);
	}

/*---------------------------------------------------------------------------
 |    Clone capability. No deep cloning done.
 +--------------------------------------------------------------------------*/
	public Object clone() {

		try {
			ImageItem o = (ImageItem)super.clone();

			o.m_img     = m_img;
			o.m_gap     = m_gap;

			return o;

		} catch(Exception e) {

			return null;
		}
	}
     /*---------------------------------------------------------------------------
      |    Set/Get the image position relative to the text.
      +--------------------------------------------------------------------------*/
     public boolean setImagePosition(int flags) {

        boolean accepted = false;

        // Out-of-range values leave the old position and return false.
        if((flags>=ABOVE_LEFT) && (flags<=RIGHT_BOTTOM)) {

           accepted = true;
           // The position uses bits 8-11 of m_flags. E.g. RIGHT_MIDDLE (10) stores 0x0A00, leaving
           // the justification bits untouched.
           m_flags = (m_flags & ~POS_MASK) | (flags << 8);
        }

        return accepted;
     }
/*---------------------------------------------------------------------------*/
     public int getImagePosition() {

        return((m_flags & POS_MASK) >> 8);
     }

/*---------------------------------------------------------------------------
 |    Image routine access methods
 +--------------------------------------------------------------------------*/
	public void setImage(Image img) {

		// Same image: the cached dimmed copy stays valid.
		if(img==m_img) {

                      return;
                }
		
		m_img = img;
            
                // A new image makes the cached dimmed copy stale; it is rebuilt on the next
                // disabled draw.
                m_disabledImage = null;
	}
/*---------------------------------------------------------------------------*/
	public Image getImage() {

		return(m_img);
	}
/*---------------------------------------------------------------------------*/
	public void setGap(int gap) {

		m_gap = gap;
	}
/*---------------------------------------------------------------------------*/
	public int getGap() {

		return(m_gap);
	}
/*---------------------------------------------------------------------------
 |    Get Preferred Size
 +--------------------------------------------------------------------------*/
	public Dimension getPreferredSize(Component c, boolean onForce,
			Dimension rectMetric) {         

		int gap;
		int imgW, imgH;
		Dimension itemMetric = super.getPreferredSize(c, onForce, rectMetric); // We'll augment

		if(m_img != null) {

			imgW = m_img.getWidth(c);
			imgH = m_img.getHeight(c);
			// No gap without a label. E.g. a 16x16 image above text 40x12 with gap 4 gives 40x32.
			gap = (getName()==null) ? 0
					: m_gap;

                    /*-------------------------------------------------------------------*/
			if(getImagePosition()<=BELOW_RIGHT) { // augment height

				itemMetric.height += (imgH + gap);            
				itemMetric.width   = Math.max(imgW, itemMetric.width);              

			} else {  // augment width

				itemMetric.width  += (imgW + gap);
				itemMetric.height  = Math.max(imgH, itemMetric.height);
			}
		}

		return(itemMetric);
	}
/*---------------------------------------------------------------------------*/
	public void drawItem(Graphics g, Component c, Rectangle bounds,
			boolean onForce) {

		Rectangle rect;
		String    drString;
		int       drawImageW, drawImageH,
				drImgOfX = 0,
				drImgOfY = 0,
				drStrOfX = 0,
				drStrOfY = 0,
				alignedX, alignedY,
				alignment,
				alignmentX, alignmentY,
				itemW, itemH;
		boolean   disabled;

		// With neither label nor image nothing is drawn.
		if((m_name==null) && (m_img==null)) {

			return;
		}

		// Layout is computed relative to (0,0) and shifted by bounds at the end.
		rect = new Rectangle(0,0,bounds.width, bounds.height);

		drawImageW = bounds.width;
		drawImageH = bounds.height;

		alignment = getImagePosition();

		/*-----------------------------------------------------------------------
		 | Calculate image sizing if image present
		 +--------------------------------------------------------------------------*/
		if(m_img != null) {

			drawImageW = m_img.getWidth(c);
			drawImageH = m_img.getHeight(c);
			// Side positions (LEFT_TOP and later) take the image width from the room left for
			// text.
			if(alignment>=LEFT_TOP) {

				rect.width -= (drawImageW + m_gap);  // subtract width of image region and gap.
			}
		}

		/*-----------------------------------------------------------------------
		 | Calculate text sizing assuming that it will not wrap
		 | Image/Text string positioning will be adjusted once image & text
		 | appearances are calculated.
		 +--------------------------------------------------------------------------*/
		drString = m_name;
		FontMetrics fm = g.getFontMetrics();

		if(drString != null) {

			if(rect.width > 0) {

				// Text is fitted to the remaining width. The region gets 2 px padding on each
				// axis, and the +1 offsets below centre the text in it.
				drString = Utils.fittedString(m_name,fm,rect.width); 
				rect.width = fm.stringWidth(drString)+2;
				rect.height = fm.getHeight() + 2;

			} else {

				// With no room left only the image is drawn.
				drString = null;    // No room for the text.
			}
		}
		/*-----------------------------------------------------------------------
		 | Calculate size of item's overall contents. Has image, has text, has both.
		 +--------------------------------------------------------------------------*/
		if((m_img != null) && (drString==null)) {

			// Here, image *only* calculations, so...
			itemW = drawImageW;
			itemH = drawImageH;
		} else if((m_img == null) && (drString!=null)) {

			// ...Here, text *only* calculations, so..

			itemW = rect.width;
			itemH = rect.height;
		} else {

			// Both image & text drawn
			if(alignment<=ABOVE_RIGHT) {

				// Image above text: move text below image

				rect.y += (drawImageH + m_gap);            
			} else if (alignment<=BELOW_RIGHT) {

				// Image below text: move image below text

				drImgOfY += (rect.height + m_gap);                    
			} else if (alignment<=LEFT_BOTTOM) {

				// Image left of text: move text right of image

				rect.x += (drawImageW + m_gap);
			} else {

				// Image right of text: move image right of text
				drImgOfX += (rect.width + m_gap);
			}    

			// Positions up to BELOW_RIGHT stack image and text vertically; the rest place them
			// side by side.
			if(alignment<=BELOW_RIGHT) {

				itemW = Math.max(rect.width,drawImageW);
				itemH = rect.height + drawImageH + m_gap;

				switch(alignment) {

				case ABOVE_CENTER:
				case BELOW_CENTER:

					// E.g. image 40 wide, text 20: the text moves (40-20)/2 = 10 right.
					if(rect.width < drawImageW) {

						// Centre position text region (under, over image)
						rect.x = (drawImageW - rect.width) / 2;
						break;
					}

					if(rect.width > drawImageW) {

						// Centre position image region (under, over text)
						drImgOfX = (rect.width - drawImageW)/2;
					}

					break;

				case ABOVE_RIGHT:
				case BELOW_RIGHT:

					if(rect.width < drawImageW) {

						// Right justify text region
						rect.x = drawImageW - rect.width;
						break;
					}

					if(rect.width > drawImageW) {

						// Right justify image region
						drImgOfX = rect.width - drawImageW;
					}

					break;

				default:

					break;              
				}

			} else {

				itemH = Math.max(rect.height,drawImageH);
				itemW = rect.width + drawImageW + m_gap;

				switch(alignment) {

				case LEFT_MIDDLE:
				case RIGHT_MIDDLE:

					// E.g. image 24 high, text 14: the text moves (24-14)/2 = 5 down.
					if(rect.height < drawImageH) {

						// Vertically centre string beside image
						rect.y = (drawImageH - rect.height) / 2;
						break;
					}

					if(rect.height > drawImageH) {

						// Vertically centre image beside string
						drImgOfY = (rect.height - drawImageH)/2;
					}

					break;

				case LEFT_BOTTOM:
				case RIGHT_BOTTOM:

					if(rect.height < drawImageH) {

						// Align text to image bottom
						rect.y = drawImageH - rect.height;
						break;
					}

					if(rect.height > drawImageH) {

						// Align image to text bottom
						drImgOfY = rect.height - drawImageH;
					}

					break;

				default:

					break;              
				}
			}
		}

		/*-----------------------------------------------------------------------
		 | Image & text contents calculated relative to a (0,0) origin.
		 | Now do justification calculations.
		 * +--------------------------------------------------------------------------*/
		alignmentX = m_flags & 0x0F;
		// The low nibble of m_flags picks horizontal justification and the next nibble vertical.
		alignmentY = m_flags & 0xF0;

		alignedX = bounds.x;
		alignedY = bounds.y;

		// E.g. bounds width 100, item 40: centring shifts it 30 right.
		switch(alignmentX) {

		case 1:

			// Right-justify
			alignedX += (bounds.width - itemW);
			break;

		case 2:

			// Centre-justify
			alignedX += (bounds.width - itemW) / 2;
			break;

		default:

			// Do nothing (left-justified by default).
			break;
		}

		switch(alignmentY) {

		case 16:

			// Bottom-justify
			alignedY += (bounds.height - itemH);
			break;

		case 32:

			// Centre-justify
			alignedY += (bounds.height - itemH) / 2;
			break;

		default:

			// Do nothing (top-justified by default)
			break;
		}

		// Drawing without a component counts as enabled.
		disabled = (c != null) && !c.isEnabled();

		/*-----------------------------------------------------------------------
		 | Paint image, dimmed when the component is disabled
		 +---------------------------------------------------------------------- --*/
		if(m_img != null) {

			Image img = m_img;

			if(disabled) {

				if(m_disabledImage==null) {

					// Built once and reused until setImage changes the image.
					m_disabledImage = ImageUtils.createDimImage(m_img);
				}

				img = m_disabledImage;
			}

			g.drawImage(img, alignedX + drImgOfX,
					alignedY + drImgOfY, c);
		}

		/*-----------------------------------------------------------------------
		 | Paint the fitted string
		 *---------------------------------------------------------------------- --*/
		if(drString != null) {

			rect.x += alignedX + 1;
                        // Text offsets are added only now, after the layout has been computed.
                        rect.y += alignedY + 1;
      			
			drawText(g, drString, rect,
					onForce, disabled);                                        
		}
	}
/*---------------------------------------------------------------------------*/                                 
	protected void drawText(Graphics g,
			String drString, 
			Rectangle imageRect,
			boolean devForce3D,
			boolean devDisabledForce) {

		// The 3D flag is always passed as false here; subclasses that honour it override this
		// method.
		super.drawText(g, drString, imageRect, false, devDisabledForce);  
	}
/*---------------------------------------------------------------------------*/
}
