/*
 * Supplies ViewPager2 pages from fragments registered in order with addFragment, and the page
 * count is the size of that list. The first time createFragment is asked for a fragment, it
 * returns the registered instance. Each later request for the same fragment gets a new reflective
 * instance of its class, with a copy of its arguments.
 */
package com.lantatix.mobilemancard.ui.offline_pay.splash;

import kotlin.jvm.internal.Intrinsics;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class OfflinePayPagerAdapter extends FragmentStateAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    /**
     * Holds the registered instances that createFragment has already returned. Fragment equality
     * is by identity, so two instances of the same class are tracked separately.
     */
    private final Set<Fragment> handedOut = new HashSet<>();

    public OfflinePayPagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
        Intrinsics.checkNotNullParameter(fragmentManager, "fragmentManager");
        Intrinsics.checkNotNullParameter(lifecycle, "lifecycle");
    }

    public final void addFragment(Fragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        fragments.add(fragment);
    }

    @Override
    public Fragment createFragment(int position) {
        // The instance held in the list backs its page the first time; later calls get a new
        // instance of the same class with a copy of its arguments.
        Fragment fragment = fragments.get(position);
        if (handedOut.add(fragment)) {
            return fragment;
        }
        return copyOf(fragment);
    }

    /**
     * The fragment class needs a no-argument constructor that reflection can call. Otherwise the
     * ReflectiveOperationException is rethrown as an IllegalStateException naming the class.
     */
    private static Fragment copyOf(Fragment fragment) {
        try {
            Fragment copy = fragment.getClass().getDeclaredConstructor().newInstance();
            Bundle args = fragment.getArguments();
            if (args != null) {
                // Builds a new Bundle with the same mappings, so the original and the copy do not
                // share one Bundle object.
                copy.setArguments(new Bundle(args));
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + fragment.getClass().getName(), e);
        }
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }
}
