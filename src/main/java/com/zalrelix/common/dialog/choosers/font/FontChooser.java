/*
 * A font picker panel laid out from a skin XML frame, with family, face and size lists, a size
 * text field and a sample field. initGUI groups every font from the local GraphicsEnvironment into
 * FontFamily entries sorted by family name. One FontEventHandler then drives all interaction:
 * picking a family loads its faces, picking a size writes it into the size field, and edits to
 * that field are parsed into selectedSize. getSelectedFont combines the selected face with
 * selectedSize, and the sample preview and the confirm enabling both follow it. A font set before
 * the GUI exists is kept in pendingFont and applied at the end of initGUI.
 */
package com.zalrelix.common.dialog.choosers.font;

import com.zalrelix.common.dialog.choosers.base.BasicChooser;
import com.zalrelix.common.dialog.resource.CommonResourceLoader;
import com.zalrelix.common.dialog.util.ModifiedListCellRenderer;
import com.zalrelix.skin.ApplicationCallback;
import com.zalrelix.skin.InstanceList;
import com.zalrelix.skin.InstanceQuery;
import com.zalrelix.skin.InstanceTextField;

import java.awt.Component;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.TreeMap;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import qnext.services.api.SkinAPI;

public class FontChooser extends BasicChooser {

    private static final String xmlFile = "font_chooser_panel.xml";
    private static final String frameId = "IDF_FONT_CHOOSER_PANEL";
    private static final int[] fontSizes = new int[]{8, 9, 10, 11, 12, 14, 16, 18, 20, 22, 24, 26, 28, 36, 48, 72};
    /**
     * Index 4 of fontSizes is 12, the size chosen when a family is first picked and no size is set
     * yet.
     */
    private static final int defaultSizeIndex = 4;


    /**
     * -1 means no parsable size; any integer typed, even 0 or negative, is stored, but
     * getSelectedFont accepts only values above 0.
     */
    private int selectedSize = -1;
    private final FontEventHandler listener = new FontEventHandler();

    protected InstanceList familyList;
    protected InstanceList faceList;
    protected InstanceTextField sizeField;
    protected InstanceList sizeList;
    protected InstanceTextField sampleField;

    private Font pendingFont;

    public FontChooser(SkinAPI skinAPI, JPanel panel) {
        super(skinAPI);
        createGUI(panel);
    }

    public FontChooser(SkinAPI skinAPI) {
        super(skinAPI);
    }

    protected void parseAction(InstanceQuery query, String[] tokens, int count) {
        listener.parseAction(query, tokens, count);
    }

    /**
     * Called on each face or size change; confirmation is enabled only while a complete font
     * exists, and listeners are notified either way.
     */
    private void updatePreview() {
        Font font = getSelectedFont();
        if (font != null) {
            sampleField.setFont(font);
        }
        enableConfirmation(font != null);
        fireSelectionChangeEvent();
    }

    /**
     * For example, with face "Arial Bold" selected and "14" in the size field, this returns that
     * face derived to 14.0f; with no face or a size of 0 or less it returns null.
     */
    public Font getSelectedFont() {
        Font font = (Font)faceList.getSelectedValue();

        if (font != null && selectedSize > 0) {
            return font.deriveFont((float)selectedSize);
        }
        return null;
    }

    /**
     * The family is matched by the family entry's toString against font.getFamily(). If none
     * matches, nothing changes. If the face name is not found, the family and its faces show with
     * no face selected and the size is left as it was. Writing the size text fires the document
     * listener, which updates selectedSize and the preview. A null font clears both lists and
     * empties the size field, which parses as -1.
     */
    public void setSelectedFont(Font font) {
        if (!isGUICreated()) {
            pendingFont = font;
            return;
        }
        if (font != null) {
            String family = font.getFamily();
            ListModel familyModel = familyList.getModel();
            int selectedFamily = -1;
            FontFamily ff = null;
            for (int i = 0; i < familyModel.getSize(); i++) {
                if (familyModel.getElementAt(i).toString().equals(family)) {
                    selectedFamily = i;
                    ff = (FontFamily)familyModel.getElementAt(i);
                    break;
                }
            }
            if (selectedFamily == -1) {
                return;
            }
            // Select the family without letting the listener pick a default face and size
            familyList.removeListSelectionListener(listener);
            familyList.setSelectedIndex(selectedFamily);
            familyList.addListSelectionListener(listener);
            familyList.ensureIndexIsVisible(selectedFamily);

            // Setting the face model directly stands in for the family-selection handling that was
            // suppressed above.
            ListModel faceModel = ff.getFaces();
            faceList.setModel(faceModel);

            int selectedFace = -1;
            for (int i = 0; i < faceModel.getSize(); i++) {
                if (((Font)faceModel.getElementAt(i)).getFontName().equals(font.getFontName())) {
                    selectedFace = i;
                    break;
                }
            }

            if (selectedFace == -1) {
                return;
            }

            faceList.setSelectedIndex(selectedFace);
            faceList.ensureIndexIsVisible(selectedFace);

            sizeField.setText(String.valueOf(font.getSize()));
        } else {
            familyList.getSelectionModel().clearSelection();
            faceList.getSelectionModel().clearSelection();
            sizeField.setText(null);
        }
    }
    protected String getXMLFile() {
        return xmlFile;
    }

    protected String getFrameID() {
        return frameId;
    }

    /**
     * The lists get their listeners before the family model is filled, and the pending font is
     * applied last because setSelectedFont needs the families loaded.
     */
    protected void initGUI() {

        sampleField = (InstanceTextField)findComponent("TextField.Sample");
        sampleField.setText(CommonResourceLoader.getString(skinAPI, "IDS_FCP_SAMPLE_TEXT"));

        sizeField = (InstanceTextField)findComponent("TextField.Size");
        sizeField.getDocument().addDocumentListener(listener);

        sizeList = (InstanceList)findComponent("List.Sizes");
        DefaultListModel sizeModel = new DefaultListModel();
        for (int i = 0; i < fontSizes.length; i++) {
            // Sizes are stored as Integer objects so that sizeList.setSelectedValue(new
            // Integer(selectedSize)) can match them by equals.
            sizeModel.addElement(new Integer(fontSizes[i]));
        }
        sizeList.setModel(sizeModel);

        sizeList.addListSelectionListener(listener);
        sizeList.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        familyList = (InstanceList)findComponent("List.Families");

        DefaultListModel listModel = new DefaultListModel();
        familyList.setModel(listModel);
        familyList.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        familyList.addListSelectionListener(listener);

        faceList = (InstanceList)findComponent("List.Faces");

        faceList.addListSelectionListener(listener);

        faceList.setCellRenderer(new FaceCellRenderer(faceList.getCellRenderer()));

        faceList.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        Font[] availableFonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts();

        // TreeMap keys the families by name, so the list comes out in String order and each family
        // name appears once, however many faces it has.
        TreeMap families = new TreeMap();

        for (int i = 0; i < availableFonts.length; i++) {
            String family = availableFonts[i].getFamily();
            FontFamily ff = (FontFamily)families.get(family);
            if (ff == null) {
                ff = new FontFamily();
                families.put(family, ff);
            }
            ff.addFace(availableFonts[i]);
        }

        Iterator iterator = families.values().iterator();
        while (iterator.hasNext()) {
            FontFamily family = (FontFamily)iterator.next();
            listModel.addElement(family);
        }

        // The same handler listens for keys on all five components, so Enter confirms from any of
        // them.
        familyList.addKeyListener(listener);
        faceList.addKeyListener(listener);
        sizeList.addKeyListener(listener);
        sizeField.addKeyListener(listener);
        sampleField.addKeyListener(listener);

        familyList.requestFocus();

        if (pendingFont != null) {
            setSelectedFont(pendingFont);
            pendingFont = null;
        }
    }


    /**
     * One object serves as the key, list-selection, document and skin-action listener for the
     * whole panel.
     */
    private class FontEventHandler extends KeyAdapter implements ApplicationCallback, ListSelectionListener, DocumentListener {

        public void parseAction(InstanceQuery query, String[] tokens, int count) {
        }

        /**
         * Choosing a family loads its faces and selects the first, which fires the face branch and
         * refreshes the preview. If no valid size exists yet, size 12 is selected, which writes
         * "12" into the size field. Events from any source other than the family or face list are
         * handled as size-list changes.
         */
        public void valueChanged(ListSelectionEvent e) {
            if (e.getSource() == familyList) {
                FontFamily family = (FontFamily)familyList.getSelectedValue();
                if (family != null) {
                    faceList.setModel(family.getFaces());
                    if (!family.getFaces().isEmpty()) {
                        faceList.setSelectedIndex(0);
                        if (selectedSize <= 0) {
                            sizeList.setSelectedIndex(defaultSizeIndex);
                        }
                    }
                }
            } else if (e.getSource() == faceList) {
                updatePreview();
            } else {
                Integer size = (Integer)sizeList.getSelectedValue();
                if (size != null) {
                    sizeField.setText(size.toString());
                }
            }
        }

        /**
         * Typing "1" then "14" gives selectedSize 1 with no list match, then 14 with 14 selected
         * in the list. The handler is detached while the list is synced so that the list event
         * does not write back into the field from inside that field's own document notification.
         * Text that does not parse becomes -1.
         */
        public void changedUpdate(DocumentEvent e) {
            int previousSize = selectedSize;
            try {
                selectedSize = Integer.parseInt(sizeField.getText());
            } catch (NumberFormatException nfe) {
                selectedSize = -1;
            }

            // Only a real change of value syncs the list and refreshes the preview, which avoids
            // repeat work when the same number is rewritten.
            if (selectedSize != previousSize) {
                sizeList.removeListSelectionListener(this);
                sizeList.getSelectionModel().clearSelection();
                sizeList.setSelectedValue(new Integer(selectedSize), true);
                sizeList.addListSelectionListener(this);
                updatePreview();
            }
        }

        /**
         * Inserts and removals take the same path, so every edit of the size text is reparsed.
         */
        public void insertUpdate(DocumentEvent e) {
            changedUpdate(e);
        }

        public void removeUpdate(DocumentEvent e) {
            changedUpdate(e);
        }

        /**
         * Enter confirms only when a complete font is chosen; consuming the event keeps the key
         * from being handled further.
         */
        public void keyPressed(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                Font font = getSelectedFont();
                if (font != null) {
                    fireConfirmationEvent();
                    e.consume();
                }
            }
        }
    }

    private static class FaceCellRenderer extends ModifiedListCellRenderer {

        public FaceCellRenderer(ListCellRenderer renderer) {
            super(renderer);
        }

        /**
         * Shows each face by its font name instead of the Font object's toString.
         */
        protected void modify(Component renderer, Object value) {
            ((JLabel)renderer).setText(((Font)value).getFontName());
        }
    }
}
