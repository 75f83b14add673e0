/*
 * Voice-recorder callback that turns a finished recording into a voice chat message and passes it
 * to the activity's messageManager. An empty or absent file only produces a failure toast.
 */
package com.veldania.priritor.im.ac;

import android.util.Log;
import android.widget.Toast;

import com.veldania.priritor.module.ChatMsgEntity;

import voice.VoiceButtonHelper;

import java.io.File;

final class VoiceRecordHandler implements
        VoiceButtonHelper.VoiceRecordListener {
    final IMKefuChatActivity activity;

    VoiceRecordHandler(IMKefuChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRecordFinished(String audioFilePath, int time_len) {
        // File.length() returns 0 for a missing file as well as an empty one, so both cases end in
        // the toast.
        if (new File(audioFilePath).length() > 0) {
            ChatMsgEntity entity = this.activity.getEntity();
            // Whisper mode uses message type 1210; otherwise the type is 12.
            entity.setType(this.activity.whisperMode ? 1210 : 12);
            // The text carries JSON built from the path and duration, while url and voiceLength
            // hold the same data as separate fields.
            entity.setText(this.activity.buildVoiceJson(audioFilePath, time_len));
            Log.v("log", "msg voice text:" + entity.getText());
            entity.setUrl(audioFilePath);
            entity.setVoiceLength(time_len);
            this.activity.messageManager.sendVoice(entity, time_len);
        } else {
            Toast.makeText(this.activity, "录音失败", Toast.LENGTH_LONG)
                    .show();
        }
    }
}
