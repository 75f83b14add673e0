/*
 * Shows emoji and downloaded expression images in one seven-column grid, backed by a single mixed
 * list. The emoji always come first, then each package's expressions in the order the packages
 * were added. Taps go to the listener, which is the hosting context when it implements
 * EmojiItemListener. Any item that is not an Emoji is taken to be an ExpressionBean. Each change
 * to the list rebuilds the grid's adapter.
 */
package com.veldania.priritor.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.veldania.priritor.im.download.ExpressionPackageLoader;
import com.veldania.priritor.im.module.ExpressionBean;
import com.veldania.priritor.im.module.ExpressionPackage;

import emoji.Emoji;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The emoji panel: the emoji grid (its last cell deletes) and the downloaded expressions. */
public class ExpressionView extends LinearLayout {

    public interface EmojiItemListener {
        void emojiItemClick(Emoji emoji);

        void expressionItemClick(ExpressionBean bean);
    }

    /**
     * Holds only Emoji and ExpressionBean objects: both the click handler and getView cast on that
     * basis.
     */
    private final List<Object> items = new ArrayList<Object>();
    private final GridView grid;
    private EmojiItemListener listener;

    public ExpressionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        grid = new GridView(context);
        grid.setNumColumns(7);
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The listener comes only from the context, so with any other context taps do nothing.
        if (context instanceof EmojiItemListener) {
            listener = (EmojiItemListener) context;
        }
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = items.get(position);
                if (listener == null) {
                    return;
                }
                if (item instanceof Emoji) {
                    listener.emojiItemClick((Emoji) item);
                } else {
                    listener.expressionItemClick((ExpressionBean) item);
                }
            }
        });
        // Fills the grid with the emoji alone, so it can be used before any package is loaded.
        setPackages(new ArrayList<ExpressionPackage>());
    }

    public void setPackages(List<ExpressionPackage> packages) {
        items.clear();
        // The emoji are re-added after the clear on each call. Replacing the packages keeps them
        // at the front without doubling them.
        items.addAll(Emoji.all());
        for (ExpressionPackage p : packages) {
            addItems(p);
        }
        refresh();
    }

    /**
     * Appends to the current list with no check, so adding the same package twice shows its
     * expressions twice.
     */
    public void addPackage(ExpressionPackage p) {
        addItems(p);
        refresh();
    }

    private void addItems(ExpressionPackage p) {
        if (p != null) {
            items.addAll(p.getExpressions());
        }
    }

    private void refresh() {
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled ImageView is reused; any other convertView is ignored and a new one
                // is made.
                ImageView v = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
                Object item = items.get(position);
                if (item instanceof Emoji) {
                    v.setImageResource(((Emoji) item).getResId());
                } else {
                    // An expression's image is read from the file named by its send url inside the
                    // loader's directory, so that file must already be there for anything to show.
                    v.setImageURI(Uri.fromFile(new File(ExpressionPackageLoader.dir(getContext()), ((ExpressionBean) item).geteSendUrl())));
                }
                return v;
            }
        });
    }
}
