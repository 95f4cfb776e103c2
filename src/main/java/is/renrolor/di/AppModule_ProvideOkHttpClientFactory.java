package is.renrolor.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import is.renrolor.data.network_api.AuthInterceptor;
import okhttp3.OkHttpClient;

public final class AppModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
    private final Provider<AuthInterceptor> authInterceptorProvider;

    private AppModule_ProvideOkHttpClientFactory(Provider<AuthInterceptor> authInterceptorProvider) {
        this.authInterceptorProvider = authInterceptorProvider;
    }

    @Override
    public OkHttpClient get() {
        return provideOkHttpClient(authInterceptorProvider.get());
    }

    public static AppModule_ProvideOkHttpClientFactory create(Provider<AuthInterceptor> authInterceptorProvider) {
        return new AppModule_ProvideOkHttpClientFactory(authInterceptorProvider);
    }

    public static OkHttpClient provideOkHttpClient(AuthInterceptor authInterceptor) {
        return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideOkHttpClient(authInterceptor));
    }
}
