/*
 * Shows a chat thread in a RecyclerView using two row layouts: one for messages the signed-in
 * Firebase user sent and one for messages from anyone else. getItemViewType and onBindViewHolder
 * each compare a message's senderUid with the current user's uid, so the holder type chosen when a
 * row is created matches the class it is cast to when bound. Each row shows the message text and
 * the first character of the sender. New messages are appended through addMessage, which tells the
 * RecyclerView about the one inserted row.
 */
package app.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.velnono.subhahuguard.R;

import java.util.List;

import app.model2.Chat;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<Chat> messages;

    /**
     * The given list is kept by reference, so addMessage and the caller change the same list.
     */
    public ChatAdapter(List<Chat> messages) {
        this.messages = messages;
    }

    public void addMessage(Chat chat) {
        messages.add(chat);
        // The new message is last, so its index is size minus one; reporting only that insert lets
        // the RecyclerView add one row without rebinding the rest.
        notifyItemInserted(messages.size() - 1);
    }

    @Override
    public int getItemViewType(int position) {
        // This needs a signed-in user: getCurrentUser() returns null when nobody is signed in, and
        // calling getUid() on it would throw.
        Chat chat = messages.get(position);
        // 1 = sent by the signed-in user, 2 = sent by someone else
        if (TextUtils.equals(chat.senderUid, FirebaseAuth.getInstance().getCurrentUser().getUid())) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Chat chat = messages.get(position);
        // The casts below rely on the same test as getItemViewType, and the two must stay in step
        // or a ClassCastException follows.
        if (TextUtils.equals(chat.senderUid, FirebaseAuth.getInstance().getCurrentUser().getUid())) {
            bindMineMessage((MineMessageViewHolder) holder, position);
        } else {
            bindOtherMessage((OtherMessageViewHolder) holder, position);
        }
    }

    public final void bindOtherMessage(OtherMessageViewHolder holder, int position) {
        Chat chat = messages.get(position);
        // Takes the sender's first character as an initial; an empty sender throws
        // StringIndexOutOfBoundsException and a null one throws NullPointerException.
        String alphabet = chat.sender.substring(0, 1);
        OtherMessageViewHolder.getMessageView(holder).setText(chat.message);
        OtherMessageViewHolder.getAlphabetView(holder).setText(alphabet);
    }

    public final void bindMineMessage(MineMessageViewHolder holder, int position) {
        Chat chat = messages.get(position);
        String alphabet = chat.sender.substring(0, 1);
        MineMessageViewHolder.getMessageView(holder).setText(chat.message);
        MineMessageViewHolder.getAlphabetView(holder).setText(alphabet);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // This stays null for any type other than 1 or 2, but getItemViewType only ever returns
        // those two values.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 1: {
                View mineMessageView = inflater.inflate(R.layout.item_chat_mine, parent, false);
                viewHolder = new MineMessageViewHolder(mineMessageView);
                break;
            }
            case 2: {
                View otherMessageView = inflater.inflate(R.layout.item_chat_other, parent, false);
                viewHolder = new OtherMessageViewHolder(otherMessageView);
                break;
            }
        }
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        if (messages != null) {
            return messages.size();
        }
        return 0;
    }

    /**
     * Holds the message and initial views of a row the user sent; the static getters return those
     * fields.
     */
    public static class MineMessageViewHolder extends RecyclerView.ViewHolder {

        public TextView messageView;
        public TextView alphabetView;

        public MineMessageViewHolder(@NonNull View itemView) {
            super(itemView);
            messageView = itemView.findViewById(R.id.text_view_chat_message);
            alphabetView = itemView.findViewById(R.id.text_view_user_alphabet);
        }

        public static TextView getMessageView(MineMessageViewHolder holder) {
            return holder.messageView;
        }

        public static TextView getAlphabetView(MineMessageViewHolder holder) {
            return holder.alphabetView;
        }
    }

    /**
     * Has the same view ids as MineMessageViewHolder, looked up in the other-sender layout.
     */
    public static class OtherMessageViewHolder extends RecyclerView.ViewHolder {

        public TextView messageView;
        public TextView alphabetView;

        public OtherMessageViewHolder(@NonNull View itemView) {
            super(itemView);
            messageView = itemView.findViewById(R.id.text_view_chat_message);
            alphabetView = itemView.findViewById(R.id.text_view_user_alphabet);
        }

        public static TextView getMessageView(OtherMessageViewHolder holder) {
            return holder.messageView;
        }

        public static TextView getAlphabetView(OtherMessageViewHolder holder) {
            return holder.alphabetView;
        }
    }
}
