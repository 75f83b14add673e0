/*
 * Shows each home ball as a centred TextView, coloured by two colour strings that the constructor
 * parses once. A ball flagged isSub shows "+" instead of its title. getBall gives bounds-checked
 * access to a ball and returns null outside the list.
 */
package ball;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldania.priritor.module.HomeBallBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The balls of the home carousel: each shows its title in the style's colour; the "+" ball
 * (isSub) opens the subscriptions, the empty places show nothing.
 */
public class HomeBallAdapter extends BaseAdapter {

    private final Activity activity;
    private final int textColor;
    private final int backColor;
    private List<HomeBallBean> balls = new ArrayList<>();

    public HomeBallAdapter(Activity activity, String clickBeforeColor, String backColor) {
        this.activity = activity;
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so the
        // constructor needs valid colour strings such as "#333333".
        this.textColor = Color.parseColor(clickBeforeColor);
        this.backColor = Color.parseColor(backColor);
    }

    public void setData(List<HomeBallBean> balls) {
        // Keeps the list rather than a copy, then notifies the view. The list must not be null,
        // because getCount calls size on it.
        this.balls = balls;
        notifyDataSetChanged();
    }

    public HomeBallBean getBall(int position) {
        // Returns null for -1 or any position at or past the end, whereas getView indexes the list
        // directly.
        return position >= 0 && position < balls.size() ? balls.get(position) : null;
    }

    @Override
    public int getCount() {
        return balls.size();
    }

    @Override
    public Object getItem(int position) {
        return getBall(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses only TextView rows; any other recycled view is replaced by a new TextView.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
        HomeBallBean ball = balls.get(position);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(textColor);
        view.setBackgroundColor(backColor);
        view.setText(ball.isSub() ? "+" : ball.getTitle());
        return view;
    }
}
