package com.ironsource.mobilcore;

/**
 * Stand-in for the ad service's callback: told what became of an interstitial.
 */
public interface CallbackResponse
{
	enum TYPE
	{
		INTERSTITIAL_NOT_SHOWN
	}

	void onConfirmation(MobileCore.AD_UNIT_TRIGGER trigger, TYPE type);
}
