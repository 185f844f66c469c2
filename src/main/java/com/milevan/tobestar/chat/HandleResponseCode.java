/*
 * Turns a numeric result code into a short toast for the user. A custom view is inflated from
 * toast_default_style, and its text view is filled from a string resource chosen by the code. The
 * toast is then shown with the short duration. Several codes share one message, unknown codes show
 * the raw number, and needStartAct only decides whether the toast is centred. The four codes that
 * Chatmodel answers by registering an account share a single message here.
 */
package com.milevan.tobestar.chat;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.milevan.tobestar.R;

public class HandleResponseCode {

    public static void onHandle(Context context, int code, boolean needStartAct) {
        // Built with a custom view rather than makeText, so the text, background and placement all
        // come from the code below.
        Toast toast = new Toast(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so layout attributes on the root view that need a parent are
        // not applied.
        View coverView = inflater.inflate(R.layout.toast_default_style, null);
        TextView content = (TextView) coverView.findViewById(R.id.toast_content_tv);

        // Each case only sets the text; every code, including 0, reaches the same show call at the
        // end.
        switch (code){
            // No text is set for 0, so the toast still appears, with whatever text the inflated
            // layout gives the view.
            case 0: //服务器返回成功
                break;

            // Codes 1000 to 1002 sit below the SDK ranges and each has its own message.
            case 1000:
                content.setText(context.getString(R.string.record_voice_permission_denied));
                break;
            case 1001:
                content.setText(context.getString(R.string.local_picture_not_found_toast));
                break;
            case 1002: //用户已经存在
                content.setText(context.getString(R.string.user_already_exist_toast));
                break;

            // -------------------------sdk error code--------------------------
            // ----------------------------- 871xxx ---------------------------
            case 871503:
                content.setText(context.getString(R.string.sdk_87x_871503));
                break;
            case 871502:
                content.setText(context.getString(R.string.sdk_87x_871502));
                break;
            case 871501:
                content.setText(context.getString(R.string.sdk_87x_871501));
                break;
            case 871506:
                content.setText(context.getString(R.string.sdk_87x_871506));
                break;
            case 871504:
                content.setText(context.getString(R.string.sdk_87x_871504));
                break;
            case 871505:
                content.setText(context.getString(R.string.sdk_87x_871505));
                break;
            case 871309:
                content.setText(context.getString(R.string.sdk_87x_871309));
                break;
            case 871303:
                content.setText(context.getString(R.string.sdk_87x_871303));
                break;
            case 871404:
                content.setText(context.getString(R.string.sdk_87x_871404));
                break;
            case 871310:
                content.setText(context.getString(R.string.sdk_87x_871310));
                break;
            case 871312:
                content.setText(context.getString(R.string.sdk_87x_871312));
                break;
            // 871201 and 871102 share one message.
            case 871201:
            case 871102:
                content.setText(context.getString(R.string.sdk_87x_871201));
                break;
            case 871304:
                content.setText(context.getString(R.string.sdk_87x_871304));
                break;
            // 800009 is grouped here and shows the 871104 message, though it lies outside this
            // block's range.
            case 871104:
            case 800009:
                content.setText(context.getString(R.string.sdk_87x_871104));
                break;
            case 871311:
                content.setText(context.getString(R.string.sdk_87x_871311));
                break;
            case 871305:
                content.setText(context.getString(R.string.sdk_87x_871305));
                break;
            case 871403:
                content.setText(context.getString(R.string.sdk_87x_871403));
                break;

            // -------------------------http error code-------------------------
            // ----------------------------- 898xxx ---------------------------
            case 898009:
                content.setText(context.getString(R.string.sdk_http_898009));
                break;
            case 898006:
                content.setText(context.getString(R.string.sdk_http_898006));
                break;
            case 898005:
                content.setText(context.getString(R.string.sdk_http_898005));
                break;
            case 898008:
                content.setText(context.getString(R.string.sdk_http_898008));
                break;
            case 898001:
            case 899001:
                content.setText(context.getString(R.string.sdk_http_899001));
                break;
            case 898030:
                content.setText(context.getString(R.string.sdk_http_898030));
                break;
            case 898010:
                content.setText(context.getString(R.string.sdk_http_898010));
                break;
            // ------------------------- server erro code ---------------------
            // ----------------------------- 8xxxxx ---------------------------
            case 803005:
                content.setText(context.getString(R.string.server_803005));
                break;

            // These four codes, the same ones Chatmodel answers by registering, all show the
            // 801003 message.
            case 801003:
            case 802002:
            case 898002:
            case 899002:
                content.setText(context.getString(R.string.server_801003));
                break;
            // 801004 and 899004 share one message, as do 802001 and 801001 below.
            case 801004:
            case 899004:
                content.setText(context.getString(R.string.server_801004));
                break;

            case 802001:
            case 801001:
                content.setText(context.getString(R.string.server_802001));
                break;

            // From here to the default, each code has its own resource named after it; the order
            // is not numeric, so search by value before adding a code to avoid a duplicate case
            // label.
            case 811003:
                content.setText(context.getString(R.string.server_811003));
                break;
            case 810008:
                content.setText(context.getString(R.string.server_810008));
                break;
            case 800003:
                content.setText(context.getString(R.string.server_800003));
                break;
            case 810003:
                content.setText(context.getString(R.string.server_810003));
                break;
            case 810005:
                content.setText(context.getString(R.string.server_810005));
                break;
            case 810007:
                content.setText(context.getString(R.string.server_810007));
                break;
            case 810009:
                content.setText(context.getString(R.string.server_810009));
                break;
            case 808003:
                content.setText(context.getString(R.string.server_808003));
                break;
            case 808004:
                content.setText(context.getString(R.string.server_808004));
                break;
            case 800002:
                content.setText(context.getString(R.string.server_800002));
                break;
            case 812002:
                content.setText(context.getString(R.string.server_812002));
                break;
            case 800006:
                content.setText(context.getString(R.string.server_800006));
                break;
            case 800004:
                content.setText(context.getString(R.string.server_800004));
                break;
            case 800005:
                content.setText(context.getString(R.string.server_800005));
                break;
            case 800012:
                content.setText(context.getString(R.string.server_800012));
                break;
            case 800013:
                content.setText(context.getString(R.string.server_800013));
            break;
            case 803004:
                content.setText(context.getString(R.string.server_803004));
            break;
            case 803002:
                content.setText(context.getString(R.string.server_803002));
            break;
            case 818004:
                content.setText(context.getString(R.string.server_818004));
            break;
            case 818003:
                content.setText(context.getString(R.string.server_818003));
            break;
            case 818002:
                content.setText(context.getString(R.string.server_818002));
            break;
            case 818001:
                content.setText(context.getString(R.string.server_818001));
            break;
            case 803001:
                content.setText(context.getString(R.string.server_803001));
            break;
            case 803008:
                content.setText(context.getString(R.string.server_803008));
            break;
            case 803003:
                content.setText(context.getString(R.string.server_803003));
            break;
            case 803010:
                content.setText(context.getString(R.string.server_803010));
            break;

            // An unlisted code shows its raw number: 123456 gives "Response code: 123456", so new
            // codes still produce a visible toast.
            default:
                content.setText("Response code: " + code);
            break;
        }

        // Without needStartAct the toast keeps the system's default position; the flag has no
        // other effect here.
        if (needStartAct) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }

        // Alpha runs from 0 to 255, so 150 leaves the background about 59% opaque; the layout root
        // must have a background, or getBackground() returns null and this call throws.
        coverView.getBackground().setAlpha(150);
        toast.setView(coverView);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

}
