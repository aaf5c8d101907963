/*
 * Shows chart components inside a container wrapped in a scroll pane, with one x scale and one y
 * scale shared by the grid, the optional background rectangle, the rulers, the zoom rectangle and
 * the cursor. The constructor builds the container and scroll pane, and later setters attach
 * optional parts and hand each one the shared scales. The ruler setters and setZoomController work
 * in either order, because each passes the other whatever already exists. The background rectangle
 * is created only on the first colour call. setChartBorder adjusts only the rulers that are
 * already set.
 */
package com.garravan.kemro.kvs.base.chart;

import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.chart.ChartScrollPane;
import com.garravan.kemro.kvs.chart.KvsChartComponent;
import com.garravan.kemro.kvs.chart.KvsChartCursorController;
import com.garravan.kemro.kvs.chart.KvsChartRectangle;
import com.garravan.kemro.kvs.chart.KvsChartResizeController;
import com.garravan.kemro.kvs.chart.KvsChartVerticalLine;
import com.garravan.kemro.kvs.chart.KvsGrid;
import com.garravan.kemro.kvs.chart.KvsLineModel;
import com.garravan.kemro.kvs.chart.KvsLinearScale;
import com.garravan.kemro.kvs.chart.KvsRuler;
import com.garravan.kemro.kvs.chart.KvsScale;
import com.garravan.kemro.kvs.widgets.KvsLabel;

import rentaria.awt.Border;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseListener;

/**
 * Simple chart control with container and MVC for line components.
 *
 */
public class SimpleChart extends KvPanel {
    
       /**
     * The container holding all chart components with fixed layout.
     */
      protected ChartContainer m_chartContainer;

    /**
     * The scroll pane for all chart components.
     */
      private ChartScrollPane m_chartScrollPane;

    /**
     * For the grid on the container.
     */
      private KvsGrid m_grid;

     /**
     * The Model of the Chart, holding all lines.
     */
      protected KvsLineModel m_lineModel;

     /**
     * The scale for the top and bottom ruler.
     */
      protected KvsScale m_xScale;

     /**
     * The scale for the left and right ruler.
     */
      protected KvsScale m_yScale;

     /**
     * The back rectangle of the container
     */
      protected KvsChartRectangle m_backRect;
      
     /**
     * The chart cursor
     */
     protected KvsChartVerticalLine m_cursor;

     /**
     * The zoom controller.
     */
     protected ChartZoomController m_zoomController;
     
     /**
     * The ruler at the left side
     */
     protected KvsRuler m_rulerLeft;
     
     /**
     * The ruler at the right side
     */
     protected KvsRuler m_rulerRight;
     
     /**
     * The ruler at the top
     */
     protected KvsRuler m_rulerTop;
     
     /**
     * The ruler at the bottom
     */
     protected KvsRuler m_rulerBottom;
     
    /**
     * For cursor drawing.
     */
     protected KvsChartCursorController m_cursorController;
  
        
    /**
     * Creates a SimpleChart with ChartContainer.
     */
    public SimpleChart() {
        // Runs from the constructor, so an override of createhContainer in a subclass is called
        // before that subclass's own field initializers have run.
        buildGUI();
    }

    private void buildGUI(){
        setLayout(new BorderLayout());        
        
        m_xScale = new KvsLinearScale();
        m_yScale = new KvsLinearScale();
        m_grid = new KvsGrid();
        // setXScale and setYScale call m_grid, so the grid must exist first; here m_backRect and
        // m_cursorController are still null, so only the grid receives the scales.
        setXScale(m_xScale);
        setYScale(m_yScale);
              
        // Must follow the scale setup, because the container is built from m_xScale and m_yScale.
        m_chartContainer = createhContainer(); 
        m_chartContainer.add(m_grid);

        m_chartScrollPane = new ChartScrollPane(m_chartContainer);
        m_chartScrollPane.disableChartLayouting();
        m_chartScrollPane.addAncestorListener(m_chartScrollPane);
        // Changes the container's preferred size by the same amount the scroll pane grew or
        // shrank, so the chart follows resizes of the visible area.
        m_chartScrollPane.addComponentListener(new ComponentListener(){
            private Dimension m_parentDim;
             public void componentResized(ComponentEvent e) {
                Component parent = (Component)e.getSource();
                Dimension parentSize = parent.getSize();
                // The first event only records the size. For example, if the first size is 400x300
                // and a later one is 500x300, xDif is 100 and the container's preferred width
                // grows by 100.
                if (m_parentDim==null){
                    m_parentDim = parentSize;
                }
                else{
                    int xDif = parentSize.width-m_parentDim.width;
                    int yDif = parentSize.height-m_parentDim.height;
                     Dimension d  = m_chartContainer.getPreferredSize();
                     m_chartContainer.setPreferredSize(new Dimension(d.width+xDif,
                                                                 d.height+yDif));
                    m_parentDim = parentSize;
                    // The container and scroll pane are invalidated and the parent is then
                    // validated, so the layout is redone with the new preferred size; this needs
                    // the scroll pane to have a parent by the time a resize arrives.
                    m_chartContainer.invalidate();
                    m_chartScrollPane.invalidate();
                    m_chartScrollPane.getParent().validate();
                }
                // Keeps the back rectangle aligned to the x scale start after every resize. Its
                // width here is the resolution - 1, as used elsewhere.
                if(m_backRect != null)
                {
                    m_backRect.setXPos(m_xScale.getStartValue());
                    m_backRect.setWidthAbs(m_xScale.getResolution() - 1);
                }
            }

            public void componentMoved(ComponentEvent e){
            }
            public void componentShown(ComponentEvent e){
            }
            public void componentHidden(ComponentEvent e){
            }
        });
        
        // The scroll pane takes CENTER, and the north and south setters place extra components
        // around it.
        add(m_chartScrollPane,BorderLayout.CENTER);
       
    }

    /**
     * A factory hook that subclasses can override to supply another ChartContainer; it is called
     * during construction with the scales already set.
     */
    protected ChartContainer createhContainer()
    {
        return  new ChartContainer(m_xScale,m_yScale);     
    }

    public void setSouthComponent(Component comp ){
        add(comp, BorderLayout.SOUTH);
    }

    public void setNorthComponent(Component comp ){
        add(comp, BorderLayout.NORTH);
    }

    /**
     * Sets only the border; unlike setChartBorder, it leaves the ruler insets unchanged.
     */
    public void setContainerBorder(Border border){
        m_chartContainer.setBorder(border);
    }
    
    /**
     * On the first call, the rectangle is created to span the scales, with its width and height
     * set to resolution - 1 and its position at the x start and y end. Its own mouse listeners are
     * removed, and it is added at index -1, the same index used for the zoom rectangle. Later
     * calls only change the colour.
     */
    public void setBackgroundColor(Color col){
        if(m_backRect == null)
        {
            m_backRect = new ChartBackRectangle();                
            m_backRect.setScaleX(m_xScale);
            m_backRect.setScaleY(m_yScale);
            m_backRect.setXPos(m_xScale.getStartValue());
            m_backRect.setYPos(m_yScale.getEndValue());
            m_backRect.setHeightAbs(m_yScale.getResolution() - 1);
            m_backRect.setWidthAbs(m_xScale.getResolution() - 1);
            m_backRect.fillRectangle(true);
            m_backRect.removeMouseListener(m_backRect);
            m_backRect.removeMouseMotionListener(m_backRect);
            m_chartContainer.add(m_backRect, -1);
        }
        
        // The colour is kept as the rectangle's foreground, which getBackgroundColor reads back.
        m_backRect.setForeground(col);
    }
    
    /**
     * Has a side effect: if no background exists, a black background rectangle is created and
     * added before the colour is returned.
     */
    public Color getBackgroundColor(){
        if (m_backRect==null)
            setBackgroundColor(Color.black);
        return m_backRect.getForeground();
    }

    public void setLineModel(KvsLineModel model){
        m_lineModel=model;
        // The container receives the same model instance, so lines added to the model later are
        // seen by the container.
        m_chartContainer.setModel(m_lineModel);
    }

    /**
     * returns the ScaleX.
     */
    public KvsScale getXScale() {
        return m_xScale;
    }

    /**
     * Sets the Scalex
     */
    private void setXScale(KvsScale scaleX) {
        this.m_xScale = scaleX;
        // The grid always follows the scale; the back rectangle and the cursor are updated only if
        // they already exist. This setter is private and is called only from buildGUI.
        m_grid.setScaleX(scaleX);
        if(m_backRect != null)
        {
            m_backRect.setScaleX(m_xScale);
            m_backRect.setXPos(m_xScale.getStartValue());
            m_backRect.setWidthAbs(m_xScale.getResolution() - 1);
        }
        if (m_cursorController!=null)
            m_cursorController.getCursorComponent().setScaleX(m_xScale);
        
    }

    /**
     * returns the ScaleY.
     */
    public KvsScale getYScale() {
        return m_yScale;
    }

    /**
     * Sets the Scaley.
     */
    private void setYScale(KvsScale scaleY) 
    {
        this.m_yScale = scaleY;      
        m_grid.setScaleY(scaleY);
        // Mirrors setXScale. The rectangle is anchored at the y end value, as in
        // setBackgroundColor and setZoomController.
        if(m_backRect != null)
        {
            m_backRect.setScaleY(m_yScale);
            m_backRect.setYPos(m_yScale.getEndValue());
            m_backRect.setHeightAbs(m_yScale.getResolution() - 1);
        }
        if (m_cursorController!=null)
            m_cursorController.getCursorComponent().setScaleY(m_yScale);
    }
    
    /**
     * Vertical rulers use the y scale and horizontal rulers use the x scale. If no zoom controller
     * is set yet, setZoomController picks the ruler up later.
     */
    public void setRulerLeft(KvsRuler rule){
       m_rulerLeft=rule;
       m_rulerLeft.setScale(m_yScale);
       if(m_zoomController!=null)
           m_zoomController.setRulerYLeft(m_rulerLeft);
       m_chartScrollPane.setLeftView(m_rulerLeft);
    }
    
    public void setRulerRight(KvsRuler rule){
        m_rulerRight=rule;
        m_rulerRight.setScale(m_yScale);
        if(m_zoomController!=null)
            m_zoomController.setRulerYRight(m_rulerRight);
        m_chartScrollPane.setRightView(m_rulerRight);
    }

    /**
     * Set the component at the free corner of the scroll pane
     * @param corner the component that should be set at the corner
     * @param left determine wether the upper right or upper left corner is going to be set
     */
    public void setTopCornerComponent(Component corner, boolean left)
    {
        // If no top ruler is set, a blank label is placed in the top view; m_topCornerSet limits
        // this to once. A later setRulerTop replaces the label.
        if(!m_topCornerSet && m_rulerTop == null)
        {
            m_chartScrollPane.setTopView(new KvsLabel(" "));
            m_topCornerSet = true;
        }

        if(left)
        {
            m_chartScrollPane.setCorner("upper_left", corner);    
        }
        else
        {
            m_chartScrollPane.setCorner("upper_right", corner);
        }   
    }
    
    /**
     * Set only by setTopCornerComponent.
     */
    private boolean m_topCornerSet = false;
    
    public void setRulerTop(KvsRuler rule){
        m_rulerTop=rule;
        m_rulerTop.setScale(m_xScale);
        if(m_zoomController!=null)
            m_zoomController.setRulerXUp(m_rulerTop);
        m_chartScrollPane.setTopView(rule);
    }
    
    public void setRulerBottom(KvsRuler rule){
        m_rulerBottom=rule;
        m_rulerBottom.setScale(m_xScale);
        if(m_zoomController!=null)
            m_zoomController.setRulerXDown(m_rulerBottom);
        m_chartScrollPane.setBottomView(rule);
    }
    
    
    /**
     * Gives the controller the grid, the scales and the scroll pane, adds its zoom rectangle to
     * the container, and listens for container mouse events through its resize controller.
     */
    public void setZoomController(ChartZoomController zoomController){
        m_zoomController=zoomController;
        m_zoomController.setGrid(m_grid);

        m_zoomController.setScaleX(m_xScale);
        m_zoomController.setScaleY(m_yScale);
        
        KvsChartRectangle zoomRect=m_zoomController.getZoomRectangle();
        m_chartContainer.add(zoomRect,-1);
        zoomRect.setScaleX(m_xScale);
        zoomRect.setScaleY(m_yScale);
        zoomRect.setXPos(m_xScale.getStartValue());
        zoomRect.setYPos(m_yScale.getEndValue());
        
        // Spans the full scale range by absolute difference. For example, an x start of 0 and end
        // of 100 gives a width of 100, unlike the resolution - 1 used for the back rectangle. The
        // rectangle stays hidden until the controller shows it.
        zoomRect.setHeightAbs(Math.abs(m_yScale.getEndValue()-m_yScale.getStartValue()));
        zoomRect.setWidthAbs(Math.abs(m_xScale.getEndValue()-m_xScale.getStartValue()));
        zoomRect.setVisible(false);
        
        KvsChartResizeController resizeCont=m_zoomController.getResizeController();
        m_chartContainer.addMouseListener(resizeCont);

        m_zoomController.setScrollPane(m_chartScrollPane);

        // Rulers set before the controller are handed over here.
        if(m_rulerBottom!=null)
            m_zoomController.setRulerXDown(m_rulerBottom);
        if(m_rulerLeft!=null)
            m_zoomController.setRulerYLeft(m_rulerLeft);
        if(m_rulerRight!=null)
            m_zoomController.setRulerYRight(m_rulerRight);
        if(m_rulerTop!=null)
            m_zoomController.setRulerXUp(m_rulerTop);
    }
    
    /**
     * The controller listens for mouse events on the container, and its cursor is inserted at
     * index 0, unlike the rectangles added at -1.
     */
    public void setCursorController(KvsChartCursorController controller){
        m_cursorController=controller;
        m_chartContainer.addMouseListener(m_cursorController);
        KvsChartComponent cursor=m_cursorController.getCursorComponent();
        cursor.setScaleX(m_xScale);
        cursor.setScaleY(m_yScale);
        m_chartContainer.add(cursor, 0);
    }
    
    public void addContainerMouseListener(MouseListener listener)
    {
    	m_chartContainer.addMouseListener(listener);
    }
    
    public void addChartComponent(KvsChartComponent component, int ind)
    {
    	m_chartContainer.add(component, ind);
    }

    public void setChartBorder(Border b)
    {
        m_chartContainer.setBorder(b);

        if(b != null)
        {
            // Horizontal rulers take the border's left and right insets, and vertical rulers take
            // the top and bottom insets. For example, border insets of (5,10,5,10) give the bottom
            // ruler Insets(0,10,0,10). With a null border, the ruler insets stay as they were.
            Insets insets = b.getInsets(m_chartContainer);

            //bottom ruler
            Insets edge = null;
            if(m_rulerBottom != null)
            {
                edge = new Insets(0, insets.left, 0, insets.right);
                m_rulerBottom.setInset(edge);
            }
            if(m_rulerLeft != null)
            {
                edge = new Insets(insets.top, 0, insets.bottom, 0);
                m_rulerLeft.setInset(edge);
            }
            if(m_rulerRight != null)
            {
                edge = new Insets(insets.top, 0, insets.bottom, 0);
                m_rulerRight.setInset(edge);
            }
            if(m_rulerTop != null)
            {
                edge = new Insets(0, insets.left, 0, insets.right);
                m_rulerTop.setInset(edge);
            }     
        }
    }
    
    public void invalidateContainer()
    {
    	m_chartContainer.invalidate();
    }
    
    public void addVScrollListener(AdjustmentListener listener)
    {
    	m_chartScrollPane.getVScrollbar().addAdjustmentListener(listener);
    }
    
    public void removeVScrollListener(AdjustmentListener listener)
    {
    	m_chartScrollPane.getVScrollbar().removeAdjustmentListener(listener);
    }
    
    public void setVScrollPosition(int pos)
    {
    	 // The current horizontal position is kept, so only the vertical offset changes.
    	 m_chartScrollPane. setScrollPosition( m_chartScrollPane.getHScrollPosition(), pos);
    }
}
