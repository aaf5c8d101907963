/*
 * Builds one chart legend entry from a color swatch and text labels, placed by the inner
 * LegendLayout. With a button, a LegendButton painting the shared KvsColorIcon sits left of two
 * stacked labels and carries the action listeners; without one, an Adapter component paints the
 * same icon beside a single label. Because both painters hold the same icon, setColor and
 * setColorLabelWidth act on whichever one is shown. LegendLayout finds children by position, so
 * the add order in jbInit must match the indexes it reads.
 */
package com.garravan.kemro.kvs.chart;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.widgets.KvsActionButton;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.beans.Beans;

/**
 * Legend Description: Properties: Set/GetColor, set/GetText label1, set/GetText
 * label2
 */

public class KvsGraphLegend extends KvPanel {

    protected KvsColorIcon icon;
    protected KvLabel colorLabel;
    protected LegendButton button;
    protected Component textLabel2   = null;
    protected Component textLabel1   = null;
    
    protected int hgap               = 0;
    protected Insets insets          = new Insets(0,0,0,0);
    protected int index              =  0;
    protected Color labelColor;

    
    private boolean m_useButton;
    private Adapter m_coloradapter;
    

    public KvsGraphLegend() {
       this(true);
    }

    /**
     * m_useButton has to be set before jbInit, which chooses the children from it; labelColor is
     * read afterwards so that it holds textLabel1's starting foreground, which paint restores on
     * the default background.
     */
    public KvsGraphLegend(boolean useButton) {
        
        try {
            m_useButton = useButton;
            jbInit();
            setBackground(KvConstants.APP_BG);
            labelColor = textLabel1.getForeground();                    
            
        } catch (Exception e) {
            // The logger is only looked up on failure.
            Category CAT = Category.getInstance(KvsGraphLegend.class.getName());
           
            CAT.debug(null,e);
        }
        
    }

    public void setText1(String text) {
        // The cast holds because createTextLabels always creates KvLabel instances; the label, and
        // in button mode its tooltip, change only when the text differs, but the panel repaints
        // every time.
        if ( !( (KvLabel) textLabel1).getText().equals(text)) {   
            ( (KvLabel) textLabel1).setText(text);
            if (m_useButton){
                ( (KvLabel) textLabel1).setTip(text);
            }
        }
       repaint();
            
        
    }

    public void setText2(String text) {
            if ( !( (KvLabel) textLabel2).getText().equals(text)) {
                ( (KvLabel) textLabel2).setText(text);
                textLabel2.repaint();
            }
    }
    /**
     * The icon is the object the button or adapter draws, so the repaint shows the new color
     * without touching those children.
     */
    public void setColor(Color color) {
            
        icon.setColor(color);
        repaint(); 

    }

    /**
     * Only the width changes; colorLabel keeps its current preferred height.
     */
    public void setColorLabelWidth(int width) {        
      icon.setIconWidth(width);
      colorLabel.setPreferredSize(new Dimension(width,colorLabel.getPreferredSize().height));
    }
    public void setHgap(int hgap) {
            this.hgap = hgap;
    }
    public void setInsets(Insets insets) {
        this.insets = insets;
    }
    /**
     * The action command is the index as text, for example index 3 gives "3", so a listener added
     * through addActionListener can tell which legend entry was pressed.
     */
    public void setIndex(int idx) {
        index =  idx;
       button.setActionCommand(String.valueOf(index));
    }
    /**
     * Only the children are shown or hidden while the panel itself stays as it is, which is why
     * isCompVisible asks textLabel1; hiding also disables the button.
     */
    public void setVisible(boolean visible) {
        colorLabel.setVisible(visible);
        textLabel1.setVisible(visible);
        textLabel2.setVisible(visible); 
        button.setVisible(visible);
        button.setEnabled(visible);        
    }
    public boolean isCompVisible() {
        return textLabel1.isVisible();
    }

    public void setInputLevel(int level) {
        button.setInputLevel(level);
    }

    public String getText1() {
        return ( (KvLabel) textLabel1).getText();
    }

    public String getText2() {
        return ( (KvLabel) textLabel2).getText();
    }

    public Color getColor() {
        return icon.getColor();
    }
    public int getColorLabelWidth(){
        return icon.getIconWidth();
    }

    public int getHgap() {
            return hgap;
    }

    /**
     * As this override is what Container.getInsets returns, LegendLayout's parent.getInsets()
     * yields this same object, so each edge counts twice in both sizing and placement; a left
     * inset of 2 puts the swatch at x=4.
     */
    public Insets getInsets() {
       return insets;
    }
    public int getIndex() {
        return index;
    }
 
    public synchronized void removeActionListener(ActionListener ill) {
        button.removeActionListener(ill);
    }

    public synchronized void addActionListener(ActionListener ill) {
        button.addActionListener(ill);
    }
    
    /**
     * Besides the panel, the listener goes to the children that cover most of its area, so clicks
     * on them reach it too: textLabel2 in button mode, otherwise textLabel1 and the adapter.
     */
    public  synchronized void addMouseListener(MouseListener listener){
        super.addMouseListener(listener);
        if (m_useButton){
            textLabel2.addMouseListener(listener);
        }else{
            textLabel1.addMouseListener(listener);
            m_coloradapter.addMouseListener(listener);
        }
        
    }
    
    public  synchronized void removeMouseListener(MouseListener listener){
        super.removeMouseListener(listener);        
        if (m_useButton){
            textLabel2.removeMouseListener(listener);
        }else{
            textLabel1.removeMouseListener(listener);
            m_coloradapter.removeMouseListener(listener);
        }
    }
    
    /**
     * A null color changes nothing; outside design time the button takes the color as well, so it
     * blends with the panel.
     */
    public void changeBackground(Color color) {
        if (color == null) return;
        if (!Beans.isDesignTime())
            button.setBackground(color);            
        setBackground(color);
        repaint();
    }
    /**
     * Label colors are chosen at paint time: any background other than APP_BG gives white text,
     * APP_BG brings back labelColor, so a changeBackground call takes effect on the next paint;
     * the graphics color is saved and restored around this.
     */
    public void paint(Graphics g){
        Color c = g.getColor();
        g.setColor(getBackground());
        if (!getBackground().equals(KvConstants.APP_BG)){
            textLabel1.setForeground(Color.white);
            textLabel2.setForeground(Color.white);
        }else{
            textLabel1.setForeground(labelColor);
            textLabel2.setForeground(labelColor);            
        }
        g.setColor(c);
        super.paint(g);
    }
    /**
     * The swatch is 10 pixels wide by default and the button asks for 40x40; the add order puts
     * the button or adapter at index 0, textLabel1 at 1 and, in button mode only, textLabel2 at 2.
     */
    protected void jbInit() {

        setLayout( new LegendLayout() );
        icon = new KvsColorIcon();
        colorLabel = new KvLabel();
        button     = new LegendButton(this);
        icon.setIconWidth(10);
        colorLabel.setPreferredSize(new Dimension(10,4));
        button.setIcon(icon);
        
        Dimension d = new Dimension(40,40);
        button.setPreferredSize(d);
        
        createTextLabels();
        
        if (m_useButton){
            add( button);            
            add( textLabel1);
            add( textLabel2);
        }else{
            m_coloradapter = new Adapter(this,icon);            
            add(m_coloradapter);
            add(textLabel1);
            

        }
    }

    /**
     * creates the two text labels
     */
    protected void createTextLabels(){

        textLabel1 = new KvLabel();
        textLabel2 = new KvLabel();
        
        ( (KvLabel) textLabel1).setJustification(7);
        ( (KvLabel) textLabel2).setJustification(7);
        ( (KvLabel) textLabel2).setText("");
        ( (KvLabel) textLabel1).setText("");
        
    }
    
    public class LegendLayout implements LayoutManager {

        public void addLayoutComponent(String name, Component comp) {
        }

        public void removeLayoutComponent(Component comp) {
        }

        /**
         * Width is swatch plus the wider label plus hgap; height is the larger of the swatch and
         * the stacked labels. With zero insets, hgap 5, a 40x40 button and labels 60x15 and 80x15,
         * the result is 125 wide and max(40, 30) = 40 high.
         */
        public Dimension preferredLayoutSize(Container parent) {
            // preferred layout for presentation or button

            if (parent == null) return null;
            Component[] c = parent.getComponents();
            Insets  insets = parent.getInsets();
            int w = parent.getInsets().left +  parent.getInsets().right + insets.left + insets.right +
            c[0].getPreferredSize().width+
            (m_useButton ? Math.max(c[1].getPreferredSize().width,c[2].getPreferredSize().width) : c[1].getPreferredSize().width);
            int h = parent.getInsets().top +parent.getInsets().bottom + insets.top + insets.bottom +
            Math.max(c[0].getPreferredSize().height,c[1].getPreferredSize().height+ (m_useButton ? c[2].getPreferredSize().height : 0));
            w+= hgap;

            return new Dimension(w, h);
        }

        public Dimension minimumLayoutSize(Container parent) {
            return preferredLayoutSize(parent);
        }

        /**
         * The swatch gets its preferred width and the full inner height at the left; the labels
         * share the remaining width, one pinned to the top and, in button mode, the second pinned
         * to the bottom at preferred height. At 125x40 with zero insets, hgap 5 and a 40-wide
         * button, both labels sit at x=45 with width 80, the first at y=0, the second at y=25.
         */
        public void layoutContainer(Container parent) {

            Component[] c = parent.getComponents();
            if (c == null) return;

            Dimension d = parent.getSize();
            Insets insets = parent.getInsets();
            
           
            int ah = d.height - KvsGraphLegend.this.insets.top - KvsGraphLegend.this.insets.bottom - insets.top  - insets.bottom;
            int xp = KvsGraphLegend.this.insets.left + insets.left;
            
            c[0].setBounds(xp,insets.top + KvsGraphLegend.this.insets.top,c[0].getPreferredSize().width , ah );
            xp += c[0].getPreferredSize().width + hgap;
            
            
           int width =   d.width - KvsGraphLegend.this.insets.right - insets.right - xp; 
           if (m_useButton){
               c[1].setBounds(xp, KvsGraphLegend.this.insets.top+ insets.top , width,
                            c[1].getPreferredSize().height );

               c[2].setBounds(xp, d.height - insets.bottom - KvsGraphLegend.this.insets.bottom - c[2].getPreferredSize().height,
                               width ,
                               c[2].getPreferredSize().height
                                   );
                                   
           }else{
               c[1].setBounds(xp,KvsGraphLegend.this.insets.top+ insets.top,
                              width,
                              c[1].getPreferredSize().height);    
           }   
        }
    }
    
    /**
     * A KvsActionButton that draws the legend's icon centered over its own painting; the icon must
     * be set through setIcon before the first paint.
     */
    static class LegendButton extends KvsActionButton {

        protected KvsColorIcon m_icon;
        protected Rectangle       m_iconBounds;
        protected LegendButton(KvsGraphLegend bar) {
            super();            
            // The rectangle from getBounds is reused and overwritten on each paint; the null check
            // in paint covers the case where none was obtained.
            m_iconBounds = getBounds();                
        }
        
        public void paint(Graphics g){
            super.paint(g);            
            if (m_iconBounds == null){                
                m_iconBounds = new Rectangle();                
            }                
            Dimension b = getSize();
                        
            // Centering uses integer halves: a 40-wide button with a 10-wide icon gives x = 20 - 5
            // = 15.
            m_iconBounds.x = b.width/2 - m_icon.getIconWidth()/2                
            ;            
            m_iconBounds.y = b.height/2 - m_icon.getIconHeight()/2;
                                    
            m_iconBounds.width = m_icon.getIconWidth();            
            m_iconBounds.height= m_icon.getIconHeight();            
            m_icon.drawItem(g,this,m_iconBounds,false);                                
        }
        
        public void doLayout(){
            super.doLayout();
        }                
        public KvsColorIcon getIcon(){
            return m_icon;
        }        
        public void setIcon(KvsColorIcon icon){
            m_icon = icon;
        }
    }
    
    /**
     * Stands in for the button when the legend has none, taking its preferred size from the icon
     * and drawing the icon centered the same way LegendButton does.
     */
    static class Adapter extends java.awt.Component{
        private KvsColorIcon m_icon;
        private Rectangle    m_iconBounds;
        private final KvsGraphLegend legend;
        
        Adapter(KvsGraphLegend legend,KvsColorIcon icon){
            this.legend = legend;
            m_icon = icon;
        }  
        public Dimension getPreferredSize(){
            return m_icon.getPreferredSize(this,true);                                                    
        }
        public void paint(Graphics g){
            super.paint(g);
            if (m_iconBounds == null){                
                m_iconBounds = new Rectangle();                
            }            
            Dimension b = getSize();
                        
            m_iconBounds.x = b.width/2 - m_icon.getIconWidth()/2                
            ;            
            m_iconBounds.y = b.height/2 - m_icon.getIconHeight()/2;
                                    
            m_iconBounds.width = m_icon.getIconWidth();            
            m_iconBounds.height= m_icon.getIconHeight();                    
            m_icon.drawItem(g,this,m_iconBounds,false);                        
        }        
        public void setBounds(int x,int y,int width,int height){
            super.setBounds(x,y,width,height);            
        }
    }
}
