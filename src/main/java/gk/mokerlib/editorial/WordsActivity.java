/*
 * Lists the saved vocabulary words from the database and lets the user delete them. On each
 * resume, every row is fetched on a background thread into a temporary list. On completion the
 * rows are copied into mList, the list the adapter was built over, and the view refreshes. A
 * delete from the adapter runs TaskDeleteWord, and on success the word is found in mList and
 * removed. An empty list shows a placeholder with info text and a button that calls
 * dataHandler.openPage.
 */
package gk.mokerlib.editorial;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midanix.BaseAdsActivity;
import com.helper.callback.Response;
import com.helper.task.TaskRunner;
import com.helper.widget.ItemDecorationCardMargin;

import gk.mokerlib.MainApplication;
import gk.mokerlib.R;
import gk.mokerlib.util.DataHandler;
import gk.mokerlib.util.DbHelper;
import gk.mokerlib.util.SupportUtil;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public class WordsActivity extends BaseAdsActivity {

    /**
     * The adapter holds this same list object, so it is only changed in place with clear, addAll
     * and remove, never reassigned.
     */
    private final ArrayList<ETVocubModel> mList = new ArrayList<>();

    private RecyclerView mRecyclerView;
    private View llNoData;

    private ETWordsAdapter mAdapter;
    private DataHandler dataHandler;
    private DbHelper dbHelper;

    /**
     * position is the adapter position given at click time; on success the word's current index
     * is removed from mList, which the adapter shares.
     */
    private void deletePoint(int position, ETVocubModel point) {
        TaskDeleteWord task = new TaskDeleteWord(WordsActivity.this, position, point, new EditorialCallback.Response<Integer>() {
            @Override
            public void onSuccess(Integer result) {
                // The word is looked up again because earlier deletes may have shifted positions
                // since the click. If the word is already gone, nothing changes.
                int index = mList.indexOf(point);
                if (index < 0) {
                    return;
                }
                mList.remove(index);
                mAdapter.notifyItemRemoved(index);
                // Rebinds the rows from index onward so their positions stay current. For example,
                // deleting index 2 of 5 leaves 4 items, and rows from 2 onward are rebound.
                mAdapter.notifyItemRangeChanged(index, mList.size());
                if (mList.size() == 0) {
                    showNoDataViews();
                }
            }

            @Override
            public void onFailure(Exception e) {

            }
        });
        task.execute();
    }

    private void handleData() {
        // The null checks cover calls made before setup. Any other case, including an empty list,
        // shows the placeholder.
        if (mList.size() > 0 && mRecyclerView != null && mAdapter != null) {
            llNoData.setVisibility(View.GONE);
            // Dropping cached views makes every row bind fresh instead of reusing stale holders.
            mRecyclerView.getRecycledViewPool().clear();
            // Posting delays the refresh to a later pass of the RecyclerView's message queue,
            // after the current layout work.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mAdapter.notifyDataSetChanged();
                }
            });
        } else {
            showNoDataViews();
        }
    }

    private void initView() {
        mRecyclerView = findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mRecyclerView.addItemDecoration(new ItemDecorationCardMargin(this));
        llNoData = findViewById(R.id.llNoData);
    }

    private void requestDataFromDB() {
        final ArrayList<ETVocubModel> fetched = new ArrayList<>();
        TaskRunner.getInstance().executeAsync(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // callDBFunction wraps the fetch; the temporary list keeps background writes away
                // from mList, which the adapter is reading.
                dbHelper.callDBFunction(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        // Fills a separate list on the background thread; mList, which the adapter
                        // holds, is updated later on the UI thread.
                        dbHelper.fetchVocubData(fetched);
                        return null;
                    }
                });
                return null;
            }
        }, new TaskRunner.Callback<Void>() {
            @Override
            public void onComplete(Void result) {
                if (mList != null) {
                    mList.clear();
                    mList.addAll(fetched);
                    mAdapter.notifyDataSetChanged();
                    // handleData runs 100 ms later on the looper of the thread that created this
                    // Handler. It toggles the empty view and refreshes again.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            handleData();
                        }
                    }, 100);

                }
            }
        });
    }

    private void setupList() {
        mAdapter = new ETWordsAdapter(WordsActivity.this, mList, new ETWordsAdapter.OnClick() {
            @Override
            public void onDelete(int position, ETVocubModel point) {
                deletePoint(position, point);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    private void showNoDataViews() {
        String text[] = new String[]{
                getString(R.string.vocubulary_info_1),
                getString(R.string.vocubulary_info_2),
                getString(R.string.vocubulary_info_3),
                getString(R.string.vocubulary_info_4)};

        SupportUtil.showNoDataMocker(llNoData, text, "Save\nWord In Vocabulary", 0,
                new Response.OnClickListener<Boolean>() {
                    @Override
                    public void onItemClicked(View view, Boolean position) {
                        // The placeholder's button hands off to dataHandler with page index 0.
                        dataHandler.openPage(WordsActivity.this, 0);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word);
        setupToolbar();
        dataHandler = new DataHandler(this);
        initView();
        // setupList needs the mRecyclerView that initView finds, so the order matters.
        setupList();

        SupportUtil.initAds((RelativeLayout) findViewById(R.id.internalAdView), this, "article_desc");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // dbHelper is fetched once, on the first resume, before requestDataFromDB needs it. Each
        // resume reloads the list, so changes made while the user was away show on return.
        if (dbHelper == null) dbHelper = MainApplication.getInstance().getDbHelper();
        requestDataFromDB();
    }

    protected void setupToolbar() {
        final Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        final TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
        final View backBtn = findViewById(R.id.imgBack);
        // The title differs from the one TranslatorActivity sets, though both use the same toolbar
        // views.
        txtTitle.setText("Vocabulary");
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
