/*
 * Fixed integer resource ids for the layouts, the dialog theme and the views used by
 * JustPayBrowser and LoadingDialog. They have to equal the ids that the app's resource build
 * assigns, or inflation and findViewById resolve the wrong resource or none.
 */
package com.brirenor.resource;

public final class Resource
{
	public static final class LayoutIds
	{
		public static final int just_pay_sdk_activity_browser_pay = 2130968577;
		public static final int progress_dialog = 2130968580;
	}

	public static final class DialogStyles
	{
		public static final int DialogTheme = 2131230721;
	}

	public static final class ViewIds
	{
		public static final int btn_back = 2131296257;
		public static final int btn_refresh = 2131296259;
		public static final int title_text = 2131296258;
		public static final int web_view = 2131296260;
		public static final int progressbar = 2131296261;
		/**
		 * A different id from progressbar: the browser uses the lowercase one and LoadingDialog
		 * uses this one.
		 */
		public static final int progressBar = 2131296269;
		public static final int message = 2131296270;
	}
}
