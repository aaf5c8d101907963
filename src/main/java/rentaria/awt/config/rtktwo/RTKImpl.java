/*
 * Builds one renderer of each kind when the toolkit is constructed and hands out those same
 * instances through the getters. Trees, tables and item selection are all served by one shared
 * DefaultRenderingToolkit. The constructor reads a system property once and passes the result to
 * most of the renderers through setForcedColors, so the colour mode is fixed at construction time.
 * Later changes to the property have no effect on an existing toolkit.
 */
package rentaria.awt.config.rtktwo;

import rentaria.awt.config.BaseBorderRenderer;
import rentaria.awt.config.ButtonRenderer;
import rentaria.awt.config.CheckboxRenderer;
import rentaria.awt.config.ComboBoxRenderer;
import rentaria.awt.config.DefaultRenderingToolkit;
import rentaria.awt.config.IFrameRenderer;
import rentaria.awt.config.ItemSelectionRenderer;
import rentaria.awt.config.LabelRenderer;
import rentaria.awt.config.ListRenderer;
import rentaria.awt.config.ProgressRenderer;
import rentaria.awt.config.RadioButtonRenderer;
import rentaria.awt.config.RenderingToolkit;
import rentaria.awt.config.ScrollbarRenderer;
import rentaria.awt.config.SliderRenderer;
import rentaria.awt.config.TableHeaderRenderer;
import rentaria.awt.config.TableRenderer;
import rentaria.awt.config.TabsRenderer;
import rentaria.awt.config.TextEditorRenderer;
import rentaria.awt.config.TipRenderer;
import rentaria.awt.config.ToolButtonRenderer;
import rentaria.awt.config.TreeRenderer;
import rentaria.awt.config.WrappingPanelRenderer;

/**
 * The RTKImpl class is the main class which ties the different UI delegates
 * together into a usable package.
 */
public final class RTKImpl implements RenderingToolkit
{
    
    // default renderers used for trees, tables and item selection
    DefaultRenderingToolkit m_def = new DefaultRenderingToolkit(); 

    // renderers provided by this toolkit
    ButtonRenderer m_button = new EButtonRenderer();
    /**
     * These fields are not final, and the constructor casts them back to their E classes, so each
     * must still hold the instance created here when the constructor body runs.
     */
    LabelRenderer m_label = new ELabelRenderer();
    ScrollbarRenderer m_scroll = new EScrollbarRenderer();
    ToolButtonRenderer m_toolbut = new EToolButtonRenderer();
    CheckboxRenderer m_checkbox = new ECheckboxRenderer();
    RadioButtonRenderer m_radiobutton = new ERadioButtonRenderer();
    ComboBoxRenderer m_combobox = new EComboBoxRenderer();
    SliderRenderer m_slider = new ESliderRenderer();
    ProgressRenderer m_progress = new EProgressRenderer();
    TabsRenderer m_tabs = new ETabsRenderer();
    IFrameRenderer m_frame = new EIFrameRenderer();
    BaseBorderRenderer m_border = new EBaseBorderRenderer();
    TableHeaderRenderer m_tableHeader = new ETableHeaderRenderer();
    WrappingPanelRenderer m_wrap = new EWrappingPanelRenderer();
    TipRenderer m_tip = new ETipRenderer();
    ListRenderer m_list = new EListRenderer();
    TextEditorRenderer m_textEditor = new ETextEditorRenderer();

    /**
     * Appended to the banner that the constructor prints to standard output.
     */
    static final private String BUILD_DATE = "Thu Sep 14 14:47:28 2000";

    /**
     * Field initializers run before this body, so every renderer already exists when
     * setForcedColors is applied to it below. The table header and tip renderers are not passed
     * the setting and keep their own defaults.
     */
    public RTKImpl( )
    {	    
	// print the version banner
        System.out.println( "Rentaria RTK Two (SPL) [" + BUILD_DATE +"]");

        boolean useForced = false;
        // Stays null when the property is absent or the read is refused, and both cases leave
        // forced colours off.
        String temp = null;

        // the property read may be denied by a security manager
        try
        {temp = System.getProperty(
                            "rentaria.awt.config.rtktwo.RTKBase.setForcedColors");}
        catch (SecurityException e)
        {temp = null;}

        // Only the text "true" enables forced colours, matched without regard to case: "TRUE"
        // enables them, while "yes", "1" or an empty value leave them off.
        useForced = (temp != null && temp.equalsIgnoreCase( "true")) ? true : false;

        // The warning is printed only when forced colours are on, so with the default setting the
        // banner is the only output.
        if ( useForced)
             System.out.println( "Warning: overriding SystemColor values.");
        
        ((EButtonRenderer)m_button).setForcedColors( useForced);
        ((ELabelRenderer)m_label).setForcedColors( useForced);
        ((EScrollbarRenderer)m_scroll).setForcedColors( useForced);
        ((EToolButtonRenderer)m_toolbut).setForcedColors( useForced);
        ((ECheckboxRenderer)m_checkbox).setForcedColors( useForced);
        ((ERadioButtonRenderer)m_radiobutton).setForcedColors( useForced);
        ((EComboBoxRenderer)m_combobox).setForcedColors( useForced);
        ((ESliderRenderer)m_slider).setForcedColors( useForced);
        ((EProgressRenderer)m_progress).setForcedColors( useForced);
        ((ETabsRenderer)m_tabs).setForcedColors( useForced);
        ((EIFrameRenderer)m_frame).setForcedColors( useForced);
        ((EBaseBorderRenderer)m_border).setForcedColors( useForced);
        ((EWrappingPanelRenderer)m_wrap).setForcedColors( useForced);
        ((EListRenderer)m_list).setForcedColors( useForced);
        ((ETextEditorRenderer)m_textEditor).setForcedColors( useForced);
    }

	/**
	 * Each getter returns the same instance on every call, so any colour change made through one
	 * caller is seen by all others.
	 */
	public LabelRenderer			getLabelRenderer()		{return m_label;}
	public CheckboxRenderer			getCheckboxRenderer()	{return m_checkbox;}
	public RadioButtonRenderer		getRadioButtonRenderer(){return m_radiobutton;}
	public ToolButtonRenderer		getToolButtonRenderer()	{return m_toolbut;}
	public ButtonRenderer			getButtonRenderer() 	{return m_button;}
	/**
	 * The same m_def object is also returned by getTableRenderer and getItemSelectionRenderer.
	 */
	public TreeRenderer				getTreeRenderer() 		{return m_def;}
	public ListRenderer				getListRenderer() 		{return m_list;}
	public TableRenderer			getTableRenderer()		{return m_def;}
	public ComboBoxRenderer			getComboBoxRenderer()	{return m_combobox;}
	public SliderRenderer			getSliderRenderer()		{return m_slider;}
	public ScrollbarRenderer		getScrollbarRenderer()	{return m_scroll;}
	public ProgressRenderer			getProgressRenderer()	{return m_progress;}
	public TipRenderer				getTipRenderer()        {return m_tip;}
	public ItemSelectionRenderer	getItemSelectionRenderer()	{return m_def;}
	public IFrameRenderer			getIFrameRenderer()		{return m_frame;}
	public TabsRenderer			    getTabsRenderer()       {return m_tabs;}	
	public BaseBorderRenderer		getBaseBorderRenderer()	{return m_border;}	
	public WrappingPanelRenderer	getWrappingPanelRenderer()	{return m_wrap;}
	public TableHeaderRenderer	    getTableHeaderRenderer()	{return m_tableHeader;}
    public TextEditorRenderer       getTextEditorRenderer()     {return m_textEditor; }
}
