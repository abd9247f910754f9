/*
 * Static helpers for the T_PLATFORM table. saveDBPlatform replaces any rows that share the new
 * object's companyId, getLastPlatform returns the most recently inserted row, and the find and
 * delete methods filter by companyId. Exceptions are caught and printed, and callers get an empty
 * list, null or false instead.
 */
package com.hb.universal.sqlite.dao;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.hb.universal.sqlite.model.DBPlatform;

import java.util.ArrayList;
import java.util.List;

public class PlatformDbHelper {

    public static void deleteByCompanyId(String companyId) {
        try {
            new Delete().from(DBPlatform.class).where("companyId = ?", companyId).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static List<DBPlatform> findDBPlatformByCompanyId(String companyId) {
        // A failed query returns this empty list.
        List<DBPlatform> dbPlatformList = new ArrayList<>();
        try {
            dbPlatformList = new Select().from(DBPlatform.class).where("companyId = ? ", companyId).orderBy("Id desc").execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dbPlatformList;
    }

    public static DBPlatform getLastPlatform() {
        List<DBPlatform> dbPlatformList = null;
        DBPlatform dbPlatform = null;
        try {
            dbPlatformList = new Select().from(DBPlatform.class).orderBy("Id desc").execute();
            // Returns null when the table is empty or the query throws; otherwise returns the row
            // with the highest Id.
            if (dbPlatformList.size() > 0) {
                dbPlatform = dbPlatformList.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dbPlatform;
    }

    public static boolean saveDBPlatform(DBPlatform dbPlatform) {
        List<DBPlatform> dbPlatformList;
        boolean isSuccess = false;
        try {
            // getCompanyId() is a long and is bound as the query argument. Deleting before saving
            // leaves the new object as the only row for that companyId when both steps succeed.
            dbPlatformList = new Select().from(DBPlatform.class).where("companyId = ? ", dbPlatform.getCompanyId()).orderBy("Id desc").execute();
            if (dbPlatformList != null && dbPlatformList.size() > 0) {
                new Delete().from(DBPlatform.class).where("companyId = ?", dbPlatform.getCompanyId()).execute();
            }
            dbPlatform.save();
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

}
