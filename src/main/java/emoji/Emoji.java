package emoji;

/**
 * One emoji: the character written into the text and the picture shown for it.
 */
public class Emoji {

    private final String character;
    private final int resId;

    public Emoji(String character, int resId) {
        this.character = character;
        this.resId = resId;
    }

    public String getCharacter() {
        return character;
    }

    public int getResId() {
        return resId;
    }
}
