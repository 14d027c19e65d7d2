package com.sdk.treaty.models;

/**
 * The treaty pages: user agreement, privacy policy, list of personal information collected and
 * list of data shared with third parties. Each carries its page title and the portal page type.
 */
public enum TreatyType {

    USER_TREATY("用户协议", "userTreaty"),

    USER_PRIVACY("隐私政策", "userPrivacy"),

    USER_INFO_MANIFEST("个人信息收集清单", "userInfoManifest"),

    DATA_SHARING("第三方信息共享清单", "dataSharing");

    private final String title;
    private final String pageType;

    TreatyType(String title, String pageType) {
        this.title = title;
        this.pageType = pageType;
    }

    public String getTitle() {
        return title;
    }

    public String getPageType() {
        return pageType;
    }
}
