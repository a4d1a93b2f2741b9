package com.google.android.gms.appindexing;

public final class R
{
	public static final class id
	{
		public static final int none = 2131558423;
		public static final int normal = 2131558419;
		public static final int wrap_content = 2131558433;
		public static final int adjust_height = 2131558458;
		public static final int adjust_width = 2131558459;
		public static final int icon_only = 2131558465;
		public static final int standard = 2131558466;
		public static final int wide = 2131558467;
		public static final int auto = 2131558468;
		public static final int dark = 2131558469;
		public static final int light = 2131558470;
	}

	public static final class drawable
	{
		public static final int common_full_open_on_phone = 2130837712;

		public static final int common_google_signin_btn_icon_dark = 2130837713;

		public static final int common_google_signin_btn_icon_dark_disabled = 2130837714;

		public static final int common_google_signin_btn_icon_dark_focused = 2130837715;

		public static final int common_google_signin_btn_icon_dark_normal = 2130837716;

		public static final int common_google_signin_btn_icon_dark_pressed = 2130837717;

		public static final int common_google_signin_btn_icon_light = 2130837718;

		public static final int common_google_signin_btn_icon_light_disabled = 2130837719;

		public static final int common_google_signin_btn_icon_light_focused = 2130837720;

		public static final int common_google_signin_btn_icon_light_normal = 2130837721;

		public static final int common_google_signin_btn_icon_light_pressed = 2130837722;

		public static final int common_google_signin_btn_text_dark = 2130837723;

		public static final int common_google_signin_btn_text_dark_disabled = 2130837724;

		public static final int common_google_signin_btn_text_dark_focused = 2130837725;

		public static final int common_google_signin_btn_text_dark_normal = 2130837726;

		public static final int common_google_signin_btn_text_dark_pressed = 2130837727;

		public static final int common_google_signin_btn_text_light = 2130837728;

		public static final int common_google_signin_btn_text_light_disabled = 2130837729;

		public static final int common_google_signin_btn_text_light_focused = 2130837730;

		public static final int common_google_signin_btn_text_light_normal = 2130837731;

		public static final int common_google_signin_btn_text_light_pressed = 2130837732;

		public static final int common_ic_googleplayservices = 2130837733;

		public static final int common_plus_signin_btn_icon_dark = 2130837734;

		public static final int common_plus_signin_btn_icon_dark_disabled = 2130837735;

		public static final int common_plus_signin_btn_icon_dark_focused = 2130837736;

		public static final int common_plus_signin_btn_icon_dark_normal = 2130837737;

		public static final int common_plus_signin_btn_icon_dark_pressed = 2130837738;

		public static final int common_plus_signin_btn_icon_light = 2130837739;

		public static final int common_plus_signin_btn_icon_light_disabled = 2130837740;

		public static final int common_plus_signin_btn_icon_light_focused = 2130837741;

		public static final int common_plus_signin_btn_icon_light_normal = 2130837742;

		public static final int common_plus_signin_btn_icon_light_pressed = 2130837743;

		public static final int common_plus_signin_btn_text_dark = 2130837744;

		public static final int common_plus_signin_btn_text_dark_disabled = 2130837745;

		public static final int common_plus_signin_btn_text_dark_focused = 2130837746;

		public static final int common_plus_signin_btn_text_dark_normal = 2130837747;

		public static final int common_plus_signin_btn_text_dark_pressed = 2130837748;

		public static final int common_plus_signin_btn_text_light = 2130837749;

		public static final int common_plus_signin_btn_text_light_disabled = 2130837750;

		public static final int common_plus_signin_btn_text_light_focused = 2130837751;

		public static final int common_plus_signin_btn_text_light_normal = 2130837752;

		public static final int common_plus_signin_btn_text_light_pressed = 2130837753;
	}

	public static final class string
	{
			public static final int common_google_play_services_api_unavailable_text = 2131099667;
			public static final int common_google_play_services_enable_button = 2131099668;
			public static final int common_google_play_services_enable_text = 2131099669;
			public static final int common_google_play_services_enable_title = 2131099670;
			public static final int common_google_play_services_install_button = 2131099671;
			public static final int common_google_play_services_install_text_phone = 2131099672;
			public static final int common_google_play_services_install_text_tablet = 2131099673;
			public static final int common_google_play_services_install_title = 2131099674;
			public static final int common_google_play_services_invalid_account_text = 2131099675;
			public static final int common_google_play_services_invalid_account_title = 2131099676;
			public static final int common_google_play_services_network_error_text = 2131099677;
			public static final int common_google_play_services_network_error_title = 2131099678;
			public static final int common_google_play_services_notification_ticker = 2131099679;
			public static final int common_google_play_services_restricted_profile_text = 2131099680;
			public static final int common_google_play_services_restricted_profile_title = 2131099681;
			public static final int common_google_play_services_sign_in_failed_text = 2131099682;
			public static final int common_google_play_services_sign_in_failed_title = 2131099683;
			public static final int common_google_play_services_unknown_issue = 2131099684;
			public static final int common_google_play_services_unsupported_text = 2131099685;
			public static final int common_google_play_services_unsupported_title = 2131099686;
			public static final int common_google_play_services_update_button = 2131099687;
			public static final int common_google_play_services_update_text = 2131099688;
			public static final int common_google_play_services_update_title = 2131099689;
			public static final int common_google_play_services_updating_text = 2131099690;
			public static final int common_google_play_services_updating_title = 2131099691;
			public static final int common_google_play_services_wear_update_text = 2131099692;
			public static final int common_open_on_phone = 2131099693;
			public static final int common_signin_button_text = 2131099694;
			public static final int common_signin_button_text_long = 2131099695;
			public static final int auth_google_play_services_client_facebook_display_name = 2131099859;
			public static final int auth_google_play_services_client_google_display_name = 2131099860;
	}

	public static final class color
	{
		public static final int common_action_bar_splitter = 2131492928;

		public static final int common_google_signin_btn_text_dark = 2131493190;

		public static final int common_google_signin_btn_text_dark_default = 2131492933;

		public static final int common_google_signin_btn_text_dark_disabled = 2131492934;

		public static final int common_google_signin_btn_text_dark_focused = 2131492935;

		public static final int common_google_signin_btn_text_dark_pressed = 2131492936;

		public static final int common_google_signin_btn_text_light = 2131493191;

		public static final int common_google_signin_btn_text_light_default = 2131492937;

		public static final int common_google_signin_btn_text_light_disabled = 2131492938;

		public static final int common_google_signin_btn_text_light_focused = 2131492939;

		public static final int common_google_signin_btn_text_light_pressed = 2131492940;

		public static final int common_plus_signin_btn_text_dark = 2131493192;

		public static final int common_plus_signin_btn_text_dark_default = 2131492941;

		public static final int common_plus_signin_btn_text_dark_disabled = 2131492942;

		public static final int common_plus_signin_btn_text_dark_focused = 2131492943;

		public static final int common_plus_signin_btn_text_dark_pressed = 2131492944;

		public static final int common_plus_signin_btn_text_light = 2131493193;

		public static final int common_plus_signin_btn_text_light_default = 2131492945;

		public static final int common_plus_signin_btn_text_light_disabled = 2131492946;

		public static final int common_plus_signin_btn_text_light_focused = 2131492947;

		public static final int common_plus_signin_btn_text_light_pressed = 2131492948;
	}

	public static final class styleable
	{
			public static final int[] LoadingImageView = { 2130772170, 2130772171, 2130772172 };
			public static final int LoadingImageView_imageAspectRatioAdjust = 0;
			public static final int LoadingImageView_imageAspectRatio = 1;
			public static final int LoadingImageView_circleCrop = 2;
			public static final int[] SignInButton = { 2130772221, 2130772222, 2130772223 };
			public static final int SignInButton_buttonSize = 0;
			public static final int SignInButton_colorScheme = 1;
			public static final int SignInButton_scopeUris = 2;
	}

	public static final class integer
	{
			public static final int google_play_services_version = 2131427334;
	}

	public static final class attr
	{
			public static final int circleCrop = 2130772172;
			public static final int imageAspectRatio = 2130772171;
			public static final int imageAspectRatioAdjust = 2130772170;
			public static final int buttonSize = 2130772221;
			public static final int colorScheme = 2130772222;
			public static final int scopeUris = 2130772223;
	}
}
