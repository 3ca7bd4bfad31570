/*
 * Builds one shared Retrofit instance aimed at BuildConfig.BASE_URL. It uses Gson conversion,
 * delivers callbacks on the main thread, and runs on an OkHttp client with 30-second timeouts and
 * body logging in debug builds. getApiInterface and getRetrofitBuilder both create it lazily on
 * first use and then reuse the static field, so the first call builds it and later calls get the
 * same object. On API levels below 22 the client builder also gets a TLS 1.2 socket factory backed
 * by the platform trust store, plus an ordered list of connection specs.
 */
package in.zensanex.esanjeevaniopd.server;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import in.zensanex.esanjeevaniopd.BuildConfig;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.TlsVersion;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestClient {

    /**
     * Public and mutable: nulling or replacing it changes what both getters build or return next.
     */
    public static Retrofit retrofit;

    public static WebServices getApiInterface() {
            if (retrofit == null) {
                retrofit = new Retrofit.Builder()
                        .baseUrl(BuildConfig.BASE_URL)
                        .addConverterFactory(GsonConverterFactory.create())
                        .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                        .client(httpClient().build())
                        .build();
        }
        // Only the Retrofit instance is cached; create returns a new service proxy on each call.
        return retrofit.create(WebServices.class);
    }
    public static Retrofit getRetrofitBuilder() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BuildConfig.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .client(httpClient().build())
                    .build();
        }
        return retrofit;
    }


    /**
     * On any exception it prints the stack trace and returns null, and the callers' build() call
     * then throws NullPointerException.
     */
    private static OkHttpClient.Builder httpClient() {
        try {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            // BODY logs headers and bodies of requests and responses; NONE turns logging off in
            // release builds.
            logging.level(BuildConfig.DEBUG ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
            httpClient.readTimeout(30, TimeUnit.SECONDS);
            httpClient.connectTimeout(30, TimeUnit.SECONDS);
            httpClient.writeTimeout(30, TimeUnit.SECONDS);
            // add logging as last interceptor
            httpClient.addInterceptor(logging);
            // Returns the same builder, changed only on API levels below 22.
            return enableTls12OnPreLollipop(httpClient);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public static OkHttpClient.Builder enableTls12OnPreLollipop(OkHttpClient.Builder client) {
        // Levels below 22 are Android 5.0 and earlier, where TLS 1.2 is not enabled by default on
        // every socket.
        if (Build.VERSION.SDK_INT < 22) {
            try {
                SSLContext sc = SSLContext.getInstance("SSL");

                // Use the platform's default trust store for certificate validation
                TrustManagerFactory trustManagerFactory =
                        TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the system's default certificate
                // authorities.
                trustManagerFactory.init((KeyStore) null);
                TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

                sc.init(null, trustManagers, new SecureRandom());
                // The context's factory is wrapped in TLS12SocketFactory. OkHttp also needs the
                // matching X509TrustManager, taken as the first manager the default factory
                // returns.
                client.sslSocketFactory(new TLS12SocketFactory(sc.getSocketFactory()), (X509TrustManager) trustManagers[0]);

                ConnectionSpec cs = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                        .tlsVersions(TlsVersion.TLS_1_2)
                        .build();

                ConnectionSpec cs1 = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                        .tlsVersions(TlsVersion.TLS_1_1)
                        .build();

                // List order sets preference: TLS 1.2 first, then TLS 1.1, then OkHttp's
                // compatible spec for older servers.
                List<ConnectionSpec> specs = new ArrayList<>();
                specs.add(cs);
                specs.add(cs1);
                specs.add(ConnectionSpec.COMPATIBLE_TLS);

                client.connectionSpecs(specs);

            } catch (Exception exc) {
                // On failure the builder is still returned, possibly without some of these TLS
                // settings, so the client builds with whatever was applied before the error.
                Log.e("OkHttpTLSCompat", "Error while setting TLS 1.2", exc);
            }
        }
        return client;
    }
}
