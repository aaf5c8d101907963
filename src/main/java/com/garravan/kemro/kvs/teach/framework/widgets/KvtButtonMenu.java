/*
 * Shows a vertical menu of toggle buttons whose labels, icons and backgrounds come from a model
 * held by a vis item, with up and down buttons to scroll when the model has more entries than the
 * menu has buttons. setVisItem builds a fixed set of SwitchButtons. setModel then decides how many
 * slots are shown. reloadModel maps each slot i to model index i plus m_scrollOffset.
 * actionPerformed either scrolls or reports the clicked model index to the vis item; in radio mode
 * it also records the highlighted entry, which SwitchButton reads while painting through render
 * flag 2. Button sizes live in static fields, so every menu instance shares them.
 */
package com.garravan.kemro.kvs.teach.framework.widgets;

import com.garravan.espresso.awt.border.KvTitledBorder;
import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.KvTouchUI;
import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.teach.framework.model.KvtButtonMenuModel;
import com.garravan.kemro.kvs.teach.framework.model.KvtButtonMenuVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.util.KvtMultiSizeImage;
import com.garravan.kemro.kvs.teach.util.KvtSystem;
import com.garravan.util.ImageLoader;
import com.garravan.util.Utilities;

import rentaria.awt.config.ButtonRenderer;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class KvtButtonMenu extends KvPanel implements KvtVisItemControl, ActionListener {
	/**
	 * Loaded once per class, so every menu uses the same arrow icons.
	 */
	private static Image IMAGE_UP = ImageLoader.loadIcon("com/garravan/kemro/kvs/teach/image/up_m.gif");
	private static Image IMAGE_DOWN = ImageLoader.loadIcon("com/garravan/kemro/kvs/teach/image/down_m.gif");
	private KvtButtonMenuVisItem m_visItem;
	private SwitchButton[] m_buttons;
	private KvtButtonMenuModel m_model;
	private KvPanel m_content;
	private KvButton m_up;
	private KvButton m_down;
	private int m_menueCount; // the number of buttons the menu has (without
								// the scroll buttons)
	private int m_avaiableButtons; // the number of buttons that are displayed
	private int m_modelSize; // number of entries in the model
	private int m_scrollOffset; // the offset of the first displayed button
	private boolean m_isFlat = false;
	private boolean m_isRadio = false;
	private SwitchButton m_pressedButton = null;
	private int m_pressedIndex = -1; // model index of the highlighted entry, -1 for none
	/**
	 * Taken from the vis item; when it is a KvtMultiSizeImage, paint draws it in place of the
	 * highlighted button's own background image.
	 */
	private Object m_selection = null;

	/**
	 * Width of the coloured marker stripe kept free at the right edge of each button when not
	 * using IMM rendering; defaults to 6.
	 */
	private static int markerWidth = KvTouchUI.getIntProperty("button.marker.with", 6);

	public void free() {
	}

	/**
	 * Scroll buttons start present but are shown or hidden later by setModel, depending on whether
	 * the model fits.
	 */
	public KvtButtonMenu() {
		m_content = new KvPanel(new BorderLayout(5, 5));
		m_up = new MyScrollButton();
		m_down = new MyScrollButton();
		add(m_content, BorderLayout.CENTER);
		add(m_up, BorderLayout.NORTH);
		add(m_down, BorderLayout.SOUTH);
		add(new MySpacer(), BorderLayout.WEST);
		add(new MySpacer(), BorderLayout.EAST);
		m_up.setIcon(IMAGE_UP);
		m_down.setIcon(IMAGE_DOWN);
		m_up.addActionListener(this);
		m_down.addActionListener(this);

		m_content.setOpaque(false);
		setOpaque(false);
		setBackground(KvConstants.APP_BG);
		m_content.setBackground(KvConstants.APP_BG);
		if (!KvtSystem.isIMMRendering) {
			KvTitledBorder border = new KvTitledBorder();
			border.setTitleString(null);
			setBorder(border);

		}
	}

	public KvtVisItem getVisItem() {
		return null;
	}

	/**
	 * Makes each scroll button half as tall as one menu slot: height 400 with 5 entries gives 400
	 * / 5 / 2 = 40. m_menueCount must already be set by setVisItem because it is a divisor here.
	 * The size is static, so it applies to both scroll buttons of every menu.
	 */
	public void setBounds(int x, int y, int width, int height) {
		int h = height / m_menueCount / 2;
		MyScrollButton.d = new Dimension(10, h);

		super.setBounds(x, y, width, height);
	}

	public void setVisItem(KvtVisItem visItem) {
		if (visItem instanceof KvtButtonMenuVisItem) {
			// Button width is one eighth of the mask pane width minus 10; a width of 800 gives 90.
			int buttonW = KvFrame.getInstance().getMaskPane().getSize().width / 8 - 10;
			m_visItem = (KvtButtonMenuVisItem) visItem;
			int cnt = -1;
			if (m_buttons != null) {
				cnt = m_buttons.length;
			}
			m_selection = m_visItem.getSelectionBackground();
			m_isFlat = m_visItem.isFlatMode();
			m_isRadio = m_visItem.isRadioMode();
			// Buttons are rebuilt only when the menu count changes. On the first call cnt is -1,
			// so they are always built then; otherwise the existing buttons keep their earlier
			// colours.
			if (cnt != m_visItem.getMenuCount()) {
				m_menueCount = m_visItem.getMenuCount();
				m_buttons = new SwitchButton[m_menueCount];
				// In IMM rendering there is no stripe; otherwise the button is narrowed by the
				// marker width, and that width is reserved for the stripe.
				if (KvtSystem.isIMMRendering) {
					SwitchButton.d = new Dimension(buttonW, 10);
					SwitchButton.m_stripeWidth = 0;
				} else {
					SwitchButton.d = new Dimension(buttonW - markerWidth, 10);
					SwitchButton.m_stripeWidth = markerWidth;
				}

				for (int i = 0; i < m_menueCount; i++) {
					m_buttons[i] = new SwitchButton(i, this);
					m_buttons[i].addActionListener(this);
					m_buttons[i].setBackground(m_visItem.getBackgroundColor());
					m_buttons[i].setForeground(m_visItem.getForegroundColor());
				}

			}
			setModel((KvtButtonMenuModel) m_visItem.getModel());

		}
	}

	/**
	 * Event type 0 redoes the whole setup, 1 returns without repainting, 2, 3 and 6 reload the
	 * model with the existing buttons, and 4 applies the enabled and visible state.
	 */
	public void visItemChanged(KvtChangedEvent ev) {
		if (m_visItem != null) {
			switch (ev.getEventType()) {
			case 0:
				setVisItem(m_visItem);
				break;
			case 1:
				return;
			case 2:
			case 3:
			case 6:
				m_isFlat = m_visItem.isFlatMode();
				m_isRadio = m_visItem.isRadioMode();
				setModel((KvtButtonMenuModel) m_visItem.getModel());
				break;
			case 4:
				m_isFlat = m_visItem.isFlatMode();
				m_isRadio = m_visItem.isRadioMode();
				setEnabled(m_visItem.isEnabled());
				setVisible(m_visItem.isVisible());
				break;
			default:
				break;
			}
		}
		repaint();
	}

	/**
	 * Scroll position and highlight are reset even when the model is null, though the old model is
	 * kept then. With 5 menu buttons, a model of 8 gives 4 slots plus the scroll buttons; a model
	 * of 5 gives 5 slots and no scroll buttons.
	 */
	private void setModel(KvtButtonMenuModel model) {
		m_pressedButton = null;
		m_pressedIndex = -1;
		m_scrollOffset = 0;
		if (model != null) {
			m_model = model;
			m_modelSize = m_model.size();
			if (m_modelSize > m_menueCount) {
				m_avaiableButtons = m_menueCount - 1;
			} else {
				m_avaiableButtons = m_menueCount;
			}
			// Cleared because reloadModel adds the slot buttons again each time.
			m_content.removeAll();
			m_content.setLayout(new KvtGridLayout(m_avaiableButtons, 1, 5, 5));
			m_up.setVisible(m_avaiableButtons != m_menueCount);
			m_down.setVisible(m_avaiableButtons != m_menueCount);

			reloadModel();
			validate();
		}
		repaint();
	}

	/**
	 * With offset 2, 4 slots and a model of 8, slots show indices 2 to 5; down stays enabled
	 * because 2 + 4 < 8, and up because the offset is above 0.
	 */
	private void reloadModel() {
		if (m_model != null) {
			m_up.setEnabled(m_scrollOffset > 0);
			m_down.setEnabled(m_scrollOffset + m_avaiableButtons < m_modelSize);
			for (int i = 0; i < m_avaiableButtons; i++) {
				int index = i + m_scrollOffset;
				m_buttons[i].m_background = m_model.getBackground(index);
				Image img = m_model.getIcon(index);
				m_buttons[i].setImage(img);

				// An icon replaces the text only once its height is known and positive; an icon
				// that has not loaded yet falls back to the text.
				if ((img != null) && (img.getHeight(this) > 0)) {
					m_buttons[i].setText(null);
				} else {
					m_buttons[i].setText(m_model.getText(index));

				}
				// Slots past the last model entry are hidden when the model is smaller than the
				// menu.
				m_buttons[i].setVisible(index < m_modelSize);
				m_buttons[i].invalidate();
				m_content.add(m_buttons[i]);
			}
			// The highlight is tracked by model index, so after scrolling it moves to the slot now
			// showing that entry, or to none when the entry has scrolled out of view.
			m_pressedButton = (m_pressedIndex >= m_scrollOffset && m_pressedIndex < m_scrollOffset + m_avaiableButtons)
					? m_buttons[m_pressedIndex - m_scrollOffset] : null;
			m_content.validate();
			repaint();
		}
	}

	/**
	 * SwitchButton overrides setEnabled to gate only its events, so disabled menu buttons still
	 * draw as before.
	 */
	public void setEnabled(boolean b) {
		super.setEnabled(b);
		if (m_buttons != null) {
			for (int i = 0; i < m_buttons.length; i++) {
				m_buttons[i].setEnabled(b);
			}
		}
		if (m_up != null) {
			m_up.setEnabled(b);
		}
		if (m_down != null) {
			m_down.setEnabled(b);
		}
	}

	public void actionPerformed(ActionEvent e) {
		if (m_visItem != null) {
			Object b = e.getSource();
			if (m_up.equals(b)) {
				// Up never goes below 0, and down never goes past modelSize minus the number of
				// slots: with 8 entries and 4 slots the offset stops at 4.
				m_scrollOffset = Math.max(0, m_scrollOffset - 1);
				reloadModel();
			} else if (m_down.equals(b)) {
				m_scrollOffset = Math.min(m_modelSize - m_avaiableButtons, m_scrollOffset + 1);
				reloadModel();
			} else if (b instanceof SwitchButton) {
				// Clicking the highlighted button again clears the highlight and reports null
				// data.
				if (b.equals(m_pressedButton)) {
					m_pressedButton = null;
					m_pressedIndex = -1;
					((SwitchButton) b).repaint();
					m_visItem.setData(null);
				} else {
					// Reports the model index, which is the slot position plus the offset. The
					// highlight update runs later on the event queue; the radio branch reads
					// m_scrollOffset at that time, and non-radio mode always ends with no
					// highlight.
					m_visItem.setData(new Integer(((SwitchButton) b).pos + m_scrollOffset));
					Utilities.invokeLater(new Runnable() {
						public void run() {
							if (m_isRadio) {
								SwitchButton help = m_pressedButton;
								m_pressedButton = (SwitchButton) b;
								m_pressedIndex = m_pressedButton.pos + m_scrollOffset;
								m_pressedButton.repaint();
								if (help != null) {
									help.repaint();
								}
							} else {
								m_pressedButton = null;
								m_pressedIndex = -1;
							}
						}
					});
				}
			}

		}

	}

	/**
	 * One slot of the menu; pos is the slot index, not the model index.
	 */
	private static class SwitchButton extends KvButton {
		private int pos;
		/**
		 * A Color here is drawn as the side stripe, and a KvtMultiSizeImage as the whole button
		 * background.
		 */
		private Object m_background = null;
		/**
		 * Kept apart from the component's enabled state: isEnabled() always returns true, while
		 * this flag decides whether events are processed and actions fired.
		 */
		private boolean isEnabled = true;
		private KvtButtonMenu m_parent;
		private static int m_stripeWidth = 0;

		private static Dimension d = new Dimension(10, 30);

		public Dimension getPreferredSize() {
			return d;
		}

		public SwitchButton(int position, KvtButtonMenu parent) {
			super();
			this.pos = position;
			this.m_parent = parent;
		}

		/**
		 * Flag 2 marks the highlighted button; paint treats flag 2 or 4 as selected and switches
		 * to the selected font colour.
		 */
		public long getRenderFlags() {
			long flags = super.getRenderFlags();
			if ((m_parent != null) && (this.equals(m_parent.m_pressedButton))) {
				flags = flags | 2L;
			}
			return flags;
		}

		/**
		 * The foreground is changed only for this paint and put back at the end.
		 */
		public void paint(Graphics g) {
			Color fg = getForeground();
			long flags = getRenderFlags();
			if (((flags & 2L) == 2L)
					|| ((flags & 4L) == 4L)) {
				setForeground(KvConstants.COL_FONT_SELECTED);
			}

			Rectangle rectangle = getBounds();
			ButtonRenderer buttonrenderer = getButtonRenderer();
			// Counts as pressed only while the mouse is both over the button and held down.
			boolean pressed = m_mouseover && m_mousepressed;
			setSelected(pressed);
			rectangle.y = 0;
			rectangle.x = 0;
			// The image is fetched at the button's current size.
			if (m_background instanceof KvtMultiSizeImage) {
				if ((m_parent != null) && (this.equals(m_parent.m_pressedButton))
						&& (m_parent.m_selection instanceof KvtMultiSizeImage)) {
					g.drawImage(((KvtMultiSizeImage) m_parent.m_selection).getImage(rectangle.width, rectangle.height),
							rectangle.x, rectangle.y, this);
				} else {
					g.drawImage(((KvtMultiSizeImage) m_background).getImage(rectangle.width, rectangle.height),
							rectangle.x, rectangle.y, this);
				}
			} else {
				Color stripeColor = null;
				if (m_background instanceof Color) {
					stripeColor = (Color) m_background;
				}
				buttonrenderer.drawButton(g, rectangle, flags, this);

				// button background color
				g.setColor(getBackground());

				if (m_background instanceof Color) {
					stripeColor = (Color) m_background;
				}
				// While pressed, the stripe is drawn white whatever the entry's colour.
				if (pressed) {
					stripeColor = Color.white;
				}
				if (!m_parent.m_isFlat) {
					// 3d mode
					buttonrenderer.drawButton(g, rectangle, flags, this);
					if (stripeColor != null) {
						Dimension d = getSize();
						g.setColor(stripeColor);
						if (((flags & 2L) == 2L)
								|| ((flags & 4L) == 4L)) {
							// A selected button gets a taller stripe: at height 40 it spans y 2 to
							// 36, against 4 to 36 otherwise.
							g.fillRect(d.width - m_stripeWidth - 1, 2, m_stripeWidth, d.height - 6);
						} else {
							g.fillRect(d.width - m_stripeWidth - 1, 4, m_stripeWidth, d.height - 8);
						}
					}
				} else {
					// flat mode
					g.fillRect(0, 0, rectangle.width - 1, rectangle.height - 1);
					if (stripeColor != null) {
						g.setColor(stripeColor);
						g.fillRect(rectangle.width - m_stripeWidth - 1, 0, m_stripeWidth, rectangle.height - 1);

					}
					g.setColor(KvConstants.COL_BG_DISABLED_DARK);
					g.drawRect(0, 0, rectangle.width - 1, rectangle.height - 1);

				}
			}

			if (pressed) {
				// Deliberate assignment: the content is shifted by one pixel only if the renderer
				// indents pressed buttons.
				if (pressed = buttonrenderer.indentWhenPressed()) {
					rectangle.x++;
					rectangle.y++;
				}
			}
			Insets insets = buttonrenderer.getButtonInsets(flags, this);
			rectangle.x += insets.left;
			rectangle.y += insets.top;
			// The stripe width is also removed so the label does not overlap the stripe.
			rectangle.width -= insets.left + insets.right + m_stripeWidth;
			rectangle.height -= insets.top + insets.bottom;
			paintItem(g, rectangle);
			setForeground(fg);

		}

		public void setEnabled(boolean enable) {
			isEnabled = enable;
		}

		/**
		 * Drops all input while this button's own flag is off.
		 */
		protected void processEvent(AWTEvent e) {
			if (isEnabled)
				super.processEvent(e);
		}

		protected void fireActionEvent() {
			if (isEnabled)
				super.fireActionEvent();
		}

		public boolean isEnabled() {
			return true;
		}

	}

	/**
	 * Fixed 2 by 2 filler used as a narrow margin on the left and right.
	 */
	private static class MySpacer extends KvPanel {
		private static Dimension d = new Dimension(2, 2);

		public Dimension getPreferredSize() {
			return d;
		}
	}

	/**
	 * Its height is replaced by KvtButtonMenu.setBounds; the field is static and shared.
	 */
	private static class MyScrollButton extends KvButton {
		private static Dimension d = new Dimension(10, 25);

		public Dimension getPreferredSize() {
			return d;
		}

	}
}
