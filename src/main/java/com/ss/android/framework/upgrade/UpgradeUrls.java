package com.ss.android.framework.upgrade;

import com.ss.android.framework.appconfig.ApiUrls;

/**
 * 升级服务的接口的地址列表
 */
public class UpgradeUrls extends ApiUrls {

	/**
	 * app更新API
	 */
	public static final String APP_UPDATE_PATH = buildChannelHostUrl("/api/253/service/app_update");
}
