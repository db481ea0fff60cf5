/*
 * Holds one contact's profile, keyed by lid. loadFromCursor fills it from a stored row, updateFrom
 * fills it from server data, and toContentValues writes it back. The cursor path does not read the
 * userId column, so lid must be given to the constructor and must match the row. The display name
 * is not stored; getShowName rebuilds it on each call from shopName, userName and lid.
 */
package com.alibaba.mobileim.gingko.model.profile;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.model.ProfileInfo;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.gingko.presenter.contact.IWxContact;

public class ContactProfile implements IWxContact, Cloneable {

    /**
     * Stored in the nickName column; buildShowName prefers it when it is not empty.
     */
    private String    userName;

    /**
     * Stored as pcwwProfileName. setUserProfileName keeps it non-empty by falling back to the
     * short user id.
     */
    private String    userProfileName;

    private String    avatarPath;

    private long      lastUpdateProfile;

    /**
     * updateFrom sets 1 when avatarPath is non-empty and 2 otherwise. Only 1 makes isProfileExists
     * true.
     */
    private int       hadHead;

    /**
     * The only identity field. It is written to the userId column and nothing in this class
     * changes it after construction.
     */
    private String    lid;

    private int userIdentity;

    /**
     * 商店的名字（默认为空，也就表示是个人）
     */
    private String    shopName;

    /**
     * toContentValues does not write it, Java serialization skips it, and this class never assigns
     * it, so getOnlineStatus returns 0 here.
     */
    private transient int       onlineStatus;

    /**
     * 新建一个ContactProfile
     */
    public ContactProfile(String lid) {
        this.lid = lid;
    }

    /**
     * 构建ContactProfile对应显示的名字，规则是：<br>
     * <ul>
     * <li> （1）如果没有商铺名字，则用昵称（如果没有昵称，用userId） </li>
     * <li> （2）如果有商铺名字，且昵称不为空并且与userId不同，则显示昵称 </li>
     * <li> （3）否则，如果lid带有以冒号分隔的前缀，则显示（商铺名字+":" + userId），否则显示商铺名字 </li>
     * </ul>
     */
    private String buildShowName(){
        // Examples: no shop and userName "Tom" gives "Tom". A shop "S" with an empty userName and
        // lid "k:u1" gives "S:u1". The same with lid "u1" gives "S".
        String showName = "";
        if (TextUtils.isEmpty(shopName)) {// 没有商铺名
            if (!TextUtils.isEmpty(this.userName)) {
                showName = this.userName;
            } else {
                showName = AccountUtils.getShortUserID(this.lid);
            }
        } else { // 有商铺名
            // 昵称不为空并且跟id不一样
            if (!TextUtils.isEmpty(userName) && !userName.equals(AccountUtils.getShortUserID(lid))) {
                showName = userName;
            } else {
                if (hasColon()) {
                    // lid带有前缀时显示（商铺名字+":" + userId）
                    showName = shopName + ":" +stripPrefix(lid);
                } else {
                    showName = shopName;
                }
            }
        }
        return showName;
    }
    
    /**
     * 去除lid前面以冒号分隔的appKey，保留userId
     */
    private String stripPrefix(String lid){
        // Cuts at the first colon only, so "a:b:c" becomes "b:c". Null, empty or colon-free input
        // is returned unchanged.
        if(!TextUtils.isEmpty(lid)){
            int index = lid.indexOf(":");
            if(index != -1){
                lid = lid.substring(index + 1);
            }
        }
        return lid;
    }
    
    private boolean hasColon(){
        if(TextUtils.isEmpty(lid)){
            return false;
        }
        
        if(lid.indexOf(":") != -1){
            return true;
        }
        return false;
    }

    /**
     * 转成ContentValues
     */
    public ContentValues toContentValues() {
        // onlineStatus and the show name are not stored.
        ContentValues values = new ContentValues();
        values.put("userId", lid);
        values.put("nickName", userName);
        values.put("headPath", avatarPath);
        values.put("hadHead", hadHead);
        values.put("pcwwProfileName", userProfileName);
        values.put("lastUpdateProfile", lastUpdateProfile);
        values.put("userIdentity",userIdentity);
        values.put("shopName",shopName);
        return values;
    }

    /**
     * 设置是否有头像。
     * 
     * @param hadHead
     *            {@code 1}表示有头像，
     *			{@code 2}表示有没有头像。
     */
    public void setHadHead(int hadHead) {
        this.hadHead = hadHead;
    }

    /**
     * 从Cursor中获得 ContactProfile 数据
     */
    public void loadFromCursor(Cursor c) {
        if (c != null) {
            userName = c.getString(c.getColumnIndex("nickName"));
            avatarPath = c.getString(c.getColumnIndex("headPath"));
            hadHead = c.getInt(c.getColumnIndex("hadHead"));
            userProfileName = c.getString(c.getColumnIndex("pcwwProfileName"));
            lastUpdateProfile = c.getLong(c.getColumnIndex("lastUpdateProfile"));
            shopName = c.getString(c.getColumnIndex("shopName"));
            userIdentity = c.getInt(c.getColumnIndex("userIdentity"));
        }
    }

    /**
     * 根据资料信息更新此 ContactProfile
     */
    public void updateFrom(ProfileInfo info) {
        // The timestamp is refreshed on every call, even when info changes nothing.
        lastUpdateProfile = System.currentTimeMillis();
        // A null field in info keeps the current value.
        if (info.getAvatarPath() != null) {
            avatarPath = info.getAvatarPath();
        }
        // Recomputed from the resulting path on each call. A kept old path still gives 1, and an
        // empty string from info gives 2.
        hadHead = TextUtils.isEmpty(avatarPath) ? 2 : 1;

        String tmpUserProfileName = userProfileName;
        // A null profile name keeps the old one. That value still passes through
        // setUserProfileName, which replaces it with the short id if it is empty.
        tmpUserProfileName = info.getProfileName() != null ? info.getProfileName() : tmpUserProfileName;
        setUserProfileName(tmpUserProfileName);
        if (info.getShopName() != null) {
            shopName = info.getShopName();
        }
        // Zero or negative identities are ignored and the old value is kept.
        if (info.getUserIdentity() > 0) {
            userIdentity = info.getUserIdentity();
        }
    }

    /**
     * 设置用户昵称
     * 
     * @param userName
     *            用户昵称
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * 设置用户淘宝昵称，为空时使用userId
     * 
     * @param pcwwProfileName
     *            用户淘宝昵称
     */
    public void setUserProfileName(String pcwwProfileName) {
        if (!TextUtils.isEmpty(pcwwProfileName)) {
            this.userProfileName = pcwwProfileName;
        } else {
            this.userProfileName = AccountUtils.getShortUserID(this.lid);
        }
    }

    @Override
    public boolean isProfileExists() {
        return hadHead == 1;
    }

    @Override
    public String getUserId() {
        // Drops the first eight characters, unlike stripPrefix, which cuts at the colon. A null
        // lid gives null, and a lid shorter than eight characters makes substring throw
        // StringIndexOutOfBoundsException.
        return lid != null ? lid.substring(8) : null;
    }

    @Override
    public String getAppKey() {
        return null;
    }

    @Override
    public boolean isBlocked() {
        return false;
    }

    @Override
    public String getUserName() {
        return userName;
    }

    @Override
    public String getLid() {
        return lid;
    }

    @Override
    public String getAvatarPath() {
        return avatarPath;
    }

    @Override
    public String getUserProfileName() {
        return userProfileName;
    }

    @Override
    public boolean isNeedRequestServer() {
        return false;
    }

    @Override
    public long getLastUpdateProfile() {
        return lastUpdateProfile;
    }

    @Override
    public void setLastUpdateProfile(long lastUpdateProfile) {
        this.lastUpdateProfile = lastUpdateProfile;
    }

    @Override
    public int getOnlineStatus() {
        return onlineStatus;
    }

    @Override
    public Object clone() {
        // Makes a shallow copy of every field. Since the class implements Cloneable, Object.clone
        // does not throw here, so null is not returned.
        ContactProfile contact = null;
        try {
            contact =(ContactProfile)super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return contact;
    }

    @Override
    public boolean isSeller() {
        // True for exactly these four codes; any other value, including the default 0, gives
        // false.
        return userIdentity == 22 || userIdentity == 2 || userIdentity == 21 || userIdentity == 23;
    }

    @Override
    public String getShopName() {
        return this.shopName;    
    }

    @Override
    public String getShowName() {
        return buildShowName();
    }

}
