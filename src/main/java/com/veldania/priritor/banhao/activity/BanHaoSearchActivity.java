/*
 * Builds a search screen from an edit box and two fragments that share search_fragment_container.
 * showFragment holds the history and dataFragment holds the results, and switchFragment shows one
 * while hiding the other. An IME action submits the typed word, or the hint text after ":" when
 * the box is empty. That word goes to searchResult, is appended to the comma-separated history in
 * CacheManager, and showFragment's history is refreshed. Cancel switches back to the history, or
 * finishes the activity when the results are already hidden. isFromUserInput and isSearching are
 * static, so every instance shares them.
 */
package com.veldania.priritor.banhao.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.veldania.priritor.R;
import com.veldania.priritor.banhao.fragment.BanHaoSearchDataFragment;
import com.veldania.priritor.banhao.fragment.BanHaoSearchShowFragment;
import com.veldania.priritor.bases.BaseActivity;
import com.veldania.priritor.common.utils.CacheManager;
import com.veldania.priritor.utils.StringUtils;
import com.veldania.priritor.utils.ChatMoreMenu;

import http.HttpResponseListener;

public class BanHaoSearchActivity extends BaseActivity implements TextWatcher, OnClickListener,
        OnFocusChangeListener, OnEditorActionListener, HttpResponseListener {

    private EditText searchEdit;

    /**
     * Static flags are shared by all instances and stay set after this activity is destroyed.
     */
    static public boolean isFromUserInput = false;
    static public boolean isSearching = false;
    /**
     * Holds the last text from onTextChanged, or the hint-derived word; afterTextChanged,
     * onEditorAction and searchResult all read it.
     */
    private CharSequence inputText;
    private Button cancelButton;
    private ImageView deleteButton;
    private BanHaoSearchDataFragment dataFragment;
    private View searchShadow;
    private BanHaoSearchShowFragment showFragment;

    public static void invoke(Context context) {
        Intent intent = new Intent(context, BanHaoSearchActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_search_all);
        searchEdit = (EditText) findViewById(R.id.search_edit);
        cancelButton = (Button) findViewById(R.id.search_cancel);
        searchShadow = findViewById(R.id.search_shadow);
        deleteButton = (ImageView) findViewById(R.id.search_edit_delete);
        if (cancelButton != null) {
            // The cancel button stays hidden until searchResult switches to the results.
            cancelButton.setVisibility(View.GONE);
        }
        searchEdit.addTextChangedListener(this);
        searchEdit.setOnEditorActionListener(this);
        searchEdit.setOnFocusChangeListener(this);
        searchEdit.setOnClickListener(this);
        findViewById(R.id.button_back).setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        searchShadow.setOnClickListener(this);
        dataFragment = new BanHaoSearchDataFragment();
        showFragment = new BanHaoSearchShowFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.search_fragment_container, dataFragment);
        transaction.add(R.id.search_fragment_container, showFragment);
        // Asks for history to be shown and results hidden when the page opens.
        switchFragment(showFragment,dataFragment);
        transaction.commit();
        new ChatMoreMenu(this).bind(searchEdit);
        searchEdit.requestFocus();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing focus fires onFocusChange, which hides the keyboard.
        if(searchEdit != null){
            searchEdit.clearFocus();
        }
    }

    /**
     * Each switch runs in its own committed transaction that shows now and hides del.
     */
    private void switchFragment(Fragment now , Fragment del){
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.hide(del);
        fragmentTransaction.show(now);
        fragmentTransaction.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                hideKeyboard();
                finish();
                break;
            case R.id.search_edit:
                // Tapping the box marks the input as coming from the user and ends the searching
                // state.
                isFromUserInput = true;
            	isSearching = false;
                break;

            case R.id.search_edit_delete:
                searchEdit.setText("");
                break;

            case R.id.search_cancel:
                // Emptying the box also fires the text watcher, which hides the delete icon.
                searchEdit.setText("");
                onClickCancel();
                clearEditFocus();
                break;

            case R.id.search_shadow:
                clearEditFocus();
                break;

            default:
                break;
        }
    }

    /**
     * Goes back from results to history if the results are visible; otherwise the screen is
     * closed.
     */
    public void onClickCancel() {
        if (dataFragment != null && !dataFragment.isHidden()) {
            cancelButton.setVisibility(View.GONE);
            switchFragment(showFragment,dataFragment);
        } else {
            finish();
        }
    }

    public void clearEditFocus() {
        searchEdit.clearFocus();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        inputText = s;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // INVISIBLE rather than GONE keeps the icon's layout space.
        if (StringUtils.isEmpty(inputText)) {
            deleteButton.setVisibility(View.INVISIBLE);
        } else {
            deleteButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        switch (actionId) {
            // UNSPECIFIED is included so that a plain enter key without a specific IME action also
            // submits.
            case EditorInfo.IME_ACTION_UNSPECIFIED:
            case EditorInfo.IME_ACTION_SEARCH:
            case EditorInfo.IME_ACTION_DONE:
            case EditorInfo.IME_ACTION_SEND:
            case EditorInfo.IME_ACTION_GO:
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }
                if (TextUtils.isEmpty(inputText)) {
                    try {
                        // A hint such as "Search:abc" gives "abc". A hint without ":" or a null
                        // hint throws; the exception is caught, and the action is consumed without
                        // searching.
                        inputText = v.getHint().toString().split(":")[1];
                    } catch (Exception e) {
                        handled = true;
                        break;
                    }
                }
                // Leading and trailing spaces are removed from the word that is searched and
                // saved, but not from inputText itself.
                final String word = inputText.toString().trim();
                isSearching = true;
                // Writes the text back so a word taken from the hint appears in the box, with the
                // cursor at its end.
                searchEdit.setText(inputText);
                searchEdit.setSelection(inputText.length());
                // The search runs first, then the save, then the refresh, so the refreshed history
                // already includes this word.
                searchResult(word);
                saveHistory(word);
                showFragment.refreshHistory();
                handled = true;
                break;
        }
        return handled;
    }

    /**
     * dataFragment is reset on every call; a null word stops here.
     */
    public void searchResult(final String word) {
    	if (dataFragment != null) {
    		dataFragment.reset();
		}
        if (word != null) {
            searchEdit.clearFocus();
            if (inputText == null) {
                inputText = "";
            }
            // Replaces the box text when the word differs from it, for example "abc" versus " abc
            // ", and moves the cursor to the end.
            if (!word.equals(inputText.toString())) {
                searchEdit.setText(word);
                searchEdit.setSelection(word.length());
            }
            // If the results are already visible, the search runs at once. Otherwise cancel is
            // shown, the fragments are switched, and the search is posted 1000 ms later on the
            // edit box's handler.
            if(dataFragment.isVisible()) {
                dataFragment.search(word);
            } else {
                if (cancelButton != null) {
                    cancelButton.setVisibility(View.VISIBLE);
                }
                switchFragment(dataFragment,showFragment);
                searchEdit.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dataFragment.search(word);
                    }
                }, 1000);
            }
        }
    }

    /**
     * Appends to one string stored under owner 0L and key "searchHistory". For example, stored
     * "a,b" plus "c" becomes "a,b,c". Empty words are skipped, and repeated words are stored
     * again.
     */
    public void saveHistory(String word) {

        if (StringUtils.isEmpty(word)) {
            return;
        }
        word = word.trim();

        String history;
        history = CacheManager.getInstance().getString(0L, "searchHistory", null);

        if (StringUtils.isEmpty(history)) {
            history = "";
        } else {
            history += ",";
        }

        history += word;
        CacheManager.getInstance().put(0L, "searchHistory", history);
    }

    public void setIsFromUserInput(boolean isFromUserInput) {
        // The assignment goes to the shared static field, not to per-instance state.
        this.isFromUserInput = isFromUserInput;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // 当点击到搜索框以外的东西时候隐藏输入法
        if (v.getId() == R.id.search_edit && !hasFocus) {
            hideKeyboard();
        }
    }

    private void hideKeyboard() {

        InputMethodManager imm = (InputMethodManager) BanHaoSearchActivity.this.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves the keyboard open if the user explicitly forced it open.
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);

    }


    /**
     * Reports the fragment's hidden flag rather than isVisible, so it can be true before the
     * fragment is attached or laid out.
     */
    public boolean isDataFragmentShow(){
        return !dataFragment.isHidden();
    }
    /**
     * Returns to history like onClickCancel, but leaves the cancel button's visibility unchanged.
     */
    public void hideDataFragment(){
        switchFragment(showFragment,dataFragment);
    }
}
