/*
 * Holds one tab's tag, fragment class and position, all fixed at construction, plus a fragment
 * instance that is attached later through setFragment.
 */
package com.evlalor.rpo.activity.tab;

import android.support.v4.app.Fragment;

public class TabInfo {

    private final String tag;

    private final Class<?> clazz;
    private final int index;
    /**
     * Null until setFragment is called.
     */
    private Fragment fragment;

    /**
     * Package-private, so only classes in this package create entries.
     */
    TabInfo(String _tag, Class<?> _class, int index) {
        tag = _tag;
        clazz = _class;
        this.index = index;
    }

    public String getTag() {
        return tag;
    }

    public Class<?> getClazz() {
        return clazz;
    }

    public int getIndex() {
        return index;
    }
    public Fragment getFragment() {
        return fragment;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }


}
