/*
 * Sets up the beard aging effect for the effect list: the OldifyModel.BEARD mode, its own
 * drawable, a fixed English title and a price of 0.00, while reporting itself as not free but
 * rewarded.
 */
package com.example.asp_win_7.makemeold.oldify.effects;

import com.example.asp_win_7.makemeold.IAB.PurchasableEffect;
import com.example.asp_win_7.makemeold.model.FreeEffectException;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.R;

import ly.appt.oldify.OldifyModel;

public class Beard extends PurchasableEffect {

	/**
	 * Gives back BEARD for both values of hd, so HD and normal renders use the same mode.
	 */
	public int getEffectMode(boolean hd) {
		return OldifyModel.BEARD;
	}

	@Override
	public int getImageResource() {
		return R.drawable.ic_aging_beard_unselect;
	}

	@Override
	public double getPrice() throws FreeEffectException{
		return 0.00d;
	}

	@Override
	public String getSKU() {
		return "ripvanwinkle";
}

	@Override
	public String getTitle() {
		return "Aging Beard";
	}

	@Override
	public String getyeartext() {
		return null;
	}

	/**
	 * Among these effects, the three with a non-empty SKU (Beard, Sweat, Year80_99) are exactly
	 * the three that report false here.
	 */
	@Override
	public boolean isFree() {
		return false;
	}



	@Override
	public boolean isrewarded() {
		return true;
	}

}
