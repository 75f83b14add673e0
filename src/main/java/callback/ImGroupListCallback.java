package callback;

import java.util.List;

/**
 * Callbacks of a community's IM group list.
 */
public interface ImGroupListCallback {

    interface Listener {
        void getIMGroupSuccess(List list);

        void getIMGroupFail();

        void finishThis();
    }
}
