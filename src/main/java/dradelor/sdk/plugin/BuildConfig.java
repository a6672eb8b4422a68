package dradelor.sdk.plugin;

public final class BuildConfig {

    public static final String APPLICATION_ID = "dradelor.plugin.ixvatra.dialog";
    public static final String BUILD_TYPE = "debug";
    public static final String FLAVOR = "plugin_xy_dialog";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String PLUGIN_CFG_PKG_ID = "0x43";
    public static final String PLUGIN_CFG_PACKAGE = "dradelor.plugin.ixvatra.dialog";
    public static final String PLUGIN_CFG_FLAVOR = "plugin_xy_dialog";
    public static final String PLUGIN_CFG_NAME = "小柚底层弹窗";
    public static final String PLUGIN_CFG_VERSION = "1";
}
