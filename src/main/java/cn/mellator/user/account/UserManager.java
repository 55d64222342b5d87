/*
 * Keeps the current Token and UserBean for one identity type, in memory and in two stores: a file
 * and an SpStore entry. Instances are cached per identifyType. The constructor loads both values
 * from their files. The getters reload lazily when a field is null, trying the file first and
 * SpStore second. The setters write the field and then mirror the JSON into both stores. Clearing
 * a token does not delete it; it writes a placeholder Token that holds only the current time. The
 * lock guards token access only.
 */
package cn.mellator.user.account;

import android.content.Context;
import android.text.TextUtils;

import cn.mellator.user.bean.Token;
import cn.mellator.user.bean.UserBean;
import cn.mellator.user.util.AccountPaths;
import cn.mellator.user.util.FileUtils;

import com.quamedex.bases.utils.LogUtils;
import com.quamedex.bases.utils.SpStore;

import java.util.HashMap;

import org.json.JSONObject;

public class UserManager implements UserCache {

    /**
     * Holds one instance per identifyType, created on first request. Once an instance exists, any
     * Context passed to later calls is ignored.
     */
    public static final HashMap<Integer, UserManager> instances = new HashMap<>();
    public volatile UserBean user;
    public volatile Token token;
    /**
     * Only getToken and setToken synchronize on this lock; user reads and writes do not.
     */
    public final Object lock = new Object();
    public final Context context;
    public final AccountPaths fileConfig;

    public static synchronized UserManager getInstance(Context context, int identifyType) {
        UserManager instance = instances.get(identifyType);
        if (instance == null) {
            instance = new UserManager(context, identifyType);
            instances.put(identifyType, instance);
        }
        return instance;
    }

    private UserManager(Context context, int identifyType) {
        this.context = context;
        // identifyType 1 passes true to AccountPaths; any other value, such as 0 or 2, passes
        // false.
        this.fileConfig = new AccountPaths(identifyType == 1);
        // The constructor reads only the files. The SpStore copies are consulted later, by the
        // getters, when a field is still null.
        String cacheToken = FileUtils.readFile(fileConfig.getTokenDir(context).getAbsolutePath());
        String cacheUser = FileUtils.readFile(fileConfig.getUserDir(context).getAbsolutePath());
        try {
            if (!TextUtils.isEmpty(cacheToken)) {
                token = Token.json2Bean(new JSONObject(cacheToken));
            }
            if (!TextUtils.isEmpty(cacheUser)) {
                user = UserBean.json2Bean(new JSONObject(cacheUser));
            }
        } catch (Exception e) {
            LogUtils.error("UserMgr", e, "UserMgr");
            // A malformed token or user file wipes both values, because clear resets memory and
            // storage together.
            clear();
        }
    }

    @Override
    public void clear() {
        LogUtils.error("UserMgr", "clear account");
        token = null;
        user = null;
        FileUtils.deleteFile(fileConfig.getUserDir(context).getAbsolutePath());
        SpStore.write(context, fileConfig.getUserKey(), null);
        // The user is deleted from both stores, but the token is overwritten in both with a new
        // Token carrying only the current time.
        try {
            Token t = new Token();
            t.setTokenTime(System.currentTimeMillis());
            String json = t.convert2Json().toString();
            FileUtils.writeFile(fileConfig.getTokenDir(context).getAbsolutePath(), json, false);
            SpStore.write(context, fileConfig.getTokenKey(), json);
            LogUtils.error("UserMgr", "clear account finish");
        } catch (Exception e) {
            LogUtils.error("UserMgr", e, "clear");
            // If the placeholder cannot be built, only the token file is deleted and the SpStore
            // copy keeps its previous value.
            FileUtils.deleteFile(fileConfig.getTokenDir(context).getAbsolutePath());
        }
    }

    @Override
    public void flush() {
    }

    @Override
    public Token getToken() {
        synchronized (lock) {
            // If parsing fails, the error is logged and null is returned. The field stays null, so
            // the next call tries the stores again.
            if (token == null) {
                String cacheToken = FileUtils.readFile(fileConfig.getTokenDir(context).getAbsolutePath());
                if (TextUtils.isEmpty(cacheToken)) {
                    LogUtils.error("UserMgr", "read token by sdcard is empty");
                    cacheToken = SpStore.read(context, fileConfig.getTokenKey(), null);
                }
                try {
                    if (!TextUtils.isEmpty(cacheToken)) {
                        token = Token.json2Bean(new JSONObject(cacheToken));
                    } else {
                        LogUtils.error("UserMgr", "token is empty");
                    }
                } catch (Exception e) {
                    LogUtils.error("UserMgr", e, "getTokenBean");
                }
            }
        }
        return token;
    }

    @Override
    public UserBean getUser() {
        // Uses the same file-then-SpStore fallback as getToken, but without taking the lock.
        if (user == null) {
            String cacheUser = FileUtils.readFile(fileConfig.getUserDir(context).getAbsolutePath());
            if (TextUtils.isEmpty(cacheUser)) {
                LogUtils.error("UserMgr", "read user by sdcard is empty");
                cacheUser = SpStore.read(context, fileConfig.getUserKey(), null);
            }
            try {
                if (!TextUtils.isEmpty(cacheUser)) {
                    user = UserBean.json2Bean(new JSONObject(cacheUser));
                } else {
                    LogUtils.error("UserMgr", "user is empty");
                }
            } catch (Exception e) {
                LogUtils.error("UserMgr", e, "getUser");
            }
        }
        return user;
    }

    @Override
    public void setToken(Token newToken) {
        synchronized (lock) {
            this.token = newToken;
            if (this.token != null) {
                JSONObject jsonObject = this.token.convert2Json();
                // When convert2Json returns null, the token is kept in memory but neither store is
                // written.
                if (jsonObject != null) {
                    FileUtils.writeFile(fileConfig.getTokenDir(context).getAbsolutePath(), jsonObject.toString(), false);
                    SpStore.write(context, fileConfig.getTokenKey(), jsonObject.toString());
                    LogUtils.debug("UserMgr", "save token finish");
                }
            } else {
                //清除时仍写入只带时间的空Token
                try {
                    Token t = new Token();
                    t.setTokenTime(System.currentTimeMillis());
                    String json = t.convert2Json().toString();
                    FileUtils.writeFile(fileConfig.getTokenDir(context).getAbsolutePath(), json, false);
                    SpStore.write(context, fileConfig.getTokenKey(), json);
                    LogUtils.debug("UserMgr", "clear token finish");
                } catch (Exception e) {
                    // On failure, both token stores are emptied here, whereas clear empties only
                    // the file.
                    LogUtils.error("UserMgr", e, "clear token bean exception");
                    FileUtils.deleteFile(fileConfig.getTokenDir(context).getAbsolutePath());
                    SpStore.write(context, fileConfig.getTokenKey(), null);
                }
            }
        }
    }

    @Override
    public void setUser(UserBean newUser) {
        // Null deletes the user file and SpStore entry outright, whereas a null token writes a
        // placeholder.
        this.user = newUser;
        if (this.user != null) {
            JSONObject object = this.user.convert2Json();
            if (object != null) {
                FileUtils.writeFile(fileConfig.getUserDir(context).getAbsolutePath(), object.toString(), false);
                SpStore.write(context, fileConfig.getUserKey(), object.toString());
                LogUtils.debug("UserMgr", "save user finish %s", this.user);
            }
        } else {
            FileUtils.deleteFile(fileConfig.getUserDir(context).getAbsolutePath());
            SpStore.write(context, fileConfig.getUserKey(), null);
            LogUtils.debug("UserMgr", "clear user finish");
        }
    }
}
