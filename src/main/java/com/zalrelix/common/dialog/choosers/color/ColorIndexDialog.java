package com.zalrelix.common.dialog.choosers.color;

import com.zalrelix.common.dialog.base.BasicSkinDialog;
import com.zalrelix.common.dialog.choosers.base.IConfirmationListener;
import com.zalrelix.skin.InstancePanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import qnext.services.api.SkinAPI;

/**
 * Dialog that lets the user pick one of a fixed list of colors; the palette itself is built by
 * ColorIndex inside the skin panel found in initGUI.
 */
public class ColorIndexDialog extends BasicSkinDialog {
    private static final String XML_FILE = "color_index_dialog.xml"; //$NON-NLS-1$
    private static final String FRAME_ID = "IDF_COLOR_INDEX_DIALOG"; //$NON-NLS-1$

    private final ColorIndexListener listener;
    private final ColorIndex colorIndex;

    /**
     * Creates dialog.
     *
     * @param skinService current {@link SkinAPI}
     * @param parent parent component
     * @param colors colors for selection
     * @param selectedIndex index of selected color
     * @param listener listener for selected color (or <b>null</b>)
     */
    public ColorIndexDialog(final SkinAPI skinService,
                            final Component parent,
                            final Color[] colors,
                            final int selectedIndex,
                            final ColorIndexListener listener) {
        // 0 columns: ColorIndex lays the colors out about as wide as high.
        this(skinService, parent, colors, selectedIndex, listener, 0);
    }

    /**
     * Creates dialog.
     *
     * @param skinService current {@link SkinAPI}
     * @param parent parent component
     * @param colors colors for selection
     * @param selectedIndex index of selected color
     * @param listener listener for selected color (or <b>null</b>)
     * @param columnCount number of columns, passed on to {@link ColorIndex}
     */
    public ColorIndexDialog(final SkinAPI skinService,
                            final Component parent,
                            final Color[] colors,
                            final int selectedIndex,
                            final ColorIndexListener listener,
                            final int columnCount) {
        super(skinService, parent);
        this.listener = listener;
        // Built in the constructor rather than in initGUI because getDefaultSize reads its
        // preferred size and dispose releases it.
        this.colorIndex = new ColorIndex(skinService, colors, selectedIndex, columnCount);
    }

    @Override
    protected String getXMLFile() {
        return XML_FILE;
    }

    @Override
    protected String getFrameID() {
        return FRAME_ID;
    }

    @Override
    protected Dimension getDefaultSize() {
        // The dialog is sized to fit the palette, so the palette must exist before the skin asks
        // for this size.
        return colorIndex.getPreferredSize();
    }

    @Override
    protected void initGUI() {
        // Must run first: the skin content pane, and so the palette panel looked up below, only
        // exist after the base class has built the GUI.
        super.initGUI();
        // The panel id is the frame id plus ".Panel.Palette"; renaming either side in the skin XML
        // makes this lookup miss.
        final InstancePanel panel = (InstancePanel)
                getSkinDialog().getSkinContentPane().findComponent(FRAME_ID + ".Panel.Palette"); //$NON-NLS-1$
        colorIndex.setConfirmationListener(new IConfirmationListener() {
            public void confirmed() {
                // A null listener is allowed: confirming then only closes the dialog.
                if (listener != null) {
                    final int index = colorIndex.getSelectedIndex();
                    final Color color = colorIndex.getSelectedColor();
                    listener.colorSelected(color, index);
                }
                // The dialog closes on every confirmation, after the listener has been told.
                hide();
            }

            public void setEnabled(final boolean enabled) {
            }

            public boolean isEnabled() {
                return true;
            }
        });
        colorIndex.createGUI(panel);
    }

    public void setSelectedIndex(final int index) {
        colorIndex.setSelectedIndex(index);
    }

    @Override
    public void dispose() {
        // The palette is released before the base class tears the dialog down.
        colorIndex.dispose();
        super.dispose();
    }
}
