/*
 * Exercises FontChooserDialog and a FontChooser built into a host panel through their family, face
 * and size lists, the size field, the sample field and the OK button. A chosen face comes back at
 * the chosen size, and a later dialog opened with no font starts at that choice. Sizes that are
 * empty or not positive numbers give no font and leave OK disabled. A family chosen with no size
 * set falls back to size 12. Dialogs run through host or show, and components are found by id and
 * read through onEdt.
 */
package com.zalrelix.common.dialog.choosers.font;

import static com.zalrelix.common.dialog.DialogDriver.click;
import static com.zalrelix.common.dialog.DialogDriver.find;
import static com.zalrelix.common.dialog.DialogDriver.host;
import static com.zalrelix.common.dialog.DialogDriver.onEdt;
import static com.zalrelix.common.dialog.DialogDriver.result;
import static org.junit.Assert.*;

import com.zalrelix.skin.SkinWindow;

import java.awt.Component;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Future;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.Test;

import qnext.services.api.SkinAPI;

public class FontChooserDialogTest
{
    private static final String P = "IDF_FONT_CHOOSER_PANEL.", D = "IDF_CHOOSER_DIALOG.";

    private final SkinAPI skin = new SkinAPI();

    @Test
    public void chosenFaceComesBackAtTheChosenSizeAndNoFontStartsAtIt() throws Exception
    {
        // A non-first face at 18, so opening on it proves the dialog selects the given face rather
        // than a family's default.
        Font given = secondFace().deriveFont(18f);
        Future<Font> chosen = host(() -> FontChooserDialog.showDialog(skin, null, given, 1));
        JList<?> families = find(P + "List.Families");
        JList<?> faces = find(P + "List.Faces");
        JList<?> sizes = find(P + "List.Sizes");
        JTextField size = find(P + "TextField.Size");
        List<String> names = onEdt(() -> {
            List<String> all = new ArrayList<>();
            for (int i = 0; i < families.getModel().getSize(); i++)
            {
                all.add(families.getModel().getElementAt(i).toString());
            }
            return all;
        });
        // A TreeSet sorts and drops duplicates, so equality shows the families are in String order
        // with no repeats.
        List<String> sorted = new ArrayList<>(new java.util.TreeSet<>(names));
        assertEquals(sorted, names);
        assertEquals(given.getFamily(), onEdt(() -> families.getSelectedValue().toString()));
        assertEquals(given.getFontName(), onEdt(() -> ((Font) faces.getSelectedValue()).getFontName()));
        assertEquals("18", onEdt(size::getText));
        assertTrue(okEnabled());

        // Another family: its faces, the first one chosen, the size kept.
        int other = names.indexOf(given.getFamily()) == 0 ? 1 : 0;
        onEdt(() -> {
            families.setSelectedIndex(other);
            return null;
        });
        // Choosing a family selects its first face and keeps the size text at 18.
        Font first = onEdt(() -> (Font) faces.getModel().getElementAt(0));
        assertEquals(names.get(other), first.getFamily());
        assertEquals(first, onEdt(faces::getSelectedValue));
        assertEquals("18", onEdt(size::getText));
        onEdt(() -> {
            // The last entry in the size list gives the text "72".
            sizes.setSelectedIndex(sizes.getModel().getSize() - 1);
            return null;
        });
        assertEquals("72", onEdt(size::getText));
        JTextField sample = find(P + "TextField.Sample");
        assertEquals(first.deriveFont(72f), onEdt(sample::getFont));
        // Enter in the size field confirms the dialog, which returns the first face at 72.
        enter(size);
        assertEquals(first.deriveFont(72f), result(chosen));

        // A null font makes the dialog open on the last confirmed face and size.
        chosen = host(() -> FontChooserDialog.showDialog(skin, null, null, 1));
        JList<?> again = find(P + "List.Faces");
        JTextField againSize = find(P + "TextField.Size");
        assertEquals(first, onEdt(again::getSelectedValue));
        assertEquals("72", onEdt(againSize::getText));
        click(D + "Button.Cancel");
        assertNull(result(chosen));
    }

    @Test
    public void sizeEmptyOrNotAPositiveNumberGivesNoFontAndNoOk() throws Exception
    {
        Font given = secondFace().deriveFont(18f);
        // Built directly so the test can reach its chooser and read isConfirmed after it closes.
        FontChooserDialog dialog = onEdt(() -> new FontChooserDialog(skin, (Component) null, given));
        Future<Object> shown = host(() -> {
            dialog.show(1);
            return null;
        });
        try
        {
            FontChooser chooser = dialog.getChooser();
            JTextField size = find(P + "TextField.Size");
            JList<?> sizes = find(P + "List.Sizes");
            // Empty text, letters, zero, a negative number and two numbers each leave no selected
            // font, a disabled OK and no selection in the size list.
            for (String text : new String[] {"", "abc", "0", "-3", "1 2"})
            {
                onEdt(() -> {
                    size.setText(text);
                    return null;
                });
                assertNull(text, onEdt(chooser::getSelectedFont));
                assertFalse(text, okEnabled());
                assertNull(text, onEdt(sizes::getSelectedValue));
            }
            // Neither OK nor Enter confirms now.
            click(D + "Button.Ok");
            enter(size);
            // The dialog is still showing after both attempts.
            assertTrue(onEdt(dialog.getSkinDialog()::isShowing));

            // With no size set yet, choosing another family takes size 12.
            JList<?> families = find(P + "List.Families");
            onEdt(() -> {
                // The size is cleared first, so the new family falls back to 12.
                size.setText("");
                families.setSelectedIndex(families.getSelectedIndex() == 0 ? 1 : 0);
                return null;
            });
            assertEquals("12", onEdt(size::getText));
            assertEquals(12, onEdt(chooser::getSelectedFont).getSize());
            assertTrue(okEnabled());
            click(D + "Button.Cancel");
            // Waits for show to return, so isConfirmed is read after Cancel has closed the dialog.
            result(shown);
            assertFalse(dialog.isConfirmed());
        }
        finally
        {
            // Disposed in finally, so a failed assertion does not leave the dialog open.
            onEdt(() -> {
                dialog.dispose();
                return null;
            });
        }
    }

    @Test
    public void hostPanelGetsTheSameChooserWithItsTextsAndSize() throws Exception
    {
        JFrame frame = onEdt(JFrame::new);
        try
        {
            // A fresh skin: nothing of the library's views is loaded yet.
            SkinAPI fresh = new SkinAPI();
            JPanel panel = new JPanel();
            FontChooser chooser = onEdt(() -> {
                frame.getContentPane().add(panel);
                // The constructor builds its view into panel, whose first child is the SkinWindow
                // searched below.
                FontChooser built = new FontChooser(fresh, panel);
                frame.pack();
                return built;
            });
            SkinWindow window = onEdt(() -> (SkinWindow) panel.getComponent(0));
            JLabel family = (JLabel) window.findComponent("IDF_FONT_CHOOSER_PANEL.Label.Family");
            // The label text is loaded even on a fresh skin.
            assertEquals("Family:", onEdt(family::getText));
            JList<?> families = (JList<?>) window.findComponent("IDF_FONT_CHOOSER_PANEL.List.Families");
            onEdt(() -> {
                families.setSelectedIndex(0);
                return null;
            });
            // Choosing a family with no size set gives size 12.
            assertEquals(12, onEdt(chooser::getSelectedFont).getSize());
        }
        finally
        {
            onEdt(() -> {
                frame.dispose();
                return null;
            });
        }
    }

    /** A face that is not the first of its family, so choosing it is not the default. */
    private static Font secondFace()
    {
        // The first font whose family was already seen is a face that is not the first of its
        // family; if no family has two faces, an AssertionError ends the test.
        Set<String> seen = new HashSet<>();
        for (Font font : GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts())
        {
            if (!seen.add(font.getFamily()))
            {
                return font;
            }
        }
        throw new AssertionError("no family with two faces");
    }

    private static boolean okEnabled() throws Exception
    {
        AbstractButton ok = find(D + "Button.Ok");
        return onEdt(ok::isEnabled);
    }

    private static void enter(Component target) throws Exception
    {
        // Dispatched on the event thread through onEdt, so the Enter handling has finished when
        // this returns.
        onEdt(() -> {
            target.dispatchEvent(new KeyEvent(target, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER,
                    KeyEvent.CHAR_UNDEFINED));
            return null;
        });
    }
}
