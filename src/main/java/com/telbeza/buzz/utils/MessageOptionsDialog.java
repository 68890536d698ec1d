/*
 * A dialog of actions for one chat message. onCreate inflates the layout, makes option rows
 * visible based on the message's state, whether the current user sent it, and the chat opponent,
 * then attaches listeners. Each listener passes one OPTION and the message to the abstract
 * onClick, which a subclass implements to carry out the action. Rows not made visible here keep
 * whatever visibility the layout gives them.
 */
package com.telbeza.buzz.utils;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.telbeza.buzz.R;
import com.telbeza.buzz.auth.FirebaseAuthHelper;
import com.telbeza.buzz.databinding.DialogMessageOptionsBinding;
import com.telbeza.buzz.models.Message;

public abstract class MessageOptionsDialog extends AlertDialog {
    public enum OPTION{EDIT, LIGHTNING, EDIT_EVENT, DELETE, FORWARD, REPLY, SAVE_MESSAGE, FAVORITE, TAG, SPEAK}
    private final Context mContext;
    private DialogMessageOptionsBinding binding;
    private Message mMessage;
    /**
     * Id of the other party in the chat, compared against the signed-in user's id to hide Reply
     * and Save.
     */
    private String mOpponentId;

    protected MessageOptionsDialog(Context context, Message message, String opponentId) {
        super(context);
        mContext = context;
        mMessage = message;
        mOpponentId = opponentId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DialogMessageOptionsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Delete is shown before the recalled check, so it is the one row available in both paths.
        binding.lytDelete.setVisibility(View.VISIBLE);
        // A recalled message offers only Delete; returning here also skips every later option.
        if(mMessage.isRecalled()){ setClickListeners(); return; }

        boolean isMessageOfCurrUser = mMessage.isMessageOfUser(FirebaseAuthHelper.getUserId());

        if(!StringHelper.isEmptyOrNull(mMessage.getDecodedMessage())){
            binding.lytSpeak.setVisibility(View.VISIBLE);
        }

        if(isMessageOfCurrUser){
            binding.lytEdit.setVisibility(View.VISIBLE);
        }

        binding.lytLightning.setVisibility(View.VISIBLE);
        binding.lytFavorite.setVisibility(View.VISIBLE);
        // Call and buzzvideo messages cannot be forwarded, so their Forward row is hidden.
        binding.lytForward.setVisibility(mMessage.getType().equals("call") || mMessage.getType().equals("buzzvideo") ? View.GONE : View.VISIBLE);
        binding.lytReply.setVisibility(View.VISIBLE);
        binding.lytSaveMessage.setVisibility(View.VISIBLE);
        binding.lytTag.setVisibility(View.VISIBLE);

        boolean isFavorite = mMessage.getFavorite();
        // The icon's selected state is the inverse of the favorite flag, while the label names the
        // action a tap performs: a favorited message reads unfavorite.
        binding.imgFavorite.setSelected(!isFavorite);
        binding.txtFavorite.setText(mContext.getString(isFavorite ? R.string.unfavorite : R.string.favorite));


        // True when the opponent is the current user, so the chat is with oneself; Reply and Save
        // are then hidden.
        boolean isOpponentSame = StringHelper.equals(FirebaseAuthHelper.getUserId(), mOpponentId);
        // Replying is not offered for this specific opponent account
        boolean isNoReplyOpponent = StringHelper.equals(mOpponentId, "jxreXApzLkOc1O8mvvAJNrAoKvn2");
        if(isOpponentSame){
            binding.lytReply.setVisibility(View.GONE);
            binding.lytSaveMessage.setVisibility(View.GONE);
        }
        if(isNoReplyOpponent){
            binding.lytReply.setVisibility(View.GONE);
        }

        setClickListeners();
    }

    /**
     * Listeners are attached to every row, including hidden ones, and this runs from both the
     * recalled and the normal path.
     */
    private void setClickListeners() {
        binding.lytEdit.setOnClickListener(v -> {
            // An unforwarded calendar message opens event editing; a forwarded calendar message
            // falls back to plain EDIT.
            if(mMessage.getType().equals("calendar") && !mMessage.isForwarded()) {
                onClick(OPTION.EDIT_EVENT, mMessage);
            }else{
                onClick(OPTION.EDIT, mMessage);
            }
        });

        binding.lytDelete.setOnClickListener(v -> onClick(OPTION.DELETE, mMessage));
        binding.lytLightning.setOnClickListener(v -> onClick(OPTION.LIGHTNING, mMessage));
        binding.lytForward.setOnClickListener(v -> onClick(OPTION.FORWARD, mMessage));
        binding.lytSaveMessage.setOnClickListener(v -> onClick(OPTION.SAVE_MESSAGE, mMessage));
        binding.lytReply.setOnClickListener(v -> onClick(OPTION.REPLY, mMessage));
        binding.lytFavorite.setOnClickListener(v -> onClick(OPTION.FAVORITE, mMessage));
        binding.lytSpeak.setOnClickListener(v -> onClick(OPTION.SPEAK, mMessage));
        binding.lytTag.setOnClickListener(v -> onClick(OPTION.TAG, mMessage));
    }

    protected abstract void onClick(OPTION option, Message message);
}
