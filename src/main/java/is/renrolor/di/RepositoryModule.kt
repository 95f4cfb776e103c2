package `is`.renrolor.di

import dagger.Binds
import dagger.Module
import `is`.renrolor.data.repository.BatchRepository
import `is`.renrolor.data.repository.BatchRepositoryImpl
import `is`.renrolor.data.repository.FollowUpRepository
import `is`.renrolor.data.repository.FollowUpRepositoryImpl

@Module
abstract class RepositoryModule {
    @Binds abstract fun bindBatchRepository(impl: BatchRepositoryImpl): BatchRepository

    @Binds abstract fun bindFollowUpRepository(impl: FollowUpRepositoryImpl): FollowUpRepository
}
