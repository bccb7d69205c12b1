/*
 * Describes one app offered for download together with its state on this device. Listing data such
 * as name, URLs, version, category, size and rating sits beside client-side values: download
 * progress and speed, an install state code, a selection flag and an installed flag.
 * InstallHintDialog reads the selection flag, rewrites state with 0, 1 or 3 from its version
 * check, and passes instances inside a Serializable intent extra. Each instance field has a plain
 * getter and setter with no validation.
 */
package com.belreno.entity;

import android.graphics.drawable.Drawable;
import android.os.Handler;

import java.io.Serializable;
import java.util.List;

public class AppInfo implements Serializable {

    /**
     * Pinned to 1, so Java serialization compares this number rather than one computed from the
     * class shape; changing it makes earlier serialized instances fail to load.
     */
    private static final long serialVersionUID = 1L;
    private int appId;//应用ID
    private String appName;//应用名称如优酷、快播、PPTV
    private String appIcon;//应用ICON（定长为图标名称+后辍，例如”youku.jpg”）
    private Drawable drawableIcon;//图标
    private String appImg;//应用图片，多个图片以逗号分隔（定长，如”youku.jpg,pptv.bmp”）
    /**
     * Public as well as exposed through getImgList and setImgList, so it can be replaced or
     * changed without either.
     */
    public List<Drawable> imgList;
    private String appUrl;//应用下载地址
    private String appVersion;//应用版本如1.0.10
    /**
     * Compared with the installed package's version code in InstallHintDialog: a value above it
     * marks an update (state 1), and equal or below means current (state 3).
     */
    private int appVersionCode;
    private String appDesprition;//应用描述
    private String appReommend; //推荐应用
    private String appSupertype;//一级分类
    private String appChildtype;//二级分类
    private String appProduct;//适配电视机ID（默认All）
    private String appCustomer;//适配客户
    private String appSize;//应用大小
    private String appDate;//上传日期
    private int appTimes;//下载次数
    private String appAuthor;//作者
    private String appComment;//评价
    private String appLanguage;//语言包
    /**
     * A float, so fractional costs are kept; toString prints it in Java float form, for example
     * 0.0 when unset.
     */
    private float appCost;//应用的消耗
    private int appStar;// 应用的星级
    private int completeRate = 0;//下载完成率
    /**
     * InstallHintDialog stores 0 for not installed, 1 for installed but older than appVersionCode,
     * and 3 for installed and current; the setter accepts any int.
     */
    private int state = 0;//状态
    private String appPackgeName;//包名
    /**
     * Only stored, returned and printed by toString in this class.
     */
    private Handler handler;
    /**
     * Only stored here; no SDK comparison happens in this class.
     */
    private int appMinSdk;
    private String appReleaseNote;
    private String appPath;//安装包路径
    /**
     * Separate from state: setting state to 3 leaves this flag unchanged, and the reverse also
     * holds, so the two can disagree.
     */
    private boolean isInstalled;//是否已安装
    /**
     * Read by InstallHintDialog's OK handler; only apps with this set to true are checked and
     * queued for download.
     */
    private boolean appSlected;//是否选中
    /**
     * Held as a String, so any unit or formatting comes from whoever sets it.
     */
    private String speed;//下载速度

    /**
     * Every field starts at its Java default; completeRate and state are set to 0, the same value
     * they would get anyway.
     */
    public AppInfo(){
    }
    public boolean getIsInstalled() {
        return isInstalled;
    }
    public void setIsInstalled(boolean isIsInstalled) {
        this.isInstalled = isIsInstalled;
    }
    public boolean getAppSlected() {
        return appSlected;
    }
    public void setAppSlected(boolean slected) {
        this.appSlected = slected;
    }
    public int getAppStar() {
        return appStar;
    }
    public void setAppStar(int appStar) {
        this.appStar = appStar;
    }
    public String getSpeed() {
        return speed;
    }
    public void setSpeed(String speed) {
        this.speed = speed;
    }
    public int getAppId() {
        return appId;
    }
    public void setAppId(int appId) {
        this.appId = appId;
    }
    public String getAppName() {
        return appName;
    }
    public void setAppName(String appName) {
        this.appName = appName;
    }
    public String getAppIcon() {
        return appIcon;
    }
    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }
    public Drawable getDrawableIcon() {
        return drawableIcon;
    }
    public void setDrawableIcon(Drawable drawableIcon) {
        this.drawableIcon = drawableIcon;
    }
    public String getAppImg() {
        return appImg;
    }
    public void setAppImg(String appImg) {
        this.appImg = appImg;
    }
    public List<Drawable> getImgList() {
        return imgList;
    }
    public void setImgList(List<Drawable> imgList) {
        this.imgList = imgList;
    }
    public String getAppUrl() {
        return appUrl;
    }
    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }
    public String getAppVersion() {
        return appVersion;
    }
    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
    public int getAppVersionCode() {
        return appVersionCode;
    }
    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }
    public String getAppDesprition() {
        return appDesprition;
    }
    public void setAppDesprition(String appDesprition) {
        this.appDesprition = appDesprition;
    }
    public String getAppReommend() {
        return appReommend;
    }
    public void setAppReommend(String appReommend) {
        this.appReommend = appReommend;
    }
    public String getAppSupertype() {
        return appSupertype;
    }
    public void setAppSupertype(String appSupertype) {
        this.appSupertype = appSupertype;
    }
    public String getAppChildtype() {
        return appChildtype;
    }
    public void setAppChildtype(String appChildtype) {
        this.appChildtype = appChildtype;
    }
    public String getAppProduct() {
        return appProduct;
    }
    public void setAppProduct(String appProduct) {
        this.appProduct = appProduct;
    }
    public String getAppCustomer() {
        return appCustomer;
    }
    public void setAppCustomer(String appCustomer) {
        this.appCustomer = appCustomer;
    }
    public String getAppSize() {
        return appSize;
    }
    public void setAppSize(String appSize) {
        this.appSize = appSize;
    }
    public String getAppDate() {
        return appDate;
    }
    public void setAppDate(String appDate) {
        this.appDate = appDate;
    }
    public int getAppTimes() {
        return appTimes;
    }
    public void setAppTimes(int appTimes) {
        this.appTimes = appTimes;
    }
    public String getAppAuthor() {
        return appAuthor;
    }
    public void setAppAuthor(String appAuthor) {
        this.appAuthor = appAuthor;
    }
    public String getAppComment() {
        return appComment;
    }
    public void setAppComment(String appComment) {
        this.appComment = appComment;
    }
    public String getAppLanguage() {
        return appLanguage;
    }
    public void setAppLanguage(String appLanguage) {
        this.appLanguage = appLanguage;
    }
    public float getAppCost() {
        return appCost;
    }
    public void setAppCost(float appCost) {
        this.appCost = appCost;
    }

    /**
     * No range check, so the value is whatever the caller last stored; it starts at 0.
     */
    public int getCompleteRate() {
        return completeRate;
    }
    public void setCompleteRate(int completeRate) {
        this.completeRate = completeRate;
    }
    public int getState() {
        return state;
    }
    /**
     * InstallHintDialog.isInstalled calls this on every selected app it checks, overwriting any
     * earlier value.
     */
    public void setState(int state) {
        this.state = state;
    }
    public String getAppPackgeName() {
        return appPackgeName;
    }
    public void setAppPackgeName(String appPackgeName) {
        this.appPackgeName = appPackgeName;
    }
    public Handler getHandler() {
        return handler;
    }
    public void setHandler(Handler handler) {
        this.handler = handler;
    }
    public int getAppMinSdk() {
        return appMinSdk;
    }
    public void setAppMinSdk(int appMinSdk) {
        this.appMinSdk = appMinSdk;
    }
    public String getAppReleaseNote() {
        return appReleaseNote;
    }
    public void setAppReleaseNote(String appReleaseNote) {
        this.appReleaseNote = appReleaseNote;
    }
    public String getAppPath() {
        return appPath;
    }
    public void setAppPath(String appPath) {
        this.appPath = appPath;
    }


    /**
     * Static accessor for the constant; it always returns 1.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    /**
     * Concatenates each instance field in a fixed order, using the toString of drawableIcon,
     * imgList and handler and printing "null" for unset references; a new instance shows appId=0,
     * appName=null and so on.
     */
    @Override
    public String toString() {
        return "AppInfo [appId=" + appId + ", appName=" + appName + ", appIcon="
                + appIcon + ", drawableIcon=" + drawableIcon + ", appImg=" + appImg
                + ", imgList=" + imgList + ", appUrl=" + appUrl + ", appVersion="
                + appVersion + ", appVersionCode=" + appVersionCode
                + ", appDesprition=" + appDesprition + ", appReommend="
                + appReommend + ", appSupertype=" + appSupertype
                + ", appChildtype=" + appChildtype + ", appProduct=" + appProduct
                + ", appCustomer=" + appCustomer + ", appSize=" + appSize
                + ", appDate=" + appDate + ", appTimes=" + appTimes
                + ", appAuthor=" + appAuthor + ", appComment=" + appComment
                + ", appLanguage=" + appLanguage + ", appCost=" + appCost
                + ", completeRate=" + completeRate + ", state=" + state
                + ", appPackgeName=" + appPackgeName + ", handler=" + handler
                + ", appMinSdk=" + appMinSdk + ", appReleaseNote="
                + appReleaseNote + ", appPath=" + appPath + ", speed="
                + speed + ", appStar=" + appStar + ", appSlected="
                + appSlected + ", isInstalled=" + isInstalled + "]";
    }



}
