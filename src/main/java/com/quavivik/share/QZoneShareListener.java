/*
 * Relays the outcome of a QZone share to the user and to ShareManager's listener. Each callback
 * first shows a toast. If a listener is registered, it then reports the share session's current
 * ShareModel under CHANNEL_QQ_ZONE.
 */
package com.quavivik.share;

import android.content.Context;

import com.quavivik.common.util.ToastUtils;
import com.tencent.tauth.b_2;
import com.tencent.tauth.d;

public class QZoneShareListener implements b_2 {

  private Context mContext;

  public QZoneShareListener(Context context) {
    // The application context is kept, so the listener holds no reference to the activity that
    // created it.
    mContext = context.getApplicationContext();
  }

  public void onCancel() {
    ToastUtils.show(mContext,R.string.msg_share_cancel);
    // A cancel is reported through onShareFail, the same as an error.
    if(ShareManager.instance(mContext).getOnShareListener() !=null){
      ShareManager.instance(mContext).getOnShareListener().onShareFail(
          ShareManager.instance(mContext).getShareSession().getShareModel(),ShareChannel.CHANNEL_QQ_ZONE);
    }
  }

  public void onComplete(Object response) {
    ToastUtils.show(mContext,R.string.msg_share_success);
    if(ShareManager.instance(mContext).getOnShareListener() !=null){
      ShareManager.instance(mContext).getOnShareListener().onShareSuccess(
          ShareManager.instance(mContext).getShareSession().getShareModel(),ShareChannel.CHANNEL_QQ_ZONE);
    }
  }

  public void onError(d error) {
    ToastUtils.show(mContext,R.string.msg_share_fail);
    if(ShareManager.instance(mContext).getOnShareListener() !=null){
      ShareManager.instance(mContext).getOnShareListener().onShareFail(
          ShareManager.instance(mContext).getShareSession().getShareModel(),ShareChannel.CHANNEL_QQ_ZONE);
    }
  }

}
