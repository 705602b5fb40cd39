/*
 * Sweat effect: OldifyModel.SWEAT mode, the shared ic_select drawable, a price of 0.00 and the SKU
 * "oldsweat", reported as not free but rewarded, with a fixed English title.
 */
package com.example.asp_win_7.makemeold.oldify.effects;

import com.example.asp_win_7.makemeold.IAB.PurchasableEffect;
import com.example.asp_win_7.makemeold.model.FreeEffectException;
import com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.R;

import ly.appt.oldify.OldifyModel;

public class Sweat extends PurchasableEffect {

	public int getEffectMode(boolean hd) {
		return OldifyModel.SWEAT;
	}

	@Override
	public int getImageResource() {
		return R.drawable.ic_select;
	}

	@Override
	public double getPrice() throws FreeEffectException {
		return 0.00d;
	}

	@Override
	public String getSKU() {
		return "oldsweat";
}

	@Override
	public String getTitle() {
		return "Sweat";
	}

	@Override
	public String getyeartext() {
		return null;
	}

	/**
	 * False here, matching Beard and Year80_99, the other two effects in this package that carry a
	 * non-empty SKU.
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
