package com.ironsource.mobilcore;

import android.app.Activity;

/**
 * Stand-in for the ad service. init does nothing; showInterstitial shows nothing and answers a
 * given callback at once with INTERSTITIAL_NOT_SHOWN.
 */
public class MobileCore
{
	public enum LOG_TYPE
	{
		PRODUCTION
	}

	public enum AD_UNITS
	{
		INTERSTITIAL
	}

	public enum AD_UNIT_TRIGGER
	{
		INTERSTITIAL
	}

	public static void init(Activity activity, String devHash, LOG_TYPE logType, AD_UNITS... adUnits)
	{
	}

	public static void showInterstitial(Activity activity, CallbackResponse callback)
	{
		if (callback != null) callback.onConfirmation(AD_UNIT_TRIGGER.INTERSTITIAL, CallbackResponse.TYPE.INTERSTITIAL_NOT_SHOWN);
	}
}
