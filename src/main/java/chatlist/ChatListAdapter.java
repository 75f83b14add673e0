/*
 * Binds each ChatMsgEntity of the given list to a recycled im_chat_item row. getView sets the time
 * and unread line, aligns the text, fills it through display() and EmojiHelper, shows a local
 * picture for picture types, toggles the sending and failed markers from status, and ties the
 * check box to the entity's edit flag. The adapter keeps the caller's list itself, not a copy, and
 * reads editMode on every bind. So changes to either show only after notifyDataSetChanged. Tapping
 * a card or video row calls open(), which parses the message text as JSON.
 */
package chatlist;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tuita.sdk.im.db.module.AtFriend;
import com.tuita.sdk.im.db.module.Contact;
import com.tuita.sdk.im.db.module.Group;
import com.veldania.priritor.R;
import com.veldania.priritor.bases.BaseActivity;
import com.veldania.priritor.im.ac.AnXunIMChatActivity;
import com.veldania.priritor.im.ac.IMKefuChatActivity;
import com.veldania.priritor.im.render.MessageManager;
import com.veldania.priritor.module.ChatMsgEntity;
import com.veldania.priritor.videorecord.PlayChatVideoActivity;

import org.json.JSONObject;

import java.util.List;

import emoji.EmojiHelper;

/**
 * The chat's messages: own ones on the right, others' on the left, a time line where set, the
 * sending or failed state, and a check box in edit mode.
 */
public class ChatListAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<ChatMsgEntity> messages;
    /**
     * Read on every bind to show or hide all check boxes; starts false.
     */
    private boolean editMode;
    private MessageManager messageManager;

    public ChatListAdapter(Activity activity, List<ChatMsgEntity> messages) {
        this.activity = activity;
        this.messages = messages;
    }

    /**
     * Takes a boxed Boolean, so passing null throws a NullPointerException on unboxing.
     */
    public void setEditMode(Boolean editMode) {
        this.editMode = editMode;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setMessageManager(MessageManager messageManager) {
        this.messageManager = messageManager;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when messages are inserted above.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every piece of view state below is set on both branches, so nothing from the message a
        // recycled row showed before leaks into this one.
        View v = convertView != null ? convertView : LayoutInflater.from(activity).inflate(R.layout.im_chat_item, parent, false);
        final ChatMsgEntity m = messages.get(position);
        TextView time = (TextView) v.findViewById(R.id.im_item_time);
        time.setVisibility(m.isShowTime() ? View.VISIBLE : View.GONE);
        time.setText(DateFormat.format("yyyy-MM-dd HH:mm", m.getDate()));
        v.findViewById(R.id.im_item_unread_line).setVisibility(m.isShowUnreadLine() ? View.VISIBLE : View.GONE);
        TextView text = (TextView) v.findViewById(R.id.im_item_text);
        // Messages from others (isComMsg true) align to the start, own messages to the end.
        text.setGravity(m.isComMsg() ? android.view.Gravity.START : android.view.Gravity.END);
        text.setText(EmojiHelper.getInstance().parse(activity, display(m)));
        // Only types 3, 19 and 36 react to a tap; other rows get a null listener so a recycled row
        // drops the previous message's action.
        boolean opens = m.getType() == 3 || m.getType() == 19 || m.getType() == 36;
        text.setOnClickListener(opens ? new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                open(m);
            }
        } : null);
        // Clickability is reset explicitly because setting a listener makes the view clickable,
        // and setting null does not undo that.
        text.setClickable(opens);
        ImageView image = (ImageView) v.findViewById(R.id.im_item_image);
        // display() returns "" for these types, so a picture row shows the image and a blank text.
        boolean isImage = (m.getType() == 15 || m.getType() == 1510) && m.getUrl() != null;
        image.setVisibility(isImage ? View.VISIBLE : View.GONE);
        if (isImage) {
            image.setImageBitmap(BitmapFactory.decodeFile(m.getUrl()));
        }
        v.findViewById(R.id.im_item_sending).setVisibility(m.status == 0 ? View.VISIBLE : View.GONE);
        v.findViewById(R.id.im_item_failed).setVisibility(m.status == 2 ? View.VISIBLE : View.GONE);
        CheckBox check = (CheckBox) v.findViewById(R.id.im_item_check);
        // The old listener is detached before setChecked; otherwise restoring this row's state
        // would fire the previous message's listener and overwrite that message's edit flag.
        check.setOnCheckedChangeListener(null);
        check.setVisibility(editMode ? View.VISIBLE : View.GONE);
        check.setChecked(m.isEdit());
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                m.setEdit(isChecked);
            }
        });
        return v;
    }

    /** A contact card opens the contact's chat, a group card the group's live chat, a video message the player. */
    private void open(ChatMsgEntity m) {
        // Any failure while parsing or starting the screen is caught and printed, so a malformed
        // message makes the tap do nothing.
        try {
            if (m.getType() == 3) {
                IMKefuChatActivity.startIMChat(activity, new Gson().fromJson(m.getText(), Contact.class), false, null);
            } else if (m.getType() == 19) {
                // The activity is cast to BaseActivity here; with any other activity the cast
                // fails and the catch swallows it.
                AnXunIMChatActivity.invoke((BaseActivity) activity, 1, new Gson().fromJson(m.getText(), Group.class).getGroup_id());
            } else {
                // Only type 36 reaches this branch, because getView attaches open() only for types
                // 3, 19 and 36.
                JSONObject video = new JSONObject(m.getText());
                // optString gives "" for a missing key, so the player is still started with empty
                // addresses.
                PlayChatVideoActivity.invoke(activity, video.optString("ossVideoUrl"), video.optString("ossPhotoUrl"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The text a message shows: its words, a card's name, a voice note's or video's length, a red packet's text. */
    static String display(ChatMsgEntity m) {
        String t = m.getText();
        // A null text returns "" before any parsing is tried.
        if (t == null) {
            return "";
        }
        try {
            // Each case pulls one field out of the JSON text. For example, a type 12 message whose
            // text is {"length":5} shows as 5".
            switch (m.getType()) {
            case 3:
                return new Gson().fromJson(t, Contact.class).getNick_name();
            case 19:
                return new Gson().fromJson(t, Group.class).getGroup_nick_name();
            case 21:
                return new Gson().fromJson(t, AtFriend.class).getC();
            case 12:
            case 1210:
                return new JSONObject(t).optString("length") + "\"";
            case 36:
                return new JSONObject(t).optString("time");
            case 34:
            case 26:
                return new JSONObject(t).optString("text");
            case 15:
            case 1510:
                return "";
            default:
                return t;
            }
        } catch (Exception e) {
            return t;
        }
    }
}
