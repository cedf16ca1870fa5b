package com.talretia.shop.activity;

/**
 * 国内用户的实名认证（银行卡提升认证）。该页面已由HomeAuthActivity实现
 * （URLConstant.URL_USER_GRAGE_AUTH），此处沿用。
 */
public class HomeAuthUpgradeActivity extends HomeAuthActivity {
}
