/*
 * Shows a test's instructions in a WebView and starts the test from the start button. onCreate
 * gets MCQInstructionPresenter from ViewModelProviders and calls init with the intent and the
 * "test_property" key. initUI, the MCQInstruction.View method, sets up the toolbar and the
 * instruction view, then records two statistics levels: the subcategory, then the test. The start
 * button passes those statistics to the presenter's openMcq.
 */
package com.landelio.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;

import com.config.statistics.BaseStatsActivity;
import com.config.statistics.model.StatisticsLevel;
import com.landelio.listeners.MCQInstruction;
import com.landelio.presenter.MCQInstructionPresenter;
import com.landelio.util.MCQTemplate;
import com.landelio.util.MCQUtil;
import com.landelio.util.WebViewUtil;

import quiz.ColorResourceKeys;
import quiz.ViewIds;

public class MCQInstructionActivity extends BaseStatsActivity implements MCQInstruction.View {

    private MCQInstructionPresenter presenter;

    /**
     * Shows the instruction text and wires the start and back buttons.
     */
    private void initView() {
        try {
            // Nothing below is wired when the layout has no instruction WebView, and that includes
            // the start button.
            if (findViewById(ViewIds.webViewInstruction) != null) {

                WebView webViewInstruction = findViewById(ViewIds.webViewInstruction);
                // 0x00000000 is fully transparent ARGB, so the colours passed to WebViewUtil
                // decide the look.
                webViewInstruction.setBackgroundColor(0x00000000);
                String colorBgr = MCQUtil.getColor(this, ColorResourceKeys.webViewBackground);
                String FontColor = MCQUtil.getColor(this, ColorResourceKeys.webViewText);

                WebViewUtil.setDataWebView(webViewInstruction, presenter.getInstruction(), colorBgr, FontColor);
                findViewById(ViewIds.btnStartTest).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getStatistics hands over the levels that initUI added.
                        presenter.openMcq(getStatistics());
                    }
                });

                if (findViewById(ViewIds.homeButton) != null)
                    findViewById(ViewIds.homeButton).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onBackPressed();
                        }
                    });

                if (findViewById(ViewIds.backButton) != null)
                    findViewById(ViewIds.backButton).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onBackPressed();
                        }
                    });
            }
        } catch (Resources.NotFoundException e) {
            Toast.makeText(this,"Error, please try later.",Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void setupToolbar() {
        // The toolbar is set up only for themes other than self-study.
        if (!MCQTemplate.isSelfStudyTheme()) {
            Toolbar topToolbar = findViewById(ViewIds.toolbar);
            topToolbar.setBackgroundColor(MCQTemplate.get().getActionBarColor(this));
            setSupportActionBar(topToolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle("Instruction");
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    @Override
    public void initUI() {
        setupToolbar();
        initView();
        // Statistics are recorded only when the presenter has a test property.
        if (presenter != null && presenter.getTestProperty() != null) {
            // Uses the test's category name, or the category title when that name is empty.
            String sub = TextUtils.isEmpty(presenter.getTestProperty().getCatName()) ? presenter.getCategoryProperty().getTitle() : presenter.getTestProperty().getCatName();
            addStatistics(new StatisticsLevel(presenter.getCategoryProperty().getSubCatId(), sub));
            // The test level is tagged "category" or "content", depending on isTestCategory.
            addStatistics(new StatisticsLevel(presenter.getTestProperty().getTestId(), presenter.getTestProperty().getTestTitle()),
                    presenter.getTestProperty().isTestCategory() ? "category" : "content");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MCQTemplate.get().setStatusBarColor(this);
        super.onCreate(savedInstanceState);
        setContentView(MCQTemplate.get().getActivityLayoutInstruction());
        presenter = ViewModelProviders.of(this).get(MCQInstructionPresenter.class);
        presenter.init(this, getIntent(), "test_property");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
