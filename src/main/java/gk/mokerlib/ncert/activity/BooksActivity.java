/*
 * Lists the book PDFs of one subject, whose id and name come from the launching intent. On
 * creation, when online, it reads the highest stored book id for the subject and starts a network
 * fetch with itself as the listener. Each response, successful or not, clears isInitialLoad and
 * reloads the list from the database. The list also reloads on every resume: rows are filled into
 * a local list in the background and copied into the adapter's list on completion. Tapping a row
 * opens the download screen with that book's PDF name and id.
 */
package gk.mokerlib.ncert.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.SubjectAdapter;

import com.midanix.AdsAppCompatActivity;
import com.helper.task.TaskRunner;
import com.helper.util.BaseUtil;

import gk.mokerlib.MainApplication;
import gk.mokerlib.R;
import gk.mokerlib.activity.AndroidDownloadFileByProgressBarActivity;
import gk.mokerlib.bean.SubjectModel;
import gk.mokerlib.util.AppPreferences;
import gk.mokerlib.util.DbHelper;
import gk.mokerlib.util.SupportUtil;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public class BooksActivity extends AdsAppCompatActivity implements SupportUtil.OnCustomResponseNet, SubjectAdapter.OnItemClick {

    private View noDataView;
    private DbHelper dbHelper;

    private int subjectId = 0;

    private String subjectName = "";

    /**
     * Without extras, finish() is called, but onCreate still continues with subjectId 0 and an
     * empty subjectName.
     */
    public void getDataIntent() {//for getting intent data

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            subjectId = bundle.getInt("subjectId");
            subjectName = bundle.getString("subjectName");
        } else {

            finish();
        }
    }

    private SubjectAdapter adapter;
    private ArrayList<SubjectModel> subjects = new ArrayList<>();
    /**
     * Stays true until the first network response, so an empty database before then does not show
     * the no-data view.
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
                dbHelper.callDBFunction(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        // Fills a local list off the main thread; subjects and the adapter are
                        // updated only in onComplete.
                        dbHelper.fetchBooksPdfNames(fetched, subjectId);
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
                // With no rows, the no-data view is shown only after a response has arrived; on
                // the initial empty load the view is left unchanged.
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
        setContentView(R.layout.activity_chapters);//layout file name
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getDataIntent();
        // dbHelper is set here, before the network branch and before onResume, because both of
        // them use it.
        dbHelper = MainApplication.getInstance().getDbHelper();
        if (!SupportUtil.isNotConnected(BooksActivity.this)) {
            dbHelper.callDBFunction(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    // The value from fetchMaxBookId is read inside callDBFunction and passed to
                    // fetchBooksPdfName together with this activity, which implements
                    // OnCustomResponseNet.
                    int cn = dbHelper.fetchMaxBookId(subjectId);
                    SupportUtil.fetchBooksPdfName(subjectId, cn, BooksActivity.this);
                    return null;
                }
            });
        } else {
            Toast.makeText(BooksActivity.this, "Internet is not working Please check your internat", Toast.LENGTH_SHORT).show();
        }

        //call initialisation method
        init();


        RelativeLayout baner = findViewById(R.id.BanerAdsLayout);
        SupportUtil.initAds(baner, this, "chapter");

    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public void onCustomResponse(boolean isSuccess, String json) {
        // isSuccess and json are not read; any response marks the initial load as done and reloads
        // the list from the database.
        isInitialLoad = false;
        requestDataFromDB();
    }

    @Override
    public void onItemClick(int position, boolean whichTask) {
        // The extras carry the row's PDF name and id, a fixed isAdvanced of false, the value of
        // AppPreferences.getBaseUrl_3 under "Category", and a fixed "host" string.
        Intent intent = new Intent(BooksActivity.this, AndroidDownloadFileByProgressBarActivity.class);
        intent.putExtra("imagename", subjects.get(position).getPdf());
        intent.putExtra("bookid", subjects.get(position).getId());
        intent.putExtra("isAdvanced", false);
        intent.putExtra("Category", AppPreferences.getBaseUrl_3(BooksActivity.this));
        intent.putExtra("host", "translater_host");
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

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate, so the adapter built by init() exists by the time onComplete uses
        // it.
        requestDataFromDB();
    }

}
