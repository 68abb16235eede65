/*
 * Provides static lookups of localized strings, icons, sizes, properties and integer constants for
 * the common dialogs, along with the key names they use. Each method that takes a SkinAPI first
 * calls ensureCommonSkinLoaded, which loads common_dialog.xml through loadSkinExtension when the
 * skin has no IDF_COMMON frame, so callers need no setup step. Methods that take a Skin directly
 * skip that step. A missing entry does not throw: strings fall back to an empty string, icons to
 * null, and properties and constants to the caller's default, with a note on stderr or through
 * CommonDialogLog.
 */
package com.zalrelix.common.dialog.resource;

import com.zalrelix.common.dialog.util.CommonDialogLog;
import com.zalrelix.skin.Skin;
import com.zalrelix.skin.SkinParser;

import java.awt.Dimension;

import javax.swing.ImageIcon;

import qnext.services.api.SkinAPI;

public class CommonResourceLoader
{
    private final static boolean ENABLED = true;
    private final static String JAR_NAME = "commondialogs.jar";
    private static String JAR_PATH = "services/" + JAR_NAME;

    /**
     * loadSkinExtension places skin file names under this root.
     */
    public final static String XML_ROOT = "com/zalrelix/common/dialog";

    private final static String COMMON_XML_FILE = "common_dialog.xml";
    private final static String COMMON_FRAME_ID = "IDF_COMMON";

    /**
     * Keys are built by concatenation, so each public constant is a complete table key; for
     * example, IDS_YES is "IDS_DLG_COMMON_YES".
     */
    private final static String IDS_PREFIX = "IDS_";
    private final static String COMMON_STRING_PREFIX = IDS_PREFIX + "DLG_COMMON_";
    public final static String IDS_YES = COMMON_STRING_PREFIX + "YES";

    public final static String IDS_NO = COMMON_STRING_PREFIX + "NO";

    public final static String IDS_OK = COMMON_STRING_PREFIX + "OK";

    public final static String IDS_CANCEL = COMMON_STRING_PREFIX + "CANCEL";

    public final static String IDS_YES_ALL = COMMON_STRING_PREFIX + "YES_ALL";

    public final static String IDS_NO_ALL = COMMON_STRING_PREFIX + "NO_ALL";

    public final static String IDS_RETRY = COMMON_STRING_PREFIX + "RETRY";

    public final static String IDS_SKIP = COMMON_STRING_PREFIX + "SKIP";

    /**
     * File chooser keys share this prefix; for example, IDS_FILE_CHOOSER_DIALOG_SAVE_BUTTON is
     * "IDS_FILE_CHOOSER_DIALOG_SAVE_BUTTON".
     */
    private final static String FILE_CHOOSER_PREFIX = IDS_PREFIX + "FILE_CHOOSER_DIALOG_";

    public final static String IDS_FILE_CHOOSER_DIALOG_TITLE_DEFAULT = FILE_CHOOSER_PREFIX
            + "TITLE_DEFAULT";

    public final static String IDS_FILE_CHOOSER_DIALOG_TITLE_OPEN = FILE_CHOOSER_PREFIX
            + "TITLE_OPEN";

    public final static String IDS_FILE_CHOOSER_DIALOG_TITLE_SAVE = FILE_CHOOSER_PREFIX
            + "TITLE_SAVE";

    public final static String IDS_COLOR_CHOOSER_DIALOG_TITLE = IDS_PREFIX
            + "COLOR_CHOOSER_DIALOG_TITLE";

    public final static String IDS_FONT_CHOOSER_DIALOG_TITLE = IDS_PREFIX
            + "FONT_CHOOSER_DIALOG_TITLE";

    public final static String IDS_SOUND_CHOOSER_DIALOG_TITLE = IDS_PREFIX
            + "SOUND_CHOOSER_DIALOG_TITLE";

    public final static String IDS_FILE_CHOOSER_DIALOG_OPEN_BUTTON = FILE_CHOOSER_PREFIX
            + "OPEN_BUTTON";

    public final static String IDS_FILE_CHOOSER_DIALOG_SAVE_BUTTON = FILE_CHOOSER_PREFIX
            + "SAVE_BUTTON";

    /**
     * Icon identifiers are image names for getImageIcon rather than string-table keys; for
     * example, IDI_ERROR is "Common.Error".
     */
    private final static String ICON_PREFIX = "Common.";

    public final static String IDI_ERROR = ICON_PREFIX + "Error";

    public final static String IDI_INFO = ICON_PREFIX + "Information";

    public final static String IDI_WARNING = ICON_PREFIX + "Warning";

    public final static String IDI_QUESTION = ICON_PREFIX + "Question";

    /**
     * These keys share the prefix "IDS_FCP_"; for example, IDS_FCP_SAMPLE is "IDS_FCP_SAMPLE".
     */
    private final static String FCP_PREFIX = IDS_PREFIX + "FCP_";
    public final static String IDS_FCP_UNABLE_TO_CREATE_NEW_FOLDER = FCP_PREFIX
            + "UNABLE_TO_CREATE_NEW_FOLDER";

    public final static String IDS_FCP_CONFIRM_DELETION = FCP_PREFIX + "CONFIRM_DELETION";

    public final static String IDS_FCP_SELECTED_FILES = FCP_PREFIX + "SELECTED_FILES";

    public final static String IDS_FCP_SOME_FILES = FCP_PREFIX + "SOME_FILES";

    public final static String IDS_FCP_ALL_FILES = FCP_PREFIX + "ALL_FILES";

    public final static String IDS_FCP_UNABLE_TO_DELETE = FCP_PREFIX + "UNABLE_TO_DELETE";

    public final static String IDS_FCP_UNABLE_TO_RENAME = FCP_PREFIX + "UNABLE_TO_RENAME";

    public final static String IDS_FCP_COLUMN_NAME = FCP_PREFIX + "COLUMN_NAME";

    public final static String IDS_FCP_COLUMN_SIZE = FCP_PREFIX + "COLUMN_SIZE";

    public final static String IDS_FCP_COLUMN_TYPE = FCP_PREFIX + "COLUMN_TYPE";

    public final static String IDS_FCP_COLUMN_MODIFIED = FCP_PREFIX + "COLUMN_MODIFIED";

    public final static String IDS_FCP_FONT_FAMILY = FCP_PREFIX + "FONT_FAMILY";

    public final static String IDS_FCP_FONT_FACE = FCP_PREFIX + "FONT_FACE";

    public final static String IDS_FCP_FONT_SIZE = FCP_PREFIX + "FONT_SIZE";

    public final static String IDS_FCP_SAMPLE = FCP_PREFIX + "SAMPLE";

    public final static String IDS_FCP_SAMPLE_TEXT = FCP_PREFIX + "SAMPLE_TEXT";

    public final static String IDS_SCP_INEXISTANT_FILE_IN_TABLE = IDS_PREFIX
            + "SCP_INEXISTANT_FILE_IN_TABLE";

    public final static String IDS_SCP_STOP = IDS_PREFIX + "SCP_STOP";

    public final static String IDS_SCP_PLAY = IDS_PREFIX + "SCP_PLAY";

    /**
     * Constant names for getIntConstant. They carry no IDS_ prefix because they are looked up
     * among the skin's constants, not its string table.
     */
    public final static String IDCONST_MARGIN_LEFT = "Style.Left.Margin";

    public final static String IDCONST_MARGIN_RIGHT = "Style.Right.Margin";

    public final static String IDCONST_MARGIN_CONT_LEFT = "Style.Container.Left.Margin";

    public final static String IDCONST_MARGIN_CONT_RIGHT = "Style.Container.Right.Margin";

    public final static String IDCONST_MARGIN_CONT_TOP = "Style.Container.Top.Margin";

    public final static String IDCONST_MARGIN_CONT_BOTTOM = "Style.Container.Bottom.Margin";

    public final static String IDCONST_MARGIN_BUTTON_RIGHT = "Style.Right.Button.Margin";

    public final static String IDCONST_GAP_GROUP_VERTICAL = "Style.Element.Group.Vertical.Gap";

    /**
     * ProgressDialog reads the estimating and time-unit entries when it is constructed; for
     * example, IDS_SECONDS is "IDS_DLG_PROG_SECONDS".
     */
    private final static String PROGRESS_PREFIX = IDS_PREFIX + "DLG_PROG_";
    public final static String IDS_REMAINING = PROGRESS_PREFIX + "REMAINING";

    public final static String IDS_ESTIMATING = PROGRESS_PREFIX + "ESTIMATING";

    public final static String IDS_SECONDS = PROGRESS_PREFIX + "SECONDS";

    public final static String IDS_MINUTES = PROGRESS_PREFIX + "MINUTES";

    public final static String IDS_HOURS = PROGRESS_PREFIX + "HOURS";

    public final static String IDS_OWD_BTN_OVERWRITE = IDS_PREFIX + "OWD_BTN_OVERWRITE";

    public final static String IDS_OWD_BTN_OVERWRITE_MNE = IDS_PREFIX + "OWD_BTN_OVERWRITE_MNE";

    public final static String IDS_OWD_BTN_OVERWRITE_ALL = IDS_PREFIX + "OWD_BTN_OVERWRITE_ALL";

    public final static String IDS_OWD_BTN_OVERWRITE_ALL_MNE = IDS_PREFIX
            + "OWD_BTN_OVERWRITE_ALL_MNE";

    public final static String IDS_OWD_BTN_UPDATE = IDS_PREFIX + "OWD_BTN_UPDATE";

    public final static String IDS_OWD_BTN_UPDATE_MNE = IDS_PREFIX + "OWD_BTN_UPDATE_MNE";

    public final static String IDS_OWD_BTN_UPDATE_ALL = IDS_PREFIX + "OWD_BTN_UPDATE_ALL";

    public final static String IDS_OWD_BTN_UPDATE_ALL_MNE = IDS_PREFIX
            + "OWD_BTN_UPDATE_ALL_MNE";

    public final static String IDS_OWD_LABEL_DELAY_UPDATE = IDS_PREFIX
            + "OWD_LABEL_DELAY_UPDATE";

    public final static String IDS_OWD_LABEL_DELAY_SKIP = IDS_PREFIX + "OWD_LABEL_DELAY_SKIP";

    public final static String IDS_ERROR_INEXISTANT_FILES_SELECTED = IDS_PREFIX
            + "ERROR_INEXISTANT_FILES_SELECTED";

    /**
     * Read once when the class is initialized, so later changes to CommonDialogLog.traceWarn do
     * not turn these warnings on or off.
     */
    private final static boolean DEBUG = CommonDialogLog.traceWarn;

    /**
     * Unlike the SkinAPI-taking methods, this calls no ensureCommonSkinLoaded before
     * Skin.findImage. A missing image is reported on stderr and returned as null.
     */
    public static final ImageIcon getImageIcon(String UID)
    {
        ImageIcon result = Skin.findImage(UID);
        if (result == null)
        {
            System.err.println("Cannot find icon resource: " + UID);
        }
        return result;
    }

    /**
     * The common skin is loaded before the null check, so a null UID still triggers that load
     * before it throws. A missing entry gives "" rather than null; ProgressDialog appends these
     * results without null checks.
     */
    public static final String getString(SkinAPI skinAPI, String UID)
    {
        ensureCommonSkinLoaded(skinAPI);

        if (null == UID) throw new NullPointerException("String UID");

        String result = skinAPI.getSkin().findStringTableEntry(UID, true);
        if (null != result) {
            return result;
        }

        System.err.println("Cannot find string resource: " + UID);
        return "";
    }

    /**
     * Both defaults must be positive. They are passed as fallbacks to findIntegerTableEntry for
     * the keys baseUID + ".width" and baseUID + ".height"; for baseUID "X" the keys are "X.width"
     * and "X.height".
     */
    public static final Dimension getDimension(SkinAPI skinAPI, String baseUID, int defaultWidth,
            int defaultHeight)
    {
        ensureCommonSkinLoaded(skinAPI);

        if (null == baseUID) throw new NullPointerException();

        if (defaultWidth <= 0 || defaultHeight <= 0)
            throw new IllegalArgumentException("Cannot create empty dimension: " + defaultWidth
                    + 'x' + defaultHeight);

        Skin skin = skinAPI.getSkin();

        defaultWidth = skin.findIntegerTableEntry(baseUID + ".width", defaultWidth);
        defaultHeight = skin.findIntegerTableEntry(baseUID + ".height", defaultHeight);

        return new Dimension(defaultWidth, defaultHeight);
    }

    /**
     * Synchronized on the class, so loads from different threads run one at a time. A null parser
     * becomes an IllegalStateException, which also propagates out of every SkinAPI-taking lookup
     * through ensureCommonSkinLoaded.
     */
    public static final synchronized SkinParser loadSkinExtension(SkinAPI skinAPI, Object owner,
            String skinFileName) throws IllegalStateException
    {

        // Skin files are resolved under XML_ROOT. For example, "progress_dialog.xml" becomes
        // "com/zalrelix/common/dialog/progress_dialog.xml".
        String xmlPath = XML_ROOT + '/' + skinFileName;

        SkinParser parser = skinAPI.loadCommonDialogExtension(xmlPath);

        if (parser == null) throw new IllegalStateException("Cannot load skin file: " + xmlPath);
        return parser;
    }

    /**
     * Treats the IDF_COMMON frame as the sign that common_dialog.xml is loaded, so calls after the
     * first load skip it. The owner passed is a new instance, which only this class can create
     * because the constructor is private.
     */
    private static void ensureCommonSkinLoaded(SkinAPI skinAPI)
    {
        if (!skinAPI.getSkin().frameExists(COMMON_FRAME_ID))
            loadSkinExtension(skinAPI, new CommonResourceLoader(), COMMON_XML_FILE);
    }

    /**
     * Loads the common skin, then delegates to the Skin overload.
     */
    public static final String getStringProperty(SkinAPI skinAPI, String propertyUID,
            String defaultValue)
    {
        ensureCommonSkinLoaded(skinAPI);
        return getStringProperty(skinAPI.getSkin(), propertyUID, defaultValue);
    }

    /**
     * Does not load the common skin, so the property is found only if the given skin already holds
     * it. A missing property gives defaultValue and is logged only when DEBUG is set.
     */
    public static final String getStringProperty(Skin skin, String propertyUID, String defaultValue)
    {
        String result = skin.getProperty(propertyUID);
        if (result == null)
        {
            result = defaultValue;
            if (DEBUG) CommonDialogLog.warn("Cannot find property: " + propertyUID);
        }

        return result;
    }

    /**
     * Unparsable values fall back to defaultValue without any log, unlike getIntConstant. Example:
     * "12" gives 12, while "12px" or " 12" gives defaultValue.
     */
    public static final int getIntProperty(SkinAPI skinAPI, String propertyUID, int defaultValue)
    {
        ensureCommonSkinLoaded(skinAPI);

        int intValue = defaultValue;
        String stringValue = skinAPI.getSkin().getProperty(propertyUID);
        if (stringValue != null)
        {
            try
            {
                intValue = Integer.parseInt(stringValue);
            }
            catch (NumberFormatException nfe)
            {}
        }

        return intValue;
    }

    /**
     * Reads the skin's constants rather than its properties and does not load the common skin.
     * Missing and unparsable values both return defaultValue, each with its own DEBUG warning.
     */
    public static final int getIntConstant(Skin skin, String constantUID, int defaultValue)
    {
        String stringValue = skin.findConstant(constantUID);
        int intValue = defaultValue;
        if (stringValue != null)
        {
            try
            {
                intValue = Integer.parseInt(stringValue);
            }
            catch (NumberFormatException nfe)
            {
                if (DEBUG) CommonDialogLog.warn("Cannot parse constant: " + constantUID + '='
                        + stringValue);
            }
        }
        else
        {
            if (DEBUG) CommonDialogLog.warn("Cannot find constant: " + constantUID);
        }

        return intValue;
    }

    /**
     * The only instances are the owner objects created in ensureCommonSkinLoaded.
     */
    private CommonResourceLoader()
    {}
}
