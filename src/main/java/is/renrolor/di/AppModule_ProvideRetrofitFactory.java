/*
 * Supplies a Retrofit instance to Dagger by delegating to AppModule's provideRetrofit with an
 * OkHttpClient, a Gson and a base URL string, each taken from its own provider on every get call.
 * The result passes through a not-null check, so a null return fails at once instead of spreading
 * into later code.
 */
package is.renrolor.di;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class AppModule_ProvideRetrofitFactory implements Factory<Retrofit> {
    private final Provider<Gson> gsonProvider;
    private final Provider<OkHttpClient> okHttpClientProvider;
    private final Provider<String> baseUrlProvider;

    /**
     * Parameter order here and in create is client, Gson, URL, which differs from the field
     * declaration order; callers must follow the parameter order, since Gson and OkHttpClient
     * providers are not interchangeable.
     */
    private AppModule_ProvideRetrofitFactory(Provider<OkHttpClient> okHttpClientProvider, Provider<Gson> gsonProvider, Provider<String> baseUrlProvider) {
        this.okHttpClientProvider = okHttpClientProvider;
        this.gsonProvider = gsonProvider;
        this.baseUrlProvider = baseUrlProvider;
    }

    @Override
    public Retrofit get() {
        return provideRetrofit(okHttpClientProvider.get(), gsonProvider.get(), baseUrlProvider.get());
    }

    public static AppModule_ProvideRetrofitFactory create(Provider<OkHttpClient> okHttpClientProvider, Provider<Gson> gsonProvider, Provider<String> baseUrlProvider) {
        return new AppModule_ProvideRetrofitFactory(okHttpClientProvider, gsonProvider, baseUrlProvider);
    }

    public static Retrofit provideRetrofit(OkHttpClient okHttpClient, Gson gson, String baseUrl) {
        return Preconditions.checkNotNullFromProvides(
                AppModule.INSTANCE.provideRetrofit(okHttpClient, gson, baseUrl));
    }
}
