package app.redpacket;

/**
 * Told which search suggestion was tapped.
 */
public interface SearchTipClickListener {
    void onTipClick(String tip);
}
