/*
 * Supplies one fixed renderer object per widget kind to anyone who asks the toolkit, meeting the
 * RenderingToolkit interface. Every renderer is created once, as an instance field, when the
 * toolkit is built. Each getter hands back that same object on every call, so all callers of one
 * toolkit share its renderers and any state they hold. Tree, table and item-selection rendering
 * have no objects of their own: those three getters return the single DefaultRenderingToolkit held
 * in m_def.
 */
package rentaria.awt.config.rtk;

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

public final class RTKImpl implements RenderingToolkit {

    /**
     * Serves as the tree, table and item-selection renderer at once, so any replacement for it
     * must still implement all three interfaces it is returned as.
     */
    DefaultRenderingToolkit m_def = new DefaultRenderingToolkit();

    /**
     * Field initializers run before the constructor body, so every renderer exists by the time the
     * constructor prints. The fields are package-private and not final, so code in this package
     * can swap one, and later getter calls then return the swapped object.
     */
    ButtonRenderer       m_button = new EButtonRenderer();
    LabelRenderer        m_label = new ELabelRenderer();
    ScrollbarRenderer    m_scroll = new EScrollbarRenderer();
    ToolButtonRenderer   m_toolbut = new EToolButtonRenderer();
    CheckboxRenderer     m_checkbox = new ECheckboxRenderer();
    RadioButtonRenderer  m_radiobutton = new ERadioButtonRenderer();
    ComboBoxRenderer     m_combobox = new EComboBoxRenderer();

    SliderRenderer       m_slider = new ESliderRenderer();
    ProgressRenderer     m_progress = new EProgressRenderer();
    TabsRenderer         m_tabs = new ETabsRenderer();
    IFrameRenderer       m_frame = new EIFrameRenderer();
    BaseBorderRenderer   m_border = new EBaseBorderRenderer();
    TableHeaderRenderer  m_tableHeader = new ETableHeaderRenderer();
    WrappingPanelRenderer m_wrap = new EWrappingPanelRenderer();

    TipRenderer          m_tip = new ETipRenderer();
    ListRenderer         m_list = new EListRenderer();
    TextEditorRenderer   m_textEditor = new ETextEditorRenderer();

    public RTKImpl()
    {
        // Each construction writes one line to standard output, so building several toolkits
        // prints several lines.
        System.out.println("RTKImpl constructed");
    }

    /*
     * Returns the label renderer
     */
    public LabelRenderer getLabelRenderer()
    {
        // Returns the instance created when the toolkit was built, not a new one, as every getter
        // here does.
        return m_label;
    }

    /*
     * Returns the checkbox renderer
     */
    public CheckboxRenderer getCheckboxRenderer()
    {
        return m_checkbox;
    }

    /*
     * Returns the radio button renderer
     */
    public RadioButtonRenderer getRadioButtonRenderer()
    {
        return m_radiobutton;
    }

    /*
     * Returns the tool button renderer
     */
    public ToolButtonRenderer getToolButtonRenderer()
    {
        return m_toolbut;
    }
    /*
     * Returns the button renderer
     */
    public ButtonRenderer getButtonRenderer()
    {
        return m_button;
    }
    /*
     * Returns the tree renderer
     */
    public TreeRenderer getTreeRenderer()
    {
        // Returns the shared default toolkit rather than a dedicated tree renderer;
        // getTableRenderer and getItemSelectionRenderer return this very same object.
        return m_def;
    }
    /*
     * Returns the list renderer
     */
    public ListRenderer getListRenderer()
    {
        return m_list;
    }
    /*
     * Returns the table renderer
     */
    public TableRenderer getTableRenderer()
    {
        return m_def;
    }
    /*
     * Returns the combo box renderer
     */
    public ComboBoxRenderer getComboBoxRenderer()
    {
        return m_combobox;
    }
    /*
     *  Returns the slider renderer
     */
    public SliderRenderer getSliderRenderer()
    {
        return m_slider;
    }
    /*
     *  Returns the scrollbar renderer
     */
    public ScrollbarRenderer getScrollbarRenderer()
    {
        return m_scroll;

    }
    /*
     *   Returns the progress bar renderer
     */
    public ProgressRenderer getProgressRenderer()
    {
        return m_progress;
    }
    /*
     *   Returns the tip renderer
     */
    public TipRenderer getTipRenderer()
    {
        return m_tip;
    }
    /*
     *   Returns the item selection renderer
     */
    public ItemSelectionRenderer getItemSelectionRenderer()
    {
        // Same object as the tree and table renderers, so state kept for one of these uses is
        // visible to the other two.
        return m_def;
    }
    public IFrameRenderer getIFrameRenderer()
    {
        return m_frame;
    }

    public TabsRenderer getTabsRenderer()
    {
        return m_tabs;
    }

    public BaseBorderRenderer getBaseBorderRenderer()
    {
        return m_border;
    }

    public WrappingPanelRenderer getWrappingPanelRenderer()
    {
        return m_wrap;
    }
    public TableHeaderRenderer getTableHeaderRenderer()
    {
        return m_tableHeader;
    }
    public TextEditorRenderer getTextEditorRenderer()
    {
        return m_textEditor;
    }

}
