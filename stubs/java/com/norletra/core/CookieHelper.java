// Stand-in for the missing engine com.norletra.core: tells whether the user is in the EU (SIM country, else locale country).
package com.norletra.core;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class CookieHelper
{
	/** ISO 3166 codes of the 27 EU member states. */
	private static final List<String> EU_COUNTRIES = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI",
		"FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE");

	public static boolean isUserFromEU(Context context)
	{
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String country = (tm == null) ? null : tm.getSimCountryIso();
		if (country == null || country.isEmpty())
		{
			country = context.getResources().getConfiguration().getLocales().get(0).getCountry();
		}
		return EU_COUNTRIES.contains(country.toUpperCase(Locale.ROOT));
	}
}
