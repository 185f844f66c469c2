// Stand-in for Tencent UGCKit's IVideoEditKit: holds the edit view's listener type.
package com.tencent.qcloud.ugckit.module.editer;

import com.tencent.qcloud.ugckit.basic.UGCKitResult;

public interface IVideoEditKit {
    interface OnEditListener {
        void onEditCompleted(UGCKitResult result);

        void onEditCanceled();
    }
}
