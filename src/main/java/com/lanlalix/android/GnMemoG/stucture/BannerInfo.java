/*
 * Mutable holder of banner and campaign data: seventeen strings, a ceo_campaign flag and an int
 * type, each with a setter and getter that store and return values unchanged, with no parsing or
 * checks. Strings start null, ceo_campaign false and type 0 until set.
 */
package com.lanlalix.android.GnMemoG.stucture;

public class BannerInfo {
	private String imgGubun;
	private String tier;
	private String customUrl;
	private String campaign_name;
	private String increaseViewKey;
	private String realDate;
	private String lnk_banner;
	private String img_banner;
	/**
	 * Dates and price are kept as raw strings; no format is enforced here.
	 */
	private String start_date;
	private String end_date;
	private String price;
	private String pcode;
	private String marketUrl;
	/**
	 * Written by both setCeoCampaign and setCeo_campaign and read by both isCeo_campaign and
	 * getCeoCampaign, so either name pair can be used interchangeably.
	 */
	private boolean ceo_campaign = false;
	private String campaignId;
	private String bookName;
	private String contentId;
	private String subtitle;

	/**
	 * Stays 0 when setType is never called.
	 */
	private int type;
	
	public void setImgGubun(String imgGubun)
	{
		this.imgGubun = imgGubun;
	}

	public void setTier(String tier)
	{
		this.tier = tier;
	}
	
	public void setCustomUrl(String customUrl)
	{
		this.customUrl = customUrl;
	}

	public void setCampaign_name(String campaign_name)
	{
		this.campaign_name = campaign_name;
	}
	
	public void setIncreaseViewKey(String increaseViewKey)
	{
		this.increaseViewKey = increaseViewKey;
	}

	public void setRealDate(String realDate)
	{
		this.realDate = realDate;
	}

	public void setLnk_banner(String lnk_banner)
	{
		this.lnk_banner = lnk_banner;
	}
	
	public void setImg_banner(String img_banner)
	{
		this.img_banner = img_banner;
	}
	
	public void setStart_date(String start_date)
	{
		this.start_date = start_date;
	}
	
	public void setEnd_date(String end_date)
	{
		this.end_date = end_date;
	}
	
	public void setPrice(String price)
	{
		this.price = price;
	}
	
	public void setPcode(String pcode)
	{
		this.pcode = pcode;
	}
	
	public void setMarketUrl(String marketUrl)
	{
		this.marketUrl = marketUrl;
	}

	/**
	 * Same effect as setCeo_campaign.
	 */
	public void setCeoCampaign(boolean isceo_campaign)
	{
		this.ceo_campaign = isceo_campaign;
	}

	public void setCeo_campaign(boolean ceo_campaign)
	{
		this.ceo_campaign = ceo_campaign;
	}
	
	public void setCampaignId(String campaginId)
	{
		this.campaignId = campaginId;
	}
	
	public void setBookName(String bookname)
	{
		this.bookName = bookname;
	}
	
	public void setType(int type)
	{
		this.type = type;
	}
	
	public void setContentId(String contentId)
	{
		this.contentId = contentId;
	}

	public void setSubtitle(String subtitle) { this.subtitle = subtitle; }
	
	
	public String getImgGubun()
	{
		return imgGubun;
	}
	
	public String getTier()
	{
		return tier;
	}
	
	public String getCustomUrl()
	{
		return customUrl;
	}
	
	public String getCampaign_name()
	{
		return campaign_name;
	}
	
	public String getIncreaseViewKey()
	{
		return increaseViewKey;
	}

	public String getRealDate()
	{
		return realDate;
	}	
	
	public String getLnk_banner()
	{
		return lnk_banner;
	}
	
	public String getImg_banner()
	{
		return img_banner;
	}
	
	public String getStart_date()
	{
		return start_date;
	}
	
	public String getEnd_date()
	{
		return end_date;
	}
	
	public String getPrice()
	{
		return price;
	}
	
	public String getPcode()
	{
		return pcode;
	}
	
	public String getMarketUrl()
	{
		return marketUrl;
	}
	
	/**
	 * Returns the same value as getCeoCampaign.
	 */
	public boolean isCeo_campaign()
	{
		return ceo_campaign;
	}

	public boolean getCeoCampaign()
	{
		return ceo_campaign;
	}
	
	public String getCampaignId()
	{
		return campaignId;
	}
	
	public String getBookName()
	{
		return bookName;
	}
	
	public int getType()
	{
		return type;
	}
	
	public String getContentId()
	{
		return contentId;
	}

	public String getSubtitle() { return subtitle; }


}
