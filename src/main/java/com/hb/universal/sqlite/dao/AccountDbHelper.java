/*
 * Static helpers that read and write the T_ACCOUNT table through ActiveAndroid query builders to
 * hold the signed-in account record. Passwords go through CryptoUtil with AppConfig.secret: the
 * save and update paths encrypt before writing, and getLastAccount decrypts after reading, so a
 * stored password only round-trips when both sides use that key. Lookups order by the Model's Id
 * column descending, so the most recently inserted row comes first. Most methods catch every
 * exception, print it and report failure as false, null or an empty result instead of throwing.
 */
package com.hb.universal.sqlite.dao;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.hb.universal.AppConfig;
import com.hb.universal.crypto.CryptoUtil;
import com.hb.universal.sqlite.model.DBAccount;

import java.util.ArrayList;
import java.util.List;

public class AccountDbHelper {
    /**
     * Does nothing for a null userId; otherwise removes every row with that userId. A failed
     * delete is only printed, so callers cannot tell that it failed.
     */
    public static void deleteById(String userId) {
        if (userId != null) {
            try {
                new Delete().from(DBAccount.class).where("userId = ?", userId).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns the newest row for userId, because the loop only ever reads index 0 of a list sorted
     * by Id descending. When no row matches, a fresh unsaved DBAccount with every field null is
     * returned rather than null; null comes back only if the query throws.
     */
    public static DBAccount findDBAccountByUserId(String userId) {
        DBAccount dbAccount = null;
        try {
            List<DBAccount> dbAccountList = new Select()
                    .from(DBAccount.class)
                    .where("userId = ?  ", userId)
                    .orderBy("Id desc")
                    .execute();
            if (dbAccountList != null) {
                for (int i = 0; i < dbAccountList.size(); i++) {
                    dbAccount = dbAccountList.get(0);
                }
            }
            if (dbAccount == null) {
                dbAccount = new DBAccount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dbAccount;
    }
    /**
     * Unlike the other finders this one has no try/catch, so any query exception reaches the
     * caller; the list is ordered newest first.
     */
    public static List<DBAccount> findDBAccountListByUserId(String userId) {
        return new Select()
                .from(DBAccount.class)
                .where("userId = ?  ", userId)
                .orderBy("Id desc")
                .execute();
    }
    /**
     * Matches on both userId and companyId. If the query throws, the empty ArrayList created first
     * is returned.
     */
    public static List<DBAccount> findDBAccountsByUserId(String userId,String companyId) {
        List<DBAccount> dbAccountList = new ArrayList<>();
        try {
            dbAccountList = new Select()
                    .from(DBAccount.class)
                    .where("userId = ? and companyId = ? ", userId, companyId)
                    .orderBy("Id desc")
                    .execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dbAccountList;
    }
    // Returns the newest account with its stored password decrypted.
    public static DBAccount getLastAccount() {
        List<DBAccount> dbAccountList = null;
        DBAccount dbAccount = null;
        try {
            dbAccountList = new Select().from(DBAccount.class).orderBy("Id desc").execute();
            // An empty table returns null; only index 0, the row with the highest Id, is
            // decrypted.
            if (dbAccountList.size() > 0) {
                String passWord = null;
                try {
                    // The same key is used by the encrypt calls in the save and update methods.
                    passWord = CryptoUtil.decrypt(AppConfig.secret, dbAccountList.get(0).getPassword());
                } catch (Exception e) {
                    // dbAccount is still null here, so a decryption failure also returns null.
                    return dbAccount;
                }
                try {
                    // The plaintext is set only on the in-memory object; nothing is saved, so the
                    // row keeps its encrypted value.
                    dbAccountList.get(0).setPassword(passWord);
                    return dbAccountList.get(0);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }

            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // Only one account is kept: existing rows are cleared before saving.
    // When isNeedDecrypt is set the password is stored as given, otherwise it is encrypted first.
    public static boolean saveDBAccount(DBAccount dbAccount, boolean isNeedDecrypt) {
        List<DBAccount> accountList;
        boolean isSuccess = false;
        try {
            // Deleting runs before the password is encrypted, so when encryption fails and false
            // is returned, the table has already been emptied.
            accountList = new Select().from(DBAccount.class).orderBy("Id desc").execute();
            if (accountList != null && accountList.size() > 0) {
                new Delete().from(DBAccount.class).execute();
            }

            if (isNeedDecrypt) {
                dbAccount.setPassword(dbAccount.getPassword());
            } else {
                String encryptedPassword;
                try {
                    encryptedPassword = CryptoUtil.encrypt(AppConfig.secret, dbAccount.getPassword());
                } catch (Exception e) {
                    return false;
                }
                dbAccount.setPassword(encryptedPassword);
            }
            // Writes the object once the table has been cleared; false is returned if any earlier
            // step threw.
            dbAccount.save();
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * The phone argument is written into the account column, not phoneNumber, for every row with
     * userId. A null phone returns false without running the update, and true only means no
     * exception was thrown, even if no row matched.
     */
    public static boolean updateAccountByUserId(String userId, String phone) {
        boolean isSuccess = false;
        if (phone != null) {
            try {
                new Update(DBAccount.class)
                        .set("account = ? ", phone)
                        .where("userId = ? ", new String[]{userId})
                        .execute();
                isSuccess = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return isSuccess;
    }

    /**
     * Encrypts with the same key that getLastAccount decrypts with, then sets that value on every
     * row whose account column equals userAccount. A null userAccount returns false.
     */
    public static boolean updatePasswordByUserAccount(String userAccount, String password) {
        boolean isSuccess = false;
        if (userAccount != null) {
            try {
                String encryptedPassword = CryptoUtil.encrypt(AppConfig.secret, password);
                new Update(DBAccount.class)
                        .set("password = ? ", encryptedPassword)
                        .where("account = ? ", new String[]{userAccount})
                        .execute();
                isSuccess = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return isSuccess;
    }

    /**
     * Works like the account-based variant but matches on userId; an encryption failure is caught
     * by the same handler and yields false.
     */
    public static boolean updatePasswordByUserId(String userId, String password) {
        boolean isSuccess = false;
        if (userId != null) {
            try {
                String encryptedPassword = CryptoUtil.encrypt(AppConfig.secret, password);
                new Update(DBAccount.class)
                        .set("password = ? ", encryptedPassword)
                        .where("userId = ? ", new String[]{userId})
                        .execute();
                isSuccess = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return isSuccess;
    }

    /**
     * Writes phone into phoneNumber for rows with userId. A null phone returns false, and zero
     * matched rows still return true.
     */
    public static boolean updateTelPhoneByUserId(String userId, String phone) {
        boolean isSuccess = false;
        if (phone != null) {
            try {
                new Update(DBAccount.class)
                        .set("phoneNumber = ? ", phone)
                        .where("userId = ? ", new String[]{userId})
                        .execute();
                isSuccess = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return isSuccess;
    }

}
