package appconfig;

/**
 * Build-wide settings the paid module reads. Debug mode is off in this build.
 */
public class AppConfig {
    private static final AppConfig instance = new AppConfig();

    public static AppConfig getInstance() {
        return instance;
    }

    public boolean isEnableDebugMode() {
        return false;
    }
}
