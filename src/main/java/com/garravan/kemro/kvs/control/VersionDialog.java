/*
 * Shows a modal-style dialog (via KvDialog) holding a scrolling, non-selectable tree of version
 * information. The tree's data source is set each time the dialog is shown, from Node.getModel(),
 * so the display reflects the model at that moment. The title comes from the controlTx bundle and
 * is reloaded when the language changes.
 */
package com.garravan.kemro.kvs.control;

import com.garravan.espresso.awt.border.KvEmptyBorder;
import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.tree.KvTree;
import com.garravan.util.LanguageChangedEvent;
import com.garravan.util.LanguageChangedListener;
import com.garravan.util.LanguageManager;
import com.garravan.util.MultiResourceBundle;

import java.awt.BorderLayout;
import java.awt.Container;

/**
 * Displays version info.
 */
public class VersionDialog extends KvDialog
        implements LanguageChangedListener {
    protected KvTree tree;

    public VersionDialog() {
        super(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx",
                "btnVersion"));
        LanguageManager.sharedInstance().addLanguageChangedListener(this);
        
        Container contentPane = getContent();
        contentPane.setLayout(new BorderLayout());
        tree = new KvTree();
        tree.setSelectionEnabled(false);
        KvPanel scrollPanel = tree.getScrollPanel();
        scrollPanel.setBorder(new KvEmptyBorder(5, 5, 5, 5));
        // The preferred size is set before pack(), so the dialog opens at about 500 by 400 plus
        // borders.
        scrollPanel.setPreferredSize(500, 400);
        contentPane.add(scrollPanel, BorderLayout.CENTER);
        pack();
    }

    protected void onShow() {
        super.onShow();
        // Assigned on every show rather than once in the constructor.
        tree.setTreeDataSource(Node.getModel());
    }

    public void languageChanged(LanguageChangedEvent e) {
        setTitle(MultiResourceBundle.getStringResource(
                "com.garravan.kemro.kv.control.text.controlTx", "btnVersion"));
    }
}
