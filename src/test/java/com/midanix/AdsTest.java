/*
 * Builds AdsPrefs afresh in each test, sometimes after storing ad metadata, and checks the
 * interstitial gate, its retry count, an empty banner slot and the native list adapter. A shared
 * listener counts interstitial events in counts, and a bare Activity serves as the host for every
 * ad call.
 */
package com.midanix;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.config.config.ConfigPreferences;
import com.midanix.adapter.NativeAdsListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Ads answer "no fill": every ad path takes its no-ad branch and the screen goes on. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private Application app;
    private Activity activity;
    /**
     * Index 0 counts loaded ads, 1 failed requests and 2 closes.
     */
    private final int[] counts = new int[3];
    private final InterstitialAdManager.InterstitialListener listener = new InterstitialAdManager.InterstitialListener() {
        public void onAdLoaded() { counts[0]++; }
        public void onAdRequestFail() { counts[1]++; }
        public void onAdClose() { counts[2]++; }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void metadata(String type) {
        // Stores metadata that enables only the given ad type, with status true and ad unit
        // "unit".
        ConfigPreferences.setAdsMetadata(app, "{\"adsTypeProperty\":{\"" + type + "\":{\"status\":true,\"adUnitId\":\"unit\"}}}");
    }

    @Test
    public void interstitialGateGoesOnOnceWhenNoAdIsLoaded() {
        // The constructed object is discarded and then reached through getInstance, so
        // construction itself has to register the instance.
        new AdsPrefs(app, false, app.getPackageName());
        // With no ad loaded, the gate is expected to report one request failure and no close, and
        // to leave the activity open.
        AdsPrefs.getInstance().getInterstitialAdManager().showWithListener(activity, false, "click", listener);
        assertEquals(1, counts[1]);
        assertEquals(0, counts[2]);
        assertFalse(activity.isFinishing());

        // The plain show overload, with no listener, is expected to finish the activity when there
        // is no ad.
        AdsPrefs.getInstance().getInterstitialAdManager().show(activity, "click");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void interstitialNoFillIsRetriedThenReported() {
        metadata("interstitialTypeMetadataProperty");
        // A max retry count of 1 allows one retry, so idling the looper gives the first failure
        // plus one retry, which makes two failures.
        new AdsPrefs(app, false, app.getPackageName()).getConfig().setMaxRetryCount(1);
        InterstitialAdManager manager = AdsPrefs.getInstance().getInterstitialAdManager();
        manager.setListener(listener);
        shadowOf(getMainLooper()).idle();
        assertEquals(2, counts[1]);
        assertFalse(manager.isAdReady());
    }

    @Test
    public void bannerSlotStaysEmptyOnNoFill() {
        metadata("bannerTypeMetadataProperty");
        new AdsPrefs(app, false, app.getPackageName());
        RelativeLayout slot = new RelativeLayout(activity);
        AdsPrefs.getInstance().showSmartBanner(slot, activity, "default");
        shadowOf(getMainLooper()).idle();
        assertEquals(0, slot.getChildCount());
    }

    @Test
    public void nativeListBindsRowsAtTheirPositionsAndSlotsAds() {
        new AdsPrefs(app, false, app.getPackageName());
        BaseAdModelClass ad = new BaseAdModelClass();
        ad.setModelId(1);
        // Only the third item has model id 1, which the adapter treats as an ad slot, as the
        // TYPE_AD check for position 2 confirms.
        List<BaseAdModelClass> items = new ArrayList<>(Arrays.asList(new BaseAdModelClass(), new BaseAdModelClass(), ad, new BaseAdModelClass()));
        List<Integer> bound = new ArrayList<>();
        int[] loadMore = new int[1];
        // The last constructor argument counts load-more requests in loadMore[0].
        NativeAdsListAdapter adapter = new NativeAdsListAdapter(activity, items, android.R.layout.simple_list_item_1, () -> loadMore[0]++) {
            protected void onAbstractBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                bound.add(position);
            }

            protected RecyclerView.ViewHolder onAbstractCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
                };
            }
        };
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Measures and lays out by hand at 480 by 800, so the RecyclerView creates and binds its
        // rows inside the test.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        // Content rows 0, 1 and 3 reach onAbstractBindViewHolder; the ad slot at 2 does not.
        assertEquals(Arrays.asList(0, 1, 3), bound);
        assertEquals(NativeAdsListAdapter.TYPE_AD, adapter.getItemViewType(2));
        // With no ad filled, the ad row has zero height, and load more has been asked for once.
        assertEquals(0, list.findViewHolderForAdapterPosition(2).itemView.getHeight());
        assertEquals(1, loadMore[0]);
    }
}
