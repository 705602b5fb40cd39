/*
 * Stacheify cross effect: free, rewarded, price 0.0, drawn with the shared ic_select drawable and
 * given a fixed English title; only its mode number and title set it apart from the other Cross
 * effects.
 */
package com.example.asp_win_7.makemeold.oldify.effects;

import com.example.asp_win_7.makemeold.IAB.PurchasableEffect;
import com.example.asp_win_7.makemeold.model.FreeEffectException;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.R;

public class CrossEffectStacheify extends PurchasableEffect {

	/**
	 * Returns the literal 3 for either hd value; changing it changes which mode the picker hands
	 * on, with no OldifyModel constant in between.
	 */
	@Override
	public int getEffectMode(boolean hd) {
		return 3;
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
		return "Stacheify";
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
