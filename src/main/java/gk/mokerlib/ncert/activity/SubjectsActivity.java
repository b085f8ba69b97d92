/*
 * Lists the subjects of one NCERT class, taking the class id from the "classid" intent extra.
 * onCreate starts a background database load and, when online, a network fetch of subject titles
 * with this activity as the response listener. Every response clears isInitialLoad and reloads
 * from the database, and rows are read into a local list that is copied into subjects on
 * completion. The list loads only at creation and on responses, not on resume. Tapping a subject
 * opens BooksActivity with its id and title.
 */
package gk.mokerlib.ncert.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.SubjectAdapter;

import com.midanix.AdsAppCompatActivity;
import com.helper.task.TaskRunner;
import com.helper.util.BaseUtil;

import gk.mokerlib.MainApplication;
import gk.mokerlib.R;
import gk.mokerlib.bean.SubjectModel;
import gk.mokerlib.util.DbHelper;
import gk.mokerlib.util.SupportUtil;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public class SubjectsActivity extends AdsAppCompatActivity implements SupportUtil.OnCustomResponseNet, SubjectAdapter.OnItemClick {


    /**
     * Declared as the base adapter type, which is enough because only notifyDataSetChanged is
     * called on it.
     */
    private RecyclerView.Adapter adapter;
    private View noDataView;

    /**
     * Stays 0 when the intent has no extras; finish() is called then, but onCreate carries on.
     */
    int classId = 0;

    public void getDataIntent() {

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            classId = bundle.getInt("classid");
        } else {

            finish();
        }
    }

    private ArrayList<SubjectModel> subjects = new ArrayList<>();
    /**
     * True until the first network response, so the empty state is not shown before fresh data can
     * arrive.
     */
    private Boolean isInitialLoad = true;

    private void init() {
        noDataView = findViewById(R.id.llNoData);
        RecyclerView mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new SubjectAdapter(this, subjects, this);
        mRecyclerView.setAdapter(adapter);
    }

    private void requestDataFromDB() {
        final ArrayList<SubjectModel> fetched = new ArrayList<>();
        TaskRunner.getInstance().executeAsync(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Taken from the application inside the background task, since this activity keeps
                // no dbHelper field.
                DbHelper dbHelper = MainApplication.getInstance().getDbHelper();
                dbHelper.callDBFunction(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        // Fills a local list off the main thread; subjects and the adapter are
                        // touched only in onComplete.
                        dbHelper.fetchQuoteData(fetched, classId);
                        return null;
                    }
                });
                return null;
            }
        }, new TaskRunner.Callback<Void>() {
            @Override
            public void onComplete(Void result) {
                subjects.clear();
                subjects.addAll(fetched);
                adapter.notifyDataSetChanged();
                if (subjects.size() > 0) {
                    BaseUtil.showNoData(noDataView, View.GONE);
                } else {
                    if (!isInitialLoad) {
                        BaseUtil.showNoData(noDataView, View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chapters);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getDataIntent();
        requestDataFromDB();
        if (!SupportUtil.isNotConnected(SubjectsActivity.this)) {
            // This activity is passed as both the second and the third argument, and it implements
            // OnCustomResponseNet.
            SupportUtil.fetchSubjectTitle(classId, this, this);
        }

        init();
        RelativeLayout baner = findViewById(R.id.BanerAdsLayout);
        SupportUtil.initAds(baner, this, "subject");

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public void onCustomResponse(boolean isSuccess, String json) {
        // Whatever isSuccess is, the flag is cleared and the list reloaded, so a response with no
        // stored rows shows the no-data view.
        isInitialLoad = false;
        requestDataFromDB();
    }

    @Override
    public void onItemClick(int position, boolean whichTask) {

        // Passes the row's id as subjectId and its title as subjectName, the two extras that
        // BooksActivity.getDataIntent reads.
        Intent intent = new Intent(SubjectsActivity.this, BooksActivity.class);
        intent.putExtra("subjectId", subjects.get(position).getId());
        intent.putExtra("subjectName", subjects.get(position).getTitle());
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }



}
