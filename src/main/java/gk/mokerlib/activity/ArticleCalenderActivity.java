/*
 * Shows the toolbar with an up button and, when present, the "Title" extra as its title, then adds
 * one ArticleCalenderFragment into container_cat_article.
 */
package gk.mokerlib.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import gk.mokerlib.R;
import gk.mokerlib.fragment.ArticleCalenderFragment;
import gk.mokerlib.util.SupportUtil;

/** Hosts the articles of one date; the intent's extras are the fragment's arguments. */
public class ArticleCalenderActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_cat);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // setSupportActionBar has just run, so getSupportActionBar is non-null here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String title = getIntent().getStringExtra("Title");
        if (!SupportUtil.isEmptyOrNull(title)) getSupportActionBar().setTitle(title);
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            ArticleCalenderFragment fragment = new ArticleCalenderFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.container_cat_article, fragment).commit();
        }
    }
}
