package com.veldania.priritor.activity;

import com.priritor.special.activity.MainAppCompatActivity;

/**
 * The main screen that the splash opens.
 */
public class MainActivity extends MainAppCompatActivity {

    /** Where the chat search index is kept, under the app's files. */
    public static String SEARCH_PATH_MEMORY_DIR = "search_index";

    /** Selects the tab at index in the tab bar and shows it. */
    public void updateTabWidget(int index) {
        showTab(index);
    }
}
