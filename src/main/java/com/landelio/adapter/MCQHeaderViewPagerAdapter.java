/*
 * Keeps parallel lists of fragments, titles, icon resource ids, image strings and a resource-id
 * flag, filled together by addFragment, and serves them as ViewPager pages and custom tab views.
 * Because all five lists grow in step, one index picks a page and all of its tab data.
 * getItemPosition returns POSITION_NONE, so every data-set change rebuilds the pages, and
 * saveState returns null, so no page state is kept. Both tab-view builders inflate the same layout
 * and choose the icon the same way; getTabView also tints the tab for day or night mode.
 */
package com.landelio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.landelio.util.MCQUtil;

import java.util.ArrayList;
import java.util.List;

import quiz.DrawableResourceKeys;
import quiz.LayoutIds;
import quiz.QuizManager;
import quiz.ViewIds;

public class MCQHeaderViewPagerAdapter extends FragmentStatePagerAdapter {
    private final List<Fragment> mFragmentList = new ArrayList<>();
    private final List<String> mFragmentTitleList = new ArrayList<>();
    private final List<Integer> mFragmentIconList = new ArrayList<>();
    private final List<String> mFragmentImageList = new ArrayList<>();
    private final List<Boolean> isUseImageResId = new ArrayList<>();
    /**
     * A typed null root for inflate: tab views are built without a parent, so layout params on the
     * XML root are not applied.
     */
    private final ViewGroup nullParent = null;
    private Context context;


    public MCQHeaderViewPagerAdapter(FragmentManager fm, Context context) {
        // Behavior 1 is BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT: only the visible page is resumed.
        super(fm, 1);
        this.context = context;
    }

    /**
     * Adds one entry to each list at the same index. Nothing is ever removed, so the order of
     * calls is the tab order.
     */
    public void addFragment(Fragment fragment, String title, int resource, String image, boolean useResId) {
        mFragmentList.add(fragment);
        mFragmentTitleList.add(title);
        mFragmentIconList.add(resource);
        mFragmentImageList.add(image);
        isUseImageResId.add(useResId);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // -2 is POSITION_NONE, which makes the pager treat every page as changed after
        // notifyDataSetChanged.
        return -2;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragmentTitleList.get(position);
    }

    public View getSelectedTabView(int position) {
        View tabView = LayoutInflater.from(context).inflate(LayoutIds.tabItemLayout, nullParent);
        TextView tabTitle = (TextView) tabView.findViewById(ViewIds.tabTitleView);
        tabTitle.setText(mFragmentTitleList.get(position));
        ImageView tabIcon = (ImageView) tabView.findViewById(ViewIds.tabIconView);
        // Uses the resource id when useResId is set and the id is non-zero; otherwise uses the
        // resource id (possibly 0) when the image string is empty; otherwise loads the image
        // string with a placeholder.
        if (isUseImageResId.get(position) && mFragmentIconList.get(position) != 0)
            tabIcon.setImageResource(mFragmentIconList.get(position));
        else if (TextUtils.isEmpty(mFragmentImageList.get(position)))
            tabIcon.setImageResource(mFragmentIconList.get(position));
        else
            MCQUtil.loadUserImage(mFragmentImageList.get(position), MCQUtil.getMockImageUrl(), tabIcon, DrawableResourceKeys.placeholderImage);
        return tabView;
    }

    @Override
    public Parcelable saveState() {
        // Returning null means the fragment states FragmentStatePagerAdapter would save are
        // dropped, so pages start fresh after a restore.
        return null;
    }

    public View getTabView(int position) {
        View tabView = LayoutInflater.from(context).inflate(LayoutIds.tabItemLayout, nullParent);
        TextView tabTitle = (TextView) tabView.findViewById(ViewIds.tabTitleView);
        tabTitle.setText(mFragmentTitleList.get(position));
        ImageView tabIcon = (ImageView) tabView.findViewById(ViewIds.tabIconView);
        // One title color and icon tint are used in day mode and another pair otherwise. The tint
        // is set before the icon, and the ImageView keeps its color filter when its image changes.
        if (QuizManager.getInstance().isDayMode()) {
            tabTitle.setTextColor(Color.parseColor("#50000000"));
            tabIcon.setColorFilter(Color.parseColor("#80ffffff"), PorterDuff.Mode.SRC_ATOP);
        } else {
            tabTitle.setTextColor(Color.parseColor("#99ffffff"));
            tabIcon.setColorFilter(Color.parseColor("#80000000"), PorterDuff.Mode.SRC_ATOP);
        }
        // The icon is chosen by the same three-way rule as in getSelectedTabView.
        if (isUseImageResId.get(position) && mFragmentIconList.get(position) != 0)
            tabIcon.setImageResource(mFragmentIconList.get(position));
        else if (TextUtils.isEmpty(mFragmentImageList.get(position)))
            tabIcon.setImageResource(mFragmentIconList.get(position));
        else
            MCQUtil.loadUserImage(mFragmentImageList.get(position), MCQUtil.getMockImageUrl(), tabIcon, DrawableResourceKeys.placeholderImage);
        return tabView;
    }
}
