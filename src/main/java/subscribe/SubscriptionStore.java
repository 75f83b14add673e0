/*
 * Keeps the subscribed items in the preferences as a Gson JSON list, saved together with a count.
 * Reads rebuild the list from the JSON. A removal reads the list, filters it by srpId and saves
 * the rest, which rewrites the count as well.
 */
package subscribe;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veldania.priritor.module.SubscribedItemInfo;
import com.veldania.priritor.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's subscribed balls, kept in the settings; -1 as the last update index means none were
 * ever saved.
 */
public class SubscriptionStore {

    private static final String KEY_ITEMS = "subscribed_items";
    private static final String KEY_INDEX = "subscribed_last_update_index";

    public List<SubscribedItemInfo> getItems() {
        String json = PreferenceUtil.getInstance().getString(KEY_ITEMS, null);
        // When nothing has been saved yet this gives null, not an empty list, so callers must
        // check.
        if (json == null) {
            return null;
        }
        return new Gson().fromJson(json, new TypeToken<List<SubscribedItemInfo>>() {
        }.getType());
    }

    public int getLastUpdateIndex() {
        return PreferenceUtil.getInstance().getInt(KEY_INDEX, -1);
    }

    public void saveItems(List<SubscribedItemInfo> items) {
        PreferenceUtil.getInstance().put(KEY_ITEMS, new Gson().toJson(items));
        // The stored index is the list's size, so saving three items stores 3. saveItems needs a
        // non-null list.
        PreferenceUtil.getInstance().put(KEY_INDEX, items.size());
    }

    public void removeItem(SubscribedItemInfo item) {
        List<SubscribedItemInfo> items = getItems();
        if (items == null) {
            return;
        }
        List<SubscribedItemInfo> kept = new ArrayList<>();
        for (SubscribedItemInfo i : items) {
            // An item without an srpId is always kept, and every item whose srpId equals the given
            // one is dropped.
            if (i.getSrpId() == null || !i.getSrpId().equals(item.getSrpId())) {
                kept.add(i);
            }
        }
        saveItems(kept);
    }
}
