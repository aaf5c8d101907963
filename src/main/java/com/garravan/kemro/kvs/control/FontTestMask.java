/*
 * Builds a test screen that shows one 256-character block of a chosen font as a 16 by 16 grid of
 * cells, each with a glyph and its hex code. Four combo boxes pick the font name, style, size and
 * block. Any action on them runs update(), which reads all four back and pushes the block and font
 * into the grid. The arrow buttons step the block with wrap-around, select it in the block combo
 * box and then run update().
 */
package com.garravan.kemro.kvs.control;

import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.kemro.kv.widgets.KvComboListBox;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.KvPopupComboListBox;
import com.garravan.kemro.kv.widgets.list.KvDefaultListModel;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;

import rentaria.awt.borders.BevelBorder;
import rentaria.datasource.list.ListDataSource;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * Test mask showing the glyphs of a selectable font, 256 characters per code
 * page.
 */
public class FontTestMask extends KvsMask implements ActionListener {
	
	/**
	 * Current block number, 0 to 255; update() reloads it from the block combo box, and the arrow
	 * buttons step it from there.
	 */
	protected int cp;
	protected GlyphGrid glyphgrid = new GlyphGrid(this);
	
	protected KvPanel jPanel1 = new KvPanel();
	protected KvPopupComboListBox jComboBox1;
	protected KvPopupComboListBox jComboBox2;
	protected KvPopupComboListBox jComboBox3;
	protected KvPopupComboListBox jComboBox4;
	protected KvButton jButton1 = new KvButton();
	protected KvButton jButton2 = new KvButton();
	
	public FontTestMask() {
		jbInit();
	}
	
	private void jbInit() {
		setTitle("FontTestMask");
		
		KvDefaultListModel dataSource = new KvDefaultListModel();
		dataSource.writeBegin();
		String[] names = getToolkit().getFontList();
		for (int u = 0; u < names.length; ++u) {
			dataSource.addData(names[u]);
		}
		dataSource.writeFinish();
		jComboBox1 = new KvPopupComboListBox(dataSource);
		jComboBox1.getListBox().selectRow(0);
		
		dataSource = new KvDefaultListModel();
		dataSource.writeBegin();
		// The order matters: update() passes the selected row index as the Font style, and rows 0
		// to 3 match Font.PLAIN, BOLD, ITALIC and BOLD|ITALIC.
		dataSource.addData("plain");
		dataSource.addData("bold");
		dataSource.addData("italic");
		dataSource.addData("bolditalic");
		dataSource.writeFinish();
		jComboBox2 = new KvPopupComboListBox(dataSource);
		jComboBox2.getListBox().selectRow(0);
		
		dataSource = new KvDefaultListModel();
		dataSource.writeBegin();
		// Sizes 6 to 48; row 10, selected below, is size 16.
		for (int i = 6; i < 49; i++)
			dataSource.addData(new Integer(i));
		dataSource.writeFinish();
		jComboBox3 = new KvPopupComboListBox(dataSource);
		jComboBox3.getListBox().selectRow(10);
		
		dataSource = new KvDefaultListModel();
		dataSource.writeBegin();
		// Block numbers 0 to 255, one per row, so a row index equals its block number, which the
		// arrow buttons rely on when they select row cp.
		for (int u = 0; u < 256; ++u) {
			dataSource.addData(new Integer(u));
		}
		dataSource.writeFinish();
		jComboBox4 = new KvPopupComboListBox(dataSource);
		jComboBox4.getListBox().selectRow(0);
		
		jComboBox1.addActionListener(this);
		jComboBox2.addActionListener(this);
		jComboBox3.addActionListener(this);
		jComboBox4.addActionListener(this);
		
		jPanel1.setLayout(new GridLayout(1, 0));
		
		jButton1.setLabel(">");
		jButton1.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent event) {
				jButton1_actionPerformed(event);
			}
		});
		jButton2.setLabel("<");
		jButton2.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent event) {
				jButton2_actionPerformed(event);
			}
		});
		
		KvScrollPanel scrollPane = createScrollPane();
		scrollPane.setView(glyphgrid);
		scrollPane.addAncestorListener(scrollPane);
		this.add(scrollPane, BorderLayout.CENTER);
		
		Font font = new Font("Dialog", Font.BOLD, 16);
		jComboBox1.setFont(font);
		jComboBox1.getListBox().setFont(font);
		
		jComboBox2.setFont(font);
		jComboBox2.getListBox().setFont(font);
		
		jComboBox3.setFont(font);
		jComboBox3.getListBox().setFont(font);
		
		jComboBox4.setFont(font);
		jComboBox4.getListBox().setFont(font);
		
		jPanel1.add(jComboBox1, null);
		jPanel1.add(jComboBox2, null);
		jPanel1.add(jComboBox3, null);
		jPanel1.add(jComboBox4, null);
		jPanel1.add(jButton2, null);
		jPanel1.add(jButton1, null);
		
		this.add(jPanel1, BorderLayout.NORTH);
		
		// Fills the grid once with the initial selections, since no combo box action has fired
		// yet.
		update();
	}
	
	/**
	 * Reads the row at the selected index between readBegin and readFinish, and releases the data
	 * source in finally even if getData throws.
	 */
	private Object getSelectedItem(KvComboListBox combo) {
		// get the selected entry of the combo box
		ListDataSource ds = combo.getListDataSource();
		Object obj = null;
		ds.readBegin();
		try {
			obj = ds.getData(combo.getSelectedIndex());
		} finally {
			ds.readFinish();
		}
		return obj;
	}
	
	public void actionPerformed(ActionEvent ae) {
		update();
	}
	
	private void update() {
		// Taken from the combo box rather than from cp, so after any selection cp matches what is
		// shown.
		cp = ((Integer) getSelectedItem(jComboBox4)).intValue();
		glyphgrid.setCodePage(cp);
		// get selected Font name
		Font font = new Font(getSelectedItem(jComboBox1).toString(),
				jComboBox2.getSelectedIndex(),
				((Integer) getSelectedItem(jComboBox3)).intValue());
		glyphgrid.setGlyphFont(font);
		validate();
		repaint();
	}
	
	/**
	 * Steps forward with wrap-around: 255 becomes 256, and modulo 256 gives 0.
	 */
	void jButton1_actionPerformed(ActionEvent event) {
		cp++;
		cp %= 256;
		jComboBox4.getListBox().selectRow(cp);
		update();
	}
	
	/**
	 * Steps back: 0 becomes -1 and wraps to 255.
	 */
	void jButton2_actionPerformed(ActionEvent event) {
		cp--;
		if (cp < 0)
			cp = 255;
		jComboBox4.getListBox().selectRow(cp);
		update();
	}
	
	void jComboBox3_actionPerformed(ActionEvent event) {
	}
	
	// dummy panel to display a single glyph character according to a font and a
	// char
	private static class Glyphpanel extends KvPanel implements MouseListener {
		
		char ch;
		KvLabel glyphLabel, codeLabel;
		private final FontTestMask owner;
		
		Glyphpanel(FontTestMask parent) {
			super(new GridLayout(2, 1));
			owner = parent;
			glyphLabel = new KvLabel();
			codeLabel = new KvLabel();
			setBorder(new BevelBorder());
			glyphLabel.setCentered(true);
			codeLabel.setCentered(true);
			this.add(glyphLabel);
			this.add(codeLabel);
		}
		
		/**
		 * A cell whose character is 0 is squeezed to 1 pixel wide, which happens only for the
		 * first cell of block 0.
		 */
		public Dimension getPreferredSize() {
			Dimension d = super.getPreferredSize();
			if (ch == 0) {
				d.width = 1; // hide empty glyphes
			}
			return d;
		}
		
		public void setGlyphFont(Font font) {
			glyphLabel.setFont(font);
			invalidate();
		}
		
		/**
		 * Only ch[0] is stored, but glyphLabel shows the whole array. For 0x41, glyphLabel shows "A"
		 * and codeLabel "41".
		 */
		public void setChar(char ch[]) {
			this.ch = ch[0];
			glyphLabel.setLabel(String.valueOf(ch));
			codeLabel.setLabel(Integer.toHexString((int) this.ch));
			glyphLabel.invalidate();
			codeLabel.invalidate();
		}
		
		/***********************************************
		 * mouse listener events
		 ***********************************************/
		
		public void mouseClicked(MouseEvent me) {
		}
		
		public void mousePressed(MouseEvent me) {
		}
		
		public void mouseReleased(MouseEvent me) {
		}
		
		public void mouseEntered(MouseEvent me) {
		}
		
		public void mouseExited(MouseEvent me) {
		}
	}
	
	// small glue-code to arrange the whole shebang...
	private static class GlyphGrid extends KvPanel {
		Glyphpanel p[][];
		private final FontTestMask owner;
		
		GlyphGrid(FontTestMask parent) {
			// Zero rows and 16 columns: the layout adds rows as needed, so the 256 cells form a 16
			// by 16 grid filled row by row.
			super(new GridLayout(0, 16));
			owner = parent;
			p = new Glyphpanel[16][16];
			for (int j = 0; j < p.length; j++) {
				for (int i = 0; i < p[j].length; i++) {
					p[j][i] = new Glyphpanel(parent);
					this.add(p[j][i]);
				}
			}
		}
		
		public void setCodePage(int cp) {
			char ch[] = new char[1];
			// First character of the block: block 3 gives 768 (0x300) and its last cell 0x3FF;
			// block 255 ends at 0xFFFF, so the char never overflows.
			char base = (char) (cp * 256);
			for (int j = 0; j < p.length; j++)
				for (int i = 0; i < p[j].length; i++) {
					// Post-increment fills cells in row order; reusing one array works because
					// setChar keeps ch[0] and String.valueOf copies the array at once.
					ch[0] = base++;
					p[j][i].setChar(ch);
				}
			invalidate();
		}
		
		/**
		 * Sets the font on each cell's glyph label only; the hex code labels keep their font.
		 */
		public void setGlyphFont(Font font) {
			for (int j = 0; j < p.length; j++)
				for (int i = 0; i < p[j].length; i++)
					p[j][i].setGlyphFont(font);
		}
		
	}
	
}
