/*
 * Fatify cross effect, set up like the other Cross effects: free, rewarded, price 0.0, shared
 * ic_select drawable and a fixed English title, with only the mode and title telling it apart.
 */
package com.example.asp_win_7.makemeold.oldify.effects;

import com.example.asp_win_7.makemeold.IAB.PurchasableEffect;
import com.example.asp_win_7.makemeold.model.FreeEffectException;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.R;

public class CrossEffectFatify extends PurchasableEffect {

	/**
	 * Returns the literal 0 for both values of hd rather than an OldifyModel constant, as Baldify,
	 * Beardify and Stacheify also do with their own numbers.
	 */
	@Override
	public int getEffectMode(boolean hd) {
		return 0;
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
		return "Fatify";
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
