/*
 * Coordinates native ad loading and image delivery for publishers. load2 builds or reuses one
 * NativeAdLoader per AdLoadListener and starts it. onNativeAdLoaded then queues every uncached
 * icon, cover, privacy and ad-choices image in pendingLoadersByResource, and the listener receives
 * onAdLoaded only once none of its images is still pending. resourceCacheListener resizes assets,
 * drops failed ones and releases finished loaders as the image cache reports each resource.
 * setImage records ImageViews by weak reference per resource; when the resource is cached,
 * bindView hands the view to ImageDownloadManager and onResourceLoaded sets the bitmap, while the
 * public entry points hop to the main thread by re-posting themselves.
 */
package com.bribetra.sdk.nativead;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bribetra.sdk.Ad;
import com.bribetra.sdk.Ad.NativeAdImage;
import com.bribetra.sdk.AdLoadListener;
import com.bribetra.sdk.AdRequest;
import com.bribetra.sdk.errors.sdk.NullContextException;
import com.bribetra.sdk.errors.sdk.SdkException;
import com.bribetra.sdk.errors.sdk.UnknownSdkException;
import com.bribetra.sdk.errors.sdk.usage.InvalidRequestException;
import com.bribetra.sdk.errors.sdk.usage.LinkException;
import com.bribetra.sdk.errors.view.NativeViewNotFoundException;
import com.bribetra.sdk.manager.AdManager;
import com.bribetra.sdk.manager.cache.AdCacheManager;
import com.bribetra.sdk.manager.download.ImageDownloadManager;
import com.bribetra.sdk.manager.download.ImageResourceCache;
import com.bribetra.sdk.manager.load.AdRequestBuilder;
import com.bribetra.sdk.manager.load.AppStateManager;
import com.bribetra.sdk.manager.load.ExtraDataStore;
import com.bribetra.sdk.manager.load.MediationManager;
import com.bribetra.sdk.manager.load.NativeLoadingPolicy;
import com.bribetra.sdk.manager.load.ResourceLoaderRegistry;
import com.bribetra.sdk.manager.load.nativead.NativeAdLoader;
import com.bribetra.sdk.manager.load.nativead.NativeAssetManager;
import com.bribetra.sdk.manager.load.nativead.NativeAssetManager.AssetType;
import com.bribetra.sdk.manager.load.nativead.NativeLoadCallback;
import com.bribetra.sdk.manager.load.placement.cache.PlacementCache;
import com.bribetra.sdk.manager.load.tracking.TrackingManager;
import com.bribetra.sdk.manager.userconsent.UserConsentManager;
import com.bribetra.sdk.mediation.nativead.NativeAd2;
import com.bribetra.sdk.mediation.nativead.NativeAd2.NativeAdAsset;
import com.bribetra.sdk.model.format.AdFormat;
import com.bribetra.sdk.model.resource.ImageResource;
import com.bribetra.sdk.model.resource.SizedImageResource;
import com.bribetra.sdk.util.AppContextHelper;
import com.bribetra.sdk.util.ConfigHelper;
import com.bribetra.sdk.util.ErrorReporter;
import com.bribetra.sdk.util.Logger;
import com.bribetra.sdk.util.MainThreadRunner;
import com.bribetra.sdk.util.config.ConfigChangeDetector;
import com.bribetra.sdk.util.config.ConfigStore;
import com.bribetra.sdk.util.setup.SdkSetup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Page principale du SDK concernant les formats "Native Ads"
 */
public class NativeAdManager implements
        NativeLoadCallback.Listener,
        ImageDownloadManager.ImageDownloadListener {

    /**
     * Lazily created by getInstance; volatile so the double-checked lock there publishes a fully
     * constructed manager to other threads.
     */
    private static volatile NativeAdManager instance = null;
    /**
     * Shared singletons fetched once in the constructor; sdkManager is also handed to every
     * request builder and loading policy built in createLoader.
     */
    private AdManager sdkManager = null;
    private AdCacheManager cacheManager = null;
    /**
     * Builds ImageResources from assets and reports which AssetTypes are available;
     * onNativeAdLoaded uses it to decide which images to download.
     */
    private NativeAssetManager assetManager = null;

    /**
     * Map l'objet écouteur défini par le développeur avec l'objet d'exécution
     * d'une requête native.
     */
    private final Map<AdLoadListener, NativeAdLoader> loadersByListener;

    /**
     * Liste les requêtes (n) natives et les ressources pour chaque requête. Lorsque la ressource
     * est téléchargée, la requête est informée. Une fois que tous les éléments d'une requête ont été
     * téléchargé, cela notifie qu'elle s'est terminée avec succès.
     */
    private final Map<ImageResource, Set<NativeAdLoader>> pendingLoadersByResource;

    /**
     * Associe les ImageViews avec leurs ressources. Si une ressource est téléchargée,
     * l'ImageView reçoit son image.
     */
    private final Map<ImageResource, List<WeakReference<ImageView>>> viewsByResource;
    /**
     * Reverse of viewsByResource for views handed to ImageDownloadManager by bindView; a
     * WeakHashMap, so a collected ImageView drops its entry without explicit cleanup, and
     * onResourceLoaded removes each entry once its bitmap is set.
     */
    private final Map<ImageView, ImageResource> resourceByView;

    /**
     * Attached to every ImageResource this manager creates, so the image cache calls back here on
     * success or failure of each resource, which advances both the pending loaders and the waiting
     * views.
     */
    private ImageResource.ImageResourceListener resourceCacheListener = new ImageResource.ImageResourceListener() {

        /**
         * Appelé lorsqu'une resource a été téléchargée
         */
        @Override
        public final void onResourceCached(ImageResource resource) {

            // Everything is caught here, so a failure in this callback is logged and reported
            // instead of propagating into the cache code that invoked it.
            try {
                // On informe les NativeAdLoader concernés
                synchronized (pendingLoadersByResource) {
                    // Removing the entry first matters: notifyLoaders then checks whether each
                    // loader still waits in any other entry, and this resource must no longer
                    // count.
                    Set<NativeAdLoader> loaders = pendingLoadersByResource.remove(resource);
                    if (loaders != null) {

                        // Adapte les assets à la taille de la ressource
                        for (NativeAdLoader nativeAdLoader : loaders) {
                            // Both icon and cover are offered for every ad; applySizeToAsset only
                            // writes to the asset whose URL matches this resource.
                            for (NativeAd2 nativeAd : nativeAdLoader.getAds(false)) {
                                applySizeToAsset(resource, (NativeAdAsset) nativeAd.getIcon());
                                applySizeToAsset(resource, (NativeAdAsset) nativeAd.getImage());
                            }
                        }

                        // On met à jour les requêtes du cache
                        notifyLoaders(loaders);
                    }
                }

                // On applique l'image sur les vues
                synchronized (viewsByResource) {
                    // Views registered by setImage for this resource; each live one is handed to
                    // bindView, which starts or joins the bitmap download through
                    // ImageDownloadManager.
                    List<WeakReference<ImageView>> listImages = viewsByResource.get(resource);
                    if (listImages != null) {
                        for (WeakReference<ImageView> imageRef : listImages) {
                            ImageView imageView = imageRef.get();
                            if (imageView != null) {
                                bindView(imageView, resource);
                            } else {
                                // A collected view drops the whole entry from the map, but the
                                // loop keeps iterating the list it already holds, so the remaining
                                // live views are still bound.
                                viewsByResource.remove(resource);
                                continue;
                            }
                        }
                        // The entry goes once all views are handed over; from here on, delivery to
                        // those views is tracked in resourceByView.
                        viewsByResource.remove(resource);
                    }
                }

                // Runs after both maps are updated, so dead views and inactive loaders left by
                // this round are released from the image cache.
                pruneCaches();

            } catch (Throwable e) {
                Logger.error("AcmeNative#OnResourceCacheListener.onResourceCached", e);
                ErrorReporter.report(
                        "AcmeNative#OnResourceCacheListener.onResourceCached",
                        AdFormat.NATIVE,
                        e
                );
            }

        }

        /**
         * Appelé lorsqu'une ressource n'a pas pu être téléchargée
         */
        @Override
        public final void onResourceFailed(ImageResource resource) {
            // Failure path: waiting views are forgotten, and each affected ad loses or replaces
            // the matching asset so its loader can still complete without that image.
            try {
                synchronized (viewsByResource) {
                    viewsByResource.remove(resource);
                }

                synchronized (pendingLoadersByResource) {
                    Set<NativeAdLoader> loaders = pendingLoadersByResource.remove(resource);
                    if (loaders != null) {
                        for (NativeAdLoader adLoader : loaders) {
                            // Only ads that reference this resource's URL through one of the four
                            // asset kinds are touched.
                            List<NativeAd2> ads = getAdsForResource(adLoader, resource);
                            for (NativeAd2 ad : ads) {
                                if (isCover(resource, ad)) {
                                    Logger.warn(
                                            "Failed to download cover for '%s' from '%s'. Removing cover from ad."
                                            , ad.getTitle(), ad.getNetworkName());
                                    // The cover is dropped entirely, so the publisher receives the
                                    // ad without an image.
                                    ad.image = null;
                                }
                                if (isIcon(resource, ad)) {
                                    // The icon is kept but flagged, so setImage later draws a
                                    // transparent bitmap instead of waiting on a download.
                                    Logger.warn("Failed to download icon for '%s' from '%s'. Replacing by a transparent pixel."
                                            , ad.getTitle(), ad.getNetworkName());
                                    ((NativeAdAsset) ad.getIcon()).useTransparentPixel = true;
                                }
                                if (isPrivacyIcon(resource, ad)) {
                                    Logger.warn(
                                            "Failed to download video cover for '%s' from '%s'. Removing cover from ad."
                                            , ad.getTitle(), ad.getNetworkName());
                                    // Clearing privacyInfo also stops it from matching this URL in
                                    // later callbacks.
                                    ad.privacyInfo = null;
                                }
                                if (isAdChoicesIcon(resource, ad)) {
                                    Logger.warn(
                                            "Failed to download ad choices icon for '%s' from '%s'. Will not display it for ad."
                                            , ad.getTitle(), ad.getNetworkName()
                                    );
                                    ad.adChoicesIcon = null;
                                }
                            }
                        }

                        // Loaders are still notified after a failure, so a failed image never
                        // blocks onAdLoaded; each loader is reported only if no other resource is
                        // still pending for it.
                        notifyLoaders(loaders);
                    }
                }
            } catch (Throwable e) {
                Logger.error("AcmeNative#OnResourceCacheListener.onResourceCached", e);
                ErrorReporter.report(
                        "AcmeNative#OnResourceCacheListener.onResourceCached",
                        AdFormat.NATIVE,
                        e
                );
            }
        }

        /**
         * Copie la taille de la ressource téléchargée dans l'asset qui pointe vers la même URL
         */
        private void applySizeToAsset(ImageResource resource, NativeAdAsset asset) {
            // A missing asset, an unsized resource, or a resource for a different URL leaves the
            // asset untouched; the URL check is what lets one cached resource be tried against
            // both the icon and the cover.
            if (asset == null) {
                return;
            }

            if (!(resource instanceof SizedImageResource)) {
                return;
            }

            if (!asset.url.equals(resource.url)) {
                return;
            }

            // Example: a cover asset at URL U with unknown size gets width 1200 and height 627
            // from a SizedImageResource for U that carries those dimensions.
            SizedImageResource safeResource = (SizedImageResource) resource;
            asset.width = safeResource.width;
            asset.height = safeResource.height;
        }

        // Collects the loader's ads that use this resource in any of the four roles; an
        // SdkException from getAds yields an empty list, so the failure handler then changes no ad
        // but still notifies the loaders.
        private List<NativeAd2> getAdsForResource(NativeAdLoader adLoader, ImageResource resource) {
            List<NativeAd2> ads = new ArrayList<>();
            try {
                for (NativeAd2 ad : adLoader.getAds(false)) {
                    // On ajoute l'ad uniquement si le bon asset est touché

                    if (isIcon(resource, ad) || isCover(resource, ad) || isPrivacyIcon(resource, ad) || isAdChoicesIcon(resource, ad)) {
                        ads.add(ad);
                    }
                }
            } catch (SdkException e) {
                // On laisse passer
            }

            return ads;
        }

        // An asset matches a resource when its URL string equals the resource's URL; a null asset
        // never matches.
        private boolean isIcon(ImageResource resource, NativeAd2 nativeAd) {
            return nativeAd.getIcon() != null && resource.url.equals(nativeAd.getIcon().getUrl());
        }

        private boolean isCover(ImageResource resource, NativeAd2 nativeAd) {
            return nativeAd.getImage() != null && resource.url.equals(nativeAd.getImage().getUrl());
        }

        // The privacy info's iconUrl is the URL queued for PRIVACY_ICON in onNativeAdLoaded.
        private boolean isPrivacyIcon(ImageResource resource, NativeAd2 nativeAd) {
            return nativeAd.getPrivacyInfo() != null && resource.url.equals(
                    nativeAd.getPrivacyInfo().iconUrl);
        }

        // Compared against the identifier, which is the same string onNativeAdLoaded passes to new
        // ImageResource for this icon.
        private boolean isAdChoicesIcon(ImageResource resource, NativeAd2 nativeAd) {
            return nativeAd.adChoicesIcon != null && resource.url.equals(
                    nativeAd.adChoicesIcon.identifier);
        }

        private void notifyLoaders(Set<NativeAdLoader> loaders) {
            synchronized (pendingLoadersByResource) {
                for (NativeAdLoader loader : loaders) {
                    boolean hasAlreadyBeenDownloaded = true;
                    for (Set<NativeAdLoader> otherLoaders : pendingLoadersByResource.values()) {
                        if (otherLoaders.contains(loader)) {
                            hasAlreadyBeenDownloaded = false;
                            break;
                        }
                    }
                    if (hasAlreadyBeenDownloaded) {
                        notifyLoaded(loader);
                    }
                }
            }
        }

    };

    /**
     * Builds empty tracking maps and grabs the shared managers; state is per instance, so only the
     * instance from getInstance sees loads started through getInstance.
     */
    public NativeAdManager() {
        super();

        loadersByListener = new HashMap<>();

        pendingLoadersByResource = new HashMap<>();
        viewsByResource = new HashMap<>();
        // Weak keys so the manager never keeps a publisher ImageView alive.
        resourceByView = new WeakHashMap<>();

        sdkManager = AdManager.getInstance();
        cacheManager = AdCacheManager.getInstance();
        assetManager = NativeAssetManager.getInstance();
    }

    /**
     * Retourne l'instance unique de la classe (DP Singleton)
     *
     * @return l'instance unique
     */
    public static NativeAdManager getInstance() {
        // Double-checked locking: the unsynchronized read skips the lock once the instance exists,
        // and the second check inside the lock stops two threads from both constructing it.
        if (instance == null) {
            synchronized (NativeAdManager.class) {
                if (instance == null) {
                    instance = new NativeAdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Retourne le loader d'un AdListener, en le créant au besoin
     */
    private synchronized NativeAdLoader createLoader(
            Context context,
            AdRequest adRequest,
            AdLoadListener listener
    ) {
        // A second load2 with the same listener reuses its existing loader instead of building
        // another, so at most one load is tracked per listener; the method lock makes the check
        // and the insert atomic.
        NativeAdLoader loader = this.loadersByListener.get(listener);
        if (loader == null) {
            ConfigStore cs = ConfigStore.getInstance();
            MediationManager mediationManager = MediationManager.getInstance();
            ResourceLoaderRegistry resourceLoaderRegistry = ResourceLoaderRegistry.getInstance(
                    AdFormat.NATIVE
            );
            // Each new loader gets its own PlacementCache, request builder, callback and loading
            // policy, while the other collaborators are process-wide singletons.
            PlacementCache placementCache = new PlacementCache();
            AdRequestBuilder adRequestBuilder = new AdRequestBuilder(
                    AdFormat.NATIVE,
                    this.sdkManager
            );
            TrackingManager trackingManager = TrackingManager.getInstance();
            // The callback ties the publisher's listener to this manager, which receives
            // onNativeAdLoaded and onLoadError through NativeLoadCallback.Listener.
            NativeLoadCallback loadCallback = new NativeLoadCallback(listener, this);
            ExtraDataStore extraDataStore = ExtraDataStore.getInstance();
            NativeLoadingPolicy loadingPolicy = new NativeLoadingPolicy(
                    AdFormat.NATIVE,
                    this.sdkManager,
                    adRequestBuilder,
                    extraDataStore,
                    mediationManager
            );
            UserConsentManager userConsentManager = UserConsentManager.getInstance();
            AppStateManager appStateManager = AppStateManager.getInstance();
            loader = new NativeAdLoader(
                    context,
                    this.sdkManager,
                    cs,
                    loadCallback,
                    mediationManager,
                    placementCache,
                    loadingPolicy,
                    trackingManager,
                    resourceLoaderRegistry,
                    extraDataStore,
                    userConsentManager,
                    appStateManager,
                    adRequest
            );
            this.loadersByListener.put(listener, loader);
        }
        return loader;
    }

    /**
     * Prints the error, then posts onLoadError with the error code through
     * MainThreadRunner.postForListener; with a null callback it only prints. Any exception while
     * reporting is logged and reported rather than thrown.
     */
    private static void notifyLoadError(final SdkException sdkError, final NativeLoadCallback callback) {
        try {
            sdkError.print();
            if (callback != null) {
                MainThreadRunner.postForListener(callback.listener, new Runnable() {
                    @Override
                    public void run() {
                        callback.listener.onLoadError(sdkError.code);
                    }
                });
            }
        } catch (Throwable e) {
            Logger.error("AcmeNative.printSdkError", e);
            ErrorReporter.report("AcmeNative.printSdkError", e);
        }
    }

    /**
     * Moves a view's download registration to a new resource. The previous resource's listener
     * entry is dropped only when no other view still maps to it. A DownloadTask is then submitted
     * only if nobody was listening for the new resource yet, so several views share one download.
     */
    private void bindView(ImageView view, ImageResource imageResource) {
        synchronized (resourceByView) {
            // Enregistre l'image
            ImageDownloadManager imageDownloadManager = ImageDownloadManager.getInstance();

            // Supprime le listener si utilisé pour une autre image
            ImageResource previousResource = resourceByView.remove(view);
            if (previousResource != null && !resourceByView.containsValue(previousResource)) {
                synchronized (imageDownloadManager.listenersByResource) {
                    Set<ImageDownloadManager.ImageDownloadListener> listeners =
                            imageDownloadManager.listenersByResource.get(previousResource);
                    if (listeners != null) {
                        listeners.remove(this);
                        if (listeners.isEmpty()) {
                            imageDownloadManager.listenersByResource.remove(previousResource);
                        }
                    }
                }
            }

            // Lance le téléchargement si aucun listener n'attend encore cette ressource
            synchronized (imageDownloadManager.listenersByResource) {
                Set<ImageDownloadManager.ImageDownloadListener> listeners =
                        imageDownloadManager.listenersByResource.get(imageResource);
                // A missing listener set means no download is in flight for this resource;
                // creating the set and submitting under the same lock keeps two bindings from
                // starting two tasks.
                if (listeners == null) {
                    listeners = new HashSet<>();
                    imageDownloadManager.listenersByResource.put(imageResource, listeners);
                    imageDownloadManager.executor.submit(
                            imageDownloadManager.new DownloadTask(imageResource));
                }
                listeners.add(this);
            }
            // Recorded so onResourceLoaded finds this view when the task completes.
            resourceByView.put(view, imageResource);
        }
    }

    /**
     * Notifie l'éditeur que le chargement d'une ou plusieurs requêtes natives est terminé
     */
    private void notifyLoaded(NativeAdLoader loader) {
        // The callback is captured up front so an error can still be delivered to its listener.
        final NativeLoadCallback cb = loader.callback;
        SdkException sdkError = null;

        try {
            NativeAdLoader finishedLoader;
            synchronized (this.loadersByListener) {
                // The loader is removed before delivery, so a later load2 with the same listener
                // builds a fresh loader in createLoader.
                finishedLoader = this.loadersByListener.remove(cb.listener);
            }

            // getAds(true) supplies the delivered list; when it is empty, neither onAdLoaded nor
            // an error is posted.
            List<NativeAd2> loadedAds = finishedLoader.getAds(true);
            if (!loadedAds.isEmpty()) {
                // Copied into a List<Ad> to match the publisher-facing listener signature.
                final List<Ad> ads = new ArrayList<>(loadedAds);

                MainThreadRunner.postForListener(cb.listener, new Runnable() {
                    @Override
                    public void run() {
                        cb.listener.onAdLoaded(ads);
                    }
                });
            }

        } catch (SdkException se) {
            sdkError = se;
        } catch (Throwable t) {
            sdkError = new UnknownSdkException(t);
            ErrorReporter.report(
                    "AcmeNative.notifyNativeAdLoaded",
                    AdFormat.NATIVE,
                    t
            );
        }

        if (sdkError != null) {
            notifyLoadError(sdkError, cb);
        }
    }

    /**
     * Registers a native asset and loads it
     *
     * @return <code>true</code> if a resource download is ongoing
     */
    private boolean registerImage(NativeAdImage image, NativeAdLoader loader) {
        // Returns true when the image is not yet cached and the loader was queued for it;
        // otherwise the asset is used as is, taking width and height from the resource only when
        // either one is missing.
        boolean hasResourceLoading = false;
        // The resource gets this manager's cache listener before queuing, so its outcome reaches
        // onResourceCached or onResourceFailed.
        SizedImageResource resource = this.assetManager.createResource(image);
        resource.listener = resourceCacheListener;
        if (queueImageResource(resource, loader)) {
            hasResourceLoading = true;
        } else {
            // On vérifie quand même que la taille de l'image soit correcte
            NativeAdAsset asset = (NativeAdAsset) image;
            if (image.getWidth() == null || image.getHeight() == null) {
                asset.width = resource.width;
                asset.height = resource.height;
            }
        }
        return hasResourceLoading;
    }

    /**
     * Registers and queues a native asset to the ImageResourceCache
     *
     * @return <code>true</code> if an image download is ongoing
     */
    private boolean queueImageResource(ImageResource resource, NativeAdLoader loader) {
        // Only uncached resources are queued; a cached one returns false, which lets
        // onNativeAdLoaded count it as ready.
        boolean hasResourceLoading = false;
        ImageResourceCache cache = ImageResourceCache.getInstance();
        if (!cache.isCached(resource)) {
            synchronized (pendingLoadersByResource) {
                hasResourceLoading = true;

                // Pending entries are keyed by the instance getCached returns, the same lookup
                // setImage uses for viewsByResource, so a resource shared by several ads or
                // loaders gets a single entry whose set collects every loader.
                ImageResource cachedImage = cache.getCached(resource);
                Set<NativeAdLoader> loaders = pendingLoadersByResource.get(cachedImage);
                if (loaders == null) {
                    loaders = new HashSet<>();
                    pendingLoadersByResource.put(cachedImage, loaders);
                }
                // Because the value is a set, queuing the same loader twice for one resource
                // leaves one membership, even though onNativeAdLoaded counts each call.
                loaders.add(loader);
            }
        }
        return hasResourceLoading;
    }

    /**
     * Supprime les images et les chargeurs inutilisés.
     */
    private void pruneCaches() {
        // Recherche les ImageViews inactives et les supprime du cache
        ImageResourceCache imageCache = ImageResourceCache.getInstance();
        // First pass: dead weak references are removed, and a resource with no live view left is
        // released from ImageResourceCache and dropped from the map.
        synchronized (viewsByResource) {
            Iterator<Map.Entry<ImageResource, List<WeakReference<ImageView>>>>
                    iterViews = viewsByResource.entrySet().iterator();
            while (iterViews.hasNext()) {
                Map.Entry<ImageResource, List<WeakReference<ImageView>>> entry = iterViews.next();

                List<WeakReference<ImageView>> viewRefs = entry.getValue();
                Iterator<WeakReference<ImageView>> iterViewRefs = viewRefs.iterator();
                while (iterViewRefs.hasNext()) {
                    WeakReference<ImageView> viewRef = iterViewRefs.next();
                    ImageView view = viewRef.get();
                    // Si la vue n'existe plus, on l'enlève
                    if (view == null) {
                        iterViewRefs.remove();
                    }
                }

                // Si la liste d'image est vide alors on supprime le cache
                if (viewRefs.isEmpty()) {
                    imageCache.release(entry.getKey());
                    iterViews.remove();
                }
            }
        }

        // Recherche les chargeurs inactifs et les supprime des chargeurs actifs
        synchronized (pendingLoadersByResource) {
            // Second pass: loaders whose callback is no longer active are removed, and a resource
            // left without a loader is released and dropped in the same way.
            Iterator<Map.Entry<ImageResource, Set<NativeAdLoader>>> iterLoaders
                    = pendingLoadersByResource.entrySet().iterator();
            while (iterLoaders.hasNext()) {
                Map.Entry<ImageResource, Set<NativeAdLoader>> entry = iterLoaders.next();

                Set<NativeAdLoader> loaders = entry.getValue();
                Iterator<NativeAdLoader> iterLoader = loaders.iterator();
                while (iterLoader.hasNext()) {
                    NativeAdLoader loader = iterLoader.next();
                    if (!loader.callback.isActive()) {
                        iterLoader.remove();
                    }
                }

                // Si la liste de loader est vide alors on supprime le cache
                if (loaders.isEmpty()) {
                    imageCache.release(entry.getKey());
                    iterLoaders.remove();
                }
            }
        }
    }

    /**
     * Supprime la requête native de la liste en attente, et libère les ressources associées
     */
    private void dismissLoader(AdLoadListener listener) {
        if (listener == null) {
            return;
        }
        try {
            NativeAdLoader loader = null;

            synchronized (loadersByListener) {
                // Once the loader is removed, onNativeAdLoaded for this listener returns early.
                loader = this.loadersByListener.remove(listener);
            }

            if (loader != null) {
                // On supprime la référence sur l'écouteur afin de ne pas notifier l'éditeur lorsque
                // la ressource a été téléchargée
                NativeLoadCallback cb = loader.callback;
                cb.listener = null;

                ImageResourceCache imageCache = ImageResourceCache.getInstance();
                synchronized (pendingLoadersByResource) {
                    Iterator<Map.Entry<ImageResource, Set<NativeAdLoader>>> iterLoaders
                            = pendingLoadersByResource.entrySet().iterator();
                    while (iterLoaders.hasNext()) {
                        Map.Entry<ImageResource, Set<NativeAdLoader>> entry = iterLoaders.next();

                        if (entry.getValue() == null) {
                            continue;
                        }
                        // The loader is taken out of every pending set, and each set emptied by
                        // this is released from the image cache.
                        if (entry.getValue().remove(loader)) {
                            if (entry.getValue().isEmpty()) {
                                imageCache.release(entry.getKey());
                                iterLoaders.remove();
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            Logger.error("AcmeNative.removeEventListenerAndCancelAllResources", e);
            ErrorReporter.report(
                    "AcmeNative.removeEventListenerAndCancelAllResources",
                    AdFormat.NATIVE,
                    e
            );
        }
    }

    /**
     * Supprime une référence sur la requête native.
     */
    private void destroyAd(Ad ad) {
        // Null, non-native or already destroyed ads are ignored, so dismiss can be called
        // repeatedly.
        if (ad == null) {
            return;
        }
        if (!(ad instanceof NativeAd2)) {
            return;
        }

        try {
            NativeAd2 nativeAd = (NativeAd2) ad;
            if (nativeAd.destroyed) {
                return;
            }

            // Off the main thread, the call is re-posted through the public dismiss, which comes
            // back here on the main thread.
            if (!Looper.getMainLooper().equals(Looper.myLooper())) {
                MainThreadRunner.post(new Runnable() {
                    @Override
                    public void run() {
                        NativeAdManager.this.dismiss(ad);
                    }
                });
                return;
            }

            /**
             * Déréférence de l'annonce du gestionnaire d'actifs
             */
            nativeAd.adapter.unregisterView(ad);

            // On vérifie que les autres annonces du lot sont toutes détruites
            Iterator<NativeAd2> adIt = nativeAd.adapter.getAds().iterator();
            // Ads from one adapter are released together: the adapter is destroyed only when every
            // other ad it returned is already destroyed. Example: in a batch of three where two
            // were dismissed earlier, the third dismissal releases the adapter; the first two only
            // unregistered their views.
            boolean canRelease = true;
            while (canRelease && adIt.hasNext()) {
                NativeAd2 next = adIt.next();
                if (next == nativeAd) {
                    continue;
                }
                canRelease &= next.destroyed;
            }

            if (canRelease) {
                /**
                 * On relâche les ressources du gestionnaire d'actifs.
                 */
                nativeAd.adapter.destroy();
            }

            // This ad is marked destroyed only after the adapter check; the loop skips it by
            // identity because it is not destroyed yet at that point.
            nativeAd.destroy();

            pruneCaches();
        } catch (Throwable e) {
            Logger.error("Acme.Native.internalDestroy", e);
            ErrorReporter.report("Acme.Native.internalDestroy", AdFormat.NATIVE, e);
        }
    }

    /**
     * Charge une/des requête. Les écouteurs seront notifiés en fonction du résultat.
     */
    public final void load2(
            final Context context,
            final AdRequest adRequest,
            final boolean shouldImmediatelyLoadAtStartup,
            final AdLoadListener listener
    ) {
        SdkException sdkError = null;

        try {

            // The context helper is initialised before the thread check, so it also runs on the
            // caller's thread.
            AppContextHelper.init(context);

            // Called off the main thread, the whole load is re-posted with the same arguments, and
            // this call returns without notifying anyone.
            if (!Looper.getMainLooper().equals(Looper.myLooper())) {
                MainThreadRunner.post(new Runnable() {
                    @Override
                    public void run() {
                        NativeAdManager.this.load2(
                                context,
                                adRequest,
                                shouldImmediatelyLoadAtStartup,
                                listener
                        );
                    }
                });
                return;
            }

            Logger.debug("Acme.Native.load()");

            SdkSetup.init();

            // A null context ends as a NullContextException delivered to the listener through the
            // error path below.
            if (context == null) {
                throw new NullContextException("load()");
            }

            // Requests for more than 10 ads are rejected; a count of exactly 10 is allowed.
            if (adRequest.count > 10) {
                throw new InvalidRequestException();
            }

            this.cacheManager.init(context);

            // On vérifie que la configuration ne soit pas périmée.
            ConfigChangeDetector.init(context);
            AdManager.init(context, shouldImmediatelyLoadAtStartup);

            // When the detector reports a change, the cached configuration and the AdManager state
            // are cleared and the configuration is refreshed before the loader is built.
            if (ConfigChangeDetector.hasChanged()) {
                Logger.debug("Configuration changed.");

                ConfigStore.getInstance().clear();
                AdManager.getInstance().clear();

                ConfigHelper.refresh();
                ConfigChangeDetector.reset();
            }

            // Reuses the listener's loader if one is still pending; results come back through the
            // NativeLoadCallback built in createLoader.
            NativeAdLoader newLoader = this.createLoader(context, adRequest, listener);
            newLoader.start();
            this.pruneCaches();

        } catch (SdkException se) {
            sdkError = se;
        } catch (Throwable t) {
            sdkError = new UnknownSdkException(t);
            ErrorReporter.report("AcmeNative.load", AdFormat.NATIVE, t);
        }

        // Errors raised here go to a fresh callback for the same listener, and any loader already
        // registered for that listener is discarded.
        if (sdkError != null) {
            notifyLoadError(sdkError, new NativeLoadCallback(listener, this));

            this.dismissLoader(listener);
        }
    }

    /**
     * Associe une vue native à une annonce donnée.
     */
    public final void link(final ViewGroup viewGroup, Ad ad) {
        try {
            // Argument checks throw IllegalStateException straight to the caller, as does any
            // unchecked exception from checkNotDestroyed; only a debug line is logged first.
            if (viewGroup == null) {
                throw new IllegalStateException("viewGroup must not be null");
            }
            if (ad == null) {
                throw new IllegalStateException("nativeAd must not be null");
            }
            if (!(ad instanceof NativeAd2)) {
                throw new IllegalStateException("invalid nativeAd");
            }
            ((NativeAd2) ad).checkNotDestroyed();
        } catch (RuntimeException e) {
            Logger.debug("Acme.Native.link()");
            throw e;
        }

        try {
            // Validation already ran on the caller's thread; only the registration is re-posted,
            // so a LinkException from a re-posted call is thrown on the main thread instead of to
            // the caller.
            if (!Looper.getMainLooper().equals(Looper.myLooper())) {
                MainThreadRunner.post(new Runnable() {
                    @Override
                    public void run() {
                        NativeAdManager.this.link(viewGroup, ad);
                    }
                });
                return;
            }

            Logger.debug("Acme.Native.link()");
            ((NativeAd2) ad).adapter.registerView(ad, viewGroup);

            pruneCaches();

        } catch (LinkException le) {
            // A LinkException propagates, a missing native view is only printed, and anything else
            // is logged and reported.
            throw le;
        } catch (NativeViewNotFoundException nvnfe) {
            nvnfe.print();
        } catch (Throwable t) {
            Logger.error("Acme.Native.link", t);
            ErrorReporter.report("AcmeNative.link", AdFormat.NATIVE, t);
        }
    }

    /**
     * Unlinks a native ad from a ViewGroup that was linked using {@code link}.
     *
     * @param group If not null, the ad is only unlinked when it is currently linked to this
     *              ViewGroup.
     * @param ad    The ad to unlink.
     */
    public final void unlink(ViewGroup group, Ad ad) {
        if (ad == null) {
            return;
        }
        if (!(ad instanceof NativeAd2)) {
            return;
        }

        try {
            NativeAd2 nativeAd = (NativeAd2) ad;
            if (nativeAd.destroyed) {
                return;
            }

            if (!Looper.getMainLooper().equals(Looper.myLooper())) {
                MainThreadRunner.post(new Runnable() {
                    @Override
                    public void run() {
                        NativeAdManager.this.unlink(group, ad);
                    }
                });
                return;
            }

            // A non-null group acts as a guard: the ad is unregistered only when its binder
            // currently holds that group, compared by identity.
            if (group != null
                    && nativeAd.binder.view != group) {
                return;
            }

            nativeAd.adapter.unregisterView(ad);

        } catch (Throwable t) {
            Logger.error("AcmeNative.unlinkFrom", t);
            ErrorReporter.report("AcmeNative.unlinkFrom", AdFormat.NATIVE, t);
        }
    }

    /**
     * Associates a native asset with a ImageView. The SDK will call
     * {@code ImageView#setImageBitmap} and set the right {@code Bitmap}. Thus, the image set by the
     * user will be removed.
     *
     * @param imageView The imageView to set the image to.
     * @param image     The asset to bind the ImageView to.
     */
    public final void setImage(final ImageView imageView, final NativeAdImage image) {

        try {
            if (!Looper.getMainLooper().equals(Looper.myLooper())) {
                MainThreadRunner.post(new Runnable() {
                    @Override
                    public void run() {
                        NativeAdManager.this.setImage(imageView, image);
                    }
                });
                return;
            }

            Logger.debug("Acme.Native.setImageBitmap()");

            // A null view is ignored; a missing asset or one of another type clears the view's
            // image.
            if (imageView == null) {
                return;
            }

            if (image == null || !(image instanceof NativeAdAsset)) {
                imageView.setImageBitmap(null);
                return;
            }

            NativeAdAsset asset = (NativeAdAsset) image;
            // Set by onResourceFailed for icons whose download failed. It draws a transparent
            // bitmap sized to the asset, using 1 for any unknown dimension; for example, width 80
            // with a null height gives an 80x1 bitmap.
            if (asset.useTransparentPixel) {
                Bitmap bitmap = Bitmap.createBitmap(
                        (image.getWidth() != null ? image.getWidth() : 1),
                        (image.getHeight() != null ? image.getHeight() : 1),
                        Bitmap.Config.ALPHA_8
                );

                Canvas c = new Canvas(bitmap);
                c.drawColor(Color.TRANSPARENT);

                imageView.setImageBitmap(bitmap);
            } else {
                AppContextHelper.init(imageView.getContext());

                // The old bitmap is cleared now; the real one arrives later through
                // onResourceCached, bindView and onResourceLoaded.
                imageView.setImageBitmap(null);

                synchronized (viewsByResource) {
                    // getCached returns the instance the cache holds for this image, so the views
                    // here and the pending loaders in queueImageResource share one key per image.
                    ImageResource resource = this.assetManager.createResource(image);
                    resource.listener = this.resourceCacheListener;

                    ImageResourceCache cache = ImageResourceCache.getInstance();
                    resource = cache.getCached(resource);

                    List<WeakReference<ImageView>> listViews = viewsByResource.get(resource);
                    if (listViews == null) {
                        listViews = new ArrayList<>();
                        viewsByResource.put(resource, listViews);
                    }
                    // Weak references keep the manager from holding publisher views; pruneCaches
                    // drops them once collected.
                    listViews.add(new WeakReference<>(imageView));
                }

                pruneCaches();
            }

        } catch (Throwable e) {
            Logger.error("Acme.Native.setImageBitmap", e);
            ErrorReporter.report("Acme.Native.setImageBitmap", AdFormat.NATIVE, e);
        }
    }

    /**
     * Détruit une requête native. Le SDK est libre de libérer les ressources utilisées par la requête
     * native.
     */
    public final void dismiss(final Ad ad) {
        try {
            Logger.debug("Acme.Native.dismiss()");
            // All work, including the main-thread hop, happens in destroyAd; this wrapper adds the
            // debug log and a last catch.
            this.destroyAd(ad);
        } catch (Throwable e) {
            Logger.error("Acme.Native.dismiss", e);
            ErrorReporter.report("Acme.Native.dismiss", AdFormat.NATIVE, e);
        }
    }

    // *****************************
    //
    // ImageDownloadListener
    //
    // *****************************

    /**
     * <b>Voir NativeAdManager#setImage()</b>
     */
    @Override
    public final void onResourceLoaded(ImageResource imageResource, Bitmap bitmap) {
        try {
            // Synchronize images with the related resource
            synchronized (resourceByView) {
                // Each view whose mapped resource is this exact instance, compared by identity and
                // not equals, gets the bitmap and then loses its mapping, so a view receives a
                // given download once; a view rebound to another resource in the meantime is
                // skipped.
                Iterator<Map.Entry<ImageView, ImageResource>> iterEntry =
                        resourceByView.entrySet().iterator();
                while (iterEntry.hasNext()) {
                    Map.Entry<ImageView, ImageResource> entry = iterEntry.next();

                    if (entry.getValue() != imageResource) {
                        continue;
                    }

                    ImageView imageView = entry.getKey();
                    // A failure on one view is reported without stopping delivery to the other
                    // views.
                    try {
                        // Attache l'image
                        imageView.setImageBitmap(bitmap);
                    } catch (Throwable e) {
                        Logger.error("AcmeNative.setImageBitmap", e);
                        ErrorReporter.report(
                                "AcmeNative.setImageBitmap",
                                AdFormat.NATIVE,
                                e
                        );
                    }
                    iterEntry.remove();
                }
            }
        } catch (Throwable e) {
            Logger.error("AcmeNative.onResourceLoaded", e);
            ErrorReporter.report(
                    "AcmeNative.onResourceLoaded",
                    AdFormat.NATIVE,
                    e
            );
        }
    }

    /**
     * <b>Voir NativeAdManager#setImage()</b>
     */
    @Override
    public final void onResourceLoadFailed(Throwable error) {
        // Only logs and reports; the views keep the empty image setImage gave them, and their
        // resourceByView entries stay.
        Logger.error("AcmeNative.onResourceLoadFailed", error);
        ErrorReporter.report("AcmeNative.onResourceLoadFailed", AdFormat.NATIVE, error);
    }

    // *****************************
    //
    // Request Listener
    //
    // *****************************

    @Override
    public final void onLoadError(AdLoadListener listener, SdkException error) {
        // The loader is discarded first, so its pending image entries are released before the
        // publisher hears of the error.
        this.dismissLoader(listener);
        notifyLoadError(error, new NativeLoadCallback(listener, this));
    }

    @Override
    public final void onNativeAdLoaded(AdLoadListener listener) {
        if (listener == null) {
            return;
        }
        SdkException sdkError = null;

        try {

            // A listener with no pending loader, such as one already dismissed or already
            // delivered, is ignored.
            NativeAdLoader loader = this.loadersByListener.get(listener);
            if (loader == null) {
                return;
            }

            // The count is only compared with zero; later completion is decided by notifyLoaders,
            // not by this number.
            int resourceLoading = 0;
            NativeAssetManager manager = NativeAssetManager.getInstance();
            // noResourceNeeded stays true only when no AssetType is available at all; the ads are
            // then delivered at once without downloading anything.
            boolean noResourceNeeded = true;
            // Images are queued when at least one asset type is available, each only if its own
            // type is. If no type is available, the loader is reported loaded at once.
            for (AssetType assetType : AssetType.all()) {
                if (manager.isAvailable(assetType)) {
                    noResourceNeeded = false;
                    break;
                }
            }

            if (!noResourceNeeded) {
                List<NativeAd2> ads = loader.getAds(false);

                for (NativeAd2 ad : ads) {
                    // Icon and cover go through registerImage, which also fills missing sizes for
                    // images that are already cached; each is queued only when its own asset type
                    // is available.
                    if (ad.getIcon() != null
                            && assetManager.isAvailable(AssetType.ICON)
                            && registerImage(ad.getIcon(), loader)) {
                        resourceLoading++;
                    }
                    if (ad.getImage() != null
                            && assetManager.isAvailable(AssetType.COVER_IMAGE) &&
                            registerImage(ad.getImage(), loader)) {
                        resourceLoading++;
                    }
                    if (ad.getPrivacyInfo() != null
                            && assetManager.isAvailable(AssetType.PRIVACY_ICON)) {
                        NativeAd2.PrivacyInfo privacyInfo = ad.getPrivacyInfo();
                        ImageResource resource = this.assetManager.createResource(privacyInfo);

                        resource.listener = this.resourceCacheListener;
                        if (queueImageResource(resource, loader)) {
                            resourceLoading++;
                        }
                    }
                    // The ad-choices icon is queued whenever it is valid, with no AD_CHOICES_ICON
                    // availability check; its resource takes that type's options and assetManager
                    // configuration instead of going through createResource.
                    if (ad.adChoicesIcon != null && ad.adChoicesIcon.isValid()) {
                        NativeAd2.NativeAdId adChoicesIcon = ad.adChoicesIcon;
                        ImageResource resource = new ImageResource(adChoicesIcon.identifier);
                        resource.options = NativeAssetManager.getOptions(AssetType.AD_CHOICES_ICON);
                        this.assetManager.configure(resource);

                        resource.listener = this.resourceCacheListener;
                        if (queueImageResource(resource, loader)) {
                            resourceLoading++;
                        }
                    }
                }

                // Zero means every image was already cached, so delivery happens now; otherwise
                // the last onResourceCached or onResourceFailed among the queued resources
                // triggers it through notifyLoaders. Example: with the icon cached and the cover
                // not, the count is 1, so delivery waits for the cover.
                if (resourceLoading == 0) {
                    notifyLoaded(loader);
                }
            } else {
                notifyLoaded(loader);
            }

        } catch (SdkException se) {
            sdkError = se;
        } catch (Throwable t) {
            sdkError = new UnknownSdkException(t);
            ErrorReporter.report(
                    "AcmeNative.onNativeAdLoadedListener",
                    AdFormat.NATIVE,
                    t
            );
        }

        // On error the loader is discarded before the listener is told, in the same order as
        // onLoadError.
        if (sdkError != null) {
            this.dismissLoader(listener);

            notifyLoadError(sdkError, new NativeLoadCallback(listener, this));
        }
    }

}
