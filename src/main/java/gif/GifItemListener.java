package gif;

import com.veldania.priritor.im.module.GifBean;

/** Told when a GIF of the expression panel is tapped; a chat without the panel takes no GIF. */
public interface GifItemListener {
    default void gifItemClick(GifBean bean) {
    }
}
