/*
 * Runs the short-video search screen, with a history fragment and a results fragment stacked in
 * one container and shown one at a time. Typing updates the keyword field on every change. An
 * editor action hides the keyboard, uses the hint when the input is empty, runs the search,
 * appends the term to the cached history string and reloads the history list. The history fragment
 * calls back into searchResult, saveHistory and setIsFromUserInput through its listener. Cancel
 * and back either return from results to history or close the screen.
 */
package com.priritor.special.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gctv.R;
import com.priritor.special.activity.BaseAppCompat.BaseAppCompatActivity;
import com.priritor.special.activity.BaseAppCompat.StatusBarHelper;
import com.priritor.special.fragment.DougouSearchVideoDataFragment;
import com.priritor.special.fragment.DougouSearchVideoHistoryFragment;
import com.priritor.special.views.LoadingDialog;
import com.veldania.priritor.common.utils.CacheManager;
import com.veldania.priritor.utils.StringUtils;

/**
 * 短视频的 搜索首页
 *
 */
public class DougouSearchShortVHomeActivity extends BaseAppCompatActivity implements TextWatcher, View.OnClickListener,
    View.OnFocusChangeListener, TextView.OnEditorActionListener, DougouSearchVideoHistoryFragment.SearchHistoryListener {
    /**
     * Cache key under which the whole search history is stored as one comma-joined string.
     */
    public static final String SEARCH_HISTORY = "searchVideoHistory";
    private EditText searchInput;
    private Button cancelButton;
    private ImageButton backButton;
    private ImageView clearIcon;
    private DougouSearchVideoHistoryFragment historyFragment; // 搜索历史
    private DougouSearchVideoDataFragment videoDataFragment; // 搜索结果页
    /**
     * Holds the input text as it was at the last onTextChanged call, and stays null until the text
     * first changes.
     */
    private CharSequence keyword;
    /**
     * Both flags are static, so they are shared across instances and visible to other classes
     * without a reference to this activity.
     */
    public static boolean isFromUserInput;
    public static boolean isSearching;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dougou_search_short_v);
        // The status-bar spacer is sized to the real status bar height so the content starts below
        // it; the cast requires the spacer's parent to be a LinearLayout.
        setWindowImmersiveState();
        int statusBarHeight = StatusBarHelper.getStatusBarHeight(this);
        View viewById = findViewById(R.id.state_bar);
        viewById.setVisibility(View.VISIBLE);
        viewById.setBackgroundResource(R.color.white);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewById.getLayoutParams();
        params.height = statusBarHeight;
        viewById.setLayoutParams(params);
        initView();
    }

    private void initView() {
        searchInput = (EditText) findViewById(R.id.search_edit);
        cancelButton = (Button) findViewById(R.id.search_cancel);
        backButton = (ImageButton) findViewById(R.id.button_back);
        clearIcon = (ImageView) findViewById(R.id.search_edit_delete);
        searchInput.addTextChangedListener(this);
        searchInput.setOnEditorActionListener(this);
        searchInput.setOnFocusChangeListener(this);
        searchInput.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        clearIcon.setOnClickListener(this);
        backButton.setOnClickListener(this);
        videoDataFragment = new DougouSearchVideoDataFragment();// 搜索结果列表
        // 搜索历史
        historyFragment = new DougouSearchVideoHistoryFragment();
        historyFragment.setListener(this);
        // Both fragments are added once, with results hidden and history shown; later switches
        // only toggle visibility, so each fragment keeps its state.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.search_fragment_container, videoDataFragment);
        transaction.add(R.id.search_fragment_container, historyFragment);
        transaction.hide(videoDataFragment);
        transaction.show(historyFragment);
        transaction.commitAllowingStateLoss();
    }

    private void switchFragment(Fragment fgShow, Fragment fgHide) {
        // 显示 fgShow，隐藏 fgHide
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(fgHide);
        transaction.show(fgShow);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void searchResult(String keywords) {
        // A null keyword is ignored and nothing changes.
        if (keywords != null) {
            searchInput.clearFocus();
            // 用户输入内容和搜索内容一致，不在为输入框设置内容
            if (keyword == null) {
                keyword = "";
            }
            // The box is rewritten only when the text differs, so picking history entry "cat"
            // while the box holds "dog" puts "cat" in the box; setText also updates the keyword
            // field through onTextChanged.
            if (!keywords.equals(keyword.toString())) {
                searchInput.setText(keywords);
                searchInput.setSelection(keywords.length());
            }
            LoadingDialog.show(this);
            videoDataFragment.resetData();
            // If the results page is already showing, the search runs at once; otherwise the page
            // is shown first and the search is posted to run 1000 ms later.
            if (videoDataFragment.isVisible()) {
                videoDataFragment.search(keywords);
                switchFragment(videoDataFragment, historyFragment);
            } else {
                switchFragment(videoDataFragment, historyFragment);
                searchInput.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        videoDataFragment.search(keywords);
                    }
                }, 1000);
            }
        }
    }

    /**
     * 保存搜索记录
     */
    @Override
    public void saveHistory(String keyword) {
        // 缓存本地 搜索后显示已经缓存的sp
        if (historyFragment != null) {
            // The history area is shown even when the keyword is empty.
            historyFragment.showHistoryRoot();
        }
        if (!StringUtils.isEmpty(keyword)) {
            // The parameter hides the field, so only the local value is trimmed. For example,
            // stored "a,b" plus keyword " c " is saved as "a,b,c"; repeated terms are appended
            // again.
            keyword = keyword.trim();
            String res = CacheManager.getInstance().getString(0, SEARCH_HISTORY, null);
            if (!StringUtils.isEmpty(res)) {
                res = res + ",";
            } else {
                res = "";
            }
            res += keyword;
            CacheManager.getInstance().put(0, SEARCH_HISTORY, res);
        }
    }

    @Override
    public void setIsFromUserInput(boolean isFrom) {
        isFromUserInput = isFrom;
    }

    public void clearEditFocus() {
        searchInput.clearFocus();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The text and focus are cleared and onClickCancel runs before finish, and
            // onClickCancel may already have finished the activity.
            case R.id.button_back: {
                searchInput.setText("");
                clearEditFocus();
                onClickCancel();
                finish();
            }
                break;
            case R.id.search_edit: {
                // A tap on the input marks the text as user-typed and no search as running.
                isFromUserInput = true;
                isSearching = false;
            }
                break;
            case R.id.search_edit_delete: {// 点击×
                searchInput.setText("");
            }
                break;
            case R.id.search_cancel: {// 取消
                // 关闭键盘
                searchInput.setText("");
                onClickCancel();
                clearEditFocus();
            }
                break;
        }
    }

    public void onClickCancel() {
        // Cancel from the history view closes the activity; from the results view it goes back to
        // history.
        if (videoDataFragment == null || videoDataFragment.isHidden()) {
            finish();
        } else {
            switchFragment(historyFragment, videoDataFragment);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v.getId() == R.id.search_edit) {
            // The keyboard is hidden whenever the input loses focus, so each clearEditFocus call
            // also closes it.
            if (!hasFocus) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // 关闭键盘
                imm.hideSoftInputFromWindow(searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_NULL:
            case EditorInfo.IME_ACTION_GO:
            case EditorInfo.IME_ACTION_SEARCH:
            case EditorInfo.IME_ACTION_SEND:
            case EditorInfo.IME_ACTION_DONE: {
                // The key-up half of a hardware Enter is consumed, so only the down event starts a
                // search.
                if (event != null && event.getAction() == KeyEvent.ACTION_UP) {
                    return true;
                }
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }
                // An empty input falls back to the part of the hint after the first ':', for
                // example hint "搜索:猫" gives "猫". A missing hint or colon throws, and the handler
                // then returns without searching.
                if (TextUtils.isEmpty(keyword)) {
                    try {
                        keyword = v.getHint().toString().split(":")[1];
                    } catch (Exception e) {
                        return true;
                    }
                }
                String resultKeyword = keyword.toString().trim();
                isSearching = true;
                // setText fires onTextChanged, so afterwards the keyword field is the input's own
                // text.
                searchInput.setText(keyword);
                searchInput.setSelection(keyword.length());
                // The search runs first, then the term is appended to the cache, then the history
                // list reloads so the new entry appears.
                searchResult(resultKeyword);
                saveHistory(resultKeyword);
                historyFragment.loadHistory();
            }
                return true;
            default:
                return false;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        keyword = s;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // 输入为空时隐藏清除按钮
        if (StringUtils.isEmpty(keyword)) {
            clearIcon.setVisibility(View.INVISIBLE);
        } else {
            clearIcon.setVisibility(View.VISIBLE);
        }
    }
}
