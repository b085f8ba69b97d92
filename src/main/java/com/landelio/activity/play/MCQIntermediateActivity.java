/*
 * Shows three options that either lead on to category selection or download a random set of
 * questions and start a test. onCreate reads the intent extras, finds the three text, image and
 * card views, wires their clicks and fills in labels and icons. dataMode picks between the mode
 * labels (Individual, Group, All) and the level labels. In data mode the first two options open
 * MCQSelectCategoryActivity; the other options call downloadMcqs, whose callback hands the result
 * to playWithList. playWithList stores the list in PlayData, starts the test with a bean built
 * from questionCount and closes this screen.
 */
package com.landelio.activity.play;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.midanix.BaseAdsActivity;
import com.landelio.bean.MCQBaseMockTestBean;
import com.landelio.bean.MCQCategoryProperty;
import com.landelio.bean.MCQMockHomeBean;
import com.landelio.bean.MCQResultDataBean;
import com.landelio.listeners.MCQCallback;
import com.landelio.util.MCQTemplate;
import com.landelio.util.MCQUtil;
import com.landelio.util.PlayData;

import java.util.List;

import quiz.DrawableResourceKeys;
import quiz.QuizManager;
import quiz.ResourceIds;
import quiz.ViewIds;

public class MCQIntermediateActivity extends BaseAdsActivity implements View.OnClickListener {

  /**
   * Labels share their index with the icon arrays and with the three option views, so each array
   * must keep three entries.
   */
  private final String[] modeNames = {"Individual", "Group", "All"};
  private final String[] levelNames = {"Beginner", "Intermediate", "Advanced"};
  private final int[] individualIcons = {
      DrawableResourceKeys.ic_individual, DrawableResourceKeys.ic_group, DrawableResourceKeys.ic_all};
  /**
   * Level icons, returned by getTintColors for level mode outside the self-study theme.
   */
  private final int[] groupIcons = {
      DrawableResourceKeys.ic_beginner, DrawableResourceKeys.ic_intermediate, DrawableResourceKeys.ic_advanced};
  private final int[] selfStudyIcons = {
      DrawableResourceKeys.ic_individual_self_study, DrawableResourceKeys.ic_group_self_study,
      DrawableResourceKeys.ic_all_self_study};
  /**
   * All three entries are the same drawable, so every level shows one icon in the self-study
   * theme.
   */
  private final int[] selfStudyTints = {
      DrawableResourceKeys.ic_level_self_study, DrawableResourceKeys.ic_level_self_study,
      DrawableResourceKeys.ic_level_self_study};
  /**
   * Card background per level index, parsed with Color.parseColor and applied only in level mode
   * under the self-study theme.
   */
  private final String[] levelColors = {"#08BD80", "#FFAC37", "#EB5757"};
  private MCQCategoryProperty catProperty;
  private TextView[] textViews;
  private CardView[] cardViews;
  private ImageView[] imageViews;
  /**
   * Becomes the test time in createMockBean, not the number of questions fetched, which is 20. For
   * example, the second level option sets 15, so the test gets a time of 15 while still asking for
   * 20 questions.
   */
  private int questionCount = 20;
  /**
   * Defaults to true when the extra is missing, which shows the mode options.
   */
  private boolean dataMode;
  private int catId;
  private String title;
  /**
   * Rebuilt in readIntentExtras from catId; for example, catId 7 gives "cat_id=7".
   */
  private String catQuery = "";

  private int[] getTintColors() {
    if (MCQTemplate.isSelfStudyTheme()) return selfStudyTints;
    return groupIcons;
  }

  private void readIntentExtras() {
    catProperty = (MCQCategoryProperty) getIntent().getSerializableExtra("cat_property");
    // catId falls back to 0 when the extra is absent.
    dataMode = getIntent().getBooleanExtra("data", true);
    catId = getIntent().getIntExtra("cat_id", 0);
    title = getIntent().getStringExtra("Title");
    if (getSupportActionBar() != null) {
      getSupportActionBar().setTitle(title);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    catQuery = "cat_id=" + catId;
  }

  /**
   * fromCache is true only on the openMCQ path, where no list was downloaded. Each question is
   * worth 1 mark, there is no negative marking and answers can be viewed.
   */
  private MCQMockHomeBean createMockBean(boolean fromCache) {
    MCQMockHomeBean bean = new MCQMockHomeBean();
    bean.setNegativeMarking(0.0);
    bean.setTestMarks(0.0);
    bean.setSeeAnswer(true);
    bean.setTestTime(questionCount);
    bean.setQuestMarks(1.0);
    bean.setTitle(title);
    bean.setId(catId);
    bean.setFetchFromCache(fromCache);
    return bean;
  }

  private int[] getIconResIds() {
    if (MCQTemplate.isSelfStudyTheme()) return selfStudyIcons;
    return individualIcons;
  }

  private void downloadMcqs() {
    // The host is compared ignoring case, and a null host counts as not the GK host.
    boolean isGkHost =
        catProperty.getHost() != null && catProperty.getHost().equalsIgnoreCase("gk_main_host");

    // The request always asks for 20 questions, whatever questionCount holds.
    QuizManager.getInstance().getRepository(this).downloadRandomTest(catProperty.getHost(), isGkHost, catId + "", catQuery, 20,
        new MCQCallback.OnDownload() {
          @Override
          public void onDownload(List<MCQBaseMockTestBean> mcqList, MCQResultDataBean data) {
            if (mcqList != null) {
              playWithList(mcqList, getCatQuery(MCQIntermediateActivity.this));
            }
          }

          @Override
          public void onError(Exception exception) {
            MCQUtil.showToastCentre(MCQIntermediateActivity.this, exception.getMessage());
          }

          @Override
          public void openMCQ(boolean isOpen, String catJson) {
            // This path passes a null list with catJson, so playWithList marks the bean to fetch
            // from cache.
            if (isOpen) {
              playWithList(null, catJson);
            }
          }
        });
  }

  /**
   * This screen stays open, so going back from the category list returns here.
   */
  private void openSelectCategory(boolean isMultiple, String title) {
    Intent intent = new Intent(MCQIntermediateActivity.this, MCQSelectCategoryActivity.class);
    intent.putExtra("cat_id", catId);
    intent.putExtra("is_multiple", isMultiple);
    intent.putExtra("cat_property", catProperty);
    intent.putExtra("Title", title);
    startActivity(intent);
  }

  private void playWithList(List<MCQBaseMockTestBean> mcqList, String catQuery) {
    // The list is stored before startTest so the test screen can read it from PlayData; it is null
    // on the cache path.
    PlayData.setList(mcqList);
    MCQCategoryProperty property = MCQUtil.getCatProperty(catProperty, catId, catQuery);
    QuizManager.getInstance().startTest(this, createMockBean(mcqList==null), property, false);
    finish();
  }

  private void bindClickListeners() {
    findViewById(ViewIds.option_first).setOnClickListener(this);
    findViewById(ViewIds.option_second).setOnClickListener(this);
    findViewById(ViewIds.option_third).setOnClickListener(this);
  }

  private void initView() {
    textViews = new TextView[3];
    textViews[0] = findViewById(ViewIds.tv_option_first);
    textViews[1] = findViewById(ViewIds.tv_option_second);
    textViews[2] = findViewById(ViewIds.tv_option_third);

    imageViews = new ImageView[3];
    imageViews[0] = findViewById(ViewIds.iv_option_first);
    imageViews[1] = findViewById(ViewIds.iv_option_second);
    imageViews[2] = findViewById(ViewIds.iv_option_third);

    cardViews = new CardView[3];
    cardViews[0] = findViewById(ViewIds.card_option_first);
    cardViews[1] = findViewById(ViewIds.card_option_second);
    cardViews[2] = findViewById(ViewIds.card_option_third);
  }

  private void setDataInView() {
    String[] labels = dataMode ? modeNames : levelNames;
    int[] drawables = dataMode ? getIconResIds() : getTintColors();
    // Assumes the view arrays hold at least as many entries as the labels, three each.
    for (int i = 0; i < labels.length; i++) {
      textViews[i].setText(labels[i]);
      imageViews[i].setImageResource(drawables[i]);
    }
    // Only level mode in the self-study theme colours the cards and turns the text white for
    // contrast.
    if (cardViews != null && !dataMode && MCQTemplate.isSelfStudyTheme()) {
      for (int i = 0; i < cardViews.length; i++) {
        if (cardViews[i] != null) {
          cardViews[i].setCardBackgroundColor(Color.parseColor(levelColors[i]));
          textViews[i].setTextColor(Color.WHITE);
        }
      }
    }
  }

  /**
   * Static accessors expose private state to code outside the instance.
   */
  static String getCatQuery(MCQIntermediateActivity activity) {
    return activity.catQuery;
  }

  static void deliverMcqs(MCQIntermediateActivity activity, List mcqList, String catJson) {
    activity.playWithList(mcqList, catJson);
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == ViewIds.option_first) {
      if (dataMode) {
        openSelectCategory(false, modeNames[0]);
      } else {
        questionCount = 20;
        downloadMcqs();
      }
    } else if (id == ViewIds.option_second) {
      if (dataMode) {
        openSelectCategory(true, modeNames[1]);
      } else {
        questionCount = 15;
        downloadMcqs();
      }
    } else if (id == ViewIds.option_third) {
      // The third option in data mode downloads without resetting questionCount, so it keeps 20
      // unless a level option was tapped earlier.
      if (dataMode) {
        downloadMcqs();
      } else {
        questionCount = 10;
        downloadMcqs();
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The layout must be set before initView looks up views, and readIntentExtras must run before
    // setDataInView because dataMode picks the labels.
    setContentView(MCQTemplate.get().getActivityLayoutIntermediate());
    readIntentExtras();
    initView();
    bindClickListeners();
    setDataInView();
    MCQUtil.initAds(findViewById(ViewIds.ad_container), this, "mcq_attempt");
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(ResourceIds.firstId, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int itemId = item.getItemId();
    // The up arrow just closes this screen.
    if (itemId == android.R.id.home) {
      finish();
      return true;
    }
    if (itemId == ViewIds.action_share) {
      MCQUtil.share("", this);
      return true;
    }
    return super.onOptionsItemSelected(item);
  }
}
