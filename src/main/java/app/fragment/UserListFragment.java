package app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.velnono.security.chatActivity.ChatActivity;
import com.velnono.subhahuguard.R;

import java.util.ArrayList;
import java.util.List;

import app.adapter.UserListAdapter;
import app.model2.FirebaseUser;
import app.util.AppUtils;
import app.util.RecyclerItemClickSupport;

/**
 * The chat's users (Chat/{companyId}/users) other than the signed-in one; a tap opens the chat with that
 * user.
 */
public class UserListFragment extends Fragment {

    public List<FirebaseUser> users = new ArrayList<>();
    public UserListAdapter adapter;
    private DatabaseReference usersRef;
    private ValueEventListener usersListener;

    public static Fragment newInstance(String type) {
        UserListFragment fragment = new UserListFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.fragment_user_list, container, false);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new UserListAdapter(users);
        list.setAdapter(adapter);
        RecyclerItemClickSupport.from(list).setOnItemClickListener(new RecyclerItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                FirebaseUser user = adapter.getUser(position);
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                intent.putExtra("receiver", user.email);
                intent.putExtra("receiverUid", user.uid);
                startActivity(intent);
            }
        });
        final String myUid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        usersRef = FirebaseDatabase.getInstance().getReference("Chat").child(AppUtils.getStringPref(getActivity(), "companyId", null))
                .child("users");
        usersListener = usersRef.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        users.clear();
                        for (DataSnapshot child : snapshot.getChildren()) {
                            FirebaseUser user = child.getValue(FirebaseUser.class);
                            if (!myUid.equals(user.uid)) users.add(user);
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                    }
                });
        return list;
    }

    @Override
    public void onDestroyView() {
        if (usersRef != null && usersListener != null) usersRef.removeEventListener(usersListener);
        super.onDestroyView();
    }
}
