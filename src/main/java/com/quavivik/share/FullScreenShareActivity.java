/*
 * Shows a full-screen share panel for a ShareModel carried in the launching intent, and forwards
 * button taps to ShareManager's per-channel share methods. start packs the model as a serializable
 * extra. onCreate reads it back, closes the screen if it is missing or unreadable, and turns a
 * null link, description or title into an empty string. Every touch passes through the swipe
 * listener first, so a rightward fling anywhere closes the screen. The back key and the back
 * button close it the same way, with the same slide-out animation.
 */
package com.quavivik.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.quavivik.share.model.ShareModel;

public class FullScreenShareActivity extends Activity implements View.OnClickListener {

  /**
   * Extra key under which start stores the model and onCreate reads it back.
   */
  public static final String SHARE_DATA = "share_data";

  private ShareModel mShareModel;

  /**
   * Fed every touch from dispatchTouchEvent; only a right swipe does anything beyond the base
   * behaviour.
   */
  private OnSwipeTouchListener onSwipeTouchListener = new OnSwipeTouchListener() {
    @Override
    public void onSwipeLeft() {
      super.onSwipeLeft();
    }

    @Override
    public void onSwipeRight() {
      super.onSwipeRight();
      finishActivity();
    }
  };


  /**
   * The transition override comes right after finish so that the exit uses a rightward slide
   * instead of the default animation.
   */
  private void finishActivity() {
    finish();
    overridePendingTransition(R.anim.nothing, R.anim.push_right_out);
  }

  public static void start(Context context, ShareModel model) {
    Intent intent = new Intent(context, FullScreenShareActivity.class);
    intent.putExtra(SHARE_DATA, model);
    context.startActivity(intent);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // The listener sees each event before the views do, but its result is ignored, so taps still
    // reach the buttons.
    onSwipeTouchListener.onTouch(ev);
    return super.dispatchTouchEvent(ev);
  }

  @Override
  public void onClick(View v) {

    if (v.getId() == R.id.hjs_left_back_btn) {
      finishActivity();
    } else {
      if (v.getId() == R.id.hjs_wexin_friend_btn) {
        ShareManager.instance(this).shareToWXFriends(this, mShareModel);
      } else if (v.getId() == R.id.hjs_wexin_timline_btn) {
        ShareManager.instance(this).shareToWXCircle(this, mShareModel);
      } else if (v.getId() == R.id.hjs_qq_frient) {
        ShareManager.instance(this).shareToQQ(this, mShareModel);
      } else if (v.getId() == R.id.hjs_qq_zone) {
        ShareManager.instance(this).shareToQZone(this, mShareModel);
      } else if (v.getId() == R.id.hjs_weibo_sina) {
        ShareManager.instance(this).shareToSinaWeibo(this, mShareModel);
      }
      // This runs after any tap other than the back button, including ids that match no channel.
      overridePendingTransition(R.anim.push_left_in, R.anim.nothing);
    }
  }


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    // Initialise the image loader once if nothing else has done so
    if (!ImageLoader.getInstance().isInited()) {
      ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(this);
      ImageLoader.getInstance().init(config);
    }
    setContentView(R.layout.activity_hjshare);
    try {
      // A missing extra or a failed cast both end the activity here, before the field defaults
      // below are applied.
      mShareModel = (ShareModel) getIntent().getSerializableExtra(SHARE_DATA);
      if (mShareModel == null) {
        finish();
        return;
      }
    } catch (Exception e) {
      finish();
      return;
    }
    // Blank defaults let later share calls receive empty strings in place of null fields.
    if (mShareModel.link == null) {
      mShareModel.link = "";
    }
    if (mShareModel.description == null) {
      mShareModel.description = "";
    }
    if (mShareModel.shareTitle == null) {
      mShareModel.shareTitle = "";
    }
  }


  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      finishActivity();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }


  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);

  }
}
