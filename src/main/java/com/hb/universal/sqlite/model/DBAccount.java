/*
 * ActiveAndroid entity mapped to table T_ACCOUNT, holding a user's profile as string columns. Each
 * field is reached only through a plain getter and setter. The Id primary key and save() come from
 * Model, and AccountDbHelper orders by that Id to pick the newest row. Query strings in the helper
 * use the column names given in the annotations, not the field names.
 */
package com.hb.universal.sqlite.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "T_ACCOUNT")
public class DBAccount extends Model {

    /**
     * The lookup key used by the delete and find helpers and by most of the update helpers.
     */
    @Column(name = "userId")
    private String userId;
    /**
     * Matched by updatePasswordByUserAccount, and overwritten with a phone value by
     * updateAccountByUserId.
     */
    @Column(name = "account")
    private String account;
    /**
     * Holds CryptoUtil ciphertext when written through the helper's encrypting paths;
     * getLastAccount swaps in plaintext only on the object it returns.
     */
    @Column(name = "password")
    private String password;
    @Column(name = "headImgUrl")
    private String headImgUrl;
    @Column(name = "sex")
    private String sex;
    @Column(name = "username")
    private String username;
    /**
     * Set by updateTelPhoneByUserId.
     */
    @Column(name = "phoneNumber")
    private String phoneNumber;
    @Column(name = "email")
    private String email;
    @Column(name = "postId")
    private String postId;
    @Column(name = "postName")
    private String postName;
    @Column(name = "unit")
    private String unit;
    @Column(name = "department")
    private String department;
    @Column(name = "job")
    private String job;
    /**
     * The field name differs from its column name, so any raw query must use companyInfo.
     */
    @Column(name = "companyInfo")
    private String companyInfoJson;
    @Column(name = "unitId")
    private String unitId;
    @Column(name = "areaCode")
    private String areaCode;
    @Column(name = "areaName")
    private String areaName;

    public String getAccount() {
        return account;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getCompanyInfoJson() {
        return companyInfoJson;
    }

    public String getDepartment() {
        return department;
    }

    public String getEmail() {
        return email;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public String getJob() {
        return job;
    }

    public String getPassword() {
        return password;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPostId() {
        return postId;
    }

    public String getPostName() {
        return postName;
    }

    public String getSex() {
        return sex;
    }

    public String getUnit() {
        return unit;
    }

    public String getUnitId() {
        return unitId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setCompanyInfoJson(String companyInfoJson) {
        this.companyInfoJson = companyInfoJson;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public void setJob(String job) {
        this.job = job;
    }

    /**
     * No encryption happens here; AccountDbHelper encrypts before calling this on its encrypting
     * paths.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public void setPostName(String postName) {
        this.postName = postName;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
