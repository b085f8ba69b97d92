/*
 * Builds one ViewPager page per HomeBean article, with a header showing date and category, a body,
 * a favourite toggle and a list of related articles. The body is either HTML in a WebView or
 * clickable text produced by ETTextEditor, depending on the flag set through setWebView. The
 * page's views are stored in shared fields that are reassigned every time a page is inflated, so
 * setHeaderData, updateBodyData and updateTheme always act on the page being built at that moment.
 * The setters must therefore run before pages are instantiated for their values to take effect.
 * Related articles are fetched 800 ms later through TaskRelatedArticle, and a tap on one is
 * forwarded to DynamicMove.
 */
package gk.mokerlib.editorial;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midanix.AdsPagerAdapter;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.helper.callback.Response;
import com.helper.util.BaseAnimationUtil;
import com.helper.util.BaseUtil;
import com.helper.util.StyleUtil;

import gk.mokerlib.MainApplication;
import gk.mokerlib.R;
import gk.mokerlib.bean.HomeBean;
import gk.mokerlib.bean.ListBean;
import gk.mokerlib.util.AppData;
import gk.mokerlib.util.AppPreferences;
import gk.mokerlib.util.DbHelper;
import gk.mokerlib.util.SupportUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

public class EditorialDetailPagerAdapter extends AdsPagerAdapter {

    private Activity context;
    private LayoutInflater inflater;
    private final ETTextEditor editor;
    private final DynamicMove dynamicMove;
    private ArrayList<HomeBean> articleBeans;
    private EditorialCallback.WordListener wordListener;
    private final EditorialCallback.SelectionCallback textSelectionCallback;
    private EditorialMode editorialMode;
    private final String imageUrl;
    /**
     * Bound to the looper of the thread that constructs the adapter; it only runs the delayed
     * related-article load.
     */
    private final Handler handler;
    private String toConvert = null;
    private Typeface typeface = null;
    /**
     * Maps a subcategory id to its display name; it is read once from AppData when the adapter is
     * constructed.
     */
    private HashMap<Integer, String> categoryNames;
    /**
     * isWebView chooses the body renderer and isDate controls whether the date is shown; both are
     * read when each page is built.
     */
    private boolean isWebView, isDate;
    /**
     * These view references point to the most recently inflated page and are overwritten by every
     * customInstantiateItem call.
     */
    private TextView tvDate, tvCategory;
    private WebView webView;
    private ImageView ivFav, ivImage;
    private int image;
    /**
     * catId starts at 0 and is passed on unchanged to the DB favourite update, MoreArticlesAdapter
     * and TaskReadArticle.
     */
    private int textSize, catId = 0;
    private LinearLayout layoutEditorial;
    private RelativeLayout rlAddView;
    private final DbHelper dbHelper;
    private final boolean isViewerMode;
    private TextView tvEditorial;

    public EditorialDetailPagerAdapter(Activity context, ArrayList<HomeBean> articleBeen,
                                       ETTextEditor editor, EditorialCallback.WordListener wordListener,
                                       EditorialCallback.SelectionCallback textSelectionCallback,
                                       String imageUrl, int textSize, boolean isViewerMode,
                                       DynamicMove dynamicMove) {
        super(articleBeen, R.layout.item_point, context);
        this.context = context;
        this.articleBeans = articleBeen;
        this.dynamicMove = dynamicMove;
        this.imageUrl = imageUrl;
        this.editor = editor;
        this.wordListener = wordListener;
        this.textSelectionCallback = textSelectionCallback;
        this.inflater = LayoutInflater.from(context);
        this.textSize = textSize;
        this.isViewerMode = isViewerMode;
        categoryNames = AppData.getInstance().getCategoryNames();
        handler = new Handler();
        // Falls back to DbHelper.getInstance when no application instance exists, so dbHelper is
        // assigned on both paths.
        if (MainApplication.getInstance() == null) {
            this.dbHelper = DbHelper.getInstance(context);
        } else {
            this.dbHelper = MainApplication.getInstance().getDbHelper();
        }
    }

    @Override
    public int getCount() {
        return articleBeans.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view itself is used as the page key, which is why identity comparison works
        // here and destroyItem can cast the key back to View.
        return view == object;
    }

    /**
     * Wraps the article body in a full HTML page. The relative font source rr.ttf resolves against
     * the base URL that setDataWebView passes (the app's assets), and the img rule scales images
     * down to the page width. The color and bgColor values are inserted as raw CSS values.
     */
    private String htmlData(String data, String color, String bgColor) {
        String htmlResult = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><html><head><meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" /><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=yes\"><style type=\"text/css\">@font-face { font-family: 'roboto_regular'; src: url('rr.ttf'); } body{color: " + color + "; font-family:roboto_regular; background-color: " + bgColor + ";}img{display: inline;height: auto;max-width: 100%;}</style><head><body>" + data + "</body></html>";
        return htmlResult;
    }

    // Always recreate pages when the data set changes
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Case-insensitive suffix check: "DOC.PDF" gives false, while "a.pdf?x=1" gives true because
     * the suffix is ".pdf?x=1".
     */
    private boolean isUrlNotPdfType(String url) {
        return !url.toLowerCase().endsWith(".pdf");
    }

    @Override
    protected View customInstantiateItem(ViewGroup container, final int position) {
        // position must be a valid index into articleBeans; get throws for anything else, and this
        // call sits outside the try.
        HomeBean item = articleBeans.get(position);
        View itemView = null;
        // Any failure is logged and itemView is returned as it stands, which is null if the
        // inflation itself failed.
        try {
            itemView = inflater.inflate(R.layout.pager_detail, container, false);
            layoutEditorial = itemView.findViewById(R.id.layoutEditorial);
            rlAddView = itemView.findViewById(R.id.rlAddView);
            tvEditorial = itemView.findViewById(R.id.tvEditorial);

            webView = itemView.findViewById(R.id.webView);
            ivFav = itemView.findViewById(R.id.ivFav);
            ivImage = itemView.findViewById(R.id.ivImage);
            // An image value of 0 keeps whatever drawable the layout already declares.
            if (image != 0) {
                ivImage.setImageResource(image);
            }
            tvCategory = itemView.findViewById(R.id.tvCategory);
            tvDate = itemView.findViewById(R.id.tvDate);

            LinearLayout moreDetailView = itemView.findViewById(R.id.moreDetailView);
            RecyclerView moreDetailMoreArticleList = itemView.findViewById(R.id.moreDetailMoreArticleList);
            moreDetailMoreArticleList.setFocusable(false);
            moreDetailMoreArticleList.setFocusableInTouchMode(false);
            moreDetailMoreArticleList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            ShimmerFrameLayout sflShimmer = itemView.findViewById(R.id.sflShimmer);
            ivFav.setImageResource(item.isFav() ? R.drawable.ic_fav_fill : R.drawable.ic_fav_empty);

            // Order matters only in that all three calls read the view fields assigned just above
            // for this page.
            setHeaderData(item);
            updateBodyData(item, sflShimmer, moreDetailView, moreDetailMoreArticleList);
            updateTheme(itemView);

            // The favourite flip runs only after the zoom animation ends, using the position
            // captured for this page.
            ivFav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    BaseAnimationUtil.zoomButtonInOut(view, new Response.AnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            updateFavStatus(position, (ImageView) view);
                        }
                    });
                }
            });

            // Tags the page so callers can find it later; for example, position 3 gets the tag
            // "pager_item3".
            itemView.setTag("pager_item" + position);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return itemView;
    }

    /**
     * The date is shown only when isDate is set and the bean's date is non-empty. A subcategory id
     * missing from the map yields null, and TextUtils.isEmpty(null) is true, so the category view
     * is hidden.
     */
    private void setHeaderData(HomeBean homeBean) {
        if (isDate) {
            if (!SupportUtil.isEmptyOrNull(homeBean.getDate())) {
                tvDate.setText(homeBean.getDate());
                tvDate.setVisibility(View.VISIBLE);
            } else {
                tvDate.setVisibility(View.GONE);
            }
        } else {
            tvDate.setVisibility(View.GONE);
        }
        String category = "";
        if (categoryNames != null && categoryNames.size() > 0) {
            category = categoryNames.get(homeBean.getSubCatId());
        }

        if (!TextUtils.isEmpty(category)) {
            tvCategory.setText(category);
            tvCategory.setVisibility(View.VISIBLE);
        } else {
            tvCategory.setVisibility(View.GONE);
        }
    }

    /**
     * In the WebView path the shimmer stays visible and related articles load once the page
     * finishes. In the text path the shimmer is hidden at once, the editor builds clickable text
     * in the current editorialMode, and related articles are scheduled immediately.
     */
    private void updateBodyData(final HomeBean item,
                                final ShimmerFrameLayout shimmerFrameLayout,
                                final LinearLayout moreDetailView,
                                final RecyclerView similarArticleList) {
        if (isWebView) {
            webView.setVisibility(View.VISIBLE);
            tvEditorial.setVisibility(View.GONE);
            try {
                setDataWebView(webView, item.getDesc(), item, similarArticleList, moreDetailView, shimmerFrameLayout, rlAddView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            tvEditorial.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            shimmerFrameLayout.setVisibility(View.GONE);
            tvEditorial.setTextIsSelectable(false);
            editor.setClickableString(editorialMode, tvEditorial, item.getDesc(), wordListener, textSelectionCallback);
            loadRelatedArticles(context, rlAddView, similarArticleList, moreDetailView);
        }
    }

    /**
     * JavaScript and zoom are enabled. If the "is_zoom_size" preference is set, the saved zoom
     * becomes the initial scale; otherwise the page is fitted with overview mode and a wide
     * viewport. The shimmer runs until onPageFinished.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setDataWebView(WebView mWebview, String data, final HomeBean homeBeen,
                                RecyclerView mRecyclerView, LinearLayout moreDetailView,
                                final ShimmerFrameLayout shimmerFrameLayout, RelativeLayout rlAddView) {
        mWebview.setBackgroundColor(Color.TRANSPARENT);
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.getSettings().setSupportZoom(true);
        if (AppPreferences.getBoolean(context, "is_zoom_size")) {
            mWebview.setInitialScale(AppPreferences.getZoomSize(context));
        } else {
            mWebview.getSettings().setLoadWithOverviewMode(true);
            mWebview.getSettings().setUseWideViewPort(true);
        }
        mWebview.getSettings().setBuiltInZoomControls(true);
        mWebview.getSettings().setDisplayZoomControls(true);
        String htmlData = htmlData(data, StyleUtil.getColorValue(context, R.color.editorial_text_color), "#00000000");
        startLoading(shimmerFrameLayout);
        mWebview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                super.shouldOverrideUrlLoading(view, request);
                // Every link tap is intercepted and returning true keeps the WebView on the
                // article: URLs ending in .pdf go to an ACTION_VIEW intent, all others go to the
                // browser helper.
                if (isUrlNotPdfType(request.getUrl().toString()))
                    openUrl(request.getUrl().toString(), homeBeen.getTitle());
                else
                    openPDF(request.getUrl().toString());

                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                stopLoading(shimmerFrameLayout);
                // Related articles are loaded only after the HTML has finished rendering, so the
                // list appears below the laid-out body.
                loadRelatedArticles(context, rlAddView, mRecyclerView, moreDetailView);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                super.shouldOverrideUrlLoading(view, url);
                return true;
            }
        });
        // The asset base URL is what lets the relative font reference inside htmlData load.
        mWebview.loadDataWithBaseURL("file:///android_asset/", htmlData, "text/html", "UTF-8", null);
    }

    /**
     * If no app can handle the URI, the ActivityNotFoundException is caught and only logged.
     */
    private void openPDF(String newStr) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(newStr));
        try {
            context.startActivity(browserIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void openUrl(String newStr, String homeBeen) {
        BaseUtil.openLinkInBrowserChrome(context, newStr);
    }

    /**
     * Both shimmer helpers ignore a null layout, so they can be called with pages that have no
     * shimmer.
     */
    private void startLoading(ShimmerFrameLayout shimmerFrameLayout) {
        if (shimmerFrameLayout != null) {
            shimmerFrameLayout.setVisibility(View.VISIBLE);
            shimmerFrameLayout.startShimmer();
        }
    }

    private void stopLoading(ShimmerFrameLayout shimmerFrameLayout) {
        if (shimmerFrameLayout != null) {
            shimmerFrameLayout.setVisibility(View.GONE);
            shimmerFrameLayout.stopShimmer();
        }
    }

    private void loadRelatedArticles(final Activity context,
                                     final RelativeLayout listViewAds,
                                     final RecyclerView relatedArticles,
                                     final LinearLayout moreDetailView) {
        // Defers setupList by 800 ms on the handler; nothing cancels the post if the page is
        // destroyed first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setupList(relatedArticles, moreDetailView);
            }
        }, 800);
    }

    /**
     * Does nothing when either target view is null. The task receives the viewer-mode flag and the
     * full article list; its callback shows the section only for a non-empty result and hides both
     * views otherwise.
     */
    private void setupList(final RecyclerView relatedArticles, final LinearLayout moreDetailView) {
        if (relatedArticles == null || moreDetailView == null) {
            return;
        }
        new TaskRelatedArticle(isViewerMode, articleBeans, listBeen -> {
            if (listBeen.size() > 0) {
                MoreArticlesAdapter myAdapter = new MoreArticlesAdapter(isDate, catId, listBeen,
                        (pos, type) -> moveAtPosition((ListBean) listBeen.get(pos)), null, context, categoryNames);
                myAdapter.setImageUrl(imageUrl);
                relatedArticles.setAdapter(myAdapter);
                moreDetailView.setVisibility(View.VISIBLE);
                relatedArticles.setVisibility(View.VISIBLE);
            } else {
                moreDetailView.setVisibility(View.GONE);
                relatedArticles.setVisibility(View.GONE);
            }
        }).execute();
    }

    /**
     * Resolves the bean's pos and id through TaskReadArticle and forwards the resulting integer to
     * dynamicMove, if one was given.
     */
    private void moveAtPosition(ListBean listBean) {
        new TaskReadArticle(listBean.getPos(), catId, listBean.getId(), integer -> {
            if (dynamicMove != null)
                dynamicMove.onPositionChangedTo(integer);
        }).execute();
    }

    /**
     * Only the date and category views get the typeface; the view parameter is not read.
     */
    private void updateTheme(View view) {
        tvDate.setTypeface(typeface);
        tvCategory.setTypeface(typeface);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page view outright; no pages are cached for reuse.
        container.removeView((View) object);
    }

    /**
     * resourceId is used as an index into articleBeans to pick the article's id, title and
     * description; positionToSelect is passed to the editor unchanged.
     */
    public void share(View view, int resourceId, int positionToSelect, WindowManager wm) {
        editor.share(view, positionToSelect, articleBeans.get(resourceId).getId(),
                articleBeans.get(resourceId).getTitle(), articleBeans.get(resourceId).getDesc(), wm);
    }

    /**
     * Silently ignores an out-of-range position, a missing dbHelper or a missing image view. The
     * in-memory flag and the icon change first, and then the database write is queued. Example: a
     * non-favourite (status false) becomes true, shows the filled icon, and writes 1 to
     * COLUMN_FAV.
     */
    private void updateFavStatus(final int position, ImageView imageView) {
        if (articleBeans != null && articleBeans.size() > position && dbHelper != null && imageView != null) {
            final boolean status = articleBeans.get(position).isFav();
            articleBeans.get(position).setFav(!status);
            imageView.setImageResource(articleBeans.get(position).isFav() ? R.drawable.ic_fav_fill : R.drawable.ic_fav_empty); // changing icon
            dbHelper.callDBFunction(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    dbHelper.updateArticle(articleBeans.get(position).getId(), DbHelper.COLUMN_FAV, !status ? 1 : 0, catId);
                    return null;
                }
            });
        }
    }

    public void setEditorialMode(EditorialMode editorialMode) {
        this.editorialMode = editorialMode;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public void setToConvert(String toConvert) {
        this.toConvert = toConvert;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /**
     * Affects only pages instantiated after the call; getItemPosition returning POSITION_NONE lets
     * notifyDataSetChanged rebuild the existing pages with the new value.
     */
    public void setWebView(boolean isWebView) {
        this.isWebView = isWebView;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public void setDateVisibility(boolean date) {
        this.isDate = date;
    }

    /**
     * Receives the pager position to move to after a related article has been resolved.
     */
    public interface DynamicMove {
        void onPositionChangedTo(int tempPosToChange);
    }
}
