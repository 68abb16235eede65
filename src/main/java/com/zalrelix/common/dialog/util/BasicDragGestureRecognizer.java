package com.zalrelix.common.dialog.util;

import java.awt.dnd.DragSource;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.event.MouseInputListener;

/**
 * Starts a drag through the component's TransferHandler once the mouse, pressed where
 * {@link #isDragPossible(MouseEvent)} allows, has moved past the drag threshold. Register it both
 * as a mouse listener and as a mouse motion listener.
 */
public class BasicDragGestureRecognizer implements MouseInputListener {

    /**
     * The press that may start a drag; null when no drag is pending.
     */
    private MouseEvent pressEvent;

    /**
     * Subclasses add their own conditions, such as the press being over an item. This one needs
     * an enabled component with a transfer handler and the left button.
     */
    protected boolean isDragPossible(MouseEvent e) {
        // This listener must be added to a JComponent; any other component fails this cast.
        JComponent component = (JComponent) e.getComponent();
        return component.isEnabled() && component.getTransferHandler() != null
                && SwingUtilities.isLeftMouseButton(e);
    }

    public void mousePressed(MouseEvent e) {
        // The press event itself is kept. Its coordinates, not those of the later drag, go to
        // exportAsDrag, so the drag starts where the button went down.
        pressEvent = isDragPossible(e) ? e : null;
    }

    public void mouseReleased(MouseEvent e) {
        // A release before the threshold is passed cancels the pending drag.
        pressEvent = null;
    }

    /**
     * While a drag is pending the event is consumed, so listeners after this one do not extend
     * the selection. Copy is preferred when the handler offers both copy and move.
     */
    public void mouseDragged(MouseEvent e) {
        if (pressEvent == null) {
            return;
        }
        e.consume();
        // With a threshold of 5, a move of 6 pixels along either axis starts the drag, while a
        // move of 5 does not.
        int threshold = DragSource.getDragThreshold();
        if (Math.abs(e.getX() - pressEvent.getX()) > threshold
                || Math.abs(e.getY() - pressEvent.getY()) > threshold) {
            JComponent component = (JComponent) e.getComponent();
            TransferHandler handler = component.getTransferHandler();
            int actions = handler.getSourceActions(component);
            // When the handler offers neither copy nor move, action is 0, which is
            // TransferHandler.NONE.
            int action = ((actions & TransferHandler.COPY) != 0) ? TransferHandler.COPY
                    : (actions & TransferHandler.MOVE);
            handler.exportAsDrag(component, pressEvent, action);
            // Cleared so that later drag events of the same gesture neither start a second drag
            // nor get consumed.
            pressEvent = null;
        }
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mouseMoved(MouseEvent e) {
    }
}
