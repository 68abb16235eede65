/*
 * Builds a skinned message dialog from the IDF_COMMON skin layout and grows it to fit its content.
 * The content is an icon, a message, an optional large message, an optional "not show again"
 * checkbox and up to a configured number of buttons. Callers configure an instance through setters
 * or the static create and show factories, then show it. prepareShowable does the layout and
 * sizing pass; each button's listener hides the dialog with its index as the raw result, and
 * getResult maps that index through buttonMode to YES, NO, OK, CANCEL, RETRY or SKIP. The
 * factories call setButtons, which resets buttonMode, so they assign buttonMode afterwards.
 */
package com.zalrelix.common.dialog.common;

import com.zalrelix.common.dialog.base.AbstractShowable;
import com.zalrelix.common.dialog.base.IAlignmentConstants;
import com.zalrelix.common.dialog.resource.CommonResourceLoader;
import com.zalrelix.common.dialog.util.CommonDialogLog;
import com.zalrelix.common.dialog.util.GuiUtils;
import com.zalrelix.common.dialog.util.StringUtils;
import com.zalrelix.skin.FrameLabel;
import com.zalrelix.skin.InstanceButton;
import com.zalrelix.skin.InstanceCheckBox;
import com.zalrelix.skin.InstanceImage;
import com.zalrelix.skin.InstanceLabel;
import com.zalrelix.skin.InstanceQuery;
import com.zalrelix.skin.Skin;
import com.zalrelix.skin.SkinDialog;
import com.zalrelix.skin.SkinException;
import com.zalrelix.skin.SkinWindow;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.StringTokenizer;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import qnext.services.api.SkinAPI;

public final class CommonDialog extends AbstractShowable {
	/**
	 * Read once from the log's trace setting when the class loads; every guarded debug line
	 * depends on it.
	 */
	private static final boolean debug = CommonDialogLog.traceInfo;
	private static final boolean disabledFlag = false;
	/**
	 * Result codes are negative, so they never clash with the raw button indices 0 and up that
	 * mapResult returns unchanged in the default mode. NONE marks a dialog closed without a
	 * button.
	 */
	public static final int YES = -2;
	public static final int NO = -3;
	public static final int OK = -4;
	public static final int CANCEL = -5;
	public static final int RETRY = -6;
	public static final int SKIP = -7;
	public static final int NONE = -1;
	/**
	 * These values are passed to the message labels' frame through setJustification during layout.
	 */
	public static final int JUSTIFICATION_LEFT = 0;
	public static final int JUSTIFICATION_RIGHT = 1;
	public static final int JUSTIFICATION_CENTER = 2;
	
	public static final int JUSTIFICATION_DEFAULT = JUSTIFICATION_LEFT;
	
	/**
	 * Skin layout id. Every component lookup prefixes its id with this value and a dot, so
	 * Button.0 is searched as IDF_COMMON.Button.0.
	 */
	private static final String dialogId		= "IDF_COMMON";
	private static final String iconId			= "Icon";
	private static final String messageId		= "Message";
	private static final String messageLargeId	= "MessageLarge";
	/**
	 * Button slots are numbered from 0, and prepareShowable appends the slot index to this prefix.
	 */
	private static final String buttonPrefix	= "Button.";
	private static final String notShowAgainId	= "CheckBox.NotShowAgain";

	/**
	 * Required: the constructor rejects null, and all skin, resource and font lookups go through
	 * it.
	 */
	private SkinAPI skinApi;
	
	/**
	 * Picks the owner window of the created dialog and anchors its centring on screen. When it
	 * yields no JDialog or JFrame window, the dialog is created without an owner.
	 */
	private Component parent;
	
	/**
	 * Shown through its toString and split on newlines when its width is measured. It must be
	 * non-null by the time the dialog is laid out.
	 */
	private Object message;
	private String messageLarge;
	private String title;
	private Icon icon;
	
	/**
	 * Captions, one per button, rendered through toString. The array must be set, and its length
	 * must be between 1 and the skin's button count.
	 */
	private Object[] buttons;
	/**
	 * Index into buttons of the button that is made default and focused. -1 means none; any other
	 * value with no matching button makes layout fail.
	 */
	private int defaultButtonIndex;
	
	/**
	 * Raw outcome: the pressed button's index, or NONE. It is reset to NONE at each preparation
	 * and read only through mapResult.
	 */
	private int result;
	
	private int justification = JUSTIFICATION_DEFAULT;

	/**
	 * A non-null text shows the checkbox with this caption; null keeps the checkbox hidden.
	 */
	private String notShowAgainMessage;
	/**
	 * Written by the checkbox listener on each click, so it holds the last checkbox state seen
	 * before the dialog closed.
	 */
	private boolean notShowAgain = false;
	
	
	/**
	 * Modes decide how mapResult turns a button index into a result code; MODE_DEFAULT keeps the
	 * raw index.
	 */
	private static final int MODE_DEFAULT			= 0;
	private static final int MODE_OK_CANCEL			= 1;
	private static final int MODE_YES_NO			= 2;
	private static final int MODE_YES_NO_CANCEL		= 3;
	private static final int MODE_OK				= 4;
	private static final int MODE_RETRY_SKIP_CANCEL	= 5;
	
	private int buttonMode = MODE_DEFAULT;
	

	/**
	 * Creates initial state of a common dialog 
	 */
	public CommonDialog(SkinAPI skinAPI) {
		// The API is rejected early because prepareShowable and the factories dereference it
		// without further checks.
		if(null == skinAPI)
			throw new NullPointerException("skinApi");
		
		skinApi = skinAPI;
	}


	private static final void debugLog(String text)
	{
		if(debug)
			CommonDialogLog.info(text);			
	}


	// ========================================
	// AbstractShowable methods
	// ========================================
	
	@Override
	protected SkinDialog prepareShowable() {
		// Skin-configurable limits: the defaults are 5 button slots and right-aligned buttons. Any
		// alignment value other than "right" lays buttons out left to right.
		final int maxButtons = CommonResourceLoader.getIntProperty(skinApi, "IDC_COMMON.Count.Buttons", 5);
		final boolean align_buttons_right = CommonResourceLoader.
				getStringProperty(skinApi, "IDC_COMMON.Align.Buttons", "right").equals("right");
		
		final Skin skin = skinApi.getSkin();
		// Spacing values come from the skin's style constants, each defaulting to 8 pixels.
		final int rightButtonMargin = CommonResourceLoader.getIntConstant(skin, "Style.Right.Button.Margin", 8);
		final int leftMargin = CommonResourceLoader.getIntConstant(skin, "Style.Left.Margin", 8);
		final int topMargin = CommonResourceLoader.getIntConstant(skin, "Style.Container.Top.Margin", 8);
		final int bottomMargin = CommonResourceLoader.getIntConstant(skin, "Style.Container.Bottom.Margin", 8);
		final int rightMargin = CommonResourceLoader.getIntConstant(skin, "Style.Container.Right.Margin", 8);
		final int groupVerticalGap = CommonResourceLoader.getIntConstant(skin, "Style.Element.Group.Vertical.Gap", 8);
		
		final SkinDialog dialog = createDialog(title, parent);
		
		// Computed before layout so the message-width check uses the same limit as fitTextWidth.
		final int maxMessageWidth = getMaxMessageWidth();
		
		Component defaultButton = null;

		// Buttons
		if(buttons.length > 0 && buttons.length <= maxButtons) {
			AbstractButton[] dialogButtons = new AbstractButton[buttons.length];
			String[] captions = new String[buttons.length]; 
			for(int i = 0; i < buttons.length; i++) {
				if(null == buttons[i])
					throw new NullPointerException("Button caption on pos " + i);
				
				String caption = buttons[i].toString();
				captions[i] = caption;
				AbstractButton currentButton = null;
				// With right alignment, caption i goes to the mirrored slot: with 3 buttons,
				// caption 0 lands in Button.2 and caption 2 in Button.0. Either way slots 0 to n-1
				// are used, which is why the unused-slot loop starts at buttons.length.
				int btnIndex = (align_buttons_right ? buttons.length - i - 1 : i);
				String prop = buttonPrefix + btnIndex; 
				
				currentButton = (AbstractButton)findInstanceComponent(dialog, prop);
				
				currentButton.setVisible(true);
				currentButton.setText(caption);
				dialogButtons[i] = currentButton;
				
				// Each listener captures the caption index, not the slot index, so results stay in
				// the caller's button order whatever the alignment.
				currentButton.addActionListener(new ButtonListener(i));
				
				if(i == defaultButtonIndex) {
					defaultButton = currentButton;
					// During this fill a lone button is not marked default; the pass after layout
					// marks it default whatever the count.
					if(buttons.length > 1 && defaultButton instanceof InstanceButton)
						((InstanceButton)currentButton).setDefault(true);
				}
			}
			
			// Hide unused buttons
			for(int i = buttons.length; i < maxButtons; i++) {
				// Unused slots are only hidden, and their skin bounds expressions stay as defined.
				String prop = buttonPrefix + i;
				AbstractButton btn = (AbstractButton)findInstanceComponent(dialog, prop);
				hideComponent(btn, false);
			}
			
			// Relayout components
			dialog.getSkinContentPane().resizeComponents();
			
			// Button mnemonics
			char[] mnemonics = StringUtils.getMnemonics(captions);
			
			// Parent of the first button; the left-aligned overflow check compares the button
			// group against its width.
			Component totalButtonParent = null;
			
			// Union of all button bounds, built button by button. It starts null and takes the
			// first button's rectangle.
			Rectangle shrinkRect = null;
			
			// Compute shrinking rectangle
			for(int i = 0; i < dialogButtons.length; i++) {
				Rectangle currentRect = dialogButtons[i].getBounds();
				
				if(debug)
					debugLog("Button: " + i + " rect=" + currentRect);
				
				if(null == shrinkRect) {
					shrinkRect = currentRect;
				} else {
					shrinkRect.add(currentRect);
				}
				
				// mnemonics
				char c = mnemonics[i];
				// A null char from getMnemonics means no mnemonic was chosen for that caption, so
				// the button keeps none.
				if(c != '\0') {
					dialogButtons[i].setMnemonic((int)c);
				}
				
				if(null == totalButtonParent)
					totalButtonParent = dialogButtons[i].getParent();
			}
			if(debug)
				debugLog("Total Buttons insets: " + shrinkRect);
			
			
			int buttonAttachIncrease = 0;
			
			// With right alignment, the button group overflows to the left once its union
			// rectangle starts before leftMargin. The dialog then widens by the overflow plus a
			// margin. For example, x = -20 with a margin of 8 adds 28 pixels. With left alignment,
			// the dialog widens by what the group and the margin need beyond the parent's width.
			if(align_buttons_right) {
				if(shrinkRect.x < leftMargin)
					buttonAttachIncrease = Math.abs(shrinkRect.x) + rightButtonMargin;
			} else {
				// For example, a group 300 wide with margin 8 in a 280-wide parent adds 28 pixels.
				if(shrinkRect.width + rightButtonMargin >  totalButtonParent.getWidth())
					buttonAttachIncrease = (shrinkRect.width + rightButtonMargin) - totalButtonParent.getWidth();
			}
			if(debug)
				debugLog("Buttons increase amount: " + buttonAttachIncrease);
			
			Dimension currentDimension = dialog.getSize();
			if(buttonAttachIncrease > 0)
				currentDimension.width += buttonAttachIncrease;			
			// The total width is capped at 1000 pixels, so a dialog already wider than that is
			// also narrowed here.
			currentDimension.width = Math.min(currentDimension.width, 1000);
			
			resizeDialog(dialog, currentDimension);
			
			// Checkbox 'not show again...'
			final InstanceCheckBox notShowAgainCheckBox = (InstanceCheckBox)findInstanceComponent(dialog, notShowAgainId);
			
			if(null != notShowAgainMessage){
				notShowAgainCheckBox.setVisible(true);
				notShowAgainCheckBox.setText(notShowAgainMessage);
				
				// Relayout to set correct bounds
				dialog.getSkinContentPane().resizeComponents();
				
				// For example, x 10, width 300 and margin 8 in a 290-wide parent need 28 more
				// pixels of dialog width.
				int checkBoxRight = notShowAgainCheckBox.getX() + notShowAgainCheckBox.getWidth() + rightMargin;
				int increase = checkBoxRight - notShowAgainCheckBox.getParent().getWidth();
				if(debug)
					debugLog("Increase width for checkbox: " + increase +
							" [" + notShowAgainCheckBox.getBounds() + "/" 
							+ notShowAgainCheckBox.getParent().getBounds() + "]"
							);
				
				if(increase > 0) {
					currentDimension = dialog.getSize();
					currentDimension.width += increase;
					resizeDialog(dialog, currentDimension);
				}
				
				notShowAgainCheckBox.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						// Every click copies the checkbox state into notShowAgain.
						if(e.getSource() == notShowAgainCheckBox) {
							CommonDialog.this.notShowAgain = notShowAgainCheckBox.isSelected();
						}
					}
				});
			}
			else
				notShowAgainCheckBox.setVisible(false);
			
			// Icon
			int iconBottom = 0;
			
			// The image's size before and after setting the icon drives growDialog. A larger icon
			// widens and heightens the dialog by the difference; a smaller one never shrinks it.
			InstanceImage imageLabel = (InstanceImage)findInstanceComponent(dialog, iconId);
			Dimension beforeIcon = imageLabel.getSize();
			if(debug)
				debugLog("Icon size before: " + beforeIcon);
			
			imageLabel.setIcon(icon);
			// A null icon hides the image and resets its skin width and height expressions to -1.
			if(null != icon)
				imageLabel.setSize(icon.getIconWidth(), icon.getIconHeight());
			else
				hideComponent(imageLabel, true);
			
			Dimension afterIcon = imageLabel.getSize();
			if(debug)
				debugLog("Icon size after: " + afterIcon);
			
			growDialog(dialog, beforeIcon, afterIcon);
			// Recorded after growth so the final height check can place the checkbox below
			// whichever of icon and message ends lower.
			iconBottom = imageLabel.getY() + imageLabel.getHeight();
			
			
			// Message
			InstanceLabel msgLabel = findInstanceLabel(dialog, messageId);
			InstanceLabel msgLargeLabel = findInstanceLabel(dialog, messageLargeId);
			
			// When a large message is set, the message label's y expression is rewritten to sit
			// topMargin below the large label's bottom edge. With topMargin 8 it becomes
			// tag{MessageLarge}.y2 + 8.
			if(null != messageLarge) {
				((FrameLabel)msgLargeLabel.getFrameComponent()).setJustification(justification);
				
				msgLargeLabel.setVisible(true);
				msgLargeLabel.setText(messageLarge);
				
				// Message y = messageLarge.y2 + top
				String y = "tag{" + messageLargeId + "}.y2 + " + topMargin;  
				msgLabel.getComponentBounds().setY(y);			
				
				
			} else {
				msgLargeLabel.setVisible(false);
			}
			
			// Relayout to get new message bounds
			dialog.getSkinContentPane().resizeComponents();
			
			// Fails on a null message; the file factories set their formatted text after creation,
			// before any layout.
			String text = message.toString();
			((FrameLabel)msgLabel.getFrameComponent()).setJustification(justification);
			
			Component msgLabelParent = msgLabel.getParent(); 
			
			// Compute real message size
			StringTokenizer tk = new StringTokenizer(text, "\n", false);
			FontMetrics fontMetrics = msgLabel.getFontMetrics(msgLabel.getFont());
			int computedWidth = 0;
			while(tk.hasMoreTokens()) {
				String token = tk.nextToken();
				int w = fontMetrics.stringWidth(token);
				if(w > computedWidth)
					computedWidth = w;
			}
			
			if(debug)
				debugLog("Biggest width: " + computedWidth);
			
			// The dialog widens only when the widest line is under the maximum and wider than the
			// label. For example, a 250-wide label and a 310-pixel line widen the dialog by 60; a
			// line over the maximum leaves the width as laid out.
			if(computedWidth < maxMessageWidth) {
				if((msgLabel.getWidth() < computedWidth)) {
					currentDimension = dialog.getSize();
					currentDimension.width += (computedWidth - msgLabel.getWidth());					
					resizeDialog(dialog, currentDimension);
				}
			}
			
			// The text is set only after any widening, so the relayout below measures it in the
			// final label width.
			msgLabel.setText(text);
			
			// Relayout to get new message bounds
			dialog.getSkinContentPane().resizeComponents();
			
			Dimension afterText = msgLabel.getSize();
			if(debug)
				debugLog("Message size: " + afterText);
			
			// Shortfall is the label height minus the room from its top to the parent's bottom
			// margin. With parent height 200, y 40 and margin 8 there are 152 pixels, so a
			// 180-pixel label adds 28.
			int increase = afterText.height - (msgLabelParent.getHeight() - msgLabel.getY() - bottomMargin);
			if(debug)
				debugLog("Increase height with: " + increase + "; " + msgLabelParent.getHeight() + "; " + msgLabel.getY());
					
			if(increase > 0) {
				// A copy of the current size, so that raising afterText by the shortfall makes
				// growDialog add exactly that amount to the dialog height.
				Dimension beforeText = afterText.getSize();
				
				afterText.height += increase;
				growDialog(dialog, beforeText, afterText);
			}
			if(debug) {
				debugLog("Message size end: " + msgLabel.getSize());
				debugLog("Panel size: " + msgLabel.getParent().getSize());
			}
			
			
			// Bottom edge of the lower of the icon and the message.
			int height = Math.max(iconBottom, msgLabel.getY() + msgLabel.getHeight());
			
			// Set dialog size from height
			if(true == notShowAgainCheckBox.isVisible()) {
				// The checkbox must start groupVerticalGap below that edge. With height 120, gap 8
				// and checkbox y 110, the dialog grows 18 pixels.
				int checkHeightIncrease = (height + groupVerticalGap) - notShowAgainCheckBox.getY();
				if(debug)
					debugLog("Increase height for checkbox: " + checkHeightIncrease + " [" + notShowAgainCheckBox.getY() + "]");
				if(checkHeightIncrease > 0) {
					currentDimension = dialog.getSize();
					currentDimension.height += checkHeightIncrease;
					resizeDialog(dialog, currentDimension);
				}
			}
			
			// Set dialog location
			GuiUtils.setLocationOnScreen(dialog, parent, IAlignmentConstants.ALIGN_HCENTER
					| IAlignmentConstants.ALIGN_VCENTER | IAlignmentConstants.ALIGN_KEEP_IN_USABLE_AREA);
			
			// Set correct default button
			if(defaultButton != null) {
				// The default is applied again after all resizing, through the skin button's own
				// flag or, for a plain JButton, the root pane. Other button types only receive
				// focus.
				if(defaultButton instanceof InstanceButton) {
					((InstanceButton)defaultButton).setDefault(true);
				} else if(defaultButton instanceof JButton) {
						dialog.getSkinContentPane().getRootPane().setDefaultButton((JButton)defaultButton);
				}
				
				defaultButton.requestFocusInWindow();
				SkinWindow.updateSizedWindow(dialog, true, true);
				if(debug)
					debugLog("Set default button: " + defaultButton);
				
			} else if(defaultButtonIndex != -1) {
				// Reached when defaultButtonIndex is neither -1 nor the index of any caption.
				throw new IllegalArgumentException("DefaultButtonID not found in buttonIDs.");
			}
			
		} else {
			throw new IllegalArgumentException("Invalid button count: " + buttons.length);
		}
		
		// Clears any result from an earlier showing, so a close without a button reads as NONE.
		setResult(NONE);
		
		return dialog;
	}


	@Override
	protected void unprepareShowable(SkinDialog showable) {
		// Disposes the dialog built by prepareShowable; a later preparation creates a new one.
		showable.dispose();
	}


	
	
	/**
	 * With zeroSize, the component must be an InstanceQuery; its width and height expressions are
	 * set to -1.
	 */
	private final void hideComponent(Component component, boolean zeroSize)
	{
		// Hide component and reset size to default
		component.setVisible(false);

		if(true == zeroSize) {
			InstanceQuery query = (InstanceQuery)component;
			query.getComponentBounds().setWidth("-1");
			query.getComponentBounds().setHeight("-1");
		}
	}
	
	
	/**
	 * Skips equal sizes. Otherwise it sets the size and calls SkinWindow.updateSizedWindow, and
	 * every size change in the layout pass goes through here.
	 */
	private final void resizeDialog(SkinDialog dialog, Dimension area)
	{
		if(dialog.getWidth() == area.width && dialog.getHeight() == area.height) {
			if(debug)
				debugLog("No resize: " + area);
		} else {
			if(debug)
				debugLog("Dialog resize: " + dialog.getSize() + "->" + area);
			
			dialog.setSize(area);
			SkinWindow.updateSizedWindow(dialog, true, false);
			
			if(debug)
				debugLog("After resize: " + dialog.getSize());
		}
	}
	
	
	/**
	 * Adds only the positive growth between two sizes to the dialog and ignores shrinkage. For a
	 * 32x32 area becoming 48x40, the dialog gains 16 in width and 8 in height.
	 */
	private final void growDialog(SkinDialog dialog, Dimension oldArea, Dimension newArea)
	{
		Dimension currentDimension = dialog.getSize();
		
		if(newArea.width > oldArea.width)
			currentDimension.width += (newArea.width - oldArea.width);
		if(newArea.height > oldArea.height)
			currentDimension.height += (newArea.height - oldArea.height);
		
		resizeDialog(dialog, currentDimension);
	}
	
	
	private final InstanceLabel findInstanceLabel(SkinDialog dialog, String rid)
	{
		return (InstanceLabel)findInstanceComponent(dialog, rid);
	}
	
	
	/**
	 * Throws IllegalStateException when the skin lacks the id, so every slot used in layout must
	 * be defined under the dialog id.
	 */
	private final InstanceQuery findInstanceComponent(SkinDialog dialog, String rid)
	{
		String id = dialogId + "." + rid;		
		InstanceQuery component = dialog.getSkinContentPane().findComponent(id);
		if(component == null) {	
			throw new IllegalStateException("Cannot component: " + id);
		}
		return component;
	}
	
	
	// = = = Component-API

	@Override
	public void show(int flags) {
		// A stack trace is printed as a hint only when warning traces are on and the call runs on
		// the event dispatch thread without a not-show-again text. The dialog is shown either way.
		if(CommonDialogLog.traceWarn) {
			if(SwingUtilities.isEventDispatchThread()) {
				if(null == this.notShowAgainMessage) {
					new Exception("For modal dialogs use SimpleDialog instead CommonDialog").printStackTrace();
				}
			}
		}		
		
		super.show(flags);
	}
	
	
	public int show() {
		// Shows with flag 1, then reads the mapped result.
		show(1);
		return getResult();
	}
	
	public void hide(int resultCode) {
		// The raw result is stored before hiding, so a button's index reaches getResult.
		setResult(resultCode);
		super.hide();
	}
	
	@Override
	public void hide() {
		// Closing without a button records NONE.
		hide(NONE);
	}

	public final SkinAPI getSkinAPI()
	{
		return skinApi;
	}
	
	@Override
	public final Component getParent() {
		return parent;
	}

	public final void setParent(Component parent) {
		this.parent = parent;
	}

	public final Object getMessage() {
		return message;
	}

	public final void setMessage(Object message) {
		this.message = message;
	}
	
	public final String getMessageLarge() {
		return messageLarge;
	}

	public final void setMessageLarge(String messageLarge) {
		this.messageLarge = messageLarge;
	}

	
	public final String getTitle() {
		return title;
	}

	
	public final void setTitle(String title) {
		this.title = title;
	}

	
	public final Icon getIcon() {
		return icon;
	}

	
	public final void setIcon(Icon icon) {
		this.icon = icon;
	}

	
	public final int getJustification() {
		return justification;
	}

	
	public final void setJustification(int justification) {
		this.justification = justification;
	}

	
	public final void setNotShowAgainMessage(String notShowAgainMessage)
	{
		this.notShowAgainMessage = notShowAgainMessage;
	}
	
	
	public final boolean isNotShowAgain()
	{
		return notShowAgain;
	}
	
	public final Object[] getButtons() {
		return buttons;
	}

	public final void setButtons(Object[] buttons) {
		this.buttons = buttons;
		
		// Resets the mapping to raw indices; the standard factories set buttonMode after this
		// call.
		buttonMode = MODE_DEFAULT;
	}

	public final int getDefaultButtonIndex() {
		return defaultButtonIndex;
	}

	public final void setDefaultButtonIndex(int defaultButtonIndex) {
		this.defaultButtonIndex = defaultButtonIndex;
	}

	public final int getResult() {
		// Returns the mapped code, so in default mode callers get a button index or NONE.
		return mapResult(result);
	}

	
	private final void setResult(int result) {
		this.result = result;
	}

	
	// - - - ResID as strings
	
	public static CommonDialog createCustomDialogFromResource(SkinAPI skinAPI, Component parent, 
			Object message, int justification,
			String title, String iconResID, String[] buttons, int defaultButtonIndex
			)
	{
		// Each resource key becomes its localized string; a null key array is passed on as null.
		String[] texts = null;
		if (buttons != null) {
			texts = new String[buttons.length];
			for (int i = 0; i < buttons.length; ++i) {
				texts[i] = CommonResourceLoader.getString(skinAPI, buttons[i]);
			}
		}
		return createCustomDialog(skinAPI, parent, message, justification, title,
				CommonResourceLoader.getImageIcon(iconResID),
				texts, defaultButtonIndex);
	}
	
	public static CommonDialog createCustomDialogFromResource(SkinAPI skinAPI, Component parent, 
			Object message, 
			String title, String iconResID, String[] buttons, int defaultButtonIndex )
	{
		final int justification = JUSTIFICATION_DEFAULT;
		return createCustomDialogFromResource(skinAPI, parent, message, justification, 
				title, iconResID, buttons, defaultButtonIndex);
	}	
	
	public static CommonDialog createCustomDialogFromResource(SkinAPI skinAPI, Component parent, 
			Object message, 
			String title, String iconResID, String[] buttons, int defaultButtonIndex,
			IInputUI ui, IInputVerifier inputVerifier)
	{
		final int justification = JUSTIFICATION_DEFAULT;
		return createCustomDialogFromResource(skinAPI, parent, message, justification, 
				title, iconResID, buttons, defaultButtonIndex,
				ui, inputVerifier);
	}

	public static CommonDialog createCustomDialogFromResource(SkinAPI skinAPI, Component parent, 
			Object message, int justification,
			String title, String iconResID, String[] buttons, int defaultButtonIndex,
			IInputUI ui, IInputVerifier inputVerifier)
	{
		// These overloads only reject a non-null input UI or verifier; with both null they behave
		// like the plain overload.
		if(null != ui || null != inputVerifier)
			throw new IllegalArgumentException("InputUI was removed from CommonDialog");
		
		return createCustomDialogFromResource(skinAPI, parent, message, justification, 
				title, iconResID, buttons, defaultButtonIndex);
	}

	
	public static CommonDialog createCustomDialog(SkinAPI skinAPI, Component parent, 
			Object message, 
			String title, ImageIcon icon, Object[] buttons, int defaultButtonIndex,
			IInputUI ui, IInputVerifier inputVerifier)
	{
		final int justification = JUSTIFICATION_DEFAULT;
		return createCustomDialog(skinAPI, parent, message, justification, 
				title, icon, buttons, defaultButtonIndex,
				ui, inputVerifier);
	}

	public static CommonDialog createCustomDialog(SkinAPI skinAPI, Component parent, 
			Object message, int justification,
			String title, ImageIcon icon, Object[] buttons, int defaultButtonIndex,
			IInputUI ui, IInputVerifier inputVerifier)
	{
		// Same rejection as the resource-based overload, then delegates to the eight-argument
		// factory.
		if(null != ui || null != inputVerifier)
			throw new IllegalArgumentException("InputUI was removed from CommonDialog");
		
		return createCustomDialog(skinAPI, parent, message, justification, 
				title, icon, buttons, defaultButtonIndex);
	}
	
	public static CommonDialog createCustomDialog(SkinAPI skinAPI, Component parent, 
			Object message, 
			String title, ImageIcon icon, Object[] buttons, int defaultButtonIndex)
	{
		final int justification = JUSTIFICATION_DEFAULT;
		return createCustomDialog(skinAPI, parent, message, justification, 
				title, icon, buttons, defaultButtonIndex);
	}
	
	public static CommonDialog createCustomDialog(SkinAPI skinAPI, Component parent, 
			Object message, int justification,
			String title, ImageIcon icon, Object[] buttons, int defaultButtonIndex)
	{
		// A null title is taken from the parent's JDialog or JFrame window; with any other window
		// it stays null.
		String customTitle = title;
		
		if(customTitle == null) {
			Window window = GuiUtils.getWindowForComponent(parent);
			if(window instanceof JDialog) {
				customTitle = ((JDialog)window).getTitle();
			} else if(window instanceof JFrame) {
				customTitle = ((JFrame)window).getTitle();
			}
		}
		
		final CommonDialog commonDialog = new CommonDialog(skinAPI);
		commonDialog.setParent(parent);
		commonDialog.setMessage(message);
		commonDialog.setJustification(justification);
		commonDialog.setTitle(customTitle);
		
		commonDialog.setIcon(icon);
		commonDialog.setButtons(buttons);
		commonDialog.setDefaultButtonIndex(defaultButtonIndex);
		
		return commonDialog;
	}
	

	
	// - - - Localized standard dialogs

	
	// MESSAGE BOX
	
	public static void showMessageDialog(SkinAPI skinAPI, Component parent, String title, Object message) 
	{
		showMessageDialog(skinAPI, parent, title, message, 1);
	}

	public static CommonDialog createMessageDialog(SkinAPI skinAPI, Component parent, String title, Object message) 
	{
		String[] buttons = {"IDS_DLG_COMMON_OK"};
		
		CommonDialog info = CommonDialog.createCustomDialogFromResource(skinAPI, parent, 
				message, title,
				"Common.Information",
				buttons,
				0); 
		
		// Set after creation because setButtons inside the factory resets buttonMode. MODE_OK maps
		// every outcome, NONE included, to OK.
		info.buttonMode = CommonDialog.MODE_OK;
		return info;
	}
	
	public static void showMessageDialog(SkinAPI skinAPI, Component parent, String title, Object message, int flags) 
	{
		CommonDialog commonDialog = createMessageDialog(skinAPI, parent, title, message);
		commonDialog.show(flags);
	}

	
	// OK / CANCEL DIALOG
	
	// Return true if OK, false if Cancel
	public static boolean showOkCancelDialog(SkinAPI skinAPI, Component parent, String title, Object message)
	{
		return showOkCancelDialog(skinAPI, parent, title, message, 1);
	}
	
	public static CommonDialog createOkCancelDialog(SkinAPI skinAPI, Component parent, String title, Object message)
	{
		String[] buttons = {"IDS_DLG_COMMON_OK", "IDS_DLG_COMMON_CANCEL"};
		
		CommonDialog info = CommonDialog.createCustomDialogFromResource(skinAPI, parent, 
				message, title,
				"Common.Information",
				buttons,
				1); 
		
		// Cancel is the default button. This mode maps index 0 to OK and anything else, NONE
		// included, to CANCEL.
		info.buttonMode = CommonDialog.MODE_OK_CANCEL;
		return info;
	}
	// Return true if OK, false if Cancel
	public static boolean showOkCancelDialog(SkinAPI skinAPI, Component parent, String title, Object message, int flags)
	{
		CommonDialog info = createOkCancelDialog(skinAPI, parent, title, message);

		info.show(flags);
		// True only when the OK button was pressed.
		return info.getResult() == CommonDialog.OK;
	}

	
	// ERROR DIALOG
	
	public static void showErrorDialog(SkinAPI skinAPI, Component parent, String title, Object message) 
	{
		showErrorDialog(skinAPI, parent, title, message, 1);
	}	
	
	public static CommonDialog createErrorDialog(SkinAPI skinAPI, Component parent, String title, Object message) 
	{
		String[] buttons = {"IDS_DLG_COMMON_OK"};
		
		CommonDialog info = CommonDialog.createCustomDialogFromResource(skinAPI, parent, 
				message, title,
				"Common.Error",
				buttons,
				0); 
		
		info.buttonMode = CommonDialog.MODE_OK;
		return info;
	}	
	
	public static void showErrorDialog(SkinAPI skinAPI, Component parent, String title, Object message, int flags) 
	{
		CommonDialog commonDialog = createErrorDialog(skinAPI, parent, title, message);
		commonDialog.show(flags);
	}		
	
	// WARNING DIALOG
	
	public static void showWarningDialog(SkinAPI skinAPI, Component parent, String title, Object message) 
	{
		showWarningDialog(skinAPI, parent, title, message, 1);
	}	
	
	public static CommonDialog createWarningDialog(SkinAPI skinAPI, Component parent, String title, Object message) 
	{
		String[] buttons = {"IDS_DLG_COMMON_OK"};
		
		CommonDialog info = CommonDialog.createCustomDialogFromResource(skinAPI, parent, 
				message, title,
				"Common.Warning",
				buttons,
				0); 
		
		info.buttonMode = CommonDialog.MODE_OK;
		return info;
	}	
	
	public static void showWarningDialog(SkinAPI skinAPI, Component parent, String title, Object message, int flags) 
	{
		CommonDialog commonDialog = createWarningDialog(skinAPI, parent, title, message);
		commonDialog.show(flags);
	}	
	
	
	// CONFIRMATION DIALOG
	
	public static boolean showConfirmationDialog(SkinAPI skinAPI, Component parent, String title, Object message) 
	{
		return showConfirmationDialog(skinAPI, parent, title, message, 1);
	}
	
	public static CommonDialog createConfirmationDialog(SkinAPI skinAPI, Component parent, String title, Object message) 
	{
		String[] buttons = {"IDS_DLG_COMMON_YES", "IDS_DLG_COMMON_NO"};
		
		CommonDialog info = CommonDialog.createCustomDialogFromResource(skinAPI, parent, 
				message, title,
				"Common.Question",
				buttons,
				1); 
		
		// No is the default button, and any outcome other than index 0, including a close without
		// a button, maps to NO.
		info.buttonMode = CommonDialog.MODE_YES_NO;
		return info;
	}
	
	/**
	 * 
	 * @return true if 'Yes' has been pressed, otherwise false
	 */
	public static boolean showConfirmationDialog(SkinAPI skinAPI, Component parent, String title, Object message, int flags) 
	{
		CommonDialog confirm = createConfirmationDialog(skinAPI, parent, title, message);
		confirm.show(flags);
		return confirm.getResult() == CommonDialog.YES;
	}

	// YES-NO-CANCEL DIALOG
	
	public static int showYesNoCancelDialog(SkinAPI skinAPI, Component parent, String title, Object message) 
	{
		return showYesNoCancelDialog(skinAPI, parent, title, message, 1);
	}	
	
	public static CommonDialog createYesNoCancelDialog(SkinAPI skinAPI, Component parent, String title, Object message) 
	{
		String[] buttons = {"IDS_DLG_COMMON_YES", "IDS_DLG_COMMON_NO", "IDS_DLG_COMMON_CANCEL"};
		
		CommonDialog info = CommonDialog.createCustomDialogFromResource(skinAPI, parent, 
				message, title,
				"Common.Question",
				buttons,
				2); 
		
		// Cancel is the default. Indices 0 and 1 map to YES and NO; anything else, including NONE,
		// maps to CANCEL.
		info.buttonMode = CommonDialog.MODE_YES_NO_CANCEL;
		return info;
	}
	
	public static int showYesNoCancelDialog(SkinAPI skinAPI, Component parent, String title, Object message, int flags) 
	{
		CommonDialog question = createYesNoCancelDialog(skinAPI, parent, title, message);
		question.show(flags);
		return question.getResult();
	}		
	
	
	// RETRY-SKIP-CANCEL DIALOG
	
	public static int showRetrySkipCancelDialog(SkinAPI skinAPI, Component parent, String title, Object message) 
	{
		return showRetrySkipCancelDialog(skinAPI, parent, title, message, 1);
	}
	
	public static CommonDialog createRetrySkipCancelDialog(SkinAPI skinAPI, Component parent, String title, Object message) 
	{
		String[] buttons = {"IDS_DLG_COMMON_RETRY", "IDS_DLG_COMMON_SKIP", "IDS_DLG_COMMON_CANCEL"};
		
		CommonDialog info = CommonDialog.createCustomDialogFromResource(skinAPI, parent, 
				message, title,
				"Common.Error",
				buttons,
				0); 
		
		// Retry is the default. Indices 0 and 1 map to RETRY and SKIP; anything else maps to
		// CANCEL.
		info.buttonMode = CommonDialog.MODE_RETRY_SKIP_CANCEL;
		return info;
	}	
	
	public static int showRetrySkipCancelDialog(SkinAPI skinAPI, Component parent, String title, Object message, int flags) 
	{
		CommonDialog question = createRetrySkipCancelDialog(skinAPI, parent, title, message);
		question.show(flags);
		return question.getResult();
	}	
	

	// - - - Common Errors, Infos, Warnings
	
	public static CommonDialog createErrorCannotRenameDialog(SkinAPI skinAPI, Component parent, String title, Object message) {
		String[] buttons = {"IDS_DLG_COMMON_OK"};
		
		// Built with a null message because the text needs the instance's icon-aware width limit
		// from fitTextWidth; the message is filled in before returning.
		CommonDialog info = CommonDialog.createCustomDialogFromResource(skinAPI, parent, 
				null, title,
				"Common.Error",
				buttons,
				0); 
		
		info.buttonMode = CommonDialog.MODE_OK;
		
		// The name is shortened to the message width less two quote widths, quoted, and inserted
		// into the localized pattern as argument 0.
		String fileName = '"' + info.fitTextWidth(message.toString()) + '"';
		String pattern = CommonResourceLoader.getString(skinAPI, "IDS_FCP_UNABLE_TO_RENAME");
		String text = MessageFormat.format(pattern, fileName);
		info.setMessage(text);
		
		return info;
	}

	public static CommonDialog createErrorCannotDeleteFileDialog(SkinAPI skinAPI, Component parent, String title, Object[] files) {
		String[] buttons = {"IDS_DLG_COMMON_OK"};
		
		CommonDialog info = CommonDialog.createCustomDialogFromResource(skinAPI, parent, 
				null, title,
				"Common.Error",
				buttons,
				0); 
		
		info.buttonMode = CommonDialog.MODE_OK;
		
		String selections;
		// Exactly one file is named, quoted and fitted; any other count, zero included, uses a
		// generic localized phrase.
		if (files.length == 1) {
			selections = '"' + info.fitTextWidth(files[0].toString()) + '"';
		} else {
			selections = CommonResourceLoader.getString(skinAPI, "IDS_FCP_SOME_FILES");
		}
		
		String pattern = CommonResourceLoader.getString(skinAPI, "IDS_FCP_UNABLE_TO_DELETE");
		String text = MessageFormat.format(pattern, selections);
		info.setMessage(text);
		
		return info;
	}
	
	public static final CommonDialog createConfirmDeleteDialog(SkinAPI skinAPI, Component parent, String title, Object[] files) {
		String[] buttons = {"IDS_DLG_COMMON_YES", "IDS_DLG_COMMON_NO"};

		CommonDialog info = CommonDialog.createCustomDialogFromResource(skinAPI, parent,
				null, title,
				"Common.Question",
				buttons,
				1);

		info.buttonMode = CommonDialog.MODE_YES_NO;

		String selections;
		// A single file is shown by name in quotes; several files, or none, use the localized
		// selected-files phrase.
		if (files.length == 1) {
			selections = '"' + info.fitTextWidth(files[0].toString()) + '"';
		} else {
			selections = CommonResourceLoader.getString(skinAPI, "IDS_FCP_SELECTED_FILES");
		}

		String pattern = CommonResourceLoader.getString(skinAPI, "IDS_FCP_CONFIRM_DELETION");
		String text = MessageFormat.format(pattern, selections);
		info.setMessage(text);

		return info;
	}

	public static final CommonDialog createErrorFormattedDialog(SkinAPI skinAPI, Component parent, String title, String formatStringId, Object[] args) {
		// Formats the localized pattern with args before building the error dialog, so the text is
		// complete at creation.
		return createErrorDialog(skinAPI, parent, title, MessageFormat.format(CommonResourceLoader.getString(skinAPI, formatStringId), args));
	}
	
	// - - - Utilities
	
	private String fitTextWidth(String text) {
		// A template label with the standard font supplies the font metrics used for measuring.
		final Component fakeText = createStandardFontLabel();
		final FontMetrics metrics = fakeText.getFontMetrics(fakeText.getFont());
		
		// Enclose text in quotes prior to fitting it into the message
		// (adjust the width limit accordingly).
		return StringUtils.ensureLimitedWidth(text, metrics, getMaxMessageWidth() - (2 * metrics.stringWidth("\"")));
	}
	
	
	private InstanceLabel createStandardFontLabel()
	{
		return skinApi.getUtility().createTemplateLabel("Service.Font.Standard");
	}

	
	private int getMaxMessageWidth()
	{
		// Half the screen width minus 60 side pixels, minus the icon width plus 30 when an icon is
		// set. For a 1920-pixel screen and a 32-pixel icon: 960 - 60 - 62 = 838.
		int maxWidth = Toolkit.getDefaultToolkit().getScreenSize().width / 2;

		// Discard side margins for left & right
		maxWidth -= 60;
		
		if(getIcon() != null)
			maxWidth -= getIcon().getIconWidth() + 30;

		return maxWidth;
	}	
	

	// - - - Mapping
	
	private int mapResult(int rawResult)
	{
		// Modes not listed here, that is MODE_DEFAULT, fall through and return the raw result
		// unchanged.
		switch(buttonMode) {
		case MODE_OK_CANCEL:
			return rawResult == 0 ? OK : CANCEL;
		case MODE_YES_NO:
			return rawResult == 0 ? YES : NO;
		case MODE_YES_NO_CANCEL:
			switch(rawResult) {
			case 0: return YES;
			case 1: return NO;
			}
			return CANCEL;
		case MODE_OK:
			// The single-button mode reports OK even when the dialog closed without a button.
			return OK;
		case MODE_RETRY_SKIP_CANCEL:
			switch(rawResult) {
			case 0: return RETRY;
			case 1: return SKIP;
			}
			return CANCEL;
		}		
		
		return rawResult;
	}
	
	
	// - - -
	
	private class ButtonListener implements ActionListener {
		/**
		 * Caption index captured at creation and passed to hide as the raw result.
		 */
		private final int buttonIndex;

		public ButtonListener(int buttonIndex)
		{
			this.buttonIndex = buttonIndex;
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			 if(debug)
				 debugLog("Pressed button: " + buttonIndex);
			 hide(buttonIndex);			
		}	
	}
	
	
	/**
	 * The owner is the parent's window when it is a JDialog or JFrame, through the matching
	 * SkinDialog constructor; any other case gets no owner. Skin loading failures are rethrown as
	 * IllegalStateException.
	 */
	private SkinDialog createDialog(String title, Component parent) {
		SkinDialog dialog;
		
		Window parentWindow = GuiUtils.getWindowForComponent(parent);
		
		try {
			if(parentWindow instanceof JDialog) {
				dialog = new SkinDialog(skinApi.getSkin(), null, (JDialog)parentWindow, dialogId, null, false, null);
			} else {
				if(parentWindow instanceof JFrame) {
					dialog = new SkinDialog(skinApi.getSkin(), null, (JFrame)parentWindow, dialogId, false, null);
				} else {
					dialog = new SkinDialog(skinApi.getSkin(), null, null, dialogId, false, null);
				}				
			}
		} catch (SkinException e) {
			throw new IllegalStateException(e);
		}
		dialog.setTitle(title);
		
		return dialog;
	}
}
