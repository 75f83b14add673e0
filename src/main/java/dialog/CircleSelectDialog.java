/*
 * Shows the circles as a plain list dialog, one row per circle labelled with its interest name,
 * and passes the tapped circle to the listener.
 */
package dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.tuita.sdk.im.db.module.ImToCricle;

import java.util.List;

/** Picks one of the circles bound to a group. */
public class CircleSelectDialog {

    public interface OnCircleSelectedListener {
        void onCircleSelected(ImToCricle circle);
    }

    private final AlertDialog.Builder builder;

    public CircleSelectDialog(Activity activity, final List<ImToCricle> circles, final OnCircleSelectedListener listener) {
        String[] names = new String[circles.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = circles.get(i).getInterestName();
        }
        // A row's position equals its circle's index in the list, which is why the click can look
        // the circle up by which. The list must therefore stay unchanged while the dialog is open.
        builder = new AlertDialog.Builder(activity).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onCircleSelected(circles.get(which));
            }
        });
    }

    public void show() {
        builder.show();
    }
}
