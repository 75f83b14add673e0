/*
 * Cycles through a list of text notices in a ViewFlipper, one TextView per entry. The constructor
 * reads the interval, animation duration, text size, color, single-line flag and alignment from
 * XML attributes into fields. setNotices later applies those stored fields to each TextView it
 * builds. setNotices also replaces all children, loads the in and out animations, and reports a
 * click on each view to the listener with that view's list index. Flipping starts only when there
 * is more than one notice.
 */
package com.priritor.special.views.marquee;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.veldania.priritor.R;

import java.util.ArrayList;
import java.util.List;

public class MarqueeView extends ViewFlipper {
    OnItemClickListener itemClickListener;
    private List<? extends CharSequence> notices;
    /**
     * True only when the layout sets mvAnimDuration; otherwise the durations defined in the
     * animation resources are kept.
     */
    private boolean hasDuration = false;// 是否设置了动画时长
    private Context context;// 上下文
    private int flipInterval = 2000;// 轮播间隔
    private int animDuration = 500;// 动画时长
    private int textSize = 8;// 字体尺寸
    private int textColor = 0xff333333;// 字体颜色
    private boolean singleLine = false;// 单行显示
    private int gravity = Gravity.START | Gravity.CENTER_VERTICAL;// 对齐方式

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The field has no initializer, so this always runs and notices holds an empty list until
        // setNotices is called.
        if (notices == null) {
            notices = new ArrayList<>();
        }
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                R.styleable.MarqueeViewStyle, 0, 0);
        flipInterval = typedArray.getInteger(R.styleable.MarqueeViewStyle_mvInterval, flipInterval);
        hasDuration = typedArray.hasValue(R.styleable.MarqueeViewStyle_mvAnimDuration);
        singleLine = typedArray.getBoolean(R.styleable.MarqueeViewStyle_mvSingleLine, false);
        animDuration = typedArray.getInteger(R.styleable.MarqueeViewStyle_mvAnimDuration, animDuration);
        if (typedArray.hasValue(R.styleable.MarqueeViewStyle_mvTextSize)) {
            // getDimension returns pixels, and setTextSize(float) reads its value as sp, so the
            // next two lines divide by scaledDensity and round; e.g. 24 px at scaledDensity 3
            // gives 24 / 3 + 0.5 = 8.5, truncated to 8.
            textSize = (int) typedArray.getDimension(R.styleable.MarqueeViewStyle_mvTextSize, textSize);
            float scale = this.context.getResources().getDisplayMetrics().scaledDensity;
            textSize = (int) (textSize / scale + 0.5f);
        }
        textColor = typedArray.getColor(R.styleable.MarqueeViewStyle_mvTextColor, textColor);
        // 对齐方式：1居中，2左对齐，其余保持默认
        switch (typedArray.getInt(R.styleable.MarqueeViewStyle_mvGravity, 0)) {
            case 1:
                gravity = Gravity.CENTER;
                break;
            case 2:
                gravity = Gravity.START | Gravity.CENTER_VERTICAL;
                break;
            default:
                break;
        }
        typedArray.recycle();
        // Passes the interval in milliseconds to ViewFlipper; it stays 2000 when mvInterval is
        // absent.
        setFlipInterval(flipInterval);
    }

    // 设置滚动条目
    public final void setNotices(List<? extends CharSequence> notices) {
        this.notices = notices;
        // A null or empty list leaves the current children and flipping state as they were, even
        // though the field now holds the new value.
        if (this.notices == null || this.notices.size() == 0) {
            return;
        }
        // Dropping the old children first keeps child order equal to list order when a list is
        // replaced.
        removeAllViews();
        clearAnimation();
        Animation inAnimation = AnimationUtils.loadAnimation(context,
                com.gctv.R.anim.anim_marquee_in);
        // Without mvAnimDuration, whatever duration the animation resource defines is used
        // unchanged.
        if (hasDuration) {
            inAnimation.setDuration(animDuration);
        }
        setInAnimation(inAnimation);
        Animation outAnimation = AnimationUtils.loadAnimation(context,
                com.gctv.R.anim.anim_marquee_out);
        if (hasDuration) {
            outAnimation.setDuration(animDuration);
        }
        setOutAnimation(outAnimation);
        for (int i = 0; i < this.notices.size(); i++) {
            CharSequence notice = this.notices.get(i);
            // 将每条内容设置到TextView中
            TextView textView = new TextView(context);
            textView.setGravity(gravity);
            textView.setText(notice);
            textView.setTextColor(textColor);
            textView.setTextSize(textSize);
            textView.setSingleLine(singleLine);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setTag(i);
            // A final copy of i, so each anonymous listener captures its own iteration's index
            // rather than the loop variable.
            final int position = i;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so setOnItemClickListener works whether
                    // it is called before or after setNotices.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position, v);
                    }
                }
            });
            addView(textView);
        }
        // A single notice is shown without moving; stopFlipping also halts flipping left running
        // by an earlier, longer list.
        if (this.notices.size() > 1) {
            startFlipping();
        } else {
            stopFlipping();
        }
    }

    public final void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

}
