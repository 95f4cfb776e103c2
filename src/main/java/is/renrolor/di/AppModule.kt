package `is`.renrolor.di

import com.google.gson.Gson
import dagger.Module
import dagger.Provides
import `is`.renrolor.BuildConfig
import `is`.renrolor.data.auth.KenniLogin
import `is`.renrolor.data.network.api.ApiService
import `is`.renrolor.data.network_api.AuthInterceptor
import `is`.renrolor.data.network_api.LogRedaction
import javax.inject.Singleton
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import timber.log.Timber

/**
 * The network stack: API base URL, Gson, the OkHttp client and Retrofit's [ApiService].
 */
@Module
object AppModule {

    /** The configured API base URL (see [KenniLogin.apiBaseUrl]). */
    @Provides
    fun provideBaseUrl(): String = KenniLogin.apiBaseUrl

    @Provides
    @Singleton
    fun provideGson(): Gson = Gson()

    /**
     * Every request carries the stored token ([AuthInterceptor]). Debug builds log each request and
     * answer, secrets masked by [LogRedaction], to Timber.
     */
    @Provides
    @Singleton
    fun provideOkHttpClient(authInterceptor: AuthInterceptor): OkHttpClient =
        OkHttpClient.Builder()
            .addInterceptor(authInterceptor)
            .apply {
                if (BuildConfig.DEBUG) {
                    addInterceptor(
                        HttpLoggingInterceptor { Timber.tag("OkHttp").d(LogRedaction.redact(it)) }.apply {
                            level = HttpLoggingInterceptor.Level.BODY
                            redactHeader("Authorization")
                        }
                    )
                }
            }
            .build()

    @Provides
    @Singleton
    fun provideRetrofit(okHttpClient: OkHttpClient, gson: Gson, baseUrl: String): Retrofit =
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()

    @Provides
    @Singleton
    fun provideApiService(retrofit: Retrofit): ApiService = retrofit.create(ApiService::class.java)
}
