package com.zalrelix.common.dialog.choosers.font;

import java.awt.Font;

import javax.swing.DefaultListModel;

/**
 * The faces of one font family, in a list model the face list shows directly. The family list
 * shows the family name.
 */
class FontFamily {

    private final DefaultListModel faces = new DefaultListModel();

    public void addFace(Font face) {
        // The faces keep the order in which they were added.
        faces.addElement(face);
    }

    public DefaultListModel getFaces() {
        return faces;
    }

    /**
     * The family name of the first face added; FontChooser only lists families with a face.
     */
    public String toString() {
        // An empty model throws NoSuchElementException from firstElement.
        return ((Font) faces.firstElement()).getFamily();
    }
}
