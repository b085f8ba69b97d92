/*
 * Shows subscription plans in several containers (a list inside the activity, a bottom sheet, a
 * daily popup, a top summary card and an expiry popup) and also shows a profile form. Each show
 * method wraps its views in a card object and then calls fetchSubscriptionPlans. The network
 * callback hands the result to the plan list card, or, when showCardView has set awaitingCard, to
 * refreshPlanCards, which can go on to the renewal or daily popup. The fields listCard, topCard,
 * dialog and bottomSheet are shared by all these paths. dismissDialogs closes both kinds of window
 * and drops the list card, so a late result is ignored.
 */
package com.payment.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.helper.util.BaseUtil;
import com.login.util.LoginUtil;
import com.login.util.OnLoginCallback;
import com.payment.activity.PMTStartPaymentActivity;
import com.payment.model.PMTSubscribePlanDataModel;
import com.payment.model.SubscriptionStatus2;

import app.login.session.LoginManager;

import iplocation.Drawables;
import iplocation.Ids;
import iplocation.Layouts;
import iplocation.Styles;

import java.io.Serializable;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SubscriptionDialog {
    private Activity activity;
    private PlanListCard listCard;
    /**
     * Holds whichever centered dialog was shown last (daily popup, expiry popup or profile form);
     * each new one replaces the reference.
     */
    private Dialog dialog;
    private SubscribePlanAdapter planAdapter;
    private BottomSheetDialog bottomSheet;
    private TopCard topCard;
    private TextView expiryText;
    private String source;
    /**
     * True from showCardView until the next plan response arrives, so that response goes to
     * refreshPlanCards and not to the list card.
     */
    private boolean awaitingCard;

    public SubscriptionDialog(Activity activity, String source) {
        this.activity=activity;
        this.source=source;
    }
    /** Showing premium list as recycler Card view */
    public void showPremiumList()
    {
        // The list sits inside the activity's own layout, so its close button is hidden because
        // there is no window to dismiss.
        View root=activity.findViewById(Ids.L2);
        listCard=new PlanListCard(root,activity, source, "premium_list_activity");
        listCard.hideCloseButton();
        fetchSubscriptionPlans();
    }

    /*** Bottom sheet dialog for premium list */
    public void showBottomSheet()
    {
        try{
            if (PaymentPrefs.isPaymentDisabled(activity)) {
                BaseUtil.showToast(activity, "Payment subscription is disabled");
                return;
            }
            // Any failure while building the sheet is rethrown unchecked, whereas the other popups
            // only print the error.
            bottomSheet = new BottomSheetDialog(activity, Styles.a);
            View sheetView = LayoutInflater.from(activity).inflate(Layouts.I, null);
            listCard =new PlanListCard(sheetView,activity, source, "bottom_sheet");
            bottomSheet.setContentView(sheetView);
            bottomSheet.show();
            BottomSheetBehavior<FrameLayout> behavior=bottomSheet.getBehavior();
            // Forced to the expanded state so the whole plan list is visible without dragging the
            // sheet up.
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        } catch (Exception e){
            throw new RuntimeException(e);
        }
        // Fetching only after the list card exists lets the success callback fill it through
        // updateListCard.
        fetchSubscriptionPlans();
    }

    public void showCardDefault(View cardRoot){
        showCardView(cardRoot, null);
    }

    /** Showing subscription details top card view */
    public void showCardView(View cardRoot, TextView expiryTextView)
    {
        if(PaymentPrefs.isPaymentDisabled(activity)){
            if (cardRoot != null) cardRoot.setVisibility(View.GONE);
            return;
        }
        // Routes the next plan response through refreshPlanCards instead of the list card.
        awaitingCard = true;
        expiryText=expiryTextView;
        topCard=new TopCard(cardRoot,activity, source, "card");
        // Unlike the popup cards, this summary card hides itself once the user is subscribed.
        topCard.setHideWhenSubscribed(true);
        PMTSubscribePlanDataModel cachedPlan = PaymentPrefs.getPlanData(activity);
        // Cached plan data fills the card at once, and the network answer replaces it later.
        if (cachedPlan != null) {
            topCard.bindLine1(cachedPlan);
        }
        fetchSubscriptionPlans();
        // Tapping the card opens a screen through PaymentHelper, tagged with the medium "card".
        cardRoot.setOnClickListener(v -> openCardScreen(v));
    }

    /*** Daily popup dialog for premium plans */
    public void showDailyPopup()
    {
        try{
            if (PaymentPrefs.isPaymentDisabled(activity)) {
                BaseUtil.showToast(activity, "Payment subscription is disabled");
                return;
            }
            dialog=new Dialog(activity, Styles.c);
            dialog.setContentView(Layouts.J);
            View dialogView= dialog.findViewById(Ids.F1);
            listCard=new PlanListCard(dialogView,activity, source, "daily_popup");
            dialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
        // The fetch runs even when building the dialog threw an error.
        fetchSubscriptionPlans();
    }

    /**
     * Returns early if payment is disabled, the popup was already marked as shown for this source,
     * popups are suppressed, no status is stored, or the status turns the daily popup off. The
     * parameter hides the source field, so the caller's value is the one checked and marked.
     */
    public void showDailyPopupIfAllowed(String source) {
        if(PaymentPrefs.isPaymentDisabled(activity)) return;
        if (PaymentPrefs.wasDailyPopupShown(activity, source)) return;
        if (PaymentPrefs.isPopupSuppressed(activity)) return;
        SubscriptionStatus2 status = PaymentPrefs.getSubscriptionStatus(activity);
        if (status == null) return;
        if (!status.isDailyPopupEnabled()) return;
        showDailyPopup();
        // Marked after the call returns, whether or not a dialog appeared, because showDailyPopup
        // catches its own errors.
        PaymentPrefs.markDailyPopupShown(activity, source);
    }

    /**
     * Handles a fresh plan response while a card is waiting. The top card is rebound only if it
     * exists and is enabled. Subscribed users then get the expiry line and a possible renewal
     * popup; other users get a possible daily popup.
     */
    public void refreshPlanCards(PMTSubscribePlanDataModel planData) {
        if(PaymentPrefs.isPaymentDisabled(activity)) return;
        if (planData == null) return;
        if(topCard != null && topCard.isEnabled()){
            topCard.bindLine1(planData);
        }
        if(planData.isUserSubscribed()){
            try {
                if(expiryText!=null && expiryText.isEnabled()) {
                    if (planData.getSubscriptionRenewalModel() != null && !TextUtils.isEmpty(planData.getSubscriptionRenewalModel().getExpiryDate())) {
                        String date=planData.getSubscriptionRenewalModel().getExpiryDate();
                        // The expiry date is parsed with the pattern yyyy-MM-dd; if parsing fails
                        // the error is caught, the expiry text stays as it was, and the renewal
                        // check below still runs.
                        DateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                        Date date1 = sdf1.parse(date);
                        String dateStr = PaymentHelper.formatDate(date1);
                        expiryText.setText("Your membership will be expire on " + dateStr);
                        expiryText.setVisibility(View.VISIBLE);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            showRenewalIfNeeded(planData);
        } else {
            showDailyPopupIfAllowed(source);
        }
    }

    /**
     * Shows the expiry popup only when payment is enabled, a status is stored, the renewal model
     * says renewal is due, and it has not been marked as shown.
     */
    private void showRenewalIfNeeded(PMTSubscribePlanDataModel model) {
        if(PaymentPrefs.isPaymentDisabled(activity)) return;
        SubscriptionStatus2 status = PaymentPrefs.getSubscriptionStatus(activity);
        if (status == null) return;
        if (model.getSubscriptionRenewalModel() == null || !model.getSubscriptionRenewalModel().isRenewalDue()) return;
        if (PaymentPrefs.isRenewalShown(activity)) return;
        showExpirePopup(model);
        // Marked only if the popup is actually showing, so a popup that failed to build can be
        // tried again on a later refresh.
        if (dialog != null && dialog.isShowing()) PaymentPrefs.markRenewalShown(activity);
    }

    /**
     * Expects a renewal model with an expiry date; without one (or with a bad date) nothing is
     * shown.
     */
    public void showExpirePopup(PMTSubscribePlanDataModel planData){
        try {
            dialog = new Dialog(activity, Styles.c);
            dialog.setContentView(Layouts.q);
            View view=dialog.findViewById(Ids.E1);
            // The card fills line2 and the user images; hideOnSubscribed stays false, so this
            // popup stays open even for a subscribed user.
            SubscriptionCard card=new SubscriptionCard(view,activity, source, "expire_popup");
            card.bind(planData);
            TextView expiryText = view.findViewById(Ids.S2);
            String date=planData.getSubscriptionRenewalModel().getExpiryDate();
            DateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            Date date1 = sdf1.parse(date);
            String dateStr = PaymentHelper.formatDate(date1);
            expiryText.setText("Your membership will be expire on " + dateStr);
            // The first listener opens a screen through PaymentHelper tagged "expire_popup"; the
            // second closes every dialog.
            view.findViewById(Ids.F).setOnClickListener(v -> openExpirePopup(v));
            view.findViewById(Ids.T).setOnClickListener(v -> onDismissClick(v));
            dialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void openExpirePopup(View v) {
        PaymentHelper.openScreen(activity, "expire_popup");
    }

    private void openCardScreen(View v) {
        PaymentHelper.openScreen(activity, "card");
    }

    /*** Pop up for getting profile details */
    public void showProfileDialog(){
        try {
            dialog = new Dialog(activity, Styles.c);
            dialog.setContentView(Layouts.r);
            View view=dialog.findViewById(Ids.G1);
            String name=PaymentPrefs.getName(activity);
            String email=PaymentPrefs.getEmail(activity);
            String phone=PaymentPrefs.getPhone(activity);

            // A field with a stored value is filled in, disabled and given no key listener, so
            // that value cannot be edited here; empty fields stay editable.
            EditText nameView=view.findViewById(Ids.F2);
            if(!TextUtils.isEmpty(name)){
                nameView.setText(name);
                nameView.setEnabled(false);
                nameView.setKeyListener(null);
            }
            EditText emailView=view.findViewById(Ids.E2);
            if(!TextUtils.isEmpty(email)){
                emailView.setText(email);
                emailView.setEnabled(false);
                emailView.setKeyListener(null);
            }
            EditText phoneView=view.findViewById(Ids.G2);
            if(!TextUtils.isEmpty(phone)){
                phoneView.setText(phone);
                phoneView.setEnabled(false);
                phoneView.setKeyListener(null);
            }
            view.findViewById(Ids.J3).setOnClickListener(v -> onCancelClick(v));
            // The save listener captures the three field views so it reads whatever the user
            // typed.
            view.findViewById(Ids.I3).setOnClickListener(v -> onSaveDetailsClick(nameView,emailView,phoneView,v));
            dialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    private void onDismissClick(View v) {
        try {
            dismissDialogs();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The isShowing check avoids cancelling a dialog that is already gone.
     */
    private void onCancelClick(View view) {
        try {
            if (dialog != null && dialog.isShowing())
                dialog.cancel();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Checks the fields in the order name, email, phone; the first empty one shows its hint as a
     * toast and stops the save. Only when all three have text are they stored through
     * PaymentPrefs, and then the dialog closes.
     */
    private void onSaveDetailsClick(EditText nameView, EditText emailView, EditText phonView, View view) {
        try {
            if (TextUtils.isEmpty(nameView.getText())) {
                BaseUtil.showToast(activity, nameView.getHint().toString());
                return;
            } else if (TextUtils.isEmpty(emailView.getText())) {
                BaseUtil.showToast(activity, emailView.getHint().toString());
                return;
            } else if (TextUtils.isEmpty(phonView.getText())) {
                BaseUtil.showToast(activity, phonView.getHint().toString());
                return;
            }
            PaymentPrefs.setName(activity,nameView.getText().toString());
            PaymentPrefs.setEmail(activity,emailView.getText().toString());
            PaymentPrefs.setPhone(activity,phonView.getText().toString());
            if (dialog != null && dialog.isShowing())
                dialog.cancel();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Plan list wrapper used by the in-activity list, the bottom sheet and the daily popup. It
     * owns the RecyclerView and the progress bar, while the chosen plan is read from the outer
     * planAdapter.
     */
    private class PlanListCard extends TopCard implements View.OnClickListener
    {
        private RecyclerView planList;
        private PMTSubscribePlanDataModel planData;
        private ProgressBar progressBar;

        public PlanListCard(View root, Activity activity, String source, String medium) {
            super(root, activity, source, medium);
            // The close view dismisses every dialog, not only the one holding this card.
            root.findViewById(Ids.T).setOnClickListener(v -> onCloseClick(v));

            planList =root.findViewById(Ids.R2);
            progressBar =root.findViewById(Ids.N2);
            planList.setLayoutManager(new LinearLayoutManager(activity));
            // Both views go to onClick, which tells them apart by id.
            root.findViewById(Ids.Z2).setOnClickListener(this);
            root.findViewById(Ids.E).setOnClickListener(this);
        }

        private void onCloseClick(View v) {
            dismissDialogs();
        }

        private void startPaymentActivity() {
            // Returns silently unless plans are loaded, an adapter exists, and its selection is a
            // valid index into the current plan list.
            if (planData == null || planData.getSubscribePlanModels() == null
                    || planData.getSubscribePlanModels().size() < 1
                    || planAdapter == null || planAdapter.getSelectedPosition() == -1
                    || planData.getSubscribePlanModels().size() <= planAdapter.getSelectedPosition()) {
                return;
            }

            Intent intent = new Intent(activity, PMTStartPaymentActivity.class);
            // The selected plan model is passed as a Serializable extra together with source and
            // medium, and then every dialog is closed.
            intent.putExtra("data", (Serializable) planData.getSubscribePlanModels().get(planAdapter.getSelectedPosition()));
            intent.putExtra("source", source);
            intent.putExtra("medium", medium);
            activity.startActivity(intent);
            dismissDialogs();
        }

        /**
         * Binds the header lines first, then hides the spinner and keeps the data for
         * startPaymentActivity.
         */
        public void updatePlans(PMTSubscribePlanDataModel planData)
        {
            bindLine1(planData);
            if(rootView == null)
                return;
            if (progressBar != null)
                progressBar.setVisibility(View.GONE);
            this.planData = planData;
            // A new adapter is built only for a non-empty list; an empty response leaves any
            // earlier adapter in place.
            if (planList != null && planData.getSubscribePlanModels() != null &&
                    planData.getSubscribePlanModels().size() > 0) {
                planAdapter =new SubscribePlanAdapter(activity, planData);
                planList.setAdapter(planAdapter);
            }

        }

        public void hideCloseButton()
        {
            rootView.findViewById(Ids.T).setVisibility(View.GONE);
        }

        @Override
        public void onClick(View v) {
            // Ids.Z2 opens a fixed terms page in the browser; the other registered view is the pay
            // action.
            if(v.getId()== Ids.Z2){
                BaseUtil.openLinkInBrowserChrome(activity, "https://app.example/ads-free/terms-and-conditions");
            }
            else{
                // Payment needs a login manager, completed registration and a non-empty user id
                // from getFirebaseUserId; without these the user is told to log in first.
                if(LoginManager.getInstance() != null &&
                        LoginManager.getInstance().isRegComplete() &&
                        !TextUtils.isEmpty(LoginManager.getFirebaseUserId(activity))){
                    startPaymentActivity();
                }
                else{
                    BaseUtil.showToast(activity, "Please Login First");
                    if (LoginManager.getInstance() == null) return;
                    LoginManager.getInstance().requireLogin(activity);
                    // A new callback is added on every tap without login; after a successful login
                    // it starts payment only if the card's root view is still enabled.
                    LoginManager.getInstance().addLoginCallback(new OnLoginCallback() {
                        @Override
                        public void onLoginSuccess() {
                            if (activity != null && rootView != null && rootView.isEnabled()) {
                                startPaymentActivity();
                            }
                        }
                        @Override
                        public void onLoginFailure(Exception e) {
                        }
                    });
                }
            }
        }
    }

    /**
     * Adds the HTML first line on top of the fields that SubscriptionCard binds.
     */
    private class TopCard extends SubscriptionCard {
        TextView line1View;
        public TopCard (View root, Activity activity, String source, String medium){
            super(root,activity, source, medium);
            line1View =root.findViewById(Ids.a3);

        }
        /**
         * Sets line1 and then delegates to bind, so the hide-on-subscribe rule applies here too.
         */
        public void bindLine1(PMTSubscribePlanDataModel model)
        {
            if(rootView == null)
                return;
            if (model == null) return;
            line1View.setText(Html.fromHtml(model.getLine1()));
            bind(model);
        }
    }

    /**
     * Extends View only to hold the inflated root and its child views; the GONE and VISIBLE used
     * below are the inherited View constants.
     */
    private class SubscriptionCard extends View {
        protected final View rootView;
        private final TextView line2View;
        protected ImageView userImage1, userImage2;
        protected Activity activity;
        String source;
        String medium;
        /**
         * False by default, so only a card that calls setHideWhenSubscribed(true) disappears for
         * subscribed users.
         */
        private boolean hideOnSubscribed;

        public SubscriptionCard(View itemView, Activity activity, String source, String medium) {
            super(activity);
            rootView=itemView;
            this.activity=activity;
            this.source=source;
            this.medium=medium;
            userImage1 = itemView.findViewById(Ids.H2);
            userImage2 = itemView.findViewById(Ids.I2);
            line2View =itemView.findViewById(Ids.b3);
        }

        public void bind(PMTSubscribePlanDataModel model)
        {
            if(rootView == null)
                return;
            if (model == null) return;
            // When the user is subscribed and this flag is set, the card hides itself, closes any
            // open dialogs and skips the rest of the binding.
            if(model.isUserSubscribed() && hideOnSubscribed){
                hideRoot();
                dismissDialogs();
                return;
            }
            showRoot();
            line2View.setText(Html.fromHtml(model.getLine2(), Html.FROM_HTML_MODE_LEGACY));
            // Loads up to two user images. Each name is used as it is when it parses as a URL;
            // otherwise it is prefixed with the model's image path, so "a.png" becomes
            // getUserImagePath() + "a.png".
            if (model.getUserImages() != null && model.getUserImages().size() > 0) {
                String imageName1=model.getUserImages().get(0);
                String imageSource1 = isValidUrl(imageName1) ? imageName1 : model.getUserImagePath()+imageName1;
                LoginUtil.loadUserImage(imageSource1, userImage1, Drawables.g,false);
                if (model.getUserImages().size() > 1) {
                    String imageName2=model.getUserImages().get(1);
                    String imageSource2 = isValidUrl(imageName2) ? imageName2 : model.getUserImagePath()+imageName2;
                    LoginUtil.loadUserImage(imageSource2, userImage2, Drawables.g,false);
                }
            }
        }

        public void hideRoot(){
            if(rootView != null && hideOnSubscribed) rootView.setVisibility(GONE);
        }

        /**
         * If true, hides the card automatically when user becomes subscribed.
         * Default: false (popup cards stay visible after subscribe).
         */
        public void setHideWhenSubscribed(boolean hide) {
            this.hideOnSubscribed = hide;
        }

        public void showRoot() {
            if(rootView != null) rootView.setVisibility(VISIBLE);
        }
    }
    /**
     * True only if java.net.URL accepts the string with a known protocol and the result also
     * converts to a URI; any exception, including one caused by null, gives false.
     */
    public boolean isValidUrl(String urlString) {
        try {
            URL url = new URL(urlString);
            url.toURI();
            return true;
        } catch (Exception exception) {
            return false;
        }
    }

    private void updateListCard(PMTSubscribePlanDataModel planData) {
        // listCard is null after dismissDialogs, so a response that arrives after the user closed
        // the popup is dropped.
        if(listCard != null) listCard.updatePlans(planData);
    }
    /**
     * Success goes to the top card when one is waiting, otherwise to the list card. Errors close
     * everything.
     */
    private void fetchSubscriptionPlans() {
        PMTNetworkApi.getInstance().getAdsFreePlans(activity, new ApiCallback<PMTSubscribePlanDataModel>() {
            @Override
            public void onSuccess(PMTSubscribePlanDataModel result) {
                if(!awaitingCard){
                    updateListCard(result);
                } else {
                    refreshPlanCards(result);
                }
                // Cleared after every response, so only the first answer after showCardView goes
                // to refreshPlanCards.
                awaitingCard = false;
            }
            @Override
            public void onError(Exception e) {
                // The interface's default error handling runs first, and then every window closes.
                ApiCallback.super.onError(e);
                dismissDialogs();
                awaitingCard = false;
            }
        });
    }

    private void dismissDialogs(){
        try {
            // Each field is copied to a local before it is checked and cancelled, so the check and
            // the call use the same reference; the bottom sheet closes first, then the centered
            // dialog.
            Dialog sheet = bottomSheet;
            if (sheet != null && sheet.isShowing()) sheet.cancel();
            Dialog dlg = dialog;
            if (dlg != null && dlg.isShowing()) dlg.cancel();
            listCard = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
