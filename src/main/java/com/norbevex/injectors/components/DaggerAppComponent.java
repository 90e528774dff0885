package com.norbevex.injectors.components;

import android.app.NotificationManager;
import android.content.Context;
import android.hardware.SensorManager;

import com.norbevex.app.VideoPlayerActivity;
import com.norbevex.app.VideoPlayerActivity_MembersInjector;
import com.norbevex.config.StethoWrapper;
import com.norbevex.config.StethoWrapper_MembersInjector;
import com.norbevex.domain.GetAdvertiseInfoUsecase;
import com.norbevex.domain.GetAdvertiseInfoUsecase_Factory;
import com.norbevex.domain.GetAdvertiseMenuUsecase;
import com.norbevex.domain.GetAdvertiseMenuUsecase_Factory;
import com.norbevex.domain.GetCategoriesUsecase;
import com.norbevex.domain.GetCategoriesUsecase_Factory;
import com.norbevex.domain.GetChangeLiveStatusUsecase;
import com.norbevex.domain.GetChangeLiveStatusUsecase_Factory;
import com.norbevex.domain.GetChangeRoomStatusUsecase;
import com.norbevex.domain.GetChangeRoomStatusUsecase_Factory;
import com.norbevex.domain.GetChannelsUsecase;
import com.norbevex.domain.GetChannelsUsecase_Factory;
import com.norbevex.domain.GetConnectionCheckUsecase;
import com.norbevex.domain.GetConnectionCheckUsecase_Factory;
import com.norbevex.domain.GetDeleteVideoUsecase;
import com.norbevex.domain.GetDeleteVideoUsecase_Factory;
import com.norbevex.domain.GetDynamicListUsecase;
import com.norbevex.domain.GetDynamicListUsecase_Factory;
import com.norbevex.domain.GetHomeDataUsecase;
import com.norbevex.domain.GetHomeDataUsecase_Factory;
import com.norbevex.domain.GetLiveInfoUsecase;
import com.norbevex.domain.GetLiveInfoUsecase_Factory;
import com.norbevex.domain.GetLiveInitUsecase;
import com.norbevex.domain.GetLiveInitUsecase_Factory;
import com.norbevex.domain.GetLiveListUsecase;
import com.norbevex.domain.GetLiveListUsecase_Factory;
import com.norbevex.domain.GetLoginCheckUsecase;
import com.norbevex.domain.GetLoginCheckUsecase_Factory;
import com.norbevex.domain.GetMyVideosUsecase;
import com.norbevex.domain.GetMyVideosUsecase_Factory;
import com.norbevex.domain.GetNewLiveInfoUsecase;
import com.norbevex.domain.GetNewLiveInfoUsecase_Factory;
import com.norbevex.domain.GetNewLiveListUsecase;
import com.norbevex.domain.GetNewLiveListUsecase_Factory;
import com.norbevex.domain.GetNewUpdateLiveTitleUsecase;
import com.norbevex.domain.GetNewUpdateLiveTitleUsecase_Factory;
import com.norbevex.domain.GetNotificationClickedUsecase;
import com.norbevex.domain.GetNotificationClickedUsecase_Factory;
import com.norbevex.domain.GetProfileUseCase;
import com.norbevex.domain.GetProfileUseCase_Factory;
import com.norbevex.domain.GetReportVideoUsecase;
import com.norbevex.domain.GetReportVideoUsecase_Factory;
import com.norbevex.domain.GetSearchVideoUsecase;
import com.norbevex.domain.GetSearchVideoUsecase_Factory;
import com.norbevex.domain.GetStreamConfigUsecase;
import com.norbevex.domain.GetStreamConfigUsecase_Factory;
import com.norbevex.domain.GetStreamerLiveInfoUsecase;
import com.norbevex.domain.GetStreamerLiveInfoUsecase_Factory;
import com.norbevex.domain.GetTrendingVideosUsecase;
import com.norbevex.domain.GetTrendingVideosUsecase_Factory;
import com.norbevex.domain.GetUpdateCheckUsecase;
import com.norbevex.domain.GetUpdateCheckUsecase_Factory;
import com.norbevex.domain.GetUpdateLiveTitleUsecase;
import com.norbevex.domain.GetUpdateLiveTitleUsecase_Factory;
import com.norbevex.domain.GetUploadFormUsecase;
import com.norbevex.domain.GetUploadFormUsecase_Factory;
import com.norbevex.domain.GetUploadTagsUsecase;
import com.norbevex.domain.GetUploadTagsUsecase_Factory;
import com.norbevex.domain.GetUploadVideoUsecase;
import com.norbevex.domain.GetUploadVideoUsecase_Factory;
import com.norbevex.domain.GetVideosByTagUsecase;
import com.norbevex.domain.GetVideosByTagUsecase_Factory;
import com.norbevex.domain.GetVideosInCategoryUsecase;
import com.norbevex.domain.GetVideosInCategoryUsecase_Factory;
import com.norbevex.domain.NewGetFollowersVideosUsecase;
import com.norbevex.domain.NewGetFollowersVideosUsecase_Factory;
import com.norbevex.features.home.NewHomeDataUseCase;
import com.norbevex.features.home.NewHomeDataUseCase_Factory;
import com.norbevex.features.home.NewHomePresenter;
import com.norbevex.features.home.NewHomePresenter_Factory;
import com.norbevex.features.home.NewHomePresenter_MembersInjector;
import com.norbevex.features.home.view.NewHomeFragment;
import com.norbevex.features.home.view.NewHomeFragment_MembersInjector;
import com.norbevex.features.player.model.GetVideoInfosUseCase;
import com.norbevex.features.player.model.GetVideoInfosUseCase_Factory;
import com.norbevex.injectors.modules.AppModule;
import com.norbevex.injectors.modules.AppModule_ProvideActivityNavigatorFactory;
import com.norbevex.injectors.modules.AppModule_ProvideDataRepository$app_playNormalReleaseFactory;
import com.norbevex.injectors.modules.AppModule_ProvideGson$app_playNormalReleaseFactory;
import com.norbevex.injectors.modules.AppModule_ProvideLegacyRetrofit$app_playNormalReleaseFactory;
import com.norbevex.injectors.modules.AppModule_ProvideOkHttpCache$app_playNormalReleaseFactory;
import com.norbevex.injectors.modules.AppModule_ProvideOkHttpClient$app_playNormalReleaseFactory;
import com.norbevex.models.repository.Repository;
import com.norbevex.models.rest.RestDataSource;
import com.norbevex.models.rest.RestDataSource_Factory;
import com.norbevex.mvp.presenters.CategoriesPresenter;
import com.norbevex.mvp.presenters.CategoriesPresenter_Factory;
import com.norbevex.mvp.presenters.CategoryVideosPresenter;
import com.norbevex.mvp.presenters.CategoryVideosPresenter_Factory;
import com.norbevex.mvp.presenters.CategoryVideosPresenter_MembersInjector;
import com.norbevex.mvp.presenters.DynamicPresenter;
import com.norbevex.mvp.presenters.DynamicPresenter_Factory;
import com.norbevex.mvp.presenters.HomePresenter;
import com.norbevex.mvp.presenters.HomePresenter_Factory;
import com.norbevex.mvp.presenters.HomePresenter_MembersInjector;
import com.norbevex.mvp.presenters.LiveChannelsPresenter;
import com.norbevex.mvp.presenters.LiveChannelsPresenter_Factory;
import com.norbevex.mvp.presenters.LiveListPresenter;
import com.norbevex.mvp.presenters.LiveListPresenter_Factory;
import com.norbevex.mvp.presenters.LivePlayerPresenter;
import com.norbevex.mvp.presenters.LivePlayerPresenter_Factory;
import com.norbevex.mvp.presenters.LiveStreamPresenter;
import com.norbevex.mvp.presenters.LiveStreamPresenter_Factory;
import com.norbevex.mvp.presenters.MainPresenter;
import com.norbevex.mvp.presenters.MainPresenter_Factory;
import com.norbevex.mvp.presenters.MainPresenter_MembersInjector;
import com.norbevex.mvp.presenters.MyVideosPresenter;
import com.norbevex.mvp.presenters.MyVideosPresenter_Factory;
import com.norbevex.mvp.presenters.NewFollowersVideosPresenter;
import com.norbevex.mvp.presenters.NewFollowersVideosPresenter_Factory;
import com.norbevex.mvp.presenters.NewFollowersVideosPresenter_MembersInjector;
import com.norbevex.mvp.presenters.TagVideosPresenter;
import com.norbevex.mvp.presenters.TagVideosPresenter_Factory;
import com.norbevex.mvp.presenters.TrendingVideosPresenter;
import com.norbevex.mvp.presenters.TrendingVideosPresenter_Factory;
import com.norbevex.mvp.presenters.VideoDetailsPresenter;
import com.norbevex.mvp.presenters.VideoDetailsPresenter_Factory;
import com.norbevex.mvp.presenters.VideoInfoPresenter;
import com.norbevex.mvp.presenters.VideoInfoPresenter_Factory;
import com.norbevex.mvp.presenters.VideoUploadPresenter;
import com.norbevex.mvp.presenters.VideoUploadPresenter_Factory;
import com.norbevex.services.VideoUploadService;
import com.norbevex.services.VideoUploadService_MembersInjector;
import com.norbevex.ui.activities.MainActivity;
import com.norbevex.ui.activities.MainActivity_MembersInjector;
import com.norbevex.ui.activities.NewLivePlayerActivity;
import com.norbevex.ui.activities.NewLivePlayerActivity_MembersInjector;
import com.norbevex.ui.activities.NewUploadVideoActivity;
import com.norbevex.ui.activities.NewUploadVideoActivity_MembersInjector;
import com.norbevex.ui.fragments.BaseStreamFragment;
import com.norbevex.ui.fragments.BaseStreamFragment_MembersInjector;
import com.norbevex.ui.fragments.CategoriesFragment;
import com.norbevex.ui.fragments.CategoriesFragment_MembersInjector;
import com.norbevex.ui.fragments.CategoriesVideoListFragment;
import com.norbevex.ui.fragments.CategoriesVideoListFragment_MembersInjector;
import com.norbevex.ui.fragments.DynamicListFragment;
import com.norbevex.ui.fragments.DynamicListFragment_MembersInjector;
import com.norbevex.ui.fragments.ExploreFragment;
import com.norbevex.ui.fragments.HomeFragment;
import com.norbevex.ui.fragments.HomeFragment_MembersInjector;
import com.norbevex.ui.fragments.LiveListFragment;
import com.norbevex.ui.fragments.LiveListFragment_MembersInjector;
import com.norbevex.ui.fragments.NewFriendVideosFragment;
import com.norbevex.ui.fragments.NewFriendVideosFragment_MembersInjector;
import com.norbevex.ui.fragments.SentVideosFragment;
import com.norbevex.ui.fragments.SentVideosFragment_MembersInjector;
import com.norbevex.ui.fragments.TagVideosFragment;
import com.norbevex.ui.fragments.TagVideosFragment_MembersInjector;
import com.norbevex.ui.fragments.TrendingVideosFragment;
import com.norbevex.ui.fragments.TrendingVideosFragment_MembersInjector;
import com.norbevex.ui.fragments.TvLiveFragment;
import com.norbevex.ui.fragments.TvLiveFragment_MembersInjector;
import com.norbevex.ui.fragments.VideoDetailsFragment;
import com.norbevex.ui.fragments.VideoDetailsFragment_MembersInjector;
import com.norbevex.ui.fragments.VideoUploadInfoFragment;
import com.norbevex.ui.fragments.VideoUploadInfoFragment_MembersInjector;
import com.norbevex.ui.fragments.WebViewFragment;
import com.norbevex.ui.fragments.WebViewFragment_MembersInjector;
import com.norbevex.utils.ActivityNavigator;
import com.google.gson.Gson;
import com.garrinix.androidcore.injectors.modules.ActivityModule;
import com.garrinix.androidcore.injectors.modules.BaseAppModule;
import com.garrinix.androidcore.injectors.modules.BaseAppModule_ProvideCompositeDisposableFactory;
import com.garrinix.androidcore.injectors.modules.BaseAppModule_ProvideContextFactory;
import com.garrinix.androidcore.injectors.modules.BaseAppModule_ProvideNotificationManagerFactory;
import com.garrinix.androidcore.injectors.modules.BaseAppModule_ProvideSensorManagerFactory;
import com.garrinix.androidcore.injectors.modules.FragmentModule;
import com.garrinix.androidcore.injectors.modules.ServiceModule;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Root component: it can only be obtained through builder(), owns the app-level providers and
 * hands out child components through the two plus methods. Its provider fields are assigned once
 * in initialize() and not reassigned afterwards, so child components created at any later time see
 * the same provider objects.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Unscoped: every get() calls the BaseAppModule's provide method again, with no caching in this
   * class. Several factories below capture this provider and ask the module for the Context
   * whenever they build.
   */
  private Provider<Context> context;

  private MembersInjector<StethoWrapper> stethoWrapperInjector;

  /**
   * Unscoped, so each presenter members injector that reads it asks the module again; this class
   * does not itself share one CompositeDisposable between presenters.
   */
  private Provider<CompositeDisposable> compositeDisposable;

  /**
   * This field and the network fields below are DoubleCheck providers: the wrapped factory runs on
   * the first get() only, and every later call, from any thread, returns that same object.
   */
  private Provider<Gson> gson;

  private Provider<Cache> okHttpCache;

  private Provider<OkHttpClient> okHttpClient;

  private Provider<Retrofit> retrofit;

  /**
   * Left unscoped, but in this class its only consumer is the scoped repository provider, which
   * asks it once, so one RestDataSource backs the Repository.
   */
  private Provider<RestDataSource> restDataSource;

  /**
   * Hub of the graph: every use case factory in the child components captures this provider.
   * Example: two repository.get() calls return the same Repository, while two
   * updateCheckUsecase.get() calls return two distinct use cases that both hold it.
   */
  private Provider<Repository> repository;

  private Provider<ActivityNavigator> activityNavigator;

  /**
   * NotificationManager and SensorManager are unscoped and take the context provider, so each
   * injection that needs one fetches it from the module again.
   */
  private Provider<NotificationManager> notificationManager;

  private Provider<SensorManager> sensorManager;

  /**
   * Sole entry point, since the constructor is private; the caller must set a BaseAppModule on the
   * returned Builder before calling build().
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Sets the injectable fields of the given StethoWrapper; the injector reads the context provider
   * at this moment, not at component creation.
   */
  @Override
  public void inject(StethoWrapper stethoWrapper) {
    stethoWrapperInjector.injectMembers(stethoWrapper);
  }

  /**
   * Each call builds a new ActivityComponentImpl with its own unscoped providers, while the
   * DoubleCheck providers of this root stay shared with it and with every other child.
   */
  @Override
  public ActivityComponent plus(ActivityModule activityModule) {
    return new ActivityComponentImpl(activityModule);
  }

  /**
   * Each call builds a new service component that shares this root's scoped providers, such as the
   * Repository and NotificationManager source.
   */
  @Override
  public ServiceComponent plus(ServiceModule serviceModule) {
    return new ServiceComponentImpl(serviceModule);
  }

  /**
   * Reached only from Builder.build(), after build() has made sure both modules are non-null.
   */
  private DaggerAppComponent(Builder builder) {
    initialize(builder);
  }

  /**
   * Links providers only; no get() is called here, so nothing is constructed yet. Order matters:
   * each create call captures the provider fields passed to it at that moment, so a provider must
   * be assigned before any line that depends on it, or the dependent factory would capture null.
   * Example: okHttpClient needs okHttpCache and context, and retrofit needs gson and okHttpClient,
   * so they are linked in exactly that order.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    this.context = BaseAppModule_ProvideContextFactory.create(builder.baseAppModule);
    // Captures the context provider, which is why context is assigned on the line above.
    this.stethoWrapperInjector = StethoWrapper_MembersInjector.create(context);
    this.compositeDisposable =
        BaseAppModule_ProvideCompositeDisposableFactory.create(builder.baseAppModule);
    this.gson =
        DoubleCheck.provider(AppModule_ProvideGson$app_playNormalReleaseFactory.create(
            builder.appModule));
    // The HTTP cache is built once, with the context provider, and then handed to the OkHttpClient
    // factory below.
    this.okHttpCache =
        DoubleCheck.provider(AppModule_ProvideOkHttpCache$app_playNormalReleaseFactory.create(
            builder.appModule, context));
    // One OkHttpClient for the whole app: besides Retrofit, the video player, live player and live
    // stream injectors below receive this same provider and therefore the same client instance.
    this.okHttpClient =
        DoubleCheck.provider(AppModule_ProvideOkHttpClient$app_playNormalReleaseFactory.create(
            builder.appModule, okHttpCache, context));
    // The first retrofit.get() walks the chain lazily: it builds the Gson, then the Cache from the
    // Context, then the OkHttpClient from that Cache and Context, and finally the Retrofit; later
    // calls return the cached Retrofit without touching the chain.
    this.retrofit =
        DoubleCheck.provider(AppModule_ProvideLegacyRetrofit$app_playNormalReleaseFactory.create(
            builder.appModule, gson, okHttpClient));
    this.restDataSource = RestDataSource_Factory.create(retrofit);
    // Linked after restDataSource so it captures a non-null provider; the app module turns the
    // data source into the Repository that all use cases share.
    this.repository =
        DoubleCheck.provider(AppModule_ProvideDataRepository$app_playNormalReleaseFactory.create(
            builder.appModule, restDataSource));
    // Scoped as well, so every activity and fragment injector below receives the same
    // ActivityNavigator object.
    this.activityNavigator =
        DoubleCheck.provider(AppModule_ProvideActivityNavigatorFactory.create(
            builder.appModule));
    this.notificationManager = BaseAppModule_ProvideNotificationManagerFactory.create(builder.baseAppModule, context);
    this.sensorManager = BaseAppModule_ProvideSensorManagerFactory.create(builder.baseAppModule, context);
  }

  /**
   * Collects the two modules before the component is built: BaseAppModule is mandatory, while
   * AppModule is optional and falls back to a default instance.
   */
  public static final class Builder {
    private BaseAppModule baseAppModule;

    private AppModule appModule;

    private Builder() {}

    /**
     * Preconditions rejects null here with a NullPointerException, so a bad argument fails at the
     * setter rather than later in build().
     */
    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder baseAppModule(BaseAppModule baseAppModule) {
      this.baseAppModule = Preconditions.checkNotNull(baseAppModule);
      return this;
    }

    /**
     * Fills in defaults, then builds; calling build() twice yields two independent components,
     * each with its own set of DoubleCheck-cached objects.
     */
    public AppComponent build() {
      // BaseAppModule has no default, so a missing one fails here with IllegalStateException
      // naming the module class, before any provider is linked.
      if (baseAppModule == null) {
        throw new IllegalStateException(BaseAppModule.class.getCanonicalName() + " must be set");
      }
      // Writes a default AppModule back into this Builder, so the constructor below can read
      // builder.appModule without a null check.
      if (appModule == null) {
        this.appModule = new AppModule();
      }
      return new DaggerAppComponent(this);
    }
  }

  /**
   * Child component for activities; as an inner class it reads the root's providers through
   * DaggerAppComponent.this. None of its own providers are scoped, so each get() on them builds a
   * new use case or presenter, and each injected activity receives its own presenter instance.
   */
  private final class ActivityComponentImpl implements ActivityComponent {
    private final ActivityModule activityModule;

    /**
     * Passed into MainPresenter_Factory, which constructs the presenter and then applies this
     * injector to set its CompositeDisposable field.
     */
    private MembersInjector<MainPresenter> mainPresenterInjector;

    private Provider<GetUpdateCheckUsecase> updateCheckUsecase;

    private Provider<GetAdvertiseMenuUsecase> advertiseMenuUsecase;

    private Provider<GetSearchVideoUsecase> searchVideoUsecase;

    private Provider<GetLoginCheckUsecase> loginCheckUsecase;

    private Provider<MainPresenter> mainPresenter;

    private MembersInjector<MainActivity> mainActivityInjector;

    private MembersInjector<NewUploadVideoActivity> newUploadVideoActivityInjector;

    private Provider<GetVideoInfosUseCase> videoInfosUsecase;

    private Provider<GetNotificationClickedUsecase> notificationClickedUsecase;

    private Provider<GetAdvertiseInfoUsecase> advertiseInfoUsecase;

    private Provider<GetReportVideoUsecase> reportVideoUsecase;

    private Provider<VideoDetailsPresenter> videoDetailsPresenter;

    private MembersInjector<VideoPlayerActivity> videoPlayerActivityInjector;

    private Provider<GetLiveInfoUsecase> liveInfoUsecase;

    private Provider<GetNewLiveInfoUsecase> newLiveInfoUsecase;

    private Provider<LivePlayerPresenter> livePlayerPresenter;

    private MembersInjector<NewLivePlayerActivity> newLivePlayerActivityInjector;

    /**
     * A null ActivityModule fails here with a NullPointerException before any provider is linked.
     */
    private ActivityComponentImpl(ActivityModule activityModule) {
      this.activityModule = Preconditions.checkNotNull(activityModule);
      initialize();
    }

    /**
     * As in the root, each use case provider is linked before the presenter factory that captures
     * it, and each presenter before the injector that captures it.
     */
    @SuppressWarnings("unchecked")
    private void initialize() {
      this.mainPresenterInjector =
          MainPresenter_MembersInjector.create(
              DaggerAppComponent.this.compositeDisposable);
      this.updateCheckUsecase =
          GetUpdateCheckUsecase_Factory.create(DaggerAppComponent.this.repository);
      this.advertiseMenuUsecase =
          GetAdvertiseMenuUsecase_Factory.create(DaggerAppComponent.this.repository);
      this.searchVideoUsecase =
          GetSearchVideoUsecase_Factory.create(DaggerAppComponent.this.repository);
      this.loginCheckUsecase =
          GetLoginCheckUsecase_Factory.create(DaggerAppComponent.this.repository);
      // Builds MainPresenter from four use case providers, each backed by the shared Repository,
      // then runs mainPresenterInjector on the new instance. Injecting two MainActivity objects
      // therefore yields two separate MainPresenters that still reach the one Repository.
      this.mainPresenter =
          MainPresenter_Factory.create(
              mainPresenterInjector,
              updateCheckUsecase,
              advertiseMenuUsecase,
              searchVideoUsecase,
              loginCheckUsecase);
      // MainActivity receives a new MainPresenter, the shared ActivityNavigator and a
      // NotificationManager when inject(MainActivity) runs.
      this.mainActivityInjector =
          MainActivity_MembersInjector.create(
              mainPresenter, DaggerAppComponent.this.activityNavigator, DaggerAppComponent.this.notificationManager);
      // This injector takes the update-check use case provider directly, with no presenter in
      // between.
      this.newUploadVideoActivityInjector =
          NewUploadVideoActivity_MembersInjector.create(updateCheckUsecase, DaggerAppComponent.this.notificationManager);
      this.videoInfosUsecase =
          GetVideoInfosUseCase_Factory.create(DaggerAppComponent.this.repository);
      this.notificationClickedUsecase =
          GetNotificationClickedUsecase_Factory.create(DaggerAppComponent.this.repository);
      this.advertiseInfoUsecase =
          GetAdvertiseInfoUsecase_Factory.create(DaggerAppComponent.this.repository);
      this.reportVideoUsecase =
          GetReportVideoUsecase_Factory.create(DaggerAppComponent.this.repository);
      // Unscoped, so every get() builds a new VideoDetailsPresenter from four fresh use cases; the
      // player activity and any fragment that borrows this provider end up with different
      // instances.
      this.videoDetailsPresenter =
          VideoDetailsPresenter_Factory.create(
              videoInfosUsecase,
              notificationClickedUsecase,
              advertiseInfoUsecase,
              reportVideoUsecase);
      this.videoPlayerActivityInjector =
          VideoPlayerActivity_MembersInjector.create(videoDetailsPresenter, DaggerAppComponent.this.notificationManager, DaggerAppComponent.this.okHttpClient);
      this.liveInfoUsecase =
          GetLiveInfoUsecase_Factory.create(DaggerAppComponent.this.repository);
      this.newLiveInfoUsecase =
          GetNewLiveInfoUsecase_Factory.create(DaggerAppComponent.this.repository);
      // The live player presenter combines two fresh live-info use cases with the app-wide Gson
      // and OkHttpClient.
      this.livePlayerPresenter =
          LivePlayerPresenter_Factory.create(
              liveInfoUsecase, newLiveInfoUsecase, DaggerAppComponent.this.gson, DaggerAppComponent.this.okHttpClient);
      this.newLivePlayerActivityInjector =
          NewLivePlayerActivity_MembersInjector.create(
              livePlayerPresenter, DaggerAppComponent.this.okHttpClient);
    }

    /**
     * Each inject method runs the matching injector on the given activity; a second call on the
     * same activity sets its fields again with newly built presenters.
     */
    @Override
    public void inject(MainActivity mainActivity) {
      mainActivityInjector.injectMembers(mainActivity);
    }

    @Override
    public void inject(NewUploadVideoActivity newUploadVideoActivity) {
      newUploadVideoActivityInjector.injectMembers(newUploadVideoActivity);
    }

    @Override
    public void inject(VideoPlayerActivity videoPlayerActivity) {
      videoPlayerActivityInjector.injectMembers(videoPlayerActivity);
    }

    @Override
    public void inject(NewLivePlayerActivity newLivePlayerActivity) {
      newLivePlayerActivityInjector.injectMembers(newLivePlayerActivity);
    }

    /**
     * Builds a fragment component nested inside this activity component, so fragment factories can
     * capture this activity's providers as well as the root's.
     */
    @Override
    public FragmentComponent plus(FragmentModule fragmentModule) {
      return new FragmentComponentImpl(fragmentModule);
    }

    /**
     * Child of the activity component; it reaches the root through DaggerAppComponent.this and its
     * parent through ActivityComponentImpl.this. Like its parent it scopes nothing, so each
     * fragment injection builds new presenters and use cases.
     */
    private final class FragmentComponentImpl implements FragmentComponent {
      private final FragmentModule fragmentModule;

      private Provider<GetCategoriesUsecase> categoriesUsecase;

      private Provider<CategoriesPresenter> categoriesPresenter;

      private MembersInjector<CategoriesFragment> categoriesFragmentInjector;

      private Provider<GetProfileUseCase> profileUsecase;

      private MembersInjector<WebViewFragment> webViewFragmentInjector;

      private MembersInjector<CategoryVideosPresenter> categoryVideosPresenterInjector;

      private Provider<GetVideosInCategoryUsecase> videosInCategoryUsecase;

      private Provider<CategoryVideosPresenter> categoryVideosPresenter;

      private MembersInjector<CategoriesVideoListFragment>
          categoriesVideoListFragmentInjector;

      private MembersInjector<HomePresenter> homePresenterInjector;

      private Provider<GetHomeDataUsecase> homeDataUsecase;

      private Provider<HomePresenter> homePresenter;

      private MembersInjector<HomeFragment> homeFragmentInjector;

      private MembersInjector<NewHomePresenter> newHomePresenterInjector;

      private Provider<NewHomeDataUseCase> newHomeDataUsecase;

      private Provider<NewHomePresenter> newHomePresenter;

      private MembersInjector<NewHomeFragment> newHomeFragmentInjector;

      private MembersInjector<NewFollowersVideosPresenter>
          newFollowersVideosPresenterInjector;

      private Provider<NewGetFollowersVideosUsecase> newFollowersVideosUsecase;

      private Provider<NewFollowersVideosPresenter> newFollowersVideosPresenter;

      private MembersInjector<NewFriendVideosFragment> newFriendVideosFragmentInjector;

      private Provider<GetTrendingVideosUsecase> trendingVideosUsecase;

      private Provider<TrendingVideosPresenter> trendingVideosPresenter;

      private MembersInjector<TrendingVideosFragment>
          trendingVideosFragmentInjector;

      private Provider<GetChannelsUsecase> channelsUsecase;

      private Provider<LiveChannelsPresenter> liveChannelsPresenter;

      private MembersInjector<TvLiveFragment> tvLiveFragmentInjector;

      private MembersInjector<VideoDetailsFragment> videoDetailsFragmentInjector;

      private Provider<GetDynamicListUsecase> dynamicListUsecase;

      private Provider<GetVideosByTagUsecase> videosByTagUsecase;

      private Provider<DynamicPresenter> dynamicPresenter;

      private MembersInjector<DynamicListFragment> dynamicListFragmentInjector;

      private Provider<GetUploadTagsUsecase> uploadTagsUsecase;

      private Provider<VideoInfoPresenter> videoInfoPresenter;

      private MembersInjector<VideoUploadInfoFragment> videoUploadInfoFragmentInjector;

      private Provider<TagVideosPresenter> tagVideosPresenter;

      private MembersInjector<TagVideosFragment> tagVideosFragmentInjector;

      private Provider<GetMyVideosUsecase> myVideosUsecase;

      private Provider<GetDeleteVideoUsecase> deleteVideoUsecase;

      private Provider<MyVideosPresenter> myVideosPresenter;

      private MembersInjector<SentVideosFragment> sentVideosFragmentInjector;

      private Provider<GetLiveListUsecase> liveListUsecase;

      private Provider<GetNewLiveListUsecase> newLiveListUsecase;

      private Provider<LiveListPresenter> liveListPresenter;

      private MembersInjector<LiveListFragment> liveListFragmentInjector;

      private Provider<GetStreamConfigUsecase> streamConfigUsecase;

      private Provider<GetUpdateLiveTitleUsecase> updateLiveTitleUsecase;

      private Provider<GetNewUpdateLiveTitleUsecase> newUpdateLiveTitleUsecase;

      private Provider<GetLiveInitUsecase> liveInitUsecase;

      private Provider<GetConnectionCheckUsecase> connectionCheckUsecase;

      private Provider<GetChangeLiveStatusUsecase> changeLiveStatusUsecase;

      private Provider<GetStreamerLiveInfoUsecase> streamerLiveInfoUsecase;

      private Provider<GetChangeRoomStatusUsecase> changeRoomStatusUsecase;

      private Provider<LiveStreamPresenter> liveStreamPresenter;

      private MembersInjector<BaseStreamFragment> baseStreamFragmentInjector;

      private FragmentComponentImpl(FragmentModule fragmentModule) {
        // A null FragmentModule fails here with a NullPointerException before any provider is
        // linked.
        this.fragmentModule = Preconditions.checkNotNull(fragmentModule);
        initialize();
      }

      /**
       * Some providers feed more than one presenter, so order matters beyond each presenter's own
       * block: categoriesUsecase is linked first because videoInfoPresenter captures it too, and
       * videosByTagUsecase must precede both dynamicPresenter and tagVideosPresenter.
       */
      @SuppressWarnings("unchecked")
      private void initialize() {
        this.categoriesUsecase =
            GetCategoriesUsecase_Factory.create(DaggerAppComponent.this.repository);
        this.categoriesPresenter =
            CategoriesPresenter_Factory.create(categoriesUsecase);
        this.categoriesFragmentInjector =
            CategoriesFragment_MembersInjector.create(
                categoriesPresenter, DaggerAppComponent.this.activityNavigator);
        // Same construct-then-inject pattern as MainPresenter: this injector sets the
        // CategoryVideosPresenter's CompositeDisposable after the factory constructs it, and the
        // home, new home and followers presenters below follow the same pattern.
        this.categoryVideosPresenterInjector =
            CategoryVideosPresenter_MembersInjector.create(
                DaggerAppComponent.this.compositeDisposable);
        this.videosInCategoryUsecase =
            GetVideosInCategoryUsecase_Factory.create(DaggerAppComponent.this.repository);
        this.categoryVideosPresenter =
            CategoryVideosPresenter_Factory.create(
                categoryVideosPresenterInjector, videosInCategoryUsecase);
        this.categoriesVideoListFragmentInjector =
            CategoriesVideoListFragment_MembersInjector.create(
                categoryVideosPresenter, DaggerAppComponent.this.activityNavigator);
        this.homePresenterInjector =
            HomePresenter_MembersInjector.create(DaggerAppComponent.this.compositeDisposable);
        this.homeDataUsecase =
            GetHomeDataUsecase_Factory.create(DaggerAppComponent.this.repository);
        this.homePresenter =
            HomePresenter_Factory.create(homePresenterInjector, homeDataUsecase);
        this.homeFragmentInjector =
            HomeFragment_MembersInjector.create(homePresenter, DaggerAppComponent.this.activityNavigator);
        this.newHomePresenterInjector = NewHomePresenter_MembersInjector.create(DaggerAppComponent.this.compositeDisposable);
        this.newHomeDataUsecase = NewHomeDataUseCase_Factory.create(DaggerAppComponent.this.repository);
        this.newHomePresenter = NewHomePresenter_Factory.create(newHomePresenterInjector, newHomeDataUsecase);
        this.newHomeFragmentInjector =
            NewHomeFragment_MembersInjector.create(newHomePresenter, DaggerAppComponent.this.activityNavigator);
        this.newFollowersVideosPresenterInjector =
            NewFollowersVideosPresenter_MembersInjector.create(
                DaggerAppComponent.this.compositeDisposable);
        this.newFollowersVideosUsecase =
            NewGetFollowersVideosUsecase_Factory.create(DaggerAppComponent.this.repository);
        this.newFollowersVideosPresenter =
            NewFollowersVideosPresenter_Factory.create(
                newFollowersVideosPresenterInjector, newFollowersVideosUsecase);
        this.newFriendVideosFragmentInjector =
            NewFriendVideosFragment_MembersInjector.create(
                newFollowersVideosPresenter, DaggerAppComponent.this.activityNavigator);
        this.trendingVideosUsecase =
            GetTrendingVideosUsecase_Factory.create(DaggerAppComponent.this.repository);
        this.trendingVideosPresenter =
            TrendingVideosPresenter_Factory.create(trendingVideosUsecase);
        this.trendingVideosFragmentInjector =
            TrendingVideosFragment_MembersInjector.create(
                trendingVideosPresenter, DaggerAppComponent.this.activityNavigator);
        this.channelsUsecase =
            GetChannelsUsecase_Factory.create(DaggerAppComponent.this.repository);
        this.liveChannelsPresenter =
            LiveChannelsPresenter_Factory.create(channelsUsecase);
        // TvLiveFragment receives only its presenter, without the ActivityNavigator that the other
        // list fragments get.
        this.tvLiveFragmentInjector =
            TvLiveFragment_MembersInjector.create(liveChannelsPresenter);
        // Borrows the parent activity's videoDetailsPresenter provider; because that provider is
        // unscoped, this fragment gets its own VideoDetailsPresenter rather than the one injected
        // into the activity.
        this.videoDetailsFragmentInjector =
            VideoDetailsFragment_MembersInjector.create(
                ActivityComponentImpl.this.videoDetailsPresenter,
                DaggerAppComponent.this.sensorManager);
        this.dynamicListUsecase =
            GetDynamicListUsecase_Factory.create(DaggerAppComponent.this.repository);
        this.videosByTagUsecase =
            GetVideosByTagUsecase_Factory.create(DaggerAppComponent.this.repository);
        // DynamicPresenter and TagVideosPresenter both capture videosByTagUsecase, yet each get()
        // still builds a separate use case for each presenter.
        this.dynamicPresenter =
            DynamicPresenter_Factory.create(dynamicListUsecase, videosByTagUsecase);
        this.dynamicListFragmentInjector =
            DynamicListFragment_MembersInjector.create(
                dynamicPresenter, DaggerAppComponent.this.activityNavigator);
        this.uploadTagsUsecase =
            GetUploadTagsUsecase_Factory.create(DaggerAppComponent.this.repository);
        // Mixes levels: two use cases from this component and the update-check provider from the
        // parent activity component, all built on the shared Repository.
        this.videoInfoPresenter =
            VideoInfoPresenter_Factory.create(
                categoriesUsecase,
                uploadTagsUsecase,
                ActivityComponentImpl.this.updateCheckUsecase);
        this.videoUploadInfoFragmentInjector =
            VideoUploadInfoFragment_MembersInjector.create(videoInfoPresenter);
        this.tagVideosPresenter =
            TagVideosPresenter_Factory.create(videosByTagUsecase);
        this.tagVideosFragmentInjector =
            TagVideosFragment_MembersInjector.create(
                DaggerAppComponent.this.activityNavigator, tagVideosPresenter);
        this.myVideosUsecase = GetMyVideosUsecase_Factory.create(DaggerAppComponent.this.repository);
        this.deleteVideoUsecase = GetDeleteVideoUsecase_Factory.create(DaggerAppComponent.this.repository);
        this.myVideosPresenter =
            MyVideosPresenter_Factory.create(myVideosUsecase, deleteVideoUsecase);
        this.sentVideosFragmentInjector =
            SentVideosFragment_MembersInjector.create(
                myVideosPresenter, DaggerAppComponent.this.activityNavigator);
        this.liveListUsecase = GetLiveListUsecase_Factory.create(DaggerAppComponent.this.repository);
        this.newLiveListUsecase = GetNewLiveListUsecase_Factory.create(DaggerAppComponent.this.repository);
        this.liveListPresenter =
            LiveListPresenter_Factory.create(liveListUsecase, newLiveListUsecase);
        this.liveListFragmentInjector =
            LiveListFragment_MembersInjector.create(liveListPresenter);
        this.streamConfigUsecase = GetStreamConfigUsecase_Factory.create(DaggerAppComponent.this.repository);
        this.updateLiveTitleUsecase = GetUpdateLiveTitleUsecase_Factory.create(DaggerAppComponent.this.repository);
        this.newUpdateLiveTitleUsecase =
            GetNewUpdateLiveTitleUsecase_Factory.create(DaggerAppComponent.this.repository);
        this.liveInitUsecase = GetLiveInitUsecase_Factory.create(DaggerAppComponent.this.repository);
        this.connectionCheckUsecase =
            GetConnectionCheckUsecase_Factory.create(DaggerAppComponent.this.repository);
        this.changeLiveStatusUsecase =
            GetChangeLiveStatusUsecase_Factory.create(DaggerAppComponent.this.repository);
        this.streamerLiveInfoUsecase =
            GetStreamerLiveInfoUsecase_Factory.create(DaggerAppComponent.this.repository);
        this.changeRoomStatusUsecase =
            GetChangeRoomStatusUsecase_Factory.create(DaggerAppComponent.this.repository);
        // Each of the eight use cases is a new instance per presenter, all built on the one
        // Repository, while the OkHttpClient is the app-wide client from the root.
        this.liveStreamPresenter =
            LiveStreamPresenter_Factory.create(
                streamConfigUsecase,
                updateLiveTitleUsecase,
                newUpdateLiveTitleUsecase,
                liveInitUsecase,
                connectionCheckUsecase,
                changeLiveStatusUsecase,
                streamerLiveInfoUsecase,
                DaggerAppComponent.this.okHttpClient,
                changeRoomStatusUsecase);
        this.baseStreamFragmentInjector =
            BaseStreamFragment_MembersInjector.create(liveStreamPresenter);
        // No other provider here captures profileUsecase, so it can be linked last;
        // WebViewFragment receives the use case directly, without a presenter.
        this.profileUsecase = GetProfileUseCase_Factory.create(DaggerAppComponent.this.repository);
        this.webViewFragmentInjector =
            WebViewFragment_MembersInjector.create(profileUsecase);
      }

      /**
       * Each inject method runs the matching injector on the given fragment, building that
       * fragment's presenter and use cases at this moment.
       */
      @Override
      public void inject(CategoriesFragment categoriesFragment) {
        categoriesFragmentInjector.injectMembers(categoriesFragment);
      }

      @Override
      public void inject(CategoriesVideoListFragment categoriesVideoListFragment) {
        categoriesVideoListFragmentInjector.injectMembers(categoriesVideoListFragment);
      }

      @Override
      public void inject(HomeFragment homeFragment) {
        homeFragmentInjector.injectMembers(homeFragment);
      }

      @Override
      public void inject(NewHomeFragment homeFragment) {
        newHomeFragmentInjector.injectMembers(homeFragment);
      }

      @Override
      public void inject(NewFriendVideosFragment newFriendVideosFragment) {
        newFriendVideosFragmentInjector.injectMembers(newFriendVideosFragment);
      }

      @Override
      public void inject(TrendingVideosFragment trendingVideosFragment) {
        trendingVideosFragmentInjector.injectMembers(trendingVideosFragment);
      }

      @Override
      public void inject(TvLiveFragment tvLiveFragment) {
        tvLiveFragmentInjector.injectMembers(tvLiveFragment);
      }

      @Override
      public void inject(VideoDetailsFragment videoDetailsFragment) {
        videoDetailsFragmentInjector.injectMembers(videoDetailsFragment);
      }

      /**
       * ExploreFragment has no injector here: the no-op injector leaves the fragment untouched, so
       * the call only fulfils the method FragmentComponent declares.
       */
      @Override
      public void inject(ExploreFragment exploreFragment) {
        MembersInjectors.<ExploreFragment>noOp().injectMembers(exploreFragment);
      }

      @Override
      public void inject(DynamicListFragment dynamicListFragment) {
        dynamicListFragmentInjector.injectMembers(dynamicListFragment);
      }

      @Override
      public void inject(VideoUploadInfoFragment videoUploadInfoFragment) {
        videoUploadInfoFragmentInjector.injectMembers(videoUploadInfoFragment);
      }

      @Override
      public void inject(TagVideosFragment tagVideosFragment) {
        tagVideosFragmentInjector.injectMembers(tagVideosFragment);
      }

      @Override
      public void inject(SentVideosFragment sentVideosFragment) {
        sentVideosFragmentInjector.injectMembers(sentVideosFragment);
      }

      @Override
      public void inject(LiveListFragment liveListFragment) {
        liveListFragmentInjector.injectMembers(liveListFragment);
      }

      @Override
      public void inject(BaseStreamFragment baseStreamFragment) {
        baseStreamFragmentInjector.injectMembers(baseStreamFragment);
      }

      @Override
      public void inject(WebViewFragment webViewFragment) {
        webViewFragmentInjector.injectMembers(webViewFragment);
      }
    }
  }

  /**
   * Child component for services; like the activity component it is an inner class of the root and
   * scopes nothing, so each service injection gets a new VideoUploadPresenter and new use cases.
   */
  private final class ServiceComponentImpl implements ServiceComponent {
    private final ServiceModule serviceModule;

    private Provider<GetUploadFormUsecase> uploadFormUsecase;

    private Provider<GetUploadVideoUsecase> uploadVideoUsecase;

    private Provider<VideoUploadPresenter> videoUploadPresenter;

    private MembersInjector<VideoUploadService> videoUploadServiceInjector;

    /**
     * A null ServiceModule fails here with a NullPointerException before any provider is linked.
     */
    private ServiceComponentImpl(ServiceModule serviceModule) {
      this.serviceModule = Preconditions.checkNotNull(serviceModule);
      initialize();
    }

    @SuppressWarnings("unchecked")
    private void initialize() {
      this.uploadFormUsecase = GetUploadFormUsecase_Factory.create(DaggerAppComponent.this.repository);
      this.uploadVideoUsecase = GetUploadVideoUsecase_Factory.create(DaggerAppComponent.this.repository);
      // Both upload use cases are linked first so the presenter factory captures non-null
      // providers; each presenter built gets its own pair, backed by the shared Repository.
      this.videoUploadPresenter =
          VideoUploadPresenter_Factory.create(uploadFormUsecase, uploadVideoUsecase);
      // VideoUploadService receives the presenter and a NotificationManager taken from the root's
      // context-based provider.
      this.videoUploadServiceInjector =
          VideoUploadService_MembersInjector.create(videoUploadPresenter, DaggerAppComponent.this.notificationManager);
    }

    /**
     * Builds the presenter and its use cases at this moment and sets them, with the
     * NotificationManager, into the given service.
     */
    @Override
    public void inject(VideoUploadService videoUploadService) {
      videoUploadServiceInjector.injectMembers(videoUploadService);
    }

    /**
     * Runs a no-op injector on the given module and returns that same object; no component is
     * created and no provider is touched.
     */
    @Override public ServiceModule plus(ServiceModule serviceModule) {
      MembersInjectors.<ServiceModule>noOp().injectMembers(serviceModule);
      return serviceModule;
    }
  }
}
