/*
 * Backs a grid of emoji images from a fixed list. The count and items come straight from that
 * list, each cell is an ImageView showing the emoji's drawable, and each cell's click passes its
 * own emoji to the panel's listener.
 */
package emojipanel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.veldania.priritor.view.ExpressionView;

import java.util.List;

import emoji.Emoji;

/**
 * One page of the emoji panel: a tap hands the emoji to the listener.
 */
public class EmojiGridAdapter extends BaseAdapter {

    private final Context context;
    private final ExpressionView.EmojiItemListener listener;
    private final List<Emoji> emojis;

    public EmojiGridAdapter(Context context, ExpressionView.EmojiItemListener listener, List<Emoji> emojis) {
        this.context = context;
        this.listener = listener;
        this.emojis = emojis;
    }

    @Override
    public int getCount() {
        return emojis.size();
    }

    @Override
    public Object getItem(int position) {
        return emojis.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is cast back to ImageView and gets a fresh image and click listener.
        // This way the reused cell never keeps the previous emoji's callback.
        ImageView view = convertView == null ? new ImageView(context) : (ImageView) convertView;
        final Emoji emoji = emojis.get(position);
        view.setImageResource(emoji.getResId());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.emojiItemClick(emoji);
            }
        });
        return view;
    }
}
