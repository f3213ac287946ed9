/*
 * Shows a RecyclerView list of Firebase users, one row per user with the email and its first
 * character as an initial. The list passed to the constructor is used directly, and getUser maps a
 * row position back to its user.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velnono.subhahuguard.R;

import java.util.List;

import app.model2.FirebaseUser;

public class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.UserViewHolder> {

    public List<FirebaseUser> users;

    public UserListAdapter(List<FirebaseUser> users) {
        this.users = users;
    }

    public FirebaseUser getUser(int position) {
        return users.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull UserViewHolder holder, int position) {
        FirebaseUser firebaseUser = users.get(position);
        // A user with a null email gets no text set on this bind.
        if (firebaseUser.email != null) {
            // An empty email would throw StringIndexOutOfBoundsException here.
            String alphabet = firebaseUser.email.substring(0, 1);
            UserViewHolder.getUsernameView(holder).setText(firebaseUser.email);
            UserViewHolder.getAlphabetView(holder).setText(alphabet);
        }
    }

    @NonNull
    @Override
    public UserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_all_user_listing, parent, false);
        return new UserViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows.
        if (users != null) {
            return users.size();
        }
        return 0;
    }

    /**
     * Holds the initial and username views, found by id once per inflated row; the static getters
     * return them.
     */
    public static class UserViewHolder extends RecyclerView.ViewHolder {

        public TextView alphabetView;
        public TextView usernameView;

        public UserViewHolder(@NonNull View itemView) {
            super(itemView);
            alphabetView = itemView.findViewById(R.id.text_view_user_alphabet);
            usernameView = itemView.findViewById(R.id.text_view_username);
        }

        public static TextView getUsernameView(UserViewHolder holder) {
            return holder.usernameView;
        }

        public static TextView getAlphabetView(UserViewHolder holder) {
            return holder.alphabetView;
        }
    }
}
