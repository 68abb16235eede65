/*
 * Shows a skinned dialog with a progress bar, a cancel button and a remaining-time label, all
 * looked up by initGUI in the progress_dialog.xml layout. Until that layout exists, the setters
 * that need widgets (cancel text, cancel listeners, progress) store their arguments in fields, and
 * initGUI replays them after calling reset. Progress values pass through ProgressUpdater. It
 * merges calls that arrive close together and applies only the latest value later via
 * Toolbox.invokeLater. It scales that value from the caller's minimum..maximum range onto the
 * bar's fixed 0..1000 range and derives a time estimate from the elapsed time.
 */
package com.zalrelix.common.dialog.progress;

import com.zalrelix.common.dialog.base.BasicSkinDialog;
import com.zalrelix.common.dialog.resource.CommonResourceLoader;
import com.zalrelix.common.dialog.util.StringUtils;
import com.zalrelix.skin.InstanceButton;
import com.zalrelix.skin.InstanceImage;
import com.zalrelix.skin.InstanceLabel;
import com.zalrelix.skin.InstancePanel;
import com.zalrelix.skin.SkinDialog;
import com.zalrelix.skin.SkinWindow;
import com.zalrelix.utility.Toolbox;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JProgressBar;

import qnext.services.api.SkinAPI;

public class ProgressDialog extends BasicSkinDialog
{
    private final static String XML_FILE = "progress_dialog.xml";
    private final static String FRAME_ID = "IDF_PROGRESS_DIALOG";

    private InstanceButton cancelButton;
    private InstanceLabel estimationLabel;
    /**
     * The bar always runs over 0..PROGRESS_BAR_MAX, and ProgressUpdater.run maps the caller's long
     * range onto it, so the value passed to setValue stays within int range.
     */
    private final JProgressBar progressBar = new JProgressBar(JProgressBar.HORIZONTAL, 0, PROGRESS_BAR_MAX);

    private final String estimatingText;

    private final String secondsText;
    private final String minutesText;
    private final String hoursText;

    private static final int PROGRESS_BAR_MAX = 1000;
    /**
     * -1 means no estimate has started yet. reset sets it to -1, and ProgressUpdater.run replaces
     * it with the current time on the first later update below maximum.
     */
    private long estimationStartTime;

    /**
     * Fired with a null event each time the dialog is hidden; the list is created on the first
     * add.
     */
    private List closeListeners;

    private final ProgressUpdater updater = new ProgressUpdater();
    /**
     * The caller's progress range, with defaults giving a 0..100 scale. ProgressUpdater.run clamps
     * values outside it.
     */
    private long minimum = 0;
    private long maximum = 100;

    /**
     * Holds the constructor argument only until initGUI puts it into the image; message works the
     * same way with its label.
     */
    private Icon icon;
    private String message;

    /**
     * cancelButtonText, pendingProgress and cancelListeners hold calls made before the skin dialog
     * exists. initGUI applies each one and sets it back to null.
     */
    private String cancelButtonText;
    private Long pendingProgress;

    private List cancelListeners;

    public ProgressDialog(SkinAPI skinAPI, String message, Icon icon, JFrame parent)
    {
        this(skinAPI, message, icon, (Component) parent);
    }

    public ProgressDialog(SkinAPI skinAPI, String message, ImageIcon icon, JFrame parent,
            boolean modal)
    {
        this(skinAPI, message, icon, (Component) parent);
    }

    /**
     * Reads the localized estimating text and time-unit words once here, so each update can build
     * its label without further lookups.
     */
    public ProgressDialog(SkinAPI skinAPI, String message, Icon icon, Component owner)
    {
        super(skinAPI, owner);

        estimatingText = CommonResourceLoader.getString(skinAPI, CommonResourceLoader.IDS_ESTIMATING);

        secondsText = CommonResourceLoader.getString(skinAPI, CommonResourceLoader.IDS_SECONDS);
        minutesText = CommonResourceLoader.getString(skinAPI, CommonResourceLoader.IDS_MINUTES);
        hoursText = CommonResourceLoader.getString(skinAPI, CommonResourceLoader.IDS_HOURS);
        this.message = message;
        this.icon = icon;
    }

    /**
     * Before initGUI only the text is stored, so a later call replaces an earlier one. Afterwards
     * the mnemonic is the first entry of StringUtils.getMnemonics for this single text.
     */
    public void setCancelButtonText(String text)
    {
        if (getSkinDialog() == null)
        {
            cancelButtonText = text;
            return;
        }

        cancelButton.setText(text);
        char[] mnes = StringUtils.getMnemonics(new String[] { text });
        cancelButton.setMnemonic(mnes[0]);
    }

    /**
     * Close listeners are kept in this list both before and after initGUI, and the componentHidden
     * handler reads it, so the time of adding makes no difference.
     */
    public void addCloseActionListener(ActionListener listener)
    {
        if (null == closeListeners) closeListeners = new LinkedList();
        closeListeners.add(listener);
    }

    /**
     * Before the skin dialog exists, listeners are queued in order. initGUI passes each one back
     * through this method, which by then adds it straight to the button.
     */
    public void addCancelActionListener(ActionListener listener)
    {
        if (getSkinDialog() == null)
        {
            if (cancelListeners == null) cancelListeners = new LinkedList();
            cancelListeners.add(listener);
            return;
        }
        cancelButton.addActionListener(listener);
    }

    /**
     * Not checked against maximum; takes effect from the next scheduled update.
     */
    public void setMinimum(long minimum)
    {
        this.minimum = minimum;
    }

    public void setMaximum(long maximum)
    {
        this.maximum = maximum;
    }

    /**
     * Before initGUI only the latest value is kept. Afterwards the value goes to the updater,
     * which may merge it with other calls made before its run executes.
     */
    public void setProgress(long value)
    {
        if (getSkinDialog() == null)
        {
            pendingProgress = new Long(value);
            return;
        }

        updater.update(value);
    }

    /**
     * Does nothing before initGUI, since the label has not been looked up yet. Otherwise it shows
     * the estimating text, empties the bar and makes the next update restart the estimate.
     */
    public final void reset()
    {
        if (getSkinDialog() == null) return;

        estimationLabel.setText(estimatingText);
        progressBar.setValue(progressBar.getMinimum());
        estimationStartTime = -1;
    }

    protected String getXMLFile()
    {
        return XML_FILE;
    }

    protected String getFrameID()
    {
        return FRAME_ID;
    }

    protected Dimension getDefaultSize()
    {
        return null;
    }

    /**
     * Order matters here. Widgets are looked up before reset, and reset runs before the pending
     * progress is replayed, so the replayed value starts a fresh estimate.
     */
    protected void initGUI()
    {
        super.initGUI();

        final SkinDialog dialog = getSkinDialog();

        SkinWindow contentPane = dialog.getSkinContentPane();

        final InstancePanel progressPanel = (InstancePanel) contentPane.findComponent("IDF_PROGRESS_DIALOG.Panel.Progress");

        progressPanel.setLayout(new BorderLayout());
        progressPanel.add(progressBar, BorderLayout.CENTER);

        cancelButton = (InstanceButton) contentPane.findComponent("IDF_PROGRESS_DIALOG.Button.Cancel");

        InstanceImage iconImage = (InstanceImage) contentPane.findComponent("IDF_PROGRESS_DIALOG.Image.Icon");
        if (icon != null)
        {
            iconImage.setIcon(icon);
            icon = null;
        }

        estimationLabel = (InstanceLabel) contentPane.findComponent("IDF_PROGRESS_DIALOG.Label.Estimation");

        InstanceLabel messageLabel = (InstanceLabel) contentPane.findComponent("IDF_PROGRESS_DIALOG.Label.Message");
        if (message != null)
        {
            messageLabel.setText(message);
            message = null;
        }
        // Sizes are computed first, so the icon and message heights compared below are the
        // laid-out ones.
        contentPane.resizeComponents();

        if (iconImage.getHeight() > messageLabel.getHeight())
        {
            // When the icon is taller than the message, the panel's y expression is extended by
            // the gap between the icon's bottom and the message's bottom, so the bar starts below
            // the icon. The second resize applies the new position.
            String messageEnd = progressPanel.getComponentBounds().getY();
            progressPanel.getComponentBounds().setY(
                    messageEnd + " + tag{Image.Icon}.y2 - tag{Label.Message}.y2");

            contentPane.resizeComponents();
        }

        // Hiding the dialog counts as closing it. Every close listener gets actionPerformed with a
        // null event, so listeners must not read the event.
        dialog.addComponentListener(new ComponentAdapter()
        {
            public void componentHidden(ComponentEvent event)
            {
                if (null == closeListeners) return;

                Iterator i = closeListeners.iterator();
                while (i.hasNext())
                {
                    ((ActionListener) i.next()).actionPerformed(null);
                }
            }
        });

        reset();

        if (cancelButtonText != null)
        {
            setCancelButtonText(cancelButtonText);
            cancelButtonText = null;
        }

        if (pendingProgress != null)
        {
            setProgress(pendingProgress.longValue());
            pendingProgress = null;
        }

        // Each queued listener goes through addCancelActionListener again; the skin dialog now
        // exists, so it is added to the button in its original order.
        if (cancelListeners != null)
        {
            Iterator i = cancelListeners.iterator();
            while (i.hasNext())
            {
                addCancelActionListener((ActionListener) i.next());
            }
            cancelListeners = null;
        }
    }

    private class ProgressUpdater implements Runnable
    {
        private long pendingValue;
        private boolean scheduled;

        public void update(long value)
        {
            // The lock covers only the hand-off of the value and the flag. Clearing the flag
            // inside run(), under the same lock as reading the value, means no update is lost.
            synchronized (this)
            {
                pendingValue = value;
                if (scheduled) return;
                scheduled = true;
            }
            Toolbox.invokeLater(this);
        }

        public void run()
        {
            long value;
            synchronized (this)
            {
                value = pendingValue;
                scheduled = false;
            }

            // Clamps the value to the caller's range, then scales it. Example: range 0..100 and
            // value 25 give 0 + 25 * 1000 / 100 = 250 on the bar.
            if (value < minimum)
                value = minimum;
            else if (value > maximum) value = maximum;

            progressBar.setValue((int) (progressBar.getMinimum() + (value - minimum)
                    * (progressBar.getMaximum() - progressBar.getMinimum()) / (maximum - minimum)));
            // After reset, the first update below maximum only records the start time, because a
            // single point gives no rate.
            if (estimationStartTime == -1 && value != maximum)
            {
                estimationStartTime = System.currentTimeMillis();
                return;
            }

            // No progress made yet means there is no rate; returning here also keeps the divisor
            // below from being zero.
            if (value == minimum) return;

            long totalTime = System.currentTimeMillis() - estimationStartTime;
            // Within the first second nothing is shown unless maximum is reached. At maximum the
            // remaining part is zero, so the estimate becomes 0 seconds.
            if (totalTime < 1000 && value != maximum)
            {
                return;
            }

            // Remaining seconds = remaining * elapsedMs / done / 1000, rounded to the nearest
            // second by adding half the divisor. For example, with range 0..100, value 25 and
            // 10000 ms elapsed: divisor = 25000, and (75*10000 + 12500) / 25000 = 30 s.
            long divisor = (value - minimum) * 1000;
            long time = ((maximum - value) * totalTime + (divisor >> 1)) / divisor;

            // t and r keep the quotient and remainder of the last unit split, and they decide
            // below whether a zero seconds part is printed.
            long t = 0;
            long r = 0;
            StringBuffer text = new StringBuffer(32);

            // Example: 3725 s gives "1 hours ", leaving 125. That gives "2 minutes ", leaving 5,
            // which gives "5 seconds".
            if (time >= 3600)
            {
                t = time / 3600;
                r = time % 3600;

                text.append(t);
                text.append(' ');
                text.append(hoursText);
                text.append(' ');
                time = r;
            }
            if (time >= 60)
            {
                t = time / 60;
                r = time % 60;

                text.append(t);
                text.append(' ');
                text.append(minutesText);
                text.append(' ');
                time = r;
            }

            // Seconds are printed when nonzero, or when no larger unit was split, so 0 shows "0
            // seconds". An exact number of minutes or hours, such as 120 s, shows only "2 minutes
            // " with its trailing space.
            if (time > 0 || t == 0 && r == 0)
            {
                text.append(time);
                text.append(' ');
                text.append(secondsText);
            }

            estimationLabel.setText(text.toString());
        }
    }
}
