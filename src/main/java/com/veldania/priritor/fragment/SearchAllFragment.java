/*
 * Builds a search screen from two child fragments: PlatformSearchDataFragment shows results in one
 * container and CloudChainSearchTipFragment shows suggestions in another. Edits to the box drive
 * the suggestions, while the keyboard action or a tapped suggestion calls search, which hides the
 * suggestions, records the word and restarts the results. The back button shows and finishes the
 * activity only when setInActivity(true) was called before the view was created.
 */
package com.veldania.priritor.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.priritor.platform.newsouyue.fragment.PlatformSearchDataFragment;
import com.priritor.special.fragment.CloudChainSearchTipFragment;
import com.veldania.priritor.R;

import app.redpacket.SearchTipClickListener;

/**
 * The search box of a search module with its results below; typing shows suggestions over them
 * (CloudChainSearchTipFragment), and a tapped suggestion is searched. Back closes the host screen.
 */
public class SearchAllFragment extends BaseFragment {

    private boolean inActivity;
    private EditText searchEdit;
    private PlatformSearchDataFragment results;
    private CloudChainSearchTipFragment tips;
    private View tipView;
    private String searched;

    public static SearchAllFragment newInstance(String moduleUuid) {
        return withModule(new SearchAllFragment(), moduleUuid);
    }

    /**
     * Generic so subclasses can use it and get their own type back; the module uuid goes under the
     * "SearchModuleUuid" argument key.
     */
    protected static <T extends SearchAllFragment> T withModule(T fragment, String moduleUuid) {
        Bundle args = new Bundle();
        args.putString("SearchModuleUuid", moduleUuid);
        fragment.setArguments(args);
        return fragment;
    }

    public void setInActivity(boolean inActivity) {
        this.inActivity = inActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_all, container, false);
        searchEdit = (EditText) view.findViewById(R.id.search_edit);
        View back = view.findViewById(R.id.button_back);
        // Read only here, so setInActivity must come before onCreateView.
        back.setVisibility(inActivity ? View.VISIBLE : View.GONE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        view.findViewById(R.id.search_cancel).setVisibility(View.GONE);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Every editor action, whatever its id, runs the search and is consumed.
                search(v.getText().toString().trim());
                return true;
            }
        });
        results = new PlatformSearchDataFragment();
        tips = new CloudChainSearchTipFragment();
        tips.setTipClickListener(new SearchTipClickListener() {
            @Override
            public void onTipClick(String tip) {
                // search runs before setText so searched already equals the tip when
                // afterTextChanged fires, and the suggestions stay hidden instead of coming back
                // for the chosen word.
                search(tip);
                searchEdit.setText(tip);
            }
        });
        tipView = view.findViewById(R.id.search_tip_container);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing shows the suggestions of the word; the word just searched shows none.
                String word = s.toString().trim();
                boolean suggest = word.length() > 0 && !word.equals(searched);
                tipView.setVisibility(suggest ? View.VISIBLE : View.GONE);
                if (suggest) {
                    tips.search(word);
                }
            }
        });
        // Both children are added in one transaction on the child fragment manager.
        getChildFragmentManager().beginTransaction().add(R.id.search_fragment_container, results)
                .add(R.id.search_tip_container, tips).commit();
        return view;
    }

    protected void search(String keyword) {
        // A blank keyword, including one that was only spaces before trimming, does nothing.
        if (keyword.length() == 0) {
            return;
        }
        searched = keyword;
        tipView.setVisibility(View.GONE);
        // The shared search state is reset and the old results cleared before the new keyword is
        // set and the search started.
        PlatformSearchDataFragment.resetSearchState();
        results.clear();
        results.setKeyword(keyword);
        results.startSearch();
    }
}
