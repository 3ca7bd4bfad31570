package in.zensanex.esanjeevaniopd;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "in.zensanex.esanjeevaniopd";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "liveFlav";
  public static final int VERSION_CODE = 24;
  public static final String VERSION_NAME = "1.0.22";
  public static final Boolean DISPLAY_LOG = false;
  public static final String BASE_URL = System.getProperty("opd.base.url", "https://opd-service.example/");
  public static final String BASE_URL_SIGNALR = System.getProperty("opd.signalr.url", "https://opd-service.example/chat");
  public static final String HealthIdCode = "@abdm";
  public static final String DigestKey = "sha256/pinningkeyifany";
  public static final String SourceId = "4";
}
