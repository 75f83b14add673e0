package chatdb;

import android.content.Context;

import com.tuita.sdk.im.db.TuitaDb;
import com.tuita.sdk.im.db.module.MessageHistory;

import java.io.UnsupportedEncodingException;
import java.util.List;

/** Reads single messages and a searched message's surroundings from the IM store. */
public final class MessageHistoryDao {

    private static MessageHistoryDao instance;
    private final TuitaDb db;

    private MessageHistoryDao(Context context) {
        db = TuitaDb.get(context);
    }

    public static synchronized MessageHistoryDao getInstance(Context context) {
        if (instance == null) {
            instance = new MessageHistoryDao(context);
        }
        return instance;
    }

    public MessageHistory findByUuid(String uuid, Long myId) {
        return db.findByUuid(uuid, myId);
    }

    /** The searched message with the seven before it and all after it, oldest first. */
    public List<MessageHistory> querySearchContext(long myId, int msgId, Long chatId, int chatType) throws UnsupportedEncodingException {
        return db.queryAround(myId, chatId, chatType, msgId, 7);
    }
}
