package com.veldania.priritor.activity;

import com.priritor.special.activity.MainAppCompatActivity;
import com.veldania.priritor.R;

/**
 * The main screen that the splash opens.
 */
public class MainActivity extends MainAppCompatActivity {

    /** Where the chat search index is kept, under the app's files. */
    public static String SEARCH_PATH_MEMORY_DIR = "search_index";

    /**
     * Moves the tab bar down by offset pixels as the home's header scrolls away; 0 puts it in its
     * place. (The home tab calls it each time it is shown, so it must not show a tab.)
     */
    public void updateTabWidget(int offset) {
        findViewById(R.id.main_tab_bar).setTranslationY(offset);
    }
}
