/*
 * Decides when the activity is built whether it first shows a five-page swipeable guide or goes
 * straight to its content view, and builds that guide. The first mode chooses between showing the
 * guide once per app version, every time or never. The once-per-version case is tracked by a flag
 * in the "Guide" preferences. The guide layout is inflated, its ViewPager is filled with page
 * views through the inner adapter, and the guide becomes the activity's content. On the last page,
 * the start button swaps in the content view and the back button finishes the activity.
 */
package com.obretia.app.dailysentence;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

public class GuidePager
{
    /**
     * Serves a fixed list of views that are already inflated. Each page object is the view itself,
     * so isViewFromObject can compare by identity.
     */
    public class GuidePagerAdapter extends PagerAdapter
    {
        public List<View> pages;

        public GuidePagerAdapter(List<View> pages)
        {
            this.pages = pages;
        }

        /**
         * Detaches the page at this position from the pager. The view stays in the list, so it can
         * be added again if the pager asks for that position later.
         */
        @Override
        public void destroyItem(View container, int position, Object object)
        {
            ((ViewPager) container).removeView(pages.get(position));
        }

        @Override
        public void finishUpdate(View container)
        {
        }

        @Override
        public int getCount()
        {
            return pages.size();
        }

        /**
         * Adds the view at child index 0 and returns that same view as the page key.
         */
        @Override
        public Object instantiateItem(View container, int position)
        {
            ((ViewPager) container).addView(pages.get(position), 0);
            return pages.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader)
        {
        }

        /**
         * No pager state is saved, and restoreState ignores whatever it receives, so the pages
         * carry nothing across a restore.
         */
        @Override
        public Parcelable saveState()
        {
            return null;
        }

        @Override
        public void startUpdate(View container)
        {
        }
    }

    private Activity activity;
    private View contentView;
    private String guideKey;
    /**
     * Only set when the guide is shown; it stays null when the activity goes straight to its
     * content.
     */
    public View guideView;
    private int mode;
    private ViewPager pager;
    private List<View> pages;

    /**
     * ifFirstMode 0 shows the guide once per app version, 1 shows it every time, and any other
     * value skips it. secondMode 0 shows only the start button on the last page and 1 shows only
     * the back button. Other values leave both buttons as the layout has them.
     */
    public GuidePager(Activity activity, View contentView, int ifFirstMode,
            int secondMode)
    {
        this.guideKey = "ifStart";
        this.activity = activity;
        this.contentView = contentView;
        this.mode = secondMode;
        if (ifFirstMode == 0)
        {
            // the guide is shown once per app version
            try
            {
                // With versionCode 7 the key becomes "ifStart7", so an update with a new
                // versionCode shows the guide again. If the package lookup fails, the key stays
                // "ifStart".
                this.guideKey += this.activity.getPackageManager()
                        .getPackageInfo(this.activity.getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e)
            {
                e.printStackTrace();
            }
            SharedPreferences preferences = this.activity.getSharedPreferences(
                    "Guide", Context.MODE_PRIVATE);

            if (!preferences.getBoolean(this.guideKey, false))
            {
                // guideView must exist before setupGuidePages runs, because that method looks up
                // the pager inside it.
                this.guideView = this.activity.getLayoutInflater().inflate(
                        R.layout.guide_main, null);
                setupGuidePages();
                this.activity.setContentView(this.guideView);
                // The flag is written as soon as the guide is shown, not when the user leaves it,
                // so leaving partway through still counts as seen.
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean(this.guideKey, true);
                editor.commit();
            } else
            {
                this.activity.setContentView(contentView);
            }

        } else if (ifFirstMode == 1)
        {
            this.guideView = this.activity.getLayoutInflater().inflate(
                    R.layout.guide_main, null);
            setupGuidePages();
            this.activity.setContentView(this.guideView);
        } else
        {
            this.activity.setContentView(contentView);
        }
    }

    private void setupGuidePages()
    {
        // Builds a new page list on each call. Pages one to four are plain layouts, and page five
        // carries the buttons.
        this.pages = new ArrayList();
        LayoutInflater inflater = this.activity.getLayoutInflater();
        this.pager = ((ViewPager) this.guideView.findViewById(R.id.vPager));
        this.pages.add(inflater.inflate(R.layout.guide_lay1, null));
        this.pages.add(inflater.inflate(R.layout.guide_lay2, null));
        this.pages.add(inflater.inflate(R.layout.guide_lay3, null));
        this.pages.add(inflater.inflate(R.layout.guide_lay4, null));
        View v = inflater.inflate(R.layout.guide_lay5, null);
        Button startBtn = (Button) v.findViewById(R.id.startLoginActivity);
        startBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Reuses the content view passed to the constructor, replacing the guide within
                // the same activity.
                GuidePager.this.activity.setContentView(contentView);
            }
        });
        Button btnBack = (Button) v.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                GuidePager.this.activity.finish();
            }
        });
        if (this.mode == 0)
        {
            v.findViewById(R.id.startLoginActivity).setVisibility(View.VISIBLE);
            v.findViewById(R.id.btnBack).setVisibility(View.GONE);
        } else if (this.mode == 1)
        {
            v.findViewById(R.id.startLoginActivity).setVisibility(View.GONE);
            v.findViewById(R.id.btnBack).setVisibility(View.VISIBLE);
        }
        this.pages.add(v);
        this.pager.setAdapter(new GuidePagerAdapter(this.pages));
        this.pager.setCurrentItem(0);
    }
}
