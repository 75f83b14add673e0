package subscribecallback;

/**
 * What the subscription editor tells its screen.
 */
public interface SubscribeCallback {
    void saveFinish(boolean success);

    void hideLoading();

    void netError();
}
