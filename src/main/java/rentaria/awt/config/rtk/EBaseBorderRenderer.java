/*
 * Paints line, bevel and groove borders within a rectangle, drawing only the sides whose flags are
 * set in the state word. Each draw method has a thickness getter giving the pixel width it paints:
 * one for the line border, two for bevel and groove. All three can leave a gap in the top edge
 * that starts about ten pixels in and is sized by extraGap. The colors come from three shared
 * fields; the border color setter ignores null, while the bevel setters accept it.
 */
package rentaria.awt.config.rtk;

import rentaria.awt.config.BaseBorderRenderer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.SystemColor;

/**
 * Rendering support for base borders ( and viewport borders ).
 */
public class EBaseBorderRenderer implements BaseBorderRenderer { 

    /**
     * Returned by getLineBorderThickness; drawLineBorder paints a single pixel line without
     * reading this value.
     */
    int m_borderThickness  = 1;

    Color m_borderColor  = SystemColor. windowBorder;            
    Color m_bevelDark  = SystemColor. controlShadow;          
    Color m_bevelLight  = SystemColor. controlLtHighlight; 

   
    public final void  setBorderColor(Color c) {
        if( c != null) m_borderColor = c;
    }

    public final Color getBorderColor() {
        return m_borderColor;
    }

    public final void  setBevelDarkColor(Color c) {
        m_bevelDark = c;
    }

    public final void setBevelLightColor(Color c) {
        m_bevelLight = c;
    }

    public final Color getBevelDarkColor() {
        return m_bevelDark;
    }

    public final Color getBevelLightColor() {
        return m_bevelLight;
    }

    public int getLineBorderThickness() {
        return m_borderThickness;
    }

    public void drawLineBorder(Graphics gr, 
                               Rectangle bnd, long stt, 
                               int extraGap) {

        // side flags in the state: 0x800 top, 0x1000 left, 0x2000 bottom, 0x4000 right
        boolean hasLeft = (stt & BORDER_SIDE_LEFT )
            == BORDER_SIDE_LEFT;
        boolean hasTop = (stt & BORDER_SIDE_TOP )
            == BORDER_SIDE_TOP;
        boolean hasBottom = (stt & BORDER_SIDE_BOTTOM )
            == BORDER_SIDE_BOTTOM;
        boolean hasRight = (stt & BORDER_SIDE_RIGHT )
            == BORDER_SIDE_RIGHT;

        gr. setColor( m_borderColor);

        // Like the button outline, each side stops one pixel short of both ends, leaving the
        // corners unpainted.
        if (hasBottom) gr.drawLine(bnd.x+1, bnd.y+bnd.height-1, 
                                   bnd.x+bnd.width-2, bnd.y+bnd.height-1);

        if (hasRight) gr.drawLine(bnd.x+bnd.width-1, bnd.y+1, 
                                  bnd.x+bnd.width-1, bnd.y+bnd.height-2);

        if (hasLeft) gr.drawLine(bnd.x, bnd.y+1, 
                                 bnd.x, bnd.y+bnd.height-2);

        if (hasTop) {
            // With x at 0 and extraGap 30, the top line covers pixels 1 to 10 and 40 to width-2,
            // leaving pixels 11 to 39 open.
            if (extraGap > 0) {
                gr.drawLine( bnd.x+1, bnd.y, bnd.x+10, bnd.y);
                gr.drawLine( bnd.x+10+extraGap, bnd.y, bnd.x+bnd.width-2, bnd.y);
            }
            else {
                gr.drawLine( bnd.x+1, bnd.y, bnd.x+bnd.width-2, bnd.y);
            }
        }
    }

    public int getBevelBorderThickness() {
        return 2;
    }

    public void drawBevelBorder(Graphics gr, 
                               Rectangle bnd, long stt, 
                               int extraGap) {

      
        boolean hasLeft = (stt & BORDER_SIDE_LEFT )
            == BORDER_SIDE_LEFT;
        boolean hasTop = (stt & BORDER_SIDE_TOP )
            == BORDER_SIDE_TOP;
        boolean hasBottom = (stt & BORDER_SIDE_BOTTOM )
            == BORDER_SIDE_BOTTOM;
        boolean hasRight = (stt & BORDER_SIDE_RIGHT )
            == BORDER_SIDE_RIGHT;
        // Bit 0x8000 of the state chooses the bevel colors. When it is set, the bottom and right
        // inner lines use m_bevelDark and the top and left use m_bevelLight; when it is clear, the
        // reverse.
        boolean lowered = (stt & 0x8000L )
            == 0x8000L;

        Color dark = lowered ? m_bevelDark : m_bevelLight;
        Color light = lowered ? m_bevelLight : m_bevelDark;
        
        if (hasBottom) {
            gr.setColor( m_borderColor);
            gr.drawLine(bnd.x+1, bnd.y+bnd.height-1, 
                        bnd.x+bnd.width-2, bnd.y+bnd.height-1);
            
            gr.setColor( dark);
            gr.drawLine(bnd.x+1, bnd.y+bnd.height-2, 
                        bnd.x+bnd.width-2, bnd.y+bnd.height-2);
        }

        // The two top terms always add to 1, so extra is 2 when the bottom is drawn and 1
        // otherwise. With height 20 and a bottom, the side lines end at y+18.
        int extra = ( ( hasTop) ? 1 : 0 )
                    +   ( ( hasBottom) ? 1 : 0 )
                    +  ( ( hasTop) ? 0 : 1 );


        if (hasRight) {
            gr.setColor( m_borderColor);
            // Side lines start at y+1 when a top is drawn, leaving that row to the top line, and
            // at y otherwise.
            gr.drawLine(bnd.x+bnd.width-1, bnd.y+ (( hasTop) ? 1 : 0), 
                        bnd.x+bnd.width-1, bnd.y+bnd.height-extra);

            gr.setColor( dark);
            gr.drawLine(bnd.x+bnd.width-2, bnd.y+ (( hasTop) ? 1 : 0), 
                        bnd.x+bnd.width-2, bnd.y+bnd.height-extra);
        }

        if (hasLeft) {
            gr.setColor( m_borderColor);
            gr.drawLine(bnd.x, bnd.y+(( hasTop) ? 1 : 0), 
                        bnd.x, bnd.y+bnd.height-extra);

            gr.setColor( light);
            // The inner left line ends one pixel higher than the outer one.
            gr.drawLine(bnd.x+1, bnd.y+(( hasTop) ? 1 : 0), 
                        bnd.x+1, bnd.y+bnd.height-(extra+1));
        }

        if (hasTop) {
            if (extraGap > 0) {
                gr.setColor( m_borderColor);
                gr.drawLine( bnd.x+1, bnd.y, bnd.x+10, bnd.y);
                gr.drawLine( bnd.x+10+extraGap, bnd.y, bnd.x+bnd.width-2, bnd.y);

                gr.setColor( light);
                gr.drawLine( bnd.x+1, bnd.y+1, bnd.x+10, bnd.y+1);
                // The inner top line ends at width-3, one pixel before the right inner column.
                gr.drawLine( bnd.x+10+extraGap, bnd.y+1, bnd.x+bnd.width-3, bnd.y+1);
            }
            else {
                gr.setColor( m_borderColor);
                gr.drawLine( bnd.x+1, bnd.y, bnd.x+bnd.width-2, bnd.y);

                gr.setColor( light);
                gr.drawLine( bnd.x+1, bnd.y+1, bnd.x+bnd.width-3, bnd.y+1);
            }
        }
    }

    public int getGrooveBorderThickness() {
        return 2;
    }

    public void drawGrooveBorder(Graphics gr, 
                               Rectangle bnd, long stt, 
                               int extraGap) {

        
        boolean hasLeft = (stt & BORDER_SIDE_LEFT )
            == BORDER_SIDE_LEFT;
        boolean hasTop = (stt & BORDER_SIDE_TOP )
            == BORDER_SIDE_TOP;
        boolean hasBottom = (stt & BORDER_SIDE_BOTTOM )
            == BORDER_SIDE_BOTTOM;
        boolean hasRight = (stt & BORDER_SIDE_RIGHT )
            == BORDER_SIDE_RIGHT;

        // Unlike the other two borders, the groove uses only the bevel colors, and its top gap is
        // exactly extraGap pixels wide: with x at 0 and extraGap 30, pixels 10 to 39 stay open.
        if (hasTop) {
            if (extraGap > 0) {
                gr.setColor( m_bevelDark);
                gr.drawLine( bnd.x, bnd.y, bnd.x+10-1, bnd.y);
                gr.drawLine( bnd.x+10+extraGap, bnd.y, bnd.x+bnd.width-1, bnd.y);

                gr.setColor( m_bevelLight);
                gr.drawLine( bnd.x+1, bnd.y+1, bnd.x+10-1, bnd.y+1);
                gr.drawLine( bnd.x+10+extraGap, bnd.y+1, bnd.x+bnd.width-2, bnd.y+1);
            }
            else {
                gr.setColor( m_bevelDark);
                gr.drawLine( bnd.x, bnd.y, bnd.x+bnd.width-1, bnd.y);

                gr.setColor( m_bevelLight);
                gr.drawLine( bnd.x+1, bnd.y+1, bnd.x+bnd.width-2, bnd.y+1);
            }
        }

        // After the top edge, all dark side lines are drawn before the light ones, so where those
        // cross the light color wins. For example, the inner left light line overwrites the dark
        // pixel at x+1, y+height-2.
        gr.setColor( m_bevelDark);

        if (hasLeft) gr.drawLine(bnd.x, bnd.y, 
                                 bnd.x, bnd.y+bnd.height-1);

        // On the bottom and right the dark line is the inner one and the light line the outer one,
        // the reverse of the top and left.
        if (hasBottom) gr.drawLine(bnd.x, bnd.y+bnd.height-2, 
                                   bnd.x+bnd.width-1, bnd.y+bnd.height-2);

        if (hasRight) gr.drawLine(bnd.x+bnd.width-2, bnd.y, 
                                  bnd.x+bnd.width-2, bnd.y+bnd.height-1);

        gr.setColor( m_bevelLight);

        if (hasLeft) gr.drawLine(bnd.x+1, bnd.y+1, 
                                 bnd.x+1, bnd.y+bnd.height-2);

        if (hasBottom) gr.drawLine(bnd.x, bnd.y+bnd.height-1, 
                                   bnd.x+bnd.width-1, bnd.y+bnd.height-1);

        if (hasRight) gr.drawLine(bnd.x+bnd.width-1, bnd.y, 
                                  bnd.x+bnd.width-1, bnd.y+bnd.height-1);
    }

}
