/*
 * Runs the ranking screen. onCreate reads the sentence passed in the intent and starts a
 * background task that fetches its top users, showing a progress bar until the result returns. On
 * success the task stores the list in the activity and attaches a new adapter that reads rows from
 * that shared list; on failure it shows a toast. goBack and onDestroy both cancel a running task,
 * and the back key finishes the activity.
 */
package com.obretia.app.dailysentence;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obretia.app.dailysentence.model.RankUser;
import com.obretia.app.dailysentence.model.Sentence;
import com.obretia.app.dailysentence.sentence.SentenceApi;
import com.obretia.app.dailysentence.util.ImageLoader;
import com.obretia.app.dailysentence.util.SentenceUtils;

import java.util.List;

/**
 * Shows the top users for one sentence, loaded in the background from the dict id and publish date
 * of the "sentence" extra. Tapping a row opens that user's page in a browser.
 */
public class UserRankingActivity extends BaseActivity implements AdapterView.OnItemClickListener
{
    /**
     * Reads rows straight from the activity's rankings field, so that list must be set before this
     * adapter is attached, as showRanking does.
     */
    class RankingAdapter extends BaseAdapter
    {
        private ImageLoader imageLoader;

        RankingAdapter()
        {
            this.imageLoader = new ImageLoader();
        }

        @Override
        public int getCount()
        {
            return UserRankingActivity.this.rankings.size();
        }

        @Override
        public Object getItem(int position)
        {
            // Returns null instead of throwing when the position is outside the list.
            Object res = null;
            try
            {
                res = rankings.get(position);
            } catch (Exception localException)
            {
            }
            return res;
        }

        @Override
        public long getItemId(int position)
        {
            // Uses the user's id as the row id.
            return rankings.get(position).getUserId();
        }

        @Override
        public View getView(int position, View contentView, ViewGroup parent)
        {
            // A new row gets a holder stored as its tag, and a reused row takes its holder back
            // from the tag. Either way, the holder is kept in an activity field between calls.
            if (contentView == null)
            {
                contentView = LayoutInflater.from(UserRankingActivity.this)
                        .inflate(R.layout.useritem, null);

                holder = new ViewHolder();
                holder.userName = (TextView) contentView
                        .findViewById(R.id.txtUserName);
                holder.actionTime = (TextView) contentView
                        .findViewById(R.id.txtActionTime);
                holder.icon = (ImageView) contentView
                        .findViewById(R.id.userIcon);
                holder.num = (TextView) contentView
                        .findViewById(R.id.txtNum);
                contentView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) contentView.getTag();
            }

            holder.userName.setText(rankings.get(position).getUserName());
            holder.num.setText(String.valueOf(rankings.get(position).getNum()));
            // action time is in milliseconds, the formatter takes seconds
            holder.actionTime.setText(SentenceUtils.appendQuote(Double.valueOf(rankings.get(position).getActionTime() / 1000.0D)));
            imageLoader.displayImage(rankings.get(position).getAvatarUrl(), holder.icon);

            return contentView;
        }
    }

    /**
     * Takes the dict id then the publish date. The result is the user list, or null when fetching
     * failed.
     */
    class RankingLoadTask extends AsyncTask
    {
        RankingLoadTask()
        {
        }

        /**
         * Runs on the background thread. params[0] is the dict id and params[1] the publish date,
         * in the order loadRanking passes them.
         */
        protected List<RankUser> fetchRanking(String... params)
        {
            return SentenceApi.getTopUsers(params[0], params[1]);
        }

        protected void showRanking(List<RankUser> result)
        {
            // The progress bar is hidden before the result is checked, so it disappears on failure
            // as well as on success.
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            if (result == null)
            {
                Toast.makeText(UserRankingActivity.this, R.string.rank_failed,
                        Toast.LENGTH_SHORT).show();
                return;
            }

            // A task that has already been cancelled leaves the current list and adapter
            // untouched.
            if ((loadTask != null) && (loadTask.isCancelled()))
            {
                return;
            }

            // Each successful load replaces the list and attaches a new adapter over it.
            rankings = result;
            RankingAdapter localRankingAdapter = new RankingAdapter();
            listView.setAdapter(localRankingAdapter);
        }

        /**
         * The cast works because execute is given a String array, which arrives here unchanged as
         * the varargs array.
         */
        @Override
        protected Object doInBackground(Object[] objects)
        {
            return fetchRanking((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object result)
        {
            // Runs on the UI thread, so showRanking can update the views.
            showRanking((List) result);
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Shown on the UI thread before the background fetch starts.
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    class ViewHolder
    {
        public TextView userName;
        public TextView actionTime;
        public ImageView icon;
        public TextView num;

        ViewHolder()
        {
        }
    }

    /**
     * Shared by all getView calls of the ranking adapter.
     */
    private ViewHolder holder;
    private ListView listView;
    private RankingLoadTask loadTask;
    private ProgressBar progressBar;
    /**
     * Null until the first successful load. Both the adapter and item clicks read it.
     */
    private List<RankUser> rankings;
    private Sentence sentence;

    public UserRankingActivity()
    {
        this.holder = null;
        this.listView = null;
        this.loadTask = null;
        this.progressBar = null;
    }

    /**
     * Both values are required. If either is null or empty, nothing is requested and a toast is
     * shown.
     */
    private void loadRanking(String hjDictId, String pubdate)
    {
        if ((TextUtils.isEmpty(hjDictId)) || (TextUtils.isEmpty(pubdate)))
        {
            Toast.makeText(this, R.string.rank_param_failed, Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        // The task is kept so that goBack and onDestroy can cancel it.
        loadTask = (RankingLoadTask)(new RankingLoadTask()).execute(new String[] {hjDictId, pubdate});
    }

    /**
     * Cancels a pending fetch so that its result is not delivered to an activity that is
     * finishing.
     */
    public void goBack(View v)
    {
        if (loadTask != null)
            loadTask.cancel(true);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userranking);
        listView = (ListView) findViewById(R.id.rankList);
        // A cache color hint of 0 is transparent.
        listView.setCacheColorHint(0);
        listView.setOnItemClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.rank_bar);
        // Without extras nothing is loaded and the list stays empty.
        if (getIntent().getExtras() != null)
        {
            sentence = ((Sentence) getIntent().getSerializableExtra("sentence"));
            // Dashes are stripped from the publish date before it is sent, so "2026-12-18" becomes
            // "20261218".
            loadRanking(sentence.getDictId(), sentence.getPubdate().replace("-", ""));
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (loadTask != null)
            loadTask.cancel(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id)
    {
        // Builds the user's page address from the clicked row's user id and hands it to whichever
        // app handles VIEW.
        Uri uriWeb = Uri.parse("http://m.dailysentence.example/u/"
                + rankings.get(position).getUserId() + "/");
        Intent intent = new Intent("android.intent.action.VIEW", uriWeb);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The back key finishes the activity and reports false; any other key goes to the default
        // handling. A running task is then cancelled in onDestroy.
        boolean res = false;
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
            {
                finish();
                break;
            }

            default:
            {
                res = super.onKeyDown(keyCode, event);
                break;
            }
        }

        return res;
    }
}
