package com.zalrelix.common.dialog.util;

import java.io.File;
import java.io.FileFilter;

/**
 * Shows folders and the files with one extension, in any case. A name typed without that extension
 * gets it appended, so "song" in a "WAV" save dialog gives "song.wav".
 */
public class DefaultExtensionFileFilter implements FileFilter {

    private final String extension;

    /**
     * Holds the extension with its leading dot, in lower case: ".wav" for "WAV".
     */
    private final String dottedExtension;

    public DefaultExtensionFileFilter(String extension) {
        this.extension = extension;
        // The extension is given without a dot, in any case: "WAV" and "wav" both give ".wav".
        this.dottedExtension = "." + extension.toLowerCase();
    }

    /**
     * The filter combo shows this text, for example "WAV (*.wav)".
     */
    @Override
    public String toString() {
        return extension + " (*" + dottedExtension + ")";
    }

    @Override
    public boolean accept(File file) {
        // Traversable entries are always accepted so the user can still navigate into folders.
        if (PathUtils.isTraversable(file)) {
            return true;
        }
        // Case is ignored, so "SONG.WAV" matches ".wav".
        return StringUtils.isEndWith(file.getName(), dottedExtension, true);
    }

    /**
     * Returns the file itself when this filter accepts it, else the file with the extension
     * appended. PathUtils.ensureExtensionOf is not used: it would replace another extension.
     */
    public File enforceDefaultExtension(File file) {
        if (accept(file)) {
            return file;
        }
        // A folder is accepted and so never gets the extension. "song.mp3" becomes "song.mp3.wav".
        // A bare name with no parent stays relative.
        return new File(file.getParentFile(), file.getName() + dottedExtension);
    }
}
