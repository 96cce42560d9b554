package com.lanlalix.android.GnMemoG.ad;

import android.content.Context;
import android.text.TextUtils;

import com.lanlalix.android.GnMemoG.utils.Util;

/**
 * 광고 정보를 가지는 데이터 클래스
 *
 */
public class AdItem {

    private final String imageUrl;
    private final String description;
    private final String link;
    // 추천 app 번호, 값이 없으면 null
    private final String recommendAppNumber;
    private final String iconUrl;
    private final String rate;
    private final boolean isAdData;
    private final String packageName;
    private final String bandUrl;

    /**
     * 생성자
     * @param appName 앱 이름
     * @param packageName 패키지 명
     * @param imageUrl 이미지 URL
     * @param iconUrl 아이콘 URL
     * @param bandUrl 밴드 이미지 URL
     * @param description 설명
     * @param link 링크
     * @param recommendAppNumber 추천 app 번호
     * @param rate rate
     * @param isAdData AdData 여부
     */
    public AdItem(String appName, String packageName, String imageUrl, String iconUrl, String bandUrl, String description, String link, 
            String recommendAppNumber, String rate, boolean isAdData) {
        this.imageUrl = imageUrl;
        this.description = description;
        this.link = link;
        this.recommendAppNumber = recommendAppNumber;
        this.iconUrl = iconUrl;
        this.rate = rate;
        this.isAdData = isAdData; 
        this.packageName = packageName; 
        this.bandUrl = bandUrl; 
    }

    /**
     * 밴드 이미지 URL을 리턴
     * @return
     */
    public String getBandUrl() {
        return bandUrl;
    }

    /**
     * 설명을 리턴
     * @return
     */
    public String getDescription() {
        return description;
    }

    /**
     * 아이콘 URL을 리턴
     * @return
     */
    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * 이미지 URL을 리턴
     * @return
     */
    public String getImageUrl() {
        return imageUrl;
    }
    
    /**
     * @return the packageName
     */
    public String getPackageName() {
    	return packageName;
    }
    
    /**
     * @return the rate
     */
    public String getRate() {
    	return rate;
    }

    /**
     * 광고를 클릭했을 경우 
     * 링크가 없으면 마켓을, 있으면 웹을 연다.
     * @param context
     */
    public void onClick(Context context) {
        if (TextUtils.isEmpty(link)) {
            Util.openMarket(context, packageName);
        } else {
        	Util.openWeb(context, link);
        }
    }
    
    
}
