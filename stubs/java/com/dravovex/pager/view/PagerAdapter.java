/*
 * Stand-in: the support library's PagerAdapter under the package the SDK imports; it is the served
 * android.support.v4.view.PagerAdapter (com.google.android:support-v4:r7) as it is.
 */
package com.dravovex.pager.view;

public abstract class PagerAdapter extends android.support.v4.view.PagerAdapter {
}
