/*
 * Shows the settings screen as a list built from the string array au_setting, where each entry
 * gets the icon at the same index in img and its index as its id. Tapping the first entry opens
 * account deletion through LoginManager, and other positions do nothing. onCustomResponse hides
 * the progress dialog and reports whether a network reset worked. The toolbar menu offers share
 * and back.
 */
package gk.mokerlib.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midanix.BaseAdsActivity;
import com.helper.util.BaseUtil;

import app.login.session.LoginManager;
import gk.mokerlib.R;
import gk.mokerlib.adapter.CategoryListAdapter;
import gk.mokerlib.bean.CategoryBean;
import gk.mokerlib.util.SupportUtil;

import java.util.ArrayList;

public class SettingActivity extends BaseAdsActivity implements CategoryListAdapter.OnCustomClick, SupportUtil.OnCustomResponse {

    /**
     * Icons matched to au_setting by index, so the array needs at least as many icons as the
     * string array has entries.
     */
    private int img[] = {android.R.drawable.ic_delete
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setUpToolBar();
        initDataSets();
    }

    private void setUpToolBar() {
        getSupportActionBar().setTitle("Settings");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SupportUtil.initAds((RelativeLayout) findViewById(R.id.container_ad), SettingActivity.this, "default");
    }

    private void initDataSets() {
        String[] category = getResources().getStringArray(R.array.au_setting);
        ArrayList<CategoryBean> categoryBeen = new ArrayList<>(category.length);
        for (int i = 0; i < category.length; i++) {
            CategoryBean bean = new CategoryBean();
            bean.setCategoryName(category[i]);
            bean.setCategoryImage(img[i]);
            // The id equals the list position, which is what onCustomItemClick switches on.
            bean.setCategoryId(i);
            categoryBeen.add(bean);
        }
        setUpList(categoryBeen);
    }

    private void setUpList(ArrayList<CategoryBean> categoryBeen) {
        RecyclerView recyclerView = findViewById(R.id.activity_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new CategoryListAdapter(categoryBeen, this, R.layout.custom_category_list));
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
            // Back in the toolbar closes the screen and returns true, so the superclass does not
            // handle it as well.
            finish();
            return true;
        }
        if (id == R.id.action_share) {
            SupportUtil.share("",this);
            return true;
        }

        return super.onOptionsItemSelected(item);

    }


    @Override
    public void onCustomItemClick(int position) {
        switch (position) {
            case 0:
                LoginManager.openDeleteAccount(this);
                break;
        }
    }

    @Override
    public void onCustomResponse(boolean isSuccess) {
        // Hides the dialog first so the toast is not covered by it, whatever the result.
        BaseUtil.hideDialog();
        Toast.makeText(this, isSuccess ? "Congrats, Network is Reset." : "Error, Please try later", Toast.LENGTH_LONG).show();
    }

}
