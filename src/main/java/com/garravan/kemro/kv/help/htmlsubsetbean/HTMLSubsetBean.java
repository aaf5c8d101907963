/*
 * Shows an HTMLSubsetComponent inside a scroll pane, with a navigation panel below it, and
 * forwards its history, cache, document-source and display calls to that component. The
 * constructor builds the GUI, then sets the document source, then wires the listeners, so the
 * component and panel exist before anything uses them. Navigation buttons call back into
 * displayNext, displayPrevious and displayTOC, and each displayed document refreshes the previous
 * and next buttons through updateNavigationPanel. Before each paint, the scroll pane's current
 * viewport size is pushed to the component.
 */
package com.garravan.kemro.kv.help.htmlsubsetbean;

import com.garravan.kemro.kv.help.pagerenderer.GUIFactory;
import com.garravan.kemro.kv.help.pagerenderer.ScrollPane;
import com.garravan.kemro.kv.help.pagerenderer.ScrollRequestListener;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class HTMLSubsetBean extends Container {
	private ScrollPane scrollPane;

	private NavigationPanel navigationPanel;

	private boolean navigationPanelEnabled;
	
	private HTMLSubsetComponent htmlSubsetComponent;
	
	// constructors
	public HTMLSubsetBean() {
		// The component starts with a null source here; setDocumentSource can supply one later.
		this(null);
	}
	
	public HTMLSubsetBean(DocumentSource documentSource) {
		// createGUI must run first, because it creates htmlSubsetComponent, which the next lines
		// dereference.
		createGUI();
		
		// navigation panel is visible per default
		navigationPanelEnabled = true;

		htmlSubsetComponent.setDocumentSource(documentSource);
		
		// Listeners are wired last, since they refer to the scroll pane, the navigation panel and
		// the component.
		installListeners();
	}
	// listener administration
	public void addDocumentDisplayListener(DocumentDisplayListener l) {
		htmlSubsetComponent.addDocumentDisplayListener(l);
	}

	public void removeDocumentDisplayListener(DocumentDisplayListener l) {
		htmlSubsetComponent.removeDocumentDisplayListener(l);
	}

	// history navigation
	public boolean isPrevious() {
		return htmlSubsetComponent.isPrevious();
	}

	public boolean isNext() {
		return htmlSubsetComponent.isNext();
	}

	public void displayNext() {
		htmlSubsetComponent.displayNext();
	}

	public void displayPrevious() {
		htmlSubsetComponent.displayPrevious();
	}

	public void setHistorySize(int maxSize) {
		// The buttons are refreshed directly here, because no document display takes place to
		// update them through the display listener.
		htmlSubsetComponent.setHistorySize(maxSize);
		// update navigation panel
		updateNavigationPanel();
	}

	public int getHistorySize() {
		return htmlSubsetComponent.getHistorySize();
	}

	public void setHistoryEnabled(boolean enabled) {
		htmlSubsetComponent.setHistoryEnabled(enabled);
	}

	public boolean isHistoryEnabled() {
		return htmlSubsetComponent.isHistoryEnabled();
	}

	public void clearHistory() {
		htmlSubsetComponent.clearHistory();
		// Re-reads isPrevious and isNext so the buttons match the emptied history.
		updateNavigationPanel();
	}

	/**
	 * Updates the viewport size of the component before painting.
	 */
	public void paint(Graphics graphics) {
		// update the viewport size to fit the new scroll pane size
		htmlSubsetComponent.setViewport(scrollPane.getViewportSize());
	
		// delegate paint to the super class
		super.paint(graphics);
	}

	// tag caching
	public void setTagCacheSize(int size) {
		htmlSubsetComponent.setTagCacheSize(size);
	}

	public int getTagCacheSize() {
		return htmlSubsetComponent.getTagCacheSize();
	}

	public void setTagCacheEnabled(boolean enabled) {
		htmlSubsetComponent.setTagCacheEnabled(enabled);
	}

	public boolean isTagCacheEnabled() {
		return htmlSubsetComponent.isTagCacheEnabled();
	}

	public void clearTagCache() {
		htmlSubsetComponent.clearTagCache();
	}

	// image caching
	public void setImageCacheSize(int size) {
		htmlSubsetComponent.setImageCacheSize(size);
	}

	public int getImageCacheSize() {
		return htmlSubsetComponent.getImageCacheSize();
	}

	public void setImageCacheEnabled(boolean enabled) {
		htmlSubsetComponent.setImageCacheEnabled(enabled);
	}

	public boolean isImageCacheEnabled() {
		return htmlSubsetComponent.isImageCacheEnabled();
	}

	public void clearImageCache() {
		htmlSubsetComponent.clearImageCache();
	}
	
	private void createGUI() {
		setLayout(new BorderLayout());

		// init scroll pane
		htmlSubsetComponent = new HTMLSubsetComponent();

		// The factory chooses the scroll pane implementation, and the component is its scrolled
		// content.
		scrollPane = GUIFactory.getInstance().createScrollPane(htmlSubsetComponent);
		add(scrollPane,BorderLayout.CENTER);
				
		// init button panel
		navigationPanel = new NavigationPanel();
		
		// The panel starts as a child at SOUTH, which matches navigationPanelEnabled being set to
		// true in the constructor.
		add(navigationPanel, BorderLayout.SOUTH);
	}
	
	private void installListeners() {
		// provide access to the scroll pane for the component
		htmlSubsetComponent.setScrollRequestListener(
			new ScrollRequestListener() {
				// The component asks only for a vertical offset, so the horizontal scroll is put
				// back to 0 each time.
				public void updatePosition(int yPosition) {
					scrollPane.scrollTo(0, yPosition);
				}

				public void validateScrollPane() {
					scrollPane.validateScrollPane();
				}
			}	
		);

		// The button actions call this bean's own public methods, so they take the same path as
		// calls from outside.
		navigationPanel.addNextActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					displayNext();
				}
			}
		);

		navigationPanel.addPreviousActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					displayPrevious();
				}
			}
		);

		navigationPanel.addTOCActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					displayTOC();
				}
			}
		);

		htmlSubsetComponent.addDocumentDisplayListener(
			new DocumentDisplayListener() {
				// Each displayed document re-reads isPrevious and isNext to enable or disable the
				// buttons.
				public void documentDisplayed(String documentName, String bookmark) {
					updateNavigationPanel();
				}
			}
		);
	}
	
	public void setDocumentSource(DocumentSource documentSource) {
		htmlSubsetComponent.setDocumentSource(documentSource);
	}
	
	public DocumentSource getDocumentSource() {
		return htmlSubsetComponent.getDocumentSource();
	}
	
	public void addCloseActionListener(ActionListener l) {
		navigationPanel.addCloseActionListener(l);
	}
	
	public void removeCloseActionListener(ActionListener l) {
		navigationPanel.removeCloseActionListener(l);
	}
	
	public void setNavigationPanelEnabled(boolean v) {
		// Acts only on a real change of state, so the panel is never added twice or removed when
		// it is absent.
		if (v && !navigationPanelEnabled) {
			add(navigationPanel,BorderLayout.SOUTH);
			
			// perform relayout
			invalidate();
			// Invalidating the container and both children and then validating makes BorderLayout
			// give the SOUTH space to, or take it back from, the scroll pane.
			navigationPanel.invalidate();
			scrollPane.invalidate();
			validate();
			
			// The flag always mirrors whether the panel is currently a child of this container.
			navigationPanelEnabled = v;
		} else if (!v && navigationPanelEnabled) {
			remove(navigationPanel);
			
			// perform relayout
			invalidate();
			navigationPanel.invalidate();
			scrollPane.invalidate();
			validate();
			
			navigationPanelEnabled = v;
		}
	}
	
	/**
	 * Shared by the display listener, setHistorySize and clearHistory to keep the button states in
	 * step with the history.
	 */
	private void updateNavigationPanel() {
		navigationPanel.setPreviousEnabled(isPrevious());
		navigationPanel.setNextEnabled(isNext());
	}
	
	public void setViewport(Dimension dim) {
		htmlSubsetComponent.setViewport(dim);
	}
	
	/**
	 * The preferred size comes from the component alone, so the navigation panel's height and the
	 * scroll pane's extras are not included.
	 */
	public Dimension getPreferredSize() {
		return htmlSubsetComponent.getPreferredSize();
	}
	
	public void displayTOC() {
		htmlSubsetComponent.displayTOC();
	}
	
	public void setTOC(String tocDocument) {
		htmlSubsetComponent.setTOC(tocDocument);
	}
	
	public void display(String documentName) {
		htmlSubsetComponent.display(documentName);
	}
	
	public void display(String documentName, String bookmark) {
		htmlSubsetComponent.display(documentName, bookmark);
	}
	
	public void displayBookmark(String bookmark) {
		htmlSubsetComponent.displayBookmark(bookmark);
	}
}
