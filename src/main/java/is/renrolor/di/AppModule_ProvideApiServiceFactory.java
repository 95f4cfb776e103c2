package is.renrolor.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import is.renrolor.data.network.api.ApiService;
import retrofit2.Retrofit;

public final class AppModule_ProvideApiServiceFactory implements Factory<ApiService> {
    private final Provider<Retrofit> retrofitProvider;

    private AppModule_ProvideApiServiceFactory(Provider<Retrofit> retrofitProvider) {
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public ApiService get() {
        return provideApiService(retrofitProvider.get());
    }

    public static AppModule_ProvideApiServiceFactory create(Provider<Retrofit> retrofitProvider) {
        return new AppModule_ProvideApiServiceFactory(retrofitProvider);
    }

    public static ApiService provideApiService(Retrofit retrofit) {
        return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideApiService(retrofit));
    }
}
