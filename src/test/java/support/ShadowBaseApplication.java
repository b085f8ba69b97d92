package support;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;

import com.helper.application.BaseApplication;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Android creates the manifest's content providers before Application.onCreate; Robolectric
 * creates them only on first use (robolectric issue 8461). This creates them first, as Android
 * does, so libraries that take their context from a provider (Picasso, the config library) have
 * it during the application's onCreate. It also gives the app's package a signing certificate,
 * as Android does for every installed app; Robolectric gives none.
 */
@Implements(BaseApplication.class)
public class ShadowBaseApplication extends ShadowApplication {
    @RealObject
    private BaseApplication application;

    @Implementation
    protected void onCreate() throws Exception {
        shadowOf(application.getPackageManager()).getInternalMutablePackageInfo(application.getPackageName())
                .signatures = new Signature[]{new Signature("0102")};
        ProviderInfo[] providers = application.getPackageManager()
                .getPackageInfo(application.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo info : providers == null ? new ProviderInfo[0] : providers) {
            ContentProvider provider = (ContentProvider) Class.forName(info.name).getDeclaredConstructor().newInstance();
            provider.attachInfo(application, info);
        }
        reflector(Reflector.class, application).onCreate();
    }

    @ForType(BaseApplication.class)
    interface Reflector {
        @Direct
        void onCreate();
    }
}
