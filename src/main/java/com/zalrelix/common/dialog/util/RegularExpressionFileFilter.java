/*
 * Filters files by matching their whole name against a regular expression, ignoring case with
 * Unicode case folding. Any file that PathUtils.isTraversable accepts passes regardless of its
 * name. The description is returned by toString.
 */
package com.zalrelix.common.dialog.util;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

public class RegularExpressionFileFilter implements FileFilter, FilenameFilter {

    private final Pattern pattern;

    private final String description;

    public RegularExpressionFileFilter(String expression, String description) {
        this.description = description;
        this.pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
    }

    @Override
    public String toString() {
        return description;
    }

    @Override
    public boolean accept(File file) {
        // Checked first, so such entries pass even when their name does not match.
        if (PathUtils.isTraversable(file)) {
            return true;
        }

        return pattern.matcher(file.getName()).matches();
    }

    @Override
    public boolean accept(File dir, String name) {
        // Builds the child File and applies the same test.
        return accept(new File(dir, name));
    }

}
