package com.priritor.special.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gctv.R;
import com.veldania.priritor.fragment.BaseFragment;

/**
 * The logistics tab's page for a user who has not yet chosen an identity: it shows the user's type.
 */
public class LogisticsSelectIdentityFragment extends BaseFragment {

    private String userType;

    public void setUserType(String userType) {
        this.userType = userType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_logistics_select_identity, container, false);
        ((TextView) view.findViewById(R.id.tv_user_type)).setText(userType);
        return view;
    }
}
