/*
 * Shows NCERT classes in language tabs chosen by the "booktype" intent extra; each tab is a
 * ClassListFragment grid of the same seven class names. A tab's "langids" argument selects the
 * integer array resource that supplies the ids behind those names. Tapping a grid cell opens
 * SubjectsActivity with the matching class id, or BooksActivity when the list has exactly two
 * names. Back and the toolbar home button both just finish the activity.
 */
package gk.mokerlib.ncert.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.midanix.AdsAppCompatActivity;
import com.google.android.material.tabs.TabLayout;

import gk.mokerlib.R;
import gk.mokerlib.adapter.DataAdapter;
import gk.mokerlib.util.SupportUtil;

import java.util.ArrayList;
import java.util.List;

public class ClassesActivity extends AdsAppCompatActivity {
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    /**
     * Empty until getDataIntent runs, and an empty value matches none of the book types that
     * setupViewPager checks.
     */
    private String bookType = "";

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void setupViewPager() {
        viewPager = findViewById(R.id.container);
        setupViewPager(viewPager);
        TabLayout tabs = findViewById(R.id.tabs);
        tabs.setupWithViewPager(viewPager);
    }

    private void afterViewPagerSetup() {
    }

    private void handleBack() {
        finish();
    }

    /**
     * Must run before setupViewPager because bookType decides which tabs exist; without extras
     * finish() is called, and setup still runs with an empty bookType.
     */
    public void getDataIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            bookType = bundle.getString("booktype");
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        getDataIntent();
        setupToolbar();
        setupViewPager();
        afterViewPagerSetup();
        RelativeLayout baner = findViewById(R.id.BanerAdsLayout);
        SupportUtil.initAds(baner, this, "classes");

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            handleBack();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Tabs by book type: "NCERT Books" adds English (387), Hindi (388) and Urdu (389), while
     * "NCERT Solution English" adds only English (505). The same numbers are matched again in
     * ClassListFragment.onCreateView to pick the id arrays.
     */
    private void setupViewPager(ViewPager viewPager) {
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        Bundle bundle1 = new Bundle();
        Fragment classListFragment1 = new ClassListFragment();
        if (bookType.equalsIgnoreCase("NCERT Books")) {
            bundle1.putInt("langids", 387);
        } else if (bookType.equalsIgnoreCase("NCERT Solution English")) {
            bundle1.putInt("langids", 505);
        }
        classListFragment1.setArguments(bundle1);
        pagerAdapter.addFrag(classListFragment1, "ENGLISH");

        if (bookType.equalsIgnoreCase("NCERT Books")) {
            Bundle bundle2 = new Bundle();
            Fragment classListFragment2 = new ClassListFragment();
            bundle2.putInt("langids", 388);
            classListFragment2.setArguments(bundle2);
            pagerAdapter.addFrag(classListFragment2, "HINDI");
        }
        if (bookType.equalsIgnoreCase("NCERT Books")) {
            Bundle bundle3 = new Bundle();
            Fragment classListFragment3 = new ClassListFragment();
            bundle3.putInt("langids", 389);
            classListFragment3.setArguments(bundle3);
            pagerAdapter.addFrag(classListFragment3, "URDU");
        }

        // The adapter is attached only after all addFrag calls, so getCount reports the final
        // number of tabs.
        viewPager.setAdapter(pagerAdapter);
    }





     /**
      * Keeps fragments and titles in two parallel lists; addFrag appends to both, so index i gives
      * both a page and its tab title.
      */
     static class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFrag(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    public static class ClassListFragment extends Fragment {

        /**
         * Set in onCreateView to seven class names, Class XII first; grid cell i shows
         * classNames[i] and taps on it use itemIds[i].
         */
        private String[] classNames;

        /**
         * Read from the resource array picked by langids; it needs at least as many entries as
         * classNames, since taps index it by adapter position.
         */
        int[] itemIds;

        private void setupRecyclerView(View view) {
            RecyclerView mRecyclerView = view.findViewById(R.id.class_recycler_view);
            mRecyclerView.setHasFixedSize(true);
            // Three columns, so the seven names fill rows of three, three and one.
            mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
            DataAdapter mAdapter = new DataAdapter(getActivity(), classNames);
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
                // Only a completed single tap-up returns true, so scrolls and flings do not
                // trigger navigation.
                GestureDetector gestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        return true;
                    }
                });

                @Override
                public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                    View child = rv.findChildViewUnder(e.getX(), e.getY());
                    // Both conditions are needed: a row must lie under the touch point, and the
                    // gesture must be a single tap.
                    if (child != null && gestureDetector.onTouchEvent(e)) {
                        int position = rv.getChildAdapterPosition(child);
                        // With the seven names set in onCreateView this branch opens
                        // SubjectsActivity; the BooksActivity branch is taken only when there are
                        // exactly two names.
                        if (classNames.length != 2) {
                            Intent intent = new Intent(getActivity(), SubjectsActivity.class);
                            intent.putExtra("classid", itemIds[position]);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getActivity(), BooksActivity.class);
                            intent.putExtra("subjectId", itemIds[position]);
                            intent.putExtra("subjectName", classNames[position]);
                            startActivity(intent);
                        }
                    }
                    // Returning false leaves the touch with the RecyclerView, so normal scrolling
                    // keeps working.
                    return false;
                }

                @Override
                public void onTouchEvent(RecyclerView rv, MotionEvent e) {
                }

                @Override
                public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
                }
            });
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_classes_list, container, false);
            classNames = new String[]{"Class XII", "Class XI", "Class X", "Class IX", "Class VIII", "Class VII", "Class VI"};
            // Each langids value maps to one integer array resource of class ids.
            if (getArguments().getInt("langids") == 387){
                itemIds = getActivity().getResources().getIntArray(R.array.EnglishClassesItemId);
            }
            if (getArguments().getInt("langids") == 388){
                itemIds = getActivity().getResources().getIntArray(R.array.HindiClassesItemId);
            }
            if (getArguments().getInt("langids") == 389){
                itemIds = getActivity().getResources().getIntArray(R.array.UrduClassesItemId);
            }
            if (getArguments().getInt("langids") == 505){
                itemIds = getActivity().getResources().getIntArray(R.array.solutionEnglishNcreListId);
            }
            // Runs after classNames and itemIds are set, because both the adapter and the tap
            // handler read them.
            setupRecyclerView(rootView);

            return rootView;
        }
    }
}
