/*
 * Shows a single-column table of sounds: caller-supplied built-in sound IDs first, then WAV files
 * the user has added. The user can play the selected sound on a background thread, add files and
 * remove them. Added files live in a static TreeMap shared by every instance and are mirrored into
 * SoundEffects. serialize and deserialize persist that map as XML under the account path. initGUI
 * copies the map when it runs, so deserialize must run before it for stored files to be listed.
 * Skin actions, selection changes and mouse clicks all go through one inner handler, which enables
 * the buttons and starts or stops playback.
 */
package com.zalrelix.common.dialog.choosers.sound;

import com.zalrelix.audio.SoundEffects;
import com.zalrelix.common.dialog.choosers.base.BasicChooser;
import com.zalrelix.common.dialog.choosers.file.FileChooserDialog;
import com.zalrelix.common.dialog.common.CommonDialog;
import com.zalrelix.common.dialog.resource.CommonResourceLoader;
import com.zalrelix.common.dialog.util.DefaultExtensionFileFilter;
import com.zalrelix.common.dialog.util.ExistingOnlyFileValidator;
import com.zalrelix.sax.Parser;
import com.zalrelix.sax.SAXHandler;
import com.zalrelix.sax.Utility;
import com.zalrelix.skin.ApplicationCallback;
import com.zalrelix.skin.InstanceButton;
import com.zalrelix.skin.InstanceQuery;
import com.zalrelix.skin.InstanceTable;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.SourceDataLine;
import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

import qnext.services.api.BaseAPI;
import qnext.services.api.IconAPI;
import qnext.services.api.SkinAPI;

public class SoundChooser extends BasicChooser
{
    private static final String XML_FILE = "sound_chooser_panel.xml";
    private static final String FRAME_ID = "IDF_SOUND_CHOOSER_PANEL";

    /**
     * Receives skin actions forwarded by parseAction, plus the table's selection and mouse events
     * once initGUI registers it.
     */
    private final ChooserEventHandler eventHandler = new ChooserEventHandler();
    private final IconAPI iconApi;
    /**
     * Each row holds one SoundEntry in column 0, and the table shows its toString. Cells are
     * read-only, so rows change only through this class.
     */
    private final DefaultTableModel tableModel = new DefaultTableModel()
    {
        @Override
        public boolean isCellEditable(int row, int column)
        {
            return false;
        }
    };
    /**
     * Read once by initGUI, which copies it into the table and then drops the reference.
     */
    private String[] initialSounds;
    /**
     * Rows with an index below this are built-in entries; valueChanged uses it to keep them from
     * being removed.
     */
    private int initialRowCount;

    private InstanceTable soundTable;
    private InstanceButton playButton;
    private InstanceButton removeButton;
    /**
     * playing is changed on the event thread. stopRequested is volatile because the playback
     * thread polls it.
     */
    private boolean playing;
    private volatile boolean stopRequested;

    public SoundChooser(SkinAPI skinAPI, String[] initialSounds)
    {
        this(skinAPI, null, initialSounds);
    }

    public SoundChooser(SkinAPI skinAPI, IconAPI iconApi, String[] initialSounds)
    {
        super(skinAPI);
        this.iconApi = iconApi;
        this.initialSounds = initialSounds;
    }

    @Override
    protected void parseAction(InstanceQuery query, String[] tokens, int count)
    {
        eventHandler.parseAction(query, tokens, count);
    }

    private SoundEntry getSelectedEntry()
    {
        return getEntryAt(soundTable.getSelectedRow());
    }

    private SoundEntry getEntryAt(int index)
    {
        // JTable reports -1 when nothing is selected, and that maps to null here.
        return (index == -1) ? null : (SoundEntry)soundTable.getValueAt(index, 0);
    }

    /*
    * Returns the selected sound entry's unique identifier (the file path for added sounds).
    */
    public String getSelectedSoundID()
    {
        SoundEntry entry = getSelectedEntry();
        return (entry == null) ? null : entry.id;
    }

    public void setSelectedSoundID(String soundID)
    {
        // A null ID clears the selection. An ID that matches no row leaves the current selection
        // as it is.
        if (soundID == null)
            soundTable.getSelectionModel().clearSelection();
        else
        {
            for (int i = 0; i < tableModel.getRowCount(); i++)
            {
                if (soundID.equals(getEntryAt(i).id))
                {
                    soundTable.getSelectionModel().setSelectionInterval(i, i);
                    break;
                }
            }
        }
    }

    /**
     * Returns false when the selected entry is a file that no longer exists. Built-in entries have
     * no path and always pass. Result 0 is the first (yes) button, which removes the selected
     * rows. In either case false is returned, so the Play action and the dialog's confirmation
     * both stop.
     */
    boolean checkIfSelectedFileExists()
    {
        SoundEntry selectedEntry = getSelectedEntry();

        if (selectedEntry != null && selectedEntry.path != null && !new File(selectedEntry.path).exists())
        {
            CommonDialog dialog = CommonDialog.createCustomDialogFromResource(skinAPI, panel,
                    CommonResourceLoader.getString(skinAPI, "IDS_SCP_INEXISTANT_FILE_IN_TABLE"), null,
                    "Common.Error", new String[] {"IDS_DLG_COMMON_YES", "IDS_DLG_COMMON_NO"}, 0);

            dialog.show(1);
            if (dialog.getResult() == 0)
            {
                removeSelectedEntries();                
            }
            return false;
        }
        return true;
    }

    private void removeSelectedEntries()
    {
        int[] selectedRows = soundTable.getSelectedRows();
        // Rows are removed from the highest index down so earlier indexes stay valid. For selected
        // rows {2, 5}, row 5 goes first and row 2 still points at the same entry. removeSound does
        // nothing for built-in entries because their IDs are not in the map.
        for (int i = selectedRows.length - 1; i >= 0; --i)
        {
            removeSound(getEntryAt(selectedRows[i]));
            tableModel.removeRow(selectedRows[i]);
        }
    }

    /**
     * Sets the Stop label and the flags on the calling thread, then streams the sound on a new
     * thread. Built-in entries are read as bytes from SoundEffects by ID; file entries are read
     * from disk.
     */
    private void playSound(final SoundEntry entry)
    {
        playButton.setText(CommonResourceLoader.getString(skinAPI, "IDS_SCP_STOP"));
        playing = true;
        stopRequested = false;
        new Thread(new Runnable()
        {
            public void run()
            {
                AudioInputStream inputStream = null;
                SourceDataLine line = null;
                try
                {
                    if (entry.path == null)
                    {
                        byte[] soundBytes = (byte[])SoundEffects.get(entry.id);
                        inputStream = AudioSystem.getAudioInputStream(new ByteArrayInputStream(soundBytes));
                    }
                    else
                    {
                        inputStream = AudioSystem.getAudioInputStream(new File(entry.path));
                    }
                    AudioFormat format = inputStream.getFormat();
                    DataLine.Info info = new DataLine.Info(SourceDataLine.class, format);
                    line = ((SourceDataLine)AudioSystem.getLine(info));
                    line.open(format);
                    line.start();

                    // The buffer matches the line's buffer size. The loop stops at end of stream
                    // or when stopPlaying sets the flag, checked between writes.
                    byte[] buffer = new byte[line.getBufferSize()];
                    while (!stopRequested)
                    {
                        int read = inputStream.read(buffer);
                        if (read == -1) break;
                        line.write(buffer, 0, read);
                    }
                    // The line is drained only after a natural finish, so a requested stop does
                    // not wait for queued audio to play out.
                    if (!stopRequested) line.drain();
                    line.stop();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    // Runs after a failure too: both resources are closed and the Play label and
                    // flag are restored on the event thread.
                    if (line != null) line.close();
                    if (inputStream != null)
                    {
                        try
                        {
                            inputStream.close();
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            playButton.setText(CommonResourceLoader.getString(skinAPI, "IDS_SCP_PLAY"));
                            playing = false;
                        }
                    });
                }
            }
        }).start();
    }

    private void stopPlaying()
    {
        // Only sets the flag, so playback can run up to one more buffer write before the thread
        // sees it and exits.
        stopRequested = true;
    }

    private static final String SOUNDS_FILE_PATH = "/sounds/sounds.xml";
    private static final String[] TAG_NAMES = {"soundlist", "sound", "path"};
    private static final int TAG_SOUNDLIST = 0;
    private static final int TAG_SOUND = 1;
    private static final int TAG_PATH = 2;

    /**
     * deserialized makes the file load once per JVM. dirty starts as true, so the first serialize
     * writes the file even when nothing was added.
     */
    private static boolean deserialized;
    private static boolean dirty = true;
    /**
     * Keyed by entry ID, which is the file path. The TreeMap keeps the table and the XML file
     * sorted by path.
     */
    private static final Map sounds = new TreeMap();

    /*
    * Serializes the static list of sounds to an XML file.
    */
    public synchronized static void serialize(BaseAPI baseAPI)
    {
        // dirty is cleared before writing, so a failed write is not retried until the map changes
        // again.
        if (!dirty) return;
        dirty = false;

        File file = new File(baseAPI.getAccountPath() + SOUNDS_FILE_PATH);
        FileOutputStream out = null;
        OutputStreamWriter writer = null;

        try
        {
            file.getParentFile().mkdirs();
            out = new FileOutputStream(file);
            // The XML header declares no encoding; the file's bytes are UTF-16.
            writer = new OutputStreamWriter(out, "UTF-16");
            writer.write("<?xml version=\"1.0\"?>\r\n");
            writer.write("<" + TAG_NAMES[TAG_SOUNDLIST] + ">\r\n");
            for (Iterator i = sounds.values().iterator(); i.hasNext();)
            {
                SoundEntry entry = (SoundEntry)i.next();
                writer.write("\t<" + TAG_NAMES[TAG_SOUND] + ">\r\n");
                writer.write("\t\t<" + TAG_NAMES[TAG_PATH] + ">");
                // Only the path is stored, and deserialize rebuilds the ID and display name from
                // it.
                writer.write(Utility.xmlEncode(entry.path));
                writer.write("</" + TAG_NAMES[TAG_PATH] + ">\r\n");
                writer.write("\t</" + TAG_NAMES[TAG_SOUND] + ">\r\n");
            }
            writer.write("</" + TAG_NAMES[TAG_SOUNDLIST] + ">");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                // Closing the writer also closes the stream beneath it. out is closed directly
                // only when the writer was never created.
                if (writer != null) writer.close();
                else if (out != null) out.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    /*
    * Deserializes the static list of sounds from an XML file.
    * No exception is thrown if the sounds file can't be found.
    */
    public synchronized static void deserialize(BaseAPI baseAPI)
    {
        // The flag is set before parsing, so a file that fails to parse is not read again.
        if (deserialized) return;
        deserialized = true;

        try
        {
            Parser parser = new Parser(new SAXHandler()
            {
                public void characters(String value)
                {
                    // Each text value found at soundlist/sound/path becomes a file entry and is
                    // registered through addSound.
                    if (tokenPath(new int[]{TAG_SOUNDLIST, TAG_SOUND, TAG_PATH}))
                    {
                        addSound(new SoundEntry(new File(value)));
                    }
                }
            }, TAG_NAMES);

            parser.parse(new File(baseAPI.getAccountPath() + SOUNDS_FILE_PATH));
        }
        catch (FileNotFoundException e)
        {
            // No sounds file has been generated yet.
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private synchronized static boolean addSound(SoundEntry entry)
    {
        // put returns null only for a new ID. A duplicate returns false, so the Add action does
        // not create a second row for the same file.
        if (sounds.put(entry.id, entry) == null)
        {
            SoundEffects.put(entry.id, entry.path);
            dirty = true;
            return true;
        }
        return false;
    }

    private synchronized static void removeSound(SoundEntry entry)
    {
        // SoundEffects and the dirty flag change only when the ID was present in the map.
        if (sounds.remove(entry.id) != null)
        {
            SoundEffects.remove(entry.id);
            dirty = true;
        }
    }

    @Override
    protected String getXMLFile()
    {
        return XML_FILE;
    }

    @Override
    protected String getFrameID()
    {
        return FRAME_ID;
    }

    @Override
    protected void initGUI()
    {
        soundTable = (InstanceTable)findComponent("Table.Sounds");
        playButton = (InstanceButton)findComponent("Button.Play");
        removeButton = (InstanceButton)findComponent("Button.Remove");

        tableModel.setColumnCount(1);
        if (initialSounds != null)
        {
            tableModel.setRowCount(initialSounds.length);
            for (int i = 0; i < initialSounds.length; i++)
            {
                tableModel.setValueAt(new SoundEntry(initialSounds[i]), i, 0);
            }
            initialRowCount = initialSounds.length;
            initialSounds = null;
        }
        else
            initialRowCount = 0;

        // Locks the class, the same monitor the static synchronized methods use, so the map cannot
        // change while it is copied.
        synchronized (SoundChooser.class)
        {
            int i = tableModel.getRowCount();
            // For example, 2 initial rows and 3 stored sounds give j = 5, and rows 2 to 4 are
            // filled in map order.
            int j = i + sounds.size();

            tableModel.setRowCount(j);

            for (Iterator it = sounds.values().iterator(); i < j;)
                tableModel.setValueAt(it.next(), i++, 0);
        }

        soundTable.setModel(tableModel);

        final String ENTER_KEY_ACTION = "confirm";
        // Enter confirms only while Play is enabled, which is when exactly one row is selected.
        soundTable.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                ENTER_KEY_ACTION);
        soundTable.getActionMap().put(ENTER_KEY_ACTION, new AbstractAction()
        {
            public void actionPerformed(ActionEvent evt)
            {
                if (playButton.isEnabled()) fireConfirmationEvent();
            }
        });

        soundTable.getSelectionModel().addListSelectionListener(eventHandler);
        soundTable.addMouseListener(eventHandler);
        soundTable.setShowGrid(false);

        // remove the header
        JTableHeader header = soundTable.getTableHeader();
        // The header is removed from its parent container as well as from the table, so no empty
        // header area remains.
        header.getParent().remove(header);
        soundTable.setTableHeader(null);
    }

    private class ChooserEventHandler extends MouseAdapter implements ApplicationCallback, ListSelectionListener
    {
        public void parseAction(InstanceQuery query, String[] tokens, int count)
        {
            // Actions from components outside this chooser's panel are ignored.
            if (!panel.isAncestorOf(query.getBaseComponent()))
            {
                return;
            }

            // The action name is the token at position count - 1.
            String action = tokens[count - 1];

            if (action.equals("Play"))
            {
                // Play works as a toggle: it stops a running sound, or plays the selection once
                // its file is confirmed to exist.
                if (playing) stopPlaying();
                else if (checkIfSelectedFileExists()) playSound(getSelectedEntry());
            }
            else if (action.equals("Add"))
            {
                // Lets the user pick one or more existing WAV files.
                File[] files = FileChooserDialog.showCustomDialog(skinAPI, iconApi, panel, null,
                        null, null, true, new FileFilter[] {new DefaultExtensionFileFilter("WAV")},
                        ExistingOnlyFileValidator.getInstance(), null, 1);

                if (files != null)
                {
                    for (int i = 0; i < files.length; ++i)
                    {
                        SoundEntry entry = new SoundEntry(files[i]);
                        // A row is added only when addSound accepts the file as new.
                        if (addSound(entry)) tableModel.addRow(new Object[]{entry});
                    }
                }
            }
            else if (action.equals("Remove"))
            {
                removeSelectedEntries();
            }
        }

        public void valueChanged(ListSelectionEvent e)
        {
            ListSelectionModel model = soundTable.getSelectionModel();
            int minSelectedIndex = model.getMinSelectionIndex();
            boolean selection = minSelectedIndex != -1;
            boolean singleSelection = selection && (minSelectedIndex == model.getMaxSelectionIndex());
            playButton.setEnabled(singleSelection);
            // Remove is enabled only when the lowest selected row is past the built-in rows. With
            // 3 initial sounds, selecting rows 3 to 4 enables it, but selecting rows 2 to 3 does
            // not.
            removeButton.setEnabled(selection && minSelectedIndex >= initialRowCount);
            enableConfirmation(singleSelection);
            fireSelectionChangeEvent();
        }

        @Override
        public void mouseClicked(MouseEvent e)
        {
            // A click made with any modifier key or extra button held is ignored. A plain double
            // left click confirms.
            if (e.getModifiersEx() != 0)
                return;
            else if (e.getButton() == MouseEvent.BUTTON1)
            {
                if (e.getClickCount() > 1)
                    fireConfirmationEvent();
            }
        }
    }

    private static class SoundEntry
    {
        public final String id;
        public final String path;
        public final String displayName;

        public SoundEntry(File file)
        {
            // For added files, the ID and path are both the full file path; the display name is
            // the last part of that path.
            this.id = path = file.getPath();
            displayName = file.getName();
        }

        /**
         * A null path marks an entry as built-in, so playback reads its bytes from SoundEffects
         * and the file-existence check skips it.
         */
        public SoundEntry(String initialSound)
        {
            this.displayName = initialSound;
            this.id = initialSound;
            this.path = null;
        }

        @Override
        public String toString()
        {
            return displayName;
        }
    }
}
