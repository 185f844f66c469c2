/*
 * Base support Fragment that records display metrics, listens for JMessage login state events
 * while alive, and shows a dialog when the password changed, the user logged out or the user was
 * deleted. Each dialog button restarts at LoginActivity in a new task and finishes the activity.
 * The first two cases also cache the name and avatar path and call Utils.exit. The dialog field is
 * shared by the event handler, both listeners and onDestroy.
 */
package com.milevan.tobestar.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.event.LoginStateChangeEvent;
import cn.jpush.im.android.api.model.UserInfo;

import com.milevan.tobestar.R;
import com.milevan.tobestar.activity.LoginActivity;
import com.milevan.tobestar.chat.DialogCreator;
import com.milevan.tobestar.chat.FileHelper;
import com.milevan.tobestar.chat.SharePreferenceManager;
import com.milevan.tobestar.util.Utils;

import java.io.File;

public class ChatBaseFragment extends Fragment {
    private static final String TAG = "BaseFragment";

    protected float mDensity;
    protected int mDensityDpi;
    protected int mAvatarSize;
    protected int mWidth;
    private Context mContext;
    private UserInfo myInfo;
    private Dialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this.getActivity();
        // Registering makes JMessageClient deliver events to onEventMainThread; onDestroy
        // unregisters the same fragment, so the two calls must stay paired.
        JMessageClient.registerEventReceiver(this);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        mDensity = dm.density;
        mDensityDpi = dm.densityDpi;
        mWidth = dm.widthPixels;
        // Avatar size is 50 dp converted to pixels: at density 2.0 this gives 100, and at 1.5 it
        // gives 75.
        mAvatarSize = (int) (50 * mDensity);
    }

    @Override
    public void onDestroy() {
        JMessageClient.unRegisterEventReceiver(this);
        // The dialog is null until a login event has built one, and dismissing it here keeps its
        // window from outliving the activity.
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialog.dismiss();
            Intent intent = new Intent();
            if (myInfo != null) {
                File avatarFile = myInfo.getAvatarFile();
                String path;
                // Uses the avatar file if it exists, and otherwise falls back to the path
                // FileHelper derives from the user name.
                if (avatarFile != null && avatarFile.exists()) {
                    path = avatarFile.getAbsolutePath();
                } else {
                    path = FileHelper.getUserAvatarPath(myInfo.getUserName());
                }
                Log.i(TAG, "userName "  + myInfo.getUserName());
                SharePreferenceManager.setCachedUsername(myInfo.getUserName());
                SharePreferenceManager.setCachedAvatarPath(path);
                Utils.exit(getActivity());
                intent.setClass(getActivity(), LoginActivity.class);
                // NEW_TASK together with CLEAR_TASK drops every activity of the current task, so
                // Back cannot return to the screens left behind.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                getActivity().finish();
            } else {
                Log.d(TAG, "user info is null!");
            }
        }
    };

    public void onEventMainThread(LoginStateChangeEvent event) {
        final LoginStateChangeEvent.Reason reason = event.getReason();
        // Stored for onClickListener, which reads it when the button is pressed, not when the
        // event arrives.
        myInfo = event.getMyInfo();
        switch (reason) {
            case user_password_change:
                String title = mContext.getString(R.string.change_password);
                String message = mContext.getString(R.string.change_password_message);
                dialog = DialogCreator.createBaseCustomDialog(mContext, title, message, onClickListener);
                break;
            case user_logout:
                String logout = mContext.getString(R.string.user_logout_dialog_title);
                String loginout_message = mContext.getString(R.string.user_logout_dialog_message);
                dialog = DialogCreator.createBaseCustomDialog(mContext, logout, loginout_message, onClickListener);
                break;
            case user_deleted:
                // A deleted account skips the name and avatar caching and Utils.exit; this button
                // only dismisses and restarts at LoginActivity.
                View.OnClickListener onClickListener2 = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Intent intent = new Intent();
                        intent.setClass(mContext, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        getActivity().finish();
                    }
                };
                String deleteTitle = mContext.getString(R.string.user_logout_dialog_title);
                String deleteMessage = mContext.getString(R.string.user_delete_hint_message);
                dialog = DialogCreator.createBaseCustomDialog(mContext, deleteTitle, deleteMessage, onClickListener2);
                break;
            default:
                // No dialog for other login state changes
                return;
        }
        // Only the three cases above reach this point, so dialog holds the one just built.
        Window dialogWindow = dialog.getWindow();
        // Width is 80% of the screen width taken in onCreate: on a screen 1080 pixels wide, the
        // dialog is 864 pixels wide.
        dialogWindow.setLayout((int) (0.8 * mWidth), WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }
}
