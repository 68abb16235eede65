/*
 * Shows a rendered color image in a skinned panel and tracks a marker on it as fractions of the
 * image size. The constructor places a PickerImage in the panel. Each resize calls refreshImage,
 * which runs the subclass's renderImage on a background thread and hands the icon to the Swing
 * event thread. Mouse presses and drags turn pixel positions into fractions for setPosition, which
 * repaints the old and new marker areas through repaintMarker, stores the fractions and notifies
 * the single change listener. Subclasses poll isCancelled while rendering, so an outdated render
 * stops early.
 */
package com.zalrelix.common.dialog.choosers.color;

import com.zalrelix.skin.ComponentBounds;
import com.zalrelix.skin.FrameImage;
import com.zalrelix.skin.InstanceImage;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MouseInputListener;

import qnext.services.api.SkinAPI;

abstract class AbstractColorPicker {
    /**
     * Volatile because every render thread reads it in isCancelled to learn whether it is still
     * the newest one.
     */
    private volatile Thread renderThread;
    private ChangeListener listener;
    /**
     * Marker position as a fraction of the last pixel column and row. It stays -1 until a position
     * is set, which places the first marker off the image.
     */
    protected float xFraction = -1;
    protected float yFraction = -1;
    private final PickerImage image;
    protected JPanel panel;

    protected AbstractColorPicker(final SkinAPI skinService, final JPanel component) {
        this.panel = component;

        image = new PickerImage(skinService);

        // Move skin image to the position of the panel.
        final Insets insets = component.getInsets();
        // The insets become bound expressions. For example, insets left 3 and right 5 give the
        // width "Parent.Width-3-5", so the image fills the panel inside its border.
        final String insetsLeft = String.valueOf(insets.left);
        final String insetsTop = String.valueOf(insets.top);
        final StringBuffer insetsWidth = new StringBuffer(24);
        insetsWidth.append("Parent.Width-").append(insetsLeft).append('-').append(String.valueOf(insets.right));
        final StringBuffer insetsHeight = new StringBuffer(24);
        insetsHeight.append("Parent.Height-").append(insetsTop).append('-').append(String.valueOf(insets.bottom));

        final ComponentBounds componentBounds = image.getComponentBounds();
        componentBounds.setX(insetsLeft);
        componentBounds.setY(insetsTop);
        componentBounds.setWidth(insetsWidth.toString());
        componentBounds.setHeight(insetsHeight.toString());

        image.getFrameComponent().setSkinBounded(true);
        component.add(image);
    }

    protected abstract ImageIcon renderImage(int width, int height);

    protected abstract void paintMarker(Graphics graphics, int x, int y);

    protected abstract void repaintMarker(int x, int y);

    // Starts a new render thread; a still running one sees it is no longer
    // current and gives up, the new one waits for it to finish first.
    protected void refreshImage() {
        // The size is read on the calling thread and fixed for this render. A zero size, as before
        // layout, starts no render at all.
        final int width = image.getWidth();
        final int height = image.getHeight();
        if ((width <= 0) || (height <= 0)) return;
        // Each new thread keeps a reference to the one it replaces, so renders form a chain that
        // runs one at a time.
        final Thread previousThread = renderThread;
        renderThread = new Thread(new Runnable() {
            public void run() {
                if (previousThread != null) {
                    try {
                        // The older thread is no longer current, so it quits at its next
                        // isCancelled check if renderImage polls it. If this wait is interrupted,
                        // this render is dropped.
                        previousThread.join(); // waiting for finishing previous rendering
                    } catch (final InterruptedException ex) {
                        return;
                    }
                }
                final ImageIcon icon = renderImage(width, height); // do in background
                // The icon is installed on the event thread rather than on this worker.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        // A cancelled render returns null, which leaves the icon already shown in
                        // place.
                        if (icon != null) {
                            image.setIcon(icon);
                        }
                    }
                });
            }
        });
        renderThread.start();
    }

    protected boolean isCancelled() {
        // Returns true in any thread other than the latest render thread, including the event
        // thread.
        return Thread.currentThread() != renderThread;
    }

    /**
     * Converts given HSL color to RGB.
     *
     * @param hue hue
     * @param saturation saturation
     * @param lightness lightness
     * @return RGB
     */
    public static final int hslToRgb(
            final float hue,
            final float saturation,
            final float lightness) {
        // b is the HSB brightness for the given lightness. For example, lightness 0.25 and
        // saturation 1 give b = 0.25 * 2 = 0.5.
        final float b = (lightness <= 0.5f) ? lightness * (1 + saturation)
                : lightness + saturation - (lightness * saturation);
        // The HSB saturation 2(b - l)/b gives 2 * (0.5 - 0.25) / 0.5 = 1 for that example. b = 0
        // (black) would divide by zero, so it maps to 0.
        return Color.HSBtoRGB(hue, b == 0 ? 0 : 2 * (b - lightness) / b, b);
    }

    /**
     * Converts given RGB color to HSL.
     *
     * @param r red
     * @param g green
     * @param b blue
     * @return HSL.
     */
    public static final float[] rgbToHsl(final int r, final int g, final int b) {
        final float[] hsb = Color.RGBtoHSB(r, g, b, null);
        // hsb[0] = h; hsb[1] = s; hsb[2] = v
        if (hsb[1] != 0) {
            final float a = Math.min(r, Math.min(g, b)) / 255f;
            final float t = hsb[2] + a;
            final float d = hsb[2] - a;
            hsb[2] = t / 2;
            // Lightness is (max + min) / 2 and saturation is range over sum, or over 2 - sum above
            // one half. Pure red gives max 1 and min 0, so lightness 0.5 and saturation 1.
            hsb[1] = (hsb[2] <= 0.5) ? d / t : d / (2 - t);
        }
        return hsb; // return {h, s, l};
    }

    protected void fireStateChanged() {
        if (listener != null) {
            listener.stateChanged(new ChangeEvent(this));
        }
    }

    public void setChangeListener(final ChangeListener listener) {
        this.listener = listener;
    }

    public ChangeListener getChangeListener() {
        return listener;
    }

    protected void setPosition(final float xFraction, final float yFraction) {
        if (!isSamePosition(xFraction, yFraction)) {
            final int maxX = image.getWidth() - 1;
            final int maxY = image.getHeight() - 1;
            // The old marker area is repainted first so it is erased. An unchanged position skips
            // the repaint and the listener call entirely.
            repaintMarker(Math.round(this.xFraction * maxX), Math.round(this.yFraction * maxY));
            repaintMarker(Math.round(xFraction * maxX), Math.round(yFraction * maxY));
            this.xFraction = xFraction;
            this.yFraction = yFraction;
            fireStateChanged();
        }
    }

    protected boolean isSamePosition(final float xFraction, final float yFraction) {
        // Exact float comparison, so any tiny drag movement counts as a change.
        return (xFraction == this.xFraction) && (yFraction == this.yFraction);
    }

    protected void repaintRegion(final int x, final int y, final int width, final int height) {
        image.repaint(x, y, width, height);
    }

    protected int getImageWidth() {
        return image.getWidth();
    }

    protected int getImageHeight() {
        return image.getHeight();
    }

    private class PickerImage extends InstanceImage implements MouseInputListener, ComponentListener {
        public PickerImage(final SkinAPI skinService) {
            // The skin's "Default.Static" template with a fresh frame and zero insets; the
            // rendered color image is set on it later as an icon.
            super(skinService.getSkin(), skinService.getSkin().findTemplate("Default.Static"),
                    new FrameImage(), new Insets(0, 0, 0, 0));
            addComponentListener(this);
            addMouseListener(this);
            addMouseMotionListener(this);
        }

        @Override
        protected void paintComponent(final Graphics g) {
            super.paintComponent(g);
            // The fractions are scaled by the last pixel index, so 1.0 lands on the right or
            // bottom edge pixel.
            paintMarker(g, Math.round(xFraction * (getWidth() - 1)), Math.round(yFraction * (getHeight() - 1)));
        }

        public void componentResized(final ComponentEvent e) {
            // Every size change starts a fresh render at the new size.
            refreshImage();
        }

        public void mouseDragged(final MouseEvent e) {
            final Component component = (Component) e.getSource();

            int x = e.getX();
            int y = e.getY();

            // Clamping keeps drags outside the image at its edge. For example, with a width of
            // 101, x = 150 becomes 100, which gives a fraction of 1.0.
            if (x < 0) {
                x = 0;
            }
            if (x >= component.getWidth()) {
                x = component.getWidth() - 1;
            }

            if (y < 0) {
                y = 0;
            }
            if (y >= component.getHeight()) {
                y = component.getHeight() - 1;
            }

            setPosition((float) x / (getWidth() - 1), (float) y / (getHeight() - 1));
        }

        public void mousePressed(final MouseEvent e) {
            setPosition((float) e.getX() / (getWidth() - 1), (float) e.getY() / (getHeight() - 1));
        }

        public void componentHidden(final ComponentEvent e) {
        }

        public void componentMoved(final ComponentEvent e) {
        }

        public void componentShown(final ComponentEvent e) {
        }

        public void mouseClicked(final MouseEvent e) {
        }

        public void mouseReleased(final MouseEvent e) {
        }

        public void mouseEntered(final MouseEvent e) {
        }

        public void mouseExited(final MouseEvent e) {
        }

        public void mouseMoved(final MouseEvent e) {
        }
    }
}
