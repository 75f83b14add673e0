/*
 * Shows a circle's page titled by its keyword; invoke passes the srp id and keyword under "srp_id"
 * and "keyword". Clicking the title button builds a dropdown popup under it, switches the button
 * to its pressed background and marks the popup shown. The popup's dismiss listener receives this
 * activity, whose isShow, isPopupShown and getPopup expose that state.
 */
package com.veldania.priritor.activeshow.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veldania.priritor.R;
import com.veldania.priritor.bases.BaseActivity;

/**
 * A circle's page (srp id and keyword): its title button opens the popup of the page's menu.
 */
public class SRPActivity extends BaseActivity {

    private boolean popupShown;
    private PopupWindow popup;

    public static void invoke(Context context, String srpId, String keyword) {
        Intent intent = new Intent(context, SRPActivity.class);
        intent.putExtra("srp_id", srpId);
        intent.putExtra("keyword", keyword);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_srp);
        ((TextView) findViewById(R.id.srp_title)).setText(getIntent().getStringExtra("keyword"));
        findViewById(R.id.btn_popTitle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup(v);
            }
        });
    }

    private void showPopup(View anchor) {
        TextView menu = new TextView(this);
        menu.setText(getIntent().getStringExtra("keyword"));
        // Focusable, so the popup takes key and touch focus while shown; each click builds a new
        // popup and replaces the field.
        popup = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOnDismissListener(new SRPPopupDismissListener(this));
        // Set before showing, so the button looks pressed while the popup is up.
        anchor.setBackgroundResource(R.drawable.srp_poptitle_sanjiao_press);
        isShow(true);
        popup.showAsDropDown(anchor);
    }

    public void isShow(boolean shown) {
        popupShown = shown;
    }

    public boolean isPopupShown() {
        return popupShown;
    }

    PopupWindow getPopup() {
        return popup;
    }
}
