package is.renrolor.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideBaseUrlFactory implements Factory<String> {

    @Override
    public String get() {
        return provideBaseUrl();
    }

    public static AppModule_ProvideBaseUrlFactory create() {
        return new AppModule_ProvideBaseUrlFactory();
    }

    public static String provideBaseUrl() {
        return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideBaseUrl());
    }
}
