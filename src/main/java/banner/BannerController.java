package banner;

/**
 * A banner that turns its pages by itself; reset stops it and goes back to its first page.
 */
public interface BannerController {

    void reset();
}
