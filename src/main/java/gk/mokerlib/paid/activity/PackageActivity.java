/*
 * Resolves a package id from the intent and asks the paid server for that package's details with
 * the user's id. On success it shows them in a PackageMockFragment placed in
 * paid_package_container. The server's title and image name replace what the intent carried, and
 * any failure shows a toast and closes the screen.
 */
package gk.mokerlib.paid.activity;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;
import java.util.Map;

import app.login.session.LoginManager;
import gk.mokerlib.paid.MockerPaidSdk;
import gk.mokerlib.paid.R;
import gk.mokerlib.paid.fragment.PackageMockFragment;
import gk.mokerlib.paid.model.Package;
import gk.mokerlib.paid.model.PackageInfo;
import gk.mokerlib.paid.util.SupportUtil;

/**
 * One package: its mock tests, loaded from the paid server by the package id ("data" or "cat_id").
 */
public class PackageActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paid_activity_package);
        Package item = (Package) getIntent().getSerializableExtra("data");
        // A serialized Package under data wins; otherwise cat_id is used. With neither extra, the
        // request goes out for id 0.
        int id = item != null ? item.getId() : getIntent().getIntExtra("cat_id", 0);
        String image = getIntent().getStringExtra("image");
        if (item != null) setTitle(item.getTitle());
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(id));
        params.put("user_id", LoginManager.getInstance().getAutoId());
        MockerPaidSdk.getInstance(this).getConfigManager().getData(0, SupportUtil.HOST, "get-package-detail", params,
                (isSuccess, response) -> {
                    // The answer can arrive after the user has left, and nothing is shown then.
                    if (isFinishing()) return;
                    PackageInfo info = null;
                    // A failed call, an empty body or a parse exception all leave info null and
                    // end in the error path below.
                    if (isSuccess && !SupportUtil.isEmptyOrNull(response)) {
                        try {
                            info = MockerPaidSdk.getInstance(this).getGson().fromJson(response, PackageInfo.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (info == null) {
                        Toast.makeText(this, "Error, Please try Again", Toast.LENGTH_SHORT).show();
                        finish();
                        return;
                    }
                    setTitle(info.getTitle());
                    Bundle args = new Bundle();
                    args.putSerializable("data", info);
                    args.putString("image", image);
                    args.putString("image_name", info.getImage());
                    PackageMockFragment fragment = new PackageMockFragment();
                    fragment.setArguments(args);
                    // Allows state loss because the callback may arrive after the activity state
                    // is saved, where a plain commit would throw.
                    getSupportFragmentManager().beginTransaction().replace(R.id.paid_package_container, fragment)
                            .commitAllowingStateLoss();
                });
    }
}
