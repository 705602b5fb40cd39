/*
 * Baldify cross effect: a free, rewarded effect priced at 0.0, drawn with the ic_select drawable
 * it shares with the other Cross effects and Sweat, titled with a fixed English string.
 */
package com.example.asp_win_7.makemeold.oldify.effects;

import com.example.asp_win_7.makemeold.IAB.PurchasableEffect;
import com.example.asp_win_7.makemeold.model.FreeEffectException;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.R;

public class CrossEffectBaldify extends PurchasableEffect {

	/**
	 * Returns the literal 1 for either hd value, where most other effects in this package return
	 * an OldifyModel constant.
	 */
	@Override
	public int getEffectMode(boolean hd) {
		return 1;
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
		return "Baldify";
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
