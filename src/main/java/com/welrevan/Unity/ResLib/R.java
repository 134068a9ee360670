package com.welrevan.Unity.ResLib;

public final class R {
	public static final class drawable {
		public static final int app_icon=0x7f020000;
		public static final int ic_notification=0x7f020001;
		public static final int ic_notification_large=0x7f020002;
		public static final int unity_static_splash=0x7f020003;
	}

	public static final class array {
		public static final int pref_entries_cameraIndex=0x7f050000;
		public static final int pref_entries_cameraResolution=0x7f050001;
		public static final int pref_entryValues_cameraIndex=0x7f050002;
		public static final int pref_entryValues_cameraResolution=0x7f050003;
	}

	public static final class string {
		public static final int app_name=0x7f060000;
		public static final int menuItem_settings=0x7f060001;
		public static final int prefCategory_title_camera=0x7f060002;
		public static final int pref_defaultValue_cameraResolution=0x7f060003;
		public static final int pref_title_cameraIndex=0x7f060004;
		public static final int pref_title_cameraResolution=0x7f060005;
	}

	public static final class xml {
		public static final int preferences=0x7f030000;
	}

	public static final class style {
		public static final int UnityThemeSelector=0x7f070000;
	}

	public static final class raw {
		public static final int sound_notification=0x7f040000;
	}

	public static final class attr {
	}

}
