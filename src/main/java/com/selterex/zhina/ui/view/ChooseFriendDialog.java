/*
 * Bottom sheet offering two ways to obtain a phone-number string: choosing a friend from the list
 * or typing the number. Both paths dismiss this sheet and open a follow-up dialog,
 * FriendListDialog or InputDialog, and hand it the same StringCallback. The caller therefore
 * receives the result from whichever path the user took. When no friend qualifies, a reusable
 * MessageDialog explains why instead.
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

import com.selterex.zhina.R;
import com.selterex.zhina.callback.StringCallback;
import com.selterex.zhina.entity.Friend;
import com.selterex.zhina.ui.fragment.FriendFragment;

import java.util.ArrayList;
import java.util.List;

public class ChooseFriendDialog extends Dialog implements View.OnClickListener {

    private final Display display;

    private MessageDialog tipDialog;

    private StringCallback listener;

    public ChooseFriendDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);
        display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    /**
     * Reads the friend list held statically by FriendFragment and keeps only friends whose
     * isAlarm() is false. A null list, an empty list, or a list where every friend is alarming all
     * end in the tip dialog. If friends remain but no listener is set, nothing further is shown.
     * For example, three friends with one alarming yield a list of two.
     */
    private void chooseFriend() {
        List<Friend> friends = FriendFragment.getFriendList();
        List<Friend> friendList = new ArrayList<>();
        if (friends != null && friends.size() > 0) {
            for (Friend friend : friends) {
                if (!friend.isAlarm()) {//过滤掉正在报警的
                    friendList.add(friend);
                }
            }
            if (friendList.size() > 0) {
                if (listener != null) {
                    FriendListDialog dialog = new FriendListDialog(getContext(), friendList);
                    dialog.setListener(listener);
                    dialog.show();
                }
            } else {
                showTipDialog();
            }
        } else {
            showTipDialog();
        }
    }

    /**
     * The tip dialog is created once and then reused. setMessage runs after show() because the
     * message view is only looked up in MessageDialog.onCreate, which runs on the first show;
     * called earlier, the text would be dropped.
     */
    private void showTipDialog() {
        if (tipDialog == null) {
            tipDialog = new MessageDialog(getContext());
        }
        tipDialog.show();
        tipDialog.setMessage(getContext().getString(R.string.no_available_friend));
    }

    public void setListener(StringCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choose_friend:
                dismiss();
                chooseFriend();
                break;
            case R.id.input_number:
                dismiss();
                if (listener != null) {
                    InputDialog dialog = new InputDialog(getContext());
                    dialog.setListener(listener);
                    dialog.show();
                }
                break;
            case R.id.cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choose_friend);
        TextView chooseFriend = findViewById(R.id.choose_friend);
        TextView inputNumber = findViewById(R.id.input_number);
        TextView cancel = findViewById(R.id.cancel);
        chooseFriend.setOnClickListener(this);
        inputNumber.setOnClickListener(this);
        cancel.setOnClickListener(this);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = display.getWidth();
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }
}
