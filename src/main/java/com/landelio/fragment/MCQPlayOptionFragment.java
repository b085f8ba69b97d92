/*
 * Shows the play options for one quiz category and starts the matching screen for whichever option
 * button is tapped. The category comes from the "cat_property" argument. onCreateView inflates the
 * layout, reads that argument and wires six buttons. onStart then loads the saved level for the
 * category into `level`, which later sets the quiz time. Most buttons open another activity
 * carrying the category property. The play button instead downloads 20 random questions and hands
 * them to QuizManager through PlayData, then closes the host activity. If the property is missing,
 * a toast is shown, the host is finished and clicks are ignored.
 */
package com.landelio.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.landelio.activity.play.MCQIntermediateActivity;
import com.landelio.activity.play.MCQSelectCategoryActivity;
import com.landelio.activity.play.MCQSpeedTestActivity;
import com.landelio.bean.MCQBaseMockTestBean;
import com.landelio.bean.MCQCategoryProperty;
import com.landelio.bean.MCQMockHomeBean;
import com.landelio.bean.MCQResultDataBean;
import com.landelio.listeners.MCQCallback;
import com.landelio.util.MCQClassUtil;
import com.landelio.util.MCQPreferences;
import com.landelio.util.MCQTemplate;
import com.landelio.util.MCQUtil;
import com.landelio.util.PlayData;

import java.util.List;

import quiz.QuizManager;
import quiz.ViewIds;

public class MCQPlayOptionFragment extends Fragment implements View.OnClickListener {

    /**
     * Captured in onCreateView; it is null-checked before each `finish()` call.
     */
    private Activity activity;
    private View view;

    private int catId;
    private String title;
    private View mainLayout;

    private MCQCategoryProperty categoryProperty;

    private String query;
    /**
     * Stays 1 until onStart reads the stored level, so getMockHomeBean derives the test time from
     * this value.
     */
    private int level = 1;

    public MCQPlayOptionFragment() {
    }

    /**
     * Passes only the category property; the overload below adds the training flag, category id
     * and title.
     */
    private void callNextAct(Class<?> nextClass) {
        Intent inTest = new Intent(activity, nextClass);
        inTest.putExtra("cat_property", categoryProperty);
        startActivity(inTest);
    }

    /**
     * `isError` is true when openMCQActivity gets a null list, which sets fetch-from-cache on the
     * bean. Every question is worth 1 mark, there is no negative marking and answers can be seen.
     */
    private MCQMockHomeBean getMockHomeBean(boolean isError) {
        MCQMockHomeBean mockHomeBean = new MCQMockHomeBean();
        mockHomeBean.setNegativeMarking(0);
        mockHomeBean.setTestMarks(0);
        mockHomeBean.setSeeAnswer(true);
        mockHomeBean.setTestTime(MCQUtil.getTimeForPlayLevel(level));
        mockHomeBean.setQuestMarks(1);
        mockHomeBean.setTitle(title);
        mockHomeBean.setId(catId);
        mockHomeBean.setFetchFromCache(isError);
        return mockHomeBean;
    }

    private void handleMCQ() {

        // For a catId of 12 this gives "cat_id=12". It is kept in the field and later forwarded to
        // openMCQActivity.
        query = "cat_id=" + catId;

        // The host is compared to "gk_main_host" ignoring case, and a null host counts as false.
        boolean isGkMain = categoryProperty.getHost() != null
                && categoryProperty.getHost().equalsIgnoreCase("gk_main_host");

        // Asks the repository for 20 random questions; the category id is passed as a string.
        QuizManager.getInstance().getRepository(activity).downloadRandomTest(categoryProperty.getHost(), isGkMain, "" + catId, query, 20, new MCQCallback.OnDownload() {
            @Override
            public void onDownload(List<MCQBaseMockTestBean> mockTestDataList, MCQResultDataBean resultDataBeans) {
                // A null list does nothing here; opening without a list happens only through the
                // openMCQ callback.
                if (mockTestDataList != null)
                    openMCQActivity(mockTestDataList, query);
            }

            @Override
            public void onError(Exception exception) {
                if (activity != null) {
                    MCQUtil.showToastCentre(activity, exception.getMessage());
                }
            }

            @Override
            public void openMCQ(boolean openError, String query) {
                // Opening with a null list makes getMockHomeBean mark the test as
                // fetch-from-cache.
                if (openError) {
                    openMCQActivity(null, query);
                }
            }
        });

    }

    private void initDataFromArg() {

        // Missing arguments and a missing "cat_property" key both end in invalidProperty.
        if (getArguments() == null || getArguments().getSerializable("cat_property") == null) {
            invalidProperty();
            return;
        }
        MCQCategoryProperty categoryProperty = (MCQCategoryProperty) getArguments().getSerializable("cat_property");

        this.categoryProperty = categoryProperty;

        if (categoryProperty != null) {
            // Marks the deserialized property as a sub-category before it is stored and forwarded
            // in every intent.
            categoryProperty.setSubCat(true);
            initObjects();
        } else {
            invalidProperty();
        }
    }

    private void initObjects() {
        catId = categoryProperty.getCatId();
        title = categoryProperty.getTitle();
    }

    private void initView() {

        mainLayout = view.findViewById(ViewIds.ll_main);

        view.findViewById(ViewIds.btn_mock_test).setOnClickListener(this);
        view.findViewById(ViewIds.btn_play_by_category).setOnClickListener(this);
        view.findViewById(ViewIds.btn_training).setOnClickListener(this);
        view.findViewById(ViewIds.btn_challenge).setOnClickListener(this);
        view.findViewById(ViewIds.btn_play_mcq).setOnClickListener(this);
        view.findViewById(ViewIds.btn_speed_test).setOnClickListener(this);

        // No property when the arguments were invalid
        if (categoryProperty == null) {
            return;
        }

        // Entry 6 of the image and title resources holds this screen's arrays, cast to int[] and
        // String[] respectively.
        if (categoryProperty.getImageRes() != null && categoryProperty.getImageRes().get(6) != null) {
            updateViews((int[]) categoryProperty.getImageRes().get(6));
        }

        if (categoryProperty.getTitleRes() != null && categoryProperty.getTitleRes().get(6) != null) {
            updateViews((String[]) categoryProperty.getTitleRes().get(6));
        }

    }

    /**
     * Closes the host screen when no usable property exists; onClick's null check keeps the
     * buttons inert meanwhile.
     */
    private void invalidProperty() {
        MCQUtil.showToastCentre(activity, "Invalid category property");
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * `isTest` true opens category selection, false opens the speed test. Both are sent as
     * single-category play with the property and title.
     */
    private void openCategory(String title, boolean isTest) {
        Intent inCat;
        if (isTest) {
            inCat = new Intent(activity, MCQSelectCategoryActivity.class);
        } else {
            inCat = new Intent(activity, MCQSpeedTestActivity.class);
        }

        inCat.putExtra("cat_id", catId);
        inCat.putExtra("is_multiple", false);
        inCat.putExtra("is_play", true);
        inCat.putExtra("cat_property", categoryProperty);
        inCat.putExtra("Title", title);
        startActivity(inCat);
    }

    private void openMCQActivity(List<MCQBaseMockTestBean> list, String query) {

        // The question list travels through the static PlayData holder rather than the intent, and
        // a null list is stored as well.
        PlayData.setList(list);

        MCQCategoryProperty categoryProperty = MCQUtil.getCatProperty(this.categoryProperty, catId, query);

        // `list == null` selects the cache fallback in the mock bean.
        QuizManager.getInstance().startTestWithPlay(activity, getMockHomeBean(list == null), categoryProperty, false, true);

        // Finishing after the test starts keeps this options screen out of the back stack.
        if (activity != null) {
            activity.finish();
        }
    }

    private void updateViews(String[] modeNames) {
        if (modeNames == null || mainLayout == null) {
            return;
        }
        // Tags are 1-based: names ["A","B"] set "tv_play_option_1" to A and "tv_play_option_2" to
        // B. The array length decides how many tagged views are touched.
        for (int i = 1; i <= modeNames.length; i++) {
            TextView tv = (TextView) mainLayout.findViewWithTag("tv_play_option_" + i);
            tv.setText(modeNames[i - 1]);
        }

    }


    @Override
    public void onClick(View v) {
        // Nothing happens on any click while the category property is unset.
        if (categoryProperty == null) {
            return;
        }
        int id = v.getId();
        if (id == ViewIds.btn_play_by_category) {
            openCategory("Play By Category", true);
        } else if (id == ViewIds.btn_mock_test) {
            callNextAct(MCQClassUtil.getMockCategoryActivityClass(activity));
        } else if (id == ViewIds.btn_training) {
            // Training and challenge differ only in the boolean "data" extra and the title.
            callNextAct(true, "Training", categoryProperty.getCatId());
        } else if (id == ViewIds.btn_challenge) {
            callNextAct(false, "Challenge", categoryProperty.getCatId());
        } else if(id == ViewIds.btn_play_mcq){
            handleMCQ();
        }else if (id == ViewIds.btn_speed_test) {
            openCategory("Speed Test", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(MCQTemplate.get().getFragmentPlayOption(), container, false);
        activity = getActivity();
        // Arguments must be read before initView, which relies on categoryProperty being set.
        initDataFromArg();
        initView();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so a level changed in a later screen shows on return.
        TextView textView = view.findViewById(ViewIds.tv_current_level);
        level = MCQPreferences.getPlayLevel(activity, catId);
        textView.setText("Current level : " + level);
    }

    private void callNextAct(boolean isTraining, String title, int catId) {
        Intent inTest = new Intent(activity, MCQIntermediateActivity.class);
        inTest.putExtra("data", isTraining);
        inTest.putExtra("cat_id", catId);
        inTest.putExtra("cat_property", categoryProperty);
        inTest.putExtra("Title", title);
        startActivity(inTest);
    }

    /**
     * Same 1-based tag mapping as the title overload, applied to "iv_play_option_" image views.
     */
    private void updateViews(int[] res) {
        if (res == null || mainLayout == null) {
            return;
        }
        for (int i = 1; i <= res.length; i++) {
            ImageView iv = (ImageView) mainLayout.findViewWithTag("iv_play_option_" + i);
            iv.setImageResource(res[i - 1]);
        }

    }
}
