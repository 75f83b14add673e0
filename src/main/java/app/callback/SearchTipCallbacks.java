package app.callback;

/**
 * Callbacks of the search suggestions.
 */
public interface SearchTipCallbacks {

    interface SearchTipResultListener {
        void onSearchResult(String result);
    }
}
