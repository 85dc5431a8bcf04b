/*
 * Holds one share-grid entry as plain fields, each with a getter and setter that store and return
 * the value unchanged, with no checks or conversion. ShareView sets only shareImg and shareName on
 * the entries it builds, and ShareGridViewAdapter reads just those two to fill a grid cell. The
 * reward, status, message and URL fields keep their zero, false or null defaults unless a caller
 * sets them.
 */
package com.valravia.apk.utils.share;

public class Share{
	
	/**
	 * An Android drawable resource id rather than an image; the adapter passes it straight to
	 * ImageView.setImageResource.
	 */
	private int shareImg;//item_img
	
	/**
	 * Shown as the cell label, and ShareView also compares it by exact string equality to choose
	 * which share callback runs, so a changed label changes dispatch.
	 */
	private String shareName;//item_title
	
	private int inviteCionSum;//邀请奖励
	
	private int signInCionSum;//签到奖励

	private int inviteStatus;
	
	private int signInStatus;
	
	private String inviteMsg;//邀请语
	
	/**
	 * The only long field; the class applies no unit or conversion to it.
	 */
	private long signIncouponAmount;//签到的打车券
	
	private int days;//已签到天数
	
	private String poiInMsg;//poi分享的提示

	private int poiStatus;//poi是否分享

	private int poiCionSum;//poi奖励
	
	private int poiMoreCionSum;
	
	private boolean popUp;
	
	private String inviteStrategyUrl;//邀请策略H5
	
	private int doubleAllSum;//双倍邀请奖励
	
	private int customerSeat;

	private int doubleSum;
	
	/**
	 * Kept as a String rather than a number, so any formatting arrives exactly as supplied.
	 */
	private String doubleRate;//双倍邀请奖励百分比

	private int doubleMisSum;
	
	private String coinMisUrl;

	/**
	 * An int despite the is prefix, so it holds a numeric value rather than a boolean.
	 */
	private int isRepairSigninStatus;
	
	
	public int getIsRepairSigninStatus() {
		return isRepairSigninStatus;
	}

	public void setIsRepairSigninStatus(int isRepairSigninStatus) {
		this.isRepairSigninStatus = isRepairSigninStatus;
	}

	public String getCoinMisUrl() {
		return coinMisUrl;
	}

	public void setCoinMisUrl(String coinMisUrl) {
		this.coinMisUrl = coinMisUrl;
	}

	public int getDoubleMisSum() {
		return doubleMisSum;
	}

	public void setDoubleMisSum(int doubleMisSum) {
		this.doubleMisSum = doubleMisSum;
	}

	public String getDoubleRate() {
		return doubleRate;
	}

	public void setDoubleRate(String doubleRate) {
		this.doubleRate = doubleRate;
	}


	public int getDoubleSum() {
		return doubleSum;
	}

	public void setDoubleSum(int doubleSum) {
		this.doubleSum = doubleSum;
	}
	
	public int getCustomerSeat() {
		return customerSeat;
	}

	public void setCustomerSeat(int customerSeat) {
		this.customerSeat = customerSeat;
	}
	
	public int getDoubleAllSum() {
		return doubleAllSum;
	}

	public void setDoubleAllSum(int doubleAllSum) {
		this.doubleAllSum = doubleAllSum;
	}
	
	public String getInviteStrategyUrl() {
		return inviteStrategyUrl;
	}

	public void setInviteStrategyUrl(String inviteStrategyUrl) {
		this.inviteStrategyUrl = inviteStrategyUrl;
	}

	public void setPopUp(boolean popUp) {
		this.popUp = popUp;
	}
	
	/**
	 * Boolean getter is named with get rather than is, so callers must use getPopUp.
	 */
	public boolean getPopUp() {
		return popUp;
	}
	
	public int getPoiMoreCionSum() {
		return poiMoreCionSum;
	}

	public void setPoiMoreCionSum(int poiMoreCionSum) {
		this.poiMoreCionSum = poiMoreCionSum;
	}

	public int getPoiCionSum() {
		return poiCionSum;
	}

	public void setPoiCionSum(int poiCionSum) {
		this.poiCionSum = poiCionSum;
	}
	
	public int getPoiStatus() {
		return poiStatus;
	}

	public void setPoiStatus(int poiStatus) {
		this.poiStatus = poiStatus;
	}

	public String getPoiInMsg() {
		return poiInMsg;
	}

	public void setPoiInMsg(String poiInMsg) {
		this.poiInMsg = poiInMsg;
	}

	public int getDays() {
		return days;
	}

	public void setDays(int days) {
		this.days = days;
	}

	public long getSignIncouponAmount() {
		return signIncouponAmount;
	}

	public void setSignIncouponAmount(long signIncouponAmount) {
		this.signIncouponAmount = signIncouponAmount;
	}

	public String getInviteMsg() {
		return inviteMsg;
	}

	public void setInviteMsg(String inviteMsg) {
		this.inviteMsg = inviteMsg;
	}

	public int getSignInCionSum() {
		return signInCionSum;
	}

	public void setSignInCionSum(int signInCionSum) {
		this.signInCionSum = signInCionSum;
	}

	public int getSignInStatus() {
		return signInStatus;
	}

	public void setSignInStatus(int signInstatus) {
		this.signInStatus = signInstatus;
	}

	public int getInviteStatus() {
		return inviteStatus;
	}

	public void setInviteStatus(int inviteStatus) {
		this.inviteStatus = inviteStatus;
	}

	public int getInviteCionSum() {
		return inviteCionSum;
	}

	public void setInviteCionSum(int inviteCionSum) {
		this.inviteCionSum = inviteCionSum;
	}

	public String getShareName() {
		return shareName;
	}

	public void setShareName(String shareName) {
		this.shareName = shareName;
	}
	
	public int getShareImg() {
		return shareImg;
	}

	public void setShareImg(int shareImg) {
		this.shareImg = shareImg;
	}
	
	
	
	

}
