/*
 * Shows a skinned dialog that compares an existing item with an incoming one and records which of
 * seven answers the user picked, with a countdown that picks an answer by itself on timeout.
 * initGUI binds the skin components by ID and fills labels and icons from the two IOverwriteItem
 * objects. It then applies any button texts, mnemonics and default button that callers set before
 * the skin existed. prepareShowable resets the answer and starts a one-second Timer. Every exit
 * path ends in finishWithAnswer, which stores the code and then hides: a button handled by
 * parseAction, Enter in the rename field, timer expiry, or hide(). show() returns the stored code,
 * and show(Runnable) reports through a hide listener instead.
 */
package com.zalrelix.common.dialog.overwrite;

import com.zalrelix.common.dialog.base.AbstractShowable;
import com.zalrelix.common.dialog.base.BasicSkinDialog;
import com.zalrelix.common.dialog.base.IHideListener;
import com.zalrelix.common.dialog.resource.CommonResourceLoader;
import com.zalrelix.common.dialog.util.StringUtils;
import com.zalrelix.skin.InstanceButton;
import com.zalrelix.skin.InstanceImage;
import com.zalrelix.skin.InstanceLabel;
import com.zalrelix.skin.InstancePanel;
import com.zalrelix.skin.InstanceQuery;
import com.zalrelix.skin.InstanceTextField;
import com.zalrelix.skin.SkinDialog;
import com.zalrelix.skin.SkinException;
import com.zalrelix.utility.GIFIcon;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.Timer;

import qnext.services.api.SkinAPI;

/**
 * A dialog to determine whether to overwrite a given file.
 */
public class OverwriteDlg extends BasicSkinDialog implements IAnsweringDialog
{
    /**
     * The answer codes run 0 to 6, each built by adding 1 to the previous one, and getAnswerCode
     * returns them. They are separate from the BTN_ indices: ANSWER_RENAME is 2 while BTN_RENAME
     * is 4.
     */
    public static final int ANSWER_UPDATE  = 0;
    public static final int ANSWER_SKIP    = ANSWER_UPDATE + 1;
    public static final int ANSWER_RENAME  = ANSWER_SKIP + 1;
    public static final int ANSWER_UPDATE_ALL = ANSWER_RENAME + 1;
    public static final int ANSWER_SKIP_ALL   = ANSWER_UPDATE_ALL + 1;
    public static final int ANSWER_RENAME_ALL = ANSWER_SKIP_ALL + 1;
    public static final int ANSWER_CANCEL     = ANSWER_RENAME_ALL + 1;

    /**
     * Indices into buttons and the two pending arrays. setButtonText and setButtonMnemonic index
     * those arrays directly, so an id outside 0 to BUTTON_COUNT-1 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int BTN_UPDATE     = 0;
    public static final int BTN_SKIP       = 1;
    public static final int BTN_UPDATE_ALL = 2;
    public static final int BTN_SKIP_ALL   = 3;
    public static final int BTN_RENAME     = 4;
    public static final int BTN_CANCEL     = 5;
    public static final int BTN_RENAME_ALL = 6;

    private static final int BUTTON_COUNT = 7;

    private static final String XML_FILE_NAME = "overwrite_dlg.xml";

    /**
     * Every leaf ID below is looked up as FRAME_ID + "." + leaf, e.g.
     * "IDF_OVERWRITE_DIALOG_PANEL.Button.Update". parseAction also compares FRAME_ID with the
     * second action token to ignore actions meant for other frames.
     */
    private static final String FRAME_ID = "IDF_OVERWRITE_DIALOG_PANEL";
    private static final String PANEL_RENAME_ID = "Panel.Rename";
    private static final String LABEL_EXISTS_ID = "Label.Exists";
    private static final String LABEL_ITEM_OLD_ID = "Label.ItemOld";
    private static final String LABEL_REPLACE_ID = "Label.Replace";
    private static final String LABEL_RENAME_ID  = "Label.Rename";
    private static final String BUTTON_UPDATE_ID  = "Button.Update";
    private static final String BUTTON_SKIP_ID    = "Button.Skip";
    private static final String BUTTON_RENAME_ID  = "Button.Rename";
    private static final String BUTTON_RENAME_ALL_ID = "Button.RenameAll";
    private static final String BUTTON_UPDATE_ALL_ID = "Button.UpdateAll";
    private static final String BUTTON_SKIP_ALL_ID   = "Button.SkipAll";
    private static final String BUTTON_CANCEL_ID     = "Button.Cancel";
    private static final String LABEL_ITEM_OLD_ATTRIBUTES_ID = "Label.ItemOldAttributes";
    private static final String LABEL_ITEM_NEW_ATTRIBUTES_ID = "Label.ItemNewAttributes";
    private static final String LABEL_EXISTS_ITEM_NAME_ID = "Label.Exists.Itemname";
    private static final String LABEL_DELAY_ID = "Label.Delay";
    private static final String LABEL_STATUS_ID = "Label.Status";
    private static final String ICON_OLD_ITEM_ID = "Icon.OldItem";
    private static final String ICON_NEW_ITEM_ID = "Icon.New.Item";
    private static final String TEXT_EDIT_RENAME_ID = "TextEdit.Rename";

    private static final String MISSING_COMPONENT_MESSAGE = "Overwrite Dialog: Component missing";

    /**
     * prepareShowable sets this back to ANSWER_CANCEL on every showing, so a dialog closed with no
     * choice reports cancel.
     */
    private int answerCode = ANSWER_CANCEL;  // cancel is the default return

    private InstanceLabel existsLabel;
    private InstanceLabel itemOldLabel;
    private InstanceLabel replaceLabel;
    private InstanceLabel renameLabel;
    private InstanceLabel itemNameLabel;
    private InstanceLabel itemOldAttributesLabel;
    private InstanceLabel itemNewAttributesLabel;
    private InstanceImage newItemIcon;
    private InstanceImage oldItemIcon;
    /**
     * Slots follow the BTN_ constants and are filled by bindComponents, so they stay null until
     * initGUI has run.
     */
    private InstanceButton[] buttons = new InstanceButton[BUTTON_COUNT];
    private InstanceTextField renameField;
    private InstanceLabel delayLabel;
    private InstanceLabel statusLabel;
    private InstancePanel renamePanel;

    private final IOverwriteItem oldItem;
    private final IOverwriteItem newItem;
    /**
     * Countdown length in seconds. It is only read when prepareShowable copies it into
     * remainingSeconds, so setDelayTime changes the next showing, not a countdown already running.
     */
    private long delayTime = 30;
    /**
     * Decremented once per timer tick. Nothing resets it on a pause, so restarting the timer
     * continues from the value left here.
     */
    private long remainingSeconds;
    private Timer countdownTimer;
    /**
     * When null, any text in the rename field is accepted, including an empty one.
     */
    private INameVerifier nameVerifier = null;
    /**
     * Holds the suggested name from the constructor, where null turns renaming off. After a
     * successful rename it holds the text the verifier left in place.
     */
    private String newName;

    /**
     * Values set before the skin dialog exists wait here and are replayed, then cleared, at the
     * end of initGUI. Each array has BUTTON_COUNT slots, and a null slot means that button was not
     * set.
     */
    private String pendingButtonTexts[];
    private String pendingButtonMnemonics[];
    private Integer pendingDefaultButton;
    /**
     * When true, a timeout answers ANSWER_UPDATE and Update is the default button. When false, a
     * timeout answers ANSWER_SKIP, the Update buttons get the overwrite texts, and Skip is the
     * default.
     */
    private boolean resumable = true;

    /**
     * The JFrame overloads just widen to Component. The four-argument forms pass a null name and
     * verifier, so the rename panel is hidden.
     */
    public OverwriteDlg(SkinAPI skinAPI, JFrame frame, IOverwriteItem oldItem, IOverwriteItem newItem)
        throws HeadlessException
    {
        this(skinAPI, (Component)frame, oldItem, newItem);
    }

    public OverwriteDlg(SkinAPI skinAPI, Component parent, IOverwriteItem oldItem, IOverwriteItem newItem)
    {
        this(skinAPI, parent, oldItem, newItem, null, null);
    }

    public OverwriteDlg(SkinAPI skinAPI, JFrame frame, IOverwriteItem oldItem,
        IOverwriteItem newItem, String name, INameVerifier verifier) throws HeadlessException
    {
        this(skinAPI, (Component)frame, oldItem, newItem, name, verifier);
    }

    /**
     * @param name A null value here indicates that the item cannot be renamed.
     */
    public OverwriteDlg(SkinAPI skinAPI, Component parent, IOverwriteItem oldItem,
        IOverwriteItem newItem, String name, INameVerifier verifier)
    {
        // Only stores state here. No skin component is looked up yet, which is why the setters
        // queue their values until initGUI.
        super(skinAPI, parent);

        this.oldItem = oldItem;
        this.newItem = newItem;
        this.newName = name;
        this.nameVerifier = verifier;
    }

    /**
     * Called from initGUI, which prints any SkinException this throws and carries on replaying
     * pending settings.
     */
    private void populateContent() throws SkinException
    {
        SkinDialog skinDialog = getSkinDialog();
        if(null == skinDialog)
        {
            throw new SkinException(MISSING_COMPONENT_MESSAGE);
        }

        // Must run before any component field below is touched. It stops at the first missing or
        // wrongly typed ID.
        bindComponents();
        String oldName = oldItem.getName();

        itemNameLabel.setText(oldName);
        itemOldAttributesLabel.setText(oldItem.getAttributes());
        itemNewAttributesLabel.setText(newItem.getAttributes());

        // instanceof is false for null, so a missing icon is also replaced. So is any icon type
        // other than ImageIcon or GIFIcon, both swapped for the generic large file image.
        Icon icon = oldItem.getIcon();
        if(false == (icon instanceof ImageIcon) && false == (icon instanceof GIFIcon))
        {
            icon = CommonResourceLoader.getImageIcon("Image.Generic.File.Large");
        }

        oldItemIcon.setIcon(icon);

        icon = newItem.getIcon();
        if(false == (icon instanceof ImageIcon) && false == (icon instanceof GIFIcon))
        {
            icon = CommonResourceLoader.getImageIcon("Image.Generic.File.Large");
        }

        newItemIcon.setIcon(icon);

        // We will not show the rename panel if no name has been specified. (see docs above)
        getSkinAPI().getSkin().performStateAction(skinDialog, FRAME_ID + ".NoRename=" + (null == newName));

        // Attach an action listener on the return key.
        if(null != newName)
        {
            // The listeners are attached only when renaming is allowed. Enter clicks the Rename
            // button, which reaches attemptRename through parseAction, and consuming the event
            // keeps the same key press from being handled again.
            renameField.setText(newName);
            renameField.addKeyListener(new KeyListener() {
                public void keyTyped(KeyEvent e) {}
                public void keyReleased(KeyEvent e) {}
                public void keyPressed(KeyEvent e)
                {
                    // Any key press hides the last rejection message from the name verifier.
                    statusLabel.setVisible(false);

                    if(KeyEvent.VK_ENTER == e.getKeyCode())
                    {
                        buttons[BTN_RENAME].doClick();
                        e.consume();
                    }
                }
            });

            // The countdown pauses while the user edits the name, so the dialog cannot time out
            // mid-edit. restart() keeps remainingSeconds, so the countdown continues from where it
            // paused rather than from delayTime. A focus loss that comes after the dialog has
            // closed does not start it again.
            renameField.addFocusListener(new FocusListener() {
                public void focusGained(FocusEvent e)
                {
                    countdownTimer.stop();
                    delayLabel.setVisible(false);
                }

                public void focusLost(FocusEvent e)
                {
                    statusLabel.setVisible(false);
                    delayLabel.setVisible(true);
                    if(renameField.isShowing())
                    {
                        countdownTimer.restart();
                    }
                }
            });
        }

        // Give focus to the default button.
        focusButton(buttons[BTN_UPDATE]);

        // If needed resize the dialog.
        skinDialog.getSkinContentPane().resizeComponents();
    }

    /**
     * Before the skin exists, only the latest index is kept, and initGUI applies it after
     * populateContent has focused Update, so a queued choice overrides that. Afterwards the button
     * becomes default and takes focus at once.
     */
    public void setDefaultButton(int button)
    {
        if(getSkinDialog() == null)
        {
            pendingDefaultButton = new Integer(button);
        }
        else
        {
            focusButton(buttons[button]);
        }
    }

    /**
     * Runs on each showing and builds a fresh Timer each time. With delayTime 30 the label first
     * reads 30, the ticks show 29 down to 1, and the 30th tick reaches 0 and ends the dialog with
     * UPDATE or SKIP.
     */
    protected SkinDialog prepareShowable()
    {
        SkinDialog rv = super.prepareShowable();

        answerCode = ANSWER_CANCEL;
        remainingSeconds = delayTime;

        updateDelayText();

        countdownTimer = new Timer(1000, new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                remainingSeconds--;

                // Using <= means a delayTime of 0 or less ends the dialog on the first tick
                // instead of counting below zero.
                if(0 >= remainingSeconds)
                {
                    // resumable is read at each tick, so setResumable while showing changes the
                    // timeout answer.
                    if(true == resumable)
                    {
                        finishWithAnswer(ANSWER_UPDATE);
                    }
                    else
                    {
                        finishWithAnswer(ANSWER_SKIP);
                    }
                }
                else
                {
                    updateDelayText();
                }
            }
        });
        countdownTimer.start();

        return(rv);
    }

    /**
     * Stops the countdown so a hidden dialog can no longer fire a timeout answer.
     */
    protected void unprepareShowable(SkinDialog dlg)
    {
        super.unprepareShowable(dlg);
        countdownTimer.stop();
    }

    /**
     * onHidden runs from the hide listener once the dialog is hidden, and getAnswerCode then gives
     * the choice. A null onHidden throws NullPointerException at that point.
     */
    public void show(final Runnable onHidden)
    {
        show(0, new IHideListener() {
            public void hidden(AbstractShowable source)
            {
                onHidden.run();
            }
        });
    }

    /**
     * Reads answerCode only after show(0) returns, which by the note on finishWithAnswer is after
     * the dialog has been hidden.
     */
    public int show()
    {
        show(0);
        return(getAnswerCode());
    }

    /**
     * An outside hide counts as cancel. The dialog's own exits call super.hide through
     * finishWithAnswer so they keep the answer they set.
     */
    public void hide()
    {
        finishWithAnswer(ANSWER_CANCEL);
    }

    public void setDelayTime(long delayTime)
    {
        this.delayTime = delayTime;
    }

    /**
     * Only meaningful after ANSWER_RENAME. Otherwise it is still the name given to the
     * constructor.
     */
    public String getNewName()
    {
        return(newName);
    }

    /**
     * Writes straight to the bound labels, unlike setButtons, so it needs the components bound by
     * initGUI. A null argument leaves that label as it was, and the four-argument form leaves the
     * rename label alone.
     */
    public void setLabels(
        String existsItemName, String itemName, String replaceText, String oldAtumnOfItem) throws SkinException
    {
        setLabels(existsItemName, itemName, replaceText, null, oldAtumnOfItem);
    }

    public void setLabels(
        String existsItemName, String itemName, String replaceText, String renameText, String oldAtumnOfItem)
        throws SkinException
    {
        if(null != existsItemName)
        {
            existsLabel.setText(existsItemName);
        }

        if(null != replaceText)
        {
            replaceLabel.setText(replaceText);
        }

        if(null != itemName)
        {
            itemOldLabel.setText(itemName);
        }

        if(null != renameText)
        {
            renameLabel.setText(renameText);
        }
    }

    /**
     * A null argument skips that button, and the five-argument form leaves both rename buttons
     * unchanged. Every text goes through setButtonText, so this works before or after the skin
     * exists.
     */
    public void setButtons(String yes, String yesAll, String skip, String skipAll, String cancel)
        throws SkinException
    {
        setButtons(yes, yesAll, skip, skipAll, cancel, null, null);
    }

    public void setButtons(
        String yes, String yesAll, String skip, String skipAll, String cancel, String rename, String renameAll)
        throws SkinException
    {
        if(null != yes) setButtonText(BTN_UPDATE, yes);
        if(null != skip) setButtonText(BTN_SKIP, skip);
        if(null != rename) setButtonText(BTN_RENAME, rename);
        if(null != yesAll) setButtonText(BTN_UPDATE_ALL, yesAll);
        if(null != skipAll) setButtonText(BTN_SKIP_ALL, skipAll);
        if(null != renameAll) setButtonText(BTN_RENAME_ALL, renameAll);
        if(null != cancel) setButtonText(BTN_CANCEL, cancel);
    }

    /**
     * Without a skin dialog the text is queued, and a second call for the same id replaces it.
     * Once the skin exists it is set on the button directly.
     */
    public void setButtonText(int id, String text)
    {
        if(getSkinDialog() == null)
        {
            if(pendingButtonTexts == null)
            {
                pendingButtonTexts = new String[BUTTON_COUNT];
            }
            pendingButtonTexts[id] = text;
        }
        else
        {
            buttons[id].setText(text);
        }
    }

    /**
     * Only the first character is used: "U" and "Update" both give 'U'. Queued the same way as
     * button text.
     */
    public void setButtonMnemonic(int id, String mnemonic)
    {
        if(getSkinDialog() == null)
        {
            if(pendingButtonMnemonics == null)
            {
                pendingButtonMnemonics = new String[BUTTON_COUNT];
            }
            pendingButtonMnemonics[id] = mnemonic;
        }
        else
        {
            buttons[id].setMnemonic(mnemonic.charAt(0));
        }
    }

    public int getAnswerCode()
    {
        return(answerCode);
    }

    /**
     * Throws SkinException when the ID is absent. It also throws ClassCastException unless the
     * found class equals expectedClass exactly, so a subclass is rejected as well.
     */
    private InstanceQuery findComponent(String leafID, Class expectedClass)
        throws ClassCastException, SkinException
    {
        SkinDialog sDlg = getSkinDialog();
        InstanceQuery query = sDlg.getSkinContentPane().findComponent(FRAME_ID + "." + leafID, expectedClass);
        if(null == query)
        {
            throw new SkinException("Cannot find component: " + leafID);
        }

        if(false == expectedClass.equals(query.getClass()))
        {
            throw new ClassCastException(
                    "Component id=" + leafID +
                    "; Expected: " + expectedClass +
                    "; found: " + query.getClass()
                );
        }

        return(query);
    }

    private InstanceLabel findLabel(String leafID)
        throws ClassCastException, SkinException
    {
        return((InstanceLabel)findComponent(leafID, InstanceLabel.class));
    }

    private InstanceButton findButton(String leafID)
        throws ClassCastException, SkinException
    {
        return((InstanceButton)findComponent(leafID, InstanceButton.class));
    }

    private void bindComponents() throws SkinException
    {
        // bindComponents uses this lookup directly where no typed helper like findLabel or
        // findButton exists.
        renamePanel = (InstancePanel)findComponent(PANEL_RENAME_ID, InstancePanel.class);

        existsLabel = findLabel(LABEL_EXISTS_ID);
        itemOldLabel = findLabel(LABEL_ITEM_OLD_ID);
        replaceLabel = findLabel(LABEL_REPLACE_ID);
        renameLabel = findLabel(LABEL_RENAME_ID);
        itemOldAttributesLabel = findLabel(LABEL_ITEM_OLD_ATTRIBUTES_ID);
        itemNewAttributesLabel = findLabel(LABEL_ITEM_NEW_ATTRIBUTES_ID);
        itemNameLabel = findLabel(LABEL_EXISTS_ITEM_NAME_ID);
        delayLabel = findLabel(LABEL_DELAY_ID);
        statusLabel = findLabel(LABEL_STATUS_ID);

        buttons[BTN_UPDATE] = findButton(BUTTON_UPDATE_ID);
        buttons[BTN_SKIP] = findButton(BUTTON_SKIP_ID);
        buttons[BTN_RENAME] = findButton(BUTTON_RENAME_ID);
        buttons[BTN_UPDATE_ALL] = findButton(BUTTON_UPDATE_ALL_ID);
        buttons[BTN_SKIP_ALL] = findButton(BUTTON_SKIP_ALL_ID);
        buttons[BTN_RENAME_ALL] = findButton(BUTTON_RENAME_ALL_ID);
        buttons[BTN_CANCEL] = findButton(BUTTON_CANCEL_ID);

        oldItemIcon = (InstanceImage)findComponent(ICON_OLD_ITEM_ID, InstanceImage.class);
        newItemIcon = (InstanceImage)findComponent(ICON_NEW_ITEM_ID, InstanceImage.class);

        renameField = (InstanceTextField)findComponent(TEXT_EDIT_RENAME_ID, InstanceTextField.class);
    }

    /**
     * The third token is turned back into a button ID: a token of "Skip" becomes "Button.Skip",
     * which gives ANSWER_SKIP. Rename goes through attemptRename, which may keep the dialog open,
     * and unknown names do nothing.
     */
    protected void parseAction(InstanceQuery source, String[] tokenisedID, int length)
    {
        // Make sure we are the intended target.
        if(0 != tokenisedID[1].compareTo(FRAME_ID))
        {
            return;
        }

        String buttonName = "Button." + tokenisedID[2];

        if(buttonName.equals(BUTTON_UPDATE_ID))
        {
            finishWithAnswer(ANSWER_UPDATE);
        }
        else if(buttonName.equals(BUTTON_SKIP_ID))
        {
            finishWithAnswer(ANSWER_SKIP);
        }
        else if(buttonName.equals(BUTTON_RENAME_ID))
        {
            attemptRename();
        }
        else if(buttonName.equals(BUTTON_UPDATE_ALL_ID))
        {
            finishWithAnswer(ANSWER_UPDATE_ALL);
        }
        else if(buttonName.equals(BUTTON_SKIP_ALL_ID))
        {
            finishWithAnswer(ANSWER_SKIP_ALL);
        }
        else if(buttonName.equals(BUTTON_RENAME_ALL_ID))
        {
            finishWithAnswer(ANSWER_RENAME_ALL);
        }
        else if(buttonName.equals(BUTTON_CANCEL_ID))
        {
            finishWithAnswer(ANSWER_CANCEL);
        }
    }

    /**
     * Making the button default lets Enter trigger it, and requesting focus puts the keyboard on
     * it.
     */
    private void focusButton(InstanceButton button)
    {
        button.setDefault(true);
        button.requestFocus();
    }

    /**
     * The template is chosen by resumable, and its first "%time%" is replaced by remainingSeconds.
     * With 12 seconds left, "… %time% …" becomes "… 12 …".
     */
    private void updateDelayText()
    {
        String resID;

        if(resumable)
        {
            resID = "IDS_OWD_LABEL_DELAY_UPDATE";
        }
        else
        {
            resID = "IDS_OWD_LABEL_DELAY_SKIP";
        }

        String format = CommonResourceLoader.getString(getSkinAPI(), resID);

        String delayText = StringUtils.replaceFirst(
            format,
            "%time%", String.valueOf(remainingSeconds) );

        delayLabel.setText(delayText);
    }

    /**
     * Stops the countdown before checking the name. On rejection the field takes focus back, so
     * the timer stays paused until the focus listener restarts it when focus leaves.
     */
    private void attemptRename()
    {
        countdownTimer.stop();
        delayLabel.setVisible(false);

        // Extract and verify the new name.
        StringBuffer name = new StringBuffer(renameField.getText());
        boolean pass = true;
        String reason = null;

        if(null != nameVerifier)
        {
            // The verifier gets the buffer and the old name and returns null to accept, or else a
            // reason to show. Whatever the buffer holds afterwards becomes newName, so the
            // verifier can change the name.
            reason = nameVerifier.canRename(name, oldItem.getName());
            pass = (null == reason);
        }

        if(pass)
        {
            newName = name.toString();
            finishWithAnswer(ANSWER_RENAME);
        }
        else
        {
            if(null != nameVerifier)
            {
                statusLabel.setText(reason);

                // We need to resize the components in order to show the status label
                // if needed
                SkinDialog sDlg = getSkinDialog();
                sDlg.getSkinContentPane().resizeComponents();

                statusLabel.setVisible(true);
            }

            renameField.requestFocus();
        }
    }

    /**
     * This method hides the dialog and sets the answer code to be returned by the
     * blocking show().
     */
    private void finishWithAnswer(int answer)
    {
        // The answer is set before hiding so the blocking show() and any hide listener read the
        // new value.
        answerCode = answer;
        super.hide();
    }

    protected String getXMLFile()
    {
        return(XML_FILE_NAME);
    }

    protected String getFrameID()
    {
        return(FRAME_ID);
    }

    protected Dimension getDefaultSize()
    {
        return(CommonResourceLoader.getDimension(this.getSkinAPI(), "OverwriteDlg", 228, 250));
    }

    /**
     * The superclass builds the skin first, and populateContent binds to it. The pending values
     * are then replayed through the same public setters, which now see a skin dialog and apply
     * them directly.
     */
    protected void initGUI()
    {
        super.initGUI();

        try
        {
            populateContent();
        }
        catch(SkinException ex)
        {
            ex.printStackTrace();
        }

        if(pendingButtonTexts != null)
        {
            for(int i = 0; i < BUTTON_COUNT; ++i)
            {
                String buttonText = pendingButtonTexts[i];
                if(buttonText != null)
                {
                    setButtonText(i, buttonText);
                }
            }
            pendingButtonTexts = null;
        }

        if(pendingButtonMnemonics != null)
        {
            for(int i = 0; i < BUTTON_COUNT; ++i)
            {
                String mnemonic = pendingButtonMnemonics[i];
                if(mnemonic != null)
                {
                    setButtonMnemonic(i, mnemonic);
                }
            }
            pendingButtonMnemonics = null;
        }

        if(pendingDefaultButton != null)
        {
            setDefaultButton(pendingDefaultButton.intValue());
            pendingDefaultButton = null;
        }
    }

    /**
     * The texts and mnemonics come from resources and go through the queuing setters, so this can
     * be called before showing. resumable also picks the countdown template at the next
     * updateDelayText and the answer at timeout.
     */
    public void setResumable(boolean resumable)
    {
        this.resumable = resumable;

        SkinAPI api = getSkinAPI();
        String updateButtonText;
        String updateButtonMnemonic; 
        String updateAllButtonText;
        String updateAllButtonMnemonic;

        if(resumable)
        {
            updateButtonText = CommonResourceLoader.getString(api, "IDS_OWD_BTN_UPDATE");
            updateButtonMnemonic = CommonResourceLoader.getString(api, "IDS_OWD_BTN_UPDATE_MNE");
            updateAllButtonText = CommonResourceLoader.getString(api, "IDS_OWD_BTN_UPDATE_ALL");
            updateAllButtonMnemonic = CommonResourceLoader.getString(api, "IDS_OWD_BTN_UPDATE_ALL_MNE");
            setDefaultButton(BTN_UPDATE);
        }
        else
        {
            updateButtonText = CommonResourceLoader.getString(api, "IDS_OWD_BTN_OVERWRITE");
            updateButtonMnemonic = CommonResourceLoader.getString(api, "IDS_OWD_BTN_OVERWRITE_MNE");
            updateAllButtonText = CommonResourceLoader.getString(api, "IDS_OWD_BTN_OVERWRITE_ALL");
            updateAllButtonMnemonic = CommonResourceLoader.getString(api, "IDS_OWD_BTN_OVERWRITE_ALL_MNE");
            setDefaultButton(BTN_SKIP);
        }

        setButtonText(BTN_UPDATE, updateButtonText);
        setButtonText(BTN_UPDATE_ALL, updateAllButtonText);
        setButtonMnemonic(BTN_UPDATE, updateButtonMnemonic);
        setButtonMnemonic(BTN_UPDATE_ALL, updateAllButtonMnemonic);
    }
}
