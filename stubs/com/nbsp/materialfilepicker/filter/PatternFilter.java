// Stand-in for the material file picker library (not served by Maven Central): only the members this app calls.
package com.nbsp.materialfilepicker.filter;

import java.io.File;
import java.io.FileFilter;
import java.io.Serializable;
import java.util.regex.Pattern;

/** Accepts files whose name matches the pattern (or, with directoriesFilter, folders too). */
public class PatternFilter implements FileFilter, Serializable {
    private final Pattern pattern;
    private final boolean directoriesFilter;

    public PatternFilter(Pattern pattern, boolean directoriesFilter) {
        this.pattern = pattern;
        this.directoriesFilter = directoriesFilter;
    }

    @Override
    public boolean accept(File file) {
        return (file.isDirectory() && !directoriesFilter) || pattern.matcher(file.getName()).matches();
    }
}
