package com.veldania.priritor.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.priritor.platform.newsouyue.fragment.PlatformSearchDataFragment;
import com.veldania.priritor.R;

/**
 * The search box of a search module with its results below; back closes the host screen.
 */
public class SearchAllFragment extends BaseFragment {

    private boolean inActivity;
    private EditText searchEdit;
    private PlatformSearchDataFragment results;

    public static SearchAllFragment newInstance(String moduleUuid) {
        return withModule(new SearchAllFragment(), moduleUuid);
    }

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
                search(v.getText().toString().trim());
                return true;
            }
        });
        results = new PlatformSearchDataFragment();
        getChildFragmentManager().beginTransaction().add(R.id.search_fragment_container, results).commit();
        return view;
    }

    protected void search(String keyword) {
        if (keyword.length() == 0) {
            return;
        }
        PlatformSearchDataFragment.resetSearchState();
        results.clear();
        results.setKeyword(keyword);
        results.startSearch();
    }
}
