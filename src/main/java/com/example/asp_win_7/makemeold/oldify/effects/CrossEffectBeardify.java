/*
 * Beardify cross effect: free, rewarded and priced at 0.0, with the shared ic_select drawable and
 * a fixed English title; it differs from the other Cross effects only in its mode and title.
 */
package com.example.asp_win_7.makemeold.oldify.effects;

import com.example.asp_win_7.makemeold.IAB.PurchasableEffect;
import com.example.asp_win_7.makemeold.model.FreeEffectException;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.R;

public class CrossEffectBeardify extends PurchasableEffect {

	/**
	 * Hands back the literal 6 whatever hd is; the four Cross effects are the ones here that use
	 * plain numbers instead of OldifyModel constants.
	 */
	@Override
	public int getEffectMode(boolean hd) {
		return 6;
	}

	@Override
	public int getImageResource() {
		return R.drawable.ic_select;
	}

	@Override
	public double getPrice() throws FreeEffectException {
		return 0.0;
	}

	@Override
	public String getSKU() {
		return "";
	}

	@Override
	public String getTitle() {
		return "Beardify";
	}

	@Override
	public String getyeartext() {
		return null;
	}

	@Override
	public boolean isFree() {
		return true;
	}



	@Override
	public boolean isrewarded() {
		return true;
	}

}
