/*
 * Declares the app's dependency-injection component tree: a singleton root, an activity-retained
 * child that survives configuration changes, and activity, fragment, view, view-with-fragment,
 * view-model and service components beneath them. Each builder module names one child as a
 * subcomponent and binds its Builder to the library's builder type, so a parent that installs the
 * module can create that child. SingletonC installs the ActivityRetainedC and ServiceC builders;
 * ActivityRetainedC installs ActivityC and ViewModelC; ActivityC installs FragmentC and ViewC;
 * FragmentC installs ViewWithFragmentC. Children see their parents' bindings, not the reverse.
 */
package is.renrolor;

import androidx.hilt.work.HiltWrapper_WorkerFactoryModule;

import dagger.Binds;
import dagger.Component;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivitySavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import is.renrolor.di.AppModule;
import is.renrolor.di.CoroutineScopeModule;
import is.renrolor.di.RepositoryModule;
import is.renrolor.notifications.CallbackReminderReceiver_GeneratedInjector;
import is.renrolor.notifications.CallbackReminderWorker_HiltModule;
import is.renrolor.telephony.CallEndedAlertModule;
import is.renrolor.viewmodels.BatchDialerViewModel_HiltModules;
import is.renrolor.viewmodels.BatchListViewModel_HiltModules;
import is.renrolor.viewmodels.FollowUpCallViewModel_HiltModules;
import is.renrolor.viewmodels.FollowUpListViewModel_HiltModules;
import is.renrolor.viewmodels.FollowUpQueueViewModel_HiltModules;
import is.renrolor.viewmodels.PhoneDisclosureViewModel_HiltModules;
import is.renrolor.viewmodels.TokenLoginViewModel_HiltModules;

import jakarta.inject.Singleton;

/**
 * Holder for the nested types only; the private constructor blocks instantiation.
 */
public final class MyApplication_HiltComponents {
  private MyApplication_HiltComponents() {
  }

  @dagger.Module(
      subcomponents = ViewWithFragmentC.class
  )
  interface ViewWithFragmentCBuilderModule {
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  /**
   * Same pattern one level up: installed in ActivityC, it exposes FragmentC.Builder as
   * FragmentComponentBuilder.
   */
  @dagger.Module(
      subcomponents = FragmentC.class
  )
  interface FragmentCBuilderModule {
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  /**
   * Installed in ActivityC, so plain views under an activity get their own ViewC child.
   */
  @dagger.Module(
      subcomponents = ViewC.class
  )
  interface ViewCBuilderModule {
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  /**
   * Installed in ActivityRetainedC, so each ViewModelC is a child of the retained component, not
   * of an activity, and sees retained-scope bindings.
   */
  @dagger.Module(
      subcomponents = ViewModelC.class
  )
  interface ViewModelCBuilderModule {
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  /**
   * Installed in ActivityRetainedC, so every ActivityC is created from a retained parent.
   */
  @dagger.Module(
      subcomponents = ActivityC.class
  )
  interface ActivityCBuilderModule {
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * Installed in SingletonC, making the retained component a direct child of the root.
   */
  @dagger.Module(
      subcomponents = ActivityRetainedC.class
  )
  interface ActivityRetainedCBuilderModule {
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  /**
   * Installed in SingletonC, so services sit directly below the root and not below any activity.
   */
  @dagger.Module(
      subcomponents = ServiceC.class
  )
  interface ServiceCBuilderModule {
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }

  /**
   * Leaf component with no modules and no child builders, so it sees only what FragmentC and its
   * ancestors provide.
   */
  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Implements the fragment view-model factory entry point and the view-with-fragment builder
   * entry point, so both can be pulled from a fragment's component.
   */
  @Subcomponent(
      modules = ViewWithFragmentCBuilderModule.class
  )
  public abstract static class FragmentC implements FragmentComponent, DefaultViewModelFactories.FragmentEntryPoint, ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  @Subcomponent
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * Each BindsModule adds one view model's binding here, and the matching KeyModule sits in
   * ActivityRetainedC; both lists name the same seven view models, so adding a view model means
   * adding it to both.
   */
  @Subcomponent(
      modules = {
          BatchDialerViewModel_HiltModules.BindsModule.class,
          BatchListViewModel_HiltModules.BindsModule.class,
          FollowUpCallViewModel_HiltModules.BindsModule.class,
          FollowUpListViewModel_HiltModules.BindsModule.class,
          FollowUpQueueViewModel_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          PhoneDisclosureViewModel_HiltModules.BindsModule.class,
          TokenLoginViewModel_HiltModules.BindsModule.class
      }
  )
  public abstract static class ViewModelC implements ViewModelComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Also implements MainActivity_GeneratedInjector, through which MainActivity receives its
   * fields. Its builder modules make it the parent of FragmentC and ViewC.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
          FragmentCBuilderModule.class,
          ViewCBuilderModule.class
      }
  )
  public abstract static class ActivityC implements ActivityComponent, DefaultViewModelFactories.ActivityEntryPoint, HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint, FragmentComponentManager.FragmentComponentBuilderEntryPoint, ViewComponentManager.ViewComponentBuilderEntryPoint, GeneratedComponent, MainActivity_GeneratedInjector {
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  @Subcomponent(
      modules = {
          BatchDialerViewModel_HiltModules.KeyModule.class,
          BatchListViewModel_HiltModules.KeyModule.class,
          FollowUpCallViewModel_HiltModules.KeyModule.class,
          FollowUpListViewModel_HiltModules.KeyModule.class,
          FollowUpQueueViewModel_HiltModules.KeyModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          HiltWrapper_ActivitySavedStateHandleModule.class,
          ActivityCBuilderModule.class,
          ViewModelCBuilderModule.class,
          PhoneDisclosureViewModel_HiltModules.KeyModule.class,
          TokenLoginViewModel_HiltModules.KeyModule.class
      }
  )
  @ActivityRetainedScoped
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent, ActivityComponentManager.ActivityComponentBuilderEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Installs no modules, so services see only bindings from SingletonC.
   */
  @Subcomponent
  public abstract static class ServiceC implements ServiceComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  /**
   * Root component with the app-wide modules and the worker-factory and reminder-worker modules,
   * so workers can be built with injected dependencies. It carries both the jakarta and javax
   * Singleton annotations, so a binding scoped with either gets one instance per root component.
   * It implements the injectors for MyApplication and CallbackReminderReceiver.
   */
  @Component(
      modules = {
          AppModule.class,
          ApplicationContextModule.class,
          CallEndedAlertModule.class,
          CallbackReminderWorker_HiltModule.class,
          CoroutineScopeModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          HiltWrapper_WorkerFactoryModule.class,
          ActivityRetainedCBuilderModule.class,
          ServiceCBuilderModule.class,
          RepositoryModule.class
      }
  )
  @Singleton
  @javax.inject.Singleton
  public abstract static class SingletonC implements FragmentGetContextFix.FragmentGetContextFixEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, ServiceComponentManager.ServiceComponentBuilderEntryPoint, SingletonComponent, GeneratedComponent, MyApplication_GeneratedInjector, CallbackReminderReceiver_GeneratedInjector {
  }
}
