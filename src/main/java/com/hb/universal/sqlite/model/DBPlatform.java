/*
 * ActiveAndroid entity mapped to table T_PLATFORM, holding one record of company-related
 * identifiers with plain getters and setters. Its Id and save() come from Model, and
 * PlatformDbHelper selects, replaces and deletes rows by the companyId column.
 */
package com.hb.universal.sqlite.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "T_PLATFORM")
public class DBPlatform extends Model {

    /**
     * Stored as a long while the other identifiers are strings. PlatformDbHelper binds it as the
     * query argument, and an unset value defaults to 0.
     */
    @Column(name = "companyId")
    private long companyId;
    @Column(name = "company")
    private String company;
    @Column(name = "plmId")
    private String plmId;
    @Column(name = "pvmId")
    private String pvmId;
    @Column(name = "prmId")
    private String prmId;
    @Column(name = "subPrmId")
    private String subPrmId;
    @Column(name = "unitId")
    private String unitId;
    @Column(name = "orgId")
    private String orgId;

    public String getCompany() {
        return company;
    }

    public long getCompanyId() {
        return companyId;
    }

    public String getOrgId() {
        return orgId;
    }

    public String getPlmId() {
        return plmId;
    }

    public String getPrmId() {
        return prmId;
    }

    public String getPvmId() {
        return pvmId;
    }

    public String getSubPrmId() {
        return subPrmId;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setCompanyId(long companyId) {
        this.companyId = companyId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setPlmId(String plmId) {
        this.plmId = plmId;
    }

    public void setPrmId(String prmId) {
        this.prmId = prmId;
    }

    public void setPvmId(String pvmId) {
        this.pvmId = pvmId;
    }

    public void setSubPrmId(String subPrmId) {
        this.subPrmId = subPrmId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }
}
