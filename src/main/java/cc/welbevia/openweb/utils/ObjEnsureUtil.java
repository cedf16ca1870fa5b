/*
 * Reports whether an array is non-null and holds no null element; an empty array counts as
 * non-null.
 */
package cc.welbevia.openweb.utils;

/**
 * 对象保证工具类
 */
public class ObjEnsureUtil {

    /**
     * 保证非空
     */
    public static boolean ensureNonNull(Object[] objects) {
        // Starts false so that a null array returns false without any scan.
        boolean isNonNull = false;
        if (objects != null) {
            isNonNull = true;
            for (Object obj : objects) {
                if (obj == null) {
                    isNonNull = false;
                    break;
                }
            }
        }
        return isNonNull;
    }
}
