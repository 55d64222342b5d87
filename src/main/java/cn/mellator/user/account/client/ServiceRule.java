package cn.mellator.user.account.client;

import android.content.Context;
import android.content.Intent;

import java.util.List;

public interface ServiceRule {

    /**
     * 查询出所有目标Service
     *
     * @param context context
     * @return Intent
     */
    List<Intent> queryServiceIntents(Context context);

    /**
     * 获取第一个目标Service
     *
     * @param context context
     * @return Intent
     */
    Intent getFirstServiceIntent(Context context);

    /**
     * 获取指定位置的目标Service
     *
     * @param context context
     * @param index   index
     * @return Intent
     */
    Intent getServiceIntent(Context context, int index);

    ServiceRule setBlacklist(List<String> blacklist);
}
