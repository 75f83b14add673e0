/*
 * A TextView that stores the foreshow list and count and draws them only when updateView is
 * called; show and hide switch between visible and gone.
 */
package liveview;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.veldania.priritor.live.model.RollImgList;

import java.util.List;

/**
 * The head of a live list: how many lives are foreshown and the first one's title.
 */
public class ForeshowHeader extends TextView {

    private List<RollImgList> images;
    private int count;

    public ForeshowHeader(Context context) {
        super(context);
    }

    /**
     * Only stores the data; nothing changes on screen until updateView runs.
     */
    public void setForeshowData(List<RollImgList> images, int count) {
        this.images = images;
        this.count = count;
    }

    public void updateView() {
        // A null or empty list, or a null first title, leaves just the count: for example, a count
        // of 3 with no images shows "3 ".
        String first = images == null || images.isEmpty() ? "" : images.get(0).getTitle();
        setText(count + " " + (first == null ? "" : first));
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
