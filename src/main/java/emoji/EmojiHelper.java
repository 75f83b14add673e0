package emoji;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Shows the "[name]" emoji texts of a message as pictures. */
public final class EmojiHelper {

    private static final EmojiHelper INSTANCE = new EmojiHelper();
    private static final Pattern EMOJI = Pattern.compile("\\[[^\\[\\]]+\\]");

    /** The emoji panel's pages; one page of all the emojis, the delete key last. */
    public final List<List<Emoji>> emojiLists = new ArrayList<>(Collections.singletonList(Emoji.all()));

    private EmojiHelper() {
    }

    /** Readies the emojis; they are built in, so there is nothing to load. */
    public void init(Context context) {
    }

    public static EmojiHelper getInstance() {
        return INSTANCE;
    }

    public static SpannableString createSpan(Context context, int resId, String text) {
        SpannableString s = new SpannableString(text);
        s.setSpan(new ImageSpan(context, resId), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    public SpannableString parse(Context context, String text) {
        SpannableString s = new SpannableString(text);
        Matcher m = EMOJI.matcher(text);
        while (m.find()) {
            for (Emoji e : Emoji.all()) {
                if (m.group().equals(e.getText())) {
                    s.setSpan(new ImageSpan(context, e.getResId()), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return s;
    }
}
