package rentaria.awt;

/**
 * This class exposes some methods of the internal root panel like
 * ERootPanel.registerInternalWindow() making it possible to
 * peek some internal information about modality.
 *
 */
public class KvRootPanel extends ERootPanel {

	/** Also passes the popup state of the registered window to the modal filler. */
	void registerInternalWindow(EInternalWindow iwin) {
		// The superclass registers the window first. The filler then takes the popup state of the
		// most recently registered window.
		super.registerInternalWindow(iwin);
		if (m_modalFiller != null) {
			m_modalFiller.setPopup(iwin.isPopup());
		}
	}

	/** Returns the number of open modal windows. */
	public int getOpenModalCount() {
		return m_openModalCount;
	}

	/** Fetches the top-most modal dialog. */
	public EInternalWindow getTopMostModalDialog() {
		// Returns null whenever no modal window is open, even if m_topMostModal still holds a
		// reference.
		return m_openModalCount > 0 ? m_topMostModal : null;
	}

}
