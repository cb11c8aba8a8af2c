/*
 * Bottom sheet that lists the given friends in a RecyclerView and returns the picked friend's
 * mobile number. FriendSelectAdapter reports a tap through onFriendSelect, which closes the dialog
 * and passes the number to the StringCallback. The cancel button closes the dialog with no result.
 */
package com.selterex.zhina.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selterex.zhina.R;
import com.selterex.zhina.adapter.FriendSelectAdapter;
import com.selterex.zhina.callback.StringCallback;
import com.selterex.zhina.entity.Friend;

import java.util.List;

public class FriendListDialog extends Dialog implements FriendSelectAdapter.OnFriendSelectListener {

    private final Display display;

    /**
     * The list passed to the constructor is kept as given and handed to the adapter in onCreate,
     * so the adapter receives the list as it stands at the first show.
     */
    private final List<Friend> friends;

    private StringCallback listener;

    private RecyclerView recyclerView;

    private MultiView noticeView;

    public FriendListDialog(@NonNull Context context, List<Friend> friends) {
        super(context, R.style.DialogStyle);
        this.friends = friends;
        display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    @Override
    public void onFriendSelect(Friend friend) {
        dismiss();
        if (listener != null) {
            listener.onResult(friend.getMobile());
        }
    }

    public void setListener(StringCallback listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_friend_list);
        recyclerView = findViewById(R.id.recycler);
        noticeView = findViewById(R.id.notice_info);
        TextView cancel = findViewById(R.id.cancel);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = display.getWidth();
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is attached while empty, and the friends are added afterwards through
        // addItems. This dialog registers itself as the selection listener.
        FriendSelectAdapter adapter = new FriendSelectAdapter(getContext());
        adapter.setOnFriendSelectListener(this);
        recyclerView.setAdapter(adapter);
        adapter.addItems(friends);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
