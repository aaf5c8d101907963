package rentaria.awt.config;

/**
   Rendering toolkit, the root object for rendering queries.
   <P>
*/
public interface RenderingToolkit
{
		/**
		   Draws checkboxes.
		   @return checkbox renderer
		*/
		CheckboxRenderer getCheckboxRenderer();

		/**
		   Draws radio buttons.
		   @return radio button renderer
		*/
		RadioButtonRenderer getRadioButtonRenderer();

		/**
		   Draws buttons.
		   @return button renderer
		*/
		ButtonRenderer getButtonRenderer();

		/**
		   Draws tool buttons.
		   @return toolbutton renderer
		*/
		ToolButtonRenderer getToolButtonRenderer();

		/**
		   Draws trees.
		   @return tree renderer
		*/
		TreeRenderer getTreeRenderer();

		/**
		   Draws lists.
		   @return list renderer
		*/
		ListRenderer getListRenderer();

		/**
		   Draws tables. For header rendering, please refer to <TT>getTableHeaderRenderer</TT>.
		   @return table renderer
		*/
		TableRenderer getTableRenderer();

		/**
		   Draws text and images.
		   @return label renderer
		*/
		LabelRenderer getLabelRenderer();

		/**
		   Draws a text editor.
		   @return text editor renderer
		*/
		TextEditorRenderer getTextEditorRenderer();

		/**
		   Draws a combo box.
		   @return combo box renderer
		*/
		ComboBoxRenderer getComboBoxRenderer();

		/**
		   Draws a slider.
		   @return slider renderer
		*/
		SliderRenderer getSliderRenderer();

		/**
		   Draws scrollbars.
		   @return scrollbar renderer
		*/
		ScrollbarRenderer getScrollbarRenderer();

		/**
		   Draws progress meters.
		   @return progress meter renderer
		*/
		ProgressRenderer getProgressRenderer();

		/**
		   Draws tip windows.
		   @return tip renderer
		*/
		TipRenderer getTipRenderer();

		/**
		   Draws tab widgets.
		   @return tabs renderer
		*/
		TabsRenderer getTabsRenderer();

		/**
		   Draws list and tree selections.
		   @return selection renderer
		*/
		ItemSelectionRenderer getItemSelectionRenderer();

		/**
		   Draws iframes.
		   @return iframe renderer
		*/
		IFrameRenderer getIFrameRenderer();

		/**
		   Draws basic border styles.
		   @return border renderer
		*/
		BaseBorderRenderer getBaseBorderRenderer();

		/**
		   Draws wrapping panels.
		   @return wrapping panel renderer
		*/
		WrappingPanelRenderer getWrappingPanelRenderer();

		/**
		   Draws a table header.
		   @return table header renderer
		   @see #getTableRenderer
		*/
		TableHeaderRenderer getTableHeaderRenderer();
}
