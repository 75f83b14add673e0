/*
 * Fills in the count and the OK button at construction. display posts show to the main looper, so
 * it can be called from any thread.
 */
package com.veldania.priritor.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.veldania.priritor.R;
import com.veldania.priritor.module.User;

/**
 * Tells a new user how many drinks the registration gave; display shows it after a delay.
 */
public class GiveDrinkDialog extends Dialog {

    private final User user;

    public GiveDrinkDialog(Context context, User user) {
        super(context);
        this.user = user;
        setContentView(R.layout.dialog_give_drink);
        ((TextView) findViewById(R.id.tv_give_drink)).setText(String.valueOf(user.getGiveDrink()));
        findViewById(R.id.btn_give_drink_ok).setOnClickListener(v -> dismiss());
    }

    public void display(int delayMs) {
        // A delay of 0 still shows it only on a later pass of the main loop.
        new Handler(Looper.getMainLooper()).postDelayed(this::show, delayMs);
    }
}
