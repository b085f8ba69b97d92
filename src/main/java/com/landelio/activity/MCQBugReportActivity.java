/*
 * Lets the user send a bug report or suggestion, with an email address, about a question. onCreate
 * sets the layout, fills in the HTML title and the saved login email, and reads the question id
 * from the intent. The submit click checks that both fields are filled, then handleSubmit shows a
 * loading dialog and sends a "send-error" request through QuizManager's config manager. The
 * callback closes the dialog and shows a success toast only when the reply parses and its isinsert
 * value equals "Success".
 */
package com.landelio.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.config.config.ConfigManager;
import com.google.gson.JsonSyntaxException;
import com.landelio.bean.MCQSuccessBean;
import com.landelio.util.Logger;
import com.landelio.util.MCQUtil;

import java.util.HashMap;
import java.util.Map;

import quiz.ViewIds;
import quiz.LayoutIds;
import quiz.StringIds;
import quiz.QuizManager;
import app.login.session.LoginManager;

public class MCQBugReportActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText bugReport,email;
    /**
     * HTML text, turned into styled text through MCQUtil.fromHtml in initView.
     */
    String bugTitle = "Found a <b><font color='#3F51B5'>bug?</font></b><br>"
            + "Have a <b><font color='#3F51B5'>suggestion?</font></b><br>"
            + "Else <b><font color='#3F51B5'>share</font></b> your feeling here!";
    private Activity activity;
    /**
     * Question id sent as "question_id"; it is 0 when the intent has no id.
     */
    private int id;

    private void handleSubmit(String report,String email){
        MCQUtil.showDialog(activity, getString(StringIds.loadingMessage));
        // The loading dialog is closed in the network callback, or at once when no request is sent.
        Map<String, String> params = new HashMap<>(4);
        params.put("message", report);
        params.put("email_id", email);
        params.put("question_id", id+"");
        params.put("app_id", getPackageName());
        // No request is sent when QuizManager or its config manager is missing.
        if(QuizManager.getInstance()!=null && QuizManager.getInstance().getConfigManager()!=null ) {
            QuizManager.getInstance().getConfigManager().getData(0, "gk_main_host", "send-error", params,
                    new ConfigManager.OnNetworkCall() {
                        @Override
                        public void onComplete(boolean isSuccess, String message) {
                            MCQUtil.hideDialog();
                            try {
                                // Both a success flag and a non-empty reply are needed; anything
                                // else shows the generic error.
                                if(isSuccess && !MCQUtil.isEmptyOrNull(message)) {
                                    MCQSuccessBean mcqQuestionBean = ConfigManager.getGson().fromJson(message, MCQSuccessBean.class);
                                    if (mcqQuestionBean != null && !MCQUtil.isEmptyOrNull(mcqQuestionBean.getIsinsert()) && mcqQuestionBean.getIsinsert().equalsIgnoreCase("Success")) {
                                        MCQUtil.showToastCentre(activity,"Your Report is submitted successfully");
                                    } else {
                                        MCQUtil.showToastCentre(activity,"Error, please try later.");
                                    }
                                }else{
                                    MCQUtil.showToastCentre(activity,"Error, please try later.");
                                }
                            }catch (JsonSyntaxException e){
                                MCQUtil.showToastCentre(activity,"Error, please try later.");
                                Logger.d(Logger.getClassPath(MCQBugReportActivity.this.getClass(),"handleSubmit"),e.toString());
                            }
                        }
                    });
        } else {
            MCQUtil.hideDialog();
            MCQUtil.showToastCentre(activity,"Error, please try later.");
        }
    }

    private void initData(){
        String questID = getIntent().getStringExtra("question_id");
        // The "question_id" extra is a string, for example "42" gives 42, and an empty or missing
        // extra gives 0.
        id = MCQUtil.isEmptyOrNull(questID)?0:Integer.parseInt(questID);
        if(getSupportActionBar()!=null) {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.getSupportActionBar().setTitle("Bug Report");
        }
    }

    private void initView(){
        TextView textViewName =  findViewById(ViewIds.tvTitle);
        textViewName.setText(MCQUtil.fromHtml(bugTitle));
        bugReport = findViewById(ViewIds.etBugReport);
        email = findViewById(ViewIds.etEmail);
        // The email field is filled in only when QuizManager exists and LoginManager has a
        // non-empty email.
        if(QuizManager.getInstance()!=null && !MCQUtil.isEmptyOrNull(LoginManager.getInstance().getUserEmail()))
            email.setText(LoginManager.getInstance().getUserEmail());

        findViewById(ViewIds.btnSubmit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The report is checked before the email, so if both are empty only the report message
        // shows.
        String report = bugReport.getText().toString();
        if(MCQUtil.isEmptyOrNull(report)){
            Toast.makeText(this,"Please enter the error details.",Toast.LENGTH_LONG).show();
            return;
        }
        String et_email = email.getText().toString();
        if(MCQUtil.isEmptyOrNull(et_email)){
            Toast.makeText(this,"Please enter the email id.",Toast.LENGTH_LONG).show();
            return;
        }

        handleSubmit(report,et_email);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityBugReport);
        activity = this;
        initView();
        initData();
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
