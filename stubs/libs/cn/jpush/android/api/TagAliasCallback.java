// Stand-in for JPush's TagAliasCallback (push service not served): the type of setAlias's callback.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
