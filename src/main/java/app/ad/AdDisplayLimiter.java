/*
 * Counts an ad's showings in one JSON record in the Mall_Common preferences and refuses the ad
 * once its limit is met. A new or different ad id restarts the count at 1, and any exception still
 * allows the ad.
 */
package app.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sollario.mall.appMain.startup.model.entity.Ad;

import app.util.JsonUtils;

public class AdDisplayLimiter {

	public static boolean shouldShowAd(Context context, Ad ad) {
		try {
			SharedPreferences sp = context.getApplicationContext().getSharedPreferences("Mall_Common", Context.MODE_PRIVATE);
			String temp = sp.getString("ad_display", "");
			if (TextUtils.isEmpty(temp)) {
				ad.setCurrentShowTimes(1);
				sp.edit().putString("ad_display", JsonUtils.toJson(ad)).apply();
			} else {
				Ad sp_ad = JsonUtils.fromJson(temp, Ad.class);
				if (ad.getAdsId().equals(sp_ad.getAdsId())) {
					// With displayTimes 3, the calls store 1, 2 and 3 and return true; the fourth
					// sees 3 >= 3 and returns false.
					if (sp_ad.getCurrentShowTimes() >= ad.getDisplayTimes()) {
						return false;
					}
					sp_ad.setCurrentShowTimes(sp_ad.getCurrentShowTimes() + 1);
					sp.edit().putString("ad_display", JsonUtils.toJson(sp_ad)).apply();
				} else {
					ad.setCurrentShowTimes(1);
					sp.edit().putString("ad_display", JsonUtils.toJson(ad)).apply();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
}
