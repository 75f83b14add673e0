package emoji;

import com.veldania.priritor.R;

import java.util.ArrayList;
import java.util.List;

/** An emoji of the panel: its picture and the text it stands for in a message, "[name]". */
public class Emoji {

    private static final String[] NAMES = {"[smile]", "[laugh]", "[cry]", "[angry]", "[heart]", "[ok]"};

    private final int resId;
    private final String text;

    public Emoji(int resId, String text) {
        this.resId = resId;
        this.text = text;
    }

    /** The emojis in panel order; the last one deletes. */
    public static List<Emoji> all() {
        List<Emoji> list = new ArrayList<Emoji>();
        for (String name : NAMES) {
            list.add(new Emoji(R.drawable.im_emoji, name));
        }
        list.add(new Emoji(R.drawable.btn_msg_facedelete_selector, null));
        return list;
    }

    public int getResId() {
        return resId;
    }

    public String getText() {
        return text;
    }
}
