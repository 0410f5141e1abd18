// Stand-in for the material file picker library (not served by Maven Central): only the members this app calls.
package com.nbsp.materialfilepicker.ui;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the files under external storage that pass the "arg_filter" filter; a tap returns the
 * chosen path as "result_file_path".
 */
public class FilePickerActivity extends ListActivity {

    private final List<String> paths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FileFilter filter = (FileFilter) getIntent().getSerializableExtra("arg_filter");
        collect(Environment.getExternalStorageDirectory(), filter);
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, paths));
    }

    private void collect(File dir, FileFilter filter) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Every folder is walked whatever the filter says, giving one flat list. The library
            // instead lets the user browse folder by folder.
            if (file.isDirectory()) {
                collect(file, filter);
            } else if (filter == null || filter.accept(file)) {
                paths.add(file.getAbsolutePath());
            }
        }
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        setResult(RESULT_OK, new Intent().putExtra("result_file_path", paths.get(position)));
        finish();
    }
}
