// Stand-in for the Unity Ads SDK: listener of the placements.
package com.unity3d.ads.mediation;

import com.unity3d.ads.UnityAds;

/**
 * Readiness, playback, error, click and state events, each for a placement id.
 */
public interface IUnityAdsExtendedListener {

    void onUnityAdsReady(String placementId);

    void onUnityAdsStart(String placementId);

    void onUnityAdsFinish(String placementId, UnityAds.FinishState result);

    void onUnityAdsError(UnityAds.UnityAdsError error, String placementId);

    void onUnityAdsClick(String placementId);

    void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState oldState, UnityAds.PlacementState newState);
}
