/*
 * Stand-in: the support library's pager under the package the SDK imports. It hands on to the
 * served android.support.v4.view.ViewPager (com.google.android:support-v4:r7) and adds only
 * addOnPageChangeListener, which r7 lacks: every added listener hears every page event.
 */
package com.dravovex.pager.view;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends android.support.v4.view.ViewPager {

    private final List<OnPageChangeListener> listeners = new ArrayList<OnPageChangeListener>();

    public ViewPager(Context context) {
        super(context);
        super.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                for (OnPageChangeListener listener : new ArrayList<OnPageChangeListener>(listeners)) {
                    listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                for (OnPageChangeListener listener : new ArrayList<OnPageChangeListener>(listeners)) {
                    listener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                for (OnPageChangeListener listener : new ArrayList<OnPageChangeListener>(listeners)) {
                    listener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }
}
