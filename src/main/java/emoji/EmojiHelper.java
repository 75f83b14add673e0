package emoji;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.veldania.priritor.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The emoji set in pages of the panel (each page ends with the delete key), and the text with
 * its emoji characters shown as pictures.
 */
public final class EmojiHelper {

    private static EmojiHelper instance;

    public final List<List<Emoji>> emojiLists = new ArrayList<>();
    private final List<Emoji> all = Arrays.asList(
            new Emoji("\uD83D\uDE00", R.drawable.emoji_smile),
            new Emoji("\uD83D\uDE22", R.drawable.emoji_cry),
            new Emoji("\uD83D\uDC4D", R.drawable.emoji_thumb));

    public static synchronized EmojiHelper getInstance() {
        if (instance == null) {
            instance = new EmojiHelper();
        }
        return instance;
    }

    private EmojiHelper() {
        List<Emoji> page = new ArrayList<>(all);
        page.add(new Emoji("", R.drawable.btn_msg_facedelete_selector));
        emojiLists.add(page);
    }

    public void init(Context context) {
    }

    public static SpannableString getEmojiSpan(Context context, int resId, String character) {
        SpannableString span = new SpannableString(character);
        span.setSpan(new ImageSpan(context, resId), 0, character.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    public CharSequence parseEmoji(Context context, String text) {
        SpannableString span = new SpannableString(text == null ? "" : text);
        for (Emoji emoji : all) {
            int at = span.toString().indexOf(emoji.getCharacter());
            while (at >= 0) {
                span.setSpan(new ImageSpan(context, emoji.getResId()), at, at + emoji.getCharacter().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                at = span.toString().indexOf(emoji.getCharacter(), at + 1);
            }
        }
        return span;
    }
}
