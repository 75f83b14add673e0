/*
 * Builds a vertical layout in code, with the "name" extra as text above a 400-pixel square QR
 * image that encodes the "orgs_id" extra.
 */
package com.veldania.priritor.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * A community's QR code: its name above a code of its alias ("orgs_id").
 */
public class QRCodeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView name = new TextView(this);
        name.setText(getIntent().getStringExtra("name"));
        root.addView(name);
        ImageView code = new ImageView(this);
        // A fixed id lets the image be found by R.id.iv_qr_code even though there is no XML
        // layout.
        code.setId(com.veldania.priritor.R.id.iv_qr_code);
        code.setImageBitmap(encode(getIntent().getStringExtra("orgs_id"), 400));
        root.addView(code);
        setContentView(root);
    }

    private static Bitmap encode(String text, int size) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text == null ? "" : text, BarcodeFormat.QR_CODE, size, size);
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565);
            for (int x = 0; x < size; x++) {
                for (int y = 0; y < size; y++) {
                    // Each set cell becomes opaque black and each clear cell opaque white; RGB_565
                    // has no alpha channel, which a two-colour code does not need.
                    bitmap.setPixel(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
                }
            }
            return bitmap;
        } catch (WriterException e) {
            return null;
        }
    }
}
