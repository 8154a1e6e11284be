/*
 * Support-library fragment whose onResume only calls the superclass and adds no behaviour.
 */
package com.quavivik.browser;

import android.support.v4.app.Fragment;

public class TestFragment extends Fragment {

    @Override
    public void onResume() {
        super.onResume();
    }
}
