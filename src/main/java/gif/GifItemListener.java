package gif;

import com.veldania.priritor.im.module.GifBean;

/** Told when a GIF of the expression panel is tapped. */
public interface GifItemListener {
    void gifItemClick(GifBean bean);
}
