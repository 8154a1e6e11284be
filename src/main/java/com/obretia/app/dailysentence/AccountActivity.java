/*
 * Shows the signed-in account name and a grid of five sharing platforms, each drawn with an active
 * or inactive logo depending on whether its stored token is valid. Tapping a platform either opens
 * that platform's share activity to authorize it or, if its token is valid, deletes the stored
 * token and redraws the grid; each choice is logged as an analytics event. Logging out clears
 * preferences, stored tokens and login state and returns to LoginActivity. Index 0 to 4 names the
 * same platform in WhoGetToken, the adapter arrays and both click switches, so their orders must
 * stay aligned.
 */
package com.obretia.app.dailysentence;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obretia.app.dailysentence.share2sns.share.Share2Kaixin;
import com.obretia.app.dailysentence.share2sns.share.Share2QQWeibo;
import com.obretia.app.dailysentence.share2sns.share.Share2Qzone;
import com.obretia.app.dailysentence.share2sns.share.Share2RenRen;
import com.obretia.app.dailysentence.share2sns.share.Share2Sina;
import com.obretia.app.dailysentence.share2sns.api.TokenExpiryChecker;
import com.obretia.app.dailysentence.share2sns.api.TokenStore;
import com.obretia.app.dailysentence.utils.BIUtils;
import com.obretia.app.dailysentence.util.Logger;
import com.quavivik.loginmodule.LoginActivity;
import com.quavivik.loginmodule.utils.LoginUtils;
import com.umeng.analytics.MobclickAgent;

public class AccountActivity extends BaseActivity {
    /**
     * 宿主HJ
     */
    private TextView hj_account_text;
    private String[] bindOrNot = { "true", "false" };
    /**
     * 其他账户
     * */
    private GridView other_account_list;
    OtherAccountAdapter oaa;
    /**
     * Point at the views of the item built most recently by getView; they are overwritten for
     * every item, so they only hold a given item's views during that getView call.
     */
    public ImageView other_account_logo;
    public TextView other_account_name;
    public LinearLayout other_account_linearlayout;

    TokenExpiryChecker tokenChecker;
    /**
     * Keys passed to TokenExpiryChecker and TokenStore; position i here must be the same platform
     * as position i in the adapter arrays.
     */
    private String[] WhoGetToken = { "sina", "renren", "qq", "qzone", "kaixin" };

    /**
     * tokenChecker is created here and first used when the adapter builds views in onResume, which
     * runs after onCreate.
     */
    private void init() {
      hj_account_text=(TextView)findViewById(R.id.hj_account_text);
      other_account_list = (GridView) findViewById(R.id.other_account_list);
      setHjAccount();
      tokenChecker = new TokenExpiryChecker(AccountActivity.this);
    }

    private String getUserName(){
      return LoginUtils.getUserName(this);
    }

    private void setHjAccount(){
      // A null name shows an empty label; getUserName is asked twice when the name is present.
      if(null != getUserName()){
        hj_account_text.setText(getUserName());
      } else {
        hj_account_text.setText("");
      }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.account);
      
          MobclickAgent.updateOnlineConfig(this);
      init();
    }
    /**
     * 返回
     */
    public void back(View view){
      finish();
    }
    
    /**
     * 注销登录信息
     */
    public void logout(View view){
      // Clears every entry of prefs, not only login data; commit writes the change before
      // returning.
      SharedPreferences.Editor e = prefs.edit();
      e.clear();
      e.commit();
      //清除分享信息
      TokenStore tokenStore = new TokenStore(this);
      tokenStore.clearAllInfos();
      //调用注销方法
      LoginUtils.clearLoginInfo(this.getApplicationContext());
      // Starting LoginActivity and then finishing this screen leaves the user at the login screen.
      Intent intent= new Intent(this,LoginActivity.class);
      startActivity(intent);
      this.finish();
    }
    
    @Override
    protected void onResume() {
      super.onResume();
      Logger.info("AccountAcitivity resume!");
      setHjAccount();
      // A fresh adapter on every resume makes the logos and click listeners re-read token status
      // after the user returns from an authorization screen.
      oaa = new OtherAccountAdapter();
      other_account_list.setAdapter(oaa);
      oaa.notifyDataSetChanged();
    }

    /**
     * 其他平台的信息
     */
    class OtherAccountAdapter extends BaseAdapter {
        /**
         * OtherAccount;五大微博名称
         */
        private String[] otherAccount = { "新浪微博", "人人网", "腾讯微博", "Qzone", "开心网" };
        /**
         * otherAccount_no;未启用的新浪微博、人人网、腾讯微博、Qzone、开心网标志
         */
        private int[] otherAccount_no = { R.drawable.sina_logo_no,
                R.drawable.renren_logo_no, R.drawable.qqweibo_logo_no,
                R.drawable.qzone_logo_no, R.drawable.kaixin_logo_no };

        /**
         * othreAccoutLogo;已启用的新浪微博、人人网、腾讯微博、Qzone、开心网标志
         */
        private int[] otherAccountLogo = { R.drawable.sina_logo_account,
                R.drawable.renren_logo_account, R.drawable.qqweibo_logo_account,
                R.drawable.qzone_logo_account, R.drawable.kaixin_logo_account };

        public OtherAccountAdapter() {
        }

        @Override
        public int getCount() {
            // Five items, one per entry in the logo arrays.
            return otherAccount_no.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the inactive logo's resource id as an Integer, or null for an out-of-range
            // position because the exception is swallowed.
            Object obj = null;
            try {
                obj = otherAccount_no[position];
            } catch (Exception ex) {
            }
            return obj;
        }

        @Override
        public long getItemId(int position) {
            // The resource id doubles as the item id; unlike getItem, an out-of-range position
            // throws here.
            return otherAccount_no[position];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new view is inflated for every item and convertView is not reused, so each item
            // starts from the layout's defaults.
            View view = LayoutInflater.from(AccountActivity.this).inflate(
                    R.layout.account_other_item, null);
            /** 图标 */
            other_account_logo = (ImageView) view
                    .findViewById(R.id.other_account_logo);
            other_account_logo.setBackgroundResource(otherAccount_no[position]);

            /** 图标后对应的文字 */
            other_account_name = (TextView) view
                    .findViewById(R.id.other_account_name);
            other_account_name.setText(otherAccount[position]);

            /** 图标和文字所在的LinearLayout */
            other_account_linearlayout = (LinearLayout) view
                    .findViewById(R.id.other_account_linearlayout);

            // Must run after other_account_logo is set to this item's logo view above, because the
            // helper draws on that field.
            init_other_account_linearlayout(position);

            /** 点击图标和文字后跳到相应的平台进行授权亦或是解除绑定 */
            other_account_linearlayout
                    .setOnClickListener(new OtherAccountDinding(position));

            return view;
        }

        /**
         * 已授权的平台显示启用的图标
         * 
         * @param indexOfAccount五个分享平台的索引
         */
        public void init_other_account_linearlayout(int indexOfAccount) {

            // Swaps in the active logo only when checkTokenStatus returns 1; any other status
            // keeps the inactive logo set in getView.
            if (tokenChecker.checkTokenStatus(WhoGetToken[indexOfAccount]) == 1)
                other_account_logo.setBackgroundResource(otherAccountLogo[indexOfAccount]);
        }
    }

    /**
     * Reads token status once when the item view is built, so a click acts on the status at that
     * moment, not at click time.
     */
    class OtherAccountDinding implements View.OnClickListener {
        private int position;
        boolean hasExpired;

        public OtherAccountDinding(int position) {
            this.position = position;
            // Status 1 counts as bound and valid; every other value is treated as expired or never
            // bound.
            int value = tokenChecker.checkTokenStatus(WhoGetToken[position]);
            if (value == 1)
                hasExpired = false;
            else
                hasExpired = true;
        }

        @Override
        public void onClick(View v) {
            // Points the shared field at the tapped item's layout rather than the last one built.
            other_account_linearlayout = (LinearLayout) v;
            if (hasExpired) {
                // token已过期或未绑定，去相应平台授权
                Intent intent = new Intent();
                switch (position) {
                case 0:// Sina
                    intent.setClass(AccountActivity.this, Share2Sina.class);
                    BIUtils.onEvent(AccountActivity.this,"分享平台", new String[]{"type","platform"},new String[]{"绑定","新浪"} );
                    break;
                case 1:// Renren
                    intent.setClass(AccountActivity.this, Share2RenRen.class);
                    BIUtils.onEvent(AccountActivity.this,"分享平台", new String[]{"type","platform"},new String[]{"绑定","人人"} );

                    break;
                case 2:// QQweibo
                    intent.setClass(AccountActivity.this, Share2QQWeibo.class);
                    BIUtils.onEvent(AccountActivity.this,"分享平台", new String[]{"type","platform"},new String[]{"绑定","腾讯"} );

                    break;
                case 3:// Qzone
                    intent.setClass(AccountActivity.this, Share2Qzone.class);
                    BIUtils.onEvent(AccountActivity.this,"分享平台", new String[]{"type","platform"},new String[]{"绑定","QZONE"} );

                    break;
                case 4:// Kaixin
                    intent.setClass(AccountActivity.this, Share2Kaixin.class);
                    BIUtils.onEvent(AccountActivity.this,"分享平台", new String[]{"type","platform"},new String[]{"绑定","开心"} );
                    break;
                }
                // The share activity handles authorization; the grid shows the new token in
                // onResume when the user returns.
                startActivity(intent);
            } else {
                // token仍有效，解除绑定：删除共享中的该账户信息
                TokenStore tokenStore = new TokenStore(AccountActivity.this);
                tokenStore.delTokenInfo(WhoGetToken[position]);
                Toast.makeText(AccountActivity.this,
                        getString(R.string.unbindSuccess), Toast.LENGTH_SHORT)
                        .show();
                // Setting the adapter again rebuilds every item, creating new listeners that now
                // read the removed token as unbound.
                other_account_list.setAdapter(oaa);
                oaa.notifyDataSetChanged();
                // The unbind event is logged after the token is deleted and the grid redrawn; its
                // labels use the same platform order as the bind case.
                switch (position) {
                case 0:
                    BIUtils.onEvent(AccountActivity.this, "分享平台", new String[]{"type","platform"},new String[]{"解除","新浪"});
                    break;
                case 1:
                    BIUtils.onEvent(AccountActivity.this, "分享平台", new String[]{"type","platform"},new String[]{"解除","人人"});

                    break;
                case 2:
                    BIUtils.onEvent(AccountActivity.this, "分享平台", new String[]{"type","platform"},new String[]{"解除","腾讯"});

                    break;
                case 3:
                    BIUtils.onEvent(AccountActivity.this, "分享平台", new String[]{"type","platform"},new String[]{"解除","QZONE"});

                    break;
                case 4:
                    BIUtils.onEvent(AccountActivity.this, "分享平台", new String[]{"type","platform"},new String[]{"解除","开心"});

                    break;
                }
            }
        }

    }
}
