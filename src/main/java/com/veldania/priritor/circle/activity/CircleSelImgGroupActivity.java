/*
 * Lists the file paths of the device's images, newest first, and returns the one the user taps to
 * the caller.
 */
package com.veldania.priritor.circle.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.veldania.priritor.bases.BaseActivity;

import java.util.ArrayList;

/** Picks a picture of the device's gallery; it comes back as result 512 with the paths in "imgseldata". */
public class CircleSelImgGroupActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ArrayList<String> paths = new ArrayList<String>();
        // Reads only the DATA column, the file path, ordered by DATE_ADDED descending.
        Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves the list empty; otherwise the cursor is closed once all paths are
        // copied.
        if (c != null) {
            while (c.moveToNext()) {
                paths.add(c.getString(0));
            }
            c.close();
        }
        ListView list = new ListView(this);
        // Each row shows the raw path text.
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, paths));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<String> picked = new ArrayList<String>();
                picked.add(paths.get(position));
                // The result code is 512, not RESULT_OK, so a caller must check for 512; the path
                // comes back as a one-element list under "imgseldata".
                setResult(512, new Intent().putStringArrayListExtra("imgseldata", picked));
                finish();
            }
        });
        setContentView(list);
    }
}
