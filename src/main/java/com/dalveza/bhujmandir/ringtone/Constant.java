/*
 * Static lookup tables shared by the app: display titles of the bundled ringtones, their raw audio
 * resource ids, a counter and a server address string.
 */
package com.dalveza.bhujmandir.ringtone;

public class Constant {

	public static String[] ringtoneList = { "Avtirya Nijaksharatpara",
			"Dharmashtakam", "Bhuj Mandir Dhun1",
			"Bansari Bajaiya Kan Mere Ghar Aayo", "He Purna Purushottam Prabhu",
			"NarNarayan Devko Mahima Atibhari", "NarNarayan Naam",
			"Radhe Nach Nachave Hariku", "ShwetdipPati Shyam Hamare",
			"Shree Sahjanand Aanandkand Vandu Varamvar",
			"Shree Ghanshyam Chatur Sundarvar" };

	/**
	 * Index-aligned with ringtoneList, with 11 entries each. The contact screens read
	 * resID[position] using the position from their intent, so position 2 selects
	 * bhuj_mandir_dhun1.
	 */
	public static int[] resID = new int[] { R.raw.avtirya_nijaksharatpara,
			R.raw.dharmashtakam, R.raw.bhuj_mandir_dhun1,
			R.raw.bansari_bajaiya_kan_mere_ghar_aayo,
			R.raw.he_purna_purushottam_prabhu,
			R.raw.narnarayan_devko_mahima_atibhari, R.raw.narnarayan_naam,
			R.raw.radhe_nach_nachave_hariku, R.raw.shwetdippati_shyam_hamare,
			R.raw.shree_sahjanand_aanandkand_vandu_varamvar,
			R.raw.shree_ganshyam_chatur_sundarvar };

	public static int count = 0;

	public static String url = "http://apps.temple.example/RingtoneApp/live-rington-api.php";

	/**
	 * Private so that no instance is ever made; every member is reached statically.
	 */
	private Constant() {}
}
