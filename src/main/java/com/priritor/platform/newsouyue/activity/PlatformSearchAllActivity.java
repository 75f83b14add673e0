/*
 * Runs a global search screen. It has an edit box whose typing asks for autocomplete suggestions,
 * plus a history (show) fragment and a results (data) fragment that share one container and are
 * swapped by hiding one and showing the other. onTextChanged captures the text into currentText,
 * and afterTextChanged acts on it by sending request 13026 when the text is non-empty and
 * isFromUserInput is set. onHttpResponse fills the suggestion list unless isSearching is set. A
 * search from the button or keyboard sets isSearching, shows results, starts the search and
 * appends the keyword to a comma-joined history. Back and cancel leave results first and close the
 * activity only from the history view.
 */
package com.priritor.platform.newsouyue.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gctv.R;
import com.google.gson.reflect.TypeToken;
import com.priritor.platform.newsouyue.fragment.PlatformSearchDataFragment;
import com.priritor.platform.newsouyue.fragment.PlatformSearchShowFragment;
import com.veldania.priritor.activity.WebActivity;
import com.veldania.priritor.bases.BaseActivity;
import com.veldania.priritor.circle.activity.CircleHomeActivity;
import com.veldania.priritor.common.utils.CacheManager;
import com.veldania.priritor.utils.StringUtils;
import com.veldania.priritor.module.SubscribedItemInfo;
import com.veldania.priritor.net.HttpResponse;
import com.veldania.priritor.utils.ChatMoreMenu;
import searchadapter.SearchResultAdapter;

import searchapi.SearchRequest;

import jsonutil.JsonConverter;

import java.util.ArrayList;
import java.util.List;

import http.HttpRequest;
import http.RequestManager;

/***
 * 门户 全局搜索
 */
public class PlatformSearchAllActivity extends BaseActivity implements TextWatcher,
        View.OnClickListener, View.OnFocusChangeListener, TextView.OnEditorActionListener {
    public static final String SEARCH_SOURCE = "SEARCH_SOURCE";
    public static final String SEARCH_TEXT = "SEARCH_TEXT";

    private EditText searchEdit;
    private PlatformSearchDataFragment dataFragment;
    private PlatformSearchShowFragment showFragment;
    private Button searchButton;
    private Button cancelButton;
    private InputMethodManager inputMethodManager;
    private CharSequence currentText;
    private ListView autoCompleteList;

    private String source;
    private String initialSearchText;

    /**
     * Static flags shared by every instance. isFromUserInput gates autocomplete requests, and
     * isSearching makes replies that arrive after a search has started get dropped.
     */
    public static boolean isFromUserInput = false;
    public static boolean isSearching = false;

    private ImageView clearButton;
    List<SubscribedItemInfo> mSuggests;

    private View shadowView;

    /**
     * context must be an Activity: the cast for the transition runs after startActivity, so any
     * other Context fails there.
     */
    public static void gotoSearchAll(Context context, String source, String searchText) {
        Intent intent = new Intent(context, PlatformSearchAllActivity.class);
        intent.putExtra(SEARCH_SOURCE, source);
        // SEARCH_TEXT is put only when non-empty, so onCreate reads null otherwise and leaves the
        // hint alone.
        if (!TextUtils.isEmpty(searchText))
            intent.putExtra(SEARCH_TEXT, searchText);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_platform_search_all);

        searchEdit = (EditText) findViewById(R.id.search_edit);
        autoCompleteList = (ListView) findViewById(R.id.search_auto_complete);
        cancelButton = (Button) findViewById(R.id.search_cancel);
        searchButton = (Button) findViewById(R.id.search_button);
        findViewById(R.id.search_back);
        shadowView = findViewById(R.id.search_shadow);
        clearButton = (ImageView) findViewById(R.id.search_edit_delete);

        searchEdit.addTextChangedListener(this);
        searchEdit.setOnEditorActionListener(this);
        searchEdit.setOnFocusChangeListener(this);
        searchEdit.setOnClickListener(this);

        cancelButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        shadowView.setOnClickListener(this);

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        dataFragment = new PlatformSearchDataFragment();
        showFragment = new PlatformSearchShowFragment();
        mSuggests = new ArrayList<SubscribedItemInfo>();

        Intent intent = getIntent();
        source = intent.getStringExtra(SEARCH_SOURCE);
        initialSearchText = intent.getStringExtra(SEARCH_TEXT);
        if (!TextUtils.isEmpty(initialSearchText)) {
            // doSearch splits the hint on ':' and uses the second part, so this text can become
            // the search term only if the hint contains a colon.
            setEditHint("", getResources().getString(R.string.always_search) + initialSearchText);
        }

        // Both fragments are added to the same container; the data fragment is hidden so the
        // history view shows first.
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();

        trans.add(R.id.search_fragment_container, dataFragment);
        trans.add(R.id.search_fragment_container, showFragment);
        switchFragment(showFragment, dataFragment);

        trans.commit();

        new ChatMoreMenu(this).bind(searchEdit);

        searchEdit.requestFocus();

        // The static flags may still hold values from an earlier instance, so they are reset for a
        // fresh screen with autocomplete on.
        isFromUserInput = true;
        isSearching = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Clearing focus fires onFocusChange, which hides the keyboard on return to this screen.
        if (searchEdit != null)
            searchEdit.clearFocus();
    }

    /**
     * Uses hide and show rather than replace, so both fragments keep their views and state across
     * switches.
     */
    private void switchFragment(Fragment showFragment, Fragment hideFragment) {
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.hide(hideFragment);
        trans.show(showFragment);
        trans.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_button:
                doSearch(searchEdit);
                break;

            case R.id.search_edit:
                // Tapping the box after a search turns autocomplete back on and lets its replies
                // show again.
                isFromUserInput = true;
                isSearching = false;
                break;

            case R.id.search_edit_delete:
                searchEdit.setText("");
                break;

            case R.id.search_cancel:
                // The text is cleared first. Then onClickCancel either returns from results to
                // history or, if results are already hidden, closes the screen.
                searchEdit.setText("");
                onClickCancel();
                clearEditFocus();
                break;

            case R.id.search_shadow:
                setAutoVisibility(View.GONE);
                clearEditFocus();
                break;

            default:
                break;
        }
    }

    public void onClickCancel() {
        if (!dataFragment.isHidden())
            switchFragment(showFragment, dataFragment);
        else {
            finish();
            overridePendingTransition(R.anim.right_in, R.anim.right_out);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // s is the live edit text, stored here so afterTextChanged, which runs next, can read it.
        currentText = s;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {

        if (StringUtils.isEmpty(currentText)) {
            setAutoVisibility(View.GONE);
            clearButton.setVisibility(View.INVISIBLE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }

        // currentText was set by onTextChanged just before, so it is non-null here. Clearing the
        // box yields length 0 and sends no request.
        if (currentText.length() != 0 && isFromUserInput) {
            SearchRequest request = new SearchRequest(13026, this);
            request.setParams(null, currentText.toString());
            RequestManager.getInstance().addRequest(request);
        }

        // With text present the Search button replaces Cancel; an empty box shows Cancel again.
        if (currentText != null && currentText.length() > 0) {
            cancelButton.setVisibility(View.INVISIBLE);
            searchButton.setVisibility(View.VISIBLE);
        } else {
            cancelButton.setVisibility(View.VISIBLE);
            searchButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 软键盘搜索事件,弹起软键盘后点确定触发
     **/
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_NULL: // 回车
            case EditorInfo.IME_ACTION_DONE: // "完成"
            case EditorInfo.IME_ACTION_SEARCH: // "搜索"
            case EditorInfo.IME_ACTION_SEND: // "发送"
            case EditorInfo.IME_ACTION_GO: // "前往"
                // A key event reports both down and up; the up half is consumed without searching,
                // so one Enter press runs only one search.
                if (event != null && event.getAction() == KeyEvent.ACTION_UP) {
                    return true;
                }
                doSearch(v);
                return true;

            default:
                return false;
        }
    }

    private void doSearch(TextView v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);

        // 关闭软键盘
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }

        setAutoVisibility(View.GONE);

        if (TextUtils.isEmpty(currentText)) {
            try {
                // An empty box falls back to the text after the first ':' in the hint; for a hint
                // "Search:news" the term is "news". A missing hint or colon throws and the search
                // is silently skipped.
                currentText = v.getHint().toString().split(":")[1];
            } catch (Exception e) {
                return;
            }
        }

        // Set before setText so the autocomplete request that setText triggers gets its reply
        // ignored instead of covering the results.
        isSearching = true;

        searchEdit.setText(currentText);
        searchEdit.setSelection(currentText.length());

        searchResult(currentText.toString());
        // The keyword is stored before refreshHistory so the history view already lists it.
        saveHistory(currentText.toString());
        showFragment.refreshHistory();
    }

    public void searchResult(String keywords) {
        if (keywords != null) {
            searchEdit.clearFocus();

            // searchResult is public and can run before any typing, when currentText is still
            // null; the empty string keeps the equals check below safe.
            if (currentText == null)
                currentText = "";

            if (dataFragment != null) {
                dataFragment.clear();
            }

            // The box is rewritten only when the caller passes a term different from what is
            // typed, such as one picked from history.
            if (!keywords.equals(currentText.toString())) {
                searchEdit.setText(keywords);
                searchEdit.setSelection(keywords.length());
            }

            dataFragment.setKeyword(keywords);
            switchFragment(dataFragment, showFragment);
            // The static search state is reset before starting. startSearch runs only if the data
            // fragment reports itself visible.
            PlatformSearchDataFragment.resetSearchState();
            if(dataFragment != null)
                if (!dataFragment.isHidden()) {
                    dataFragment.startSearch();
                }
        }

        setAutoVisibility(View.GONE);
    }

    public void saveHistory(String keywords) {
        if (StringUtils.isEmpty(keywords))
            return;
        // History is one string under owner 0L and key "searchHistory". New terms are appended
        // last without removing duplicates; for example, "a,b" plus "c" becomes "a,b,c". A term
        // that contains a comma will read back as two entries.
        String historyString = CacheManager.getInstance().getString(0L, "searchHistory", null);
        String historyTemp = "";

        if (!StringUtils.isEmpty(historyString))
            historyTemp += historyString + ",";

        historyTemp += keywords;
        CacheManager.getInstance().put(0L, "searchHistory", historyTemp);
    }

    @Override
    public void onHttpResponse(HttpRequest request) {
        int id = request.getRequestId();
        HttpResponse httpResponse = (HttpResponse) request.getResponse();

        switch (id) {

            // 自动补全请求
            case 13026:
                // Suggestions are built only while no search is in progress; otherwise the reply
                // is discarded and the list stays hidden.
                if (!isSearching) {
                    mSuggests = (List<SubscribedItemInfo>) JsonConverter.fromJson(httpResponse.getJsonArray(),
                            new TypeToken<List<SubscribedItemInfo>>() {
                            }.getType());
                    setAutoVisibility(View.VISIBLE);
                    autoCompleteList.setBackgroundColor(getResources().getColor(R.color.white));
                    SearchResultAdapter adapter = new SearchResultAdapter(this, mSuggests,R.layout.item_platform_search_list);
                    autoCompleteList.setAdapter(adapter);
                    autoCompleteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

                            SubscribedItemInfo data = mSuggests.get(position);
                            // A suggestion whose getProdouble() is 1 opens its scene as a web
                            // page. Any other value opens the circle home, with getNewsdouble() ==
                            // 1 passed as the boolean flag.
                            if (data.getProdouble() == 1) {
                                WebActivity.invoke(PlatformSearchAllActivity.this, data.getScene(), "");

                            } else {
                                CircleHomeActivity.invoke(PlatformSearchAllActivity.this,
                                    data.getRkdouble(),data.getScene(),"",(data.getNewsdouble() == 1 ? true : false));
                            }
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onHttpError(HttpRequest request) {

    }

    /**
     * The shadow and the list always change visibility together; tapping the shadow hides both.
     */
    public void setAutoVisibility(int visibility) {
        shadowView.setVisibility(visibility);
        autoCompleteList.setVisibility(visibility);
    }

    /**
     * A non-null startText, even an empty one, clears the box. The hint is replaced only when it
     * is empty or lacks ':', so a colon-bearing hint survives later calls.
     */
    public void setEditHint(String startText, String hintText) {
        if (startText != null)
            searchEdit.setText("");

        if (TextUtils.isEmpty(searchEdit.getHint())
                || !searchEdit.getHint().toString().contains(":")) {
            searchEdit.setHint(hintText);
        }
    }

    public void clearEditFocus() {
        searchEdit.clearFocus();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus on the search box is the single place that hides the keyboard for focus
        // changes.
        if (v.getId() == R.id.search_edit && !hasFocus) {
            hideKeyboard();
        }
    }

    @Override
    public void onBackPressClick(View view) {
        // Back from results returns to history. From history it hides the keyboard and finishes;
        // the slide-out animation runs in both cases.
        if (!dataFragment.isHidden())
            switchFragment(showFragment, dataFragment);
        else {
            hideKeyboard();
            finish();
        }
        overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only the first back release is routed to onBackPressClick and consumed, so held-key
        // repeats are passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressClick(null);
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    private void hideKeyboard() {
        InputMethodManager m = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        m.hideSoftInputFromWindow(searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 触摸屏幕的时候隐藏软键盘
        if (event.getAction() == MotionEvent.ACTION_DOWN
                && getCurrentFocus() != null
                && getCurrentFocus().getWindowToken() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
        }

        return super.onTouchEvent(event);
    }
}
