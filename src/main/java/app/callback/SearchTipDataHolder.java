package app.callback;

/**
 * Callbacks of the search suggestions.
 */
public interface SearchTipDataHolder {

    interface SearchTipResultListener {
        void onSearchResult(String result);
    }
}
