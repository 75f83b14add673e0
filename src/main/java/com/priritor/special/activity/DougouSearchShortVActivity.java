/*
 * Runs a search screen whose history and results are two fragments in one container, with only one
 * shown at a time. Text changes keep keyword up to date and show or hide the delete button. An
 * editor action runs searchResult, which clears old results, shows the results fragment and runs
 * the search. It then calls saveHistory to append the term to a comma-separated cache string, and
 * reloads the history list. Cancel and back return to history or close the screen, and selectGoods
 * returns the results fragment's selection to the caller.
 */
package com.priritor.special.activity;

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
import com.priritor.special.fragment.DougouSearchDataFragment;
import com.priritor.special.fragment.DougouSearchHistoryFragment;
import com.priritor.special.views.LoadingDialog;
import com.veldania.priritor.common.utils.CacheManager;
import com.veldania.priritor.utils.StringUtils;

/**
 * Describe:搜索界面主页
 *
 */
public class DougouSearchShortVActivity extends BaseAppCompatActivity implements TextWatcher, View.OnClickListener,
		View.OnFocusChangeListener, TextView.OnEditorActionListener, DougouSearchDataFragment.GoodsSelectCallback, DougouSearchHistoryFragment.SearchShowView {

	/**
	 * The cache key under which history is kept as one comma-separated string.
	 */
	public static final String SEARCH_HISTORY = "searchGoodsHistory";

	private EditText searchEdit;
	
	private Button cancelButton;
	
	private ImageButton backButton;
	
	private ImageView deleteButton;
	
	/**
	 * Static, so the value is shared by every instance; set by taps on the edit box and by the
	 * fragment callback.
	 */
	public static boolean isFromUserInput;
	
	public static boolean isSearching;
	
	private DougouSearchDataFragment dataFragment;
	
	private DougouSearchHistoryFragment historyFragment;
	
	/**
	 * Holds the latest text from onTextChanged, or the word taken from the hint when the box is
	 * empty.
	 */
	private CharSequence keyword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dougou_search_short_v);
		setWindowImmersiveState();

		// 状态栏占位
		int mStatusBarHeight = StatusBarHelper.getStatusBarHeight((Context) this);
		View v = findViewById(R.id.state_bar);
		v.setVisibility(View.VISIBLE);
		v.setBackgroundResource(R.color.white);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)v.getLayoutParams();
		layoutParams.height = mStatusBarHeight;
		v.setLayoutParams(layoutParams);
		
		searchEdit = (EditText) findViewById(R.id.search_edit);
		cancelButton = (Button) findViewById(R.id.search_cancel);
		backButton = (ImageButton) findViewById(R.id.button_back);
		deleteButton = (ImageView) findViewById(R.id.search_edit_delete);
		searchEdit.addTextChangedListener(this);
		searchEdit.setOnEditorActionListener(this);
		searchEdit.setOnFocusChangeListener(this);
		searchEdit.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		
		dataFragment = new DougouSearchDataFragment();
		dataFragment.setCallback(this);
		historyFragment = new DougouSearchHistoryFragment();
		historyFragment.setCallback(this);
		
		//dataFragment 搜索词结果片段
		//historyFragment 搜索词历史片段
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.search_fragment_container, dataFragment);
		transaction.add(R.id.search_fragment_container, historyFragment);
		transaction.hide(dataFragment);
		transaction.show(historyFragment);
		transaction.commitAllowingStateLoss();
	}
	
	/**
	 * Only hides and shows fragments, so neither fragment is removed and each keeps its views and
	 * data.
	 */
	private void switchFragment(Fragment targetFragment, Fragment originFragment){
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.hide(originFragment);
		transaction.show(targetFragment);
		transaction.commitAllowingStateLoss();
	}

	/**
	 * 响应 键盘回车搜索事件
	 * 切换到dataFragment显示搜索数据
	 * @param keyword
	 */
	@Override
	public void searchResult(final String keyword) {
		if(keyword != null) {
			searchEdit.clearFocus();

			// Defaulted so that toString below cannot fail on a null keyword.
			if (this.keyword == null) {
				this.keyword = "";
			}
			
			// The box is rewritten only when the term differs, and the cursor is moved to its end.
			if (!keyword.equals(this.keyword.toString())) {
				searchEdit.setText(keyword);
				searchEdit.setSelection(keyword.length());
			}
			LoadingDialog.show(this);
			dataFragment.clearGoods(); //清除搜索数据
			// If results are already visible, the search runs at once. Otherwise the results
			// fragment is shown first and the search is posted to run 1000 ms later on the edit
			// box's handler.
			if (dataFragment.isVisible()) {
				dataFragment.search(keyword);
				switchFragment(dataFragment, historyFragment);
			} else {
				switchFragment(dataFragment, historyFragment);
				searchEdit.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						dataFragment.search(keyword);
					}
				}, 1000);
			}
		}
	}

	@Override
	public void saveHistory(String keyword) {
		// The history view is shown even when the keyword is empty and nothing is saved.
		if (historyFragment != null) {
			historyFragment.showHistoryView();
		}
		
		if(StringUtils.isEmpty(keyword)){
			return;
		}

		// The trimmed term is appended after a comma, and repeats are appended again. With "cat"
		// stored, saving " dog " stores "cat,dog".
		keyword = keyword.trim();
		String history = CacheManager.getInstance().getString(0, SEARCH_HISTORY, null);
		if (!StringUtils.isEmpty(history)) {
			history += ",";
		} else {
			history = "";
		}
		history += keyword;
		CacheManager.getInstance().put(0, SEARCH_HISTORY, history);
	}

	@Override
	public void setIsFromUserInput(boolean value) {
		isFromUserInput = value;
	}
	
	public void clearEditFocus() {
		searchEdit.clearFocus();
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_cancel:
			// Clears the text first, then either goes back to history or closes the screen.
			searchEdit.setText("");
			onClickCancel();
			clearEditFocus();
			break;

		case R.id.search_edit:
			isFromUserInput = true;
			isSearching = false;
			break;
			
		case R.id.search_edit_delete:
			searchEdit.setText("");
			break;
		case R.id.button_back:
			// finish is called here even when onClickCancel has only switched fragments.
			searchEdit.setText("");
			clearEditFocus();
			onClickCancel();
			finish();
			break;
		default:
			break;
		}
	}
	
	public void onClickCancel() {
		// If results are showing, the screen switches back to history; otherwise the screen
		// closes.
		if (dataFragment != null && !dataFragment.isHidden()) {
			switchFragment(historyFragment, dataFragment);
		} else {
			finish();
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Losing focus on the search box hides the soft keyboard.
		if (v.getId() == R.id.search_edit && !hasFocus) {
			InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean done = false;
		switch (actionId) {
		// IME_NULL and these four actions all start a search.
		case EditorInfo.IME_NULL:
		case EditorInfo.IME_ACTION_DONE:
		case EditorInfo.IME_ACTION_GO:
		case EditorInfo.IME_ACTION_SEARCH:
		case EditorInfo.IME_ACTION_SEND:
			// A hardware enter key sends both down and up; the up event is consumed so only the
			// down event searches.
			if (event != null && event.getAction() == KeyEvent.ACTION_UP) {
				return true;
			}
			InputMethodManager inputMethodManager = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (inputMethodManager.isActive()) {
				inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
			}
			
			// 输入为空时使用提示文字中冒号后的词
			if (TextUtils.isEmpty(this.keyword)) {
				try {
					// With empty input, the text after the first colon in the hint is used; a hint
					// of "a:b" gives "b". A hint with no colon, or no hint at all, throws, and the
					// event is consumed without a search.
					this.keyword = v.getHint().toString().split(":")[1];
				} catch (Exception e) {
					return true;
				}
			}
			
			// The trimmed term is used for the search and the history, while the box gets the
			// untrimmed text.
			String keyword = this.keyword.toString().trim();
			isSearching = true;
			searchEdit.setText(this.keyword);
			searchEdit.setSelection(this.keyword.length());
			searchResult(keyword);
			saveHistory(keyword);
			// Reloaded after saveHistory so the new term appears in the list.
			historyFragment.loadHistory();
			done = true;
			break;

		default:
			break;
		}
		return done;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		keyword = s;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// INVISIBLE rather than GONE keeps the button's space in the layout.
		if (StringUtils.isEmpty(keyword)) {
			deleteButton.setVisibility(View.INVISIBLE);
		} else {
			deleteButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 从搜索结果选择短视频数据后，返回
	 */
	@Override
	public void selectGoods() {
		// Returns the results fragment's selection under "select_goods" with RESULT_OK, then
		// closes.
		Intent intent = new Intent();
		intent.putExtra("select_goods", dataFragment.getSelectedGoods());
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

}
