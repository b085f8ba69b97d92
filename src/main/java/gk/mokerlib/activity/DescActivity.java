/*
 * Shows articles in a swipeable pager, with favourite, read-marking, font-size, day/night and
 * PDF-sharing actions. onCreate binds the views, then initDataSet reads the intent extras. A
 * category id of zero shows only the serialized "item" extra. Any other id loads rows from the
 * database on a background task; if that returns nothing on a notification launch, the article is
 * fetched from the server once and the database is read again. The bean list and the current
 * position are shared state: onPageSelected updates them, and most menu and button handlers read
 * them. pagerAdapter exists only after setData has run.
 */
package gk.mokerlib.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.print.PrintAttributes;
import android.text.Html;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.helper.task.TaskRunner;
import com.helper.util.BaseUtil;

import gk.mokerlib.MainApplication;
import gk.mokerlib.R;
import gk.mokerlib.bean.CategoryBean;
import gk.mokerlib.bean.HomeBean;
import gk.mokerlib.bean.ServerBean;
import gk.mokerlib.editorial.BaseEditorialActivity;
import gk.mokerlib.editorial.EditorialDetailPagerAdapter;
import gk.mokerlib.editorial.EditorialMode;
import gk.mokerlib.editorial.TaskReadArticle;
import gk.mokerlib.setting.SettingPreference;
import gk.mokerlib.util.AppConstant;
import gk.mokerlib.util.AppPreferences;
import gk.mokerlib.util.DbHelper;
import gk.mokerlib.util.SupportUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

/**
 * Acts as its own click listener for the floating buttons, the font dialog's minus and plus views
 * and the two link labels, and as the page-change listener of the pager.
 */
public class DescActivity extends BaseEditorialActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * Request code passed to requestPermissions in share() and matched again in
     * onRequestPermissionsResult.
     */
    public static final int REQUEST_EXTERNAL_STORAGE_PERMISSION = 11;
    /**
     * Sent as the "host" extra when a link without "http" is opened through the download activity.
     */
    private final static String DOWNLOAD_PDF_HOST = "download_pdf";
    private ViewPager viewPager;
    /**
     * Articles backing the pager; fetchDescData fills it in place, and position indexes into it.
     */
    private final ArrayList<HomeBean> beanArrayList = new ArrayList<>();
    private EditorialDetailPagerAdapter pagerAdapter;
    /**
     * Index of the shown page; first set from fetchDescData's return value, then by
     * onPageSelected.
     */
    private int position;
    private String query = "";
    /**
     * Read from the boolean "Category" extra; together with isFirst it allows one server download
     * when the database read comes back empty.
     */
    private boolean isNotification = false;
    private int clickedId;
    private int catId;
    private DbHelper dbHelper;
    /**
     * Becomes false after the first server download, so a second empty database read shows an
     * error instead of downloading again.
     */
    private boolean isFirst = true;
    /**
     * isViewerMode is true only when catId is 0, meaning the article came in the intent rather
     * than from the database.
     */
    private boolean isDayMode, isViewerMode;
    private String imageUrl;
    private int image;
    private RelativeLayout rlAds;
    private Typeface typeface;
    private HomeBean mItem;
    private boolean isDate;
    private FloatingActionButton fbMain, fbShare, fbFont;
    private MenuItem menuFav, menuOption;
    private View mainView;
    private TextView tvApplyOnline, tvReadDetails;
    private LinearLayout llMore;

    /**
     * From the "web_view" extra; selects zoom versus font size in handleFontSize and the print
     * path versus view drawing when saving a PDF.
     */
    private boolean isWebView;

    /**
     * Category id to name, filled by initCategoryNames; stays null when the query returns no rows.
     */
    HashMap<Integer, String> hashMapCategoryNames = null;

    /**
     * Shows the filled heart when the current article is a favourite; menuFav is null until
     * onCreateOptionsMenu, which calls this again once the menu exists.
     */
    private void checkFav() {
        boolean val = beanArrayList.get(position).isFav();
        if (menuFav != null)
            menuFav.setIcon(val ? R.drawable.ic_fav_fill : R.drawable.ic_fav);
    }

    /**
     * Only unread articles start a TaskReadArticle; its callback hands an index to updateAdapter,
     * which flags that bean and redraws the pager.
     */
    private void checkRead() {
        if (!beanArrayList.get(position).isRead()) {
            new TaskReadArticle(position, catId, beanArrayList.get(position).getId(), integer -> updateAdapter(integer)).execute();
        }
    }

    /**
     * Does nothing when offline or when the application or its config manager is missing. With the
     * config loaded it downloads at once. Otherwise it registers a connectivity listener keyed by
     * this activity's hash code, which downloads on the first connected-and-available event and
     * then removes itself. onDestroy removes the same key.
     */
    private void downloadArticle() {
        if (SupportUtil.isConnected(this) && MainApplication.getInstance() != null && MainApplication.getInstance().getConfigManagerInstance() != null)
            if (MainApplication.getInstance().getConfigManagerInstance().isConfigLoaded()) {
                downloadArticleFromServer();
            } else if (MainApplication.getInstance().getConfigManagerInstance().getNetworkMonitor() != null) {
                MainApplication.getInstance().getConfigManagerInstance().getNetworkMonitor().setConnectivityListener(this.hashCode(), (isAvailable, isConnected) -> {
                    if (isConnected && isAvailable) {
                        downloadArticleFromServer();
                        MainApplication.getInstance().getConfigManagerInstance().getNetworkMonitor().removeConnectivityListener(this.hashCode());
                    }
                });
            }
    }

    private void downloadArticleFromServer() {
        // A blocking progress dialog stays up until the download callback runs.
        BaseUtil.showDialog(this, "Downloading ...", true);
        // On success the article has been stored, so the database is read again to list it; on
        // failure the activity closes.
        SupportUtil.downloadArticle(clickedId + "", (success, bean) -> {
            try {
                // Hiding is wrapped so that an exception here does not skip the success or failure
                // branch below.
                BaseUtil.hideDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (success) {
                downloadDataFromDB();
            } else {
                finish();
            }
        }, catId, false);
    }

    /**
     * fetchDescData runs on TaskRunner's background executor through callDBFunction. It fills
     * beanArrayList and returns the index of clickedId, which becomes position. onComplete then
     * picks one of three outcomes: rows found, so show them; no rows on the first try of a
     * notification launch, so download; otherwise an error toast.
     */
    private void downloadDataFromDB() {
        TaskRunner.getInstance().executeAsync((Callable<Void>) () -> {
            dbHelper.callDBFunction(() -> {
                position = dbHelper.fetchDescData(beanArrayList, query, clickedId, catId, isWebView);
                return null;
            });
            return null;
        }, new TaskRunner.Callback<Void>() {
            @Override
            public void onComplete(Void result) {
                if (beanArrayList.size() > 0) {
                    setData();
                } else if (isNotification && isFirst) {
                    // Only reached while isFirst is true, so this sets it to false and the
                    // download is tried once.
                    isFirst = !isFirst;
                    downloadArticle();
                } else
                    showErrorMessage();
            }
        });
    }

    /**
     * Converts the current article's HTML description to plain text using legacy HTML parsing.
     */
    private String getStringDesc() {
        return Html.fromHtml(beanArrayList.get(position).getDesc(), Html.FROM_HTML_MODE_LEGACY).toString();
    }

    /**
     * Uses the share button's visibility as the toggle state. If it is visible, both secondary
     * buttons are hidden and the expand icon is shown. If hidden, they are shown and the font icon
     * appears on the main button and the menu item.
     */
    private void handleFloatingVisibility() {
        if (fbShare.getVisibility() == View.VISIBLE) {
            fbMain.setImageResource(R.drawable.ic_action_expand);
            if (menuOption != null)
                menuOption.setIcon(R.drawable.ic_action_expand);
            setFloatingVisibility(View.GONE);
        } else {
            fbMain.setImageResource(R.drawable.font);
            if (menuOption != null)
                menuOption.setIcon(R.drawable.font);
            setFloatingVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores only one preference: zoom for web pages, font size for text. Example: font 16 and
     * zoom 100, then plus, gives 17 or 110. updatePager then pushes the stored font size into the
     * adapter and redraws.
     */
    private void handleFontSize(int size, int zoom) {
        if (isWebView) AppPreferences.setZoomSize(this, zoom);
        else AppPreferences.setFontSize(this, size);
        updatePager();
    }

    /**
     * Persists the mode, keeps it in the field, redraws the pages and recolours the link labels:
     * dark grey for day, white for night.
     */
    private void handleMode(boolean isDayMode) {
        AppPreferences.setDayMode(this, isDayMode);
        this.isDayMode = isDayMode;
        updatePager();
        setModeColorTextView(isDayMode ? Color.DKGRAY : Color.WHITE);
    }

    /**
     * The container is hidden only when both links are empty; each label is visible only when its
     * own link is non-empty.
     */
    private void handleMoreData() {
        HomeBean bean = beanArrayList.get(position);
        if (SupportUtil.isEmptyOrNull(bean.getApplyOnline()) && SupportUtil.isEmptyOrNull(bean.getReadDetails()))
            llMore.setVisibility(View.GONE);
        else llMore.setVisibility(View.VISIBLE);

        tvApplyOnline.setVisibility(SupportUtil.isEmptyOrNull(bean.getApplyOnline()) ? View.GONE : View.VISIBLE);
        tvReadDetails.setVisibility(SupportUtil.isEmptyOrNull(bean.getReadDetails()) ? View.GONE : View.VISIBLE);
    }

    private void initCategoryNames() {
        if (dbHelper != null)
            dbHelper.callDBFunction(() -> {
                // The where clause is built by appending catId to the category id column name.
                ArrayList<CategoryBean> categories = dbHelper.MockFetchCategoryData(DbHelper.COLUMN_CAT_ID + "=" + catId,
                        null, 2131689472);
                if (categories != null && categories.size() > 0) {
                    hashMapCategoryNames = new HashMap<>(categories.size());
                    for (CategoryBean bean : categories) {
                        hashMapCategoryNames.put(bean.getCategoryId(), bean.getCategoryName());
                    }
                }
                return null;
            });
    }

    /**
     * Extras fall back to defaults: image gk_en, data and cat_id 0, web_view false, Category
     * false, date_visibility true. query is null when its extra is absent. initView must run
     * first, because mainView and viewPager are used here.
     */
    private void initDataSet(Context context) {
        // Falls back to the DbHelper singleton when the application instance is not available.
        if (MainApplication.getInstance() == null) dbHelper = DbHelper.getInstance(this);
        else dbHelper = MainApplication.getInstance().getDbHelper();
        isDayMode = AppPreferences.isDayMode(this);
        imageUrl = getIntent().getStringExtra("image_url");
        image = getIntent().getIntExtra("image", R.drawable.gk_en);
        query = getIntent().getStringExtra("query");
        clickedId = getIntent().getIntExtra("data", 0);
        catId = getIntent().getIntExtra("cat_id", 0);
        isWebView = getIntent().getBooleanExtra("web_view", false);
        isNotification = getIntent().getBooleanExtra("Category", false);

        mainView.setBackgroundColor(isDayMode ? Color.WHITE : Color.BLACK);
        isDate = getIntent().getBooleanExtra("date_visibility", true);
        initCategoryNames();
        typeface = MainApplication.getInstance().getAppTypeface();
        mItem = (HomeBean) getIntent().getSerializableExtra("item");
        // The base class gets the pager and the web flag before any adapter exists.
        super.initDataSet(viewPager, isWebView);
        // Category 0 means viewer mode: the single serialized item is shown and the database is
        // not queried.
        if (catId == 0) {
            isViewerMode = true;
            if (mItem != null) beanArrayList.add(mItem);
            loadUi();
        } else {
            isViewerMode = false;
            downloadDataFromDB();
        }
    }

    /**
     * Binds views and listeners; the dialog's tvMinus and tvPlus get their listener later, in
     * openFontCustomizeDialog.
     */
    private void initView() {
        super.initView(this);
        viewPager = findViewById(R.id.vp_fragments_home);
        fbMain = findViewById(R.id.floatingActionButton);
        fbShare = findViewById(R.id.floatingActionButton1);
        fbFont = findViewById(R.id.floatingActionButton3);
        fbMain.setOnClickListener(this);
        fbShare.setOnClickListener(this);
        fbFont.setOnClickListener(this);
        mainView = findViewById(R.id.rel_main_hom);
        viewPager.addOnPageChangeListener(this);
        rlAds = findViewById(R.id.rl_ads);
        tvApplyOnline = findViewById(R.id.tv_apply_online);
        tvReadDetails = findViewById(R.id.tv_read_more);
        llMore = findViewById(R.id.ll_more);
        tvApplyOnline.setOnClickListener(this);
        tvReadDetails.setOnClickListener(this);
    }

    private void loadUi() {
        if (beanArrayList != null) {
            // Posts setData 400 ms later on a Handler bound to the calling thread's looper, which
            // is the main thread when called from onCreate.
            new Handler().postDelayed(this::setData, 400);
        }
    }

    /**
     * A url with no "http" is read as "<bookid>/<imagename>" and opened in the download activity.
     * For example, "12/file.pdf" gives bookid 12 and imagename "file.pdf". A first segment that is
     * not a number makes parseInt throw, and a url with no slash makes temp[1] throw. A url
     * containing "http" anywhere opens the browser, titled with the current article.
     */
    private void openBrowser(String url, String title) {
        if (!SupportUtil.isEmptyOrNull(url)) {
            Intent intent;
            if (!url.contains("http")) {
                intent = new Intent(this, AndroidDownloadFileByProgressBarActivity.class);
                String temp[] = url.split("/");
                intent.putExtra("imagename", temp[1]);
                intent.putExtra("bookid", Integer.parseInt(temp[0]));
                intent.putExtra("isAdvanced", false);
                intent.putExtra("Category", AppPreferences.getBaseUrl(this));
                intent.putExtra("host", DOWNLOAD_PDF_HOST);
            } else {
                intent = new Intent(this, BrowserActivity.class);
                intent.putExtra("data", url);
                intent.putExtra("Category", false);
                intent.putExtra("_Click_Article", beanArrayList.get(position).getTitle());
            }
            startActivity(intent);
        }
    }

    /**
     * The minus and plus views route through onClick to handleFontSize, so each tap applies at
     * once; the OK button only dismisses.
     */
    private void openFontCustomizeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        View view = getLayoutInflater().inflate(R.layout.dialog_text_padding_change, null);
        View tvMinus = view.findViewById(R.id.tvMinus);
        View tvPlus = view.findViewById(R.id.tvPlus);
        tvMinus.setOnClickListener(this);
        tvPlus.setOnClickListener(this);
        builder.setView(view);
        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void openModeCustomizeDialog() {
    }

    /**
     * The current page is found by its tag "pager_item" + position. The PDF page is the page view's
     * measured width by the height of tvEditorial. Nothing is written or shared when the page or
     * tvEditorial is not found.
     */
    private void saveViewToPDF() {
        try {
            if (viewPager != null) {
                PdfDocument pdfDocument = new PdfDocument();
                View myView = viewPager.findViewWithTag("pager_item" + position);
                Display display = getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                // Screen height in pixels, used only to compute the page number below.
                int maxHeight = size.y;
                if (myView != null && myView.findViewById(R.id.tvEditorial) != null) {
                    int viewHeight = ((TextView) myView.findViewById(R.id.tvEditorial)).getHeight();
                    int pageNumber = viewHeight > maxHeight ? maxHeight / viewHeight : 1;
                    PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(myView.getMeasuredWidth(), viewHeight, pageNumber)
                            .create();
                    PdfDocument.Page page = pdfDocument.startPage(pageInfo);
                    myView.draw(page.getCanvas());
                    pdfDocument.finishPage(page);

                    // For example, catId 5 and article id 42 give "5-42.pdf".
                    String fileName = catId + "-" + beanArrayList.get(position).getId() + ".pdf";
                    String baseDirectory = Environment.getExternalStorageDirectory() + "/GK Current Affairs";
                    File pdfFile = new File(baseDirectory, fileName);
                    // try-with-resources closes the stream and finally closes the document even if
                    // writing throws; the IOException is caught below, so share is skipped.
                    try (FileOutputStream outputStream = new FileOutputStream(pdfFile)) {
                        pdfDocument.writeTo(outputStream);
                    } finally {
                        pdfDocument.close();
                    }
                    share(pdfFile);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only when position is inside the list. It prints the page's WebView through its print
     * adapter to an A4 PDF at 600 dpi with no margins, and shares the file when the saver reports
     * success.
     */
    private void saveWebPageToPDF() {
        if (beanArrayList != null && beanArrayList.size() > position) {
            String fileName = catId + "-" + beanArrayList.get(position).getId() + ".pdf";
            String baseDirectory = Environment.getExternalStorageDirectory() + "/GK Current Affairs";
            File pdfFile = new File(baseDirectory);

            String jobName = getString(R.string.app_name);
            WebView webView = viewPager.findViewWithTag("pager_item" + position).findViewById(R.id.webView);

            PrintAttributes attributes = new PrintAttributes.Builder()
                    .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                    .setResolution(new PrintAttributes.Resolution("pdf", "pdf", 600, 600))
                    .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();

            PdfPrint.PdfSaver pdfSaver = new PdfPrint.PdfSaver(attributes);
            pdfSaver.save(webView.createPrintDocumentAdapter(jobName), pdfFile, fileName, new PdfPrint.PdfSaver.Callback() {
                @Override
                public void onSaveFinished(boolean success) {
                    if (success)
                        share(new File(baseDirectory, fileName));
                }
            });

        }

    }

    /**
     * Builds the adapter from the list, the base class's editor, word and selection listeners, the
     * stored font size and the viewer flag. Through DynamicMove the adapter can move the pager
     * itself.
     */
    private void setData() {
        pagerAdapter = new EditorialDetailPagerAdapter(this, beanArrayList, editor, wordListener, textSelectionCallback,
                imageUrl, AppPreferences.getFontSize(this), isViewerMode, new EditorialDetailPagerAdapter.DynamicMove() {
            @Override
            public void onPositionChangedTo(int newPos) {
                try {
                    viewPager.setCurrentItem(newPos);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        pagerAdapter.setDateVisibility(isDate);
        pagerAdapter.setWebView(isWebView);
        pagerAdapter.setImage(image);
        // The custom typeface is applied only for the editorial category or when the app is in
        // English.
        if (catId == AppConstant.EDITORIAL_ID || SupportUtil.isEnglish(this)) {
            pagerAdapter.setTypeface(typeface);
        }
        String catNames = "";
        if (catId == 80) {
            catNames = getString(R.string.category_names_en_hin);
        } else if (catId == 3) {
            catNames = getString(R.string.category_names_en_hin);
        } else if (catId == AppConstant.EDITORIAL_ID) {
            catNames = getString(R.string.category_names_en);
        }

        if (SettingPreference.isLanguageEnglish(this))
            catNames = getString(R.string.category_names_en);
        else
            catNames = getString(R.string.category_names_en_hin);
        // The string passed to setToConvert follows the language setting just above.
        pagerAdapter.setToConvert(catNames);
        // Keeps up to two pages on each side of the current one attached.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        // Opens on the clicked article, whose index fetchDescData returned, or 0 in viewer mode.
        viewPager.setCurrentItem(position);
        checkFav();
        checkRead();
        super.updateMenuItemsAndData(EditorialMode.NORMAL);
        handleMoreData();
        setModeColorTextView(AppPreferences.isDayMode(this) ? Color.DKGRAY : Color.WHITE);
        // The overlay appears only for text pages with a non-empty catNames while the overlay
        // preference is set; overlayOnClick clears that preference.
        if (!SupportUtil.isEmptyOrNull(catNames) && !isWebView)
            if (AppPreferences.getDescOverlay(this)) {
                findViewById(R.id.flOverlay).setVisibility(View.VISIBLE);

            }

    }

    private void setFloatingVisibility(int visibility) {
        fbShare.setVisibility(visibility);
        fbFont.setVisibility(visibility);
    }

    private void setModeColorTextView(int color) {
        tvReadDetails.setTextColor(color);
        tvApplyOnline.setTextColor(color);
    }

    private void sendGA(HomeBean bean) {
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Article");
    }

    /**
     * The PDF is written to external storage, so write permission is checked first. If it is
     * missing, it is requested, and onRequestPermissionsResult calls shareContent on grant.
     */
    private void share() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            shareContent();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_EXTERNAL_STORAGE_PERMISSION);

        }
    }

    private void share(File file) {
        // The authority must be the package name plus ".provider" to match the FileProvider
        // declared for this app.
        SupportUtil.share(this, FileProvider.getUriForFile(this, getPackageName() + ".provider", file));
    }

    /**
     * Wraps the save in a "Creating file" dialog; web pages take the print path and text pages are
     * drawn from the view.
     */
    private void shareContent() {
        try {
            BaseUtil.showDialog(this, "Creating file", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isWebView)
            saveWebPageToPDF();
        else
            saveViewToPDF();
        try {
            BaseUtil.hideDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showErrorMessage() {
        Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
    }

    /**
     * Sets the read flag and calls setTrue(true) on the bean at readPosition, then redraws the
     * pager.
     */
    private void updateAdapter(int readPosition) {
        HomeBean bean = beanArrayList.get(readPosition);
        bean.setRead(true);
        bean.setTrue(true);
        beanArrayList.set(readPosition, bean);
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Runs only when the list holds the current article and the database and menu exist. Toggles
     * the favourite flag: the icon shows the new state before the write. Example: status true
     * gives the outline icon, bean fav false and column value 0.
     */
    private void updateFavStatus() {
        if (beanArrayList != null && beanArrayList.size() > position && dbHelper != null && menuFav != null) {
            boolean status = beanArrayList.get(position).isFav();
            menuFav.setIcon(status ? R.drawable.ic_fav : R.drawable.ic_fav_fill);
            beanArrayList.get(position).setFav(!status);
            dbHelper.callDBFunction(() -> {
                dbHelper.updateArticle(beanArrayList.get(position).getId(),
                        DbHelper.COLUMN_FAV, status ? 0 : 1, catId);
                return null;
            });
        }
    }

    /**
     * Exceptions are caught, including when pagerAdapter has not been created yet because setData
     * has not run.
     */
    private void updatePager() {
        try {
            pagerAdapter.setTextSize(AppPreferences.getFontSize(this));
            pagerAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCatId() {
        return this.catId;
    }

    @Override
    public HomeBean getListItem() {
        return beanArrayList.get(position);
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public Boolean isViewerMode() {
        return isViewerMode;
    }

    /**
     * Dispatches by view id. Minus and plus change the font by 1 or the zoom by 10. The link
     * labels open only when their text is non-empty and the position is inside the list.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.floatingActionButton:
                handleFloatingVisibility();
                break;
            case R.id.floatingActionButton1:
                share();
                break;
            case R.id.floatingActionButton3:
                openFontCustomizeDialog();
                break;
            case R.id.floatingActionButton4:
                openModeCustomizeDialog();
                break;
            case R.id.tvMinus:
                // Same step sizes as onDecreaseFontSize and onIncreaseFontSize.
                handleFontSize(AppPreferences.getFontSize(this) - 1, AppPreferences.getZoomSize(this) - 10);
                break;
            case R.id.tvPlus:
                handleFontSize(AppPreferences.getFontSize(this) + 1, AppPreferences.getZoomSize(this) + 10);
                break;
            case R.id.tv_apply_online:
                if (beanArrayList != null && beanArrayList.size() > position && !SupportUtil.isEmptyOrNull(tvApplyOnline.getText().toString())) {
                    openBrowser(beanArrayList.get(position).getApplyOnline(), tvApplyOnline.getText().toString());
                }
                break;
            case R.id.tv_read_more:
                if (beanArrayList != null && beanArrayList.size() > position && !SupportUtil.isEmptyOrNull(tvReadDetails.getText().toString())) {
                    openBrowser(beanArrayList.get(position).getReadDetails(), tvReadDetails.getText().toString());
                }
                break;
        }
    }

    /**
     * Order matters: the toolbar, then the views, then the data that uses them, then ads into
     * rl_ads. The offline toast only informs; loading is still attempted.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_desc);
        setupToolbar();
        initView();
        initDataSet(this);
        SupportUtil.initAds(rlAds, this, "article_desc");
        if (SupportUtil.isNotConnected(this)) {
            SupportUtil.showToastInternet(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the listener keyed by this hash code so a pending connectivity callback cannot
        // start a download after the activity is gone.
        if (MainApplication.getInstance() != null && MainApplication.getInstance().getConfigManagerInstance() != null
                && MainApplication.getInstance().getConfigManagerInstance().getNetworkMonitor() != null)
            MainApplication.getInstance().getConfigManagerInstance().getNetworkMonitor().removeConnectivityListener(this.hashCode());
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.news_desc_menu, menu);
        menuFav = menu.findItem(R.id.action_add_to_fav);
        menuOption = menu.findItem(R.id.action_zoom);
        // checkFav runs only when the list already holds the current article, since the menu can
        // be created before the database load finishes.
        boolean isCreated = super.onCreateOptionsMenu(menu);
        if (beanArrayList != null && beanArrayList.size() > position) checkFav();
        return isCreated;
    }

    @Override
    public void onDecreaseFontSize() {
        handleFontSize(AppPreferences.getFontSize(this) - 1, AppPreferences.getZoomSize(this) - 10);
    }

    @Override
    public void onIncreaseFontSize() {
        handleFontSize(AppPreferences.getFontSize(this) + 1, AppPreferences.getZoomSize(this) + 10);
    }

    /**
     * action_share and action_img_share differ only in the last flag passed to shareArticleUrl;
     * menu_share asks the adapter to share the rendered page view.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_add_to_fav) {
            updateFavStatus();
            return true;
        }

        if (id == R.id.action_zoom) {
            handleFloatingVisibility();
            return true;
        }

        if (id == R.id.action_share) {
            if (beanArrayList != null) {
                if (beanArrayList.size() > position)
                    SupportUtil.shareArticleUrl(beanArrayList.get(position).getTitle(), beanArrayList.get(position).getId(), this, catId, isWebView, true);
            }
            return true;
        }

        if (id == R.id.menu_share) {
            View page = viewPager.findViewWithTag("pager_item" + position);
            if (page != null) pagerAdapter.share(page, position, catId, getWindowManager());
            return true;
        }

        if (id == R.id.action_img_share) {
            if (beanArrayList != null) {
                if (beanArrayList.size() > position)
                    SupportUtil.shareArticleUrl(beanArrayList.get(position).getTitle(), beanArrayList.get(position).getId(), this, catId, isWebView, false);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * A page whose article id is 0 hides the ads, the floating buttons and the favourite item. Any
     * other page shows the favourite item, marks the article read, refreshes the heart and shows
     * ads. The main button is hidden in both cases.
     */
    @Override
    public void onPageSelected(int position) {
        // The parameter shadows the field, so this. is needed to update the shared position.
        this.position = position;
        if (beanArrayList.get(position).getId() == 0) {
            rlAds.setVisibility(View.GONE);
            fbMain.setVisibility(View.GONE);
            fbMain.setImageResource(R.drawable.ic_action_expand);
            setFloatingVisibility(View.GONE);
            if (menuFav != null)
                menuFav.setVisible(false);
        } else {
            if (menuFav != null)
                menuFav.setVisible(true);
            checkRead();
            checkFav();
            fbMain.setVisibility(View.GONE);
            rlAds.setVisibility(View.VISIBLE);
        }
        handleMoreData();
        sendGA(beanArrayList.get(position));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case REQUEST_EXTERNAL_STORAGE_PERMISSION: {
                // Resumes sharing only when the first result is granted; other request codes go to
                // the superclass.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    shareContent();

                } else {
                    Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Portrait is forced each time the activity comes back from being stopped.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Hides the tapped overlay and clears the preference, so setData no longer shows it.
     */
    public void overlayOnClick(View view) {
        view.setVisibility(View.GONE);
        AppPreferences.setDescOverlay(this, false);
    }

    @Override
    public void setEditorialMode(EditorialMode mode) {
        // pagerAdapter must exist, which holds only after setData.
        pagerAdapter.setEditorialMode(mode);
        updatePager();
    }

    /**
     * OK just cancels; Share builds a File from pdfPath and shares it through the FileProvider
     * uri.
     */
    public void showPDFSaveDialog(String message, final String pdfPath) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        builder.setTitle("Alert");
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        builder.setNegativeButton("Share", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                File pdfFile = new File(pdfPath);
                share(pdfFile);
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
