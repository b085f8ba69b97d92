/*
 * Lets the user pick a day up to today on a calendar and start, repeat or rank a quiz for that
 * day. onCreate resolves the category id and title from preferences and intent extras, then builds
 * the views and the calendar. Each onResume fetches the highlighted days and a list of date
 * strings from the secondary SDK. The chosen day is kept as a yyyyMMdd string that the test and
 * rank buttons use and that handleUIRank matches against the fetched list. updateCalendar takes
 * the selected day out of the highlighted set and puts it back once another day is selected.
 */
package gk.mokerlib.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.midanix.AdsAppCompatActivity;
import com.applandeo.materialcalendarview.CalendarDay;
import com.applandeo.materialcalendarview.CalendarView;
import com.applandeo.materialcalendarview.EventDay;
import com.applandeo.materialcalendarview.exceptions.OutOfDateRangeException;
import com.helper.callback.Response;
import com.landelio.activity.MCQSubCategoryActivity;
import com.landelio.model.MCQCalenderDay;

import com.applandeo.materialcalendarview.listeners.OnDayClickListener;
import gk.mokerlib.MainApplication;
import gk.mokerlib.R;
import gk.mokerlib.bean.CategoryProperty;
import gk.mokerlib.setting.SettingPreference;
import gk.mokerlib.util.DbHelper;
import gk.mokerlib.util.MockTestRankUtil;
import gk.mokerlib.util.SupportUtil;
import app.mcq.repository.MockTestRepository;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class CalenderActivity extends AdsAppCompatActivity implements View.OnClickListener {

    private Activity activity;

    /**
     * Starts at 0, is set from SettingPreference in onCreate and possibly again from the
     * cat_property extra; it is passed to fetchCalendarDays and MockTestRankUtil.
     */
    private int catId = 0;
    private String title;
    private CategoryProperty categoryProperty;
    private View vProgress;
    private Button btRank;
    private Button btTest;
    private TextView tvMockTest;
    /**
     * Eight-digit yyyyMMdd string for the chosen day, written only by setSelectedDate.
     */
    String selectedDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calender);
        activity = this;
        // initDataFromArg runs next and overwrites catId when a cat_property extra is present, so
        // the extra takes priority over this preference value.
        catId = SettingPreference.getCategoryId(95, this);/*Calendar id*/
        initDataFromArg();
        initViews();
        // Set after initViews, so "Select Date" replaces the category title that initViews put on
        // the action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Select Date");
        }
        SupportUtil.initAds(findViewById(R.id.rl_adView), this, "mcq_list");
    }

    private void initViews() {
        dbData = MainApplication.getInstance().getDbHelper();
        vProgress = findViewById(R.id.cv_progress);
        btTest = findViewById(R.id.bt_test);
        btRank = findViewById(R.id.bt_rank);
        tvMockTest = findViewById(R.id.tv_mock_test_ca);
        findViewById(R.id.ll_mock_test).setOnClickListener(this);
        btRank.setOnClickListener(this);
        btTest.setOnClickListener(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        initCalendar();
    }

    CalendarView calendarView;
    private DbHelper dbData;
    /**
     * Date strings from the last fetch; handleUIRank checks selectedDate against them.
     */
    private List<String> stringList;

    private void initCalendar() {
        calendarView = findViewById(R.id.calender_view);

        // preCalendarDay starts as today, so the first updateCalendar compares against the day
        // shown initially.
        preCalendarDay = Calendar.getInstance();
        try {
            calendarView.setDate(preCalendarDay);
            // Today is the latest selectable date; a range exception is only logged.
            calendarView.setMaximumDate(preCalendarDay);
        } catch (OutOfDateRangeException e) {
            e.printStackTrace();
        }
        setSelectedDate(Calendar.getInstance());
        calendarView.setSelectionBackground(R.drawable.bg_selected_date);
        calendarView.setOnDayClickListener(new OnDayClickListener() {
            @Override
            public void onDayClick(EventDay eventDay) {
                Calendar clickedDayCalendar = eventDay.getCalendar();
                setSelectedDate(clickedDayCalendar);
                preCalendarDay = clickedDayCalendar;
                // The set stays null until the first fetch returns, so clicks before then only
                // change the selection.
                if (calendarDayList != null)
                    updateCalendar();
            }
        });
    }

    private void setSelectedDate(Calendar calendar) {
        // Calendar.MONTH counts from 0, hence the +1; for the 7th of March the fields 2 and 7
        // print as 03 and 07 after the four-digit year.
        selectedDate = String.format(Locale.ENGLISH, "%04d%02d%02d", calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE));
    }

    /**
     * Highlighted days from the last fetch, minus the selected day while updateCalendar holds it
     * aside.
     */
    private HashSet<MCQCalenderDay> calendarDayList;

    private void loadData() {
        // Called from each onResume; the callback replaces the set and the list, then redraws.
        MainApplication.getInstance().getSecondarySdk().fetchCalendarDays(catId, new MockTestRepository.CalendarListener() {
            @Override
            public void onUpdateCalendar(HashSet<MCQCalenderDay> calendarDayList, List<String> stringList) {
                CalenderActivity.this.calendarDayList = calendarDayList;
                if (CalenderActivity.this.calendarDayList != null) {
                    for (MCQCalenderDay day : CalenderActivity.this.calendarDayList) {
                        int month = day.getMonth();
                        // Lowers each fetched day's month by one and rebuilds its Calendar from
                        // year, month and day, which Calendar.set reads with January as 0.
                        day.setMonth(--month);
                        day.getCalendar().set(day.getYear(), day.getMonth(), day.getDay());
                    }
                }
                CalenderActivity.this.stringList = stringList;
                updateCalendar();
            }
        });
    }

    /**
     * preCalendarDay is the selected day; addCalendarDay is a highlighted day taken out of the set
     * while selected and waiting to be restored.
     */
    private Calendar preCalendarDay, addCalendarDay;

    private void updateCalendar() {

        // A held-aside day is put back once the selection moves to a different day, with the same
        // month adjustment as in loadData; while the same day stays selected, it stays out.
        if (addCalendarDay != null && !addCalendarDay.equals(preCalendarDay)) {
            MCQCalenderDay day = new MCQCalenderDay(addCalendarDay);
            int month = day.getMonth();
            day.setMonth(--month);
            day.getCalendar().set(day.getYear(), day.getMonth(), day.getDay());
            calendarDayList.add(day);
            addCalendarDay = null;
        }

        // A highlighted selected day is removed from the set and remembered, so it is drawn
        // without its highlight background while selected. This step requires calendarDayList to
        // be non-null.
        if (calendarDayList.contains(new MCQCalenderDay(preCalendarDay))) {
            calendarDayList.remove(new MCQCalenderDay(preCalendarDay));
            addCalendarDay = preCalendarDay;
        }
        calendarView.setCalendarDays(getHighlightedDays(calendarDayList));
        handleUIRank();
    }

    private List<CalendarDay> getHighlightedDays(HashSet<MCQCalenderDay> dbDays) {
        List<CalendarDay> calendarDays = new ArrayList<>();
        // A null set yields an empty list, which clears all highlights.
        if (dbDays != null)
            for (MCQCalenderDay dbDay : dbDays) {
                CalendarDay calendarDay = new CalendarDay(dbDay.getCalendar());
                calendarDay.setBackgroundResource(dbDay.getBackgroundResource());/*Calendar Icon in Background*/
                calendarDays.add(calendarDay);
            }
        return calendarDays;
    }

    private void initDataFromArg() {
        if (getIntent().getSerializableExtra("cat_property") != null) {
            categoryProperty = (CategoryProperty) getIntent().getSerializableExtra("cat_property");
            initObjects();
        } else
            initDataForUnStructure();
    }

    private void initDataForUnStructure() {
        // Without a cat_property extra, the title comes from the cat_list array, at index 6 when
        // no position extra is given.
        int position = getIntent().getIntExtra("position", 6);
        title = getResources().getStringArray(R.array.cat_list)[position];
    }

    private void initObjects() {
        catId = categoryProperty.getId();
        title = categoryProperty.getTitle();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_mock_test) {
            openCAMockTest();
        } else if (id == R.id.bt_rank) {
            showRank();
        } else if (id == R.id.bt_test) {
            // Opens the quiz for selectedDate; the callbacks show and hide vProgress around
            // whatever loading openQuiz does.
            SupportUtil.openQuiz(activity, selectedDate, new Response.Progress() {
                @Override
                public void onStartProgressBar() {
                    showProgress();
                }

                @Override
                public void onStopProgressBar() {
                    hideProgress();
                }
            });
        }
    }

    private void showRank() {
        // Values from setSelectedDate have at most eight digits (99991231 at most), which fits in
        // an int, so parseInt succeeds on them.
        new MockTestRankUtil(this, catId, Integer.parseInt(selectedDate), selectedDate);
    }

    private void openCAMockTest() {
        try {
            CategoryProperty categoryProperty = new CategoryProperty();
            // Builds the category passed to MCQSubCategoryActivity, with ids read from
            // SettingPreference using the given defaults; any exception while building it or
            // starting the activity is only logged.
            categoryProperty.setId(SettingPreference.getCategoryId(226, this));/*Current Affairs Mock test cat-id*/
            categoryProperty.setTitle(tvMockTest.getText().toString());
            categoryProperty.setImageResId(R.drawable.ic_cat_mock_ca);
            categoryProperty.setSubCat(false);
            categoryProperty.setType(15);
            categoryProperty.setSeeAnswer(true);
            categoryProperty.setHost("gk_main_host");
            categoryProperty.setSubCatId(SettingPreference.getCategoryId(702, this));
            Intent intent = new Intent(activity, MCQSubCategoryActivity.class);
            intent.putExtra("cat_property", categoryProperty);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showProgress() {
        if (vProgress != null) vProgress.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        if (vProgress != null) vProgress.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadData();
    }

    private void handleUIRank() {
        // Resets to the default state first, then shows the rank button and "Re-Attempt" only when
        // the fetched list contains selectedDate.
        btRank.setVisibility(View.GONE);
        btTest.setText("Take Test");
        if (stringList != null && stringList.size() > 0 && stringList.contains(selectedDate)) {
            btRank.setVisibility(View.VISIBLE);
            btTest.setText("Re-Attempt");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_survey, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == android.R.id.home) {
            finish();
            return true;
        } else if (i == R.id.action_share) {
            SupportUtil.share("", this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
